/*
 * Tests the Utils helpers for uudecoding, telemetry dumps, file choosers answered through
 * GuiHelper, copying, array statistics, comment skipping, menu items, image loading and renaming.
 * Every file lives in a TemporaryFolder, so each test starts empty.
 */
package mas.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

import mas.GuiHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void uudecodeGivesBackTheOriginalBytes() throws Exception {
		File out = tmp.newFile("sample.bin");
		String in = Paths.get(getClass().getResource("sample.uue").toURI()).toString();
		assertEquals(Utils.UUDECODE_OK, Utils.UUdecode(in, out.getPath()));
		// Expected output: bytes 0 to 255 in order, then the 12 ASCII bytes of the trailing text,
		// 268 in all.
		byte[] expected = new byte[268];
		for (int i = 0; i < 256; i++)
			expected[i] = (byte) i;
		System.arraycopy("uudecode me!".getBytes("US-ASCII"), 0, expected, 256, 12);
		assertArrayEquals(expected, Files.readAllBytes(out.toPath()));
	}

	@Test
	public void uudecodeWithoutBeginReportsTheError() throws Exception {
		File in = tmp.newFile("plain.txt");
		Files.write(in.toPath(), "no uuencoded text here\n".getBytes());
		// Without a begin line the result is an error message starting with IOException, not
		// UUDECODE_OK.
		assertTrue(Utils.UUdecode(in.getPath(), tmp.newFile().getPath()).startsWith("IOException"));
	}

	@Test
	public void telDumpWritesTheDumpFileAndReportsTrouble() throws Exception {
		File cpt = tmp.newFile("run.cpt");
		Files.write(cpt.toPath(), new byte[] { 65, 66 });
		File dump = new File(tmp.getRoot(), "run.txt");
		assertEquals(Utils.TELDUMP_OK, Utils.telDump(cpt.getPath(), dump.getPath()));
		// Each input byte becomes one decimal line: 65 and 66.
		assertEquals(java.util.Arrays.asList("65", "66"), Files.readAllLines(dump.toPath()));
		assertTrue(Utils.telDump(new File(tmp.getRoot(), "none.cpt").getPath(), dump.getPath()).startsWith("teldump: cannot read"));
	}

	@Test
	public void chooserFiltersByExtensionAndFilesCopy() throws Exception {
		File folder = tmp.newFolder("data");
		File data = new File(folder, "table.csv");
		Files.write(data.toPath(), "a,b\n".getBytes());
		javax.swing.JFileChooser[] seen = new javax.swing.JFileChooser[1];
		// The handler acts as the user: it picks the file, approves it and keeps the chooser so
		// its filter can be checked afterwards.
		GuiHelper.answer(javax.swing.JFileChooser.class, fc -> {
			seen[0] = fc;
			fc.setSelectedFile(data);
			fc.approveSelection();
		});
		File chosen = Utils.openFile(null, "Data", new String[] { "csv", "txt" }, "Data Files");
		assertEquals(data, chosen);
		javax.swing.filechooser.FileFilter filter = seen[0].getFileFilter();
		// The filter matches extensions whatever their case, and lets folders through so they can
		// be browsed.
		assertTrue(filter.accept(new File(folder, "x.TXT")));
		assertTrue(filter.accept(folder));
		assertTrue(!filter.accept(new File(folder, "x.png")));
		assertEquals("Data Files", filter.getDescription());

		File copy = new File(folder, "copy.csv");
		Utils.copyFile(data, copy);
		assertArrayEquals(Files.readAllBytes(data.toPath()), Files.readAllBytes(copy.toPath()));
	}

	@Test
	public void saveChooserGivesTheNameItsExtensionInItsFolder() throws Exception {
		// The folder name holds a dot, so the new extension must come from the file name, not the
		// path.
		File folder = tmp.newFolder("my.movies");
		String[] types = { "mov" };
		GuiHelper.chooseFile(new File(folder, "take"));
		assertEquals(new File(folder, "take.mov"), Utils.saveFile(null, "Save", types, "Movies"));
		GuiHelper.chooseFile(new File(folder, "pass.dat"));
		// An existing extension is replaced, not kept: pass.dat becomes pass.mov.
		assertEquals(new File(folder, "pass.mov"), Utils.saveFile(null, "Save", types, "Movies"));
	}

	@Test
	public void arrayMathsCommentLinesAndMenuItems() throws Exception {
		assertEquals(2.0, Utils.mean(new double[] { 1, 2, 3 }), 0);
		// Deviations 1, 0 and 1 square to a sum of 2, divided by n = 3.
		assertEquals(2.0 / 3, Utils.variance(new double[] { 1, 2, 3 }), 1e-12);
		// Row by column: 1·5 + 2·7 = 19, and so on up to 3·6 + 4·8 = 50.
		assertArrayEquals(new double[][] { { 19, 22 }, { 43, 50 } },
				Utils.matrixMultiply(new double[][] { { 1, 2 }, { 3, 4 } }, new double[][] { { 5, 6 }, { 7, 8 } }));
		java.io.BufferedReader br = new java.io.BufferedReader(new java.io.StringReader("// note\n\n  \ndata\n"));
		// Comment, empty and blank lines are skipped, and the first data line is returned.
		assertEquals("data", Utils.skipCommentLines(br));
		java.awt.event.ActionEvent[] got = new java.awt.event.ActionEvent[1];
		javax.swing.JMenuItem item = Utils.createMenuItem("Load", 'L', null, e -> got[0] = e, "load");
		item.doClick();
		assertEquals("load", got[0].getActionCommand());
	}

	@Test
	public void loadLocalImagesReadsOnlyTheImageFiles() throws IOException {
		File folder = tmp.newFolder("pictures");
		BufferedImage bi = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
		ImageIO.write(bi, "png", new File(folder, "a.png"));
		ImageIO.write(bi, "jpg", new File(folder, "b.JPG"));
		Files.write(new File(folder, "notes.txt").toPath(), "not an image".getBytes());
		// The folder named sub.png and notes.txt must be skipped, while b.JPG counts despite its
		// upper-case extension.
		new File(folder, "sub.png").mkdir();

		GuiHelper.chooseFile(folder);
		BufferedImage[] images = Utils.loadLocalImages(null);
		assertEquals(2, images.length);
		for (BufferedImage image : images)
			assertEquals(3, image.getWidth());

		// the user looks at the folder, then cancels
		GuiHelper.answer(javax.swing.JFileChooser.class, fc -> {
			fc.setSelectedFile(folder);
			fc.cancelSelection();
		});
		assertEquals(0, Utils.loadLocalImages(null).length);
	}

	@Test(timeout = 10000)
	public void renamesAndRemovesLiterally() throws Exception {
		File taken = tmp.newFile("run.txt");
		File log = tmp.newFile("log.txt");
		String base = new File(tmp.getRoot(), "run").getPath();
		// run.txt is taken, so the log gets the first free numbered name, run_0.txt, and the taken
		// file stays where it is.
		assertEquals(base + "_0.txt", Utils.tryToRename(log, base, "txt"));
		assertTrue(taken.exists());
		// a file that is not there cannot be renamed, whatever the name
		assertEquals(null, Utils.tryToRename(new File(tmp.getRoot(), "gone.txt"), base, "txt"));

		// The dot is removed as a plain character; read as a pattern, it would match every
		// character.
		assertEquals("2012001B", Utils.removeChar("2012.001.B", "."));
	}
}

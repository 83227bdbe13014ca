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
		assertTrue(Utils.UUdecode(in.getPath(), tmp.newFile().getPath()).startsWith("IOException"));
	}

	@Test
	public void loadLocalImagesReadsOnlyTheImageFiles() throws IOException {
		File folder = tmp.newFolder("pictures");
		BufferedImage bi = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
		ImageIO.write(bi, "png", new File(folder, "a.png"));
		ImageIO.write(bi, "jpg", new File(folder, "b.JPG"));
		Files.write(new File(folder, "notes.txt").toPath(), "not an image".getBytes());
		new File(folder, "sub.png").mkdir();

		GuiHelper.chooseFile(folder);
		BufferedImage[] images = Utils.loadLocalImages(null);
		assertEquals(2, images.length);
		for (BufferedImage image : images)
			assertEquals(3, image.getWidth());
	}
}

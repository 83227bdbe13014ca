/*
 * Runs the QtMovieMaker and QtMovieMakerFromFiles programs through their main methods, clicks
 * record and stop, answers each dialog that follows in turn, and then checks the saved movie with
 * MovieProbe for codec, size and per-frame durations. Each dialog answer is joined before the next
 * is given, so the answers must match the order in which the programs ask. Both tests also check
 * that the programs' temporary files are gone afterwards.
 */
package mas.movie.qt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import mas.GuiHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class QtMovieMakerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Runs main on the event thread, then polls up to 100 times, 50 ms apart, for a showing window
	 * titled Movie Time that contains a component of the requested type; about five seconds
	 * without one fails the test.
	 */
	private static <T extends QtMovieMaker> T startMovieTime(Class<T> type, Runnable main) {
		GuiHelper.onEdt(main);
		for (int i = 0; i < 100; i++) {
			for (Frame f : Frame.getFrames())
				if (f.isShowing() && "Movie Time".equals(f.getTitle())) {
					T mm = GuiHelper.find(f, type, x -> true);
					if (mm != null)
						return mm;
				}
			GuiHelper.sleep(50);
		}
		throw new AssertionError("no Movie Time window");
	}

	private static javax.swing.AbstractButton command(QtMovieMaker mm, String command) {
		// Picks out a button by its action command rather than by its label.
		return GuiHelper.find(mm, javax.swing.AbstractButton.class, b -> command.equals(b.getActionCommand()));
	}

	@Test(timeout = 60000)
	public void recordsTheWindowUntilStopAndSavesAMovie() throws Exception {
		QtMovieMaker mm = startMovieTime(QtMovieMaker.class, () -> QtMovieMaker.main(new String[0]));
		GuiHelper.onEdt(() -> command(mm, "record").doClick());
		GuiHelper.sleep(1000);
		File movie = new File(tmp.getRoot(), "window.mov");
		// Queued with invokeLater instead of run through onEdt, leaving this thread free to answer
		// the file chooser and confirmation that stopping brings up.
		SwingUtilities.invokeLater(() -> command(mm, "stop").doClick());
		GuiHelper.chooseFile(movie).join();
		GuiHelper.answerOption(JOptionPane.OK_OPTION).join();

		MovieProbe probe = new MovieProbe(movie);
		assertEquals("png", probe.codec);
		assertEquals(SwingUtilities.getWindowAncestor(mm).getWidth(), probe.width);
		assertTrue("frames: " + probe.frameSeconds.size(), probe.frameSeconds.size() >= 5);
		for (double d : probe.frameSeconds)
			assertEquals(QtMovieMaker.frameSleepMillis / 1000.0, d, 1e-6);
		// The recorder's temporary file, named after the window's hash code, must be gone once the
		// movie is saved.
		assertFalse(new File("movieMakerTemp" + SwingUtilities.getWindowAncestor(mm).hashCode() + ".tmp").exists());
	}

	@Test(timeout = 60000)
	public void recordsSnapshotFilesAndMakesTheMovieWithATitleOnARerun() throws Exception {
		// A blank 64 by 48 title image is written to the title file, and the credits file is
		// removed.
		BufferedImage title = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		ImageIO.write(title, "png", new File(QtMovieMakerFromFiles.titleFile));
		new File(QtMovieMakerFromFiles.creditsFile).delete();
		QtMovieMakerFromFiles mm = startMovieTime(QtMovieMakerFromFiles.class,
				() -> QtMovieMakerFromFiles.main(new String[0]));
		GuiHelper.onEdt(() -> command(mm, "record").doClick());
		GuiHelper.sleep(600);
		File movie = new File(tmp.getRoot(), "snapshots.mov");
		SwingUtilities.invokeLater(() -> command(mm, "stop").doClick());
		// no frame rate given: real time
		GuiHelper.answer(JOptionPane.class, op -> op.setValue(JOptionPane.CANCEL_OPTION)).join();
		GuiHelper.answerOption(JOptionPane.YES_OPTION).join(); // use the title
		GuiHelper.answerOption(JOptionPane.YES_OPTION).join(); // rerun
		GuiHelper.answerOption("5").join();
		GuiHelper.answerOption(JOptionPane.YES_OPTION).join();
		GuiHelper.answerOption(JOptionPane.NO_OPTION).join();
		GuiHelper.chooseFile(movie).join();
		GuiHelper.answerOption(JOptionPane.OK_OPTION).join();
		// Waits up to about five seconds for the snapshot files to be cleaned up before probing
		// the movie.
		for (int i = 0; i < 100 && new File("mmtemp" + SwingUtilities.getWindowAncestor(mm).getName() + "0.png").exists(); i++)
			GuiHelper.sleep(50);

		// only the second pass, in the window's size whatever the title's
		MovieProbe probe = new MovieProbe(movie);
		assertEquals("png", probe.codec);
		assertEquals(SwingUtilities.getWindowAncestor(mm).getWidth(), probe.width);
		assertEquals(SwingUtilities.getWindowAncestor(mm).getHeight(), probe.height);
		assertTrue("frames: " + probe.frameSeconds.size(), probe.frameSeconds.size() >= 3);
		// The first frame is held for 3 seconds and every later one for 0.2 seconds.
		assertEquals(3.0, probe.frameSeconds.get(0), 1e-6);
		for (double d : probe.frameSeconds.subList(1, probe.frameSeconds.size()))
			assertEquals(0.2, d, 1e-6);
		assertFalse(new File("mmtemp" + SwingUtilities.getWindowAncestor(mm).getName() + "0.png").exists());
	}
}

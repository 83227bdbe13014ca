/*
 * Drives three movie pieces without a full recording session: a QtMovieFramer showing two chosen
 * displays and grabbing a frame, the MovieControlPanel replay state, and a RecordWindow snapshot
 * of a component's screen area. Swing work goes through GuiHelper.onEdt, and the tests that open
 * windows dispose of them at the end.
 */
package mas.movie;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JList;
import javax.swing.JPanel;

import mas.GuiHelper;
import mas.movie.qt.QtMovieFramer;
import mas.swing.TimeField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MovieFramerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A display that counts how often it is painted. */
	static class Counted extends JPanel {
		private static final long serialVersionUID = 1L;
		/**
		 * Incremented on each paintComponent call, so a rise between two readings proves the
		 * display was repainted.
		 */
		int paints;

		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			paints++;
		}
	}

	@Test
	public void framerShowsTwoChosenDisplaysAndRepaintsBothForEachFrame() {
		Counted a = new Counted(), b = new Counted();
		// A one-element array lets the lambda run on the event thread assign the framer that the
		// test thread reads afterwards.
		QtMovieFramer[] framer = new QtMovieFramer[1];
		GuiHelper.onEdt(() -> {
			framer[0] = new QtMovieFramer(new String[] { "a", "b" }, new java.awt.Component[] { a, b });
			framer[0].setVisible(true);
			java.util.List<JList<?>> lists = new java.util.ArrayList<JList<?>>();
			// ArrayList.add returns true, so the predicate is always false; the search never stops
			// early and collects every JList in the order it visits them.
			GuiHelper.find(framer[0], JList.class, l -> !lists.add(l));
			lists.get(0).setSelectedIndex(0);
			lists.get(1).setSelectedIndex(1);
		});
		assertTrue(a.isShowing() && b.isShowing());
		GuiHelper.sleep(300);
		// Sends the record button's command directly, putting the framer into recording before a
		// frame is grabbed.
		GuiHelper.onEdt(() -> framer[0].mmff.actionPerformed(new ActionEvent(framer[0], 0, MovieMaker.buttonCommands[MovieMaker.RECORD])));
		// Taken after recording starts, so only repaints caused by grabFrame raise the counts.
		int aBefore = a.paints, bBefore = b.paints;
		GuiHelper.onEdt(() -> framer[0].grabFrame(1500));
		// A grab at 1500 ms shows in the time field as 1.500 seconds.
		assertEquals("1.500", GuiHelper.find(framer[0], TimeField.class, f -> true).getText());
		assertTrue(a.paints > aBefore);
		assertTrue("second display repainted", b.paints > bBefore);
		// The grabbed frame is written to the working directory under a name built from the
		// framer's name and frame index 0.
		File frame0 = new File("mmtemp" + framer[0].getName() + "0.png");
		assertTrue(frame0.exists());
		frame0.delete();
		framer[0].dispose();
	}

	@Test
	public void controlPanelButtonsSetTheReplayState() {
		MovieControlPanel mcp = new MovieControlPanel();
		GuiHelper.onEdt(() -> mcp.actionPerformed(new ActionEvent(mcp, 0, "play")));
		assertTrue(mcp.isInPlayBack());
		assertEquals(1, mcp.getDirection());
		// The two forward steps must return positions summing to 3, as 1 and then 2 do.
		assertEquals(2, mcp.stepOnce() + mcp.stepOnce() - 1);
		GuiHelper.onEdt(() -> mcp.actionPerformed(new ActionEvent(mcp, 0, "rewind")));
		assertEquals(-1, mcp.getDirection());
		mcp.stepOnce();
		// Rewinding from 2, the first step goes back to 1 and the second returns 0, which also
		// ends playback.
		assertEquals(0, mcp.stepOnce());
		assertFalse(mcp.isInPlayBack()); // back at the start
		GuiHelper.onEdt(() -> mcp.actionPerformed(new ActionEvent(mcp, 0, "pause")));
		assertEquals(0, mcp.getDirection());
	}

	@Test
	public void recordWindowSnapsTheComponentsScreenArea() throws Exception {
		javax.swing.JFrame f = new javax.swing.JFrame("snap");
		GuiHelper.onEdt(() -> {
			JPanel red = new JPanel();
			red.setBackground(java.awt.Color.red);
			red.setPreferredSize(new java.awt.Dimension(120, 80));
			f.add(red);
			f.pack();
			f.setVisible(true);
		});
		// Gives the window time to reach the screen before its area is captured.
		GuiHelper.sleep(500);
		RecordWindow rw = new RecordWindow(f.getContentPane());
		File shot = tmp.newFile("shot.png");
		rw.snapshotToFile(shot, "png");
		java.awt.image.BufferedImage img = ImageIO.read(shot);
		// The snapshot has the red panel's preferred size, 120 by 80, and its centre pixel (60,
		// 40) is pure red.
		assertArrayEquals(new int[] { 120, 80 }, new int[] { img.getWidth(), img.getHeight() });
		assertEquals(java.awt.Color.red.getRGB(), img.getRGB(60, 40));
		f.dispose();
	}
}

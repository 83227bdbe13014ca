/*
 * Builds SimplePlot figures on the event thread and checks their line data, ranges, log axis and
 * drawn pixels. Plots are found with GuiHelper.find. pixelsOf paints a plot into an image and
 * counts the pixels of one colour, so a line's presence is judged by its colour.
 */
package mas.utils.plot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.media.j3d.Canvas3D;

import gov.noaa.pmel.sgt.CartesianGraph;
import gov.noaa.pmel.sgt.LogTransform;
import gov.noaa.pmel.sgt.dm.SimpleLine;
import gov.noaa.pmel.sgt.swing.JPlotLayout;
import gov.noaa.pmel.util.Domain;

import mas.GuiHelper;

import org.junit.Test;

public class SimplePlotTest {

	static final double[] X = { 1, 2, 3, 4, 5 };
	static final String[] TITLES = { "Test", "of", "SimplePlot" };

	private static int pixelsOf(Component c, Color color) {
		BufferedImage[] shot = new BufferedImage[1];
		// the figure is shown, so it is painted on the event thread only
		GuiHelper.onEdt(() -> {
			shot[0] = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = shot[0].createGraphics();
			c.paint(g);
			g.dispose();
		});
		BufferedImage img = shot[0];
		int n = 0;
		// Only exact matches with the colour's RGB are counted.
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				if (img.getRGB(x, y) == color.getRGB())
					n++;
		return n;
	}

	@Test
	public void figuresDrawLinesAndReplaceAPlot() {
		SimplePlot[] fig = new SimplePlot[1];
		GuiHelper.onEdt(() -> {
			fig[0] = new SimplePlot(3, 1, 2);
			fig[0].plotNew(0, X, new double[] { 2, 4, 3, 6, 5 }, "first", TITLES, "t", "s", "v", "m/s");
			fig[0].addToPlot(0, X, new double[] { 1, 1, 2, 2, 3 }, "second", Color.red, "t", "s", "v", "m/s");
			fig[0].plotNew(1, X, new double[][] { { 0, 1, 0, 1, 0 }, { 1, 0, 1, 0, 1 } },
					new String[] { "a", "b" }, TITLES, "t", "s", "v", "m/s");
		});
		assertEquals("Figure 3", fig[0].getTitle());
		JPlotLayout[] plots = new JPlotLayout[2];
		java.util.List<JPlotLayout> found = new java.util.ArrayList<JPlotLayout>();
		// add always returns true, so the predicate answers false for every plot: none is taken as
		// the match, and each one met is recorded.
		GuiHelper.find(fig[0], JPlotLayout.class, p -> !found.add(p));
		assertEquals(2, found.size());
		plots[0] = found.get(0);
		// Plot 0 holds the plotNew line and the red line added to it.
		assertEquals(2, plots[0].getData().size());
		// Over 50 pixels of each colour show that both lines are drawn.
		assertTrue(pixelsOf(plots[0], SimplePlot.colorWheel[0]) > 50);
		assertTrue(pixelsOf(plots[0], Color.red) > 50);
		assertTrue(pixelsOf(found.get(1), SimplePlot.colorWheel[1]) > 50);

		// more lines than the colour wheel has colours take its colours again
		double[][] nine = new double[9][];
		String[] names = new String[9];
		for (int i = 0; i < 9; i++) {
			nine[i] = new double[] { i, i, i, i, i };
			names[i] = "line " + i;
		}
		GuiHelper.onEdt(() -> {
			fig[0].plotNew(1, X, nine, names, TITLES, "t", "s", "v", "m/s");
			fig[0].addToPlot(1, new double[][] { X, X, X, X, X, X, X, X, X }, nine, names, "t", "s", "v", "m/s");
		});
		found.clear();
		GuiHelper.find(fig[0], JPlotLayout.class, p -> !found.add(p));
		// Nine lines from plotNew and nine more from addToPlot make 18 on plot 1.
		assertEquals(18, found.get(1).getData().size());

		// a new plot on the same id takes the old one's place
		GuiHelper.onEdt(() -> fig[0].plotNew(0, X, X, "again", TITLES, "t", "s", "v", "m/s"));
		found.clear();
		GuiHelper.find(fig[0], JPlotLayout.class, p -> !found.add(p));
		assertEquals(2, found.size());
		// There are still two plots, and plot 0 now holds only the again line.
		assertEquals(1, found.get(0).getData().size());
		fig[0].dispose();
	}

	@Test
	public void rangesZeroAndSemiLog() {
		SimplePlot fig = new SimplePlot(1);
		GuiHelper.onEdt(() -> fig.plotNew(0, X, new double[] { -1, 10, 100, 0, 1000 }, "decades", TITLES, "t", "s", "v", "m"));
		Domain d = fig.getRange(0);
		// Before includeZeroInRanges the x range starts at the first x, 1, and y ends at the
		// largest y, 1000.
		assertEquals(1, d.getXRange().start, 0);
		assertEquals(1000, d.getYRange().end, 0);
		fig.includeZeroInRanges(0);
		// Including zero pulls the x start from 1 down to 0.
		assertEquals(0, fig.getRange(0).getXRange().start, 0);

		GuiHelper.onEdt(() -> fig.setSemiLogY(0));
		JPlotLayout plot = GuiHelper.find(fig, JPlotLayout.class, p -> true);
		SimpleLine line = (SimpleLine) plot.getData().get(0);
		// The log axis drops the points whose y is -1 and 0, leaving x 2, 3 and 5 with y 10, 100
		// and 1000.
		assertEquals("[10.0, 100.0, 1000.0]", java.util.Arrays.toString(line.getYArray()));
		assertEquals("[2.0, 3.0, 5.0]", java.util.Arrays.toString(line.getXArray()));
		assertTrue(((CartesianGraph) plot.getFirstLayer().getGraph()).getYTransform() instanceof LogTransform);
		fig.dispose();
	}

	@Test
	public void plot3DShowsTheLine() throws Exception {
		SimplePlot[] fig = new SimplePlot[1];
		double[] t = new double[50], x = new double[50], y = new double[50];
		for (int i = 0; i < 50; i++) {
			// t runs from 0 to 4.9 in steps of 0.1, giving about three quarters of a turn of a
			// helix around the z axis.
			t[i] = i / 10.0;
			x[i] = Math.cos(t[i]);
			y[i] = Math.sin(t[i]);
		}
		GuiHelper.onEdt(() -> {
			fig[0] = new SimplePlot(4);
			fig[0].plot3Dnew(0, x, y, t, "helix", TITLES, "x", "m", "y", "m", "z", "m");
		});
		// The sleep gives the 3D canvas time to render before its screen pixels are read.
		GuiHelper.sleep(1500);
		Canvas3D canvas = GuiHelper.find(fig[0], Canvas3D.class, c -> true);
		// A pixel counts as part of the line when blue is above 120 and green and red are both
		// below 40.
		int line = GuiHelper.screenPixels(canvas, rgb -> (rgb & 0xff) > 120 && (rgb >> 8 & 0xff) < 40 && (rgb >> 16 & 0xff) < 40);
		assertTrue("line pixels " + line, line > 30);
		fig[0].dispose();
	}
}

/*
 * Checks that a stacked bar chart built with its legend shown puts that legend into the plot as a
 * single category-title annotation. It also checks that the annotation really paints, because
 * removing it changes the rendered pixels. The chart is built, inspected and rendered on the event
 * thread through the helper, and its window is disposed in a finally block even when an assertion
 * fails.
 */
package mas.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Vector;

import mas.GuiHelper;
import mas.swing.JColorChooserShared;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.junit.Test;

public class DBstackedBarChartTest {

	/**
	 * Renders the chart off screen at 500 by 300 and returns every pixel row by row, so two
	 * renderings can be compared with Arrays.equals.
	 */
	private static int[] pixels(JFreeChart chart) {
		BufferedImage bi = chart.createBufferedImage(500, 300);
		return bi.getRGB(0, 0, 500, 300, null, 0, 500);
	}

	@Test
	public void shownLegendIsDrawnInsideThePlot() {
		// The last title is null, and the final true asks for the legend that the assertions then
		// find as an annotation.
		String[] titles = { "Launches", "Year", "Count", null };
		int[][] counts = { { 3, 4 }, { 1, 2 } };
		Vector<String> stacks = new Vector<String>(Arrays.asList("LEO", "GEO"));
		// the chart's window paints it on the event thread, so the test draws it there too
		GuiHelper.onEdt(() -> {
			DBstackedBarChart dbc = new DBstackedBarChart(titles, counts, new JColorChooserShared(),
					new Color[] { Color.red, Color.blue }, new Dimension(500, 300),
					new String[] { "2011", "2012" }, stacks, true);
			try {
				JFreeChart chart = dbc.chartPanel.getChart();
				CategoryPlot plot = chart.getCategoryPlot();
				assertEquals(1, plot.getAnnotations().size());
				assertEquals(CategoryTitleAnnotation.class, plot.getAnnotations().get(0).getClass());

				int[] withLegend = pixels(chart);
				plot.clearAnnotations();
				// The same chart rendered again after the annotations are cleared must differ,
				// which shows the legend was drawn inside the plot area.
				assertFalse(Arrays.equals(withLegend, pixels(chart)));
			} finally {
				dbc.dispose();
			}
		});
	}
}

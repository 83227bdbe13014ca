/*
 * Builds a JFreeChart pie of category counts in which each x value combined with each subcategory
 * label becomes one slice. All slices go into a single dataset row, which is then read as a pie.
 * The slice keys are kept so that legend colors can be read and changed later by index, so
 * createChart has to run before either color method.
 */
package mas.db;

import java.awt.Color;
import java.awt.Dimension;
import java.text.NumberFormat;
import java.util.List;
import java.util.Vector;

import javax.swing.JMenu;

import mas.swing.JColorChooserShared;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.LegendItemCollection;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.CategoryToPieDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.util.TableOrder;

/**
 * Uses JFreeChart to make a pie charts of the database categories
 */

public class DBpieChart extends DBAbstractChart {
	private static final long serialVersionUID = 1L;
	private PiePlot pieP;
	private List<Comparable> keys;

	// Non-stacked constructor
	public DBpieChart(String[] titles, int[] counts, JColorChooserShared jccs,
			Color[] legendColors, Dimension dim, String[] xAxis, boolean showLegend) {
		super(titles, counts, jccs, legendColors, dim, xAxis, showLegend);
	}

	// Stacked constructor
	public DBpieChart(String[] titles, int[][] counts, JColorChooserShared jccs,
			Color[] legendColors, Dimension dim, String[] xAxis,
			Vector<String> stackLabels, boolean showLegend) {
		super(titles, counts, jccs, legendColors, dim, xAxis, stackLabels, showLegend);
	}

	@Override
	protected CategoryDataset createDataset(int[][] counts, String[] xAxis,
			Vector<String> catLabels) {
		// Every slice goes in the single row "Pie", keyed by the x label plus the subcategory
		// label; two equal keys share one entry, and the later value replaces the earlier one.
		DefaultCategoryDataset result = new DefaultCategoryDataset();
		for (int i = 0; i < counts.length; i++) {
			for (int j = 0; j < counts[i].length; j++) {

				result.addValue(counts[i][j], "Pie", xAxis[i] + " "
						+ catLabels.elementAt(j));
			}
		}

		return result;
	}

	@Override
	public JFreeChart createChart(CategoryDataset dataset, String[] titles,
			Color[] legendColors) {
		CategoryToPieDataset pieDataset = new CategoryToPieDataset(dataset,
				TableOrder.BY_ROW, 0);
		JFreeChart chart = ChartFactory.createPieChart(titles[0], pieDataset,
				false, true, true);

		chart.setBackgroundPaint(new Color(222, 222, 222));
		pieP = (PiePlot) chart.getPlot();
		pieP.setBackgroundPaint(Color.white);
		pieP.setCircular(true);
		// Labels show the slice key and its percentage of the whole.
		pieP.setLabelGenerator(new StandardPieSectionLabelGenerator("{0} = {2}",
				NumberFormat.getNumberInstance(), NumberFormat
						.getPercentInstance()));
		pieP.setNoDataMessage("No data available");
		LegendItemCollection lic = pieP.getLegendItems();
		// Supplied colors go to the slices in key order; slices beyond the supplied colors keep
		// the plot's default paint.
		int numColors = Math.min(legendColors.length, lic.getItemCount());
		keys = pieDataset.getKeys();
		for (int i = 0; i < numColors; i++) {
			pieP.setSectionPaint(keys.get(i), legendColors[i]);
		}
		return chart;
	}

	@Override
	public void addMenuItems(JMenu editMenu, JMenu colorMenu, JFreeChart chart) {
	}

	@Override
	public Color getLegendColor(int legendIndex) {
		// legendIndex follows the dataset key order and must be below the slice count.
		return (Color) pieP.getSectionPaint(keys.get(legendIndex));
	}
	
	@Override
	public void changeLegendColor(int legendIndex, Color newColor) {
		pieP.setSectionPaint(keys.get(legendIndex), newColor);
	}
}

package mas.db;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JMenu;

import mas.swing.EditableTextPanel;
import mas.swing.JColorChooserShared;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.LegendItemCollection;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.StackedBarRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.category.CategoryDataset;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.VerticalAlignment;

/**
 * Stacked bar chart built on DBAbstractChart; the renderer created in createChart holds the series
 * colors that the legend methods read and change.
 */
public class DBstackedBarChart extends DBAbstractChart {
	private static final long serialVersionUID = 1L;

	protected CategoryAxis xAxis;

	protected ValueAxis yAxis;

	protected EditableTextPanel xPanel, yPanel;

	private StackedBarRenderer sbr;

	/** Menu reference for X-axis menu */
	public static final String XAXIS = "X-Axis";

	/** Menu reference for Y-axis menu */
	public static final String YAXIS = "Y-Axis";

	/**
	 * Construct a DBstackedBarChart using the provided data, labels, and legend
	 * colors.
	 * 
	 * @param titles
	 *            string array containing "DB stacked bar chart", "DB stacked
	 *            bar chart label at the bottom", the label under the first bar,
	 *            the label under the second bar, ...
	 * @param counts
	 *            array containing the counts for the first, second, etc. bars
	 * @param jccs
	 *            JColorChooserShared for use with the legend
	 * @param legendColors
	 *            array of colors to use for the legend
	 * @param dim
	 *            the dimension tha tthe final chart should be
	 * @param xAxis
	 *            the xAxis title for the chart
	 * @param showLegend
	 *            whether the legend annotation should be shown
	 * 
	 */
	public DBstackedBarChart(String[] titles, int[] counts,
			JColorChooserShared jccs, Color[] legendColors, Dimension dim,
			String[] xAxis, boolean showLegend) {

		super(titles, counts, jccs, legendColors, dim, xAxis, showLegend);
	}

	public DBstackedBarChart(String[] titles, int[][] counts,
			JColorChooserShared jccs, Color[] legendColors, Dimension dim,
			String[] xAxis, Vector<String> stackLabels, boolean showLegend) {
		super(titles, counts, jccs, legendColors, dim, xAxis, stackLabels,
				showLegend);
	}

	public JFreeChart createChart(CategoryDataset dataset, String[] titles,
			Color[] legendColors) {
		// create a series of bars
		CategoryAxis categoryAxis = new CategoryAxis(titles[1]);
		// Margins are fractions of the axis length, so 0.02 leaves 2% empty space before the first
		// category and after the last.
		categoryAxis.setUpperMargin(0.02);
		categoryAxis.setLowerMargin(0.02);
		ValueAxis yAxis = new NumberAxis(titles[2]);
		yAxis.setLowerMargin(0.10);
		yAxis.setUpperMargin(0.10);
		// Integer tick units keep the value axis on whole numbers, since the plotted values are
		// counts.
		yAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		sbr = new StackedBarRenderer();
		sbr.setShadowVisible(false);
		sbr.setDrawBarOutline(true);
		CategoryPlot catP = new CategoryPlot(dataset, categoryAxis, yAxis, sbr);
		catP.setOrientation(PlotOrientation.VERTICAL);

		// titles needs at least three entries: the chart title, the category axis label and the
		// value axis label.
		JFreeChart chart = new JFreeChart(titles[0],
				JFreeChart.DEFAULT_TITLE_FONT, catP, true);

		// position and toggle visibility of the legend
		LegendTitle lt = chart.getLegend();
		lt.setVerticalAlignment(VerticalAlignment.TOP);
		// The built-in legend is hidden; when showLegend is true it is drawn inside the plot as an
		// annotation instead.
		lt.setVisible(false);
		lt.setPosition(RectangleEdge.RIGHT);

		// create a custom title
		List<String> catList = catP.getCategories();
		catP.setOrientation(PlotOrientation.VERTICAL);
		// The annotation's y-position is fixed when the chart is built; for example, an upper
		// bound of 12.6 puts it at 11.
		double plotTop = catP.getRangeAxis().getRange().getUpperBound();
		// a dataset with no categories has nowhere to put the legend
		CategoryTitleAnnotation cta = catList.isEmpty() ? null : new CategoryTitleAnnotation(chart
				.getLegend(), catList.get(0), Math.floor(plotTop) - 1);

		if (showLegend && cta != null) {
			catP.addAnnotation(cta);

			try {
				Thread.sleep(10);
			} catch (InterruptedException ie) {
			}
		}

		// set colors for the legend
		LegendItemCollection lic = catP.getLegendItems();

		// Surplus colors are ignored, and series beyond legendColors keep the renderer's default
		// paint.
		int numColors = Math.min(legendColors.length, lic.getItemCount());
		for (int i = 0; i < numColors; i++) {
			// Passing false sends no change event while the chart is being built.
			sbr.setSeriesPaint(i, legendColors[i], false);
		}
		return chart;
	}

	public void addMenuItems(JMenu editMenu, JMenu colorMenu, JFreeChart chart) {
		// handle X-axis line
		xAxis = chart.getCategoryPlot().getDomainAxis();

		// The axes are stored so that actionPerformed can relabel them; this must run before an
		// XAXIS or YAXIS command arrives.
		xPanel = buildEditablePanel(XAXIS, xAxis.getLabel(), this);
		editMenu.add(xPanel);

		// handle Y-axis line
		yAxis = chart.getCategoryPlot().getRangeAxis();

		yPanel = buildEditablePanel(YAXIS, yAxis.getLabel(), this);
		editMenu.add(yPanel);

	}

	public void actionPerformed(ActionEvent actionE) {
		super.actionPerformed(actionE);

		String actionC = actionE.getActionCommand();
		if (actionC.equals(XAXIS)) {
			xAxis.setLabel(xPanel.getText());
		} else if (actionC.equals(YAXIS)) {
			yAxis.setLabel(yPanel.getText());
		}
	}

	/**
	 * Implements DBAbstractChart's method to return the color of the indicated
	 * column number.
	 */
	public Color getLegendColor(int legendIndex) {
		// Needs createChart to have run first, because sbr is only set there.
		return (Color) sbr.getSeriesPaint(legendIndex);
	}

	public void changeLegendColor(int legendIndex, Color newColor) {
		// Passing true fires a change event, so a displayed chart redraws with the new color.
		sbr.setSeriesPaint(legendIndex, newColor, true);
	}
}

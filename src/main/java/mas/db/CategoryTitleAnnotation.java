package mas.db;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.annotations.AbstractAnnotation;
import org.jfree.chart.annotations.CategoryAnnotation;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.block.RectangleConstraint;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.title.Title;
import org.jfree.ui.Size2D;

/**
 * Draws a title (such as the chart's legend) inside a category plot, its
 * top left corner at the middle of a category and at a value of the range
 * axis. The title is drawn whether or not it is set visible, so that a
 * legend hidden from the chart's border can still be shown here.
 */
public class CategoryTitleAnnotation extends AbstractAnnotation implements
		CategoryAnnotation {
	private static final long serialVersionUID = 1L;

	private Title title;

	private Comparable<?> category;

	private double value;

	public CategoryTitleAnnotation(Title title, Comparable<?> category,
			double value) {
		this.title = title;
		this.category = category;
		this.value = value;
	}

	public void draw(Graphics2D g2, CategoryPlot plot, Rectangle2D dataArea,
			CategoryAxis domainAxis, ValueAxis rangeAxis) {
		// A category not on this axis draws nothing.
		int catIndex = plot.getCategoriesForAxis(domainAxis).indexOf(category);
		if (catIndex < 0) {
			return;
		}
		int catCount = plot.getCategoriesForAxis(domainAxis).size();
		double c = domainAxis.getCategoryMiddle(catIndex, catCount, dataArea,
				plot.getDomainAxisEdge());
		double v = rangeAxis.valueToJava2D(value, dataArea,
				plot.getRangeAxisEdge());
		double x = c, y = v;
		// A horizontal plot lays categories along the vertical axis, so the two coordinates swap.
		if (plot.getOrientation() == PlotOrientation.HORIZONTAL) {
			x = v;
			y = c;
		}
		// No constraint: the title takes its natural size, not one fitted to the data area.
		Size2D size = title.arrange(g2, RectangleConstraint.NONE);
		title.draw(g2, new Rectangle2D.Double(x, y, size.getWidth(),
				size.getHeight()));
	}
}

/* Stand-in for NOAA PMEL's Scientific Graphics Toolkit (SGT), which no registry serves: only the
 * members that mas.utils.plot calls, drawing the line plots with Java2D. */
package gov.noaa.pmel.sgt.swing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.beans.PropertyVetoException;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.swing.JComponent;

import gov.noaa.pmel.sgt.Attribute;
import gov.noaa.pmel.sgt.AxisTransform;
import gov.noaa.pmel.sgt.Layer;
import gov.noaa.pmel.sgt.LineAttribute;
import gov.noaa.pmel.sgt.LogTransform;
import gov.noaa.pmel.sgt.dm.Collection;
import gov.noaa.pmel.sgt.dm.SGTData;
import gov.noaa.pmel.sgt.dm.SGTMetaData;
import gov.noaa.pmel.sgt.dm.SimpleLine;
import gov.noaa.pmel.util.Domain;
import gov.noaa.pmel.util.Range2D;

/** A line plot: titles, axes with ticks, and each line in its colour. */
public class JPlotLayout extends JComponent {
	private static final long serialVersionUID = 1L;
	private static final int LEFT = 70, RIGHT = 20, TOP = 50, BOTTOM = 45, TICKS = 5;

	private final Collection data = new Collection();
	/** Each line's attribute, kept when the line is taken out and put back. */
	private final Map<Object, LineAttribute> attributes = new IdentityHashMap<Object, LineAttribute>();
	private final Layer layer = new Layer();
	private final boolean showLegend;
	private String[] titles = { "", "", "" };
	private Domain range;

	/**
	 * In this stub the type, isXTime, isYTime and image arguments are ignored, so every plot is
	 * drawn as plain numeric line axes with no logo. SGT's JPlotLayout instead uses them to choose
	 * the kind of plot, time axes and a logo image.
	 */
	public JPlotLayout(int type, boolean isXTime, boolean isYTime, String id, Image image, boolean showLegend) {
		setName(id);
		this.showLegend = showLegend;
		setPreferredSize(new Dimension(420, 320));
		setOpaque(true);
	}

	public void setTitles(String title1, String title2, String title3) {
		titles = new String[] { title1, title2, title3 };
		repaint();
	}

	public void addData(SGTData line, Attribute attribute, String name) {
		data.add(line);
		if (attribute instanceof LineAttribute) {
			attributes.put(line, (LineAttribute) attribute);
		}
		repaint();
	}

	public void addData(Collection lines) {
		data.addAll(lines);
		repaint();
	}

	public Collection getData() {
		return data;
	}

	public void clear() {
		data.clear();
		repaint();
	}

	public Layer getFirstLayer() {
		return layer;
	}

	/** Shows this range instead of the data's own. */
	public void setRange(Domain domain) throws PropertyVetoException {
		range = domain;
		repaint();
	}

	/** The range shown: the one set, or the range of the data. */
	public Domain getRange() {
		if (range != null) {
			return range;
		}
		double[] x = { Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY };
		double[] y = { Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY };
		for (Object o : data) {
			SimpleLine line = (SimpleLine) o;
			widen(x, line.getXArray());
			widen(y, line.getYArray());
		}
		return new Domain(new Range2D(x[0], x[1]), new Range2D(y[0], y[1]));
	}

	private static void widen(double[] range, double[] values) {
		for (double v : values) {
			range[0] = Math.min(range[0], v);
			range[1] = Math.max(range[1], v);
		}
	}

	protected void paintComponent(Graphics graphics) {
		Graphics2D g = (Graphics2D) graphics;
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Color.white);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(Color.black);
		g.setFont(getFont().deriveFont(Font.BOLD, 14f));
		g.drawString(titles[0], LEFT, 20);
		g.setFont(getFont().deriveFont(Font.PLAIN, 11f));
		g.drawString(titles[1] + " " + titles[2], LEFT, 36);
		int w = getWidth() - LEFT - RIGHT, h = getHeight() - TOP - BOTTOM;
		if (data.isEmpty() || w <= 0 || h <= 0) {
			return;
		}
		Domain d = getRange();
		Range2D xr = open(d.getXRange()), yr = open(d.getYRange());
		AxisTransform yt = layer.getGraph().getYTransform();
		g.drawRect(LEFT, TOP, w, h);
		for (int i = 0; i <= TICKS; i++) {
			double xv = xr.start + i * (xr.end - xr.start) / TICKS;
			int px = LEFT + i * w / TICKS;
			g.drawLine(px, TOP + h, px, TOP + h + 4);
			g.drawString(String.format("%.3g", xv), px - 15, TOP + h + 16);
			double frac = (double) i / TICKS;
			double yv = !(yt instanceof LogTransform) ? yr.start + frac * (yr.end - yr.start)
					: Math.pow(10, Math.log10(yr.start) + frac * (Math.log10(yr.end) - Math.log10(yr.start)));
			int py = TOP + h - i * h / TICKS;
			g.drawLine(LEFT - 4, py, LEFT, py);
			g.drawString(String.format("%.3g", yv), 4, py + 4);
		}
		SimpleLine first = (SimpleLine) data.get(0);
		g.drawString(label(first.getXMetaData()), LEFT + w / 2 - 30, TOP + h + 32);
		g.drawString(label(first.getYMetaData()), 4, TOP - 6);

		g.setClip(LEFT, TOP, w + 1, h + 1);
		g.setStroke(new BasicStroke(2f));
		for (int n = 0; n < data.size(); n++) {
			SimpleLine line = (SimpleLine) data.get(n);
			LineAttribute att = attributes.get(line);
			g.setColor(att == null ? Color.black : att.getColor());
			double[] x = line.getXArray(), y = line.getYArray();
			Path2D.Double path = new Path2D.Double();
			for (int i = 0; i < Math.min(x.length, y.length); i++) {
				double px = LEFT + w * (x[i] - xr.start) / (xr.end - xr.start);
				double py = TOP + h - h * yt.fraction(y[i], yr.start, yr.end);
				if (i == 0) {
					path.moveTo(px, py);
				} else {
					path.lineTo(px, py);
				}
			}
			g.draw(path);
			if (showLegend) {
				g.drawString(line.getTitle(), LEFT + 6, TOP + 14 + 14 * n);
			}
		}
	}

	/** A range with some width, to draw in. */
	private static Range2D open(Range2D r) {
		return r.end > r.start ? r : new Range2D(r.start - 1, r.end + 1);
	}

	private static String label(SGTMetaData meta) {
		return meta == null ? "" : meta.getName() + " (" + meta.getUnits() + ")";
	}
}

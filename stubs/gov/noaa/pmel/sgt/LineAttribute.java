/* Stand-in for NOAA PMEL's Scientific Graphics Toolkit (SGT), which no registry serves: only the
 * members that mas.utils.plot calls, drawing the line plots with Java2D. */
package gov.noaa.pmel.sgt;

import java.awt.Color;

/** A line's style and colour. */
public class LineAttribute implements Attribute {
	public static final int SOLID = 0;

	private final int style;
	private final Color color;

	public LineAttribute(int style, Color color) {
		this.style = style;
		this.color = color;
	}

	public int getStyle() {
		return style;
	}

	public Color getColor() {
		return color;
	}
}

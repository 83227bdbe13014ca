/* Stand-in for NOAA PMEL's Scientific Graphics Toolkit (SGT), which no registry serves: only the
 * members that mas.utils.plot calls, drawing the line plots with Java2D. */
package gov.noaa.pmel.sgt;

import gov.noaa.pmel.util.Range2D;

/** The graph of a layer: its y axis transform. */
public class CartesianGraph {
	private AxisTransform yTransform = new AxisTransform(new Range2D(0, 1));

	public AxisTransform getYTransform() {
		return yTransform;
	}

	public void setYTransform(AxisTransform yTransform) {
		this.yTransform = yTransform;
	}
}

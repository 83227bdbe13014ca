/* Stand-in for NOAA PMEL's Scientific Graphics Toolkit (SGT), which no registry serves: only the
 * members that mas.utils.plot calls, drawing the line plots with Java2D. */
package gov.noaa.pmel.sgt;

import gov.noaa.pmel.util.Range2D;

/** Maps an axis's user values to positions from 0 to 1 along it: linearly here. */
public class AxisTransform {
	private final Range2D rangeP;

	public AxisTransform(Range2D rangeP) {
		this.rangeP = rangeP;
	}

	/** The physical range of the axis. */
	public Range2D getRangeP() {
		return rangeP;
	}

	/** Where value falls between start and end, from 0 to 1. */
	public double fraction(double value, double start, double end) {
		return (value - start) / (end - start);
	}
}

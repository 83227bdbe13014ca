/* Stand-in for NOAA PMEL's Scientific Graphics Toolkit (SGT), which no registry serves: only the
 * members that mas.utils.plot calls, drawing the line plots with Java2D. */
package gov.noaa.pmel.util;

/** The x and y ranges a plot shows. */
public class Domain {
	private Range2D xRange, yRange;

	public Domain(Range2D xRange, Range2D yRange) {
		this.xRange = xRange;
		this.yRange = yRange;
	}

	public Range2D getXRange() {
		return xRange;
	}

	public void setXRange(Range2D xRange) {
		this.xRange = xRange;
	}

	public Range2D getYRange() {
		return yRange;
	}

	public void setYRange(Range2D yRange) {
		this.yRange = yRange;
	}
}

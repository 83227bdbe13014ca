/* Stand-in for NOAA PMEL's Scientific Graphics Toolkit (SGT), which no registry serves: only the
 * members that mas.utils.plot calls, drawing the line plots with Java2D. */
package gov.noaa.pmel.util;

/** A range of values from start to end. */
public class Range2D {
	public double start, end;

	public Range2D(double start, double end) {
		this.start = start;
		this.end = end;
	}
}

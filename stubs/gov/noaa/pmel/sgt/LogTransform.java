/* Stand-in for NOAA PMEL's Scientific Graphics Toolkit (SGT), which no registry serves: only the
 * members that mas.utils.plot calls, drawing the line plots with Java2D. */
package gov.noaa.pmel.sgt;

import gov.noaa.pmel.util.Range2D;
import gov.noaa.pmel.util.SoTRange;

/** A logarithmic axis. */
public class LogTransform extends AxisTransform {

	/**
	 * rangeU is ignored here; SGT's LogTransform keeps it as the user range.
	 */
	public LogTransform(Range2D rangeP, SoTRange rangeU) {
		super(rangeP);
	}

	public double fraction(double value, double start, double end) {
		return (Math.log10(value) - Math.log10(start)) / (Math.log10(end) - Math.log10(start));
	}
}

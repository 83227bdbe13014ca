/* Stand-in for NOAA PMEL's Scientific Graphics Toolkit (SGT), which no registry serves: only the
 * members that mas.utils.plot calls, drawing the line plots with Java2D. */
package gov.noaa.pmel.sgt.dm;

import java.util.Vector;

import gov.noaa.pmel.util.SoTRange;

/** A collection of lines. */
public class Collection extends Vector<Object> {
	private static final long serialVersionUID = 1L;

	/** The range of the y values of all its lines. */
	public SoTRange getYRange() {
		double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
		for (Object o : this) {
			for (double v : ((SimpleLine) o).getYArray()) {
				min = Math.min(min, v);
				max = Math.max(max, v);
			}
		}
		return new SoTRange(min, max);
	}
}

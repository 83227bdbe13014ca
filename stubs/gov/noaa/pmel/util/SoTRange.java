/* Stand-in for NOAA PMEL's Scientific Graphics Toolkit (SGT), which no registry serves: only the
 * members that mas.utils.plot calls, drawing the line plots with Java2D. */
package gov.noaa.pmel.util;

/** A range of user values (here always numbers). */
public class SoTRange extends Range2D {

	public SoTRange(double start, double end) {
		super(start, end);
	}
}

/* Stand-in for NOAA PMEL's Scientific Graphics Toolkit (SGT), which no registry serves: only the
 * members that mas.utils.plot calls, drawing the line plots with Java2D. */
package gov.noaa.pmel.sgt;

/** How a data set is drawn. */
public interface Attribute {
}

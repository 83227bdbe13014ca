/* Stand-in for NOAA PMEL's Scientific Graphics Toolkit (SGT), which no registry serves: only the
 * members that mas.utils.plot calls, drawing the line plots with Java2D. */
package gov.noaa.pmel.sgt.dm;

/** The name and units of a data axis. */
public class SGTMetaData {
	private final String name, units;

	public SGTMetaData(String name, String units) {
		this.name = name;
		this.units = units;
	}

	public String getName() {
		return name;
	}

	public String getUnits() {
		return units;
	}
}

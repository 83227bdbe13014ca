/* Stand-in for NOAA PMEL's Scientific Graphics Toolkit (SGT), which no registry serves: only the
 * members that mas.utils.plot calls, drawing the line plots with Java2D. */
package gov.noaa.pmel.sgt.dm;

/** A line through the points (x[i], y[i]). */
public class SimpleLine implements SGTData {
	private double[] x, y;
	private final String title;
	private SGTMetaData xMeta, yMeta;

	public SimpleLine(double[] x, double[] y, String title) {
		this.x = x;
		this.y = y;
		this.title = title;
	}

	public double[] getXArray() {
		return x;
	}

	public void setXArray(double[] x) {
		this.x = x;
	}

	public double[] getYArray() {
		return y;
	}

	public void setYArray(double[] y) {
		this.y = y;
	}

	public String getTitle() {
		return title;
	}

	public SGTMetaData getXMetaData() {
		return xMeta;
	}

	public void setXMetaData(SGTMetaData meta) {
		xMeta = meta;
	}

	public SGTMetaData getYMetaData() {
		return yMeta;
	}

	public void setYMetaData(SGTMetaData meta) {
		yMeta = meta;
	}
}

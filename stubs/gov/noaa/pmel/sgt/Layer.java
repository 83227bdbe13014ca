/* Stand-in for NOAA PMEL's Scientific Graphics Toolkit (SGT), which no registry serves: only the
 * members that mas.utils.plot calls, drawing the line plots with Java2D. */
package gov.noaa.pmel.sgt;

/** A plot layer and its graph. */
public class Layer {
	private final CartesianGraph graph = new CartesianGraph();

	public CartesianGraph getGraph() {
		return graph;
	}
}

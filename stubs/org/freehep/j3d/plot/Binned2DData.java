/* Stand-in for FreeHEP's Java3D plot package (org.freehep.j3d.plot), which no registry serves: the
 * binned 2D data interface that mas.utils.plot.Line3Ddata implements. */
package org.freehep.j3d.plot;

import javax.vecmath.Color3b;

/** Data on a grid of x and y bins: a z value and a colour in each bin. */
public interface Binned2DData {
	float xMin();

	float xMax();

	float yMin();

	float yMax();

	float zMin();

	float zMax();

	int xBins();

	int yBins();

	float zAt(int xBin, int yBin);

	Color3b colorAt(int xBin, int yBin);
}

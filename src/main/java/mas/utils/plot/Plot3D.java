/*
 * Draws one or more 3D polylines with Java 3D in a Swing panel, under a label of the titles joined
 * by two spaces. The constructor first finds the lowest and highest value on each axis over all
 * lines, then inBox scales every point into the cube from -1 to 1, so all lines share one scale
 * per axis. Each line becomes a strip with a colour per vertex, and box adds the cube's grey edges
 * to the same scene.
 */
package mas.utils.plot;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.LineArray;
import javax.media.j3d.LineStripArray;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import com.sun.j3d.utils.universe.SimpleUniverse;

/**
 * A 3D line plot: each line, made into Line3Ddata, drawn in its colour inside
 * the box of all the lines' ranges, seen from above one corner, with the
 * titles above it.
 */
public class Plot3D extends JPanel {
	private static final long serialVersionUID = 1L;

	public Plot3D(double[] x, double[] y, double[] z, String[] titles, Color lineColor) {
		// Wraps the single line and colour in one-element arrays.
		this(new double[][] { x }, new double[][] { y }, new double[][] { z }, titles, new Color[] { lineColor });
	}

	public Plot3D(double[][] x, double[][] y, double[][] z, String[] titles, Color[] lineColors) {
		super(new BorderLayout());
		add(new JLabel(String.join("  ", titles)), BorderLayout.NORTH);

		Line3Ddata[] lines = new Line3Ddata[x.length];
		// Starts at -Double.MAX_VALUE for the maxima, since Double.MIN_VALUE is the smallest
		// positive value and would lose negative data.
		double[] min = { Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE };
		double[] max = { -Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE };
		for (int i = 0; i < lines.length; i++) {
			// Colours repeat in turn: with two colours, the third line gets the first.
			lines[i] = new Line3Ddata(x[i], y[i], z[i], lineColors[i % lineColors.length]);
			double[] lo = { lines[i].xMin(), lines[i].yMin(), lines[i].zMin() };
			double[] hi = { lines[i].xMax(), lines[i].yMax(), lines[i].zMax() };
			for (int k = 0; k < 3; k++) {
				min[k] = Math.min(min[k], lo[k]);
				max[k] = Math.max(max[k], hi[k]);
			}
		}

		BranchGroup scene = new BranchGroup();
		for (int i = 0; i < lines.length; i++) {
			// The x array sets the vertex count, so y[i] and z[i] need at least this many values.
			int n = x[i].length;
			LineStripArray strip = new LineStripArray(n, GeometryArray.COORDINATES | GeometryArray.COLOR_3, new int[] { n });
			for (int j = 0; j < n; j++) {
				strip.setCoordinate(j, inBox(new double[] { x[i][j], y[i][j], z[i][j] }, min, max));
				strip.setColor(j, lines[i].colorAt(j, j));
			}
			scene.addChild(new Shape3D(strip));
		}
		scene.addChild(new Shape3D(box()));

		Canvas3D canvas = new Canvas3D(SimpleUniverse.getPreferredConfiguration());
		canvas.setPreferredSize(new Dimension(400, 400));
		SimpleUniverse universe = new SimpleUniverse(canvas);
		Transform3D view = new Transform3D();
		// lookAt builds a world-to-eye transform; inverting it gives the eye's place in the world,
		// which the view platform needs.
		view.lookAt(new Point3d(3, -3, 2.5), new Point3d(), new Vector3d(0, 0, 1));
		view.invert();
		universe.getViewingPlatform().getViewPlatformTransform().setTransform(view);
		universe.addBranchGraph(scene);
		add(canvas, BorderLayout.CENTER);
	}

	/** The point scaled into the cube from -1 to 1 that the ranges fill. */
	private static Point3d inBox(double[] p, double[] min, double[] max) {
		double[] s = new double[3];
		for (int k = 0; k < 3; k++) {
			double half = (max[k] - min[k]) / 2;
			// With min 2 and max 6, half is 2, so 4 maps to 0 and 6 to 1; a zero range puts the
			// point at the centre instead of dividing by zero.
			s[k] = half > 0 ? (p[k] - min[k]) / half - 1 : 0;
		}
		return new Point3d(s);
	}

	/** The edges of that cube, in grey. */
	private static LineArray box() {
		// Three axes times four edges times two ends make 24 vertices.
		LineArray edges = new LineArray(24, GeometryArray.COORDINATES | GeometryArray.COLOR_3);
		int v = 0;
		for (int axis = 0; axis < 3; axis++) {
			for (int a = -1; a <= 1; a += 2) {
				for (int b = -1; b <= 1; b += 2) {
					for (int end = -1; end <= 1; end += 2) {
						double[] p = new double[3];
						// Each edge runs along one axis from -1 to 1, with the other two
						// coordinates fixed at a corner.
						p[axis] = end;
						p[(axis + 1) % 3] = a;
						p[(axis + 2) % 3] = b;
						edges.setCoordinate(v, new Point3d(p));
						edges.setColor(v++, new Color3f(0.6f, 0.6f, 0.6f));
					}
				}
			}
		}
		return edges;
	}
}

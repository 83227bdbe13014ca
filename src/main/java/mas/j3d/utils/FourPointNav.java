package mas.j3d.utils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.media.j3d.Transform3D;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Color3f;
import javax.vecmath.GMatrix;
import javax.vecmath.GVector;
import javax.vecmath.Matrix3d;
import javax.vecmath.Point3d;
import javax.vecmath.Quat4d;
import javax.vecmath.Vector3d;

/**
 * Navigates from a camera image of a vehicle's LEDs. The reference points are
 * the LEDs in the vehicle's own frame (N): the first is the LED of the
 * reference colour, the others are the LEDs of the navigation colour. The
 * bright blobs of each colour are found in the image, matched to the reference
 * points, and the camera-from-vehicle pose that best reprojects them is found
 * by least squares. The camera frame is Java3D's: x to the right, y up, looking
 * along -z.
 */
public class FourPointNav {

	/** A pose is accepted when its points reproject within this many pixels (RMS). */
	public static double maxPixelError = 2.0;

	private Point3d[] world = new Point3d[0];
	private BufferedImage processedImage;

	/** Sets the LED reference points in the vehicle's frame: the reference LED first. */
	public void setWorld(Vector3d[] refPoints) {
		world = new Point3d[refPoints.length];
		for (int i = 0; i < refPoints.length; i++) {
			world[i] = new Point3d(refPoints[i]);
		}
	}

	/** The last image navigated, with the LEDs found (circled in their colour)
	 * and, when a pose was found, the reference points it places (crosses).
	 */
	public BufferedImage getProcessedNavImage() {
		return processedImage;
	}

	/**
	 * Finds the vehicle's pose in the camera frame.
	 * @param image the camera's picture
	 * @param navColor colour of the navigation LEDs
	 * @param refColor colour of the reference LED
	 * @param outCfromN receives the camera-from-vehicle transform; its translation
	 * is NaN when no pose could be found
	 * @param fov cotangent of half the horizontal field of view
	 * @param brightThreshold how bright (0-255) in its colour a pixel must be to belong to an LED
	 * @param showImages if set, shows the processed image in a window
	 */
	public void tetraNav(BufferedImage image, Color3f navColor, Color3f refColor, Transform3D outCfromN,
			double fov, int brightThreshold, boolean showImages) {
		int w = image.getWidth(), h = image.getHeight();
		// Focal length in pixels: 640 pixels wide with fov = 1 (90°) gives 320.
		double focal = w / 2.0 * fov;
		List<LEDbin> refs = findLEDs(image, refColor, brightThreshold);
		List<LEDbin> navs = findLEDs(image, navColor, brightThreshold);

		double[] best = null;
		double bestCost = Double.POSITIVE_INFINITY;
		// Four points give 8 equations for the 6 pose unknowns. Any extra or missing blob of
		// either colour means no pose.
		if (world.length >= 4 && refs.size() == 1 && navs.size() == world.length - 1) {
			double[][] seen = new double[world.length][];
			seen[0] = toCamera(refs.get(0), w, h, focal);
			List<double[]> navSeen = new ArrayList<double[]>();
			for (LEDbin bin : navs) {
				navSeen.add(toCamera(bin, w, h, focal));
			}
			// Every assignment of nav blobs to nav LEDs is tried: with 4 LEDs, 3! orderings × 24
			// starts = 144 solves, growing factorially.
			for (int[] order : permutations(navs.size())) {
				for (int i = 0; i < order.length; i++) {
					seen[i + 1] = navSeen.get(order[i]);
				}
				for (Matrix3d start : startRotations()) {
					double[] p = solve(start, seen);
					double c = cost(p, seen);
					if (c < bestCost) {
						bestCost = c;
						best = p;
					}
				}
			}
		}

		// The cost sums squared normalised residuals, so this is RMS distance per point in pixels.
		// A cost of 4e-5 over 4 points at focal 320 gives ≈ 1.01 px, accepted at 2.
		boolean found = best != null && Math.sqrt(bestCost / world.length) * focal <= maxPixelError;
		if (found) {
			outCfromN.set(rotation(best), new Vector3d(best[3], best[4], best[5]), 1.0);
		} else {
			outCfromN.setIdentity();
			outCfromN.setTranslation(new Vector3d(Double.NaN, Double.NaN, Double.NaN));
		}
		drawProcessed(image, refs, navs, refColor, navColor, found ? best : null, focal);
		if (showImages) {
			JFrame jf = new JFrame("FourPointNav");
			jf.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			jf.getContentPane().add(new JLabel(new ImageIcon(processedImage)));
			jf.pack();
			jf.setVisible(true);
		}
	}

	/** How bright a pixel is in the given colour: its weakest lit channel less its
	 * strongest unlit one (a channel is lit when the colour's component is over one half).
	 */
	private static int colorBrightness(int rgb, Color3f color) {
		int[] c = { rgb >> 16 & 0xff, rgb >> 8 & 0xff, rgb & 0xff };
		float[] want = { color.x, color.y, color.z };
		int lit = 255, unlit = 0;
		for (int i = 0; i < 3; i++) {
			if (want[i] > 0.5f) {
				lit = Math.min(lit, c[i]);
			} else {
				unlit = Math.max(unlit, c[i]);
			}
		}
		// A red LED (1,0,0) on pixel (240,60,30) scores 240 − 60 = 180. White scores 0 in every
		// colour, so glare is not taken for an LED.
		return Math.max(0, lit - unlit);
	}

	/** The LED-like blobs of that colour, each with its centroid computed. */
	private static List<LEDbin> findLEDs(BufferedImage image, Color3f color, int threshold) {
		int w = image.getWidth(), h = image.getHeight();
		int[][] map = new int[w][h];
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				map[x][y] = colorBrightness(image.getRGB(x, y), color);
			}
		}
		boolean[][] seen = new boolean[w][h];
		List<LEDbin> bins = new ArrayList<LEDbin>();
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				// 8-connected flood fill on an explicit stack, so a large blob cannot overflow the
				// call stack.
				if (!seen[x][y] && map[x][y] > threshold) {
					Rectangle box = new Rectangle(x, y, 1, 1);
					List<int[]> todo = new ArrayList<int[]>();
					todo.add(new int[] { x, y });
					// Marked when pushed, so each pixel is queued once.
					seen[x][y] = true;
					while (!todo.isEmpty()) {
						int[] p = todo.remove(todo.size() - 1);
						box.add(new Rectangle(p[0], p[1], 1, 1));
						for (int dx = -1; dx <= 1; dx++) {
							for (int dy = -1; dy <= 1; dy++) {
								int nx = p[0] + dx, ny = p[1] + dy;
								if (nx >= 0 && ny >= 0 && nx < w && ny < h && !seen[nx][ny] && map[nx][ny] > threshold) {
									seen[nx][ny] = true;
									todo.add(new int[] { nx, ny });
								}
							}
						}
					}
					LEDbin bin = new LEDbin(map);
					bin.setRect(box.x, box.y, box.width, box.height);
					bin.computeCentroid();
					if (bin.checkForLEDness()) {
						bins.add(bin);
					}
				}
			}
		}
		return bins;
	}

	/** The LED's direction from the camera, as x/-z and y/-z. */
	private static double[] toCamera(LEDbin bin, int w, int h, double focal) {
		Point3d c = bin.getCentroid();
		// +0.5 takes the pixel's centre. Rows run down but camera y runs up, hence the flip; at w
		// = 640 a centroid x of 319.5 maps to 0.
		return new double[] { (c.x + 0.5 - w / 2.0) / focal, (h / 2.0 - c.y - 0.5) / focal };
	}

	/** Every ordering of 0..n-1. */
	private static List<int[]> permutations(int n) {
		List<int[]> all = new ArrayList<int[]>();
		permute(new int[n], new boolean[n], 0, all);
		return all;
	}

	private static void permute(int[] order, boolean[] used, int k, List<int[]> all) {
		if (k == order.length) {
			// Cloned because order is reused by the recursion.
			all.add(order.clone());
			return;
		}
		for (int i = 0; i < order.length; i++) {
			if (!used[i]) {
				used[i] = true;
				order[k] = i;
				permute(order, used, k + 1, all);
				used[i] = false;
			}
		}
	}

	/** The 24 rotations that take the axes onto the axes: starting guesses. */
	private static List<Matrix3d> startRotations() {
		List<Matrix3d> all = new ArrayList<Matrix3d>();
		for (int[] axes : permutations(3)) {
			// 6 axis orders × 8 sign patterns give 48 matrices. The 24 with determinant +1 are
			// rotations; the others are reflections.
			for (int signs = 0; signs < 8; signs++) {
				Matrix3d m = new Matrix3d();
				for (int row = 0; row < 3; row++) {
					m.setElement(row, axes[row], (signs >> row & 1) == 0 ? 1 : -1);
				}
				if (m.determinant() > 0) {
					all.add(m);
				}
			}
		}
		return all;
	}

	private static Matrix3d rotation(double[] p) {
		double angle = Math.sqrt(p[0] * p[0] + p[1] * p[1] + p[2] * p[2]);
		Matrix3d m = new Matrix3d();
		// Below this angle the axis cannot be normalised.
		if (angle < 1e-12) {
			m.setIdentity();
		} else {
			m.set(new AxisAngle4d(p[0] / angle, p[1] / angle, p[2] / angle, angle));
		}
		return m;
	}

	/** Reprojection residuals of the pose p (rotation vector, translation). */
	private double[] residuals(double[] p, double[][] seen) {
		Matrix3d r = rotation(p);
		double[] res = new double[2 * world.length];
		Point3d q = new Point3d();
		for (int i = 0; i < world.length; i++) {
			r.transform(world[i], q);
			q.add(new Point3d(p[3], p[4], p[5]));
			// A point at or behind the camera, which looks along −z, gets a large constant
			// residual so such poses score badly.
			if (q.z > -1e-6) {
				res[2 * i] = res[2 * i + 1] = 1e3;
			} else {
				res[2 * i] = q.x / -q.z - seen[i][0];
				res[2 * i + 1] = q.y / -q.z - seen[i][1];
			}
		}
		return res;
	}

	private double cost(double[] p, double[][] seen) {
		double c = 0;
		for (double r : residuals(p, seen)) {
			c += r * r;
		}
		return c;
	}

	/** Levenberg-Marquardt from the start rotation, the vehicle placed where its
	 * LEDs are seen at the depth their spread in the image suggests.
	 */
	private double[] solve(Matrix3d start, double[][] seen) {
		Point3d centre = new Point3d();
		double cx = 0, cy = 0;
		for (int i = 0; i < world.length; i++) {
			centre.add(world[i]);
			cx += seen[i][0] / world.length;
			cy += seen[i][1] / world.length;
		}
		centre.scale(1.0 / world.length);
		double spreadWorld = 0, spreadSeen = 0;
		for (int i = 0; i < world.length; i++) {
			spreadWorld += world[i].distanceSquared(centre);
			spreadSeen += (seen[i][0] - cx) * (seen[i][0] - cx) + (seen[i][1] - cy) * (seen[i][1] - cy);
		}
		// Depth is the ratio of world spread to image spread: 0.1 m RMS seen at 0.02 gives 5 m.
		// The floor avoids dividing by zero when all blobs coincide.
		double depth = Math.sqrt(spreadWorld / Math.max(spreadSeen, 1e-12));
		Point3d turned = new Point3d();
		start.transform(centre, turned);
		AxisAngle4d aa = new AxisAngle4d();
		Quat4d startQ = new Quat4d();	// through a quaternion, so that half-turns keep their axis
		startQ.set(start);
		aa.set(startQ);
		// Puts the rotated LED centre at (cx·depth, cy·depth, −depth), in front of the camera
		// along the mean ray.
		double[] p = { aa.x * aa.angle, aa.y * aa.angle, aa.z * aa.angle,
				cx * depth - turned.x, cy * depth - turned.y, -depth - turned.z };

		double lambda = 1e-3, c = cost(p, seen);
		for (int iter = 0; iter < 100 && c > 1e-20; iter++) {
			double[] r = residuals(p, seen);
			GMatrix jac = new GMatrix(r.length, 6);
			for (int k = 0; k < 6; k++) {
				double[] q = p.clone();
				// Forward-difference step relative to the parameter's size, and never below 1e-7.
				double step = 1e-7 * Math.max(1, Math.abs(p[k]));
				q[k] += step;
				double[] rq = residuals(q, seen);
				for (int i = 0; i < r.length; i++) {
					jac.setElement(i, k, (rq[i] - r[i]) / step);
				}
			}
			GMatrix jtj = new GMatrix(6, 6);
			jtj.mulTransposeLeft(jac, jac);
			GVector jtr = new GVector(6);
			jtr.mul(new GVector(r), jac);
			for (int k = 0; k < 6; k++) {
				// Marquardt damping. The +1e-12 keeps the matrix solvable when a Jacobian column
				// is zero.
				jtj.setElement(k, k, jtj.getElement(k, k) * (1 + lambda) + 1e-12);
			}
			GMatrix lu = new GMatrix(6, 6);
			GVector perm = new GVector(6);
			jtj.LUD(lu, perm);
			GVector delta = new GVector(6);
			// Solves (JᵀJ + damping)·δ = −Jᵀr.
			jtr.negate();
			delta.LUDBackSolve(lu, jtr, perm);
			double[] next = new double[6];
			for (int k = 0; k < 6; k++) {
				next[k] = p[k] + delta.getElement(k);
			}
			double cn = cost(next, seen);
			if (cn < c) {
				// Judged before c is overwritten: a gain under 1e-12 of the cost ends the search.
				boolean settled = c - cn < 1e-12 * c;
				p = next;
				c = cn;
				lambda /= 10;
				if (settled) {
					break;
				}
			} else {
				// A rejected step raises damping toward small gradient steps; past 1e8 the search
				// gives up.
				lambda *= 10;
				if (lambda > 1e8) {
					break;
				}
			}
		}
		return p;
	}

	private void drawProcessed(BufferedImage image, List<LEDbin> refs, List<LEDbin> navs,
			Color3f refColor, Color3f navColor, double[] pose, double focal) {
		int w = image.getWidth(), h = image.getHeight();
		processedImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = processedImage.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.setStroke(new BasicStroke(1));
		g.setColor(refColor.get());
		for (LEDbin bin : refs) {
			g.drawOval(bin.x - 3, bin.y - 3, bin.width + 6, bin.height + 6);
		}
		g.setColor(navColor.get());
		for (LEDbin bin : navs) {
			g.drawOval(bin.x - 3, bin.y - 3, bin.width + 6, bin.height + 6);
		}
		if (pose != null) {
			g.setColor(Color.white);
			double[][] none = new double[world.length][2];
			// Against all-zero observations the residuals are the projections themselves.
			double[] at = residuals(pose, none);
			for (int i = 0; i < world.length; i++) {
				// The inverse of toCamera, from normalised coordinates back to pixels.
				int x = (int) Math.round(w / 2.0 + at[2 * i] * focal - 0.5);
				int y = (int) Math.round(h / 2.0 - at[2 * i + 1] * focal - 0.5);
				g.drawLine(x - 4, y, x + 4, y);
				g.drawLine(x, y - 4, x, y + 4);
			}
		}
		g.dispose();
	}
}

package mas.j3d.utils;

import javax.media.j3d.Appearance;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.LineAttributes;
import javax.media.j3d.Material;
import javax.media.j3d.QuadArray;
import javax.media.j3d.RenderingAttributes;
import javax.media.j3d.Shape3D;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Matrix3d;
import javax.vecmath.Point3d;
import javax.vecmath.Quat4d;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

import com.sun.j3d.utils.geometry.Primitive;

/** Appearance, geometry and propagation helpers shared by the 3D classes.
 */
public abstract class J3dUtils {

	/** Fully opaque. */
	public static final TransparencyAttributes taOpaque =
		new TransparencyAttributes(TransparencyAttributes.NONE, 0.0f);

	/** Fully transparent: the shape is not seen. */
	public static final TransparencyAttributes taInvisible =
		new TransparencyAttributes(TransparencyAttributes.FASTEST, 1.0f);

	/** Builds an Appearance with these attributes and every capability listed set. */
	public static Appearance buildAppearance(ColoringAttributes ca, LineAttributes la,
			RenderingAttributes ra, TransparencyAttributes ta, int[] capabilities) {
		Appearance ap = new Appearance();
		ap.setColoringAttributes(ca);
		ap.setLineAttributes(la);
		ap.setRenderingAttributes(ra);
		ap.setTransparencyAttributes(ta);
		for (int i = 0; i < capabilities.length; i++) {
			ap.setCapability(capabilities[i]);
		}
		return ap;
	}

	/** Builds an Appearance with this material, these attributes and every capability listed set. */
	public static Appearance buildAppearance(Material material, ColoringAttributes ca, LineAttributes la,
			RenderingAttributes ra, TransparencyAttributes ta, int[] capabilities) {
		Appearance ap = buildAppearance(ca, la, ra, ta, capabilities);
		ap.setMaterial(material);
		return ap;
	}

	/** The rectangular face centred at basePlane with corners at
	 * basePlane &plusmn;axis1 &plusmn;axis2, with its normal along basePlane and its
	 * corners wound counter-clockwise seen from that side, so that it faces outward.
	 */
	public static GeometryArray createQuadGrid(Point3d axis1, Point3d axis2, Point3d basePlane) {
		// basePlane must be non-zero; it gives the normal's direction.
		Vector3d normal = new Vector3d(basePlane);
		normal.normalize();
		Vector3d a1 = new Vector3d(axis1);
		Vector3d a2 = new Vector3d(axis2);
		Vector3d turn = new Vector3d();
		turn.cross(a1, a2);
		// Flipping a2 makes a1 × a2 point along the normal. With the corner order below, the face
		// winds counter-clockwise seen from outside, and Java3D culls back faces by default.
		if (turn.dot(normal) < 0) {
			a2.negate();
		}
		double[][] signs = { { 1, 1 }, { -1, 1 }, { -1, -1 }, { 1, -1 } };
		QuadArray quad = new QuadArray(4, GeometryArray.COORDINATES | GeometryArray.NORMALS);
		Vector3f n = new Vector3f(normal);
		for (int i = 0; i < 4; i++) {
			Point3d corner = new Point3d(basePlane);
			corner.scaleAdd(signs[i][0], a1, corner);
			corner.scaleAdd(signs[i][1], a2, corner);
			quad.setCoordinate(i, corner);
			quad.setNormal(i, n);
		}
		return quad;
	}

	/** Shows (opaque) or hides (fully transparent) each shape by its appearance. */
	public static void setVisible(Shape3D[] shapes, boolean visible) {
		for (int i = 0; i < shapes.length; i++) {
			// On a live shape this write needs the appearance's capability to change transparency
			// attributes.
			shapes[i].getAppearance().setTransparencyAttributes(visible ? taOpaque : taInvisible);
		}
	}

	/** Shows (opaque) or hides (fully transparent) each primitive by its appearance. */
	public static void setVisible(Primitive[] shapes, boolean visible) {
		for (int i = 0; i < shapes.length; i++) {
			shapes[i].getAppearance().setTransparencyAttributes(visible ? taOpaque : taInvisible);
		}
	}

	/** out = M v (out may be v). */
	public static void matrixMultiply(Matrix3d M, Vector3d v, Vector3d out) {
		// All three components are computed before out is written, which is why out may be v.
		out.set(M.m00 * v.x + M.m01 * v.y + M.m02 * v.z,
				M.m10 * v.x + M.m11 * v.y + M.m12 * v.z,
				M.m20 * v.x + M.m21 * v.y + M.m22 * v.z);
	}

	/** One closed-form step of the Clohessy-Wiltshire equations, relative motion near
	 * a circular orbit of rate n, in the local frame the rest of the code uses (as
	 * Orbit's dipole field): x radial (outward), y along the orbit's velocity, z along
	 * the orbit normal (angular momentum). With n = 0 the motion is a straight line.
	 * @param r0 position at the start
	 * @param v0 velocity at the start
	 * @param n orbital rate (rad/s)
	 * @param dT time step (s)
	 * @param r1 receives the position dT later
	 * @param v1 receives the velocity dT later
	 */
	public static void cwPropagate(Vector3d r0, Vector3d v0, double n, double dT, Vector3d r1, Vector3d v1) {
		// The closed form divides by n.
		if (n == 0) {
			r1.scaleAdd(dT, v0, r0);
			v1.set(v0);
			return;
		}
		double nt = n * dT, s = Math.sin(nt), c = Math.cos(nt);
		double x = r0.x, y = r0.y, z = r0.z, vx = v0.x, vy = v0.y, vz = v0.z;
		// After a full orbit (nt = 2π) y changes by −12π·x: a vehicle starting 1 m outward and at
		// rest falls about 37.7 m behind.
		r1.set((4 - 3 * c) * x + s / n * vx + 2 / n * (1 - c) * vy,
				6 * (s - nt) * x + y - 2 / n * (1 - c) * vx + (4 * s - 3 * nt) / n * vy,
				c * z + s / n * vz);
		v1.set(3 * n * s * x + c * vx + 2 * s * vy,
				6 * n * (c - 1) * x - 2 * s * vx + (4 * c - 3) * vy,
				-n * s * z + c * vz);
	}

	/** {@link #cwPropagate} from r0, v0 to each time t[i], into r[i] and v[i]. */
	public static void cwPropagateAllSteps(Vector3d r0, Vector3d v0, double n, double[] t, Vector3d[] r, Vector3d[] v) {
		for (int i = 0; i < t.length; i++) {
			// Each time is measured from r0 and v0, not from the previous step, so errors do not
			// build up. r and v need at least t.length entries.
			cwPropagate(r0, v0, n, t[i], r[i], v[i]);
		}
	}

	/** Advances the body-to-local quaternion q in place by the body rate wBody held
	 * over dT, and normalises it.
	 */
	public static void qPropagate(Quat4d q, Vector3d wBody, double dT) {
		double rate = wBody.length();
		// Zero rate would divide by zero; q is only renormalised then.
		if (rate > 0) {
			double half = 0.5 * rate * dT, k = Math.sin(half) / rate;
			// The exact turn for a constant body rate: rate·dT about wBody's direction, applied on
			// the right because the rate is in the body frame.
			q.mul(new Quat4d(wBody.x * k, wBody.y * k, wBody.z * k, Math.cos(half)));
		}
		q.normalize();
	}
}

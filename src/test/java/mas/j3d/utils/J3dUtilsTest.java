package mas.j3d.utils;

import static org.junit.Assert.assertEquals;

import javax.media.j3d.Transform3D;
import javax.vecmath.Quat4d;
import javax.vecmath.Vector3d;

import org.junit.Test;

public class J3dUtilsTest {

	private static void assertVector(double x, double y, double z, Vector3d v) {
		assertEquals("x of " + v, x, v.x, 1e-9);
		assertEquals("y of " + v, y, v.y, 1e-9);
		assertEquals("z of " + v, z, v.z, 1e-9);
	}

	@Test
	public void cwPropagateFollowsTheHandWorkedMotions() {
		double n = 0.001;
		Vector3d r = new Vector3d(), v = new Vector3d();
		// below the target with the matching along-track speed: a steady drift
		J3dUtils.cwPropagate(new Vector3d(-10, 0, 0), new Vector3d(0, 0.015, 0), n, 1000, r, v);
		assertVector(-10, 15, 0, r);
		assertVector(0, 0.015, 0, v);
		// a radial push: after half an orbit back on the radial line, 4 v/n behind
		J3dUtils.cwPropagate(new Vector3d(), new Vector3d(0.01, 0, 0), n, Math.PI / n, r, v);
		assertVector(0, -40, 0, r);
		assertVector(-0.01, 0, 0, v);
		// out of the orbit plane: a quarter orbit later through the plane
		J3dUtils.cwPropagate(new Vector3d(0, 0, 5), new Vector3d(), n, Math.PI / 2 / n, r, v);
		assertVector(0, 0, 0, r);
		assertVector(0, 0, -0.005, v);
		// no orbital rate: a straight line
		J3dUtils.cwPropagate(new Vector3d(1, 2, 3), new Vector3d(1, 0, -1), 0, 2, r, v);
		assertVector(3, 2, 1, r);

		double[] t = { 0, 500, 1000 };
		Vector3d[] rs = { new Vector3d(), new Vector3d(), new Vector3d() };
		Vector3d[] vs = { new Vector3d(), new Vector3d(), new Vector3d() };
		Vector3d r0 = new Vector3d(3, -2, 1), v0 = new Vector3d(0.01, 0.02, -0.03);
		J3dUtils.cwPropagateAllSteps(r0, v0, n, t, rs, vs);
		// Each step of the batch call must equal a single call for the same time.
		for (int i = 0; i < t.length; i++) {
			J3dUtils.cwPropagate(r0, v0, n, t[i], r, v);
			assertVector(r.x, r.y, r.z, rs[i]);
			assertVector(v.x, v.y, v.z, vs[i]);
		}
	}

	@Test
	public void qPropagateTurnsAboutTheBodyAxis() {
		// a quarter turn about x, then a body rate about z for one second, in ten steps
		Quat4d q = new Quat4d(Math.sin(Math.PI / 4), 0, 0, Math.cos(Math.PI / 4));
		Vector3d w = new Vector3d(0, 0, Math.PI / 2);
		for (int i = 0; i < 10; i++)
			J3dUtils.qPropagate(q, w, 0.1);
		Transform3D bodyToLocal = new Transform3D();
		bodyToLocal.setRotation(q);
		Vector3d bodyX = new Vector3d(1, 0, 0), bodyZ = new Vector3d(0, 0, 1);
		bodyToLocal.transform(bodyX);
		bodyToLocal.transform(bodyZ);
		// A quarter turn about x, then a quarter turn about body z (π/2 rad/s for 1 s), takes body
		// x to +z and body z to -y.
		assertVector(0, 0, 1, bodyX);
		assertVector(0, -1, 0, bodyZ);
		// Ten small steps must still leave q at unit length.
		assertEquals(1, q.x * q.x + q.y * q.y + q.z * q.z + q.w * q.w, 1e-12);
	}
}

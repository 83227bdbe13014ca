/*
 * Draws four LEDs into a synthetic pinhole image at a known pose, then checks that FourPointNav
 * recovers that pose from the image. The check allows under 0.02 of position error and nearly
 * equal rotations. The test also checks that the navigator gives a NaN position when only three
 * LEDs are drawn. LEDS and draw are public so that other code can make the same images.
 */
package mas.j3d.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;

import javax.media.j3d.Transform3D;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Quat4d;
import javax.vecmath.Vector3d;

import org.junit.Test;

public class FourPointNavTest {

	/** A tetrahedron of LEDs: the red reference LED on top, three green ones around. */
	public static final Vector3d[] LEDS = { new Vector3d(0, 0, 0.06), new Vector3d(0.10, 0, 0),
			new Vector3d(-0.05, 0.08, 0), new Vector3d(-0.05, -0.09, 0) };
	public static final Color3f RED = new Color3f(1, 0, 0), GREEN = new Color3f(0, 1, 0);

	/** Draws the LEDs as a camera of that field of view sees them at that pose. */
	public static BufferedImage draw(Transform3D cFromN, double cotHalfFov, int count) {
		// The image is 320 by 240 with its centre at (160, 120).
		BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// The focal length in pixels is 160·cot(fov/2), so the image edge lies at half the field
		// of view; for a 22.5° half angle, f ≈ 386.
		double f = 160 * cotHalfFov;
		for (int i = 0; i < count; i++) {
			Point3d p = new Point3d(LEDS[i]);
			cFromN.transform(p);
			// The camera looks along −z and image v grows downward. For example, a point at x 0.1,
			// z −1.2 in camera coordinates lands at u ≈ 160 + 386·0.1/1.2 ≈ 192.
			double u = 160 + f * p.x / -p.z, v = 120 - f * p.y / -p.z;
			// Index 0 is the red reference LED and the rest are green.
			g.setColor(i == 0 ? Color.red : Color.green);
			g.fill(new Ellipse2D.Double(u - 3, v - 3, 6, 6));
		}
		g.dispose();
		return img;
	}

	@Test
	public void recoversTheDrawnPoseAndRefusesTooFewLeds() {
		Transform3D truth = new Transform3D();
		Quat4d turn = new Quat4d();
		turn.set(new AxisAngle4d(0.3, 1, 0.2, 0.6));
		truth.set(turn, new Vector3d(0.05, -0.03, -1.2), 1);
		// A 22.5° half angle, giving a 45° field, with cot ≈ 2.414; the same value is passed to
		// the navigator.
		double cot = 1 / Math.tan(Math.toRadians(22.5));
		FourPointNav nav = new FourPointNav();
		nav.setWorld(LEDS);
		Transform3D found = new Transform3D();
		nav.tetraNav(draw(truth, cot, 4), GREEN, RED, found, cot, 100, false);

		Vector3d t = new Vector3d(), tt = new Vector3d();
		found.get(t);
		truth.get(tt);
		t.sub(tt);
		assertTrue("position error " + t.length(), t.length() < 0.02);
		Quat4d q = new Quat4d(), qt = new Quat4d();
		found.get(q);
		truth.get(qt);
		// q and −q describe the same rotation, so the absolute dot product of the two quaternions
		// must be close to 1.
		assertEquals(1, Math.abs(q.x * qt.x + q.y * qt.y + q.z * qt.z + q.w * qt.w), 1e-3);
		assertEquals(320, nav.getProcessedNavImage().getWidth());

		nav.tetraNav(draw(truth, cot, 3), GREEN, RED, found, cot, 100, false);
		found.get(t);
		// With one LED missing, the navigator puts NaN in the found translation.
		assertTrue(Double.isNaN(t.x));
	}
}

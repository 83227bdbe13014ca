/*
 * Checks a CubeSat's estimator: synch copies in the vehicle's position and ID, and image
 * navigation on a drawn view of the four LEDs recovers the attitude and moves the estimated
 * position part of the way toward the position it sees.
 */
package mas.spacecraft;

import static org.junit.Assert.assertEquals;

import javax.media.j3d.Transform3D;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Quat4d;
import javax.vecmath.Vector3d;

import mas.j3d.utils.FourPointNavTest;
import mas.utils.Units;

import org.junit.Test;

import example.CubeSat;

public class StgEstimatorTest {

	@Test
	public void estimatorSynchsAndNavigatesFromAnImageOfTheLeds() {
		CubeSat sat = new CubeSat("sat", 0, new Transform3D(), true);
		StgEstimator est = sat.getEstimator();
		sat.setLocalPosition(new Vector3d(0.5, 0, 0), new Units("m"));
		est.synch();
		Vector3d at = new Vector3d();
		est.getState().getLocalPositionStandardUnits(at);
		assertEquals(new Vector3d(0.5, 0, 0), at);
		assertEquals(sat.getEstimatorID(), est.getState().getVehicleID());

		// the camera sees the vehicle at a known pose
		Quat4d turn = new Quat4d();
		// A rotation of 0.4 radians about the axis (0, 1, 0.3).
		turn.set(new AxisAngle4d(0, 1, 0.3, 0.4));
		Transform3D truth = new Transform3D(turn, new Vector3d(0.1, 0.05, -0.9), 1);
		// The cotangent of 25 degrees is used both to draw the image and to interpret it.
		double cot = 1 / Math.tan(Math.toRadians(25));
		est.initImageNav(FourPointNavTest.LEDS, FourPointNavTest.GREEN, FourPointNavTest.RED);
		est.runImageNav(FourPointNavTest.draw(truth, cot, 4), cot);

		Quat4d q = new Quat4d();
		est.getState().getQuaternion(q);
		// Quaternions q and −q give the same rotation, so an absolute dot product near 1 means the
		// same attitude.
		assertEquals(1, Math.abs(q.x * turn.x + q.y * turn.y + q.z * turn.z + q.w * turn.w), 1e-3);
		// the position moves a tenth of the way to the one seen
		est.getState().getLocalPositionStandardUnits(at);
		// x moves from 0.5 to 0.5 + 0.1 · (0.1 − 0.5) = 0.46, and z from 0 to 0.1 · −0.9 = −0.09.
		assertEquals(0.5 + 0.1 * (0.1 - 0.5), at.x, 0.005);
		assertEquals(0.1 * -0.9, at.z, 0.005);
		assertEquals(320, est.getImageFromImageNav().getWidth());
	}
}

/*
 * Checks the spacecraft dynamics and model: one propagation step against Euler's rotation
 * equation, thrust and turning from a CubeSatArray's valve commands, thruster force, torque, drawn
 * orientation and noise, and how the vehicle's visibility, opacity and LED switches change its
 * scene-graph appearances while live.
 */
package mas.spacecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Locale;
import javax.media.j3d.Transform3D;
import javax.media.j3d.VirtualUniverse;
import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

import mas.j3d.LedGroup;
import mas.j3d.utils.J3dUtils;

import org.junit.Test;

import com.sun.j3d.utils.geometry.Cone;

import example.CubeSat;
import example.CubeSatArray;

public class SpacecraftTest {

	@Test
	public void engineTurnsBySpinAgainstInertiaAndKeepsTheInputs() {
		// Spins about y and z only with the valves closed, so any change to the x rate comes from
		// the gyroscopic term alone.
		StatePacket sp = StatePacketTest.sample(0, 0);
		double[] full = sp.getFullState(StatePacket.simUnits);
		full[StatePacket.ANGVELOCITY[0]] = 0;
		full[StatePacket.ANGVELOCITY[1]] = 0.1;
		full[StatePacket.ANGVELOCITY[2]] = 0.1;
		full[StatePacket.VALVES] = 0;
		full[StatePacket.TOGGLES] = 3;
		sp.set(0, 0, 0.01, full, StatePacket.simUnits);
		// Diagonal inertia 1, 2, 3, with its inverse passed alongside it.
		Matrix3d j = new Matrix3d(1, 0, 0, 0, 2, 0, 0, 0, 3), inv = new Matrix3d();
		inv.invert(j);

		new PropagationEngine(0.001).propagateOnce(sp, new Thruster[0], new int[0], j, inv, 10, 100);
		double[] after = sp.getFullState(StatePacket.simUnits);
		// Euler: J1 dw1/dt = (J2 - J3) w2 w3 = -0.01
		assertEquals(-1e-4, after[StatePacket.ANGVELOCITY[0]], 1e-8);
		// Propagation must leave the dipole, toggles and wheel commands as they were set.
		for (int i : new int[] { StatePacket.DIPOLE[0], StatePacket.TOGGLES, StatePacket.WHEELCOMMANDS[0] })
			assertEquals("state " + i, full[i], after[i], 1e-9);
	}

	/**
	 * Each step resends the valve command to vehicle 0, lets the array take its inputs and
	 * advances it by one propagation step.
	 */
	private static void fire(CubeSatArray array, int valves, int steps) {
		StatePacket command = new StatePacket();
		command.setVehicleID(0);
		for (int i = 0; i < steps; i++) {
			command.setValveStates(valves);
			array.setCommandState(0, command);
			array.grabAllInputs();
			array.propagateOnce(0);
		}
	}

	@Test
	public void thrustersPushAndTurnTheVehicleOfAnArray() {
		CubeSat sat = new CubeSat("sat", 0, new Transform3D(), false);
		CubeSatArray array = new CubeSatArray(new SpacecraftTransformGroup[] { sat });
		fire(array, 0b11, 100); // the x_pos pair for one second
		// Thrusters 0 and 1 show their plumes at transparency 0.3; the other four stay fully
		// transparent at 1.
		for (int i = 0; i < 6; i++) // only the pair that fired shows its plumes
			assertEquals(i < 2 ? 0.3f : 1f, sat.getThruster(i).plume.getShape(Cone.BODY).getAppearance()
					.getTransparencyAttributes().getTransparency(), 1e-6);
		Vector3d r = new Vector3d(), w = new Vector3d();
		sat.getState().getLocalPositionStandardUnits(r);
		// Starting from rest with 0.05 of acceleration for one second, x = ½ · 0.05 · 1² = 0.025.
		assertEquals(0.5 * 0.05, r.x, 1e-3);
		assertEquals(0.05, sat.getState().getFullState(StatePacket.simUnits)[StatePacket.ACCEL[0]], 1e-6);
		sat.getState().getAngularVelocity(w, StatePacket.simUnits[StatePacket.ANGVELOCITY[0]]);
		// The firing pair pushes without turning, so the spin rate stays zero.
		assertEquals(0, w.length(), 1e-6);

		fire(array, 0b110, 10); // the turning pair for a tenth of a second
		sat.getState().getAngularVelocity(w, StatePacket.simUnits[StatePacket.ANGVELOCITY[0]]);
		// Expected spin is angular impulse over inertia: 0.1 × 2 × 0.08 for 0.1 s, divided by MASS
		// · SIDE² / 6, the moment of a uniform cube about a central axis.
		assertEquals(0.1 * 2 * 0.08 * 0.1 / (CubeSat.MASS * CubeSat.SIDE * CubeSat.SIDE / 6), w.z, 1e-4);
	}

	@Test
	public void thrusterForceTorqueAndNoise() {
		Thruster t = new Thruster(new Vector3d(0.1, 0.08, 0), new Vector3d(-1, 0, 0), 0.2);
		// The force is the unit direction times the magnitude: (-1, 0, 0) × 0.2.
		assertEquals(new Vector3d(-0.2, 0, 0), t.getForce());
		// The z torque is r.x·F.y − r.y·F.x = 0.1·0 − 0.08·(−0.2) = 0.016.
		assertEquals(0.016, t.getTorque().z, 1e-12);
		assertEquals(new Vector3d(0.1, 0.08, 0), t.getLocation());
		// an oblique thruster is drawn as an axis-aligned one is: its plume (the model's +y) away from its push
		for (Vector3d push : new Vector3d[] { new Vector3d(-1, 0, 0), new Vector3d(1, 0, -1) }) {
			Transform3D drawn = new Transform3D();
			new Thruster(new Vector3d(), push, 0.2).getTransform(drawn);
			Vector3d plume = new Vector3d(0, 1, 0);
			drawn.transform(plume);
			push.normalize();
			push.negate();
			assertTrue(plume + " for " + push, plume.epsilonEquals(push, 1e-9));
		}
		t.setThrustStdDev(10); // percent
		double sum = 0, sumSq = 0;
		for (int i = 0; i < 2000; i++) {
			double f = t.getNoisyForce().x;
			sum += f;
			sumSq += f * f;
		}
		double mean = sum / 2000, sd = Math.sqrt(sumSq / 2000 - mean * mean);
		// Ten percent noise on a 0.2 force gives a mean of -0.2 and a standard deviation of 0.02.
		assertEquals(-0.2, mean, 0.003);
		assertEquals(0.02, sd, 0.003);
	}

	@Test
	public void vehicleShowsHidesAndLightsWhenLive() {
		CubeSat sat = new CubeSat("sat", 0, new Transform3D(), false);
		BranchGroup bg = new BranchGroup();
		// The group is made live on a Locale, so capabilities are enforced; ALLOW_DETACH allows
		// the detach below.
		bg.setCapability(BranchGroup.ALLOW_DETACH);
		bg.addChild(sat);
		new Locale(new VirtualUniverse()).addBranchGraph(bg);

		sat.getThruster(0).fire(Thruster.PLUME_ON);
		sat.setOpaque(true);
		sat.setLEDs(false);
		sat.setVisible(false);
		bg.detach();

		// The plume keeps the 0.3 transparency it was given when fired while live.
		assertEquals(0.3f, sat.getThruster(0).plume.getShape(Cone.BODY).getAppearance()
				.getTransparencyAttributes().getTransparency(), 1e-6);
		// After setVisible(false), the face and the thruster base both use the shared taInvisible
		// attributes.
		assertEquals(J3dUtils.taInvisible, sat.faces[0].getAppearance().getTransparencyAttributes());
		assertEquals(J3dUtils.taInvisible, sat.getThruster(0).base.getAppearance().getTransparencyAttributes());
		// All 24 LEDs are disabled after setLEDs(false).
		assertEquals(24, sat.LEDs.length);
		for (LedGroup led : sat.LEDs)
			assertFalse(led.isEnabled());
		sat.setOpaque(false);
		// Compared by identity: the face gets back its own entry from faceMaterials.
		assertTrue(sat.faces[0].getAppearance().getMaterial() == sat.faceMaterials[0]);
	}
}

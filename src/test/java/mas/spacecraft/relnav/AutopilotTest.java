/*
 * Flies the example's chaser with one autopilot at a time, picked by number, and checks its final
 * position, heading or speed against the target. A test builds the example with start and may
 * change fields or the chaser's state on the event thread. It engages some autopilots through
 * press, steps the simulation with run and measures the result with relative.
 */
package mas.spacecraft.relnav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.FocusEvent;

import javax.media.j3d.Transform3D;
import javax.vecmath.Vector3d;

import mas.GuiHelper;
import mas.spacecraft.StatePacket;
import mas.utils.Units;

import org.junit.Test;

import example.CubeSatCommandPanel;
import example.RelNavExample;

/** Each autopilot flies the example's chaser, fed the states of both vehicles. */
public class AutopilotTest {

	/**
	 * The one-element arrays carry the example and the chosen autopilot out of the lambda, and the
	 * caller reads them once onEdt has returned.
	 */
	static RelNavExample start(int autopilot, StgAutopilot[] chosen) {
		RelNavExample[] ex = new RelNavExample[1];
		GuiHelper.onEdt(() -> {
			ex[0] = new RelNavExample();
			chosen[0] = ex[0].chaser.setAutopilot(autopilot);
		});
		return ex[0];
	}

	static void run(RelNavExample ex, int seconds) {
		GuiHelper.onEdt(() -> {
			// The step count is seconds times 100, so run(ex, 40) makes 4000 calls to step.
			for (int i = 0; i < seconds * 100; i++)
				ex.step();
		});
	}

	/** The chaser's position relative to the target. */
	static Vector3d relative(RelNavExample ex) {
		Vector3d a = new Vector3d(), b = new Vector3d();
		ex.target.getState().getLocalPositionStandardUnits(a);
		ex.chaser.getState().getLocalPositionStandardUnits(b);
		// b minus a: the vector from the target to the chaser.
		b.sub(a);
		return b;
	}

	static void press(StgAutopilot ap) {
		GuiHelper.onEdt(() -> {
			ap.focusGained(new FocusEvent(ap, FocusEvent.FOCUS_GAINED));
			ap.setButton.doClick();
		});
	}

	@Test
	public void holdDistanceClosesToItsRadius() {
		RelNavExample ex = start(1, new StgAutopilot[1]);
		run(ex, 40);
		assertEquals(PotentialFunctionMaker.default_params[0], relative(ex).length(), 0.02);
	}

	@Test
	public void waypointIsReachedAfterItIsSet() {
		StgAutopilot[] ap = new StgAutopilot[1];
		RelNavExample ex = start(2, ap);
		WaypointAutopilot wp = (WaypointAutopilot) ap[0];
		GuiHelper.onEdt(() -> {
			wp.ntfParams[0].setText("-1");
			wp.ntfParams[1].setText("1");
			wp.ntfParams[2].setText("0");
		});
		press(wp);
		run(ex, 60);
		Vector3d r = relative(ex);
		assertEquals(-1, r.x, 0.1);
		assertEquals(1, r.y, 0.1);
	}

	@Test
	public void dockingReachesTheDockPointWhichSetLeavesInPlace() {
		StgAutopilot[] ap = new StgAutopilot[1];
		RelNavExample ex = start(3, ap);
		Vector3d dock = ((CubeSatCommandPanel) ex.chaser.getCommandPanel()).dockPoint;
		Vector3d before = new Vector3d(dock);
		press(ap[0]);
		// dock is the panel's own vector, not a copy, so any change made by pressing set would
		// show here.
		assertEquals(before, dock);
		run(ex, 150);
		Vector3d r = relative(ex);
		r.sub(dock);
		assertTrue("from the dock point: " + r, r.length() < 0.15);
	}

	@Test
	public void pointCameraTurnsTheChaserToTheTarget() {
		StgAutopilot[] ap = new StgAutopilot[1];
		RelNavExample ex = start(4, ap);
		// the chaser starts turned away: its camera (+x) looks back and to the side
		Transform3D turned = new Transform3D();
		// A 120-degree turn about z sends body +x to about (-0.5, 0.866, 0).
		turned.rotZ(2 * Math.PI / 3);
		javax.vecmath.Quat4d q = new javax.vecmath.Quat4d();
		turned.get(q);
		GuiHelper.onEdt(() -> {
			StatePacket s = ex.chaser.getState();
			s.setQuat(q);
			ex.chaser.setState(s);
		});
		run(ex, 60);
		Vector3d look = new Vector3d(1, 0, 0);
		ex.chaser.getState().transformToLocal(look);
		Vector3d toTarget = relative(ex);
		// Negated and normalized, this is the unit direction from the chaser to the target, and a
		// dot above 0.95 keeps the camera axis within about 18 degrees of it.
		toTarget.negate();
		toTarget.normalize();
		assertTrue("camera looks along " + look, look.dot(toTarget) > 0.95);
	}

	@Test
	public void fullStopStopsTheChaser() {
		StgAutopilot[] ap = new StgAutopilot[1];
		RelNavExample ex = start(5, ap);
		GuiHelper.onEdt(() -> ex.chaser.setLocalVelocity(new Vector3d(0.2, -0.1, 0), new Units("m/s")));
		run(ex, 30);
		Vector3d v = new Vector3d();
		ex.chaser.getState().getLocalVelocity(v, new Units("m/s"));
		// Starting at about 0.224 m/s, the speed must fall below the fifth default parameter plus
		// 0.01.
		assertTrue("speed " + v.length(), v.length() < PotentialFunctionMaker.default_params[4] + 0.01);
	}
}

package example;

import javax.media.j3d.BoundingSphere;
import javax.media.j3d.Bounds;
import javax.media.j3d.Material;
import javax.media.j3d.Transform3D;
import javax.vecmath.Color3f;
import javax.vecmath.Matrix3d;
import javax.vecmath.Point3d;
import javax.vecmath.Quat4d;
import javax.vecmath.Vector3d;

import mas.spacecraft.EmptySensorControlPanel;
import mas.spacecraft.SensorControlPanel;
import mas.spacecraft.SpacecraftTransformGroup;
import mas.spacecraft.StatePacket;
import mas.spacecraft.StgEstimator;
import mas.spacecraft.Thruster;
import mas.spacecraft.relnav.StgCommandPanel;
import mas.swing.MessageWindow;

/**
 * The vehicle a program hands to the spacecraft library: a 20 cm cube of 4 kg
 * that moves in its x-y plane, like a vehicle on an air-bearing table. Six
 * thrusters: two pairs on the x faces, off the centre in y, push along x and
 * turn it about z; two push through the centre along y. Four coloured LEDs
 * sit near the corners of each face; one camera looks out of the +x face.
 */
public class CubeSat extends SpacecraftTransformGroup {

	public static final double SIDE = 0.2, MASS = 4.0, THRUST = 0.1;

	public CubeSat(String name, int vehicleID, Transform3D start, boolean withEstimator) {
		super(name, vehicleID, true, start, withEstimator);
	}

	protected SensorControlPanel buildSensorPanel() {
		return new EmptySensorControlPanel(this);
	}

	protected double buildMassModel(Matrix3d J) {
		J.setIdentity();
		// Moment of inertia of a uniform solid cube about any axis through its centre is m·s²/6,
		// the same on every axis: 4 × 0.2² / 6 ≈ 0.0267 kg·m².
		J.mul(MASS * SIDE * SIDE / 6);
		return MASS;
	}

	protected StgEstimator buildEstimator() {
		return new Estimate(this);
	}

	protected Point3d[] buildFaceCenters() {
		double h = SIDE / 2;
		// Faces come in the order +x, −x, +y, −y, +z, −z, so face i's normal is axis i/2; faceAxes
		// relies on this order.
		return new Point3d[] { new Point3d(h, 0, 0), new Point3d(-h, 0, 0), new Point3d(0, h, 0),
				new Point3d(0, -h, 0), new Point3d(0, 0, h), new Point3d(0, 0, -h) };
	}

	protected Point3d[] buildFace1Axes(Point3d[] centers) {
		return faceAxes(centers, 1);
	}

	protected Point3d[] buildFace2Axes(Point3d[] centers) {
		return faceAxes(centers, 2);
	}

	/** Half-side vectors along the two axes after the face's normal. */
	private static Point3d[] faceAxes(Point3d[] centers, int after) {
		Point3d[] axes = new Point3d[centers.length];
		for (int i = 0; i < centers.length; i++) {
			double[] a = new double[3];
			// The axis 'after' steps past the normal: face 4 (+z, axis 2) gets x for after = 1 and
			// y for after = 2.
			a[(i / 2 + after) % 3] = SIDE / 2;
			axes[i] = new Point3d(a);
		}
		return axes;
	}

	protected void buildTheRest() {
		buildLEDs();
	}

	protected Material[] buildTransparentFaceMaterials() {
		Material[] m = new Material[6];
		for (int i = 0; i < m.length; i++) {
			m[i] = new Material(new Color3f(0.3f, 0.3f, 0.6f), new Color3f(0, 0, 0),
					new Color3f(0.4f, 0.4f, 0.8f), new Color3f(1, 1, 1), 64);
		}
		return m;
	}

	protected Material[] buildOpaqueFaceMaterials() {
		return buildDefaultOpaqueFaceMaterials(6);
	}

	public Thruster[] buildThrusters() {
		// Index i here must match column i of getThrustMap. With off = 0.08, thruster 0 (−0.1,
		// 0.08) pushing +x gives torque −0.08 × 0.1 = −0.008 N·m about z, and thruster 1 gives
		// +0.008.
		double h = SIDE / 2, off = 0.08;
		Vector3d[] at = { new Vector3d(-h, off, 0), new Vector3d(-h, -off, 0), new Vector3d(h, off, 0),
				new Vector3d(h, -off, 0), new Vector3d(0, -h, 0), new Vector3d(0, h, 0) };
		Vector3d[] push = { new Vector3d(1, 0, 0), new Vector3d(1, 0, 0), new Vector3d(-1, 0, 0),
				new Vector3d(-1, 0, 0), new Vector3d(0, 1, 0), new Vector3d(0, -1, 0) };
		return buildThrusters(at, push, new double[] { THRUST, THRUST, THRUST, THRUST, THRUST, THRUST });
	}

	public Quat4d[] defaultPOVsetup() {
		// A −90° turn about y takes Java3D's view direction −z onto +x, so the camera looks out of
		// the face it sits on.
		return new Quat4d[] { new Quat4d(0, -Math.sqrt(0.5), 0, Math.sqrt(0.5)) };
	}

	public Vector3d[] defaultCameraLocationSetup() {
		return new Vector3d[] { new Vector3d(SIDE / 2, 0, 0) };
	}

	public boolean detectCollide(StatePacket s, Bounds otherSurface) {
		Vector3d at = new Vector3d();
		s.getLocalPositionStandardUnits(at);
		// The radius is half the cube's diagonal, ≈ 0.173 m, so the sphere holds the cube in any
		// attitude.
		return new BoundingSphere(new Point3d(at), SIDE * Math.sqrt(3) / 2).intersect(otherSurface);
	}

	/** Thrusters fired for each cardinal direction: pairs whose turning cancels
	 * push along x, pairs whose push cancels turn about z. */
	public int[] getThrustMap(int mapType) {
		switch (mapType) {
		// Thrusters 0 and 1 push +x with torques ±0.008 that cancel; ROT_Z_POS fires 1 and 2,
		// whose forces cancel and whose torques add to +0.016 N·m.
		case X_POS: return new int[] { 1, 1, 0, 0, 0, 0 };
		case X_NEG: return new int[] { 0, 0, 1, 1, 0, 0 };
		case Y_POS: return new int[] { 0, 0, 0, 0, 1, 0 };
		case Y_NEG: return new int[] { 0, 0, 0, 0, 0, 1 };
		case ROT_Z_POS: return new int[] { 0, 1, 1, 0, 0, 0 };
		case ROT_Z_NEG: return new int[] { 1, 0, 0, 1, 0, 0 };
		// An unknown map type fires nothing.
		default: return new int[6];
		}
	}

	/** Moves one step and shows the thrusters that fired in it (the state it ends in has none). */
	protected void propagateOneTimeStep() {
		// Valve states are read before setState replaces sp, because the state the step ends in
		// has none.
		int[] fired = sp.getValveStates(new int[getNumThrusters()]);
		setState(propEngine.propagateOnce(sp, thruster3D, commandList, Jtotal, invJt, mass, 6000 * rpm));
		displayThrusterFire(fired);
	}

	protected StgCommandPanel initCommandPanel(MessageWindow mw, boolean activeSocket, int numVehicles) {
		return new CubeSatCommandPanel(mw, activeSocket, this, numVehicles);
	}

	/** The estimate of a CubeSat, propagated as the vehicle is. */
	public static class Estimate extends StgEstimator {
		public Estimate(CubeSat real) {
			super(real);
		}

		protected void buildTheRest() {
		}

		protected void propagateOneTimeStep() {
			setState(propEngine.propagateOnce(sp, thruster3D, commandList, Jtotal, invJt, mass, 6000 * rpm));
		}
	}
}

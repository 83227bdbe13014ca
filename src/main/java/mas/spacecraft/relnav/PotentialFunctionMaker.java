package mas.spacecraft.relnav;

import java.text.DecimalFormat;
import java.util.Arrays;

import javax.vecmath.Vector3d;

import mas.spacecraft.SpacecraftTransformGroup;
import mas.swing.NumberTextField;
import mas.utils.Units;
import mas.utils.Utils;

/**
 * Builds potential-function costs and control gains. Every method writes shared scratch vectors
 * and the stored terms Lo, L_qo, L_mo, L_io and Q4Eo, so one instance must not be used from two
 * threads at once. Index 0 of R_rel and V_rel is the target; neighbors follow from index 1.
 */
public class PotentialFunctionMaker{

// Temporary Variables
	private Vector3d temp; // temporary variable
	private Vector3d Rtemp; // temporary variable
	private Vector3d Rtemp2; // temporary variable
	private Vector3d Vd; // Holder for desired velocity
	private Vector3d R_hat; // Holder for unit vector towards the target
	private Vector3d VdTemp1, VdTemp2; // more temp variables
	private Vector3d VdTempA, VdTempB, VdTempC; // more temp variables
	// Current values of potential function and its terms.
	private double Lo; // total potential
	private double L_qo; // inspection potential
	private double L_io; // inter-vehicle potential
	private double L_mo; // separation potential
	private double Q4Eo; // angle between look vector and target direction

	// Static Variable
	public final static Vector3d look = new Vector3d(0.0d, 0.0d, -1.0d); // Direction of the camera vector

	/* default parameters for the PFM */
	public static double[] default_params = {
		1.3d,   // Desired Radius from target
		0.1d,   // max inspection speed
		0.25d,  // max roll speed
		1.5d,   // desired separation distance between SC
		0.05d,   // maximum speed to approach target (radial component)
		0.1d,   // maximum speed to approach target (circulation component)
		1.3d,     // radius at which docking occurs
		0.03d,   // radial speed at docking
		0.1d,      // position trigger error reached (docking start)
		0.7d,    // angular trigger error reached (docking start)
		1.3d,	// x position of desired waypoint
		0.0d,   // y position of desired waypoint
		0.08d      // z position of desired waypoint
	};

	public static String[] paramNames = {
		"Desired Radius",
		"Max Speed",
		"Max Roll",
		"Desired Intervehicle Radius",
		"Radial Transit Speed",
		"Tangential Transit Speed",
		"Transit Radius",
		"Docking Speed",
		"Position Trigger Error",
		"Angle Trigger Error",
		"Waypoint X",
		"Waypoint Y",
		"Waypoint Z"
	};

	/**
	 * PARAM_ indexes follow the order of default_params, paramNames and paramUnits.
	 */
	public static final int PARAM_DESIRED_RADIUS=0;
	public static final int PARAM_INSPECTIONSPEED=1;
	public static final int PARAM_ROLLSPEED=2;
	public static final int PARAM_INTERVRADIUS=3;
	public static final int PARAM_RADIALSPEED=4;
	public static final int PARAM_TANGENTSPEED=5;
	public static final int PARAM_TRANSITRADIUS=6;
	public static final int PARAM_DOCKINGSPEED=7;
	public static final int PARAM_TRIGGERDISTANCE=8;
	public static final int PARAM_TRIGGERANGLE=9;
	public static final int PARAM_WAYPOINT_X=10;
	public static final int PARAM_WAYPOINT_Y=11;
	public static final int PARAM_WAYPOINT_Z=12;



	public static Units[] paramUnits = {
		new Units("m"),
		new Units("m/s"),
		new Units("rad/s"),
		new Units("m"),
		new Units("m/s"),
		new Units("m/s"),
		new Units("m"),
		new Units("m/s"),
		new Units("m"),
		new Units("rad"),
		new Units("m"),
		new Units("m"),
		new Units("m")
	};

	// Used for when the control gains need to be modified. They
	// modify the resulting V and W values as part of the nullspace.
	public static String[] gainNames = {
		"Position Gain",
		"Intervehicle Gain",
		"Rotation Gain (Inspection)",
		"Inspection Sigma",
		"Rotation Gain (Waypoints)",
		"Waypoint Sigma",
		"Rotation Gain (Docking)",
		"Docking Sigma",
		"Rotation Gain (Only)"
	};

	/**
	 * GAIN_ indexes follow the order of gainNames, default_gains and gainDf.
	 */
	public static final int GAIN_POS_SEPARATION              = 0;
	public static final int GAIN_INTERV_SEPARATION              = 1;
	public static final int GAIN_ROT_SEPARATION              = 2;
	public static final int GAIN_SIGMA_SEPARATION              = 3;
	public static final int GAIN_ROT_WAYPT               = 4;
	public static final int GAIN_SIGMA_WAYPT             = 5;
	public static final int GAIN_ROT_DOCKING        = 6;
	public static final int GAIN_SIGMA_DOCKING              = 7;
	public static final int GAIN_ROT_ONLY                               = 8;

	public static final int ONLY_ROTATION_IMPULSES = 0;
	public static final int ALL_IMPULSES = 1;

	/* default gains for the PFM */
	public static double[] default_gains = {
		1.0d,
		0.1d,
		0.1076d,
		0.00000085372d,
		0.1076d,
		0.00000085372d,
		0.1076d,
		0.00000085372d,
		0.0005d
	};

	/**
	 * Own copy, so changing gains leaves default_gains untouched.
	 */
	protected double[] controlGains = default_gains.clone();

	public static DecimalFormat[] gainDf = {
		NumberTextField.defaultDf,
		NumberTextField.defaultDf,
		NumberTextField.defaultDf,
		new DecimalFormat("0.###E0"),
		NumberTextField.defaultDf,
		new DecimalFormat("0.###E0"),
		NumberTextField.defaultDf,
		new DecimalFormat("0.###E0"),
		new DecimalFormat("0.###E0")
	};

        // Table of impulses, plus map back to the corresponding valves
        protected Vector3d[] rotationImpulseMatrix;
        protected Vector3d[] velocityImpulseMatrix;
        protected int[][] valveMap;

        public PotentialFunctionMaker(Vector3d[] rotationImpulse, Vector3d[] velocityImpulse, int[][] vM) {
            // Must run first; every potential method writes into these vectors.
            initVariables();
            setImpulseMatrices( rotationImpulse, velocityImpulse, vM );
        }

	protected void initVariables() {
		temp = new Vector3d();
		Rtemp = new Vector3d();
		Rtemp2 = new Vector3d();
		Vd = new Vector3d();
		VdTemp1 = new Vector3d();
		VdTemp2 = new Vector3d();
		VdTempA = new Vector3d();
		VdTempB = new Vector3d();
		VdTempC = new Vector3d();
		R_hat = new Vector3d();
		Lo = 0.0d;
		L_io = 0.0d;
		L_qo = 0.0d;
		L_mo = 0.0d;
		Q4Eo = 0.0d;
	}

	public double separationPotential(
		Vector3d omegaActual,
		Vector3d lookVector,
		Vector3d[] R_rel,
		Vector3d[] V_rel,
		double t,
		double k_mother,
		double k_attitude,
		double k_intervehicle,
		double desiredRadius,
		double desiredSpeed,
		double desiredAngvelocity,
		double desiredIntervehicleRadius) {
		//computes potential function value

		// Potential of separation between follower and mother
		separationVelocity(R_rel[0], desiredRadius, desiredSpeed, VdTemp1);
		temp.set(VdTemp1);
		temp.sub(V_rel[0]);
		L_mo = temp.lengthSquared();

		// Potential of camera violations
		cameraPointingAngVelocity(omegaActual, lookVector, R_rel[0], desiredAngvelocity, VdTemp2);
		temp.set(omegaActual);
		temp.sub(VdTemp2);
		L_qo = temp.lengthSquared();

		// Total potential function
		Lo = (k_mother * k_mother * L_mo) + (k_attitude * k_attitude * L_qo) + (k_intervehicle * k_intervehicle * intervehiclePotentialJSN(R_rel, V_rel, desiredIntervehicleRadius));

		return Lo;

	}

	// Potential here only involves whether the camera is pointed at the target
	public double pointingPotential(
		Vector3d omegaActual,
		Vector3d lookVector,
		Vector3d R_target,
		double desiredAngvelocity) {

		cameraPointingAngVelocity(omegaActual, lookVector, R_target, desiredAngvelocity, VdTemp2);
		temp.set(omegaActual);
		temp.sub(VdTemp2);
		L_qo = temp.lengthSquared();
		// Only L_qo, Lo and Q4Eo change; the other stored terms keep their previous values.
		Lo = L_qo;

		return Lo;
	}

	// Penalizes any remaining linear velocity
	public double fullStopPotential(
		Vector3d omegaActual,
		Vector3d velocityActual,
		double angVelThreshold,
		double velThreshold,
		double k_q) {

		// Only L_mo and Lo change.
		L_mo = velocityActual.lengthSquared();
		Lo = L_mo;

		return Lo;
	}

	/**
	Docking potential: velocity error to the docking velocity, camera pointing error and inter-vehicle term
	@param R_dock is the loacation of the docking point with respect to the target center
	@param desiredSepRadius is the radius that will be used for initial positioning before aroaching the target
	@param maxSepSpeed L_magnitude of speed of initial position change
	@param maxApproachSpeed is the magnitude of initial speed towards the docking point before circumglideing
	@param maxCircSpeed is the maximum tangential speed during circumglideing
	 */
	public double dockingPotential(
		Vector3d R_dock,
		Vector3d omegaActual,
		Vector3d lookVector,
		Vector3d[] R_rel,
		Vector3d[] V_rel,
		double k_dock,
		double k_attitude,
		double k_intervehicle,
		double desiredSepRadius,
		double maxSepSpeed,
		double maxCircSpeed,
		double maxApproachSpeed,
		double desiredAngvelocity,
		double desiredIntervehicleSeparation) {

		// Potential of camera violations
		cameraPointingAngVelocity(omegaActual, lookVector, R_rel[0], desiredAngvelocity, VdTemp1);
		temp.set(omegaActual);
		temp.sub(VdTemp1);
		L_qo = temp.lengthSquared();

		// lambdaApp of 3 makes the approach term fade quickly as phi grows; lambdaSep of 0.1 makes
		// the separation term grow slowly.
		double lambdaSep = 0.1;
		double lambdaApp = 3.0;
		// Runs after L_qo is taken because it rewrites temp and Rtemp.
		dockingVelocity(R_dock, R_rel[0], desiredSepRadius, maxSepSpeed, lambdaSep,
						maxCircSpeed, maxApproachSpeed, lambdaApp, VdTemp2);

		temp.set(V_rel[0]);
		temp.sub(VdTemp2);
		L_mo = temp.lengthSquared();

		// Total potential function
		Lo = (k_dock * k_dock * L_mo) + (k_attitude * k_attitude * L_qo) + (k_intervehicle * k_intervehicle * intervehiclePotential(R_rel, V_rel, desiredIntervehicleSeparation));

		return Lo;
	}

	/**
	@param R_rel_target is the positive vector from follower center to target center
	@param desiredRadius is the radius that will be used for initial positioning before aroaching the target
	@param maxSpeed L_magnitude of speed of initial position change
	The resulting speed never exceeds maxSpeed
	 */
	public Vector3d separationVelocity(Vector3d R_rel_target, double desiredRadius, double maxSpeed, Vector3d Vd) {
		// Positive inside desiredRadius, negative outside.
		double distanceError = (desiredRadius - R_rel_target.length());
		// Zero at desiredRadius and approaching maxSpeed as the error grows. Example: radius 1.3
		// at distance 0.3 gives 0.1 * 5 * 1.0 / (1.3 + 5.0) ≈ 0.079.
		double vMag = (maxSpeed * 5.0d * distanceError / (desiredRadius + 5.0d * Math.abs(distanceError)));
		Vd.set(R_rel_target);
		Vd.normalize();
		Vd.scale(vMag);
		return Vd;
	}

	/**
	This function is used for both the error and the pointing of the landmark camera
	@param targetVector direction towards the target
	 */
	public Vector3d cameraPointingAngVelocity(
		Vector3d omegaActual,
		Vector3d lookVector,
		Vector3d targetVector,
		double maxRotSpeed,
		Vector3d omegaDesire) {

		R_hat.set(targetVector);
		R_hat.normalize();
		// Angle between lookVector and the target direction, 0 to pi.
		double theta = Math.acos(R_hat.dot(lookVector) / lookVector.length());
		omegaDesire.cross(lookVector, R_hat);

		// asin returns only 0 to pi/2, so Q4Eo equals theta up to 90 degrees and folds back beyond
		// it; a theta of 120 degrees reports 60.
		Q4Eo = Math.asin(omegaDesire.length() / R_hat.length() / lookVector.length());

		// When look and target are parallel or opposite, the cross product is zero and the
		// demanded rate stays zero, even when pointing directly away.
		if (omegaDesire.length() > 0.0d) omegaDesire.normalize();

		// Rate grows as sin(theta/2): zero when aligned, half of maxRotSpeed at 60 degrees, all of
		// it at pi.
		omegaDesire.scale(maxRotSpeed * Math.sin(theta / 2.0d));

		return omegaDesire;
	}

	/**
	@param desiredRadius is the distance between leaders that is allowed before inter-vehicle potential is activated
	 */
	public double intervehiclePotential(Vector3d[] R_rel, Vector3d[] V_rel, double desiredRadius) {
		L_io = 0.0d;
		for (int i = 1; i < R_rel.length; i++) //iterate thru Rs
		{
			// Only neighbors at or inside desiredRadius contribute; index 0, the target, is
			// skipped.
			if (!(R_rel[i].length() > desiredRadius)) {
				Rtemp.set(R_rel[i]);
				// Inside desiredRadius the factor is negative, so Rtemp points against R_rel[i]
				// with length desiredRadius minus the distance.
				Rtemp.scale(1.0d - desiredRadius / R_rel[i].length());
				Vd.set(Rtemp);
				// The desired velocity is a unit vector along R_rel[i], whatever the radius.
				Vd.scale(-1.0 / Rtemp.length());
				temp.set(V_rel[i]);
				temp.sub(Vd);
				L_io += temp.lengthSquared();
			}
		} //iterate thru Vs
		return L_io;
	}

	public double intervehiclePotentialJSN(Vector3d[] R_rel, Vector3d[] V_rel, double desiredSpeed) {
		//Intervehicle separation cost function/constraint
		//desiredSpeed is not used

		L_io = 0.0d; //sum of inv dists^2

		// t_min is the time of closest approach on a straight path, clamped to 0-10 s; separating
		// pairs get 0, so the current distance is used. The 1e-5 keeps a zero relative velocity
		// from dividing by zero.
		for (int n = 1; n < R_rel.length; n++) { //iterate through all pairwise R_rel's

			//Time of closest approach, limited to between 0 and 10 seconds from now
			double t_min = Math.min(10, Math.max(0, -R_rel[n].dot(V_rel[n]) / (V_rel[n].lengthSquared() + 0.00001d)));

			//Distance squared at closest approach
			// Note, evaluating at t_min seconds from now.
			temp.set(V_rel[n]);
			temp.scale(t_min);
			temp.add(R_rel[n]);
			// Inverse square of the closest-approach distance; the 1e-10 caps a collision course
			// near 1e10. Example: R=(2,0,0), V=(0,1,0) gives t_min 0 and adds 0.25.
			L_io += 1.0d / (temp.lengthSquared() + 0.0000000001d);

		} //end of iterating through R_rel's

		return L_io;
	}

	public Vector3d dockingVelocity(
		Vector3d R_dock,
		Vector3d R,
		double desiredSepRadius,
		double maxSepSpeed,
		double lambdaSep,
		double maxCircSpeed,
		double maxApproachSpeed,
		double lambdaApp,
		Vector3d Vd) {

		Rtemp.set(R);
		Rtemp.sub(R_dock);
		temp.set(R_dock);
		// phi, 0 to pi, is the angle between R_dock and the offset from the docking point; it
		// blends the three terms below.
		double phi = temp.angle(Rtemp);
		approachVelocity(Rtemp, maxApproachSpeed, lambdaApp, phi, VdTempA);
		dockseparationVelocity(R, desiredSepRadius, maxSepSpeed, lambdaSep, phi, VdTempB);
		circulationVelocity(R, R_dock, maxCircSpeed, phi, VdTempC);
		// At phi 0 only the approach term is present. At phi pi, with the lambdas from
		// dockingPotential, approach is scaled by e^-3pi ≈ 8e-5, separation by about 0.27, and
		// circulation reaches full maxCircSpeed.
		Vd.set(VdTempA);
		Vd.add(VdTempB);
		Vd.add(VdTempC);

		return Vd;
	}

	public Vector3d approachVelocity(Vector3d dockPositionError, double approachSpeed, double lambdaApp, double phi,
		Vector3d Vd) {

		Vd.set(dockPositionError);
		Vd.normalize();
		Vd.scale(-approachSpeed * Math.exp(-lambdaApp * phi));
		return Vd;
	}

	public Vector3d dockseparationVelocity(Vector3d R_rel_target, double desiredRadius, double maxSepSpeed, double lambdaSep, double phi,
		Vector3d Vd) {

		separationVelocity(R_rel_target, desiredRadius, maxSepSpeed, Vd);
		Vd.scale(1.0 - Math.exp(-lambdaSep * phi));
		return Vd;
	}

	public Vector3d circulationVelocity(Vector3d R, Vector3d Rdesire, double circSpeed, double phi,
		Vector3d Vd) {
		Vd.cross(R, Rdesire);
		// Perpendicular to R in the plane of R and Rdesire, giving a tangential direction.
		Vd.cross(Vd, R);
		Vd.normalize();
		// Factor is 0 at phi 0, 2/3 at pi/2 and 1 at pi.
		Vd.scale(2.0 * circSpeed * phi / (Math.PI + phi));
		return Vd;
	}

	/**
	@param R_desired is the desired position of the follower's center with respect to the target center
	 */
	public double waypointPotential(
		Vector3d R_desired,
		Vector3d omegaActual,
		Vector3d lookVector,
		Vector3d[] R_rel,
		Vector3d[] V_rel,
		double k_waypoint,
		double k_attitude,
		double k_intervehicle,
		double maxSepSpeed,
		double maxCircSpeed,
		double maxAngVel,
		double magInterVel) {

		Rtemp2.set(R_desired);
		// Negated to share the sign convention of R_rel[0], which waypointVelocity compares with
		// it by angle.
		Rtemp2.scale(-1.0d);

		// Potential of camera violations
		cameraPointingAngVelocity(omegaActual, lookVector, R_rel[0], maxAngVel, VdTemp1);

		temp.set(omegaActual);
		temp.sub(VdTemp1);

		L_qo = temp.lengthSquared();

		// Potential of separation between follower and mother
		waypointVelocity(Rtemp2, R_rel[0], maxSepSpeed, maxCircSpeed, VdTemp2);
		temp.set(V_rel[0]);
		temp.sub(VdTemp2);
		L_mo = temp.lengthSquared();

		// Total potential function
		Lo = (k_waypoint * k_waypoint * L_mo) + (k_attitude * k_attitude * L_qo) + (k_intervehicle * k_intervehicle * intervehiclePotential(R_rel, V_rel, magInterVel));

		return Lo;

	}

	/**
	@param R_desired is the desired position of the follower's center with respect to the target center
	 */
	public Vector3d waypointVelocity(
		Vector3d R_desired,
		Vector3d R,
		double maxSepSpeed,
		double maxCircSpeed,
		Vector3d Vd) {

		double phi = R_desired.angle(R);
		separationVelocity(R, R_desired.length(), maxSepSpeed, VdTempB);
		circulationVelocity(R, R_desired, maxCircSpeed, phi, VdTempC);
		Vd.set(VdTempB);
		Vd.add(VdTempC);
		return Vd;
	}

	/**
	 * Order is Lo, L_qo, L_mo, L_io, Q4Eo. paramVector needs at least five slots and receives the
	 * values left by the most recent potential call.
	 */
	public double[] getCurrentValues(double[] paramVector) {
		paramVector[0] = Lo;
		paramVector[1] = L_qo;
		paramVector[2] = L_mo;
		paramVector[3] = L_io;
		paramVector[4] = Q4Eo;
		return paramVector;
	}

	/**
	Same terms as separationPotential, but the gains are not squared
	 */
	public double sparseArrayPotential(
		Vector3d omegaActual,
		Vector3d lookVector,
		Vector3d[] R_rel,
		Vector3d[] V_rel,
		double t,
		double k_mother,
		double k_attitude,
		double k_intervehicle,
		double desiredRadius,
		double desiredSpeed,
		double desiredAngvelocity,
		double desiredIntervehicleRadius) {
		//computes potential function value

		// Potential of separation between follower and mother
		separationVelocity(R_rel[0], desiredRadius, desiredSpeed, VdTemp1);
		temp.set(VdTemp1);
		temp.sub(V_rel[0]);
		L_mo = temp.lengthSquared();

		// Potential of camera violations
		cameraPointingAngVelocity(omegaActual, lookVector, R_rel[0], desiredAngvelocity, VdTemp2);
		temp.set(omegaActual);
		temp.sub(VdTemp2);
		L_qo = temp.lengthSquared();

		// Total potential function
		Lo = (k_mother * L_mo) + (k_attitude * L_qo) + (k_intervehicle * intervehiclePotentialJSN(R_rel, V_rel, desiredIntervehicleRadius));

		return Lo;

	}

	/**
	 Intervehicle potential summed over the neighbors closer than desiredRadius.
	 */
	public double sparseArrayIntervehiclePotential(Vector3d[] R_rel, Vector3d[] V_rel, double desiredRadius) {
		//Zero the intervehicle potential
		L_io = 0.0d;

		Vd.set(R_rel[0]);
		Vd.scale(-1);

		for (int i = 1; i < R_rel.length; i++) //iterate thru Rs
		{
			if (!(R_rel[i].length() > desiredRadius)) {
				Rtemp.set(R_rel[i]);
				Rtemp.scale(1.0d - desiredRadius / R_rel[i].length());
				Vd.set(Rtemp);
				Vd.scale(-1.0 / Rtemp.length());
				temp.set(V_rel[i]);
				temp.sub(Vd);
				L_io += temp.lengthSquared();
			}
		} //iterate thru Vs

		return L_io;
	}

	public double[] initGains(
		double Tsample,
		double maxRadialSpeed,
		double triggerDistance,
		double desiredSeparation,
		double maxAngVel,
		double triggerAngle) {

		// Sets all gains to default values
		for (int i = 0; i < controlGains.length; i++) {
			// Gains not assigned below come from default_gains, so edits to that public array
			// change every later reset.
			controlGains[i] = default_gains[i];
		}

		// Same formula as separationVelocity with the distance error set to triggerDistance,
		// giving the speed commanded at the trigger. Example: 0.1 m/s, 0.1 m and 1.3 m give 0.05 /
		// 1.8 ≈ 0.0278 m/s.
		double sigmaStar = (maxRadialSpeed * 5.0d * triggerDistance / (desiredSeparation + 5.0d * triggerDistance));
		// Chosen so that k2 * maxAngVel * sin(triggerAngle/2), the weighted pointing rate at the
		// trigger angle, equals sigmaStar. Example: 0.0278 / 0.25 / sin(0.35) ≈ 0.324.
		double k2 = sigmaStar / maxAngVel / Math.sin(triggerAngle / 2.0d);
		double[] alphaVals = computeAlpha(
			velocityImpulseMatrix,
			rotationImpulseMatrix,
			k2);
		double alpha = alphaVals[0];
		// Index of the worst-case impulse; both matrices need at least one entry or the lookup
		// below fails.
		int M = (int) alphaVals[1];
		controlGains[GAIN_POS_SEPARATION] = 1.0;
		controlGains[GAIN_ROT_SEPARATION] = k2;
		controlGains[GAIN_INTERV_SEPARATION] = 1.0;
		// Squared length of that impulse over one sample, with rotation weighted by k2 as in
		// computeAlpha.
		double T_mag_squared = Tsample * Tsample * (
			velocityImpulseMatrix[M].lengthSquared()
			+ k2 * k2
			* rotationImpulseMatrix[M].lengthSquared());

		controlGains[GAIN_SIGMA_SEPARATION] = 2.0d * alpha * sigmaStar * Math.sqrt(T_mag_squared) - T_mag_squared;

		System.out.println("k2=" + k2 + ", alpha = " + alpha + ", sigmaStar = " + sigmaStar);
		System.out.println("k_sigma_sep=" + controlGains[GAIN_SIGMA_SEPARATION]);


		System.out.println("PFM688: " + Utils.arrayToStringBuffer( controlGains ));
		return controlGains;
	}

        public double[] setGains( double gain_rot, double sigmaSep ) {

            for (int i = 0; i < controlGains.length; i++) {
                    controlGains[i] = default_gains[i];
            }

	controlGains[GAIN_POS_SEPARATION] = 1.0;
	controlGains[GAIN_ROT_SEPARATION] = gain_rot;
	controlGains[GAIN_INTERV_SEPARATION] = 1.0;
	controlGains[GAIN_SIGMA_SEPARATION] = sigmaSep;


	System.out.println("PFM704: " + Utils.arrayToStringBuffer( controlGains ));
            return controlGains;
        }

    /**
     * Finds the worst-case error direction for this impulse set. Each impulse is scaled to unit
     * length in the combined space (velocity, k2 times rotation), so every impulse needs a nonzero
     * combined length. Returns {alpha, index of the impulse chosen for that direction}, the index
     * stored as a double.
     */
    protected static double[] computeAlpha(
        Vector3d[] velocityImpulseMatrix,
        Vector3d[] rotationImpulseMatrix,
        double k2) {

        Vector3d errorVecV = new Vector3d();
        Vector3d errorVecVbase = new Vector3d();
        Vector3d errorVecW = new Vector3d();

        // Normalize Impulse Matrix and separate velocity and
        // rotation vectors
        int numT = velocityImpulseMatrix.length;
        Vector3d[] ThatV = new Vector3d[numT];
        Vector3d[] ThatW = new Vector3d[numT];
        double Tmag;
        for (int i = 0; i < numT; i++) {
            Tmag = Math.sqrt(velocityImpulseMatrix[i].lengthSquared()
                             + k2 * k2 *
                             rotationImpulseMatrix[i].lengthSquared());
            ThatV[i] = new Vector3d(velocityImpulseMatrix[i]);
            ThatV[i].scale(1.0 / Tmag);
            ThatW[i] = new Vector3d(rotationImpulseMatrix[i]);
            ThatW[i].scale(k2 / Tmag);
        }

        // First Guess for alpha and the impulse index.  Alpha only goes up.
        int numSteps = 40;
        // Starts below -1, the least a dot product of unit vectors can be, so the first direction
        // tested always replaces it.
        double[] alphaBest = {-2, -1};


        Vector3d zero = new Vector3d(0, 0, 0);

        // Scans a 40 by 40 latitude-longitude grid for the velocity error and, for each point, a
        // 40 by 40 grid for the rotation error, so newAlpha runs about 5.1 million times and cost
        // grows with the impulse count. Latitude runs from -pi/2 up to pi/2 - pi/40.
        for (int ii = 0; ii < numSteps; ii++) {
            double phi = Math.PI * (-.5d + (double) ii / numSteps);
            for (int jj = 0; jj < numSteps; jj++) {
                double theta = 2 * Math.PI * jj / numSteps;
                errorVecVbase.set(Math.cos(phi) * Math.cos(theta),
                                  Math.cos(phi) * Math.sin(theta),
                                  Math.sin(phi));
                alphaBest = newAlpha(ThatV, ThatW, errorVecVbase, zero,
                                     alphaBest);
                for (int ii2 = 0; ii2 < numSteps; ii2++) {
                    double phi2 = Math.PI * (-.5d + (double) ii2 / numSteps);
                    for (int jj2 = 0; jj2 < numSteps; jj2++) {
                        errorVecV.set(errorVecVbase);
                        double theta2 = 2 * Math.PI * jj2 / numSteps;
                        errorVecW.set(Math.cos(phi2) * Math.cos(theta2),
                                      Math.cos(phi2) * Math.sin(theta2),
                                      Math.sin(phi2));
                        // Both parts are unit vectors here, so totalError is always sqrt(2) and
                        // each part ends at length about 0.707.
                        double totalError = Math.sqrt(
                            errorVecV.lengthSquared()
                            + errorVecW.lengthSquared());
                        errorVecV.scale(1 / totalError);
                        errorVecW.scale(1 / totalError);
                        alphaBest = newAlpha(ThatV, ThatW, errorVecV, errorVecW,
                            alphaBest);
                        alphaBest = newAlpha(ThatV, ThatW, zero, errorVecW,
                                             alphaBest);
                    }
                }
            }
        }

        // This is negative because want to make sure is smaller than
        // the subtracted normal in the Q matrix
        alphaBest[0] = -alphaBest[0];

        // After negation, alpha is how strongly the best impulse is guaranteed to oppose any
        // tested error direction.
        return alphaBest;
    }

    private static double[] newAlpha(Vector3d[] ThatV, Vector3d[] ThatW,
                                     Vector3d errorVecV,
                                     Vector3d errorVecW, double[] alphaBest) {
        // Starts above 1, the most such a dot product can be, so with at least one impulse some
        // index is always chosen.
        double alphaM = 2;
        double alphaNew;
        int iM = 0;

        // For one error direction, picks the impulse most opposed to it (lowest dot); the caller
        // keeps the largest of these minima.
        for (int i = 0; i < ThatV.length; i++) {
            alphaNew = ThatV[i].dot(errorVecV) + ThatW[i].dot(errorVecW);
            if (alphaNew < alphaM) {
                iM = i;
                alphaM = alphaNew;
            }
        }

        // keep the impulse of the worst-case error direction found so far
        if (alphaM > alphaBest[0]) {
            alphaBest[0] = alphaM;
            alphaBest[1] = iM;
        }

        return alphaBest;
    }

	// Retrieve the Gain(s) in the list
	public double[] getControlGains(int[] gainList) {
		double[] cg = new double[gainList.length];
		for (int i = 0; i < cg.length; i++) {
			// gainList entries must be GAIN_ constants, 0 to 8.
			cg[i] = controlGains[gainList[i]];
		}
		return cg;
	}

        /**
         * Copies every vector and valve row. The loop runs over rotationImpulse, so
         * velocityImpulse and vM need at least that many entries.
         */
        public void setImpulseMatrices( Vector3d[] rotationImpulse, Vector3d[] velocityImpulse, int[][] vM ) {
            rotationImpulseMatrix = new Vector3d[ rotationImpulse.length ];
            velocityImpulseMatrix = new Vector3d[ velocityImpulse.length ];
            valveMap = new int[vM.length][];
            for (int i=0; i<rotationImpulse.length; i++) {
                rotationImpulseMatrix[i] = new Vector3d(rotationImpulse[i]);
                velocityImpulseMatrix[i] = new Vector3d(velocityImpulse[i]);
                valveMap[i] = new int[ vM[i].length ];
                for( int j=0; j<vM[i].length; j++ ) {
                    valveMap[i][j] = vM[i][j];
                }
            }
        }

        public void setImpulseMatrices( SpacecraftTransformGroup stg, int type ) {
            // Any other type value leaves the matrices as they were.
            if( type == ONLY_ROTATION_IMPULSES ) {
                int all = stg.getRotationImpulseMatrix().length;
                Vector3d[] temp1 = new Vector3d[all];
                Vector3d[] temp2 = new Vector3d[all];
                int[][] temp3 = new int[all][];
                double[] temp4 = new double[all];
                // The arrays are sized for every impulse; n says how many were filled, and copyOf
                // trims to that count.
                int n = stg.getRotation_OnlyImpulseMatrix( temp1, temp2, temp3, temp4 );
                setImpulseMatrices( Arrays.copyOf(temp1, n), Arrays.copyOf(temp2, n), Arrays.copyOf(temp3, n) );
            } else if (type == ALL_IMPULSES ) {
		setImpulseMatrices(
                            stg.getRotationImpulseMatrix(),
                            stg.getVelocityImpulseMatrix(),
                            stg.getValveMap() );
            }
        }

}

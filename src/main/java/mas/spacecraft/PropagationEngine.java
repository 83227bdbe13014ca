package mas.spacecraft;

import javax.vecmath.Matrix3d;
import javax.vecmath.Quat4d;
import javax.vecmath.Vector3d;

import mas.j3d.utils.J3dUtils;
import mas.utils.Utils;

/** This class handles all the math for propagating a model spacecraft.

    @see StatePacket
*/
 
public class PropagationEngine {

	/** Creates an engine for a circular orbit with the given orbital angular velocity.
	 
	 @param omega The orbital angular velocity.
	*/
	public PropagationEngine(double omega) {
		orbitAngularVelocity = omega;
	}
	
	// Constants
	public double orbitAngularVelocity;

	// The rate at which propellant is consumed.
	private double propRate = 0.0;
	
	// For precomputed thruster command torques in body coordinates.
	private Vector3d torqueFromThrusters = new Vector3d(0.0, 0.0, 0.0);

	// Total of all dynamic torques.
	private Vector3d allDynamicTorques = new Vector3d();
	
	// For thrust acceleration, in local coordinates.
	private Vector3d thrustAccelInLocal = new Vector3d();

	// The new state, its time derivative and the prior state.
	private double[] x = new double[37];
	private double[] xdot = new double[x.length];
	private double[] x0 = new double[x.length];
	
	// Propagated attitude quaternion.
	private Quat4d q1 = new Quat4d();

	// The spacecraft's angular velocity.
	private Vector3d I_w_B = new Vector3d();

	// The spacecraft's angular acceleration
	private Vector3d I_wBdot = new Vector3d();

	private Vector3d disturb = new Vector3d(0,0,0);

	private double dT;

	private Vector3d temp8 = new Vector3d();
	private Vector3d temp9 = new Vector3d();

	private Vector3d r0dot = new Vector3d(); // initial velocity in local
	private Vector3d r0 = new Vector3d(); // initial position in local
	private Vector3d r1dot = new Vector3d(); // propagated velocity in local
	private Vector3d r1 = new Vector3d(); // propagated position in local

	private Vector3d magTorque = new Vector3d();
	private Vector3d magT1 = new Vector3d();
	private Vector3d magT2 = new Vector3d();

	/**
	 * Advances spIn by one time step of dT and returns the same packet, changed in place. The
	 * commandList argument is overwritten with the packet's valve states, so the caller's array is
	 * filled too.
	 */
	public StatePacket propagateOnce(StatePacket spIn, Thruster thruster3D[], int[] commandList, Matrix3d Jspacecraft, Matrix3d invJt, double mass, double wheelSaturate) {

			dT = spIn.getTimeStepStandardUnits();

		spIn.getAngularVelocity(I_w_B, StatePacket.simUnits[StatePacket.ANGVELOCITY[0]]);
		x0 = spIn.getFullState(spIn.simUnits);
		commandList = spIn.getValveStates(commandList);
		//****************************************************************
		// Orbital dynamics. Only works for circular orbit.
		// --------------------------------------------------
		// These next two lines gather the initial local coordinates for x and v.
		spIn.getLocalVelocity(r0dot, StatePacket.simUnits[StatePacket.VELOCITY[0]]);
		spIn.getLocalPosition(r0, StatePacket.simUnits[StatePacket.POSITION[0]]);
		// The drift-free orbital motion comes from here. The thrust term is added afterwards as a
		// constant acceleration over the step.
		J3dUtils.cwPropagate(r0, r0dot, orbitAngularVelocity, dT, r1, r1dot);
		// --------------------------------------------------
		//****************************************************************
		// Acceleration from thruster inputs.
		computeThrustAccelInBody(commandList, thrustAccelInLocal, thruster3D, mass);
		// Thrust is summed in body axes and must be rotated to local axes before it is added to
		// the local-frame position and velocity.
		spIn.transformToLocal(thrustAccelInLocal);
		xdot[StatePacket.VELOCITY[0]] = thrustAccelInLocal.x;
		xdot[StatePacket.VELOCITY[1]] = thrustAccelInLocal.y;
		xdot[StatePacket.VELOCITY[2]] = thrustAccelInLocal.z;
		
		// Compute propellant usage.
		xdot[6] = computePropellantUseRate(commandList);
		
		// Now for the angular accelerations:
		
		// Reset dynamics...
		allDynamicTorques.set(0, 0, 0); // To store dynamic torques.
		// Both accumulators start from zero each call, so no torque carries over from the previous
		// step.
		disturb.set(0, 0, 0);
		
		computeMagneticTorqueInBody(spIn, magTorque);
		disturb.add(magTorque);
		computeThrusterTorqueInBody(commandList, torqueFromThrusters, thruster3D);

		// Euler's equation: wdot = invJt * (torque - w x (J w)). allDynamicTorques is still zero
		// here, so temp9 holds only the gyroscopic term.
		J3dUtils.matrixMultiply(Jspacecraft, I_w_B, temp8);
		temp9.cross(I_w_B, temp8);
		temp9.sub(allDynamicTorques); // has total dynamic accels
		// the applied torque part
		disturb.add(torqueFromThrusters);
		// the gyroscopic part
		disturb.sub(temp9);// has disturb - gyro torque
		J3dUtils.matrixMultiply(invJt, disturb, I_wBdot);

		xdot[StatePacket.ANGVELOCITY[0]] = I_wBdot.x;
		xdot[StatePacket.ANGVELOCITY[1]] = I_wBdot.y;
		xdot[StatePacket.ANGVELOCITY[2]] = I_wBdot.z;
		
		// Constant acceleration over the step. With dT = 2 and a = 0.1, the position gains
		// 0.5*4*0.1 = 0.2 and the velocity gains 2*0.1 = 0.2.
		x[StatePacket.POSITION[0]] = r1.x + 0.5*dT*dT*thrustAccelInLocal.x;
		x[StatePacket.POSITION[1]] = r1.y + 0.5*dT*dT*thrustAccelInLocal.y;
		x[StatePacket.POSITION[2]] = r1.z + 0.5*dT*dT*thrustAccelInLocal.z;
		x[StatePacket.VELOCITY[0]] = r1dot.x + dT*thrustAccelInLocal.x;
		x[StatePacket.VELOCITY[1]] = r1dot.y + dT*thrustAccelInLocal.y;
		x[StatePacket.VELOCITY[2]] = r1dot.z + dT*thrustAccelInLocal.z;
		for (int i = 0; i < 3;i++) {
			// Explicit Euler step using the derivative evaluated at the start of the step.
			x[StatePacket.ANGVELOCITY[i]] = x0[StatePacket.ANGVELOCITY[i]]	+ dT*xdot[StatePacket.ANGVELOCITY[i]];
			// Wheel speeds pass through Utils.withinTol, with a tolerance of 0.1% of the wheel
			// command (command 1000 gives 1.0), then through Utils.saturate with bounds of plus
			// and minus wheelSaturate.
			x[StatePacket.WHEELSPEED[i]] = Utils.saturate(-wheelSaturate,
					Utils.withinTol(x0[StatePacket.WHEELSPEED[i]] + dT*xdot[StatePacket.WHEELSPEED[i]], 
						x0[StatePacket.WHEELCOMMANDS[i]], 0.001*x0[StatePacket.WHEELCOMMANDS[i]]), wheelSaturate);
			// The reported accelerations are the derivatives used in this step, not new
			// evaluations.
			x[StatePacket.ACCEL[i]] = xdot[StatePacket.VELOCITY[i]];
			x[StatePacket.ANGACCEL[i]] = xdot[StatePacket.ANGVELOCITY[i]];
			x[StatePacket.WHEELACCEL[i]] = xdot[StatePacket.WHEELSPEED[i]];
		}
			
		// Propellant
		x[6]= x0[6] + xdot[6]*dT;

		//***********************************************************************
		spIn.getQuaternion(q1);
		
		// The attitude uses the angular velocity from the start of the step, not the updated x
		// values.
		J3dUtils.qPropagate(q1, I_w_B, dT);

		x[StatePacket.QUATERNION[0]] = q1.x;
		x[StatePacket.QUATERNION[1]] = q1.y;
		x[StatePacket.QUATERNION[2]] = q1.z;
		x[StatePacket.QUATERNION[3]] = q1.w;

		// Keep the local magnetic field across the state update.
		spIn.getLocalMagfield(temp9);
		// temp9 is reused here because the gyroscopic term is no longer needed. The field must be
		// read before spIn.set overwrites the packet, then restored after it.
		x[23] = 0.0;
		// The dipole, toggles and wheel commands are inputs: keep them.
		for (int i = 0; i < 3; i++) {
			x[StatePacket.DIPOLE[i]] = x0[StatePacket.DIPOLE[i]];
			x[StatePacket.WHEELCOMMANDS[i]] = x0[StatePacket.WHEELCOMMANDS[i]];
		}
		x[StatePacket.TOGGLES] = x0[StatePacket.TOGGLES];
		// The time step is advanced before the new state is written.
		spIn.stepOneTime();
		spIn.set(x, StatePacket.simUnits);
		spIn.setLocalMagfield(temp9);

		// finally, return the new statePacket.
		return spIn;
	}
	
	/**
	 * This counts commands greater than zero. An empty list gives 0.0.
	 */
	public double computePropellantUseRate(int[] commandList){
		propRate = 0.0;
		for (int i = 0;i<commandList.length; i++){
			if (commandList[i]>0) propRate+=1.0;
		}
		return propRate;
	}
	
	/** Computes the acceleration of the spacecraft in the body frame
	 * given the thruster geometry, thruster commands and mass.
	 * 
	 * @param commandList	An array of mode commands for the thrusters.
	 * @param accel	storage space to place calculation.
	 * @param thruster3D	The thruster array.
	 * @param mass	The spacecraft mass.
	 */
	public static void computeThrustAccelInBody(int[] commandList, Vector3d accel, Thruster[] thruster3D, double mass) {
		accel.set(0, 0, 0);

		for (int i = 0;  i < commandList.length;i++) {
			if (commandList[i] > 0) {
				Vector3d v = thruster3D[i].getNoisyForce();
				accel.add(v);
			}
		}
		
		// scale down by mass.	
		accel.scale(1.0 / mass);
	}

	/** Computes torque from thrusters in the body frame given the
	 thruster geometry and thruster commands.
	 
	 @param commandList Mode commands for the thrusters.
	 @param torque Storage space for results (so we don't have expensive allocations)
	 @param thruster3D The thruster array.
	 */
	public static void computeThrusterTorqueInBody(int[] commandList, Vector3d torque, Thruster[] thruster3D) {
		torque.set(0, 0, 0);
		for (int i = 0; i < commandList.length; i++) {
			if (commandList[i] > 0) torque.add(thruster3D[i].getSameNoisyTorque());
		}
	}
	
	/** Computes magnetic torque in the body frame
	 @param sp The StatePacket containing all needed info about spacecraft state.
	 @param torque storage used to avoid new objects for every calculation.
	 */
	public void computeMagneticTorqueInBody(StatePacket sp, Vector3d torque) {
		// Magnetic torque is the dipole crossed with the field (m x B), in that order.
		torque.cross(sp.getDipole(magT1, StatePacket.simUnits[StatePacket.DIPOLE[0]]), 
				sp.getMagfield(magT2, StatePacket.simUnits[StatePacket.MAGFIELD[0]]));	
	}
	
	/**
	 * Holds the previous sample for estimateVelocity. On the first call it is a fresh packet.
	 */
	private StatePacket spThen = new StatePacket();
	
	/** Estimates the local velocity from the position change since the previous call. */
	public void estimateVelocity(StatePacket sp2) {
		double deltaT = sp2.getTimeStandardUnits() - spThen.getTimeStandardUnits();
		sp2.getLocalPositionStandardUnits(r1dot);
		spThen.getLocalPositionStandardUnits(r1);
		System.out.println("Dt = " + deltaT+ " r2= " + r1dot + ", r1 = " + r1);
		r1dot.sub(r1);
		r1dot.scale(1.0/deltaT);
		sp2.setLocalVelocity(r1dot, StatePacket.simUnits[StatePacket.VELOCITY[0]]);
		spThen.copy(sp2);
	}

	/**
	 * Returns the field itself, so its contents change on the next propagateOnce.
	 */
	public Vector3d getThrustInLocal() {
		return thrustAccelInLocal;
	}
		
}

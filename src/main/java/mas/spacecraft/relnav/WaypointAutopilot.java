/*
 * Steers toward a single target point using the inherited potential-function control. The target
 * is read from the first three control parameters. getPotential hands it, three gains and four
 * more parameters to the PotentialFunctionMaker. Pressing Set reloads the parameters and copies
 * the first three back into the target.
 */
package mas.spacecraft.relnav;

import javax.swing.JTextArea;
import javax.vecmath.Vector3d;

import mas.spacecraft.SpacecraftTransformGroup;

public class WaypointAutopilot extends PotentialControlAutopilot {
	/** Serial Version UID */
	private static final long serialVersionUID = 1L;
	/**
	 * Indexes handed to the superclass through getParamList and getGainList.
	 */
	public static int[] paramList = {10, 11, 12, 4, 5, 2, 3};
	public static int[] gainList = {5, 0, 4, 1};
	protected Vector3d R_target;
	
	public WaypointAutopilot(StgCommandPanel commandPanel, int numVehicles,
						SpacecraftTransformGroup stg, PotentialFunctionMaker pfm){
		super(commandPanel, numVehicles, stg, pfm, 1);
		// controlParams has already been filled by the superclass constructor, so its first three
		// entries become the starting target.
		R_target = new Vector3d(controlParams[0], controlParams[1], controlParams[2]);
	}
	
	public WaypointAutopilot(StgCommandPanel commandPanel, int numVehicles,
			SpacecraftTransformGroup stg, PotentialFunctionMaker pfm, Vector3d R_target_local){
		super(commandPanel, numVehicles, stg, pfm);
		// The given target goes into both the text fields and controlParams, so the display and
		// the stored values agree before R_target is built from them.
		ntfParams[0].set(R_target_local.x);
		ntfParams[1].set(R_target_local.y);
		ntfParams[2].set(R_target_local.z);
		controlParams[0] = R_target_local.x;
		controlParams[1] = R_target_local.y;
		controlParams[2] = R_target_local.z;
		R_target = new Vector3d();
		updateTarget(controlParams[0], controlParams[1], controlParams[2]);
	}

	public void updateTarget(Vector3d newTarget){
		R_target.set(newTarget);
	}
	
	public void updateTarget(double x, double y, double z) {
		R_target.set(x, y, z);
	}
	
	/**
	 * The vector is shared rather than copied, so later updateTarget calls write into the linked
	 * object itself.
	 */
	public void linkTarget(Vector3d linkedTarget){
		R_target = linkedTarget;
	}
	

	//set specific features of an implementing class
	protected int[] getGainList(){ return gainList; }
	protected int[] getParamList(){ return paramList; }
	
	
	/**
	 * Call the waypoint potential method for the target, passing along
	 * three control gains and four control parameters.
	 */
	public double getPotential(Vector3d angVel, Vector3d lookVector, Vector3d[] R_rel,
						Vector3d[] V_rel, double deltaT) {
		// Passes controlGains 1 to 3 and controlParams 3 to 6; controlGains 0 and controlParams 0
		// to 2 (the target) are not passed directly.
		return pfm.waypointPotential(R_target, angVel, lookVector, R_rel, V_rel,
				controlGains[1], controlGains[2], controlGains[3], controlParams[3], controlParams[4],
				controlParams[5], controlParams[6]);
	}	
	
	protected JTextArea getInfo() {
		JTextArea jta = getDefaultJTA();
		jta.setText("This is the waypoint Potential Function Control autopilot developed by Alex Morrow.  It is designed to send the Bandit orbiting around Akoya until it reaches a prescribed location.");
		return jta;
	}

	/**
	 * Updates the target parameters in addition to all the other standard parameters
	 * for a waypoint autopilot.
	 */
	public void updateParameters() {
		// The superclass call runs first so that controlParams holds the newly entered values
		// before they are copied into the target.
		super.updateParameters();
		updateTarget(controlParams[0], controlParams[1], controlParams[2]);	
	}
}

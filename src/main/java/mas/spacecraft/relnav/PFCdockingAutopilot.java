/*
 * Docking variant of the waypoint autopilot, steering toward a target point linked at
 * construction. Tuning slots 0–2 mirror that target and are read-only; slots 3–8 and gain slots
 * 1–3 are passed to dockingPotential, while gain slot 0 is the trigger margin the base update
 * reads. For each slot, paramList and gainList give the index into the PotentialFunctionMaker
 * tables.
 */
package mas.spacecraft.relnav;

import javax.swing.JTextArea;
import javax.vecmath.Vector3d;

import mas.spacecraft.SpacecraftTransformGroup;

public class PFCdockingAutopilot extends WaypointAutopilot {

	private static final long serialVersionUID = 1L;

	public static int[] paramList = new int[] { 10, 11, 12, 6, 4, 5, 7, 2, 3 };

	/**
	 * Only slots 0, 2 and 3 are assigned; slot 1 keeps Java's default 0, so it maps to table index
	 * 0.
	 */
	public static int[] gainList = new int[4];
	static {
		gainList[0] = 7;
		gainList[2] = 6;
		gainList[3] = 1;
	}
	
	public PFCdockingAutopilot(StgCommandPanel commandPanel, 
					 int numVehicles, SpacecraftTransformGroup stg, 
	 Vector3d dockLocalCoords, PotentialFunctionMaker pfm)
	{
		super(commandPanel, numVehicles, stg, pfm);
		linkTarget(dockLocalCoords);
		// the first three parameters come from the linked target
		for (int i=0; i<3; i++) {
			ntfParams[i].setEditable(false); }
		// Fills slots 0–2 from the target at once; it has to follow linkTarget.
		updateTarget(0, 0, 0);
	}

	/** The dock point is the caller's linked vector: the first three parameters
	 * are loaded from it, and setting the parameters never writes them back. */
	public void updateTarget(double x, double y, double z) {
		// Copies the target's components into an array so the loop can index x, y and z.
		double[] dock = { R_target.x, R_target.y, R_target.z };
		for (int i=0; i<3; i++) {
			controlParams[i] = dock[i];
			ntfParams[i].set(dock[i]); }
	}

	protected int[] getGainList() { return gainList; }
	protected int[] getParamList() { return paramList; }
	
    private Vector3d R_target_neg = new Vector3d();

	public double getPotential(Vector3d W, Vector3d lookVector,
					Vector3d[] R_rel, Vector3d[] V_rel, double deltaT)
	{
		// Reuses one field rather than allocating on every call; dockingPotential receives the
		// negated target.
		R_target_neg.set(R_target);
		R_target_neg.negate();
		return pfm.dockingPotential(R_target_neg, W, lookVector,
								R_rel,  V_rel,
								controlGains[1], controlGains[2],
								controlGains[3],
								controlParams[3],
								controlParams[4],
								controlParams[5],
								controlParams[6],
								controlParams[7],
								controlParams[8]);
	}

	protected JTextArea getInfo() {
		JTextArea jta = getDefaultJTA();	
		jta.setText("This is the docking Potential Function Control autopilot developed by Dana Holloway.  It is designed to put the Bandit into a specified orbit around Akoya until it sees the dock, then it will close in to the docking spot.");
		return jta;
	}
}

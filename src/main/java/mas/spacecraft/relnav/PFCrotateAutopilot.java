/*
 * Attitude-only variant of the potential autopilot: the potential is pointingPotential of the
 * angular velocity, the look vector and the first relative position, with one tuning slot (table
 * index 2). The single gain slot (table index 8) is what the base update reads as the trigger
 * margin. Impulse matrices are set up with option 0.
 */
package mas.spacecraft.relnav;

import javax.swing.JTextArea;
import javax.vecmath.Vector3d;

import mas.spacecraft.SpacecraftTransformGroup;

public class PFCrotateAutopilot extends PotentialControlAutopilot {

	private static final long serialVersionUID = 1L;

	/**
	 * With one parameter the base getControlPanel builds GridLayout(0, 2): zero rows means any
	 * number of rows, with two columns.
	 */
	public static int[] paramList = new int[] { 2 },
						gainList = new int[] { 8 };

	public PFCrotateAutopilot(StgCommandPanel commandPanel, 
										 int numVehicles,
										 SpacecraftTransformGroup stg, 
										 PotentialFunctionMaker pfm)
	{
		super(commandPanel, numVehicles, stg, pfm, 0);
	}

	protected int[] getGainList() { return gainList; }
	protected int[] getParamList() { return paramList; }
	
	public double getPotential(Vector3d W, Vector3d lookVector,
							   Vector3d[] R_rel, Vector3d[] V_rel, double deltaT)
	{
		return pfm.pointingPotential(W, lookVector,
									 R_rel[0],
									 controlParams[0]);
	}

	protected JTextArea getInfo() {
		JTextArea jta = getDefaultJTA();
		jta.setText("This is the Potential Function Control autopilot "+
					"developed by Dana Holloway, with only the attitude "+
					"control gains active.  It is designed to maintain a "+
					"vehicle with the camera facing the target.  The user "+
					"can adjust the max allowed roll rates and the control "+
					"gain");

		return jta;
	}
}

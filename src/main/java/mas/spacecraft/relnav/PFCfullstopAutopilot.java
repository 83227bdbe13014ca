/*
 * Stop-only variant of the potential autopilot: the potential is fullStopPotential of the angular
 * velocity and the first relative velocity, with the two tuning slots as thresholds. Gain slot 0
 * (table index 7) is the trigger margin read by the base update, and slot 1 (table index 8) is
 * multiplied by 100 before use.
 */
package mas.spacecraft.relnav;

import javax.swing.JTextArea;
import javax.vecmath.Vector3d;

import mas.spacecraft.SpacecraftTransformGroup;

public class PFCfullstopAutopilot extends PotentialControlAutopilot {

	private static final long serialVersionUID = 1L;

	public static int[] paramList = new int[] { 2, 4 },
						gainList = new int[] { 7, 8 };

	public PFCfullstopAutopilot(StgCommandPanel commandPanel, 
			 	 int numVehicles, SpacecraftTransformGroup stg, 
			 				PotentialFunctionMaker pfm) {
		super(commandPanel, numVehicles, stg, pfm, 1);
	}

	protected int[] getGainList() { return gainList; }
	protected int[] getParamList() { return paramList; }
	
	public double getPotential(Vector3d W, Vector3d lookVector,
					Vector3d[] R_rel, Vector3d[] V_rel, double deltaT) {
		return pfm.fullStopPotential(W, V_rel[0], controlParams[0], controlParams[1],
						   100.0*controlGains[1]);
	}

	protected JTextArea getInfo() {
		JTextArea jta = getDefaultJTA();
		jta.setText("This is the Potential Function Control autopilot that "+
					"merely drives all rates to below the given thresholds.  "+
					"(Radial speed is a stand-in for total speed.)");
		return jta;
	}
}

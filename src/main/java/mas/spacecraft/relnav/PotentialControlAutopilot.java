/*
 * Picks, at each control step, the thruster option whose predicted effect lowers a potential
 * function by more than a margin, and commands its valves. update stores every vehicle's local
 * position and velocity by ID; when the packet belongs to the controlled vehicle it forms the
 * other vehicles' states relative to it and calls Control_PF, which tries each row of the impulse
 * matrices against getPotential. Subclasses change behaviour by overriding getPotential and the
 * gain and parameter lists; slot i of controlGains and controlParams holds the value whose
 * PotentialFunctionMaker table index is list[i]. getControlPanel must build the text fields before
 * initController fills them.
 */
package mas.spacecraft.relnav;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.media.j3d.Transform3D;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.vecmath.Vector3d;

import mas.spacecraft.SpacecraftTransformGroup;
import mas.spacecraft.StatePacket;
import mas.swing.NumberTextField;
import mas.utils.Units;

/** Autopilot that, at each time step, fires the thruster option that
 * lowers the potential function the most. */
public class PotentialControlAutopilot extends StgAutopilot {

	private static final long serialVersionUID = 1L;

	protected PotentialFunctionMaker pfm;

	public static final String autopilotName = "Potential Control";

	protected SpacecraftTransformGroup spacecraft;

	protected static final Units posUnits = new Units("m");
	private static final Units velUnits = new Units("m/s"),
								 angvelUnits = new Units("rad/s");

	protected int  numVehicles, numThrustOptions;
	
	/**
	 * R_all and V_all are indexed by vehicle ID; the relative arrays hold numVehicles-1 entries,
	 * one per other vehicle. All are allocated once and overwritten in place.
	 */
	private Vector3d[] R_all, V_all,
					   R_rel,  V_rel, V_relNew;
	private Vector3d W_new;
	/**
	 * Scratch vector shared by Control_PF's steps; it holds one impulse at a time.
	 */
	protected Vector3d temp;

	/** Each controller keeps track of its own values of these. */
	protected double[] controlGains;
	protected NumberTextField[] ntfGains;

	private String[] paramNames, gainNames;

	/** Default lists; subclasses supply their own through the get methods. */
	private static int[] gainList = new int[] { 3, 0, 2, 1 };
	/**
	 * These name slot positions, not table indices: in the default gainList, slot GAIN_SIGMA maps
	 * to table index 3.
	 */
	public static final int GAIN_SIGMA = 0,
							GAIN_POS = 1,
							GAIN_ATT = 2,
							GAIN_INTERV = 3;

	private static int[] paramList = new int[] { 0, 1, 2, 3, 9, 8 };
	public static final int PARAM_RADIUS = 0,
							PARAM_SPEED = 1,
							PARAM_ANGVEL = 2,
							PARAM_INTERV = 3,
							PARAM_TRIGGERANGLE = 4,
							PARAM_TRIGGERDISTANCE = 5;

	protected double[] controlParams;
	protected NumberTextField[] ntfParams;

	public PotentialControlAutopilot(StgCommandPanel commandPanel,
			 	 int numVehicles, SpacecraftTransformGroup spacecraft, 
							PotentialFunctionMaker pfmaker) {
		super(autopilotName, commandPanel, spacecraft);

		this.numVehicles = numVehicles;
		this.spacecraft = spacecraft;
		pfm = pfmaker;
		// Has to run before init, since initController reads the option count from
		// velocityImpulseMatrix.
		pfm.setImpulseMatrices(spacecraft, 1);

		init();
	}

	public PotentialControlAutopilot(StgCommandPanel commandPanel,
			 	 int numVehicles, SpacecraftTransformGroup spacecraft, 
				PotentialFunctionMaker pfmaker, int pfmOption) {
		super(autopilotName, commandPanel, spacecraft);

		this.numVehicles = numVehicles;
		this.spacecraft = spacecraft;
		pfm = pfmaker;
		pfm.setImpulseMatrices(spacecraft, pfmOption);

		init();
	}

	protected void init() {
		initController();
		setVisible(true);
	}

	protected JTextArea getInfo() {
		JTextArea jta = getDefaultJTA();
		jta.setText("This is the Potential Function Control autopilot "+
					"developed by Dana Holloway.  It is designed to "+
					"maintain a vehicle at a fixed distance from the target "+
					"and orient the camera to face it.  The user "+
					"can adjust the target radius, acceptable errors and "+
					"maximum allowed velocity and roll rate");
		return jta;
	}

	protected int[] getGainList() { return gainList; }
	protected int[] getParamList() { return paramList; }

	protected JPanel getControlPanel(SpacecraftTransformGroup stg) {

		int[] gainList = getGainList();
		int[] paramList = getParamList();

		JPanel controlPanel = new JPanel(new BorderLayout());
		// Two columns with half as many rows: six parameters give 3 rows, and one parameter gives
		// 0, which GridLayout treats as any number of rows.
		JPanel paramPanel = new JPanel(new GridLayout(paramList.length/2,2));
		paramPanel.setBorder(BorderFactory.createTitledBorder("Tuning Parameters"));

		ntfParams = new NumberTextField[paramList.length];
		controlParams = new double[paramList.length];
		paramNames = new String[paramList.length];
		for (int i=0; i<paramList.length; i++) {
			int j = paramList[i];
			paramNames[i] = PotentialFunctionMaker.paramNames[j];
			// Each slot starts at the table default for its index, and its text field is built
			// from that value.
			controlParams[i] = PotentialFunctionMaker.default_params[j];
			ntfParams[i] = standardNTF(paramNames[i],
					  			   PotentialFunctionMaker.paramUnits[j],
					  			   controlParams[i], this, paramPanel);
		}

		controlPanel.add(paramPanel, BorderLayout.CENTER);

		JPanel gainPanel = new JPanel();
		gainPanel.setBorder(BorderFactory.createTitledBorder("Control Gains"));

		gainNames = new String[gainList.length];
		ntfGains = new NumberTextField[gainList.length];
		for (int i=0; i<gainList.length; i++) {
			int j = gainList[i];
			gainNames[i] = PotentialFunctionMaker.gainNames[j];

			ntfGains[i] = standardNTF(gainNames[i],
					PotentialFunctionMaker.gainDf[j], this, gainPanel);
			ntfGains[i].setColumns(9);
		}

		// These get put at the top of the controller panel.
		controlPanel.add(gainPanel, BorderLayout.NORTH);

		return controlPanel;
	}


	protected void initController() {

		R_all = new Vector3d[numVehicles];
		V_all = new Vector3d[numVehicles];
		// With numVehicles of 1 the relative arrays are empty, so getPotential sees no other
		// vehicle.
		int n_max = numVehicles-1;
		R_rel = new Vector3d[n_max];
		V_rel = new Vector3d[n_max];
		V_relNew = new Vector3d[n_max];
		for (int i=0; i<numVehicles; i++) {
			R_all[i] = new Vector3d();
			 V_all[i] = new Vector3d();
		}
		for (int i=0; i<n_max; i++) {
			R_rel[i] = new Vector3d();
			V_rel[i] = new Vector3d();
			V_relNew[i] = new Vector3d();
		}
		W_new = new Vector3d();
		temp = new Vector3d();
		lookVectorLocal = new Vector3d();
		lookVectorBody = new Vector3d();
		bodyToLocal = new Transform3D();

		// The look vector is the camera's -Z axis, turned into the body frame by camera 0's
		// orientation; bodyToLocal is reused later for the body-to-local transform.
		bodyToLocal.setRotation(spacecraft.getCameraPOVbody(0));
		lookVectorBody.set(0, 0, -1);
		bodyToLocal.transform(lookVectorBody);

		TRIGo = 0;

		// Relies on ntfGains already built by getControlPanel, one field per slot in getGainList.
		controlGains = pfm.getControlGains(getGainList());
		for (int i=0; i<controlGains.length; i++) {
			ntfGains[i].set(controlGains[i]);
		}

		numThrustOptions = pfm.velocityImpulseMatrix.length;
	}

	public boolean update(StatePacket statePacket) {

		int thisID = statePacket.getVehicleID();
		statePacket.getLocalPosition(R_all[thisID], posUnits);
		statePacket.getLocalVelocity( V_all[thisID], velUnits);
		// Packets from other vehicles only update R_all and V_all, so relative states use their
		// latest stored values.
		if (thisID == vID) {
			// Order follows vehicle ID and skips vID: with three vehicles and vID 1, R_rel[0] = R0
			// - R1 and R_rel[1] = R2 - R1.
			int count = 0;
			for (int i=0; i<numVehicles; i++)
				if (i != vID) {
					R_rel[count].set(R_all[i]);
					R_rel[count].sub(R_all[vID]);
					V_rel[count].set( V_all[i]);
					V_rel[count].sub( V_all[vID]);
					count++;
				}

			// NOTE This only accounts for the camera pov,
			// so the look vector should remain constant!
			lookVectorLocal.set(lookVectorBody);
			// Starts from the body-frame vector each time, so the local look vector reflects only
			// the current attitude.
			statePacket.transformToLocal(lookVectorLocal);
			statePacket.getBodyToLocalTransform(bodyToLocal);

			int valveIndex = Control_PF(statePacket.getLocalAngularVelocity(vTemp, angvelUnits),
										  lookVectorLocal,
										  R_rel, V_rel,
										  statePacket.getTimeStep(StatePacket.simTimeUnits),
										  bodyToLocal, controlGains[GAIN_SIGMA]);

			// -1 means no option beat the margin, so nothing is commanded and false is returned.
			if (valveIndex >= 0) {
				scp.setCommand(pfm.valveMap[valveIndex]);
				return true;
			}
		}
		return false;
	}

	private Vector3d vTemp = new Vector3d(),
					 lookVectorBody, lookVectorLocal;
	private double TRIGo;
	private Transform3D bodyToLocal;

	private int Control_PF(Vector3d angVel, Vector3d lookVector,
						   Vector3d[] R_rel, Vector3d[] V_rel,
						   double deltaT, Transform3D bodyToLocal,
						   double sigma) {

		// Baseline potential for doing nothing.
		double L = getPotential(angVel, lookVector, R_rel, V_rel, deltaT);

		// Reset to 0 so an option wins only if L_new < L - sigma. Example: L = 5, sigma = 0.5;
		// L_new = 4 gives trigger -0.5 and can win, while L_new = 4.7 gives 0.2 and cannot. Strict
		// < keeps the first of equal options.
		TRIGo = 0;
		int k_best = -1; // do nothing
		for(int k=0; k<numThrustOptions; k++) {

			// The impulse is scaled by the time step and rotated into the local frame; subtracting
			// it from each relative velocity models this vehicle gaining that velocity.
			temp.set(pfm.velocityImpulseMatrix[k]);
			temp.scale(deltaT);
			bodyToLocal.transform(temp);
			for (int i=0; i<numVehicles-1; i++) {
				V_relNew[i].set(V_rel[i]);
				V_relNew[i].sub(temp);
			}

			// The rotation impulse is added to the current angular velocity; R_rel is not
			// advanced.
			W_new.set(angVel);
			temp.set(pfm.rotationImpulseMatrix[k]);
			temp.scale(deltaT);
			bodyToLocal.transform(temp);
			W_new.add(temp);

			double L_new = getPotential(W_new, lookVector,
					R_rel,  V_relNew, deltaT);
			double trigger = L_new - L + sigma;

			// run through all the options, checking to see if its trigger
			// value is smaller than whatever is stored there
			// if yes, then save the trigger value and the position
			if (trigger < TRIGo) {
				TRIGo = trigger;
				k_best = k;
			}
		}
		return k_best;

	}

	/**
	 * Default potential: separation from the other vehicles, using gain slots 1–3 and parameter
	 * slots 0–3.
	 */
	public double getPotential(Vector3d W, Vector3d lookVector,
								Vector3d[] R_rel, Vector3d[] V_rel, double deltaT) {
		return pfm.separationPotential(W, lookVector,
				R_rel, V_rel,
				deltaT, controlGains[GAIN_POS], controlGains[GAIN_ATT],
				controlGains[GAIN_INTERV], controlParams[PARAM_RADIUS],
				controlParams[PARAM_SPEED], controlParams[PARAM_ANGVEL],
				controlParams[PARAM_INTERV]);
	}

	/**
	 * The action command is a field's name; the first matching gain, then parameter, takes its new
	 * value, and only unmatched commands reach the superclass.
	 */
	public void actionPerformed(ActionEvent ae) {

		String actionC = ae.getActionCommand();

		for (int i=0; i<controlGains.length; i++)
			if (actionC.equals(gainNames[i])) {
				controlGains[i] = ntfGains[i].getValueFromText();
				return; }

		for (int i=0; i<controlParams.length; i++)
			if (actionC.equals(paramNames[i])) {
				controlParams[i] = ntfParams[i].getValueFromText();
				return; }

		super.actionPerformed(ae);
	}

	public void updateParameters() {
		for (int i=0; i<ntfParams.length; i++) {
			controlParams[i] = ntfParams[i].getValueFromText(); }
		for (int i=0; i<ntfGains.length; i++) {
			controlGains[i] = ntfGains[i].getValueFromText(); }
	}

	/**
	 * paramVector needs at least six entries; entry 5 is overwritten with the best trigger from
	 * the last Control_PF, which is 0 if nothing fired.
	 */
	public double[] getAutopilotDiagnostics(double[] paramVector) {
		pfm.getCurrentValues(paramVector);
		paramVector[5] = TRIGo;
		return paramVector;
	}

	public boolean isEditable() { return true; }

	/**
	 * IDs are slot positions, not table indices, and must be below the list length.
	 */
	public void setParameter(int paramID, double paramValue) {
		controlParams[paramID] = paramValue;
	}

	public double getParameter(int paramID) {
		return controlParams[paramID];
	}

	public void setGain(int gainID, double gainValue) {
		controlGains[gainID] = gainValue;
	}

	public double getGain(int gainID) {
		return controlGains[gainID];
	}
}

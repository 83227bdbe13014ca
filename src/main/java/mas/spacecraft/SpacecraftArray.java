package mas.spacecraft;

import java.awt.image.BufferedImage;

import javax.vecmath.Color3f;
import javax.vecmath.Vector3d;

import mas.spacecraft.relnav.StgCommandPanel;
import mas.utils.Units;
import mas.utils.Utils;

/** A spacecraftArray holds a list of SpacecraftTransformsGroups, the real vehicles followed by their estimators,
 * together with a command packet for each real vehicle.
 * This abstract class is designed for polymorphism and should not be instantiated itself.
 */
public abstract class SpacecraftArray {

	/** The command packets to be issued to the vehicles */
	protected StatePacket[] spCommand;

	/** All stg's, including estimators */
	protected SpacecraftTransformGroup[] stgAll;

	/** Real stg's (those that may or may not have estimators) */
	protected SpacecraftTransformGroup[] stgReal;
	/**
	 * realCount is stgReal.length, estimCount is how many of those use an estimator, and allCount
	 * is their sum, which is also the length of stgAll and idMap.
	 */
	protected int realCount, estimCount, allCount;

	/** Maps array indices to vehicle IDs; the estimators follow the real vehicles */
	protected int[] idMap;

	/** Holds the enumerated description of this spacecraft model. */
	protected int scModel[];

		/** Default constructor needed for subclassing */
	public SpacecraftArray() {}

	/** Sets the default spacecraft model and initializes the array from the given real vehicles. */
	public SpacecraftArray(SpacecraftTransformGroup[] stgNew) {
		// The model must be set before init, because init ends by implementing scModel.
		this.scModel = this.getDefaultSCmodel();
		this.init(stgNew);
	}

	/** Initializes local variables from the list of real vehicles and sets the spacecraft model. */
	public void init(SpacecraftTransformGroup[] stgNew) {
		stgReal = stgNew;
		realCount = stgReal.length;

		// count all the vehicles
		estimCount = 0;
		// Estimators are counted first so stgAll and idMap can be sized exactly. For example, 3
		// real vehicles with 2 estimators give allCount 5.
		for (int i=0; i<realCount; i++) if (stgReal[i].useEstimator()) estimCount++;
		allCount = realCount + estimCount;

		// initialize the SpacecraftTransformGroup array
		stgAll = new SpacecraftTransformGroup[allCount];

		// initialize the ID map
		idMap = new int[allCount];

		// initialize the array of command packets
		spCommand = new StatePacket[realCount];

		// load up the arrays with information about the real STG's, the STG holds the estimators
		int count = realCount;
		// Real vehicles fill indices 0 to realCount-1 in stgReal order. Estimators are appended
		// from realCount on, in the order of their vehicles. With 3 reals where vehicles 0 and 2
		// are estimated, the estimators land at 3 and 4.
		for (int i=0; i<realCount; i++) {
			// For real vehicles the map is the identity. For estimators it holds the estimator's
			// own ID, which getEstimatorIndex looks up.
			idMap[i] = i;
			stgAll[i] = stgReal[i];
			if (stgReal[i].useEstimator()) {
				idMap[count] = stgReal[i].getEstimatorID();
				stgAll[count++] = stgReal[i].getEstimator();
			}
			// Only real vehicles get a command packet, tagged with their index. An estimator
			// shares its vehicle's packet through grabInput.
			spCommand[i] = new StatePacket(false);
			spCommand[i].setVehicleID(i);
		}

		// then set the spacecraft model to the current value
		this.implementSpacecraftModel(this.convertModel(this.scModel));
	}

	/** @returns a default spacecraft model for this type of spacecraft array */
	protected abstract int[] getDefaultSCmodel();

	/** @returns the number of vehicles in this array, including real vehicles and estimators */
	public int numAllVehicles() {return allCount;}

	/** @returns the number of vehicles in this array */
	public int numVehicles() {return realCount;}

	/** @returns the number of estimators in this array */
	public int numEstimators() {return estimCount;}

	/** @returns the name of the SpacecraftTransformGroup with ID i */
	public String getName(int i) {
		// Indexes stgAll, so estimators at indices realCount and above can be named too.
		return stgAll[i].getName();
	}

	/** @returns the SpacecraftTransformGroup with ID i */
	public SpacecraftTransformGroup getSC(int i) {return stgAll[i];}

	/** Sets the state of the real vehicle indexed by vNum */
	public void setRealState(int vNum, StatePacket sp) {
		// vNum indexes stgReal only, in 0 to realCount-1, unlike setState.
		stgReal[vNum].setState(sp);
	}

	/** Sets the state of the vehicle or estimator indexed by vNum */
	public void setState(int vNum, StatePacket sp) {
		stgAll[vNum].setState(sp);
	}

	/** @returns the SpacecraftTransformGroup object with ID MapID */
	public SpacecraftTransformGroup getRealSC(int mapID) {return stgReal[mapID];}

	/** Updates the state of the vehicle named in the input state */
	public void setOneState(StatePacket sp) {
		// The packet's vehicle ID is used directly as the stgReal index, so it must lie in 0 to
		// realCount-1.
		stgReal[sp.getVehicleID()].setState(sp);
	}

	/** @returns the state of the vehicle indexed by vNum */
	public StatePacket getRealState(int vNum) {return stgReal[vNum].getState();}

	/** @returns the state of the vehicle's estimator, if it exists, indexed by mapID */
	public StatePacket getEstimatedState(int mapID) {return stgReal[mapID].getEstimatedState();}

	/** @returns the state of the vehicle indexed by vNum */
	public StatePacket getState(int vNum) {return stgAll[vNum].getState();}

	/** @returns the ID number of the estimator */
	public int getEstimatorID(int vNum) {return stgReal[vNum].getEstimatorID();}

	/** @returns the command panel for the real spacecraft indexed by realIndex */
	public StgCommandPanel getCommandPanel(int realIndex) {return stgReal[realIndex].getCommandPanel();}

	/** Gathers the command input for each STG */
	public void grabAllInputs() {
		for (int i=0; i< realCount; i++) grabInput(i);
	}

	/** Issues command input for the vehicle indexed by vId */
	public void grabInput(int vId) {
		// The estimator is handed the same packet object that grabThisInput receives below.
		if (stgReal[vId].useEstimator()) { // push commands into the estimator
			stgReal[vId].getEstimator().setCommand(spCommand[vId]);
		}
		stgReal[vId].grabThisInput(spCommand[vId]);
	}

	/** Sends packet sp to stg vehicleNum */
	public void sendPacket(int vehicleNum, StatePacket sp) {
		stgReal[vehicleNum].sendPacket(sp);
	}

	/** Has vehicle vId propagate its state one time step */
	public void propagateOnce(int vId) {
		stgReal[vId].propagateOnce();
	}

	/** Sets the local position and velocity of all vehicles */
	public void setLocals(Vector3d[] posInitial, Units posUnits, Vector3d[] velInitial, Units velUnits) {

		// Both arrays are indexed by real vehicle and need at least realCount entries. Each
		// estimator is synched after its vehicle's position and velocity are set.
		for (int i = 0; i < realCount; i++) {
			stgReal[i].setLocalPosition(posInitial[i],posUnits);
			stgReal[i].setLocalVelocity(velInitial[i],velUnits);
			this.synchStates(i);
		}
	}

	/** @returns idMap, the map of all vehicle IDs */
	public int[] getMap() {return idMap;}

	public abstract void updateCollisions();
	/**
	 * Called from init and setSpacecraftModel with the double form produced by convertModel.
	 */
	public abstract void implementSpacecraftModel(double[] scModel);

	/** Returns in data the autopilot diagnostics from vehicle vId */
	public void getAutopilotDiagnostics(int vId, double[] data) {stgAll[vId].getAutopilotDiagnostics(data);}

	/** Sets the opacity of all spacecraft, including estimators */
	public void setOpaque(boolean og) {
		for (int j=0; j<this.allCount; j++) stgAll[j].setOpaque(og);
	}

	/** @returns the real SpacecraftTransformGroups */
	public SpacecraftTransformGroup[] getRealSC() {return stgReal;}

	/** Toggles the visibility of all real spacecraft */
	public void toggleReals(boolean visible) {
		for (int j=0; j<this.realCount; j++) stgReal[j].setVisible(visible);
	}

	/** synchronizes the estimator and the STG's states for the vehicle indexed by vehID */
	public void synchStates(int vehID) {
		// Does nothing for vehicles without an estimator.
		if (stgReal[vehID].useEstimator()) stgReal[vehID].getEstimator().synch();
	}

	/** @returns a string describing this spacecraft array */
	public String toString() {
		String out = "This spacecraft array holds " + realCount + " real vehicles and " + estimCount + " estimators\n";
		for (int i=0; i<realCount; i++) {
			SpacecraftTransformGroup stg = this.getRealSC(i);
			out += stg.getName();
			if (stg.useEstimator()) out += " estimated by " + stg.getEstimator().getName();
			out += "\n";
		} return out;
	}

	/** @returns the position in idMap of the estimator of the vehicle indexed by vID */
	public int getEstimatorIndex(int vID) {return Utils.lookup(getEstimatorID(vID), idMap);}

	/** @returns true if should use the estimator bit for the vehicle indexed vId */
	public boolean useEstimator(int vId) {return stgReal[vId].useEstimator();}

	/** Sets the command state for the vehicle indexed by vID */
	public void setCommandState(int vID, StatePacket sp) {
	
		// spCommand[vID] stays the same object and is passed sp through its copy method, so
		// references handed out by getCommandPacket and grabInput stay the same.
		spCommand[vID].copy(sp);
	}

	/** @returns the command state packets for the vehicle indexed by vID */
	public StatePacket getCommandPacket(int vID) {return spCommand[vID];}

	/** @returns the spacecraft model */
	public int[] getSpacecraftModel() {return scModel;}

	/** Sets the spacecraft model and implements it */
	public void setSpacecraftModel(int[] model) {
		// Copied element by element, so later changes to the caller's array do not alter scModel.
		scModel = new int[model.length];
		for (int i=0; i<scModel.length; i++) scModel[i] = model[i];
		this.implementSpacecraftModel( this.convertModel(scModel) );
	}
	/** Sets the spacecraft model and implements it */
	public void setSpacecraftModel(double[] model) {
		// The double form is converted and stored through the int path, so scModel is always held
		// as ints.
		this.setSpacecraftModel( this.convertModel(model) );
	}

	// Conversions of the spacecraft model to be implemented by concrete subclasses of this class
	public abstract double[] convertModel(int[] model);
	public abstract int[] convertModel(double[] model);

	/** ImageNavigation: processes a bufferedImage read from a file */
	public void processExternalImage(BufferedImage bi, int vId, double FOVscale, Color3f c, Color3f refColor, int threshold) {
		stgReal[vId].processExternalImage(bi, FOVscale, c, refColor, threshold);
	}

	/** ImageNavigation: @returns the navigation image of vehicle vId */
	public BufferedImage getImageNavImage(int vId) {
		return stgReal[vId].getImageNavImage();
	}
}

/*
 * An invisible button that carries each vehicle's initial position and velocity vectors together
 * with their units. setIClength sizes the arrays and fills them with zero vectors, and setICs then
 * fills in one vehicle's entry.
 */
package mas.spacecraft;

import javax.swing.JButton;
import javax.vecmath.Vector3d;

import mas.utils.Units;

// hidden button holding initial positions and velocities
public class ICButton extends JButton{
	private static final long serialVersionUID = 1L;
	
	private Vector3d []initialPos;
	private Vector3d []initialVel;
	private Units     velUnits;
	private Units     posUnits;
	
	public ICButton(){
		super("I should be hidden!");
		setVisible(false);
	}
	
	public Vector3d[] getInitialPosition(){
		return initialPos;
	}
	
	public Vector3d[] getInitialVelocity(){
		return initialVel;
	}
	
	public Units getVelUnits(){
		return velUnits;
	}
	
	public Units getPosUnits(){
		return posUnits;
	}
	
	/**
	 * newVals needs at least seven entries: 0-2 are position and 4-6 are velocity, while index 3
	 * is skipped. vID must be below the length given to setIClength, which has to run first.
	 */
	protected void setICs(int vID, double[] newVals){
		initialPos[vID].set(newVals[0], newVals[1], newVals[2]);
		initialVel[vID].set(newVals[4], newVals[5], newVals[6]);
	}
	
	protected void setIClength(int newLength, Units newPosUnit, Units newVelUnit){
		// Replaces both arrays with zero vectors and discards earlier values; the getters return
		// these arrays directly, so callers see later setICs changes.
		initialPos = new Vector3d[newLength];
		initialVel = new Vector3d[newLength];
		for (int i=0; i<newLength;i++){
		    initialPos[i] = new Vector3d();
			initialVel[i] = new Vector3d();
		}
		posUnits = newPosUnit;
		velUnits = newVelUnit;
	}
	
	
	
}

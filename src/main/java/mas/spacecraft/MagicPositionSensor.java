/*
 * Position sensor that reads the vehicle's local position straight from the transform group's
 * state, in metres. The four constructors differ only in whether they pass a sample period and a
 * noise vector to Sensor3D, and noise is expressed in millimetres.
 */
package mas.spacecraft;

import javax.vecmath.Vector3d;

import mas.utils.Units;

/*  *  Obtains a magically perfect position measurement, or adds noise.  */
public class MagicPositionSensor extends Sensor3D{
	public static Units posUnits = new Units("m");
	public static Units posNoise = new Units("mm");
	public static String name        = "Magic Position";
	
	public MagicPositionSensor(SpacecraftTransformGroup stg) {
		super(stg, name, posUnits, posNoise);
	}

	public MagicPositionSensor(SpacecraftTransformGroup stg, long samplePeriod) {
		super(stg, name, posUnits, posNoise, samplePeriod);
	}

	public MagicPositionSensor(SpacecraftTransformGroup stg, Vector3d noise) {
		super(stg, name, posUnits, posNoise, noise);
	}
	
	public MagicPositionSensor(SpacecraftTransformGroup stg, long samplePeriod, Vector3d noise) {
		super(stg, name, posUnits, posNoise, samplePeriod, noise);
	}

	/**
	 * Fills the caller's vector in place with the exact state position in posUnits, so no new
	 * vector is created for each reading.
	 */
	public void getPerfect(Vector3d sensorVal) {
		stg.getState().getLocalPosition(sensorVal, posUnits);
	}

}

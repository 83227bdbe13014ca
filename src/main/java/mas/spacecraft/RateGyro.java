/*
 * Reports the spacecraft's angular velocity in rad/s as a three-axis sensor. Sensor3D adds
 * Gaussian noise on each axis, and the inherited sample-time check keeps the last reading between
 * samples.
 */
package mas.spacecraft;

import javax.vecmath.Vector3d;

import mas.utils.Units;

public class RateGyro extends Sensor3D {
	
	public static Units rateUnits = new Units("rad/s");
	/**
	 * Units of the noise slider. Sensor converts slider values from these into rateUnits before
	 * using them as the noise sigma.
	 */
	public static Units rateNoise = new Units("mrad/s");

	public static String name = "Rate Gyro";

	public RateGyro(SpacecraftTransformGroup stg) {
		super(stg, name, rateUnits, rateNoise);
	}

	public RateGyro(SpacecraftTransformGroup stg, long samplePeriod) {
		super(stg, name, rateUnits, rateNoise, samplePeriod);
	}
	
	public RateGyro(SpacecraftTransformGroup stg, Vector3d noise) {
		super(stg, name, rateUnits, rateNoise, noise);
	}
	
	public RateGyro(SpacecraftTransformGroup stg, long samplePeriod, Vector3d noise) {
		super(stg, name, rateUnits, rateNoise, samplePeriod, noise);
	}
	
	@Override
	public void getPerfect(Vector3d sensorVal) {
		// Writes the noiseless rate into sensorVal in rateUnits. getNoisy then adds noise to this
		// value.
		stg.getState().getAngularVelocity(sensorVal, rateUnits);	}
}

package mas.spacecraft;

import javax.vecmath.Vector3d;

import mas.utils.Units;

/** This class sets up the framework for defining a three-axis sensor,
 * as distinct from three separate sensors that have the same sample
 * rate and noise.
 */

public abstract class Sensor3D extends Sensor {

	/** The last sampled value. */
	protected Vector3d heldValue = new Vector3d();
	
	/** Standard deviations along each axis. */
	protected Vector3d noiseSigma = new Vector3d(0, 0, 0);
	
	/** Defines a perfect, real-time, noiseless 3-axis sensor. **/
	public Sensor3D(SpacecraftTransformGroup stg, String sensorName, Units units) {
		// The scalar noise in Sensor stays at DEFAULT_NOISE. The per-axis noiseSigma here shadows
		// it.
		super(stg, sensorName, units, REALTIME_SAMPLING, DEFAULT_NOISE);
	}

	/** Defines a 3D sensor, fixed sample period, but no noise.*/
	public Sensor3D(SpacecraftTransformGroup stg, String sensorName, Units units, long samplePeriod) {
		super(stg, sensorName, units, samplePeriod, DEFAULT_NOISE);
	}
	
	/** Defines a 3D sensor, real time sensing, but variable noise.*/
	public Sensor3D(SpacecraftTransformGroup stg, String sensorName, Units units, Vector3d noise) {
		super(stg, sensorName, units, REALTIME_SAMPLING, DEFAULT_NOISE);
		// The superclass is built with no noise, then the per-axis sigmas are set here.
		setStdDev(noise);
	}
	
	/** Defines a 3D sensor, fixed sample period and variable noise.*/
	public Sensor3D(SpacecraftTransformGroup stg, String sensorName, Units units, long samplePeriod, Vector3d noise) {
		super(stg, sensorName, units, samplePeriod,  DEFAULT_NOISE);
		setStdDev(noise);
	}

	/** Defines a three axis sensor, real time sensing, and noise
	 *  with different units from the ideal units.
	 **/
	
	public Sensor3D(SpacecraftTransformGroup stg, String sensorName, Units units, Units noiseUnits) {
		super(stg, sensorName, units, noiseUnits, REALTIME_SAMPLING, DEFAULT_NOISE);
	}

	@SuppressWarnings({"UnusedDeclaration"})
	public Sensor3D(SpacecraftTransformGroup stg, String sensorName, Units units, Units noiseUnits, long samplePeriod) {
		super(stg, sensorName, units, noiseUnits, samplePeriod, DEFAULT_NOISE);
	}

	public Sensor3D(SpacecraftTransformGroup stg, String sensorName, Units units, Units noiseUnits, Vector3d noise) {
		super(stg, sensorName, units, noiseUnits, REALTIME_SAMPLING, DEFAULT_NOISE);
		setStdDev(noise);
	}
	
	public Sensor3D(SpacecraftTransformGroup stg, String sensorName, Units units, Units noiseUnits, long samplePeriod, Vector3d noise) {
		super(stg, sensorName, units,  noiseUnits, samplePeriod, DEFAULT_NOISE);
		setStdDev(noise);
	}
	
	/** This doesn't work for 3 axis sensor. **/	
	public double get(long time) {
		System.err.println("This a 3D Sensor.  Use get(long, Vector3d)");
		return 0.0;
	}
	
	/**
	 * Returns the sensed value at time t in a vector3d object;
	 * @param time The simulation time.
	 * @param v storage for the results.
	 */
	public void get(long time, Vector3d v) {
		// Same sample-and-hold rule as Sensor.get, applied to the whole vector at once.
		if (checkSampleTime(time, true)) getNoisy(heldValue);
		v.set(heldValue);
	}
	
	/** getPerfect takes a Vector3d sensorVal as an argument and not a double value as in Sensor. **/
	public double getPerfect() {
		System.err.println("This is a Sensor3D sensor.  Use getPerfect(Vector3d)");
		return 0.0;
	}
	
	/** If you catch the sensor at the right time, this
	 * is the actual exact value of the sensor.
	 * It's the perfect sensor measurement.
	 * @param sensorVal The perfect sensor val is placed in this 
	 * Vector3d object for return.
	 */
	public abstract void getPerfect(Vector3d sensorVal);

	/** getNoisy takes a Vector3d sensorVal as an argument and not a double value as in Sensor. **/
	public double getNoisy() {
		System.err.println("This is a Sensor3D sensor.  Use getNoisy(Vector3d)");
		return 0.0;
	}

	/**
	 * Scratch vector that avoids an allocation per sample, so getNoisy must not run from two
	 * threads at once.
	 */
	private Vector3d noiseTemp = new Vector3d();
	
	/** Returns the perfect sensor measurement with
	 * Gaussian noise added on each axis.
	 * @param v The noisy sensor val is placed in this 
	 * Vector3d object for return.
	 */
	public void getNoisy(Vector3d v) {
		getPerfect(v);
		// Each axis gets its own Gaussian draw. Sigmas (1, 0, 2) leave y exact.
		noiseTemp.set(noiseSigma.x*randomGenerator.nextGaussian(), 
				noiseSigma.y*randomGenerator.nextGaussian(), 
				noiseSigma.z*randomGenerator.nextGaussian()); 
		v.add(noiseTemp);
	}

	/** This doesn't work for 3 axis sensor. **/
	public double getStdDev() {
		System.err.println("This is a Sensor3D sensor.  Use getStdDev(Vector3d)");
		return 0.0;
	}

	/** Returns the 1-sigma levels of the sensor noise.
	 @param v Storage for the 1-sigma noise levels.
	 */
	public void getStdDev(Vector3d v) {
		v.set(noiseSigma); 
	}
	
	/** Sets the sensor noise for a 3-axis sensor as a Vector3d.
	 * 
	 * @param v A vector of 1-sigma values (x, y, and z).
	 */
	public void setStdDev(Vector3d v) {
		noiseSigma.set(v);
	}

	/** Sets the same sensor noise for all three axes
	 * @param stdDev The 1-sigma noise value for all axes.
	 */
	
	public void setStdDev(double stdDev) {
		// Sensor.stateChanged calls this override, so the noise slider sets the same sigma on all
		// three axes.
		noiseSigma.set(stdDev, stdDev , stdDev);
	}

	public String toString() {
		return "This 3D sensor has a sample rate of " + getSamplePeriod()
				+ " a 1-sigma noise of " + noiseSigma  + " and a value of "
				+ heldValue;
	}
}

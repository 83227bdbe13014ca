/*
 * Image navigation sensor that returns pictures from the transform group's first camera instead of
 * numeric readings. The noisy and perfect image readings are the same camera snapshot. The timed
 * scalar get returns the camera's cotangent of its field of view, and the no-argument scalar
 * readers print a hint and return 0. A noise sigma is stored and shown by toString, but it never
 * changes the images.
 */
package mas.spacecraft;

import java.awt.image.BufferedImage;

import javax.vecmath.Vector3d;

import mas.utils.Units;

public class ImageNavSensor extends Sensor {
	public static Units posUnits = new Units("m");
	private SpacecraftCamera linkedCamera;
	public ImageNavSensor(SpacecraftTransformGroup stg, long samplePeriod){
		super(stg, "ImageNav", posUnits, samplePeriod, 0.0);
		// Bound to camera 0 at construction, so stg.camera must already hold a camera by then.
		linkedCamera = stg.camera[0];
	}
	public BufferedImage getPerfect(BufferedImage image){
		return linkedCamera.getSnapshot(image);
	}
	
	protected Vector3d noiseSigma   = new Vector3d(0.,0.,0.);

	/**
	 * The time argument is ignored here and in the image overload.
	 */
	public double get(long time) {
		return linkedCamera.getCotangentFOV();
	}
	public BufferedImage get(long time, BufferedImage image){
		return getNoisy(image);
	}
	
	public double getPerfect() {
		System.err.println("This is a ImageNav sensor.  Use getPerfect(BufferedImage)");
		return 0;
	}

	public double getNoisy() {
		System.err.println("This is a ImageNav sensor.  Use getNoisy(BufferedImage)");
		return 0;
	}
	
	public BufferedImage getNoisy(BufferedImage image) {
		return getPerfect(image);
	}
	
	public double getStdDev() {
		System.err.println("This is a Sensor3D sensor.  Use getStdDev(Vector3d)");
		return 0;
	}

	public void getStdDev(Vector3d v) {
		v.set(noiseSigma);
	}

	public void setStdDev(Vector3d v) {
		// Prints a notice but still stores the sigma, which getStdDev(Vector3d) then returns.
		System.out.println("INS131:  We don't use ImageNav noise (yet)");
		noiseSigma.set(v);
	}

	// version where all three sigmas = var
	public void setStdDev(double var) {
		noiseSigma.set(var, var, var);
	}

	public String toString() {
		return "This ImageNav sensor has a sample rate of "
				+ getSamplePeriod() + " a 1-sigma noise of " + noiseSigma
		+ "\n\tand uses this camera " + linkedCamera;
	}
}

package example;

import mas.spacecraft.SpacecraftArray;
import mas.spacecraft.SpacecraftTransformGroup;

/** The CubeSats of the example, as the library's SpacecraftArray. They have no
 * model settings to change and do not collide. */
public class CubeSatArray extends SpacecraftArray {

	public CubeSatArray(SpacecraftTransformGroup[] vehicles) {
		super(vehicles);
	}

	protected int[] getDefaultSCmodel() {
		// No model settings, so both convertModel directions see only empty arrays.
		return new int[0];
	}

	public void updateCollisions() {
	}

	public void implementSpacecraftModel(double[] scModel) {
	}

	public double[] convertModel(int[] model) {
		double[] d = new double[model.length];
		for (int i = 0; i < model.length; i++) {
			d[i] = model[i];
		}
		return d;
	}

	public int[] convertModel(double[] model) {
		int[] n = new int[model.length];
		for (int i = 0; i < model.length; i++) {
			// Rounds to the nearest integer; halves go up, so 2.5 becomes 3 and −2.5 becomes −2.
			n[i] = (int) Math.round(model[i]);
		}
		return n;
	}
}

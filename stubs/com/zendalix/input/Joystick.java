/* Stand-in for the Zendalix joystick driver (com.zendalix.input.Joystick, a device with a native
 * library, served by no registry): the members ExtendedJoystick uses. No device is read: the
 * axes stay at rest and no button is pressed. */
package com.zendalix.input;

import java.io.IOException;

/** A joystick numbered from 0. */
public class Joystick {
	/** The latest axis positions. */
	protected float[] axisValues = new float[6];
	/** Holds the latest button values. */
	protected JoystickNotifier myJoyNotifier = new JoystickNotifier();
	private final int id;

	public Joystick(int index) throws IOException {
		if (index < 0) {
			throw new IOException("No joystick number " + index);
		}
		id = index;
	}

	public int getID() {
		return id;
	}

	/** Reads the device: none here. */
	public void poll() {
	}

	/** The button values, one bit a button. */
	public static class JoystickNotifier {
		public int buttonValues;
	}
}

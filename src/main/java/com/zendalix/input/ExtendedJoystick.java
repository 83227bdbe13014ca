package com.zendalix.input;

import java.io.IOException;

/**
 * This class represents a Joystick device.
 */
class ExtendedJoystick extends Joystick
{
	/**
	 * This method determines whether there is a joystick plugged in at the time
	 * of calling.
	 * @param index (int) The joystick number (0, 1, 2, etc)
	 * @return Whether a joystick is plugged in at the time of calling.
	 */
	public static synchronized native boolean isPluggedIn(int index);
	/**
	 * This method reads in the joystick data.<BR>
	 *
	 * @param index (int) The joystick number (0, 1, 2, etc)
	 * @param dataBuffer (float[]) The buffer to hold the joystick axis data.
	 * @return (int) The button values of the joystick.
	 */
	static synchronized native int poll(int index, float[] dataBuffer);

	/**
	 * Creates the joystick with the given number.<BR>
	 *
	 * @param index (int) The joystick number (0, 1, 2, etc)
	 * @throws IOException From the Joystick constructor
	 */
	ExtendedJoystick(int index) throws IOException
	{
		// Construction goes through Joystick. The native methods here are static and synchronized,
		// so calls from every instance, including poll(), lock on the class and run one at a time.
		super(index);
	}

   /**
    * This method polls the joystick for the current state and
    * updates the internal notifier with the latest data.
    */
	public void poll()
	{
    	// Read the axis values and store the button values from the joystick.
		myJoyNotifier.buttonValues = poll(getID(), axisValues);
    }
}

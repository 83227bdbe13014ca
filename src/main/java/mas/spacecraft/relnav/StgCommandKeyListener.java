package mas.spacecraft.relnav;

import java.awt.event.KeyEvent;

/** Performs callbacks to StgCommandPanel objects in response to KeyEvents from some
 *  KeyListener.  Must be given two arrays: the key codes of the specific keys that
 *  correspond to the thrustButtons and to the wheelButtons in the StgCommandPanel.
 *  When any of those keys are pressed, then the corresponding button is clicked
 *  within the callback method.  The controller itself implements
 *  java.awt.event.KeyListener, so we should be able to attach these anywhere. */

public class StgCommandKeyListener extends StgCommandController {
	
	private int[] keyCodes;
	private int[] keyWheelCodes;
	
	/**
	 * Links the key codes for the thrust buttons and the wheel buttons
	 * to the given StgCommandPanel.
	 */
	public StgCommandKeyListener(StgCommandPanel commandPanel, int[] keyC, int[] keyWheelC){
		super(commandPanel);
		keyCodes = keyC;
		keyWheelCodes = keyWheelC;
	}

	public void keyTyped(KeyEvent e) {
	}
	
	public void keyReleased(KeyEvent e) {
	}
	
	/**
	 * Only presses act, one click per keyPressed event. Every matching entry clicks, including a
	 * code found in both arrays, and an index past the panel's button arrays throws.
	 */
	public void keyPressed(KeyEvent ke) {
		int keyCode = ke.getKeyCode();
		
		for(int i=0; i<keyCodes.length; i++)
			if(keyCode == keyCodes[i])
				stgCP.clickThrustButton(i);
		
		for(int i=0; i<keyWheelCodes.length; i++)
			if(keyCode == keyWheelCodes[i])
				stgCP.clickWheelButton(i);
	}

}

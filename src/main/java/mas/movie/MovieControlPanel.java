/*
 * Shows play, pause, rewind and restart buttons that drive a step-by-step replay. A button press
 * picks a row of setList, which enables buttons and sets the playback flag, and it also sets the
 * step direction. A caller then calls stepOnce for each frame to move playCounter by that
 * direction, and calls stopAtEnd when the replay runs out. Reaching frame 0 resets the panel so
 * that only Play is enabled.
 */
package mas.movie;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.JButton;

import mas.swing.PopPanel;
import mas.utils.Utils;

/**
 * A panel with replay type control buttons.
 */
public class MovieControlPanel extends PopPanel {
	private static final long serialVersionUID = 1L;
	private boolean doPlayBack = false;
	private int playCounter = 0;
	private int playDirection;
	private JButton[] controlButtons;
	
	private final static Toolkit beeper = Toolkit.getDefaultToolkit();
	
	public final static String imageType = "png";
	public final static int PLAY = 0;
	public final static int PAUSE = 1;
	public final static int REWIND = 2;
	public final static int RESTART = 3;
	public final static String[] buttonCommands = { "play", "pause", "rewind", "restart" };
	public final static Color[] bgColor = { Color.green, Color.gray, Color.green.darker(), Color.red };
	public final static int preferredSize = 20;
	private final static int numButtons = buttonCommands.length;
	
	/**
	 * Each row belongs to the button with the same index and holds five flags: the enabled state
	 * of the four buttons in buttonCommands order, then the value for doPlayBack. Every array
	 * passed to setButtons therefore needs numButtons + 1 entries.
	 */
	public final static boolean[][] setList ={ 						//((play, pause, rewind, reset, inPlayBack)
			{false, true, true, true, true },					// PLAY 	
			{true, false, true, true, false },					// PAUSE
			{true, true, false, true, true },					// REWIND
			{false, true, true, true, true }					//restart
	};

	public final static boolean[] resetList = { true, false, false, false, false };		// Flag that player has finished
	public final static boolean[] stopList = { false, false, true, true, false };		// Flag that player should stop here
	/**
	 * Indexed like buttonCommands; pause uses 0, so stepOnce leaves the counter where it is.
	 */
	public final static int[] setDirection = { 1, 0, -1, 1 };		// Set playback one step in this direction
	
	public MovieControlPanel() {
		super("Replay Controls");
		setLayout(new FlowLayout(FlowLayout.LEFT, 3, 2));
		controlButtons = new JButton[numButtons];
		for (int i = 0; i < numButtons; i++) {
			controlButtons[i] = new JButton(
					Utils.loadImageFromPackage(buttonCommands[i] + "." + imageType, getClass()));
			controlButtons[i].addActionListener(this);
			controlButtons[i].setSize(preferredSize, preferredSize);
			controlButtons[i].setPreferredSize(new Dimension(preferredSize, preferredSize));
			controlButtons[i].setActionCommand(buttonCommands[i]);
			controlButtons[i].setEnabled(false);
			controlButtons[i].setToolTipText("Push to " + buttonCommands[i]);
			add(controlButtons[i]);
		}
		validate();
	}
	
	public int getDirection() {
		return (playDirection);
	}
	
	public void setButtons(boolean []enabled) {
		for (int i = 0; i < numButtons; i++)
			controlButtons[i].setEnabled(enabled[i]);
		doPlayBack = enabled[numButtons];
	}

	public void actionPerformed(ActionEvent ae) {
		buttons_switch:
		{
			String command = ae.getActionCommand();
			for (int i = 0; i < numButtons; i++) {
				if (command.equals(buttonCommands[i])) {
					setButtons(setList[i]);
					setBackground(bgColor[i]);
					playDirection = setDirection[i];
					// Restart counts from frame 0 again and shows Play's green instead of its own
					// red.
					if (i == RESTART) {
						playCounter = 0;
						setBackground(bgColor[0]);
					}
					break buttons_switch;
				}
			}
			// Reached only when no command matched, since a match breaks out of the labelled
			// block.
			super.actionPerformed(ae);			// Not one of mine, pass upwards
		}
	}
	
	public boolean isInPlayBack() {
		return (doPlayBack);
	}
	
	public void resetButtons() {
		beeper.beep();
		setButtons(resetList);
		playCounter = 0;
	}

	/**
	 * Example: rewinding from counter 2 with direction -1 gives 1, then 0, which beeps and leaves
	 * only Play enabled with playback off.
	 */
	public int stepOnce() {
		playCounter += playDirection;
		if (playCounter == 0)		// At start, stop at beginning
			resetButtons();
		return (playCounter);
	}
	
	public void stopAtEnd() { setButtons(stopList); }
}

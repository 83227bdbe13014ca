/*
 * A command panel with nothing to command: it passes 0 as the last argument to the StgCommandPanel
 * constructor, returns empty controller inputs, four empty key-string rows and no key colors,
 * ignores list selections and builds a blank autopilot manager. Any autopilot ID yields a
 * NoAutopilot.
 */
package mas.spacecraft.relnav;

import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;

import mas.spacecraft.SpacecraftTransformGroup;
import mas.spacecraft.StgParameterPanel;
import mas.swing.MessageWindow;

public class EmptyCommandPanel extends StgCommandPanel {

	private static final long serialVersionUID = 1L;

	public EmptyCommandPanel(MessageWindow messageWindow,
				 boolean activeSocket, SpacecraftTransformGroup stg) {
		super(messageWindow, activeSocket, stg, 0);
		validate();
	}

	protected String[] initControllerInputs() { return new String[0]; }

	protected String[][] initKeyStrings() { return new String[][] { {}, {}, {}, {} }; }

	protected Color[] initKeyColors() { return new Color[0]; }

	public void valueChanged(ListSelectionEvent lse) {}
	
	public JPanel buildAutopilotManager() { return new JPanel(); }
	
	public void setDefaultKeyMap() { return; }

	protected StgAutopilot assignAutopilot(int autopilotID) {
		return new NoAutopilot(this);
	}

	/**
	 * Callers get null, not an empty panel, so they must check the result before using it.
	 */
	public StgParameterPanel getStgParameterPanel(SpacecraftTransformGroup stg) {
		return null;
	}
}

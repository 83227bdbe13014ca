/*
 * A placeholder autopilot named "No Autopilot": update never sends a command and always returns
 * false, it is not editable, its control panel is blank, and diagnostics come back as the same
 * array that was passed in, untouched.
 */
package mas.spacecraft.relnav;

import javax.swing.JPanel;
import javax.swing.JTextArea;

import mas.spacecraft.SpacecraftTransformGroup;
import mas.spacecraft.StatePacket;

public class NoAutopilot extends StgAutopilot {

	private static final long serialVersionUID = 1L;

	public NoAutopilot(StgCommandPanel commandPanel) {
		super("No Autopilot", commandPanel);
	}

	public boolean update(StatePacket sp) { return false; }

	protected JTextArea getInfo() {
		JTextArea jta = getDefaultJTA();	
		jta.setText("No autopilot.");
		return jta;
	}

	public void updateParameters() {}

	protected JPanel getControlPanel(SpacecraftTransformGroup stg) {
		return new JPanel();
	}

	protected void initController() {}

	public double[] getAutopilotDiagnostics(double [] paramVector) {
		return paramVector;
	}

	public boolean isEditable() { return false; }
}

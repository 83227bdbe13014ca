package mas.spacecraft.relnav;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import mas.spacecraft.SpacecraftTransformGroup;
import mas.spacecraft.StatePacket;
import mas.swing.NumberTextField;
import mas.swing.NumberTextPanel;
import mas.utils.Units;
import mas.utils.Utils;

/**
 * Base for panels that compute commands from StatePackets. Each subclass supplies its info text,
 * control panel and parameter handling, and edits made there take effect only after Set is
 * pressed.
 */
public abstract class StgAutopilot extends JPanel implements ActionListener, FocusListener {
	private static final long serialVersionUID = 1L;
	
	/** pointer to the controlling objects*/
	protected StgCommandPanel scp;
	
	/** A button used to set the autopilot's control options and parameters. */
	protected JButton setButton;
	
	/**
	 * True when no edit is pending, so the next focus gain arms the Set button; false from that
	 * gain until Set is pressed.
	 */
	private boolean isReady = true;
	
	/** The id of the vehicle to be controlled.*/
	protected int vID;
	/** Default Label Font */
	protected static Font jlFont = new Font(Utils.typewriterFont(), Font.PLAIN, 10);
	
	/**
	 * Creation of a new StgAutopilot requires a link to a StgCommandPanel
	 * that holds the methods for accessing and sending out the state of the vehicle.
	 */
	public StgAutopilot(StgCommandPanel commandPanel) {
		scp = commandPanel;
		vID = commandPanel.getID();
		// initPanels calls the abstract getInfo and getControlPanel, so subclass overrides run
		// here, before the subclass's own field initializers and constructor body.
		initPanels("No Autopilot", null);
	}
	
	public StgAutopilot(String autopilotName, StgCommandPanel commandPanel  ) {
		scp = commandPanel;
		vID = commandPanel.getID();
		initPanels(autopilotName, null);
	}
	
	public StgAutopilot(String autopilotName, StgCommandPanel commandPanel, SpacecraftTransformGroup stg) {
		scp = commandPanel;
		vID = commandPanel.getID();
		initPanels(autopilotName, stg);			
	}
	
	/**
	 * The key command of any autopilot object is that it must update the inputCommand array
	 * in the StgCommandPanel scp; leaf methods must be defined to accomplish this.  If 
	 * the autopilot adjusts the input as immediate response to a StatePacket, then it may
	 * return true as an indication that the inputCommand array was set, but this is not
	 * mandatory.
	 * @return true if the inputCommand array was adjusted and should be sent out.
	 */
	public abstract boolean update(StatePacket packet);
	
	
	/**
	 * This method defines the layout and contents of the informative panel of the autopilot.
	 * If an information pane is desired, then it should create a JTextArea and return it.
	 */
	protected abstract JTextArea getInfo();

	public static JTextArea getDefaultJTA() {
		JTextArea jta = new JTextArea(5, 40);
		// Not focusable, so the info text never takes focus and never arms the Set button.
		jta.setFocusable(false);
		jta.setMargin(new Insets(0,2,0,2));
		jta.setEditable(false);
		jta.setLineWrap(true);
		jta.setWrapStyleWord(true);
		return jta;
	}
	
	
	/**
	 * Set disables itself, turns blue and hands the entered values to updateParameters, then
	 * rearms for the next edit. Other action commands, such as those of fields made by
	 * standardNTF, are ignored here.
	 */
	public void actionPerformed(ActionEvent ae) {
		String actionC = ae.getActionCommand();
		
		if(actionC.equals("setButton")){
			setButton.setEnabled(false);
			setButton.setForeground(Color.blue);
			updateParameters();
			isReady = true;
		}
	}
	
	/**
	 * Only the first focus gain after a Set arms the button; later gains leave it enabled and red.
	 */
	public void focusGained(FocusEvent fe) {
		if(isReady){
			setButton.setEnabled(true);
			setButton.setForeground(Color.red);
			isReady = false;
		}
	}
	
	/**
	 * updateParameters() is called when the Set button is pressed, and the
	 * newly entered quantities should be accepted by the controller.
	 * <BR>
	 * Additionally, autopilots that display on the side the status of their controllers
	 * should also update their display in this method.
	 */
	public abstract void updateParameters();
	
	public void focusLost(FocusEvent fe) {
		
	}
	
	/**
	 * The Set button starts disabled so nothing is applied until a field gains focus. stg may be
	 * null, as the shorter constructors pass.
	 */
	protected void initPanels(String name, SpacecraftTransformGroup stg){
		setButton = new JButton("Set");
		setButton.setEnabled(false);
		setButton.addActionListener(this);
		setButton.setActionCommand("setButton");
		
		setLayout(new BorderLayout());		
		setBorder(BorderFactory.createTitledBorder(name));
		add(getInfo(), BorderLayout.NORTH);
		add(getControlPanel(stg), BorderLayout.CENTER);
		add(setButton, BorderLayout.WEST);
		validate();
	}
	
	


	protected abstract JPanel getControlPanel(SpacecraftTransformGroup stg);
	
	/**
	 * Returns a double[] of a length determined by the autopilot; this may be used to send
	 * diagnostic information from SpacecraftTransformGroups to the StgCommandPanel, in case
	 * calculated values within the autopilot (or during SpacecraftTransformGroup updates)
	 * might be of interest in the future.
	 */
	public abstract double[] getAutopilotDiagnostics(double[] diagnostics);
	
	
	/* ************************************************************************* */
	/*   Static Methods:                                                         */
	/* ************************************************************************* */
	
	/**
	 * Adds a new NumberTextField to the given parent JPanel with a label 
	 * positioned to the left.  The parameter name is set from the given name,
	 * and the format of the field is set according to the df DecimalFormat.
	 * The NumberTextField is returned but is also accessible via the parent's
	 * component hierarchy.
	 */
	public static NumberTextField standardNTF(String name, Units units, double value, Font f,
			DecimalFormat df, StgAutopilot sta, JPanel host){
		// The autopilot listens to both Enter and focus on this field, and focus is what arms its
		// Set button; the field's action command is its name.
		NumberTextPanel ntp = new NumberTextPanel(name, units.toString(), f);
		NumberTextField ntf = ntp.getNumberTextField();
		ntf.setFormat(df);
		ntf.addActionListener(sta);
		ntf.set(value); 
		ntf.setActionCommand(name);
		ntf.addFocusListener(sta);
		ntf.setEditable(true);

		host.add(ntp);

		return ntf;
	}
	
	/**
	 * Adds a new NumberTextField to the given parent JPanel with a label 
	 * positioned to the left.  The parameter name is set from the given name,
	 * and the format of the field is set according to the NumberTextField's
	 * defaultDf.  The NumberTextField is returned but is also accessible via
	 * the parent's component hierarchy.
	 */
	public static NumberTextField standardNTF(String name, Units units, double value,
				Font f, StgAutopilot sta, JPanel host){
		return standardNTF(name, units, value, f, NumberTextField.defaultDf, sta, host);
	}
	
	/**
	 * Adds a new NumberTextField to the given parent JPanel with a label 
	 * positioned to the left.  The parameter name is set from the given name,
	 * and the format of the field is set according to the df DecimalFormat.
	 * The NumberTextField is returned but is also accessible via the parent's
	 * component hierarchy.  No units are shown for this field.
	 */
	public static NumberTextField standardNTF(String name, double value,
			Font f, DecimalFormat df, StgAutopilot sta, JPanel host){
		return standardNTF(name, new Units(""), value, f, df, sta, host);
	}

	/**
	 * Adds a new NumberTextField to the given parent JPanel with a label 
	 * positioned to the left.  The parameter name is set from the given name,
	 * and the format of the field is set according to the NumberTextField's
	 * defaultDf.  The NumberTextField is returned but is also accessible via
	 * the parent's component hierarchy.  The difference between this and the above
	 * standardNTF is that this NTF will use the jlFont in this class. 
	 */
	public static NumberTextField standardNTF(String name, Units units, double value,
				StgAutopilot sta, JPanel host){
		return standardNTF(name, units, value, jlFont, NumberTextField.defaultDf, sta, host);
	}
	
	/**
	 * Adds a new NumberTextField to the given parent JPanel with a label 
	 * positioned to the left.  The parameter name is set from the given name,
	 * and the format of the field is set according to the
	 * df DecimalFormat.  The NumberTextField is returned but is also accessible
	 * via the parent's component hierarchy.
	 */
	public static NumberTextField standardNTF(String name, double value, 
			DecimalFormat df, StgAutopilot sta, JPanel host){
		return standardNTF(name, new Units(""), value, jlFont, df, sta, host);
	}
	
	/**
	 * Adds a new NumberTextField to the given parent JPanel with a label 
	 * positioned to the left.  The parameter name is set from the given name,
	 * and no default value.  The format of the field is set according
	 * to the given DecimalFormat.  The NumberTextField is returned but is also
	 * accessible via the parent's component hierarchy.
	 */
	public static NumberTextField standardNTF(String name, DecimalFormat df,
				StgAutopilot sta, JPanel host){
		// Starts the field at 0.0, with no units and jlFont.
		return standardNTF(name, new Units(""), 0.0, jlFont, df, sta, host);
	}
	
	
	/**
	 * Indicates whether or not the AutopilotEditor should be able to view and choose
	 * this type of autopilot.
	 */
	public abstract boolean isEditable();
}

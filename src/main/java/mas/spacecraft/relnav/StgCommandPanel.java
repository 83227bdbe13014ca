package mas.spacecraft.relnav;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.vecmath.Vector3d;

import mas.spacecraft.SpacecraftTransformGroup;
import mas.spacecraft.StatePacket;
import mas.spacecraft.StgParamButton;
import mas.spacecraft.StgParameterPanel;
import mas.spacecraft.StgSocketPanel;
import mas.swing.ClosingJFrame;
import mas.swing.ListenListPanel;
import mas.swing.MessageWindow;
import mas.swing.PopPanel;

/**
 * Holds a vehicle's command array and buttons. Thrust-button clicks and autopilot updates send the
 * array as a StatePacket, through the socket only when sendThroughSocket is set.
 */
public abstract class StgCommandPanel extends JPanel implements ListSelectionListener, ActionListener {
	/** Serial Version UID */
	private static final long serialVersionUID = 1L;
	
	/*
	 * The keyMap defines a list of ints that will define a cardinal command
	 * that would be used in specific situations or driving certain vehicles without keyboard input.
	 * Its contents should be filled by subclasses (setDefaultKeyMap) or set directly (setKeyMap).
	 */
	protected int[][] keyMap; 
	/** Thrust buttons for stimulating panel */
	protected JButton[] thrustButtons;
	/** Regular Toggles for Panel */
	protected JCheckBox[] toggleButtons;
	/** Momentum Wheel Buttons for stimulating panel */
	protected JButton[] wheelButtons;
	/** A 1D Array describing the thruster and toggle settings of a StgCommandPanel */
	protected int[] inputCommand;
	
	/** A MessageWindow for status messages; messages are dropped while it is null.
	 * It may be replaced via the configure() method. */
	protected MessageWindow mw = null;
	/** The SocketPanel that will communicate with the ServerPointer */
	protected StgSocketPanel sockPanel;
	/** set to true when a systems design requires communication from a client to a 
	 * ServerPointer in a socket-type manner.
	 */
	 protected boolean sendThroughSocket;
	
	/** The key string describing property changes in a StatePacket ...
      @see #addPropertyChangeListener
	 */
	public final static String STATEPACKETPROPERTY = "StatePacket Property Change";
	/**
	 * A StatePacket that will always be ready to send */
	protected StatePacket outgoing;
	


	/*
	 * A link to the global vehicle index of this StgCommandPanel
	 */
	protected int vehicleID;
	protected int numThrusters, numToggles;
	
	/** The default labels for the toggle boxes, such as the one to make the
	 * window for vehicle spec display appear
	 */
	public final static String[] baseToggles = {"Vehicle Specs"};
	public final static String[] baseToggleCommands = {"specs"};

	
	public final static String STG_PARAMETERS_CHANGED = "stg params changed";
	
	protected SCPFrame scpFrame;
	
	/**
	 * Each StgCommandPanel will have a StgAutopilot associated with it in order to
	 * explicitly monitor the state and issue commands without input from the tracking PC.
	 * The assignments of what StgCommandPanels possess, and what StgAutopilots are available
	 * is defined by the subclass.
	 */
	protected StgAutopilot autopilot;
	
	/** The SpacecraftTransformGroup that this controller works with.*/
	public SpacecraftTransformGroup spacecraft;
	/** Number of Vehicles in simulation ... should be >= vehicleID want to control*/
	protected int numVehicles; 
	
	protected PopPanel autopilotEditPanel;

	
	/**
	 * The creation of a command panel will automatically set a command array that is
	 * able to hold however many thrusters and toggles are listed in the vehicle's
	 * structure data.
	 */
	public StgCommandPanel(MessageWindow messageWindow, boolean activeSocket,
							SpacecraftTransformGroup stg, int numVehicles) {
		super(new BorderLayout());
		
		vehicleID = stg.getID();
		setName(stg.getName());
		numThrusters = stg.getNumThrusters();
		numToggles = stg.getNumToggles();
		mw = messageWindow;
		// vehicleID is set first because the autopilot reads it through getID. A NoAutopilot is in
		// place until a choice is made in the autopilot list.
		autopilot = new NoAutopilot(this);
		this.numVehicles = numVehicles;
		spacecraft = stg;
		
		configure(messageWindow, activeSocket);
		// init needs spacecraft, the counts and the subclass key strings. It also builds the
		// autopilot list whose edit panel setAutopilot uses.
		init();		
		validate();			
	}

	
	protected abstract String[][] initKeyStrings();
	
	protected abstract String[] initControllerInputs();

	protected abstract Color[] initKeyColors();
	
	private void init(){
		// superSet rows: 0 thrust commands, 1 wheel commands, 2 thrust labels, 3 wheel labels, 4
		// toggle labels, 5 toggle commands. Rows 0 and 1 and the colors need as many entries as
		// rows 2 and 3; rows 4 and 5 need numToggles entries.
		String[][] superSet = initKeyStrings();
		Color[] buttonColors = initKeyColors();
		
		setDefaultKeyMap();
		
		// Three slots beyond thrusters and toggles; e.g. 12 thrusters and 2 toggles give 17
		// entries.
		inputCommand = new int[numThrusters + numToggles + 3];
		outgoing = new StatePacket();
		outgoing.setVehicleID(vehicleID);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
		buttonPanel.setBorder(BorderFactory.createTitledBorder(getName() + " Controls"));
		
		// buttons are laid out six to a row, thrust buttons first, then wheel buttons
		int numKeys = superSet[2].length;		
		thrustButtons = new JButton[numKeys];
		// E.g. 8 thrust keys and 3 wheels give 1+0+1 = 2 rows. Thrust buttons 0-5 fill row 0, and
		// 6-7 share row 1 with the wheels, which start at row numKeys/6.
		JPanel[] thrustRows = new JPanel[numKeys/6 + superSet[3].length/6 + 1];
		for(int i=0; i<thrustRows.length; i++) {
			thrustRows[i] = new JPanel();
			thrustRows[i].setLayout(new FlowLayout(FlowLayout.CENTER, 3, 0));
			buttonPanel.add(thrustRows[i]);
		}
		for(int i=0; i<numKeys; i++){
			thrustButtons[i] = new JButton(" "+superSet[2][i]+" ");
			thrustButtons[i].addActionListener(this);
			thrustButtons[i].setActionCommand(superSet[0][i]);
			thrustButtons[i].setBorder(BorderFactory.createLineBorder(buttonColors[i], 2));
			thrustRows[i/6].add(thrustButtons[i]);
		}
		wheelButtons = new JButton[superSet[3].length];
		for(int i=0; i<superSet[3].length; i++) {
			wheelButtons[i] = new JButton(superSet[3][i]);
			wheelButtons[i].addActionListener(this);
			wheelButtons[i].setActionCommand(superSet[1][i]);
			thrustRows[numKeys/6 + i/6].add(wheelButtons[i]);
		}
		add(buttonPanel, BorderLayout.CENTER);
		
		int numBaseToggles = baseToggles.length;		
		// The base toggles come first, so vehicle toggle i sits at index i + 1.
		toggleButtons = new JCheckBox[numToggles + numBaseToggles];
		JPanel togglePanel = new JPanel();
		for(int i=0; i<numBaseToggles; i++) {
			toggleButtons[i] = new JCheckBox(baseToggles[i]);
			toggleButtons[i].addActionListener(this);
			toggleButtons[i].setActionCommand(baseToggleCommands[i]);
			togglePanel.add(toggleButtons[i]);
		}		
		for(int i=0; i<numToggles; i++) {
			toggleButtons[i + numBaseToggles] = new JCheckBox(superSet[4][i]);
			toggleButtons[i + numBaseToggles].addActionListener(this);
			toggleButtons[i + numBaseToggles].setActionCommand(superSet[5][i]);
			togglePanel.add(toggleButtons[i+numBaseToggles]);
		}
		add(togglePanel, BorderLayout.SOUTH);
		
		String[] inputTypes = initControllerInputs();
		if(inputTypes.length > 0)
			add(new ListenListPanel("Input Device", inputTypes, this), BorderLayout.EAST);
		add(buildAutopilotManager(), BorderLayout.WEST);
			
		validate();
		repaint();
	
	}
	
	/* ******************************************
	 *  Modification Methods                    *
	 ****************************************** */

	/**
	 *  Adds the ActionListener to all the thrust and wheel buttons of this panel.
	 */
	public void addCommandListener(ActionListener al) {
		for(JButton b : thrustButtons) b.addActionListener(al);
		for(JButton b : wheelButtons) b.addActionListener(al);
	}
	
	public void setSocketPanel(StgSocketPanel socketPanel){
		sockPanel = socketPanel;
	}
	
	/** 
	 * Sends the command to be issued to a specific vehicle.  For a packet
	 * type of 1 the inputCommand array is packaged into the outgoing StatePacket
	 * and sent; any other type is passed directly to the socket panel.
	 */
	public void sendInput(int idType){
		
		if (idType == 1) {
			outgoing.setCommandArray(inputCommand, numThrusters);
			sendPacket_InternalMethod(outgoing);
		}
		else {
			// A null socket panel or a failed send gives a bold message only.
			if(sockPanel == null || !sockPanel.send(idType))
				message("StgCommandPanel has trouble with command: "+idType, true);
		}
	}
	
	
	/**
	 * Takes a template StatePacket containing various commands and modifies the command
	 * panel's understanding of the current command state, then passes the packet along
	 * to the server without further alterations.
	 */
	public void sendPacket(StatePacket sp){
		// The caller's packet gets this panel's vehicle ID and becomes the new command state
		// before it is sent.
		sp.setVehicleID(vehicleID);
		inputCommand = sp.getCommandArray(inputCommand, numThrusters);
		sendPacket_InternalMethod(sp);
	}
	
	
	public boolean sendPacket_InternalMethod(StatePacket sp){
		// Old false and new true always differ, so listeners are notified on every send, even when
		// nothing goes out.
		firePropertyChange(STATEPACKETPROPERTY, false, true);
		if(sendThroughSocket) {
			try {
				if(sockPanel.send(sp)) {
					return true;
				}
				else {
					message("StgCommandPanel has trouble with packet", true);
					return false;
				}
			}
			catch(NullPointerException npe) {
				// Reached when sending through the socket with no socket panel set; it is reported
				// and treated as not sent.
				message("StgCommandPanel NullPointer Problem; "+npe.getMessage());
				return false;
			}
		}
		else
			return false;
	}
	
	/** 
	 * Returns a copy of the thrusters and toggles set by this panel.
	 */
	public int[] getCommand(){
		int[] icVector = new int[inputCommand.length];
		for (int i=0; i<icVector.length; i++)
			icVector[i] = inputCommand[i];
		return icVector;
	}

	/** 
	 * Copies the current commands into the given array, filling its whole length.
	 */
	public void getCommand(int[] icVector){
		// icVector must not be longer than inputCommand; a shorter array gets only the leading
		// entries.
		for (int i=0; i<icVector.length; i++)
			icVector[i] = inputCommand[i];
	}

	/** 
	 * Returns the thruster or toggle value stored in the indexed place
	 * of the command vector stored in this command panel.
	 */
	public int getCommand(int commandID){
		return inputCommand[commandID];
	}
	

	
	/** 
	 * Copies the given commands into the inputCommand array; entries beyond
	 * the length of newCommands are set to zero.
	 */
	public void setCommand(int[] newCommands){
		// E.g. 3 new values into 5 slots give [a, b, c, 0, 0]; longer inputs are cut to
		// inputCommand's length.
		int ncLength = newCommands.length;
		for(int i=0; i<inputCommand.length; i++){
			if(i < ncLength)
				inputCommand[i] = newCommands[i];
			else
				inputCommand[i] = 0;
		}
	}
	
	
	/*************************************
	 *   ActionListener Implementation   *
	 *************************************/
	public void actionPerformed(ActionEvent e){
		boolean clicked = false;
		// Only thrust buttons trigger a send; wheel and toggle events do not.
		for(int i=0; i< thrustButtons.length; i++)
			if(e.getSource().equals(thrustButtons[i]))
				clicked = true;
				
		String actionC = e.getActionCommand();
		if(actionC.equals(baseToggleCommands[0])){
			boolean isSelected = ((JCheckBox)e.getSource()).isSelected();
			if(scpFrame != null)
				scpFrame.setVisible(isSelected);
			else{
				// The specs window is built on first selection and afterwards only shown or
				// hidden.
				StgParameterPanel stpp = getStgParameterPanel(spacecraft);
				stpp.addActionListener(this);
				stpp.setActionCommand(StgCommandPanel.STG_PARAMETERS_CHANGED);
				scpFrame = new SCPFrame(stpp);
				scpFrame.setVisible(isSelected);
			}
		}else if(actionC.equals(StgCommandPanel.STG_PARAMETERS_CHANGED)){
			((StgParamButton)e.getSource()).updateParamsOnSpacecraft(spacecraft);
		}
		
		if(clicked)
			sendInput(1);
	}

	
	/**
	 * May be overridden by subclasses that expect to use
	 * Stg[SubClass]ParameterPanel objects in lieu of the default
	 * StgParameterPanel.
	 */
	public StgParameterPanel getStgParameterPanel(SpacecraftTransformGroup stg){
		return new StgParameterPanel(stg);
	}

	/** Prepares a string describing the contents of the inputCommand vector so that it may be printed
	 *  in the local message panel.
	 */
	protected String showInput(){
		StringBuffer inShow = new StringBuffer("Current input: [" );
		for (int i=0; i<inputCommand.length; i++)
			inShow.append(' ').append(inputCommand[i]);
		inShow.append(']').append('.');
		return inShow.toString();
	}
	
	public void message(String text){
		if(mw != null) mw.message(text);}
	
	public void message(String text, boolean makeBold){
		if(mw != null) mw.message(text, makeBold);}
	

	public void clickThrustButton(int i){
		thrustButtons[i].doClick();}
	
	public void clickWheelButton(int i){
		wheelButtons[i].doClick();}
	
	public int getVehicleID(){
		return vehicleID;}
	
	/** 
	 * Replaces the key map of this StgCommandPanel with a copy of the given one.
	 * 
	 *  @param newKeyMap - The new integer array that will (temporarily)
	 *  replace the current key map that exists as part of this StgCommandPanel.
	 */
	public void setKeyMap(int[][] newKeyMap){
		// newKeyMap needs at least one row, and every row is copied to the length of row 0.
		keyMap = new int[newKeyMap.length][newKeyMap[0].length];
		for(int i=0; i<newKeyMap.length; i++)
			for(int j=0; j<newKeyMap[0].length; j++)
				keyMap[i][j] = newKeyMap[i][j];
	}
	
	/**
	 * The key map of a command panel should have symmetries that set standard, well-behaved
	 * commands for unusual situations.  The placing of these commands is unique to a particular
	 * controller type; this method is called during initialization of the panel to set
	 * the default keyMap.
	 * <BR>
	 * Notes: do not attach to controller class here; subclass methods should take care of that.
	 */
	public abstract void setDefaultKeyMap();
	
	/**
	 * Overwrites only as many leading entries as the row holds; the rest of inputCommand keeps its
	 * values.
	 */
	public void setCardinalCommand(int cardinalIndex){
		for(int i=0; i<keyMap[cardinalIndex].length; i++)
			inputCommand[i] = keyMap[cardinalIndex][i];
	}
	
	/**
	 * Allows another object to read the cardinal commands of the vehicle
	 * that is commanded by the command panel in question.
	 */
	public int[][] getKeyMap(){
		// Returns the live array, so changes by callers alter this panel's cardinal commands.
		return keyMap;
	}
	
	/********************************
	 *  ListSelectionListener Interface
	 ********************************/
	public abstract void valueChanged(ListSelectionEvent lse);
	
	/**
	 * Needs autopilotEditPanel from buildAutopilotManager(String[]). The edit panel shows only for
	 * editable autopilots.
	 */
	public StgAutopilot setAutopilot(int autopilotID){
		autopilot = assignAutopilot(autopilotID);
		autopilotEditPanel.setPoppedContents(autopilot);
		autopilotEditPanel.setVisible(autopilot.isEditable());
		return autopilot;
	}
	
	protected abstract StgAutopilot assignAutopilot(int autopilotID);
	
	public void updateState(StatePacket sp){
		if(autopilot.update(sp))
			sendInput(1);
		
	}
	
	/** Returns the number of thrusters of the controlled vehicle.*/
	public int getNumThrusters(){ return numThrusters; }
	
	public void linkStatePacket(StatePacket sp){
		// Later sendInput(1) calls write into and send this shared packet; its vehicle ID is not
		// set here.
		outgoing = sp;
	}


	/**
	 * Builds the panel that lets the user choose among the autopilots available
	 * to this command panel.  Subclasses define which autopilots are offered,
	 * typically by delegating to buildAutopilotManager(String[]).
	 */
	public abstract JPanel buildAutopilotManager();
	
	
	public JPanel buildAutopilotManager(String[] autopilotNames){
		ListenListPanel llp 			= new ListenListPanel("Autopilot Options", new AutopilotListener());
		autopilotEditPanel				= new PopPanel("Autopilot Editor");
		
		autopilotEditPanel.add(new JLabel("Edit Autopilot"));
		autopilotEditPanel.setVisible(false);
		// The edit panel goes at index 0, ahead of the list.
		llp.add(autopilotEditPanel, 0);
		llp.setList(autopilotNames);
		return llp;
	}
	
	
	/**
	* Replaces the controlled spacecraft and the number of vehicles.
	* @param spacecraft
	* @param numVehicles
	*/
	public void resetSpacecraft(SpacecraftTransformGroup spacecraft, int numVehicles){
		this.spacecraft = spacecraft;
		this.numVehicles = numVehicles;
	}
	
	
	private class AutopilotListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent lse) {
			JList jl = (JList)lse.getSource();
			// Skips intermediate events so each finished selection assigns once; a cleared
			// selection passes -1.
			if(!lse.getValueIsAdjusting())
				setAutopilot(jl.getSelectedIndex());
		}
	}
	
	public double[] getAutopilotDiagnostics(double[] diagnostics){
		return autopilot.getAutopilotDiagnostics(diagnostics);
	}
	
	/** Returns the vehicleID index for this StgCommandPanel. */
	public int getID(){
		return vehicleID;
	}
	
	public int getNumVehicles(){
		return numVehicles;
	}

	
	/**
	 * Used to change the MessageWindow and socket usage in the event that a Vehicle
	 * begins its life being controlled by a local process and switches to another
	 * machine.  OR the other way around.
	 */
	public void configure(MessageWindow messageWindow,
							boolean activeSocket) {
		mw = messageWindow;
		sendThroughSocket = activeSocket;		
	}
	
	/**
	 * Closing only hides the frame, so the specs toggle can show the same frame again.
	 */
	class SCPFrame extends ClosingJFrame {
		private static final long serialVersionUID = 1L;
		
		public SCPFrame(StgParameterPanel spp) {
			super(spacecraft.getName() + " specs");	
			getContentPane().add(spp);
			validate();
			pack();
		}
		
		public void windowClosing(WindowEvent e) {
			setVisible(false);
		}
	}
	
	/**
	 * Sets the magnetic dipole of the controlled spacecraft in body coordinates.
	 */
	public void setDipole(Vector3d dipole){
		spacecraft.setDipoleInBody(dipole);
	}

}

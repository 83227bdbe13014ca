package mas.spacecraft;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import mas.utils.Units;

/** A default display panel with fields to display information
 * regarding the state of the spacecraft. It's
 * a JPANEL. It contains:
 * Radio buttons for switching between native and simulation units
 * JtextFields for vehicle ID, time, timestep and packet ID
 * Position, velocity, acceleration, propellant, quaternion,
 * angular velocity, angular acceleration, thrust valves
 * and wheel commands, speeds and accelerations.
 * Every packet shown is also logged to a file.
 */
public class StatePacketDisplay extends JPanel implements ActionListener {
/**	 */
private static final long serialVersionUID = 1L;

	// referencing fields on display
	private static int numStateFields = 37;
	/**
	 * Slots 0 to 36 hold the full state in StatePacket order. Five extra slots follow, 37 to 41,
	 * for 42 in all.
	 */
	private static int numFields = numStateFields + 5;
	private static final int timeSpot = numStateFields+0;
	private static final int deltaTspot = numStateFields+1;
	private static final int versionSpot = numStateFields+2;
	private static final int packetIDspot = numStateFields+3;
	private static final int vehicleIDspot = numStateFields+4;

	// data fields
	private int[] fullStateNative = new int[numFields];
	/**
	 * Replaced in init by getNativeUnits and getSimUnits.
	 */
	private Units[] nativeUnits = new Units[numFields];
	private Units[] simUnits = new Units[numFields];

	/**
	 * Every slot gets a text field and a unit label. Rows show only the label at their labelPos.
	 */
	private JTextField[] stateFields = new JTextField[numFields];
	private JLabel[] stateLabels = new JLabel[numFields];

	// style
	private static final Font jtfFont = new Font("Courier", Font.PLAIN, 10);

	// display units
	private static final int NATIVE = 0;
	private static final int SIMUNITS = 1;
	private int currentUnits;

	// logfile
	private PrintWriter logfile;
	private JLabel logfileName;

	/** A two part display for all the state packet information.
	 * the top bar has the version, unit buttons and log file name.
	 */
	public StatePacketDisplay() {
		init();

	}

	// ====================================================================================================
	/** Initializes the display structure */
	private void init() {
		// Both unit arrays must exist before setUnits at the end of init calls refresh.
		nativeUnits = getNativeUnits();
		simUnits = getSimUnits();
		this.setLayout(new BorderLayout());
		// header
		// initialize top panel
		for (int i=0; i<numFields; i++) {
			stateFields[i] = new JTextField(10);
			stateFields[i].setEditable(false);
			stateFields[i].setFont(jtfFont);
			stateLabels[i] = new JLabel();
			stateLabels[i].setFont(jtfFont);
			stateLabels[i].setHorizontalAlignment(SwingConstants.LEFT);
		}
		JPanel topPanel = new JPanel(new GridLayout(2,1));
		// radio buttons =================================================
		JPanel topA = new JPanel(new FlowLayout(FlowLayout.LEFT));	// 1 of 2 panels in top
		topA.add(new JLabel("StatePacket Display Panel for version"));
		topA.add(stateFields[versionSpot]);
		stateFields[versionSpot].setColumns(3);
		// radio buttons
		ButtonGroup bg = new ButtonGroup();
		JRadioButton nativeButton = new JRadioButton("Native Units");
		nativeButton.addActionListener(this);
		nativeButton.setActionCommand("native");
		bg.add(nativeButton);
		topA.add(nativeButton);

		JRadioButton simUnitsButton = new JRadioButton("Sim Units");
		simUnitsButton.addActionListener(this);
		simUnitsButton.setActionCommand("simUnits");
		bg.add(simUnitsButton);
		topA.add(simUnitsButton);

		topPanel.add(topA);
		// log files ====================================================
		JPanel topB = new JPanel(new FlowLayout(FlowLayout.LEFT));	// 2 of 2 panels in top
		topB.add(new JLabel("Files are saved to: ", SwingConstants.LEFT));
		// resetLog opens logfile here, so update must not run before init has built the display.
		logfileName = new JLabel(resetLog(),SwingConstants.LEFT);
		Font lfFont = jtfFont.deriveFont(Font.BOLD);
		logfileName.setFont(lfFont);
		topB.add(logfileName);
		topPanel.add(topB);
		add(topPanel, BorderLayout.NORTH);

		// build display panels --------------------------------------------------------------
		JPanel rowPanel = new JPanel(new GridLayout(0,1));  // unknown number of rows

		// second row -------------
		JPanel secondRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
		secondRow.setBackground(Color.darkGray);
		JLabel jlt0 = new JLabel("Bandit:", SwingConstants.RIGHT);
		jlt0.setFont(jtfFont);
		jlt0.setForeground(Color.yellow);
		secondRow.add(jlt0);
		stateFields[vehicleIDspot].setColumns(3);
		secondRow.add(stateFields[vehicleIDspot]);
		secondRow.add(stateLabels[vehicleIDspot]);
		
		JLabel jlt1 = new JLabel("Time:", SwingConstants.RIGHT);
		jlt1.setFont(jtfFont);
		jlt1.setForeground(Color.yellow);
		secondRow.add(jlt1);
		secondRow.add(stateFields[timeSpot]);
		secondRow.add(stateLabels[timeSpot]);
		stateLabels[timeSpot].setForeground(Color.yellow);
		

		JLabel jlt2 = new JLabel("Time Step:", SwingConstants.RIGHT);
		jlt2.setFont(jtfFont);
		jlt2.setForeground(Color.yellow);
		secondRow.add(jlt2);
		secondRow.add(stateFields[deltaTspot]);
		secondRow.add(stateLabels[deltaTspot]);
		stateLabels[deltaTspot].setForeground(Color.yellow);
	
		JLabel jlt3 = new JLabel("Packet ID:", SwingConstants.RIGHT);
		jlt3.setFont(jtfFont);
		jlt3.setForeground(Color.yellow);
		secondRow.add(jlt3);
		stateFields[packetIDspot].setColumns(3);
		secondRow.add(stateFields[packetIDspot]);
		secondRow.add(stateLabels[packetIDspot]);
		rowPanel.add(secondRow);

		// other rows -------------
		rowPanel.add(addRow("     Position", StatePacket.POSITION[0], StatePacket.POSITION));
		rowPanel.add(addRow("     Velocity", StatePacket.VELOCITY[0], StatePacket.VELOCITY));
		rowPanel.add(addRow(" Acceleration", StatePacket.ACCEL[0], StatePacket.ACCEL));
		rowPanel.add(addRow("   Propellant", 6, new int[]{6}));
		rowPanel.add(addRow("   Quaternion", StatePacket.QUATERNION[0], StatePacket.QUATERNION));
		rowPanel.add(addRow("Ang. Velocity", StatePacket.ANGVELOCITY[0], StatePacket.ANGVELOCITY));
		rowPanel.add(addRow("   Ang. Accel", StatePacket.ANGACCEL[0], StatePacket.ANGACCEL));
		rowPanel.add(addRow("Thrust Valves", 23, new int[]{23}));    
		rowPanel.add(addRow("Wheel Command", StatePacket.WHEELCOMMANDS[0], StatePacket.WHEELCOMMANDS));    
		rowPanel.add(addRow("Wheel Speeds ", StatePacket.WHEELSPEED[0], StatePacket.WHEELSPEED));
		rowPanel.add(addRow("Wheel Accel  ", StatePacket.WHEELACCEL[0], StatePacket.WHEELACCEL));
		
		this.add(rowPanel, BorderLayout.CENTER);
		this.setVisible(true);
		// setSelected below fires no ActionEvent, so the units are set and the display filled
		// directly. All values show zero until the first update.
		setUnits(NATIVE);
		nativeButton.setSelected(true);
	}

	/** Builds one row of the display: a title, the given fields and the unit label at labelPos */
	private JPanel addRow(String title, int labelPos, int[] fieldPos) {
		JPanel rowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel jl = new JLabel(title, SwingConstants.RIGHT);
		jl.setFont(jtfFont);
		rowPanel.add(jl);		
		// A row shows one unit label, from labelPos, for all its fields.
		for (int i=0; i<fieldPos.length; i++) rowPanel.add(stateFields[fieldPos[i]]);
		rowPanel.add(stateLabels[labelPos]);
		return rowPanel;
	}

	/** Sets the current display to simulation or native units
	 * @param unitType is SIMUNITS=1 or NATIVE=0
	 */
	public void setUnits(int unitType) {
		// An unknown type leaves currentUnits unchanged and skips the refresh.
		if (unitType == SIMUNITS) currentUnits = SIMUNITS;
		else if (unitType == NATIVE) currentUnits = NATIVE;			
		else {
			System.err.println("StatePacketDisplay does not recognize this unitType"+unitType);
			return;
		}
		refresh();
	}

	/** Writes the native units in the display */
	private void refreshToNative() {
		for (int i=0; i<numFields; i++) {
			stateLabels[i].setText(nativeUnits[i].toString());
			stateFields[i].setText(fullStateNative[i]+"");
		}
	}

	/** Writes the values converted to the given units into the display
	 * @param newUnits are the sim units to write to the display
	 */
	private void refreshToUnits(Units[] newUnits) {
		for (int i=0; i<numFields; i++) {
			// When called from refresh, newUnits is simUnits itself, so this copy changes nothing.
			simUnits[i] = newUnits[i];
			stateLabels[i].setText(newUnits[i].toString());
			// Each value is converted from its native unit to its sim unit on every refresh;
			// fullStateNative keeps native values.
			stateFields[i].setText(Units.convert(fullStateNative[i], nativeUnits[i], simUnits[i])+"");
		}
	}

	/** Updates the current units display with numbers from the last packet received. */
	public void refresh() {
		if (currentUnits == SIMUNITS) refreshToUnits(simUnits);
		else refreshToNative();
	}

	/**
	 * Replaced by the array getFullState returns on each update.
	 */
	private int[] fullstateTemp = new int[numStateFields];

	/** Copies the full state of the StatePacket into the display and logs the packet.
	 * The fields are given native units.
	 * @param sp is a StatePacket object holding the state in its fullstate
	 * @param lastInFile closes the current log file and opens a new one
	 */
	public void update(StatePacket sp, boolean lastInFile) {
		// the composite state holds the fields of the packet, sequenced as in StatePacket.java
		fullstateTemp = sp.getFullState();
		// The extra slots are written after this copy, so they win over any longer full state.
		// More than 42 entries would throw.
		for (int i = 0; i < fullstateTemp.length; i++) {
			fullStateNative[i] = fullstateTemp[i];
		}
		fullStateNative[packetIDspot] = sp.getPacketID();
		fullStateNative[vehicleIDspot] = sp.getVehicleID();
		fullStateNative[timeSpot] = sp.getTime();
		fullStateNative[deltaTspot] = sp.getTimeStep();
		fullStateNative[versionSpot] = sp.getVersionNum();
		// update the units in the display panel
		refresh();
		// log the string representation for the data files
		logfile.println( sp.toRawString() );
		if (lastInFile) {
			logfile.close();
			// A rotation within the same millisecond reuses the name, and FileWriter in append
			// mode adds to that file.
			logfileName.setText(resetLog());
		}
	}

	/** A couple buttons set the display units: native or simunits */
	public void actionPerformed(ActionEvent ae) {
		String actionC = ae.getActionCommand();
		if (actionC.equals("native")) setUnits(NATIVE);
		else if (actionC.equals("simUnits")) setUnits(SIMUNITS);
	}

	/** @return the native unit array */
	public static Units[] getNativeUnits() {
		Units[] nu = new Units[numFields];
		// StatePacket.units must cover all 37 state slots, since refreshToNative calls toString on
		// every entry.
		for (int i=0; i<StatePacket.units.length; i++) nu[i] = StatePacket.units[i];
		nu[packetIDspot] = new Units();
		nu[vehicleIDspot] = new Units();
		nu[timeSpot] = StatePacket.timeUnits;
		nu[deltaTspot] = StatePacket.timeUnits;
		nu[versionSpot] = new Units();
		return nu;
	}

	/** @return the simulation unit array */
	public static Units[] getSimUnits() {
		Units[] su = new Units[numFields];
		// Likewise, StatePacket.simUnits must cover all 37 state slots.
		for (int i=0; i<StatePacket.simUnits.length; i++) su[i] = StatePacket.simUnits[i];
		su[packetIDspot] = new Units("");
		su[vehicleIDspot] = new Units("");
		su[timeSpot] = new Units(" s");
		su[deltaTspot] = new Units(" s");
		su[versionSpot] = new Units("");
		return su;
	}
	/** Opens a new logfile named after the current time and returns its name. */
	private String resetLog() {
		// Opened in append mode, so an existing file of the same name is extended, not truncated.
		String name = "bmsLogFile" + System.currentTimeMillis() + ".txt";
		try {
			logfile = new PrintWriter(new BufferedWriter(new FileWriter(name, true)));
			return name;    
		} catch(IOException ioe) {
			System.err.println("IOException on logfile reopen: "+ioe.getMessage());
			// update keeps working, but its writes are discarded and the label reads ERROR.
			logfile = new PrintWriter(Writer.nullWriter());	// nothing is logged, as the ERROR name shows
			return "ERROR";
		}
	}

	/** Closes the logging file on exit.
	 */
	public void quit() {
		// Later update calls write nothing; PrintWriter reports this only through checkError.
		logfile.close();
	}
}

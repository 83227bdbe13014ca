package quaneTro.serialport;

import quaneTro.BasicLog;
import quaneTro.BasicParameters;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.charset.Charset;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import jssc.SerialPort;
import jssc.SerialPortEvent;
import jssc.SerialPortEventListener;
import jssc.SerialPortException;
import jssc.SerialPortList;

import mas.swing.HidePanel;
import mas.swing.MessageWindow;
import mas.utils.Utils;

/**
 * BasicSerialPanel is a simple class to connect to any device that receives and 
 * transmits data over serial ports.  It describes the send(StringBuffer) and 
 * send(StringBuffer, boolean) methods, which are how the program writes to a 
 * serial port, and the read() method, which is used to handle data coming from 
 * a serial port.
 * 
 * BasicSerialPanel uses a BasicLog object to store all text sent 
 * to and received from the device on the serial port.
 */
public class BasicSerialPanel extends HidePanel implements ActionListener, SerialPortEventListener {

	/** triggers loading the port list */
	protected JButton refreshButton;

	/** start a connection to the device */
	protected JButton connectButton;

	/** end the connection to the device */
	protected JButton disconnectButton;

	/** open serial ports */
	private JComboBox portMenu;

	/** set the baud */
	private JComboBox baudMenu;

	/** set the databits */
	private JComboBox dataMenu;

	/** set the paritybits */
	private JComboBox parityMenu;

	/** set the stopbits */
	private JComboBox stopMenu;

	/** records serial events */
	private BasicLog basicLog;

	/** interface to the server */
	protected QuaneTroSerialServer bSerServe;

	/** the default message window, provided by quaneTro */
	protected MessageWindow messageWindow;

	/** the serial port to write to and communicate on */
	protected SerialPort serialPort;

	/** the encoding used on transmitting serial traffic */
	protected String encode = "US-ASCII";

	/** String to write out upon opening a serial connection */
	private StringBuffer initCommands = new StringBuffer(0);

	/** String to write out upon quitting the serial connection */
	private StringBuffer quitCommands = new StringBuffer(0);

	/** the name of the device that is written to by this class */
	protected String deviceName;

	/** should commands sent out on the serial port be written to the
	 * log file? */
	protected boolean logOutgoing = true;

	/** the layout manager of this control panel (it uses a grid bag layout) */
	private static GridBagLayout gbl = new GridBagLayout();

	/** CONSTANTS **/

	/** how long to wait before closing and opening another serial port **/
	public static int openWaitTime = 100;

	/** how long to wait before reading on the serial port **/
	public static final int RECEIVE_TIMEOUT = 25;

	public static final int RECEIVE_THRESHOLD = 1;

	/** variables that can be set by the user **/
	public static String[] baudRates = {"50", "75","110", "150", "200",
		"300", "600", "1200", "1800", "2400", "9600", "19200", 
		"28800", "38400", "57600", "115200"};
	/** this value has to be equal to one of the values of baudrates */
	protected String DEFAULT_BAUD = "9600";
	/**
	 * Each default must equal one of its menu entries; otherwise setSelectedItem leaves the first
	 * entry selected.
	 */
	public static String[] dataBits = {"5", "6", "7", "8"};
	public static String DEFAULT_DATABITS = "8";
	public static int[] dataBitSettings = {5, 6, 7, 8};
	public static String[] parityBits = {"None", "Odd", "Even"};
	public static String DEFAULT_PARITYBITS = "None";
	public static int[] parityBitSettings = {0, 1, 2};
	public static String[] stopBits = {"1", "1.5", "2"};
	public static String DEFAULT_STOPBITS = "1";
	/**
	 * Parallel to stopBits, so "1.5" at index 1 maps to 3, the jssc code for one and a half stop
	 * bits. Parity indexes map to the jssc codes 0, 1 and 2.
	 */
	public static int[] stopBitSettings = {1, 3, 2};

	public static final Font courierFont = new Font(Utils.typewriterFont(), Font.PLAIN, 12);

	/** what type object launched this window */
	private int connectType;

	/** serialization version */
	public static final long serialVersionUID = 1L;

	private String err;

	private StringBuffer nextChar;

	private StringBuffer errBuffer;

	/**
	 * Initiates a BasicSerialPanel with the default serial port encoding
	 * US-ASCII.
	 */
	public BasicSerialPanel(QuaneTroSerialServer bss) {
		// gbl is static, so every panel instance registers its components with the same layout
		// manager.
		super(gbl);
		this.bSerServe = bss;
	}

	/**
	 * initiates a SerialPanel to the given specifications. The two buffers 
	 * specified at this point initialize the panel for that serial device. 
	 * 
	 * @param bss						the parent object (QuaneTroSerialServer)
	 * @param encode					the encoding used on the serial port
	 * @param newInitCommands	 		commands written out to the serial device upon
	 * 									connection
	 * @param newQuitCommands		 	commands written out to the serial device prior 
	 * 						to disconnection
	 */
	public BasicSerialPanel (QuaneTroSerialServer bss, String encode,
			StringBuffer newInitCommands, 
			StringBuffer newQuitCommands) {
		super(gbl);
		this.bSerServe = bss;
		this.encode = encode;
		// The contents are copied into this panel's own buffers, so later changes to the caller's
		// buffers do not alter the init or quit commands.
		initCommands.append(newInitCommands);
		quitCommands.append(newQuitCommands);
	}

	/**
	 * builds the serial configuration controls in this panel, using the 
	 * shared gridbag manager.
	 */
	private void init() {
		errBuffer = new StringBuffer();
		nextChar = new StringBuffer();
		nextChar.setLength(1);
		// init runs on every setConnectType call, and removeAll drops the previous controls so a
		// rebuild does not add a second set.
		this.removeAll();

		// initialize the gridbaglayout helper
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 0;
		gbc.insets = new Insets(0,1,1,5);

		// add connect button
		connectButton = new JButton("Serial Connect");
		connectButton.addActionListener(this);
		connectButton.setActionCommand("serialConnect");
		gbl.setConstraints(connectButton, gbc);
		add(connectButton);

		// add disconnect button
		disconnectButton = new JButton ("Disconnect");
		disconnectButton.addActionListener(this);
		disconnectButton.setActionCommand("serialDisconnect");
		// From here on, components stretch horizontally. The connect button was laid out before
		// this and keeps its natural width.
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbl.setConstraints(disconnectButton, gbc);
		add(disconnectButton);

		// add serial port refresh button, label, and menu
		refreshButton = new JButton("Port:");
		refreshButton.setHorizontalTextPosition(SwingConstants.RIGHT);
		refreshButton.addActionListener(this);
		refreshButton.setActionCommand("serialPortRefresh");
		refreshButton.setToolTipText("Reload Port List");
		gbl.setConstraints(refreshButton, gbc);
		add(refreshButton);
		portMenu = new JComboBox();
		// This needs portMenu to exist, so it comes after the menu is created.
		refreshPortList();
		portMenu.setFont(courierFont);
		// REMAINDER ends the first row, and weightx 1.0 gives the port menu all spare width.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbl.setConstraints(portMenu, gbc);
		add (portMenu);

		// get ready to add more menus
		gbc.gridwidth = 1;
		// Reset so the label and menu pairs that follow share the second row.
		gbc.weightx = 0;

		// add serial baud label and menu
		JLabel baudl = new JLabel ("Baud Rate:", SwingConstants.RIGHT);
		gbl.setConstraints(baudl, gbc);
		add (baudl);
		baudMenu = new JComboBox(baudRates);
		baudMenu.setSelectedItem(DEFAULT_BAUD);
		baudMenu.setFont(courierFont);
		gbl.setConstraints(baudMenu, gbc);
		add (baudMenu);

		// add serial parity label and menu
		JLabel pbl = new JLabel ("Parity Bits:", SwingConstants.RIGHT);
		gbl.setConstraints(pbl, gbc);
		add(pbl);
		parityMenu = new JComboBox (parityBits);
		parityMenu.setSelectedItem(DEFAULT_PARITYBITS);
		parityMenu.setFont(courierFont);
		gbl.setConstraints(parityMenu, gbc);
		add (parityMenu);

		// add serial data label and menu
		JLabel dbl = new JLabel ("Data Bits:", SwingConstants.RIGHT);
		// The data bit and stop bit controls keep their natural width.
		gbc.fill = GridBagConstraints.NONE;
		gbl.setConstraints(dbl, gbc);
		add(dbl);
		dataMenu = new JComboBox(dataBits);
		dataMenu.setFont(courierFont);
		dataMenu.setSelectedItem(DEFAULT_DATABITS);
		gbl.setConstraints(dataMenu, gbc);
		add (dataMenu);

		// add serial stop bit label and menu
		JLabel sbl = new JLabel ("Stop Bits:", SwingConstants.RIGHT);
		gbl.setConstraints(sbl, gbc);
		add (sbl);
		stopMenu = new JComboBox(stopBits);
		stopMenu.setSelectedItem(DEFAULT_STOPBITS);
		stopMenu.setFont(courierFont);
		gbl.setConstraints(stopMenu, gbc);
		add (stopMenu);

		// set the name, title border, checkbox
		String name = "Serial Controls";
		// connect type 2: serial connections are disabled
		if (connectType == BasicParameters.CLIENT) {
			// In client mode the panel is collapsed and every control is disabled. Otherwise the
			// controls start in the disconnected state.
			name += " (Disabled)";
			this.togglePanel(true);
			disableButtons();
			this.setBackground(BasicParameters.controlBG.darker(), true);
		} else {
			toggleButtons(true);
			this.setBackground(BasicParameters.controlBG, true);
		}
		this.setName(name);
		this.setBorder(BorderFactory.createTitledBorder(name));
	}

	/*****  EVENTS  */
	/**
	 * what to do when this object's actions are called
	 */
	public void actionPerformed(ActionEvent e) {
		String actionC = e.getActionCommand();
		if (actionC.equals("serialConnect")) {
			connect();
		} else if (actionC.equals("serialDisconnect")) {
			disconnect();
		} else if (actionC.equals("serialPortRefresh")) {
			refreshPortList();
		} else
			super.actionPerformed(e);
	}

	/**
	 * set all buttons to "disconnected" status
	 */
	protected void disableButtons() {
		toggleButtons(false);
		// toggleButtons(false) enables Disconnect, so it is switched off again to leave every
		// button disabled.
		disconnectButton.setEnabled(false);
	}

	/***  SERIAL AND UTIL COMMANDS  ***/

	/**
	 * set a BasicLog to record and handle serial communications
	 */
	protected void setLog(BasicLog bl) {
		this.basicLog = bl;
	}

	/**
	 * write text to the BasicLog
	 */
	protected void log(String text) {
		// setLog must have been called first; the server constructors do this right after building
		// the panel.
		basicLog.log(text);
	}
	
	/**
	 * write text to the BasicLog, optionally ending the line
	 */
	protected void log(String text, boolean endOfLine) {
		basicLog.log(text, endOfLine);
	}
	
	
	/**
	 * send a message to either error or output windows
	 */
	protected void message (String text) {
		bSerServe.message(text);
	}

	/**
	 * send a message to either error or output windows
	 */
	protected void message (String text, boolean makeBold) {
		bSerServe.message(text, makeBold);
	}

	/**
	 * Reads a single line or set of lines sent by the device on the serial 
	 * port, logs them and forwards them to the socket. The read() method is 
	 * called by serialEvent when data is available.
	 */
	public void read() {
		try {
			String spStringAll = serialPort.readString();
			if (spStringAll != null) {
				// split takes a regular expression and drops trailing empty strings. For data
				// "ab", separator, "cd", the pieces are "ab" and "cd". endsWith is false, so "cd"
				// is logged and sent without ending the line, and the next read continues it.
				String[] spString = spStringAll.split(BasicParameters.ENDLINE2_STRING);
				boolean endLineOnLast = spStringAll.endsWith(BasicParameters.ENDLINE2_STRING);
				int numSets = spString.length;

				// Data made only of separators splits to an empty array. One blank line is logged
				// and sent, however many separators arrived.
				if (numSets > 0) {
					// Every piece but the last was followed by a separator, so each ends its line.
					for (int i = 0; i < numSets - 1; i++) {
						log(spString[i], true);
						bSerServe.sendToSocket(new StringBuffer(spString[i]), true);
					}
					log(spString[numSets - 1], endLineOnLast);
					bSerServe.sendToSocket(new StringBuffer(spString[numSets - 1]), endLineOnLast);
				} else {
					log("", true);
					bSerServe.sendToSocket(new StringBuffer(""), true);
				}
			}
		} catch (SerialPortException spe) {
			message("SerialPortException:  " + spe.getMessage());
		}
	}

	/*
	 * function to refresh the list of ports available in the menu of ports
	 */
	public void refreshPortList() {
		// clear menu items
		portMenu.removeAllItems();

		// add ports 
		String[] portList = SerialPortList.getPortNames();
		for (int i = 0; i < portList.length; i++) {
			portMenu.addItem(portList[i]);
		}
	}

	/**
	 * method to send a command to the serially connected device
	 * @return the command that was sent, or a buffer describing the 
	 * 		error if one was encountered, e.g. if the serial device is turned off.
	 */
	public StringBuffer send (StringBuffer command, boolean endOfLine) {
		// errBuffer is reused by every call, so a returned error buffer is overwritten by the next
		// send. Copy it to keep it.
		errBuffer.setLength(0);
		errBuffer.append("Command ").append(command);
		try {
			// try to write out to the command.
			if (logOutgoing) 
				log(command.toString(), endOfLine);
			// The command is logged before the carriage return is added, so the log does not show
			// it. Appending changes the caller's buffer, and the returned buffer is that same
			// object.
			if (endOfLine)
				command.append("\r");
			// encode must name a charset that Java supports.
			serialPort.writeBytes(command.toString().getBytes(Charset.forName(encode)));
			return command;
		} catch (SerialPortException spe) {
			errBuffer.append(" caused IOException:  ").append(spe.getMessage());
			message(errBuffer.toString());
		} catch (NullPointerException npe) {
			// A null serialPort, before the first connect, lands here and is reported as the
			// device being off.
			errBuffer.setLength(0);
			errBuffer.append("Serial device is not on.");
			message(errBuffer.toString(), true);
		}
		return errBuffer;
	}

	/**
	 * method to send a command, ending the line, to the serially connected device
	 * @return the command that was sent, or a buffer describing the 
	 * 		error if one was encountered, e.g. if the serial device is turned off.
	 */
	public StringBuffer send (StringBuffer command) {
		return send(command, true);
	}

	/**
	 * send a serial device break
	 */
	public boolean sendBreak() {
		try {
			// Writes the single value CTRLC; the result is the jssc write status.
			return serialPort.writeInt(BasicParameters.CTRLC);
		} catch (SerialPortException e) {
			message("IOException on CTRL-C: " + e.getMessage());
		}
		return false;
	}

	/**
	 * The controls are built here, so this must run before any of the panel's buttons or menus are
	 * used.
	 */
	public void setConnectType(int type) {
		this.connectType = type;
		init();
	}

	/*** connect ***/
	/**
	 * connect to the  device on the currently chosen port
	 */
	public boolean connect() {
		return connect((String)portMenu.getSelectedItem());
	}

	/**
	 * set the serial connection to the given port and connect
	 * 
	 * @param thisPort
	 * @return true if the connection succeeded
	 */
	public boolean connect (String thisPort) {
		// attempt to connect
		for (int i = 0; i < portMenu.getItemCount(); i++) {
			portMenu.getItemAt(i);
			// Only names currently in the menu are accepted. Call refreshPortList first for a port
			// attached after the last refresh.
			if (thisPort.equals((String)portMenu.getItemAt(i))) {
				portMenu.setSelectedIndex(i);
				boolean isConnected = tryConnect(thisPort);
				// On success the settings are locked and Disconnect is enabled. On failure the
				// controls stay open for another attempt.
				toggleButtons(!isConnected);
				return isConnected;
			}
		}
		message(thisPort + " is not a valid port", true);
		return false;
	}

	/**
	 * disconnect on serial button click
	 */
	protected boolean disconnect() {
		if (serialPort != null) {
			message("Closing serial device.");
			// A copy is sent because send appends a carriage return to its argument. Sending
			// quitCommands itself would grow it on every disconnect.
			send (new StringBuffer(quitCommands));

			try {
				serialPort.closePort();
			} catch (SerialPortException spe) {
				message("Error on serial port close: " + spe.getMessage());
			}
		}
		// The log file is closed and the controls are reset even when no port was open.
		basicLog.closeLogfile();
		toggleButtons(true);
		return true;
	}


	public void serialEvent(SerialPortEvent event) {
		// Only received-data events trigger a read; other event types are ignored.
		if(event.isRXCHAR()){//If data is available
			this.read();
		}
	}

	/**
	 * enable the connection controls (and deactivate the device) when set is
	 * true, or the reverse when set is false
	 */
	protected void toggleButtons (boolean set) {
		connectButton.setEnabled(set);
		disconnectButton.setEnabled(!set);
		refreshButton.setEnabled(set);
		baudMenu.setEnabled(set);
		portMenu.setEnabled(set);
		dataMenu.setEnabled(set);
		stopMenu.setEnabled(set);
		parityMenu.setEnabled(set);
		bSerServe.setDeviceActive(!set);
		bSerServe.activateControls(!set);
	}

	/**
	 * trying connecting to a serial device.
	 * @return true if the port was opened and initialized
	 */
	private boolean tryConnect (String thisPort) {
		message("Connecting to serial device on " + thisPort);
		try {
			serialPort = new SerialPort(thisPort);
			serialPort.openPort();
			serialPort.addEventListener(this);
			int baudRate = Integer.parseInt((String)baudMenu.getSelectedItem());
			// Menu indexes map into the parallel settings arrays, so each settings array must
			// match its label array in length and order.
			int dataBits = dataBitSettings[dataMenu.getSelectedIndex()];
			int stopBit = stopBitSettings[stopMenu.getSelectedIndex()];
			int parity = parityBitSettings[parityMenu.getSelectedIndex()];
			// Stop bits print as the jssc code, so "1.5" appears as 3.
			message("Serial parameters are: " + baudRate + " " + dataBits + " " + 
					stopBit + " " + parity);
			serialPort.setParams(baudRate, dataBits, stopBit, parity);
			serialPort.setFlowControlMode(SerialPort.FLOWCONTROL_NONE);
			message("Opened serial port with " + encode + " encoding.");
			// endOfLine is false, so no carriage return is appended and initCommands stays
			// unchanged between connections.
			send(initCommands, false);
			message("Serial Device Initialized.");
			// The log file starts only after the port is configured; disconnect closes it.
			basicLog.startLogfile();
			return true;
		} catch (NumberFormatException npe) {
			message("Error in Port Settings: " + npe.getMessage());
		} catch (SerialPortException spe) {
			message("Serial Port Exception: " + spe.getMessage());
		}
		message("Initialization failed!");
		// stop sends the quit commands to a port that opened, closes it and resets the controls.
		stop();
		return false;
	}

	public void stop() {
				disconnect();	// the Disconnect button is not enabled until the port is set up
	}

	/**
	 * set the baud of the serial device
	 */
	public void setBaud (int newBaud) {
		for (int i = 0; i < baudMenu.getItemCount(); i++) {
			// Every entry is parsed as an int. A rate not in the list leaves the selection
			// unchanged.
			if (newBaud == Integer.parseInt((String)baudMenu.getItemAt(i))) {
				baudMenu.setSelectedIndex(i);
			}
		}
	}

	/**
	 * select the serial port of the device
	 */
	public void setPort (String newPort) {
			// This only selects the port; connecting is separate. A name not in the list leaves
			// the selection unchanged.
			portMenu.setSelectedItem(newPort);
	}

	/**
	 * set whether outgoing commands are written to the log
	 * @param set
	 */
	public void setEcho (boolean  set) {
		logOutgoing = set;
	}

	public boolean isEchoing() {
		return logOutgoing;
	}
}

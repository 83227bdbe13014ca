package quaneTro.serialport;

import quaneTro.BasicParameters;
import quaneTro.QuaneTroServer;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * extends QuaneTroServer to provide a simple serial / networked interface
 */

public abstract class QuaneTroSerialServer extends QuaneTroServer {

	private static final long serialVersionUID = 1L;

	/** a panel containing all the serial controls */
	public BasicSerialPanel serialPanel;
	
	/**
	 * Matches the default portID of BasicArgParserSerialServer, so without -p no port is opened at
	 * start.
	 */
	public static final String NO_SERIAL_ON_OPEN = "noPort";
	
	/**
	 * super constructor, optionally connecting to the given serial port
	 */
	public QuaneTroSerialServer(int launcher, int connectType, boolean socketOn, String socketHost, 
			int socketPort, String openWithThisSerialPort, StringBuffer initStatements) {
		// call the superclass constructor with the parsed arguments
		super (launcher, connectType, socketOn, socketHost, socketPort, initStatements);
		// set the logfile
		serialPanel.setLog(basicLog); 
		// connect automatically
		if (!openWithThisSerialPort.equals(QuaneTroSerialServer.NO_SERIAL_ON_OPEN)) {
			// serialPanel must already exist here, and it is assigned only in initControlPanel. A
			// port not in the menu is reported and left unopened.
			serialPanel.connect(openWithThisSerialPort);
			messageWindow.togglePanel(true);
		}
	}
	
	/**
	 * constructor used when no serial port is opened at start
	 */
	public QuaneTroSerialServer(int launcher, int connectType, boolean socketOn, String socketHost, 
			int socketPort, StringBuffer initStatements) {
		super (launcher, connectType, socketOn, socketHost, socketPort, initStatements);
		// set the logfile
		serialPanel.setLog(basicLog);
		messageWindow.togglePanel(true);
	}

	/**
	 * creates a serial port panel, given that this terminal has already been created
	 */
	protected BasicSerialPanel initSerialPanel () {
		return new BasicSerialPanel(this);
	}
	
	/**
	 * extension of super InitControlPanel to include the serial panel
	 */
	protected JPanel initControlPanel() {
		JPanel controlPanel = super.initControlPanel();
		// The serial panel goes into the CENTER of the socket panel's parent, which must be a
		// JPanel.
		JPanel northControls = (JPanel)socketPanel.getParent();
		serialPanel = initSerialPanel();
		northControls.add (serialPanel, BorderLayout.CENTER);
		return controlPanel;
	}

	
	/****    SEND COMMANDS    ****/
	
	
	/**
	 * method that checks the connect type to determine whether to send the command to the serial
	 * port or to the socket. 
	 */
	public StringBuffer send (StringBuffer command, boolean endLine) {
		// connect type 1: serial only
		if (this.connectType == SERVER)
			return serialPanel.send(command, endLine);
		else
			return super.send(command, endLine);
	}

	/**
	 * send Cmnd-C on the serial device, or to the server when a client
	 */
	public void sendBreak() {
		// Clients forward the break over the socket; every other connect type writes it to the
		// serial port.
		if (this.connectType == CLIENT)
			sendToSocket(BasicParameters.CTRLC);
		else
			serialPanel.sendBreak();
	}
	
	/**
	 * Writes to the serial port whatever the connect type.
	 */
	public StringBuffer sendToSerial (StringBuffer text, boolean endLine) {
		return serialPanel.send(text, endLine);
	}
		
	public StringBuffer sendToSerial (StringBuffer text) {
		return serialPanel.send(text);
	}
	
	/** 
	 * connect the serial panel to the given port
	 */
	public boolean serialConnect(String thisPort) {
		return serialPanel.connect(thisPort);
	}

	public void serialDisconnect() {
		try {
			serialPanel.disconnect();
		} catch (NullPointerException npe) {
			// nothing to disconnect
		}
	}
	
	/**
	 * set whether the connects allow the server to send commands to the device
	 */
	public void setDeviceActive (boolean setValue) {
		deviceIsActive = setValue;
	}

	public void setConnectType(int connectType) {
		super.setConnectType(connectType);
		// Rebuilds the serial controls for the new type.
		serialPanel.setConnectType(connectType);
	}
	

	/****   QUITTER   ****/

	
	/**
	 * disconnect the serial device, then quit the terminal
	 */
	public void quitTerminal() {
		// The serial port is closed first, so its quit commands go out before the terminal shuts
		// down.
		serialDisconnect();
		super.quitTerminal();
	}
}

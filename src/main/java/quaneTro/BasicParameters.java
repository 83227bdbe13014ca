package quaneTro;

import java.awt.Color;

public class BasicParameters  {
	/** The greeting when the server connects to the client. */
	public static final String SERVER_GREETING = "Welcome.",
		DEVICE_SEND_ERROR = 
			"Error in sending to the serial device.";

	/** Server to client messages. */
	public static final String SERVER_MESSAGE_LEAD = "$$$ ", 
		SERVER_MESSAGE_TAIL = " $$$", 
		DEVICE_INACTIVE_MESSAGE =  "Serial device is not on.";
	public static final StringBuffer SOCKET_CLOSE_MESSAGE = 
		new StringBuffer("Device server is closing.");
	
	/** The control-C character code. */
	public static final int CTRLC = Integer.parseInt("03", 16);
	
	/** Server message when the serial device is activated. */
	public static final StringBuffer  SERIAL_ACTIVE_MESSAGE = 
		new StringBuffer("Serial device is activated.");
	
	/** Server message when the serial device is deactivated. */
	public static final StringBuffer SERIAL_DEACTIVATED_MESSAGE =
		new StringBuffer("Serial device is deactivated.");
	
	/** Server message when the serial device is not on. */
	public static final StringBuffer SERIAL_INACTIVE_1 = 
		new StringBuffer("Serial device is not on right now; contact"
		  + " administrator or wait.");
	
	/** Server message when the serial device is not on. */
	public static final StringBuffer SERIAL_INACTIVE_2 = 
		new StringBuffer("You will be notified when the device is activated.");
	
	/** Server messages about the repeat interval. */
	public static final StringBuffer SERIAL_INACTIVE_3A = 
		new StringBuffer("This message repeats every ");
	public static final StringBuffer SERIAL_INACTIVE_3B = 
		new StringBuffer(" seconds.");
	
	
	
	  // the disconnect and socket test bytes
	public static final int DISCONNECT_BYTE = 1, 
	  SOCKET_TEST_BYTE = 2, 
	  SOCKET_RESPONSE_BYTE = 4; 
	  // character versions of the control bytes
	public static final Character DISCONNECT_CHAR = 
		new Character((char) DISCONNECT_BYTE),
		SOCKET_TEST_CHAR = new Character((char) SOCKET_TEST_BYTE),
		SOCKET_RESPONSE_CHAR = new Character((char) SOCKET_RESPONSE_BYTE);
	
	/** Identification string on the button. */
	public static final String BUTTON_COMMAND = "connected";
	
	/** Possible ways of ending a line. */
	public static final Character ENDLINE1 = new Character('\n'), 
	  ENDLINE2 = new Character('\r');
	
	/** String versions of the lines: the server sometimes uses the 2 strings. */
	public static final String ENDLINE1_STRING = ENDLINE1.toString(),
		ENDLINE2_STRING = ENDLINE2.toString();
	
	/** Endlines and their respective byte values. */
	public static final int ENDLINE1_BYTE = 13, ENDLINE2_BYTE = 10;
	
	/**
	 * BasicInterpreter switches on these values, so they must stay distinct.
	 */
	public static final int SERVER = 1, CLIENT = 2, TERMINAL = 0;
	
	public static final Color controlBG = Color.yellow;
	
}

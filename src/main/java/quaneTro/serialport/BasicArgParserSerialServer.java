package quaneTro.serialport;

import quaneTro.BasicArgParserForServer;

/**
 * An extension of BasicArgParser to allow for a serial port to be 
 * connected to at programstart
 */
public class BasicArgParserSerialServer extends BasicArgParserForServer {

	/** flags that can be set at the command line */
	public static final String[] launchArgs = {
		"p",
	};

	/** parameters for editing flags that can be set at the command line */
	public static final String[] launchArgParams = {
		" port ID",
	};

	/** a helptext for each string in launchArgs */
	public static final String[] helpText = {
		"to immediately open the given serial port",
	};

	/** ID of the serial port to open at start */
	public String portID = "noPort";
	
	/** Superclass constructor. Initializes fields. */
	public BasicArgParserSerialServer(String[] mainArgs) {
		super(mainArgs);
	}

	@Override
	public String getMainName() {
		return "QuaneTroSerialServer";
	}

	/** 
	 * Return the arguments of the class and of its superclass 
	 */
	public String getArgs() {
		return super.getArgs() + getArgs(launchArgs, launchArgParams);
	}

	public String getHelpText() {
		return super.getHelpText() + getHelpText(launchArgs, helpText);
	}

	/** look for an argument */
	public boolean parseThisArg() {
		// "-p" takes the following argument as the port ID, so argCount is advanced past it before
		// returning.
		if (args[argCount].equals("-" + launchArgs[0])) {
			argCount++;
			// Without -p the field keeps "noPort", which equals
			// QuaneTroSerialServer.NO_SERIAL_ON_OPEN, so no port is opened at start.
			portID = args[argCount];
			return true;
		} 
		else
			return super.parseThisArg();
	}
}

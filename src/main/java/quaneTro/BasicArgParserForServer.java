package quaneTro;

// argument parser for the terminal server

public class BasicArgParserForServer extends BasicArgParser {
/** Define the launch options (without the preceding "-") and associated
 *  parameter types.
 */
static public final String[] launchArgs = { "c", "s", "n", };

/** The parameter specifier for the launch argument. To make this option
 *  a flag that is set the type string to "". To make the option require an
 *  integer parameter, set the type string to " number". 
 */
static public final String[] launchArgParams = { "", " socket number", 
	 " target node", };

/** A line describing the launch option. 
 */
static public final String[] helpText = new String[] { "to connect immediately",
  "set the socket number to this value",
  "connect the client to this remote server", };

public boolean connectOnStart = false;

/**
 * These defaults stay in force when -s or -n is absent.
 */
public int socketNum = 9000;
public String hostName = "203.0.113.87";

public BasicArgParserForServer (String[] mainArgs) { 
  super(mainArgs);
}

public String getMainName() {
  return "QuaneTroServer";
}

public String getArgs() {
  // Base options come first, giving " [-h] [-c] [-s socket number] [-n target node]".
  return super.getArgs() 
    + getArgs(launchArgs, launchArgParams);
}

public String getHelpText() {
  return super.getHelpText() + getHelpText(launchArgs, helpText);
}

//the return value is true if the current argument was recognized
public boolean parseThisArg() {
  if (args[argCount].equals("-" + launchArgs[0])) {
    connectOnStart = true;
  }
  else if (args[argCount].equals("-" + launchArgs[1])) {
    // This consumes the next argument as the value. If it is missing, the index overflow is caught
    // in parseAllArgs, which prints the usage.
    argCount++;
    socketNum = Integer.parseInt(args[argCount]);
  }
  else if (args[argCount].equals("-" + launchArgs[2])) {
	  argCount++;
	  hostName = args[argCount];
  }
  else
    return super.parseThisArg();
  return true;
}

}

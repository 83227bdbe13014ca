package quaneTro;

// argument parser for the basic terminal

public class BasicArgParser {
/** Define the launch options (without the preceding "-") and associated
 *  parameter types.
 */
static public final String[] launchArgs = { "h", };

/** The parameter specifier for the launch argument. To make this option
 *  a flag that is set the type string to "". To make the option require an
 *  integer parameter, set the type string to " number". 
 */
static public final String[] launchArgParams = { "", }; 

/** A line describing the launch option. 
 */
static public final String[] helpText = 
	new String[] { "to see this help message",  };

protected String[] args;
protected int argCount;

public BasicArgParser (String[] mainArgs) { 
  args = mainArgs;
}

public String getHelpMessage() {
  return "Usage:  " + getMainName()
    + " " + getArgs() + "\n" + "where:\n" + getHelpText();
}

public String getMainName() {
  return "QuaneTro";
}

public String getArgs() {
  return getArgs(launchArgs, launchArgParams);
}

public String getHelpText() {
  return getHelpText(launchArgs, helpText);
}

public static String getArgs(String[] launchArgs, String[] launchArgParams) {
	String argString = "";
	for (int i = 0; i < launchArgs.length; i++) {
	  // The two arrays are parallel and must be the same length, e.g. "h" with "" gives " [-h]".
	  argString += " [-" + launchArgs[i] + launchArgParams[i]+ "]";
    }
	return argString;
}

public static String getHelpText(String[] launchArgs, String[] helpText) {
	String helpString = "";
	for (int i = 0; i < launchArgs.length; i++) {
	  helpString += launchArgs[i] + " -- " + helpText[i] + "\n";
    }
	return helpString;
}

static public void help(String message) {
  System.err.println(message);
  // The JVM exits here, so callers never get control back.
  System.exit(-1);
}

public void help() {
  help( getHelpMessage() );
}

//the return value is true if the current argument was recognized
public boolean parseThisArg() {
    // Only "-h" is recognized here, and help() ends the process, so the true return is never
    // reached for it.
    if (args[argCount].equals("-" + launchArgs[0])) {
       help();
       return true;
    } else
       return false;
}

public void parseAllArgs() {
  try {
    // argCount is a field so a subclass can advance it to consume an option's value; the loop
    // increment then steps past that value. Any unrecognized argument prints the usage and exits.
    for (argCount = 0; argCount < args.length; argCount++) 
      if (!parseThisArg()) help();
  }
  catch (ArrayIndexOutOfBoundsException | NumberFormatException badArg) {
    // A value-taking option given last runs past the array, and a non-numeric value fails
    // parseInt. Both end in the usage message.
    help();
  }
}

}

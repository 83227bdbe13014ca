package mas.utils;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import mas.imports.ExampleFileFilter;
import mas.utils.uudecode.UUDecoder;

/** A wide variety of useful odds and ends.
 */
public abstract class Utils {

	/** Operating system type indicating something besides Linux or Windows.
	 */
	public static final int OS_UNKNOWN = -1;
	
	/** Operating system type indicating Linux.
	 */
	public static final int OS_LINUX = 0;
	
	/** Operating system type indicating Windows.
	 */
	public static final int OS_WINDOWS = 1;
	
	/** Indicates that the <code>telDump(...)</code> method worked.
	 * 
	 * This is <code>"Teldump successful"</code>.
	 * @see #UUDECODE_OK
	 */
	public static final String TELDUMP_OK = "Teldump successful";
	
	/** Indicates that the <code>UUDecode</code> method worked.
	 * 
	 * This is <code>"UUdecode successful"</code>.
	 * @see #TELDUMP_OK 
	 */
	public static final String UUDECODE_OK = "UUdecode successful";
	
	/** Value below which absolute value is judged to be zero.
	 */
	private static final double sEps = 1e-10;
	
	/** Comment marker at the start of lines skipped by {@link #skipCommentLines(BufferedReader)}.
	 */
	public static final String COMMENT = "//";
	
	/** Error value from internal lookup function.
	 */
	public static final int LOOKUP_ERROR = -1;
	
	/** Indices into {@link #BASE_FILTERS}.
	 */
	public static final int RED_FILTER = 0, GREEN_FILTER = 1, BLUE_FILTER = 2, BANDIT_GREEN_LED = 3;
	
	/** R,G,B values for red, green, blue, and the color of the LEDs on the Bandit robot.
	 */
	public static final int[][] BASE_FILTERS = {{255,50,100},{255,255,100},{0,255,0},{0,0,255}};
	
	
	/** Returns a user-friendly typewriter font available on all OS types.
	 * 
	 * @return	Something vaguely like <code>Courier</code>.
	 */
	public static final String typewriterFont() {
		
		String fontName;
		switch ( getOStype() ) {
			// Only Linux gets "Courier". Windows and unknown systems fall through to "Courier
			// New".
			case OS_LINUX:	fontName = "Courier"; break;
			default:	fontName = "Courier New"; break;
		}
		return fontName;
	}
	
	/** Determine what OS is running, to the degree required.
	 * 
	 * @return	Operating system- {@link mas.utils.Utils#OS_UNKNOWN mas.utils.Utils.OS_UNKNOWN},	{@link mas.utils.Utils#OS_LINUX mas.utils.Utils.OS_LINUX}, or {@link mas.utils.Utils#OS_WINDOWS mas.utils.Utils.OS_WINDOWS}
	 */
	public static final int getOStype() {
		// The os.name prefix is matched in either case. Any other system, including unrecognised
		// names, maps to OS_UNKNOWN.
		String os = System.getProperty("os.name");
		if ( os.startsWith("Linux") || os.startsWith("linux"))
			return OS_LINUX;
		if ( os.startsWith("Win") || os.startsWith("win"))
			return OS_WINDOWS;
		return OS_UNKNOWN;
	}
		
	/** Perform the UUdecode from a file to an arbitrary file.
	 * 
	 * @param inputFile		The UUencoded file. 
	 * @param outputFile	The decoded file (eventually, a PNG, BMP, JPG, or GIF).
	 * @return				Error message or {@link #UUDECODE_OK "UUdecode successful"}
	 */
	public static final String UUdecode( String inputFile, String outputFile ) {
		String uudecText = "";
		
		try {
			UUDecoder uud = new UUDecoder();
			// A missing input file raises FileNotFoundException, an IOException, so it produces
			// the same error text. The method never throws; callers compare the result with
			// UUDECODE_OK.
			uud.decodeBuffer(new FileInputStream(inputFile), new FileOutputStream(outputFile));
            uudecText = UUDECODE_OK;
        } catch (IOException ioe) {
            uudecText = "IOException in UUdecode: " + ioe.getMessage();
        }
        return uudecText;
	}
	
	/** Convert TelNet CPT data file to machine-readable format.
	 * 
	 * Calls the <code>teldump</code> application (from the <code>teltools</code>
	 * library).  This program turns the 
	 * convenient TelNet <code>CPT</code> save file into data encoded in human-readable 
	 * ASCII.
	 * @param readFile 		Raw experiment file.
	 * @param dumpFile		Where to save converted text.
	 * @return				First line the application reports (its output goes to the dump file), or {@link #TELDUMP_OK}.
	 */
	public static final String telDump( String readFile, String dumpFile ) {
		String answer = "";
		Process ps;
		
		BufferedReader br;
		try {
			// The command name is resolved through the PATH. Standard output replaces any existing
			// dumpFile, and only the error stream comes back here.
			ps = new ProcessBuilder("teldump", readFile).redirectOutput(new File(dumpFile)).start();
			br = new BufferedReader( new InputStreamReader(ps.getErrorStream()));
			// Only the first line written to standard error is read. Any such line is returned as
			// the result, and the caller must treat it as a failure message.
			answer = br.readLine();
			br.close();
			// If the error stream ends with no output, readLine gives null and the run counts as a
			// success.
			if ( answer != null )	return answer;
			else return TELDUMP_OK;
		} catch (IOException ioe) {
			// A missing teldump program arrives here as an IOException, reported as text rather
			// than thrown.
			return "IOException in teldump: " + ioe.getMessage();
		}
	}
	
	/** Coerces text string into a date.
	 * 
	 * @param dateString
	 * @param format	See <code>SimpleDateFormat</code> documenbtation for format specs.
	 * @param locale
	 * @return
	 */
	public static Date parseDate(String dateString, String[] format, Locale locale) {
		
		Date exptData;
		// Formats are tried in array order and the first one that parses wins. SimpleDateFormat is
		// lenient by default and may stop before the end of the text, so put the more specific
		// formats first.
		for ( int i = 0; i < format.length; i++ ) {
			SimpleDateFormat sdf = new SimpleDateFormat(format[i], locale);
			try {
				return sdf.parse(dateString);
			} catch (ParseException e) {}
		}
		// When no format matches, including the case of an empty format array, the epoch date is
		// returned instead of null. A genuine epoch date cannot be told apart from a failed parse.
		exptData = defaultStartDate();
		return exptData;
	}
	
	public static Date parseDate(String dateString, String format, Locale locale) {
		String[] manyFormats = {format};
		return parseDate(dateString, manyFormats, locale);
	}

	
	/** Coerces text string into a date, with time zone.
	 * 
	 * @param dateString
	 * @param format	See <code>SimpleDateFormat</code> documenbtation for format specs.
	 * @param locale
	 * @param tz		Time zone to set the date object into.
	 * @return			The parsed date, or {@link #defaultStartDate()} if no format matches.
	 */
	public static Date parseDate(String dateString, String[] format, Locale locale, SimpleTimeZone tz) {
		
		Date exptData;
		for ( int i = 0; i < format.length; i++ ) {
			SimpleDateFormat sdf = new SimpleDateFormat(format[i], locale);
			// The zone is set before parsing, so text that carries no zone of its own is read as
			// local time in tz.
			sdf.setTimeZone(tz);
			try {
				return sdf.parse(dateString);
			} catch (ParseException e) {}
		}
		exptData = defaultStartDate();
		return exptData;
	}
	
	public static Date parseDate(String dateString, String format, Locale locale, SimpleTimeZone tz) {
		String[] manyFormats = {format};
		return parseDate(dateString, manyFormats, locale, tz);
	}

	/** Converts millisecond time spans to decimal days.
	 * 
	 * @param time time span in milliseconds
	 * @return the same time span, but in decimal days.
	 */
	public static double days(long time) {
		// 86,400,000 ms is 1.0 day and 43,200,000 ms is 0.5. Floating-point division keeps the
		// fraction.
		return ( (time / (1000.0)) / 3600. / 24. );
	}
	
	/** Default date for almost all instances.
	 *
	 * The default start date is <code>January 1, 1970</code> (the epoch).
	 * @return Arbitrary start date.
	 */
	public static Date defaultStartDate() {
		return new Date(0);
	}
	
	/** Renames a file, appending a counter if the name is taken.
	 * 
	 * @param originalFile
	 * @param newBase
	 * @param extension
	 * @return What the file was renamed to.
	 */
	public static String tryToRename(File originalFile, String newBase,	String extension) {
		return tryToRename(originalFile,newBase,extension,false);
	}
	
	/** Renames a file, appending a counter if the name is taken.
	 * 
	 * @param originalFile
	 * @param newBase
	 * @param extension
	 * @param debug If set, prints message of renamed folder.
	 * @return What the file was renamed to, or null if it could not be renamed.
	 */
	public static String tryToRename(File originalFile, String newBase,	String extension, boolean debug) {
		int retry = 0;
		String newFile = newBase + "." + extension;
		// a taken name is passed over: renameTo would replace that file here
		while ( new File(newFile).exists() ) {
			// Counters start at 0. With newBase "run" and extension "txt", a taken run.txt leads
			// to run_0.txt, then run_1.txt, and so on.
			newFile = newBase + "_" + retry++ + "." + extension;
		}
		// Nothing is printed when the rename fails. The debug message appears only after a
		// successful move.
		if ( !originalFile.renameTo(new File(newFile)) ) return null;
		
		if ( debug ) System.out.println("\tMoving " + originalFile.getName() + " to " + newFile);

		return newFile;
	}
	
	/** Get the sign of a double.
	 * 
	 * @param value
	 * @return 1 if value > 0, 0 if value == 0, -1 if value < 0
	 */
	public static double signum(double value) {
		// NaN fails both tests and yields 1.0. Negative zero compares equal to 0 and yields 0.
		if (value < 0) return -1.0;
		if (value == 0) return 0.;
		return 1.0;
	}
	
	/** Get the sign of a double- no zero.
	 * 
	 * @param value
	 * @return 1 if value >= 0, -1 if value < 0
	 */
	public static double signumNoZero(double value) {
		// Zero counts as positive here.
		if (value < 0) return -1.0;
		return 1.0;
	}
	
	/**  Get a sub-array, without influencing the original elements.
	 * 
	 * @param c
	 * @param index		Last element of new array is <code>c[index-1]</code>.
	 * @return			<code>{c[0], .. , c[index-1]}</code>
	 */
	public static final char[] grabCharsBefore( char[] c, int index) {
		// index must lie between 0 and c.length. 0 gives an empty array.
		char[] c2 = new char[index];
		for ( int i = 0; i < c2.length; i++) c2[i] = c[i];
		return c2;
	}
	
	/**
	 * 
	 * @param c
	 * @param index First element of new array is <code>c[index+1]</code>.
	 * @return  <code>{c[index+1], .. , c[c.length-1]}</code>
	 */
	public static final char[] grabCharsAfter( char[] c, int index) {
		// For a length-5 array with index 1, the result is {c[2], c[3], c[4]}. When index is
		// c.length-1 the result is empty.
		char[] c2 = new char[c.length-index-1];
		for ( int i = 0; i < c2.length; i++) c2[i] = c[i+index+1];
		return c2;
	}
	
	/** Checks whether a <code>double</code> is close to zero.
	 * 
	 * Checks against the default zero bound, stored in <code>Utils</code>.
	 * @param inVal
	 * @return
	 */
	public static final boolean isZero( double inVal ) {
		// Both bounds are strict, so exactly plus or minus sEps is not zero. NaN is never zero.
		if ( (inVal < sEps)&&(inVal > -sEps) ) return true;
		return false;
	}
	
	/** Checks whether a <code>double</code> is close to zero.
	 * 
	 * @param inVal Value to check.
	 * @param eps	Tolerance to check against.
	 * @return
	 */
	public static final boolean isZero( double inVal, double eps ) {
		if ( (inVal < eps)&&(inVal > -eps) ) return true;
		return false;
	}
	
	/** Coerce input to be between two bounds.
	 * 
	 * @param minVal
	 * @param actualVal
	 * @param maxVal
	 * @return
	 */
	public static double saturate(double minVal, double actualVal, double maxVal) {
		// If minVal exceeds maxVal, maxVal wins. saturate(5, 0, 3) returns 3.
		return Math.min(Math.max(minVal,actualVal),maxVal);
	}
	
	/** Keep input to be between two bounds, if in bounds.
	 * 
	 * @param realValue
	 * @param minBounds
	 * @param boundValue
	 * @param maxBounds
	 * @return
	 */
	public static double inBounds(double realValue, double minBounds, double boundValue, double maxBounds) {
		// This works the other way round from saturate. Values outside [minBounds, maxBounds] pass
		// through unchanged, and values inside, ends included, are replaced by boundValue. For
		// example, inBounds(2.5, 1, 2, 3) is 2 and inBounds(4, 1, 2, 3) is 4.
		if (realValue < minBounds) return realValue;
		if (realValue > maxBounds) return realValue;
		return boundValue;
	}

	/** Keep input to be within tolerance, if it is.
	 * 
	 * @param realValue
	 * @param boundValue
	 * @param tol
	 * @return
	 */
	public static double withinTol(double realValue, double boundValue, double tol) {
		// A value within tol of boundValue snaps onto it. withinTol(9.95, 10, 0.1) returns 10.
		return inBounds(realValue, boundValue-tol, boundValue, boundValue+tol);
	}
	
	/** Zero value if test value is within tolerance of target value.
	 * 
	 * @param value Value to return if test value not in tolerance.
	 * @param testValue Target value.
	 * @param targetValue Comparison value.
	 * @param tol
	 * @return
	 */
	public static double zeroIfInTol(double value, double testValue, double targetValue, double tol) {
		// The comparison is inclusive, so a difference of exactly tol still gives zero.
		if ( Math.abs(testValue-targetValue) <= tol ) return 0.;
		return value;
	}



	
	/** Timing function.
	 * 
	 * @param threadName A string printed by an error message (if <code>errOut</code> is set) to indicate occasional missed cycles.
	 * @param cycleLength Nominal length of the cycle.
	 * @param startTime (typically cached from <code>System.currentTimeMillis</code>) when the cycle started.
	 * @param errOut If <code>false</code>, will suppress error reporting.
	 */
	public static void sleepUntil( StringBuffer threadName, long cycleLength, long startTime, boolean errOut ) {
		// With cycleLength 100 and 30 ms already spent, the thread sleeps 70 ms. With 130 ms
		// spent, it does not sleep and reports a 30 ms miss.
		long sleepTime = cycleLength - (System.currentTimeMillis() - startTime);
		if ( sleepTime > 0) {
			try {
				// An interrupt ends the sleep early and is absorbed here. The caller returns
				// normally, and Thread.sleep has cleared the interrupted status.
				Thread.sleep(sleepTime);
			} catch (InterruptedException ie) { if (errOut) System.err.println(threadName + " sleep interrupted"); }
		} else
			if ( errOut ) System.err.println(threadName + " missed a cycle by " + (-sleepTime ) + " ms");
	}
	
	/** Sleep the calling thread for a specified amount of time (in ms).
	 * 
	 * Wraps the {@link Thread#sleep(long)} call with exception catching.
	 * 
	 * @param sleepTime Millisecond pause time.
	 */
	public static void sleep( long sleepTime) {
		try {
			Thread.sleep(sleepTime);
		} catch (InterruptedException ie) { System.err.println("Generic thread sleep interrupted"); }
	}
	
	/** Timing function.
	 * 
	 * Calls sleepUntil with <code>errOut=true</code>.
	 * @see #sleepUntil(StringBuffer, long, long, boolean)
	 * @param threadName
	 * @param cycleLength
	 * @param startTime
	 */
	public static void sleepUntil( StringBuffer threadName, long cycleLength, long startTime ) {
		sleepUntil(threadName, cycleLength, startTime, true);
	}
	
	/** Practical alternative to <code>Thread.dumpStack()</code>.
	 * 
	 * Prints a stack trace by provoking and catching an exception:
	 * <code><pre>
	 * try{
	 * 	bob[2] = 0;
	 * } catch ( ArrayIndexOutOfBoundsException aiobe ) {
	 * 	aiobe.printStackTrace();
	 * }
	 * </pre></code>
	 */
	public static void stackTrace() {
		int[] bob = new int[1];
		try{
			// Index 2 is always out of range for a one-element array, so the catch always runs and
			// execution continues.
			bob[2] = 0;
		} catch ( ArrayIndexOutOfBoundsException aiobe ) {
			aiobe.printStackTrace();
		}
	}
	
	/**Lets the user choose a directory.
	 * 
	 * @param parent
	 * @param title
	 * @return Full path to the chosen directory, or null if the user cancels.
	 */
	public static File openDirectory(Component parent, String title) {
		final JFileChooser chooser =
			new JFileChooser(System.getProperty("user.dir"));
		
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		
		chooser.setDialogTitle(title);
		// Cancel and dialog errors both return null.
		if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) return null;
		
		return chooser.getSelectedFile();
	}
	
	/** Load the images from a user-specified directory.
	 * 
	 * @param parent Component for file chooser dialog.
	 * @return <code>BufferedImage[]</code> from <code>ImageIO.read(File)</code>.
	 */
	public static BufferedImage[] loadLocalImages(Component parent) {
		File localDirectory = openDirectory(parent, "Choose Base Directory");
		// Cancelling yields an empty array, not null.
		if ( localDirectory == null ) return new BufferedImage[0];	// no directory chosen
		
		File[] imageFiles = localDirectory.listFiles( new ImageFolderFilter() );
		
		System.out.println( arrayToStringBuffer(imageFiles));
		
		BufferedImage[] bi = new BufferedImage[imageFiles.length];
		
		for ( int i = 0; i < imageFiles.length; i++) {
			try {
				// Entries for files that could not be read stay null. ImageIO.read also gives null
				// for an unsupported format, so check every element.
				bi[i] = ImageIO.read(imageFiles[i]);
			} catch ( IOException e ) {
				System.err.println("Utils.loadLocalImages can't load " + imageFiles[i].getAbsolutePath());
			}
		}
		
		return bi;
	}
	
	public static ExampleFileFilter buildFileFilter( String[] extensions, String description ) {
		
		ExampleFileFilter filter = new ExampleFileFilter();
		for ( int i = 0; i < extensions.length; i++ ) {
			filter.addExtension(extensions[i]);
		}
		filter.setDescription(description);
		
		return filter;
	}
	
	/** Saves or opens a file.
	 * 
	 * @param parent Component for dialog popup.
	 * @param title Title of window.
	 * @param extensions Accepted extensions.
	 * @param description
	 * @param saveOption If <code>true</code>, shows a save dialog; otherwise an open dialog.
	 * @return
	 */
	public static File saveOrOpenFile(Component parent, String title, String[] extensions, String description, boolean saveOption) {
		final JFileChooser chooser =
			new JFileChooser(System.getProperty("user.dir"));
		
		chooser.setFileFilter( buildFileFilter( extensions, description ) );
		
		chooser.setDialogTitle(title);
		
		int returnVal;
		
		if ( saveOption ) {
			returnVal = chooser.showSaveDialog(parent);
		} else
			returnVal = chooser.showOpenDialog(parent);
		
		if ( returnVal == JFileChooser.APPROVE_OPTION ) {
			boolean dontLikeExtension = true;
			int exIndex = 0;
			File baseFile = chooser.getSelectedFile();
			String baseName = baseFile.getAbsolutePath();
			
			// A chosen path that already ends with one of the listed extensions is returned
			// unchanged. Otherwise the first extension is forced onto it. extensions must hold at
			// least one entry, because extensions[0] is always read.
			while ( dontLikeExtension ) {
				if ( baseName.endsWith(extensions[exIndex]) )
					dontLikeExtension = false;
				else {
					exIndex++;
					if ( exIndex == extensions.length ) {
						// In case an incorrect extension was forced... not so easy to produce on Linux...
						int lastDot = baseName.lastIndexOf(".");
						// Only a dot after the last separator counts as an extension. "/a.b/run"
						// keeps its directory name and becomes "/a.b/run.nns", while
						// "/tmp/run.txt" becomes "/tmp/run.nns".
						if ( lastDot > baseName.lastIndexOf(File.separatorChar) ) baseName = baseName.substring(0, baseName.lastIndexOf("."));
						baseFile = new File(baseName + "." + extensions[0]);
						dontLikeExtension = false;
					}
				}
			}
			return baseFile;
		} else
			return null;
	}
	
	/** Prompts user to select a file.
	 * 
	 * @param parent Component to cover with dialog popup.
	 * @param title Title of file chooser.
	 * @param extensions Acceptable file types.
	 * @param description
	 * @return File selected (or <code>null</code> if user hits cancel).
	 */
	public static File openFile( Component parent, String title, String[] extensions, String description ) {
		return saveOrOpenFile(parent, title, extensions, description, false);
	}
	
	/**Prompts user to select a save file.
	 * 
	 * @param parent Component to cover with dialog popup.
	 * @param title Typically, "Save current file."
	 * @param extensions	Acceptable file types.
	 * @param description Explicit description of the file, e.g. "Neural Network Setup and Weights (.nns)"
	 * @return
	 */
	public static File saveFile( Component parent, String title, String[] extensions, String description ) {
		return saveOrOpenFile(parent, title, extensions, description, true);
	};
	
	/** Makes a copy of an existing file.
	 * 
	 * @param in File to be copied.
	 * @param out File to be created.
	 */
	public static void copyFile(File in, File out){
  
		try {
			FileInputStream finputStream = new FileInputStream(in);
			FileChannel sourceChannel = finputStream.getChannel();

			FileOutputStream foutputStream = new FileOutputStream(out);
			FileChannel destinationChannel = foutputStream.getChannel();
			
			// Errors are shown in a dialog instead of thrown, and the output file is created or
			// emptied as soon as it is opened.
			sourceChannel.transferTo(0, sourceChannel.size(), destinationChannel);
			sourceChannel.close();
			finputStream.close();
			destinationChannel.close();
			foutputStream.close();
		} catch (FileNotFoundException e) {
			errorMessage( null, "File not found: " + e.getMessage() );		
		} catch ( IOException ioe) {
			errorMessage( null, "I/O Exception: " + ioe.getMessage() );
		}

	}
	
	public static void screenShot(String outFileName) {
		Toolkit toolkit = Toolkit.getDefaultToolkit();
	    snapshot(new Rectangle(toolkit.getScreenSize()),outFileName);
	}
	
	/** Captures a screen shot to PNG.
	 * 
	 * @param screenRect
	 * @param outFileName
	 */
	public static void snapshot(Rectangle screenRect, String outFileName) {
		  Robot robot;
		  
		try {
			robot = new Robot();
			BufferedImage image = robot.createScreenCapture(screenRect);
			// ".png" is always appended, so pass a base name without an extension.
			ImageIO.write(image, "png", new File(outFileName+".png"));
		} catch (AWTException e) {
			// Robot construction fails where screen capture is unavailable. That case only prints
			// a trace and writes no file.
			e.printStackTrace();
		}
		catch ( IOException ioe) {
			errorMessage( null, "I/O Exception: " + ioe.getMessage() );
		}
	}
		
	/** Open a dialog box with useful information about an exception.
	 * 
	 * @param c
	 * @param e
	 */
	public static void stackTraceToWindow(Component c,  Exception e) {
		StackTraceElement[] ste = e.getStackTrace();
		String stackList = e.toString();
		for ( int i = 0; i < ste.length; i++) {
			// The text follows the printStackTrace layout, with the exception line followed by one
			// "   at" line per frame, but causes are not included.
			stackList = stackList + "\n   at " + ste[i].toString();
		}
		Toolkit.getDefaultToolkit().beep(); 
		errorMessage(c, stackList);
	}
	
	
	/** Constructs a text representation of an array.
	 * 
	 * The data is not comma-separated.
	 * @param array
	 * @return <code>[a b c]</code>
	 */
	public static StringBuffer arrayToStringBuffer( int[] array) {
		StringBuffer out = new StringBuffer("[");
		for ( int i = 0; i < array.length; i++) {
			out.append( Integer.toString(array[i]) );
			// Spaces go only between elements. {1,2,3} becomes "[1 2 3]" and an empty array gives
			// "[]".
			if ( i != array.length -1 ) out.append(" ");
		}
		out.append("]");
		return out;		
	}
	
	/** Constructs a text representation of an array.
	 * 
	 * The data is not comma-separated.
	 * @param array
	 * @return <code>[a b c]</code>
	 */
	public static StringBuffer arrayToStringBuffer( double[] array) {
		StringBuffer out = new StringBuffer("[");
		for ( int i = 0; i < array.length; i++) {
			out.append( Double.toString(array[i]) );
			if ( i != array.length -1 ) out.append(" ");
		}
		out.append("]");
		return out;		
	}
	
	/** Constructs a text representation of a 2-D array.
	 * 
	 * No comma-separation, and prefaces each row with a tab.
	 * @param array
	 * @return <code>[
	<br> &nbsp;&nbsp;&nbsp; a b c
	<br> &nbsp;&nbsp;&nbsp; d e f
	<br>&nbsp;]</code>
	 */
	public static StringBuffer arrayToStringBuffer( double[][] array) {
		StringBuffer out = new StringBuffer("[\n");
		for ( int i = 0; i < array.length; i++) {
			// Each row is written as a tab, the row's one-line form and a newline.
			out.append("\t" + arrayToStringBuffer(array[i]) + "\n");
		}
		out.append("]");
		return out;		
	}
	
	/** Constructs a text representation of a 2-D array.
	 * 
	 * No comma-separation, and prefaces each row with a tab.
	 * @param array
	 * @return <code>[
	<br> &nbsp;&nbsp;&nbsp; a b c
	<br> &nbsp;&nbsp;&nbsp; d e f
	<br>&nbsp;]</code>
	 */
	public static StringBuffer arrayToStringBuffer( int[][] array) {
		StringBuffer out = new StringBuffer("[\n");
		for ( int i = 0; i < array.length; i++) {
			out.append("\t" + arrayToStringBuffer(array[i]) + "\n");
		}
		out.append("]");
		return out;		
	}	
	
	/** Prints an array of <code>Object</code>s to a <code>StringBuffer</code>, one to a row.
	 * 
	 * Does not clean up any mixed spaces/tabs from the elements after the end of the <code>[</code> and before the start of the <code>]</code>.
	 * @param array
	 * @return <pre><code>[
 * &nbsp;&nbsp;&nbsp;[aa ab ac]
 * &nbsp;&nbsp;&nbsp;[ba bb bc]
 * &nbsp;&nbsp;&nbsp;[ca cb cc]
 * ]</code></pre>
	 */
	public static StringBuffer arrayToStringBuffer( Object[] array) {
		StringBuffer out = new StringBuffer("[\n\t");
		for ( int i = 0; i < array.length; i++) {
			// Null elements print as "null". An empty array still produces "[\n\t\n]".
			if ( array[i] == null ) out.append( "null" );
			else
				out.append( array[i].toString() );
			if ( i != array.length -1 ) out.append("\n\t");
		}
		out.append("\n]");
		return out;		
	}	
	
	/** Build an array with random elements, on [-1,1].
	 * 
	 * @param numElements
	 * @return
	 */
	public static double[] randomArray( int numElements) {
		Random randomGenerator = new Random();
		
		double[] rand = new double[numElements];
		
		for ( int i = 0; i < rand.length; i++) {
			
			// nextDouble lies in [0, 1), and the sign is flipped on a coin toss, so values fall in
			// (-1, 1). Each call builds a new, differently seeded generator.
			rand[i] = randomGenerator.nextDouble();
			
			if ( randomGenerator.nextBoolean() ) rand[i] = -rand[i];

		}
		
		return rand;
	}
	
	/** Get a sub-array of everything past the first char, without influencing the original.
	 * 
	 * @param c
	 * @return <code>{c[1], .. , c[c.length-1]}</code>
	 */
	public static final char[] chopLead( char[] c ) {
		// c must hold at least one char, or the new length is negative and the allocation throws.
		char[] c2 = new char[c.length-1];
		for ( int i = 0; i < c2.length; i++) c2[i] = c[i+1];
		return c2;
	}
	
	public static URL findFilePathInPackage(String fileName, Class<?> callingClass) {
		
		// Class.getResource resolves a bare name against callingClass's package and a leading "/"
		// against the classpath root.
		URL imageURL = callingClass.getResource(fileName);
		
		if (imageURL != null) return imageURL;
			
		System.err.println("Utils.findFilePathInPackage() could not find " + fileName + " with " + callingClass + "'s package");
		
		return null;
		
	}
		
	public static ImageIcon loadImageFromPackage(String fileName, Class<?> callingClass) {
		URL imagePath = findFilePathInPackage(fileName, callingClass);
		
		// A missing resource yields an empty icon, so callers never receive null.
		if ( imagePath != null ) return new ImageIcon( imagePath );
		else
			return new ImageIcon();
	}
	
	/** Convenience method to find the index of an <code>int[]</code> at which a <code>goal</code> is located.
	 * 
	 * @param goal
	 * @param array
	 * @return Index value of <code>array</code>, or {@link #LOOKUP_ERROR}.
	 */
	public static int lookup( int goal, int[] array ) {		
		for ( int i = 0; i < array.length; i++) {
			// The first matching index is returned, so later duplicates are never reported.
			if ( goal == array[i] ) return i;
		}
		return LOOKUP_ERROR;
	}
	
	/** Whether the line is a comment (starts with {@link #COMMENT}) or blank.
	 */
	public static boolean isCommentLine( String text ) {
		// Only lines with "//" in the very first column count. An indented comment line is not
		// skipped unless it is blank, and a null line throws.
		return text.startsWith(COMMENT) || text.trim().length() == 0;
	}
	
	/** Read through lines preceded by the {@link #COMMENT}.
	 * 
	 * @param br
	 * @return First line from the {@link BufferedReader} that does not start with {@link #COMMENT}.
	 * @throws IOException
	 */
	public static String skipCommentLines( BufferedReader br ) throws IOException {
		String text = br.readLine();
		while ( ( br.ready() )&&( isCommentLine(text) )) {
			text = br.readLine();				
		}
		return text;
	}
	
	
	/** Read through lines until one starts with some expected text.
	 * 
	 * @param br
	 * @param firstText Text to start scanning for.
	 * @return First line from the {@link java.io.BufferedReader} that begins with <code>firstText</code>.
	 * @throws IOException
	 */
	public static String skipUntilStart( BufferedReader br, String firstText ) throws IOException {
		String text = br.readLine();
		while ( ( br.ready() )&&( ! text.startsWith(firstText) )) {
			text = br.readLine();				
		}
		return text;
	}
	
	/** Read through lines until one contains some expected text.
	 * 
	 * @param br
	 * @param searchText
	 * @return First line from the {@link java.io.BufferedReader} that contains <code>searchText</code>.
	 * @throws IOException
	 */
	public static String skipUntilAnywhere( BufferedReader br, String searchText ) throws IOException {
		String text = br.readLine();
		while ( ( br.ready() )&&( ! text.contains(searchText) )) {
			text = br.readLine();				
		}
		return text;
	}

	public static void errorMessage( Component popSpot, String message ) {
		JOptionPane.showMessageDialog(popSpot, message, "Oops! ", JOptionPane.ERROR_MESSAGE);
	}
		
	/** Compare two buffers, judging whether they are identical.
	 * 
	 * @param a
	 * @param b
	 * @return <code>true</code> if <code>a</code> and <code>b</code> are the same length
	 * and share all the same <code>char</code>s.  Uses {@link java.lang.StringBuffer#charAt(int)}.
	 */
	public static boolean stringBufferEquals(StringBuffer a, StringBuffer b) {
		// Checking the lengths first keeps bufferEquals inside both buffers. A direct call must
		// pass a numChars no larger than either length.
		if (a.length() != b.length()) return false;
		return bufferEquals(a,b, a.length());
	}

	/** Compare specific set of characters between two buffers, and judge whether the leading chars are the same.
	 * 
	 * @param a
	 * @param b
	 * @param numChars Number of characters to compare.
	 * @return<code>true</code> if the first <code>numChars</code> of
	 * <code>a</code> and <code>b</code> share all the same <code>char</code>s.
	 *  Uses {@link java.lang.StringBuffer#charAt(int)}.
	 */
	public static boolean bufferEquals(StringBuffer a, StringBuffer b, int numChars) {
		for ( int i = 0; i < numChars; i++) {
			if ( a.charAt(i) != b.charAt(i) )	return false;
		}
		return true;
	}

	/** Sums up the elements in an <code>int[]</code>.
	 * 
	 * @param x
	 * @return
	 */
	public static int arraySum(int[] x) {
		int sum = 0;
		// The sum wraps around silently on int overflow.
		for ( int i = 0; i < x.length; i++) sum += x[i];
		return sum;
	}
	
	/** Sums up the elements in an <code>double[]</code>.
	 * 
	 * @param x
	 * @return
	 */
	public static double arraySum(double[] x) {
		double sum = 0.;
		for ( int i = 0; i < x.length; i++) sum += x[i];
		return sum;
	}

	public static double arraySumProduct(double[] x, double[] y) {
		double sum = 0.;
		// y must be at least as long as x. Any extra elements of y are ignored.
		for ( int i = 0; i < x.length; i++) sum += x[i]*y[i];
		return sum;
	}
	
	
	/** Compute the norm of a vector.
	 * 
	 * @param x
	 * @return
	 */
	public static double arrayNorm(double[] x) {
		return Math.sqrt(arraySumProduct(x,x));	
	}
	
	public static int sumSequence( int num ) {
		// This returns the sum of 0 through num-1. sumSequence(4) is 3+2+1+0+sumSequence(0) = 6.
		// Values of num that are zero or below are returned as they are, and the recursion depth
		// equals num.
		if ( num > 0 ) return num-1+sumSequence(num-1);
		else return num;
	}

	/** Finds the greatest value in a 3-D array.
	 * 
	 * @param array
	 * @return Maximum value in the array, or <code>Integer.MIN_VALUE</code>.
	 */
	public static int max(int[][][] array) {
		
		// Empty arrays, and empty rows inside them, leave Integer.MIN_VALUE in place, so that
		// value can mean "no data".
		int mv = Integer.MIN_VALUE;
		
		for (int i = 0; i < array.length; i++) {
			mv = Math.max(mv, max(array[i]));
		}
		return mv;
	}
	
	/** Finds the greatest value in a 2-D array.
	 * 
	 * @param array
	 * @return Maximum value in the array, or <code>Integer.MIN_VALUE</code>.
	 */
	public static int max(int[][] array) {
		
		int mv = Integer.MIN_VALUE;
		
		for (int i = 0; i < array.length; i++) {
			mv = Math.max(mv, max(array[i]));
		}
		return mv;
	}


	/** Finds the greatest value in an array.
	 * 
	 * @param array
	 * @return Maximum value in the array, or <code>Integer.MIN_VALUE</code>.
	 */
	public static int max(int[] array) {
		
		int mv = Integer.MIN_VALUE;
		
		for (int i = 0; i < array.length; i++) {
			mv = Math.max(mv, array[i]);
		}
		return mv;
	}

	/** Finds the lowest value in a 3-D array.
	 * 
	 * @param array
	 * @return Minimum value in the array, or <code>Integer.MAX_VALUE</code>.
	 */
	public static int min(int[][][] array) {
		
		int mv = Integer.MAX_VALUE;
		
		for (int i = 0; i < array.length; i++) {
			mv = Math.min(mv, min(array[i]));
		}
		return mv;
	}
	
	/** Finds the lowest value in a 2-D array.
	 * 
	 * @param array
	 * @return Minimum value in the array, or <code>Integer.MAX_VALUE</code>.
	 */
	public static int min(int[][] array) {
		
		int mv = Integer.MAX_VALUE;
		
		for (int i = 0; i < array.length; i++) {
			mv = Math.min(mv, min(array[i]));
		}
		return mv;
	}
	
	/** Finds the lowest value in an array.
	 * 
	 * @param array
	 * @return Minimum value in the array, or <code>Integer.MAX_VALUE</code>.
	 */
	public static int min(int[] array) {
		
		int mv = Integer.MAX_VALUE;
		
		for (int i = 0; i < array.length; i++) {
			mv = Math.min(mv, array[i]);
		}
		return mv;
	}

	/** Finds the greatest value in a 3-D array.
	 * 
	 * @param array
	 * @return Maximum value in the array, or <code>-Double.MAX_VALUE</code>.
	 */
	public static double max(double[][][] array) {
		
		// The seed is -Double.MAX_VALUE, the most negative finite double. Double.MIN_VALUE is the
		// smallest positive value and would be wrong for all-negative data. An empty array returns
		// the seed, and Math.max carries any NaN through.
		double mv = -Double.MAX_VALUE;
		
		for (int i = 0; i < array.length; i++) {
			mv = Math.max(mv, max(array[i]));
		}
		return mv;
	}
	
	/** Finds the greatest value in a 2-D array.
	 * 
	 * @param array
	 * @return Maximum value in the array, or <code>-Double.MAX_VALUE</code>.
	 */
	public static double max(double[][] array) {
		
		double mv = -Double.MAX_VALUE;
		
		for (int i = 0; i < array.length; i++) {
			mv = Math.max(mv, max(array[i]));
		}
		return mv;
	}


	/** Finds the greatest value in an array.
	 * 
	 * @param array
	 * @return Maximum value in the array, or <code>-Double.MAX_VALUE</code>.
	 */
	public static double max(double[] array) {
		
		double mv = -Double.MAX_VALUE;
		
		for (int i = 0; i < array.length; i++) {
			mv = Math.max(mv, array[i]);
		}
		return mv;
	}
	
	/** Finds the lowest value in a 3-D array.
	 * 
	 * @param array
	 * @return Minimum value in the array, or <code>Double.MAX_VALUE</code>.
	 */
	public static double min(double[][][] array) {
		
		double mv = Double.MAX_VALUE;
		
		for (int i = 0; i < array.length; i++) {
			mv = Math.min(mv, min(array[i]));
		}
		return mv;
	}
	
	
	/** Finds the lowest value in a 2-D array.
	 * 
	 * @param array
	 * @return Minimum value in the array, or <code>Double.MAX_VALUE</code>.
	 */
	public static double min(double[][] array) {
		
		double mv = Double.MAX_VALUE;
		
		for (int i = 0; i < array.length; i++) {
			mv = Math.min(mv, min(array[i]));
		}
		return mv;
	}
	

	/** Finds the lowest value in an array.
	 * 
	 * @param array
	 * @return Minimum value in the array, or <code>Double.MAX_VALUE</code>.
	 */
	public static double min(double[] array) {
		
		double mv = Double.MAX_VALUE;
		
		for (int i = 0; i < array.length; i++) {
			mv = Math.min(mv, array[i]);
		}
		return mv;
	}
	
	public static double mean(double[] p) {
		// An empty array gives 0/0, which is NaN.
		return arraySum(p)/p.length;
	}
	
	/** Returns a vector of the means across each <code>row</code>.
	 * 
	 * @param p
	 * @return
	 */
	public static double[] mean(double[][] p) {
		double[] means = new double[p.length];
		for (int i = 0; i < p.length; i++) {
			means[i] = mean(p[i]);
		}
		return means;
	}
	
	public static double variance(double[] p) {
		double pMean = mean(p);
		double varSum = 0.;
		for (int i = 0; i < p.length; i++) {
			varSum += Math.pow( (p[i] - pMean), 2);
		}
		// Dividing by the element count gives the population variance. {1, 3} has mean 2 and
		// variance 1.
		return varSum / p.length;	
	}
	
	
	/** Confirm system property set to a specific value.
	 * 
	 * @param propName	Obvious.
	 * @param testValue Call will judge for case-sensitive equivalence of this and the value of the property.
	 * @return <code>true</code> if <code>propname</code> is set as expected.
	 */
	public static boolean checkProperty( String propName, String testValue ) {
		String prop = System.getProperty(propName);
		// The comparison is case-sensitive, and an unset property never matches.
		if ( ( prop != null )&&( prop.equals(testValue)  )) return true;
		return false;
	}

	public static void zeroArray(double[] a) {
		for ( int i = 0; i < a.length; i++) Arrays.fill(a, 0.);
	}
	
	public static void zeroArray(double[][] a) {
		for ( int i = 0; i < a.length; i++) zeroArray(a[i]);
	}
	
	
	public static void zeroArray(double[][][] a) {
		for ( int i = 0; i < a.length; i++) zeroArray(a[i]);
	}
	
	
	
	/** Basic 2-D matrix multiply.
	 * 
	 * DO NOT USE cell matrix as input
	 * Input is of the form:  [ row number [column element] ]
	 * 
	 * @param m1 Matrix 1.
	 * @param m2 Matrix 2.
	 * @return m1 * m2, or <code>null</code> if the dimensions do not match.
	 */
	public static double[][] matrixMultiply(double[][] m1, double[][] m2) {
		int M = m1.length;
		// m1[0] and m2[0] are read before the size check, so an empty matrix throws. Only the
		// first rows fix the column counts.
		int N = m1[0].length;
		int P = m2[0].length;
		
		if ( m2.length != N  ) {
			System.err.println("Ill-formed matrix; m1 is " + M + " by " + N + ", but m2 " + " is " + m2.length + " by " + P);
			return null;
		}
			
		// A 2x3 matrix times a 3x4 matrix yields a 2x4 matrix.
		double[][] m3 = new double[M][P]; // output
		
		for (int i = 0; i < M ; i++) {
			for ( int j = 0; j < P; j++ ) {
				m3[i][j] = 0.;
				for ( int k = 0; k < N; k++ )
					 m3[i][j] += m1[i][k] * m2[k][j];
			}
		}
		
		return m3;
	}
	
	/** Saves an image and reports resulting file.
	 * 
	 * <p>The returned file will typically contain the expected image, 
	* but may have a slightly different name.</p>
	* 
	* @param img Image to save.
	* @param fileName Full path (to which an image extension will be appended.)
	* @param fileType E.g. <code>"png"</code>
	* @return A <code>File</code> pointing to the image just saved, or <code>null</code>
	* if something failed (<code>IOException</code> or <code>NullPointerException</code>).
	*/
	public static File saveImageToFile(BufferedImage img, String fileName, String fileType) {
	
		File f;
	
		try {
			// The canonical form resolves a relative name against the working directory, which is
			// the path reported back.
			f = (new File(fileName + "." + fileType)).getCanonicalFile();
			ImageIO.write(img, fileType, f);
			return f;
		} catch (IOException ioe ) {
	        System.err.println("I/O problem saving image to " + fileName + ": " + ioe.getMessage());
		} catch (NullPointerException npe) {
			System.err.println("Null pointer problem in image save to " + fileName + ": " + npe.getMessage());
		}
		return null;
	}
	
	public static double[] chopArray( double[] x, int newLength ) {
		
		// newLength may not exceed x.length. This only shortens the array.
		double[] newX = new double[newLength];
		
		for (int i = 0; i < newLength; i++ )
			newX[i] = x[i];
		
		return newX;
	}
	
	/** Constrain magnitiude of a variable.
	 * 
	 * @param x
	 * @param minVal
	 * @param maxVal
	 * @return The real value of <code>x</code>, if inside the saturation values, or those values if outside them.
	 */
	public static double constrain(double x, double minVal, double maxVal) {
		// This has the same clamping as saturate, with arguments in value, min, max order.
		return Math.min( maxVal , Math.max( x, minVal ) );
	}
	
	/** Fit an <code>x,y</code> data pair to <code>ax+b</code>
	 * 
	 * @param x Independent variable.
	 * @param y Dependent variable.
	 * @return A 2-element return array, where the first element is the intercept and the second the slope.
	 */
	public static double[] leastSquaresFit( double[] x, double[] y) {
		// y must be at least as long as x. Only the first x.length pairs are used.
		int m = x.length;
		double sumx = arraySum(x);
		double sumy = arraySum(y);
		double sumx2 = arraySumProduct(x,x);
		double sumxy = arraySumProduct(x,y);
		
		// D1 is m*sum(x^2) - sum(x)^2. It is zero when every x is equal or there are fewer than
		// two points, and then both coefficients come out NaN or infinite.
		double D1 = m * sumx2 - sumx * sumx;
		
		// Worked example: x={0,1,2} and y={1,3,5} give m=3, sumx=3, sumy=9, sumx2=5, sumxy=13 and
		// D1=6. Then b=(45-39)/6=1 and a=(39-27)/6=2, so y=2x+1 and the result is {1, 2}.
		double b = (sumx2 * sumy - sumx * sumxy) / D1;
		double a = (m * sumxy - sumx * sumy) / D1;
		
		return new double[] {b, a}; // linear fit
	}
	
	/** Computes the average of one element value across elements in another.
	 * 
	 * In MATLAB, this function call would be <code>mean( array[first:last][col] )</code>.
	 * 
	 * @param col Column of <code>array</code> to pull values of one element from.
	 * @param first Index within <code>array[...][col]</code> to start computation.
	 * @param last Index within <code>array[...][col]</code> to stop computation.  End when the <code>last</code>-th element is read.
	 * @param array
	 * @return Computed value.
	 */
	public static double averageAcrossSegmentOfSecondElement(int col, int first, int last, int[][] array) {
		double avg = 0.;
		// Both ends are inclusive. first=2 and last=4 average three entries.
		for ( int i = first; i <= last; i++ ) {
			avg += array[i][col];
		}
		avg = avg / (last-first+1);
		return avg;
	}

	/** Computes the average of one element value across elements in another.
	 * 
	 * In MATLAB, this function call would be <code>mean( array[row][first:last] )</code>.
	 * 
	 * @param row Row of <code>array</code> to pull values of one element from.
	 * @param first Index within <code>array[row][...]</code> to start computation.
	 * @param last Index within <code>array[row][...]</code> to stop computation.  End when the <code>last</code>-th element is read.
	 * @param array
	 * @return Computed value.
	 */
	public static double averageAcrossSegmentOfFirstElement(int row, int first, int last, int[][] array) {
		double avg = 0.;
		for ( int i = first; i <= last; i++ ) {
			avg += array[row][i];
		}
		avg = avg / (last-first+1);
		return avg;
	}
	
	public static int maxInColumn( int col, int minRow, int maxRow, int[][] array ) {
		int maxVal = array[minRow][col];
		while ( minRow < maxRow ) {		
			maxVal = Math.max(maxVal, array[minRow][col] );
			minRow++;
		}
		return maxVal;
	}
	
	public static int maxInRow( int row, int minCol, int maxCol, int[][] array ) {
		int maxVal = array[row][minCol];
		while ( minCol < maxCol ) {		
			maxVal = Math.max(maxVal, array[row][minCol] );
			minCol++;
		}
		return maxVal;
	}
	
	public static double norm2(int[] array) {
		double norm = 0.;
		// Each square is formed in int before it is added, so elements must stay within about
		// 46340 in magnitude.
		for ( int i = 0; i < array.length; i++) norm += (array[i]*array[i]);
		return Math.sqrt(norm);
	}
	
	public static double norm2(double[] array) {
		double norm = 0.;
		for ( int i = 0; i < array.length; i++) norm += (array[i]*array[i]);
		return Math.sqrt(norm);
	}
	
		/** Recolors an image based on matched-filter output
		 * 
		 * @param source
		 * @param filterType Index into {@link #BASE_FILTERS}.
		 * @param showImages If set, shows source and filtered images side by side.
		 * @return
		 */
		public static BufferedImage colorFilterOld(BufferedImage source, int filterType, boolean showImages) {
			
			// The raster is copied first, so the source image is never modified. The filtered
			// image shares the source's colour model around that copy.
			WritableRaster sourceRast = source.copyData(null);
			
			BufferedImage filteredImage = new BufferedImage(source.getColorModel(), sourceRast, source.isAlphaPremultiplied(), null);
			
			WritableRaster filterRast = filteredImage.getRaster();
			
			// Each pixel is read into three samples, so the code is written for three-band RGB
			// rasters.
			int[] data = new int[3];
			
			for ( int i = 0; i < source.getWidth(); i++) {
				for ( int j = 0; j < source.getHeight(); j++) {
					data = sourceRast.getPixel(i, j, data);
					// see if it's bright enough
					if ( arraySum(data) < 300 ) {
						// Black out the pixel
						Arrays.fill(data, 0);
					}
					else {
						// Only pixels that pass the brightness cut reach this test. They are
						// compared against the filter colour chosen by filterType, which must be a
						// valid row of BASE_FILTERS.
						if ( arraySum(data) < 768 ) {
							// it's bright!
							double[] recolor = new double[3];
							for ( int k = 0; k < data.length; k++) {
								recolor[k] = data[k] - BASE_FILTERS[filterType][k] ;
							}
							// The spread of the per-channel gaps decides the pixel, not their
							// size. With the red filter {255,50,100}, pixel {250,60,110} gives
							// gaps {-5,10,10}, mean 5, variance 50 and sigma about 7.1, so it is
							// kept. A pixel whose gaps differ widely between channels is blacked
							// out.
							double sigma = Math.sqrt(variance( recolor ) );
							if ( sigma > 50 ) {
								Arrays.fill(data, 0);
								
							}
						}
					}
					filterRast.setPixel(i, j, data);
					
				}
			}
			
			// The preview window is only a side effect. The filtered image is returned whether or
			// not it is shown.
			if ( showImages ) {
	              JFrame jf = new JFrame("Side by side with filter " + filterType);
	              jf.setDefaultCloseOperation( JFrame.DISPOSE_ON_CLOSE );
	              jf.getContentPane().setLayout( new GridLayout(1,2) );
	              jf.getContentPane().add( new JLabel( new ImageIcon(source) ) );
	              jf.getContentPane().add( new JLabel( new ImageIcon(filteredImage) ) );
	              jf.pack();
	              jf.setVisible(true);	    	  
			}
			
			return filteredImage;
		}
		
		
	/** Use the cross-platform <code>L&F</code>.
	 * 
	 * @see #setLookAndFeel(String)
	 */
	public static void setDefaultLookAndFeel() {
		// Swing only applies the look and feel to components created afterwards, so call this
		// before building windows.
		setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
	}
	
	/** Use the system <code>L&F</code>.
	 * 
	 * @see #setLookAndFeel(String)
	 */
	public static void setSystemLookAndFeel() {
		setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	}
	
	/** Use a Motif-style <code>L&F</code>.
	 * 
	 * @see #setLookAndFeel(String)
	 */
	public static void setMotifLookAndFeel() {
		setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
	}
	
	/** Use the GTK <code>L&F</code>.
	 * 
	 * @see #setLookAndFeel(String)
	 */
	public static void setGTKLookAndFeel() {
		setLookAndFeel("com.sun.java.swing.plaf.gtk.GTKLookAndFeel");
	}
	/** Use a Windows-style <code>L&F</code>.
	 * 
	 * @see #setLookAndFeel(String)
	 */
	public static void setWindowsLookAndFeel() {
		setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
	}
		
	/** Set the <code>L&F</code>; failures are silently ignored.
	 * 
	 * @param lookAndFeelClassName E.g., <code>"com.sun.java.swing.plaf.motif.MotifLookAndFeel"</code>.
	 */
	public static void setLookAndFeel(String lookAndFeelClassName) {
        try {
            // On failure the current look and feel stays in place and nothing is reported.
            UIManager.setLookAndFeel(lookAndFeelClassName);
        } catch(UnsupportedLookAndFeelException
                    | ClassNotFoundException
                    | InstantiationException
                    | IllegalAccessException e) {
        }
	}
	
	/** Remove all commas from a <code>String</code>. 
	 * 
	 * @param text
	 * @return
	 */
	public static String removeCommas(String text) {
		// The pieces between commas are joined back together. "1,234,567" becomes "1234567".
		String[] temp = text.split(",");
		text = "";
		for ( int i = 0; i < temp.length; i++) {
			text += temp[i];
		}
		return text;
	}
	
	/** Remove some character from a <code>String</code>. 
	 * 
	 * @param text
	 * @param charToRemove
	 * @return
	 */
	public static String removeChar(String text, String charToRemove) {
		// The separator is quoted, so regex characters count literally. removeChar("a.b.c", ".")
		// gives "abc", and a string of several characters is removed only as a whole sequence.
		String[] temp = text.split(Pattern.quote(charToRemove));
		text = "";
		for ( int i = 0; i < temp.length; i++) {
			text += temp[i];
		}
		return text;
	}
	
	/** Build a single <code>String</code> using delimiters out of a <code>Set</code>
	 * 
	 * @param data
	 * @param delimiter
	 * @return
	 */
	public static String setToDelimitedString(Set<Object> data, String delimiter) {
		String output;
		Iterator<Object> iterator = data.iterator();
		// The first element gets no leading delimiter. An empty collection makes next() throw
		// NoSuchElementException, and a null first element fails on toString().
		output = iterator.next().toString();
		while ( iterator.hasNext() )
			output += delimiter + iterator.next();
		
		return output;
	}
	
	/** Build a single <code>String</code> using delimiters out of a <code>List</code>
	 * 
	 * @param data
	 * @param delim
	 * @return
	 */
	public static String listToDelimitedString(List<Object> data, String delim) {
		String output;
		Iterator<Object> iterator = data.iterator();
		output = iterator.next().toString();
		while ( iterator.hasNext() )
			output += delim + iterator.next();
		return output;
	}
	
	public static JMenuItem createMenuItem(String menuItemText, int mnemonic, KeyStroke keyStroke, ActionListener al, String actionCommand ) {
		JMenuItem jmi = new JMenuItem( menuItemText, mnemonic);
		jmi.setAccelerator( keyStroke );
		jmi.addActionListener( al );
		jmi.setActionCommand( actionCommand );
		return jmi;
	}


}

/*
 * Builds RideshareElement fields from Astronautix launch-site pages, read either from the web or
 * from local copies that main downloads. parseAll walks every page name in astronautixLaunchSites;
 * parseAstronautix opens a page by URL or falls back to the local file; parseAtixLevelTwo scans it
 * from the title through the Chronology section, splitting launches at <hr> and payloads at <li>.
 * Each payload item is parsed by parseThisAtixLine into one shared String array indexed by the
 * ATIX_ constants, and fillFromAstronautix copies that array into the first element whose NORAD
 * value matches. Site and launch vehicle stay in the array across items; the per-payload fields
 * are reset for each item.
 */
package mas.db;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import mas.utils.Utils;

/** Parses from Astronautix Web to create RideshareElement instances */
public class AstronautixParser {
	/**
	 * Gates the numbered trace prints in parseAtixLevelTwo.
	 */
	private static boolean PRINT_DEBUG = false;
	
	/** Set up paths to files etc */
	public static String ASTRONAUTIX_LOCAL = RideshareConverter.LOCAL_PATH+"astronautix/";
	/**
	 * Each name is used both as the suffix of ASTRONAUTIX_URL_BASE and as the file name under
	 * ASTRONAUTIX_LOCAL, so web and local copies line up.
	 */
	public static String[] astronautixLaunchSites = {
	    "baikonur.htm","barharea.htm","capveral.htm",
	    "domvskiy.htm","jiuquan.htm", "kagshima.htm","kapinyar.htm",
	    "kodiak.htm","kourou.htm","kwaalein.htm",
	    "pacocean.htm","plesetsk.htm", "poiowadz.htm",
	    "seanched.htm", "sriikota.htm", 
	    "svoodniy.htm","taiyuan.htm", "tanshima.htm",
	    "vannberg.htm","walanddz.htm","walsland.htm","xichang.htm"};

	public static void main(String[] args) {
		// An optional first argument replaces the web base and a second replaces the local
		// directory, both before any URL or file is built.
		if (args.length > 0) ASTRONAUTIX_URL_BASE = args[0];
		if (args.length > 1) ASTRONAUTIX_LOCAL = args[1];
		System.out.println("---- Initiate file copy");
		for (int i = 0; i < astronautixLaunchSites.length; i++) {
			try {
				URL readURL = new URL(ASTRONAUTIX_URL_BASE + astronautixLaunchSites[i]);
			    System.out.print("Connecting to:" + readURL.toString()+" ... ");
		    
				URLConnection atixConnection = readURL.openConnection();
				    
				File writeFile = new File( (ASTRONAUTIX_LOCAL + astronautixLaunchSites[i]));
				// Try-with-resources closes both streams even when a read or write fails partway.
				try (BufferedReader br = new BufferedReader(new InputStreamReader(atixConnection.getInputStream()));
				     BufferedWriter bw = new BufferedWriter(new FileWriter(writeFile))) {
					String line;
					while ((line = br.readLine()) != null) {
					      bw.write(line);
					      // readLine strips line terminators, so each line is rewritten with a
					      // plain '\n'.
					      bw.write('\n');
					}
				}
				System.out.println("Done.");
				    
			} catch( Exception mue ) {
				System.out.println();
				System.err.println("Trouble reading/writing: "+astronautixLaunchSites[i]);
			} 
		}
		System.out.println("---- Finished with all sites");
	}
	
	
	public static void fillFromAstronautix(RideshareElement[] rsData, int numRSelements, String[] allParameters) {
		String noradString = allParameters[ATIX_NORAD];
		// find a matching RS Element, if you can
		for (int i = 0; i < numRSelements; i++) {
			// matches treats the element's NORAD string as a regular expression that must cover
			// the whole parsed number; for plain digits this is an exact comparison.
			if (noradString.matches(rsData[i].data[RideshareElement.norad])) {
				rsData[i].pickTheBest(RideshareElement.launchSite, Utils.removeCommas(allParameters[ATIX_SITE]));
				rsData[i].pickTheBest(RideshareElement.mass, Utils.removeCommas(allParameters[ATIX_MASS]));
				rsData[i].pickTheBest(RideshareElement.launchVehicle, Utils.removeCommas(allParameters[ATIX_LAUNCHER]));
				rsData[i].pickTheBest(RideshareElement.orbitClass, Utils.removeCommas(allParameters[ATIX_CLASS]));
				rsData[i].pickTheBest(RideshareElement.summary, Utils.removeCommas(allParameters[ATIX_SUMMARY]));
				rsData[i].pickTheBest(RideshareElement.orbitType, Utils.removeCommas(allParameters[ATIX_TYPE])); 
				rsData[i].pickTheBest(RideshareElement.country, Utils.removeCommas(allParameters[ATIX_NATION]));
				rsData[i].pickTheBest(RideshareElement.users, Utils.removeCommas(allParameters[ATIX_AGENCY])); 
				rsData[i].pickTheBest(RideshareElement.contractor, Utils.removeCommas(allParameters[ATIX_MANUFACTURER]));
				rsData[i].pickTheBest(RideshareElement.purpose, Utils.removeCommas(allParameters[ATIX_PROGRAM]));
				// Pushes i past the bound so only the first matching element is updated.
				i = numRSelements+1;
			}
		}
		
	}
	
	/* Astronautix-specific strings and arrays                             								*/
	/***********************************************************************************************/
	
	/** Set up paths to files etc */
	public static String ASTRONAUTIX_URL_BASE = "http://www.astronautix.com/sites/";
	/** Stuff for Astronautix web page */
	public static String ATIX_FLAG  = "Chronology";
	public static String TAG_FRONT = ">";
	public static String TAG_BACK = "<";
	public static String ATIX_LAUNCH_DELIMITER = "<hr>";
	public static String ATIX_DELIMITER = "<ul><li><b>";
	/**
	 * Order must match the index constants below; the Mass header has no trailing space, and the
	 * leftover whitespace is removed by trim when the kg unit is cut off.
	 */
	public static String[] ATIX_HEADERS  = {"<i>Launch Site</i>: ","<i>Launch Vehicle</i>: ", "<i>Mass</i>:",
		                                     "<i>USAF Sat Cat</i>: ", "<i>Class</i>: ", "<i>Nation</i>: ", "<i>Agency</i>: ",
		                                     "<i>Manufacturer</i>: ", "<i>Program</i>: ", "<i>Type</i>: ", "<i>Summary</i>: ",
		                                     "<i>COSPAR</i>: ", "<i>Apogee</i>: ","<i>Perigee</i>: ", "<i>Inclination</i>: "};
	/**
	 * Indices into ATIX_HEADERS and into the array parseAtixLevelTwo fills; that array stops at
	 * ATIX_SUMMARY.
	 */
	public static int ATIX_SITE=0,   ATIX_LAUNCHER=1,   ATIX_MASS=2,      ATIX_NORAD=3,
	                     ATIX_CLASS=4, ATIX_NATION=5,     ATIX_AGENCY=6,  ATIX_MANUFACTURER=7,
	                     ATIX_PROGRAM=8,  ATIX_TYPE=9,     ATIX_SUMMARY=10, ATIX_COSPAR=11,
	                     ATIX_APOGEE=12,  ATIX_PERIGEE=13, ATIX_INC=14;
	
	/**
	 * Every page is attempted even after a failure; the result is false if any one failed.
	 */
	public static boolean parseAll(RideshareElement[] rsData, int numRSelements, boolean useWebsites) {
		boolean allGood = true;
		for (int i = 0; i < astronautixLaunchSites.length; i++) {
			if (! parseAstronautix(astronautixLaunchSites[i], rsData, numRSelements, useWebsites)) {
				System.err.println("AstronautixParser couldn't parse: "+astronautixLaunchSites[i]);
				allGood = false;
			}
		}
		return allGood;
	}
	
	
	/** The idea here is to parse launch sites from Astronautix, and match these against Norad IDs
	 *  from Rideshare Online, then record as much data as you can for each NORAD ID in a massive array */
	private static boolean parseAstronautix(String fileName, RideshareElement[] rsData, int numRSelements, boolean useOriginalWebSite) {
			
		// FIRST try to use the main database
		if (useOriginalWebSite) {
			// A runtime exception thrown while parsing the web copy is also caught here, so the
			// local copy is tried next; a parse that returns false does not fall back.
			try {
				URL dataFileURL = new URL(ASTRONAUTIX_URL_BASE + fileName);
				System.out.println("Connecting to:"+dataFileURL.toString());
				URLConnection atixConnection = dataFileURL.openConnection();
				
				BufferedReader br = new BufferedReader(new InputStreamReader(atixConnection.getInputStream()));
				return parseAtixLevelTwo(br, rsData, numRSelements); 
			} catch( Exception mue ) {
				System.err.println("Trouble opening the URL: "+fileName+"; switching to local");  // deal with it below
			}
		}
		
		// If that doesn't work, try your local directory
		File dataFile = new File( (ASTRONAUTIX_LOCAL + fileName));
		try {
			BufferedReader br = new BufferedReader(new FileReader(dataFile));
			return parseAtixLevelTwo( br, rsData, numRSelements);			
		} catch (FileNotFoundException e) {
			System.err.println("RideshareConverter couldn't find this Astronautix file: "+dataFile.getAbsolutePath());
			return false;
		}
	}

	
	private static boolean parseAtixLevelTwo(BufferedReader br, RideshareElement[] rsData, int numRSelements) {
		boolean isValid = false;
		// Sized to ATIX_SUMMARY+1, so only indices 0 to 10 exist; parseThisAtixLine writes no
		// higher.
		String[] allData = new String[ATIX_SUMMARY+1];
		try {
			String temp =  Utils.skipUntilAnywhere(br,"<title>");
			// 7 is the length of "<title>"; the site name is the text between the opening and
			// closing title tags.
			allData[ATIX_SITE] = temp.substring(temp.indexOf("<title>")+7, temp.indexOf("</title>"));
			System.out.println("Site: "+allData[ATIX_SITE]);
			temp = Utils.skipUntilAnywhere(br, ATIX_FLAG);
			temp = Utils.skipUntilStart(br, ATIX_LAUNCH_DELIMITER);
			if (PRINT_DEBUG) System.out.println("Start: "+temp);
			                                                // while you might think that 1 or more
			                                                // of the ATIX_HEADERS aren't included,
			                                                // the parseAtixLine routine doesn't know that
			boolean keepReading;
			keepReading = true;
			while (keepReading) {
				if (PRINT_DEBUG) System.out.println("1:"+temp);
				if (temp.contains(ATIX_LAUNCH_DELIMITER)) {
					temp = temp.substring(temp.indexOf(ATIX_LAUNCH_DELIMITER)+4);
					// in an effort to keep top level html out of the way
					while (!temp.contains("<li>") && !temp.contains("</html>")) { temp = temp+nextLine(br); }
					if (PRINT_DEBUG) System.out.println("3:"+temp);
					int pos  = temp.indexOf(ATIX_HEADERS[ATIX_LAUNCHER]);
					int headerLength = ATIX_HEADERS[ATIX_LAUNCHER].length();
					if (pos >= 0) {
						allData[ATIX_LAUNCHER] = temp.substring(pos+headerLength, temp.indexOf("</a>", pos+headerLength));
						allData[ATIX_LAUNCHER] = allData[ATIX_LAUNCHER].substring(allData[ATIX_LAUNCHER].indexOf(">")+1);
						while (temp.indexOf("<li>") >= 0) {
						  temp = temp.substring(temp.indexOf("<li>"));
						  // An item can span lines, so lines are joined until its closing tag is
						  // present.
						  while (! temp.contains("</li>")) { temp = temp+nextLine(br);}
						  if (PRINT_DEBUG) System.out.println("4:"+temp);
						  if(parseThisAtixLine(allData, temp)) fillFromAstronautix(rsData, numRSelements, allData);
						  // 5 is the length of "</li>"; everything through the parsed item is
						  // dropped.
						  temp = temp.substring(temp.indexOf("</li>")+5);
						  while (!temp.contains(ATIX_LAUNCH_DELIMITER) && !temp.contains("<li>")) { temp = temp+nextLine(br); }
						  if (PRINT_DEBUG) System.out.println("5:"+temp);
						}
					}
				}
				else {
					temp = temp + nextLine(br);
				} 
				// Ends the scan once the page end is reached; the one extra line read is
				// discarded.
				if (temp.contains("</html")) {
					br.readLine();
					keepReading = false;
				}
			}
			isValid = true;
		} catch( IOException ioe ) {
			System.err.println("RideshareConverter trouble with reading Astronautix file: "+ioe.getMessage());
			return isValid;
		} finally {
			// Runs on both the normal and the error return, so the reader is closed either way.
			try { br.close(); } catch (IOException ioe) { }
		}
		return isValid;
	}

	/** The next line of the page; a page that ends before its end tag is an error */
	private static String nextLine(BufferedReader br) throws IOException {
		String line = br.readLine();
		// EOFException is an IOException, so a page cut off before its end tag makes
		// parseAtixLevelTwo return false.
		if (line == null) throw new EOFException("the page ends before </html>");
		return line;
	}
	

	private static boolean parseThisAtixLine( String[] allData, String source) {
		boolean useThisData = false;
		for (int i = ATIX_LAUNCHER+1; i <= ATIX_SUMMARY; i++) {
			// Resetting to "-" keeps values from the previous payload from leaking into this one
			// when a header is absent.
			allData[i] = "-";
			int pos  = source.indexOf(ATIX_HEADERS[i]);
			int headerLength = ATIX_HEADERS[i].length();
			if (pos >= 0) {
				// The value ends one character before the next "<i>"; when none follows, indexOf
				// gives -1 and endPos becomes -2, which triggers the fallbacks below.
				int endPos = source.indexOf("<i>",pos+headerLength)-1; // an indicator of the next tag 
				if (endPos <= 0) {
					endPos = source.indexOf("</li>", pos+headerLength)-1; // an alternate indicator of the next tag
					if (endPos<=0) endPos =  source.length();
				}
				allData[i] = source.substring(pos+headerLength, endPos);
				// A linked value keeps only its link text, the part between the first ">" and
				// "</a>".
				if (allData[i].contains("</a>")) allData[i] = allData[i].substring(allData[i].indexOf(">")+1, allData[i].indexOf("</a>"));
				// For "<i>Mass</i>: 350 kg " the value is cut before "kg" and trimmed, leaving
				// "350".
				if (i == ATIX_MASS) allData[i] = allData[i].substring(0,allData[i].indexOf("kg")).trim();
				else if ((i == ATIX_APOGEE) || (i == ATIX_PERIGEE)) 
					allData[i] = allData[i].substring(0,allData[i].indexOf("km")).trim();
				else if (i == ATIX_INC) allData[i] = allData[i].substring(0,allData[i].indexOf("deg")).trim();
				// Dots are removed from the catalog number, and only a found NORAD header makes
				// the item usable.
				if (i == ATIX_NORAD) {
					allData[ATIX_NORAD] = Utils.removeChar(allData[ATIX_NORAD],".").trim();
					useThisData = true;
				}

			}
			
		}
		return useThisData;
	}


}

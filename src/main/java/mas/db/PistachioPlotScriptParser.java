package mas.db;

import java.awt.Color;
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JMenuItem;

import mas.utils.Utils;

/** The parser for plot script files. Handles all loading, parsing, and plotting. 
*******************************************************************************/
public class PistachioPlotScriptParser {
	/**
	 * Fields are split on every comma, with no quoting, so names and titles cannot contain commas.
	 */
	public static final String SCRIPTFILE_DELIMITER = ",";
	//keywords that also must be in allcaps
	public static final String SCRIPTFILE_STARTPLOT = "--- CHART";
	public static final String SCRIPTFILE_PIE = "PIE";
	public static final String SCRIPTFILE_NOLEGEND = "NO_LEGEND";
	public static final String SCRIPTFILE_ENDPLOT = "--- END CHART";
	public static final String SCRIPTFILE_COLORLINE = "COLOR";
	public static final String SCRIPTFILE_IGNORE = "]]";
	/**
	 * Color components are joined with "-" and colors with ",", as in "0-0-255,255-0-0".
	 */
	public static final String COLORLINE_DELIMITER = "-";
	
	private DBTablePanel dataTablePanel;
	private PistachioTwo pistachio;
	private ArrayList<String> ignoreCategory;
	private ArrayList<String> ignoreName;

	public PistachioPlotScriptParser(PistachioTwo pistachio) {
		this.pistachio = pistachio;
		ignoreCategory = new ArrayList<String>();
		ignoreName = new ArrayList<String>();
	}
	
	public boolean runPlotScript(String fileName) {
		return runPlotScript(fileName, false);
	}
	
	/**
	 * This returns true only when the whole file was processed. Only then does the script menu
	 * item remember the file for quick reruns.
	 */
	public boolean runPlotScript(String fileName, boolean debug) {
		dataTablePanel = pistachio.getDBpanel();
		ArrayList<DataPacket> allData = pistachio.getData();
		JMenuItem scriptMenuItem = pistachio.getScriptMenuItem();
		
		//"-" is the placeholder shown before any script has been loaded
		if (fileName.equals("-")) {
			return false;
		}
		
		File dataFile = new File(fileName);
		boolean isValid = false;

		try (BufferedReader br = new BufferedReader(new FileReader(dataFile))) {

			if (debug) {System.out.println("Opened "+dataFile);}
			
			int chartCount = 0;
			// Groupings from an earlier run or from interactive use are cleared before the first
			// chart.
			dataTablePanel.resetSortlists();
			while (br.ready()) {
				//Get the next relevant line; will skip all comment and blank lines
				String temp = Utils.skipCommentLines(br);
				
				if (debug) {System.out.println("\t"+temp);}
				
				//stay in the loop until you find a --- CHART 
				while (temp.startsWith(SCRIPTFILE_STARTPLOT)) {
					chartCount++;

					System.out.println("Begin Chart "+chartCount);
					
					int plotType = 0;
					// Keywords may appear anywhere on the header line, for example "--- CHART PIE
					// NO_LEGEND". Type 0 is bar and 1 is pie, the same codes the Data menu uses.
					if (temp.contains(SCRIPTFILE_PIE)) {
						plotType = 1;
					}
					boolean showLegend = !(temp.contains(SCRIPTFILE_NOLEGEND));

					temp = Utils.skipCommentLines(br);
					
					if (debug) {System.out.println("\tParsing Line 1: "+temp);}

					// The argument line needs at least three fields, otherwise the index throws
					// and the script is reported as a syntax error.
					String[] lineElements = temp.split(SCRIPTFILE_DELIMITER);
					String[] plotArgs = new String[4];
					plotArgs[0] = lineElements[0];
					plotArgs[1] = lineElements[1];
					plotArgs[2] = lineElements[2];
					plotArgs[3] = null;
					Dimension plotDim = null;
					if (lineElements.length >= 4) {
						//an optional size given as (x|y)
						if (lineElements[3].contains("|")) {
							// For example, "(640|480)" gives 640 by 480. Spaces inside the
							// parentheses make Integer.valueOf throw.
							int x_dim = Integer.valueOf(lineElements[3].substring(lineElements[3].indexOf('(')+1, lineElements[3].indexOf('|')));
							int y_dim = Integer.valueOf(lineElements[3].substring(lineElements[3].indexOf('|')+1, lineElements[3].indexOf(')')));
							plotDim = new Dimension(x_dim, y_dim);
							// When a size is given, the title moves to the fifth field. A title
							// containing commas keeps only its first piece.
							if (lineElements.length >= 5) {
								//this is a title
								plotArgs[3] = lineElements[4];
							}
						}
						else {
							//else this is a title
							plotArgs[3] = lineElements[3];
						}
					}

					//Get all the data
					Color[] newColors = new Color[0];
					if (plotType == 0) { 
						newColors = parseBarPlot(br, temp, debug);
					}
					else {
						//Pie charts are handled the same way
						newColors = parseBarPlot(br, temp, debug);
					}
					
					//uncheck everything the script asked to ignore
					handleIgnored();
					
					// plotDim is null when no size was given.
					dataTablePanel.sortAndPlot(allData, plotArgs, newColors, plotDim, plotType, showLegend);
					//removing the current sortlist will let us do more
					//plots with different sortings
					dataTablePanel.resetSortlists();
					pistachio.pack();
					System.out.println("Chart "+chartCount+" complete.");
				}//end Chart; should now be out of the loop
			}//done processing file and hopefully making plots; exit loop

			isValid = true;

			//Finally, when we load data we allow a quick reload
			scriptMenuItem.setText("Run Script ["+fileName+"]");
			scriptMenuItem.setEnabled(true);
			
			return isValid;
		}
		catch (FileNotFoundException fnfe) {
			System.err.println("PistachioPlotScript couldn't find this script file: " + fileName + " in " + System.getProperty("user.dir"));
		} catch (IOException ioe) {
			System.err.println("PistachioPlotScript trouble with reading script file: " + ioe.getMessage());
		}
		catch (Exception e) {
			// Malformed script lines end up here, such as missing fields or non-numeric sizes or
			// colors. The menu item is then left unchanged.
			StackTraceElement[] se = e.getStackTrace();

			System.err.print("PistachioPlotScript had syntax problems with your script file: " + e.getClass()+"\n\tat ");

			//print the stack only up to the outermost PistachioTwo frame
			int j = se.length-1;
			
			// Frames are matched by the text "PistachioTwo", so renaming that class changes where
			// the printed trace starts.
			while (!se[j].toString().contains("PistachioTwo")) {
				j--;
			}
			for (int i=j; i>=0; i--) {
				System.err.print(se[i]+"\n\t\t");
			}

			return isValid;
		}
		return isValid;
	}

/**
 * This reads from the line after the chart argument line through the END CHART line. The passed
 * temp is replaced before use. It returns the colors of the last COLOR line, or an empty array
 * when there is none.
 */
private Color[] parseBarPlot(BufferedReader br, String temp, boolean debug) throws IOException {
	//the first subgroups, before any subcategory line,
	//use the main category's name
	
	//always retrieve a new line
	temp = Utils.skipCommentLines(br);

	if (debug) {System.out.println("In ParseBarPlot\n\tMain Category 1:"+temp);}

	String[] lineElements = temp.split(SCRIPTFILE_DELIMITER);
	dataTablePanel.setXaxis(lineElements[0]);

	// More than one field means the category name is followed by its own range bounds.
	if (lineElements.length > 1) {
		//The main category line puts a range on itself
		dataTablePanel.setSortRange(lineElements[0],lineElements[1],lineElements[2]);
	}
	else {
		//but we need a read-ahead
		String cat = lineElements[0];
		temp = Utils.skipCommentLines(br);
		
		if (debug) {System.out.println("\t2a: "+temp);}

		boolean foundSubcategory = false;

		// This loop stops at an end, COLOR or single-field line and leaves that line in temp, so
		// the loop below handles it, including a subcategory name found here.
		while (!temp.startsWith(SCRIPTFILE_ENDPLOT) && !temp.startsWith(SCRIPTFILE_COLORLINE)
				&& !foundSubcategory) {
			lineElements = temp.split(SCRIPTFILE_DELIMITER);
			int numLineElements = lineElements.length;

			//try to catch ignore first
			if (!checkIgnore(lineElements[0], cat)) {
				// The field count decides the meaning: 1 is a subcategory name, 3 is a range (two
				// bounds and a name), and 2 or 4 or more is a list of values with the group name
				// last. For example, "A,B,C,Grp" groups A, B and C as "Grp", while a list of
				// exactly two values would be read as a range.
				if (numLineElements == 1) { //subCategory name
					foundSubcategory = true;
					//and we are done
				}
				else if (numLineElements != 3) { //a list of classes to be their own group item
						//the last element is the group name
						
						String[] selectList = new String[numLineElements-1];

						for (int i=0; i<selectList.length; i++) {
							selectList[i] = lineElements[i].trim(); 
						}
						dataTablePanel.setSortGroup(cat,selectList,lineElements[numLineElements-1].trim());

						if (debug) {System.out.println("\t\t-- Category Subgroup list named "+lineElements[numLineElements-1]);}
					}
				else { //a range to be one group item
						dataTablePanel.setSortGroup(cat,lineElements[0],lineElements[1],lineElements[2].trim());

						if (debug) {System.out.println("\t\t-- Category Subgroup range named "+lineElements[2]);}
					}
			}

			// Skipping the read here keeps the subcategory line in temp for the loop below.
			if (!foundSubcategory) {
				temp = Utils.skipCommentLines(br);
				if (debug) {System.out.println("\t3: "+temp);}
			}
		}
	}

	if (debug) {System.out.println("Main category parsed. Moving on.");}

	//the next line is another subcategory, group or color line
	Color[] newColors = new Color[0];
	// Until the first subcategory line, groups are stored under a null category.
	String subCat = null;

	while (!temp.startsWith(SCRIPTFILE_ENDPLOT)) {
		if (temp.startsWith(SCRIPTFILE_COLORLINE)) {
			//only the last color line is kept
			if (debug) {System.out.println("\tParsing as color line.");}
			newColors = parseColorLine(temp);
		}
		else {
			//if it's not color line, it's a category/group line
			lineElements = temp.split(SCRIPTFILE_DELIMITER);
			int numLineElements = lineElements.length;

			if (!checkIgnore(lineElements[0], subCat)) {
				if (numLineElements == 1) { //subCategory name
					subCat = lineElements[0];
					dataTablePanel.setSubCategory(subCat);
					if (debug) {System.out.println("\t\t*** SUBCATEGORY: "+subCat+" ***");}
				}
				else if (numLineElements != 3) { //a list of classes to be their own group item
					//the last element is the group name
					
					String[] selectList = new String[numLineElements-1];
					for (int i=0; i<selectList.length; i++) {
						selectList[i] = lineElements[i].trim(); 
					}
					dataTablePanel.setSortGroup(subCat,selectList,lineElements[numLineElements-1].trim());
					if (debug) {System.out.println("\t\t-- Subgroup list named "+lineElements[numLineElements-1]);}
				}
				else { //a range to be one group item
					dataTablePanel.setSortGroup(subCat,lineElements[0],lineElements[1],lineElements[2].trim());
					if (debug) {System.out.println("\t\t-- Subgroup range named "+lineElements[2]);}
				}
			}
		}

		temp = Utils.skipCommentLines(br);
		if (debug) {System.out.println("\t3: "+temp);}
	}
	return newColors;
}

/**
 * For example, "]] Other" records "Other" under the current category. That category is null before
 * the first subcategory line. A true result makes the caller skip the line.
 */
protected boolean checkIgnore(String text, String category) {
	if (text.startsWith(SCRIPTFILE_IGNORE)) {
		String ignore = text.substring
				(text.indexOf(SCRIPTFILE_IGNORE)+SCRIPTFILE_IGNORE.length()).trim();
		System.out.println("You want me to ignore this: "+ignore);
		ignoreCategory.add(category);
		ignoreName.add(ignore);
		return true;
	}
	return false;
}

/**
 * The two lists match by index. They are cleared after each chart, so an ignore applies only to
 * the chart it appeared in.
 */
private void handleIgnored() {
	String[] cats = new String[ignoreCategory.size()];
	String[] names = new String[ignoreName.size()];
	ignoreCategory.toArray(cats);
	ignoreName.toArray(names);
	for (int i=0; i<cats.length; i++) {
		dataTablePanel.uncheck(cats[i], names[i]);
	}
	ignoreCategory.clear();
	ignoreName.clear();
}

/**
 * This skips "COLOR" plus one separator character. For example, "COLOR 255-0-0, 0-128-255" gives
 * two colors. Each component must be 0 to 255, or Color throws.
 */
private Color[] parseColorLine(String temp) {
	//each color is given as r-g-b
	temp = temp.substring(SCRIPTFILE_COLORLINE.length()+1);
	String[] lineElements = temp.split(SCRIPTFILE_DELIMITER);
	Color[] newColors = new Color[lineElements.length];
	String[] rgb;

	for (int i=0; i<newColors.length; i++) {
		rgb = lineElements[i].split(COLORLINE_DELIMITER);
		newColors[i] = new Color(
				Integer.parseInt(rgb[0].trim()), 
				Integer.parseInt(rgb[1].trim()), 
				Integer.parseInt(rgb[2].trim()));
	}

	return newColors;
}
	
}

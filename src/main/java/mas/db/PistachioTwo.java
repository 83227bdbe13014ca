package mas.db;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import mas.swing.ClosingJFrame;
import mas.swing.DisabledJMenuItem;
import mas.swing.RowNumberTable;
import mas.utils.Utils;

import org.jfree.ui.RefineryUtilities;

/** The object that holds and reads the data, accepts plot script commands,
 * and responds to Swing actions. Uses the data table panel class to build
 * GUI components.
 *******************************************************************************/
public class PistachioTwo extends ClosingJFrame implements ActionListener {
	private static final long serialVersionUID = 1L;
	//Use this delimiter to separate elements of the raw data file
	public static final String DATAFILE_DELIMITER = ",";
	public static String version = "PistachioTwo v2.0 11/2012";

	//all data will be stored here as a big arraylist of data packets
	private ArrayList<DataPacket> allData = new ArrayList<DataPacket>();
	private ArrayList<String> categoryName  = new ArrayList<String>();
	private ArrayList<String> categoryClass = new ArrayList<String>();

	private DBTablePanel dataTablePanel;
	private String fileName;
	/** The SWING menu system */
	protected JMenuBar menuBar;
	protected JMenuItem scriptMenuItem;
	public static String[] extensions = {"txt", "csv"};
	//Actions handled by this JFrame!
	private static final String LOAD_ACTION = "load";
	private static final String SAVE_ACTION = "save";
	private static final String VIEW_ACTION = "view";
	private static final String CLOSE_ACTION = "close";
	private static final String SCRIPT_ACTION = "script";
	private static String PLOTBAR_ACTION = "plot bar";
	private static String PLOTPIE_ACTION = "plot pie";
	private static String ALLSELECT_ACTION = "AllAll";

	//parses and runs plot scripts
	protected PistachioPlotScriptParser ppsp;

	/**
	 * args[0] is the data file and is required. The optional args[1] is a script run after
	 * loading. Both steps run on the Swing event thread.
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(() -> {
			PistachioTwo p2 = new PistachioTwo(args[0]);
			if (args.length > 1) p2.runPlotScript(args[1]);
		});
	}

	/**
	 * The data panel is built only if the file loads, otherwise the frame opens empty.
	 */
	public PistachioTwo(String fileName) {
		init();
		if (loadFromFile(fileName)) buildDataPanel();
	}

	public PistachioTwo() {
		//an empty frame; data can be loaded later
		init();
	}

	/**
	 * No data panel is built here, so the caller must call buildDataPanel.
	 */
	public PistachioTwo(String[] catNames, String[] catClasses, String[] data) {
		init();
		loadData(catNames,catClasses,data, allData, categoryName, categoryClass);
	}
	/**
	 * The parser needs this frame. Menus are added before pack so the size includes the menu bar.
	 */
	private void init() {

		setTitle("PistachioTwo");

		//the data panel goes in the center of this layout
		getContentPane().setLayout(new BorderLayout());
		ppsp = new PistachioPlotScriptParser(this);

		initMenus();

		pack();
		setVisible(true);
	}
	/** Creates the program JMenuBar. */
	protected void initMenus() {
		menuBar = new JMenuBar();
		setJMenuBar(menuBar);

		JMenu fileMenu = new JMenu("File");
		fileMenu.setMnemonic(KeyEvent.VK_F);
		// Most shortcuts use META_MASK, while Run Script uses CTRL_MASK.
		fileMenu.add(Utils.createMenuItem("Close",KeyEvent.VK_C, KeyStroke.getKeyStroke(KeyEvent.VK_W, KeyEvent.META_MASK),this,CLOSE_ACTION));
		fileMenu.add(Utils.createMenuItem("Load File",KeyEvent.VK_O, KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.META_MASK),this,LOAD_ACTION));
		fileMenu.add(Utils.createMenuItem("Save Data",KeyEvent.VK_S, KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.META_MASK),this,SAVE_ACTION));
		fileMenu.add(Utils.createMenuItem("View Data",KeyEvent.VK_V, KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.META_MASK),this,VIEW_ACTION));
		// The "[-]" placeholder matches the "-" check in runPlotScript. The item stays disabled
		// until a script runs successfully.
		scriptMenuItem = Utils.createMenuItem("Run Script [-]", KeyEvent.VK_R, KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.CTRL_MASK),this,SCRIPT_ACTION);
		scriptMenuItem.setEnabled(false);
		fileMenu.add(scriptMenuItem);

		menuBar.add(fileMenu);
		
		JMenu actionMenu = new JMenu("Data");
		actionMenu.setMnemonic(KeyEvent.VK_D);
		actionMenu.add(Utils.createMenuItem("Make Bar Plots",KeyEvent.VK_B,KeyStroke.getKeyStroke(KeyEvent.VK_B, KeyEvent.META_MASK),this,PLOTBAR_ACTION));
		actionMenu.add(Utils.createMenuItem("Make Pie Plots",KeyEvent.VK_P,KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.META_MASK),this,PLOTPIE_ACTION));
		JMenuItem allI = Utils.createMenuItem("Select All",KeyEvent.VK_A, KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.META_MASK),this,ALLSELECT_ACTION);
		actionMenu.add(allI);
		menuBar.add(actionMenu);

		//version is static, so a subclass that sets it reports its own version here
		JMenu versionMenu = new JMenu("About");
		versionMenu.setMnemonic(KeyEvent.VK_V);
		versionMenu.add(new DisabledJMenuItem("Versions of all base and sub classes"));
		versionMenu.addSeparator();
		versionMenu.add(new JMenuItem(version));
		menuBar.add(versionMenu);
	}

	/** Initializes the data array from the given category names, classes
	 * and a single data item. */
	public static boolean loadData(String[] catNames, String[] catClasses, String[] data,
			ArrayList<DataPacket> dataSet, ArrayList<String> catName, ArrayList<String> catClass) {
		// Any previous contents of all three lists are discarded.
		catName.clear();
		catClass.clear();
		dataSet.clear();
		for (int i=0; i<catNames.length; i++) {
			catName.add(catNames[i]);
			catClass.add(catClasses[i]);	
		}
		//data will be an array of each data item (like a line)
		dataSet.add(new DataPacket(catClass, data));

		return true;
	}

	/**
	 * The file's first non-comment line holds category names, the second their classes, and each
	 * later line one packet. Names and classes are trimmed but data fields are not. The lists are
	 * cleared before reading, so on a missing file or read error they stay empty and false is
	 * returned.
	 */
	public static boolean loadData(String fileName, String DELIMITER,
			ArrayList<DataPacket> dataSet, ArrayList<String> catName, ArrayList<String> catClass) {
		//Initializes the data array by reading data off the disk.

		File dataFile = new File(fileName);
		boolean isValid = false;
		String temp;
		catName.clear();
		catClass.clear();
		dataSet.clear();

		try (BufferedReader br = new BufferedReader(new FileReader(dataFile))) {

			//First get the Categories and their Class
			temp = Utils.skipCommentLines(br);

			// For example, " Name , Age" gives "Name" and "Age".
			for (String name: temp.split(DELIMITER)) {
				name = name.trim();
				catName.add(name);
			}

			//Second line holds the class of each category
			temp = Utils.skipCommentLines(br);

			for (String cls: temp.split(DELIMITER)) {
				cls = cls.trim();
				catClass.add(cls);
			}

			while (br.ready()) {

				temp = Utils.skipCommentLines(br);
				// a comment or blank line is only returned at the end of the file
				if (Utils.isCommentLine(temp)) continue;
				//data will be an array of each data item (like a line)
				dataSet.add(new DataPacket(catClass, temp.split(DELIMITER)));

			}    	 

			isValid = true;

		} catch (FileNotFoundException e) {
			System.err.println("PistachioTwo couldn't find this file: " + fileName + " in " + System.getProperty("user.dir"));
		} catch (IOException ioe) {
			System.err.println("PistachioTwo trouble with reading file: " + ioe.getMessage());
		}

		return isValid;
	}

	/**
	 * The packet uses the current category classes, and the data panel is not rebuilt.
	 */
	public boolean addPacket(String data, String DELIMITER) {
		allData.add(new DataPacket(categoryClass, data.split(DELIMITER)));
		return true;
	}

	public boolean addPacket(String[] data) {
		allData.add(new DataPacket(categoryClass, data));
		return true;
	}

	//returns the index of the first packet whose value in the given
	//category equals thisData, or -1
	public int hasData(String className, Object thisData) {
		int classSpot = categoryName.indexOf(className);
		for (int i=0; i<allData.size(); i++) {
			DataPacket dp = allData.get(i);
			if (dp.getElementAt(classSpot).equals(thisData)) return i;
		}
		return -1;
	}

	public boolean saveData(String fileName, String DELIMITER) {

		//Saves the current allData dataSet in the format loadData reads

		File dataFile = new File(fileName);
		boolean isValid = false;

		try (BufferedWriter bw = new BufferedWriter(new FileWriter(dataFile))) {

			StringBuffer catTemp = new StringBuffer(0);
			StringBuffer classTemp = new StringBuffer(0);

			//print out all the categories and classes, followed by the tabular data

			Iterator<String> catIterator = categoryName.iterator();
			// The first entry has no leading delimiter. Both iterators advance together because
			// the lists match by index.
			catTemp.append(catIterator.next());

			Iterator<String> classIterator = categoryClass.iterator();
			classTemp.append(savedClass(classIterator.next()));

			while (catIterator.hasNext()) {
				catTemp.append(DELIMITER);
				catTemp.append(catIterator.next());

				classTemp.append(DELIMITER);
				classTemp.append(savedClass(classIterator.next()));
			}

			bw.write(catTemp.toString());
			bw.write('\n');
			bw.write(classTemp.toString());
			bw.write('\n');

			Iterator<DataPacket> dataIterator = allData.iterator();

			while (dataIterator.hasNext()) {
				bw.write(dataIterator.next().toDelimitedString(DELIMITER));
				bw.write('\n');
			}

			bw.close();

			isValid = true;

		} catch (FileNotFoundException e) {
			System.err.println("PistachioTwo couldn't find this file to write: " + fileName);
		} catch (IOException ioe) {
			System.err.println("PistachioTwo trouble with writing file: " + ioe.getMessage());
		}
		return isValid;
	}

	/** Dates are saved in DataPacket's display format, so their class
	 * is saved with that format. */
	private static String savedClass(String cls) {
		// Any class starting with TYPE_DATE is written with the fixed pattern, whatever suffix it
		// was loaded with.
		return cls.startsWith(DataPacket.TYPE_DATE) ? DataPacket.TYPE_DATE + "-yyyy-MM-dd" : cls;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		dispose();
	}

	/**
	 * The name is recorded even when loading fails, and the lists are left empty in that case.
	 */
	public boolean loadFromFile(String newFile) {
		boolean success = loadData(newFile, DATAFILE_DELIMITER, allData, categoryName, categoryClass);
		fileName = newFile;
		return success;
	}

	/**
	 * A null dim packs the frame to its preferred size. Removing the old panel first keeps a
	 * single panel in the center.
	 */
	public void buildDataPanel(Dimension dim) {
		//replaces any existing data panel with a new one for the current data

		if (dataTablePanel!=null) remove(dataTablePanel);

		dataTablePanel = new DBTablePanel(allData, categoryName, categoryClass);
		getContentPane().add(dataTablePanel, BorderLayout.CENTER);
		setTitle("PistachioTwo for " + fileName);
		if (dim==null) {pack();}
		else setSize(dim);
		RefineryUtilities.centerFrameOnScreen(this);
		setVisible(true);
	}


	public void buildDataPanel() {
		buildDataPanel(null);
	}

	public void actionPerformed(ActionEvent ae) {
		//subclasses handle what they want, then call
		//super to handle all these possible events

		String actionC = ae.getActionCommand();
		if (actionC.equals(LOAD_ACTION)) {
			File loadFile = Utils.openFile(this, "Choose the Data File to Load", extensions, "Data Files");
			if (loadFile!=null) {
				if (loadFromFile(loadFile.toString())) {
					buildDataPanel();
				}
			}
		} else if (actionC.equals(SAVE_ACTION)) { 

			File saveFile = Utils.saveFile(this, "Choose the Data File to Save", extensions, "Data Files");
			if (saveFile!=null) saveData(saveFile.toString(), DATAFILE_DELIMITER);
		} else if (actionC.equals(VIEW_ACTION)) {
			dataTablePanel.setVisible(true);
		} else if (actionC.equals(PLOTBAR_ACTION)) {
			//default behavior, all categories, all classes, plot bar
			dataTablePanel.sortAndPlot(allData, 0);
		} else if (actionC.equals(PLOTPIE_ACTION)) {
			//default behavior, all categories, all classes, plot pie
			dataTablePanel.sortAndPlot(allData, 1);
		}  else if (actionC.equals(ALLSELECT_ACTION)) {
			dataTablePanel.selectAll();
		} else if (actionC.equals(CLOSE_ACTION)) {
			dispose();
		} else if (actionC.equals(SCRIPT_ACTION)) {
			//the script file name is shown in brackets in the menu text
			String fileName = scriptMenuItem.getText();
			// For example, "Run Script [plots.txt]" gives "plots.txt", skipping the first "[" and
			// dropping the final "]".
			int start = fileName.indexOf("[")+1;
			runPlotScript(fileName.substring(start, fileName.length()-1));
		}
	}

	public RowNumberTable getDataTable() {
		return dataTablePanel.getTable();
	}

	public boolean runPlotScript(String fileName, boolean debug) {
		return ppsp.runPlotScript(fileName, debug);
	}

	public boolean runPlotScript(String fileName) {
		return ppsp.runPlotScript(fileName, false);	
	}

	/**
	 * These return the live lists, so changes made through them affect this frame.
	 */
	public ArrayList<DataPacket> getData() { return allData; }
	public ArrayList<String> getCategoryNames() { return categoryName; }
	public ArrayList<String> getCategoryClass() { return categoryClass; }

	public int getCategoryIndex(String category) {
		return categoryName.indexOf(category);
	}
	public boolean fillGapsInSequence(int listID) {
		return dataTablePanel.fillGapsInSequence(listID);
	}

	public DBTablePanel getDBpanel() {
		return dataTablePanel;
	}
	public JMenuItem getScriptMenuItem() {
		return scriptMenuItem;
	}
}

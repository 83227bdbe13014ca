/*
 * Shows a list of data packets as a row-numbered table, with one sort list per category that
 * selects, groups and hides values. When plotting, the packets that match every list's selection
 * are counted by the values selected on the x-axis list, and optionally split by the selected
 * values of each list marked as a subcategory. The counts are then handed to a pie or stacked bar
 * chart. The x column is set from action commands, and the category label is how callers reach
 * each list.
 */
package mas.db;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import mas.swing.JColorChooserShared;
import mas.swing.RowNumberTable;
import mas.utils.Utils;

public class DBTablePanel extends JPanel implements ActionListener {
	private static final long serialVersionUID = 1L;
	private SortList[] sortLists;
	private int xColumn;
	private JColorChooserShared jccs;
	private RowNumberTable dataTable;
	public static final Dimension DEFAULT_PLOT_DIM = new Dimension(590, 350);
	public static final int BARPLOT = 0;
	public static final int PIEPLOT = 1;
	/**
	 * Group label value, not read within this class.
	 */
	public static final String IGNORE_GROUP = "IgnoreThisGroup";

	public DBTablePanel(ArrayList<DataPacket> ad,
			ArrayList<String> catName, ArrayList<String> catClass,
			Dimension plotDim) {
		super();
		init(ad, catName, catClass, plotDim);
	}

	public DBTablePanel(ArrayList<DataPacket> ad,
			ArrayList<String> catName, ArrayList<String> catClass) {
		super();
		init(ad, catName, catClass, DEFAULT_PLOT_DIM);
	}

	private void init(ArrayList<DataPacket> allData,
			ArrayList<String> categoryName, ArrayList<String> categoryClass,
			Dimension plotDim) {
		// Set up datatable
		int numColumns = categoryName.size();
		int numColumnsByClass = categoryClass.size();
		// With no data, the column count from the names is taken on trust, so only names and
		// classes are compared.
		int numColumnsByData = allData.isEmpty() ? numColumns : allData.get(0).getNumElements();
		if (numColumnsByData != numColumns || numColumnsByClass != numColumns) {
			System.err
					.println("DBTable init mismatch: catName says " + numColumns
							+ ", catClass says " + numColumnsByClass
							+ " and allData says " + numColumnsByData);
			System.err.println("Cats: "
					+ Utils.arrayToStringBuffer(categoryName.toArray()));
			System.err.println("Class: "
					+ Utils.arrayToStringBuffer(categoryClass.toArray()));
			System.err.println("First data: "
					+ allData.get(0).toDelimitedString("."));
			throw new ArrayIndexOutOfBoundsException();
		}

		xColumn = 0;
		jccs = new JColorChooserShared();

		sortLists = new SortList[numColumns];
		ButtonGroup bg = new ButtonGroup();
		JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		String[] allNames = new String[numColumns];
		categoryName.toArray(allNames);
		for (int i = 0; i < numColumns; i++) {
			// Every list shares one button group, which lets only one of them be picked as the
			// x-axis at a time.
			sortLists[i] = new SortList(categoryClass.get(i), bg, this, i,
					allNames[i]);
			southPanel.add(sortLists[i]);
		}

		Iterator<DataPacket> dpIterator = allData.iterator();
		while (dpIterator.hasNext()) {
			DataPacket dp = dpIterator.next();
			// Each packet is offered to all the lists so they can collect the values seen in their
			// columns.
			DataPacket.addToAllSortLists(dp, sortLists);
		}

		dataTable = new RowNumberTable(new DBTableModel(allData, categoryName));
		JScrollPane jspY = new JScrollPane(dataTable,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		BoxLayout bl = new BoxLayout(this, BoxLayout.Y_AXIS);
		setLayout(bl);

		add(jspY);

		JScrollPane jspX = new JScrollPane(southPanel,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		add(jspX);

		// Column 0 is the initial x-axis, and every value in every list starts selected.
		sortLists[xColumn].selectAsX();
		for (int i = 0; i < sortLists.length; i++) {
			sortLists[i].clickAll(true);
		}

		validate();
		// This runs the overriding setVisible below, which needs sortLists and dataTable already
		// built.
		this.setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {
		String actionC = e.getActionCommand();
		if (actionC.startsWith("X")) {
			// The command "X3", for example, makes column 3 the x-axis.
			xColumn = Integer.valueOf(actionC
					.substring(("X".length())));
		} else if (actionC.startsWith("hide")) {
			// Adds one because table column 0 holds row numbers, so "hide2" hides table column 3.
			int hideColumn = 1 + Integer.valueOf(actionC
					.substring(("hide".length())));
			dataTable.setColumnVisible(hideColumn, false);
		}
	}

	public void sortAndPlot(ArrayList<DataPacket> allData) {
		// The default titles leave slot 1 empty so it becomes the x category name, and use "Count"
		// for slot 2; the empty color array passes no legend colors.
		sortAndPlot(allData, new String[] { "", "", "Count", null },
				new Color[] {}, DEFAULT_PLOT_DIM, BARPLOT, true);
	}

	public void sortAndPlot(ArrayList<DataPacket> allData,
			boolean showLegend) {
		sortAndPlot(allData, new String[] { "", "", "Count", null },
				new Color[] {}, DEFAULT_PLOT_DIM, BARPLOT, showLegend);
	}

	public void sortAndPlot(ArrayList<DataPacket> allData, int plotType) {
		sortAndPlot(allData, new String[] { "", "", "Count", null },
				new Color[] {}, DEFAULT_PLOT_DIM, plotType, true);
	}

	public void sortAndPlot(ArrayList<DataPacket> allData, int plotType,
			boolean showLegend) {
		sortAndPlot(allData, new String[] { "", "", "Count", null },
				new Color[] {}, DEFAULT_PLOT_DIM, plotType, showLegend);
	}

	public void sortAndPlot(ArrayList<DataPacket> allData, Dimension plotDim) {
		sortAndPlot(allData, new String[] { "", "", "Count", null },
				new Color[] {}, plotDim, BARPLOT, true);
	}

	public void sortAndPlot(ArrayList<DataPacket> allData, Dimension plotDim,
			boolean showLegend) {
		sortAndPlot(allData, new String[] { "", "", "Count", null },
				new Color[] {}, plotDim, BARPLOT, showLegend);
	}

	public void sortAndPlot(ArrayList<DataPacket> allData, Dimension plotDim,
			int plotType) {
		sortAndPlot(allData, new String[] { "", "", "Count", null },
				new Color[] {}, plotDim, plotType, true);
	}

	public void sortAndPlot(ArrayList<DataPacket> allData, Dimension plotDim,
			int plotType, boolean showLegend) {
		sortAndPlot(allData, new String[] { "", "", "Count", null },
				new Color[] {}, plotDim, plotType, showLegend);
	}

	
	
	public void sortAndPlot(ArrayList<DataPacket> allData, String[] titles,
			Color[] legendColors, Dimension plotDim, int plotType,
			boolean showLegend) {
		// Each packet must match the selections of every list before it is counted.
		Set<DataPacket> subset = sortedSubset(allData, sortLists);
		Vector<SortList> subCatsV = new Vector<SortList>();
		for (int i = 0; i < sortLists.length; i++) {
			// The x list is never also a subcategory, even when it is marked as one.
			if (i != xColumn && sortLists[i].hasSubCatChecked()) {
				subCatsV.add(sortLists[i]);
			}
		}
		if (titles[1] == null || "".equals(titles[1])) {
			// This writes into the caller's titles array, so an empty title stays replaced for
			// later calls that reuse that array.
			titles[1] = sortLists[xColumn].getCategory();
		}
		if (plotDim == null) {
			plotDim = DEFAULT_PLOT_DIM;
		}
		int numSubs = subCatsV.size();
		// Without subcategories there is one count per selected x value; otherwise each x value
		// gets one count per combination of subcategory values.
		if (numSubs == 0) {
			int[] counts = countByX(subset, sortLists[xColumn]);
			if (plotType == PIEPLOT) {
				new DBpieChart(titles, counts, jccs, legendColors, plotDim, sortLists[xColumn].toSelectedStringArray(),showLegend);
			}
			else { // By default, use stacked bar plot
				new DBstackedBarChart(titles, counts, jccs, legendColors, plotDim, sortLists[xColumn].toSelectedStringArray(),showLegend);
			}
		} else {
			SortList[] subCats = new SortList[numSubs];
			subCatsV.toArray(subCats);
			Vector<String> subcatNamesV = new Vector<String>();
			int[][] counts = countByXandSubX(subset, sortLists[xColumn],
					subCats, subcatNamesV);
			if (plotType == PIEPLOT) {
				new DBpieChart(titles, counts, jccs, legendColors, plotDim,  sortLists[xColumn].toSelectedStringArray(), subcatNamesV,showLegend);
			}
			else { // By default, use stacked bar plot
				new DBstackedBarChart(titles, counts, jccs, legendColors, plotDim,  sortLists[xColumn].toSelectedStringArray(), subcatNamesV,showLegend);
			}
		}
	}

	/**
	 * Fills subCatNames with one label per combination of the selected subcategory values, and
	 * returns counts[x][combination] for packets that match one selected x value and one selected
	 * value in every subcategory list.
	 */
	public static int[][] countByXandSubX(Set<DataPacket> subset,
			SortList xAxisCategory, SortList[] subCats,
			Vector<String> subCatNames) {
		int match;
		int numColumns = xAxisCategory.getNumSelectedElements();
		int numSubCatTypes = subCats.length;

		int[] catsForThisSub = new int[numSubCatTypes];
		// subMultiplier[i] ends up as the product of the selected counts of all later lists, e.g.
		// lists with 2 and 3 selected values give multipliers [3, 1] and 6 combinations.
		int[] subMultiplier = new int[numSubCatTypes];
		Arrays.fill(subMultiplier, 1);
		int[] subCatMatch = new int[numSubCatTypes];

		// Set up subcats and count combinations of subcats
		// Catches are:
		// (1) There's probably a more efficient way to do this
		// (2) The filling order of subcatNames is likely not intuitive if there
		// are more than 2 subcategories
		int numSubs = subCats[0].getNumSelectedElements();
		catsForThisSub[0] = subCats[0].getNumSelectedElements();
		for (int i = 1; i < numSubCatTypes; i++) {
			catsForThisSub[i] = subCats[i].getNumSelectedElements();
			numSubs *= catsForThisSub[i];
			for (int j = 0; j < i; j++) {
				// Every earlier list's stride grows by this list's size, which makes the last list
				// vary fastest.
				subMultiplier[j] *= catsForThisSub[i];
			}
		}

		int[][] counts = new int[numColumns][numSubs];
		for (int i = 0; i < numColumns; i++) {
			Arrays.fill(counts[i], 0);
		}
		// Fill the subcatNames vector with empty Strings
		for (int i = 0; i < numSubs; i++) {
			// Appends at positions 0 to numSubs-1, which assumes subCatNames comes in empty so
			// that the labels line up with the count columns.
			subCatNames.add(i, "");
		}
		// Fill subCatNames
		for (int i = 0; i < numSubCatTypes; i++) {
			int spot = 0;
			// For list i, each value is written subMultiplier[i] times in a row and the pattern
			// repeats until all slots are filled; with values A,B and X,Y,Z this gives "A X ", "A
			// Y ", "A Z ", "B X ", and so on.
			while (spot < numSubs) {
				for (int j = 0; j < catsForThisSub[i]; j++) {
					String sc = subCats[i].getSelectedObject(j).toString() + " ";
					for (int k = 0; k < subMultiplier[i]; k++) {
						String temp = subCatNames.elementAt(spot) + sc;
						if (temp.startsWith(".")) {
							// A leading period is dropped from the label.
							temp = temp.substring(1);
						}
						subCatNames.setElementAt(temp, spot);
						spot++;
					}
				}
			}
		}

		Iterator<DataPacket> it = subset.iterator();
		while (it.hasNext()) {
			DataPacket dp = it.next();
			match = xAxisCategory.findMatchingSelectedElement(dp);
			if (match >= 0) {
				boolean keepGoing = true;
				for (int i = 0; i < numSubCatTypes; i++) {
					subCatMatch[i] = subCats[i].findMatchingSelectedElement(dp);
					// Only add to counts if <dp> matches all subcategories
					// chosen for this plot
					if (subCatMatch[i] < 0) {
						keepGoing = false;
						// A packet that misses any one subcategory is left out of the counts
						// entirely.
						break;
					}
				}
				if (keepGoing) {
					int subMatch = 0;
					for (int i = 0; i < numSubCatTypes; i++) {
						// The combination index mirrors the label order, e.g. B (index 1) with Z
						// (index 2) gives 1*3 + 2 = 5.
						subMatch = subMatch + subCatMatch[i] * subMultiplier[i];
					}
					counts[match][subMatch]++;
				}
			}
		}
		return counts;
	}

	/**
	 * Counts the packets in the subset per selected value of the list; packets matching no
	 * selected value are skipped, so the counts can add up to less than the subset size.
	 */
	public static int[] countByX(Set<DataPacket> subset, SortList sortList) {
		int match;
		int numCats = sortList.getNumSelectedElements();
		int[] counts = new int[numCats];
		Arrays.fill(counts, 0);
		Iterator<DataPacket> it = subset.iterator();
		while (it.hasNext()) {
			DataPacket dp = it.next();
			match = sortList.findMatchingSelectedElement(dp);
			if (match >= 0) {
				counts[match]++;
			}
		}
		return counts;
	}

	public Set<DataPacket> sortedSubset(ArrayList<DataPacket> allData,
			SortList[] sl) {
		// The LinkedHashSet keeps the packets in list order and drops any that are equal to one
		// already added.
		Set<DataPacket> subset = new LinkedHashSet<DataPacket>();
		Iterator<DataPacket> it = allData.iterator();
		while (it.hasNext()) {
			DataPacket dp = it.next();
			// The test uses the panel's own lists.
			if (dp.matchesAllSelected(sortLists)) {
				subset.add(dp);
			}
		}
		return subset;
	}

	/**
	 * Each label-based setter below finds the list by its exact category name and returns false,
	 * changing nothing, when no list has that name.
	 */
	public boolean setSortRange(String categoryLabel, String first, String last) {
		int col = findMatchingSortList(categoryLabel);
		if (col >= 0) {
			sortLists[col].selectRange(first, last);
			return true;
		}
		return false;
	}

	public boolean setSortGroup(String categoryLabel, String first,
			String last, String groupLabel) {
		int col = findMatchingSortList(categoryLabel);
		if (col >= 0) {
			sortLists[col].createGroup(first, last, groupLabel);
			return true;
		}
		return false;
	}
	
	public boolean setSortGroup(String categoryLabel, String[] items,
			String groupLabel) {
		int col = findMatchingSortList(categoryLabel);
		if (col >= 0) {
			sortLists[col].createGroup(items, groupLabel);
			return true;
		}
		return false;
	}

	public void resetSortlists() {
		for (int i = 0; i < sortLists.length; i++) {
			sortLists[i].reset();
		}
	}

	public boolean setSubCategory(String categoryLabel) {
		int col = findMatchingSortList(categoryLabel);
		if (col >= 0) {
			sortLists[col].setAsSubCategory(true);
			return true;
		}
		return false;
	}

	public boolean setXaxis(String categoryLabel) {
		int col = findMatchingSortList(categoryLabel);
		if (col >= 0) {
			sortLists[col].selectAsX();
			return true;
		}
		return false;
	}

	/**
	 * Returns the first list whose category equals the label, or -1 when none does.
	 */
	public int findMatchingSortList(String categoryLabel) {
		for (int i = 0; i < sortLists.length; i++) {
			if (sortLists[i].getCategory().equals(categoryLabel)) {
				return i;
			}
		}
		return -1;
	}

	public void selectAll() {
		for (int i = 0; i < sortLists.length; i++) {
			sortLists[i].clickAll(true);
		}
	}

	public RowNumberTable getTable() {
		return dataTable;
	}

	/**
	 * listID is the column position, not a category label.
	 */
	public boolean fillGapsInSequence(int listID) {
		return sortLists[listID].fillGapsInSequence();
	}

	@Override
	public void setVisible(boolean aFlag) {
		// Showing the panel makes every list and every data column visible again, which undoes any
		// earlier hide commands; hiding leaves them as they are.
		if (aFlag) {
			for (int i = 0; i < sortLists.length; i++) {
				sortLists[i].setVisible(aFlag);
				dataTable.setColumnVisible(i + 1, aFlag);
			}
		}
		super.setVisible(aFlag);
	}

	public void uncheck(String category, Object element) {
		int col = findMatchingSortList(category);
		// If no list has this category, the index is -1 and the array access throws.
		sortLists[col].setSelected(element, false);
	}

	public void uncheck(String category, String elementLabel) {
		int col = findMatchingSortList(category);
		sortLists[col].setSelected(elementLabel, false);
	}

	
	
}

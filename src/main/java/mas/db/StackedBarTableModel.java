package mas.db;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Rows are the stack segments plus a Total row. Columns are the label column, one per x-axis
 * entry, Total, and %.
 */
public class StackedBarTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;

	private int numColumns = 0;
	private int numRows = 0;
	private Number[][] data;
	private String[] headers;
	private String[] categoryHeaders;
	
	/**
	 * Build a stacked bar table allowing for multiple bar stack segments in each x-axis
	 * bar column. For instance, the # of Government owned satellites, # of international
	 * satellites, and # of commercial satellites per year.
	 * 
	 * @param rawData counts indexed by x-axis column, then by stack segment
	 * @param xLabels labels of the x-axis columns
	 * @param stackLabels labels of the stack segments
	 */
	public StackedBarTableModel(int[][] rawData, String[] xLabels, Vector<String> stackLabels) {
		// rawData is indexed [x column][stack segment]. Each inner array needs at least
		// stackLabels.size() entries. xLabels should match rawData.length, because headers come
		// from xLabels and data from rawData.
		numColumns = rawData.length;
		numRows = stackLabels.size();
		String[] catLabels = new String[numRows];
		for (int i = 0; i < numRows; i++) {
			catLabels[i] = stackLabels.elementAt(i);
		}
		init(numRows, numColumns, xLabels, catLabels, rawData);
	}

	/**
	 * Build a stacked bar table allowing for only a single stack segment
	 */
	public StackedBarTableModel(int[] rawData, String[] xLabels, String stackLabel) {
		numColumns = rawData.length;
		numRows = 1;
		
		String[] catLabels = {stackLabel};
		
		int[][] rawDataAdjusted = new int[numColumns][numRows];
		for (int i = 0; i < numColumns; i++) {
			rawDataAdjusted[i][0] = rawData[i];
		}
		init(numRows, numColumns, xLabels, catLabels, rawDataAdjusted);
	}
	
	private void init(int numRows, int numColumns, String[] xLabels, String[] catLabels, int[][] rawData) {
		headers = buildHeaders(xLabels);
		categoryHeaders = new String[numRows+1];
		for (int i = 0; i < catLabels.length; i++) {
			categoryHeaders[i] = catLabels[i];
		}
		categoryHeaders[numRows] = "Total";
		
		// data has no label column, so getValueAt shifts the column index by one.
		data = new Number[numRows + 1][numColumns + 2]; // includes total column and % column
		int[] sumThisRow = new int[numRows + 1];
		Arrays.fill(sumThisRow, 0);
		
		for (int j = 0; j < numColumns; j++) {
			int sumThisColumn = 0;
			for (int i = 0; i < numRows; i++) {
				data[i][j] = new Integer(rawData[j][i]);
				sumThisColumn += rawData[j][i];
				// Sums are plain int and wrap silently on overflow.
				sumThisRow[i] += rawData[j][i];
			}
			data[numRows][j] = sumThisColumn;
			sumThisRow[numRows] += sumThisColumn;
		}
		
		// Add the numRows+1 different totals and percentages
		for (int i = 0; i < numRows + 1; i++) {
			data[i][numColumns] = sumThisRow[i];
			// % is the row's share of the grand total. Row totals 3 and 1 give 75.0 and 25.0, and
			// the Total row gives 100.0. A grand total of 0 gives NaN in every row.
			data[i][numColumns + 1] = (sumThisRow[i] * 100.0) / (double)sumThisRow[numRows];
		}
	}
	
	private static String[] buildHeaders(String[] xLabels) {
		String[] heads = new String[xLabels.length + 3];
		// Empty header over the row-label column.
		heads[0] = "";
		
		for (int i = 0; i < xLabels.length; i++) {
			heads[i + 1] = xLabels[i];
		}
		
		heads[xLabels.length + 1] = "Total";
		heads[xLabels.length + 2] = "%";
		
		return heads;
	}

	@Override
	public String getColumnName(int col) {
		return headers[col];
	}
	
	@Override
	public int getColumnCount() { return numColumns + 3; } // +1 for row headers +1 for Totals col. +1 for % col.

	@Override
	public int getRowCount() { return (numRows+1); } // Add a row for totals 

	@Override
	public Object getValueAt(int rowNum, int colNum) {
		if (colNum == 0) {
			return categoryHeaders[rowNum];
		} else {
			return data[rowNum][colNum-1];
		}
	}
}

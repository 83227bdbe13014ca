package mas.swing;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * This works with the RowNumberTable class, but not without it.  We will have a
 * table which looks just like a regular table, but will have a 1st column of
 * progressive numbers for the rows.  These numbers will and should probably be
 * constant, even if the rows get sorted by clicking on the headers, etc.
 * 
 */

public abstract class RowNumberTableModel  extends AbstractTableModel {

	private static final long serialVersionUID = 1L;
	private int numColumns = 0;
	private int numRows = 0;
	private String[] headers;
	private Integer[] rowNumbers;
	private TableRowSorter<TableModel> sorter;

	public RowNumberTableModel(int numRows, Object[] baseHeaders) {
		this.numRows = numRows;
		this.numColumns = baseHeaders.length; 
		headers = new String[numColumns + 1];
		// The row-number column gets a single-space header.
		headers[0] = " ";
		for (int i = 0; i< numColumns; i++) {
			// Each base header is converted with toString, so no entry may be null.
			headers[i+1] = baseHeaders[i].toString();
		}
		rowNumbers = buildRowNums(numRows);
		// Every model gets a sorter that cannot sort column 0; setSorter replaces it.
		this.setSorter(new RowNumberTableRowSorter(this));
	}
	
	private static Integer[] buildRowNums(int n) {
		Integer[] ints = new Integer[n];
		for (int i = 0; i < n; i++) {
			// Row numbers run from 1 to n.
			ints[i] = new Integer(i+1);
		}
		return ints;
	}
	
	public void setSorter(TableRowSorter<TableModel> tsr) {
		sorter = tsr;
	}
	
	public TableRowSorter<TableModel> getRowSorter() {
		return sorter;
	}
	
	public String getColumnName(int col) {
		return headers[col];
	}

	public int getColumnCount() {
		// There is one extra column for the row numbers.
		return numColumns+1;
	}

	public int getRowCount() {
		return numRows;
	}

	public Object getValueAt(int rowNum, int colNum) {
		if (colNum==0) {
			int newrow = rowNum; // this converts model row to view row
			if (sorter!=null) {
				// The number is looked up by view row, so the top row on screen always shows 1.
				// For example, model row 5 sorted to view row 0 shows rowNumbers[0] = 1.
				newrow = sorter.convertRowIndexToView(rowNum);
			}
			return rowNumbers[newrow];
		}
		// Data columns shift down by one, so column 1 reads getValue(row, 0).
		return getValue(rowNum,colNum-1);
	}
	// model rows/cols
	public abstract Object getValue(int rowNum, int colNum);
	
	public abstract int[] getPreferredWidths();
	
	public class RowNumberTableRowSorter extends TableRowSorter<TableModel> {

		private TableModel tm;
		
		public RowNumberTableRowSorter(TableModel model) {
			super(model);
			tm = model;
			init();
		}
		
		private void init() {
			this.setSortable(0, false);
			for (int i = 1; i < tm.getColumnCount(); i++) {
				this.setSortable(i, true);
			}
		}

	}
}

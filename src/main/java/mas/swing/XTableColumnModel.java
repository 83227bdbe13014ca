package mas.swing;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * A table column model whose columns can be hidden and shown again: it keeps
 * every column it was given, and shows only the visible ones, in their
 * original order.
 */
public class XTableColumnModel extends DefaultTableColumnModel {

	private static final long serialVersionUID = 1L;

	/** Every column, visible or not, in the order added. */
	private List<TableColumn> allColumns = new ArrayList<TableColumn>();

	public void addColumn(TableColumn column) {
		allColumns.add(column);
		super.addColumn(column);
	}

	/** Removes a column for good, as a table does when it rebuilds its columns. */
	public void removeColumn(TableColumn column) {
		allColumns.remove(column);
		super.removeColumn(column);
	}

	/**
	 * Hides or shows a column. A column shown again takes its place among the
	 * visible columns by the order they were added in.
	 */
	public void setColumnVisible(TableColumn column, boolean visible) {
		boolean shown = tableColumns.contains(column);
		if (!visible && shown) {
			// Stays in allColumns, so it can be shown again later.
			super.removeColumn(column);
		} else if (visible && !shown) {
			// Counts the visible columns that were added before this one; that count is its place
			// among the visible columns.
			int place = 0;
			for (TableColumn tc : allColumns) {
				if (tc == column)
					break;
				if (tableColumns.contains(tc))
					place++;
			}
			// Appends the column at the end, then moves it back to its place. Example: A,B,C,D
			// added with A and D visible; showing C gives place 1, so the result is A,C,D.
			super.addColumn(column);
			super.moveColumn(tableColumns.size() - 1, place);
		}
	}

	/**
	 * @param index the column's place among the visible columns, or among all
	 * columns when onlyVisible is false
	 */
	public TableColumn getColumn(int index, boolean onlyVisible) {
		return onlyVisible ? getColumn(index) : allColumns.get(index);
	}
}

/*
 * Sorts table rows, keeping column 0 unsortable and making each other column existing at
 * construction sortable.
 */
package mas.swing;

import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class RowNumTableRowSorter extends TableRowSorter {

	private TableModel tm;
	
	public RowNumTableRowSorter(TableModel model) {
		super(model);
		tm = model;
		init();
	}
	
	private void init() {
		this.setSortable(0, false);
		// Starting at 1 leaves column 0 unsortable; a single-column model skips this loop.
		for (int i = 1; i < tm.getColumnCount(); i++) {
			this.setSortable(i, true);
		}
	}

}

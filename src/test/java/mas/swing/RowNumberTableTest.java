/*
 * Checks that RowNumberTable hides and restores model columns without reordering them, and that
 * its column model follows a change of table model.
 */
package mas.swing;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import mas.db.DBTableModel;
import mas.db.DataPacket;

import org.junit.Test;

public class RowNumberTableTest {

	/**
	 * Joins the header names with '|'; the first is the row-number column, whose name is a single
	 * space.
	 */
	private static String headers(RowNumberTable t) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < t.getColumnCount(); i++)
			sb.append(t.getColumnName(i)).append('|');
		return sb.toString();
	}

	@Test
	public void hidesAndShowsAColumnInItsPlace() {
		ArrayList<String> classes = new ArrayList<String>(Arrays.asList("String", "int", "double"));
		ArrayList<DataPacket> rows = new ArrayList<DataPacket>();
		rows.add(new DataPacket(classes, new String[] { "a", "1", "2.5" }));
		RowNumberTable table = new RowNumberTable(new DBTableModel(rows,
				new ArrayList<String>(Arrays.asList("name", "count", "size"))));
		assertEquals(" |name|count|size|", headers(table));

		// Indexes count the row-number column as 0, so 2 is count and 1 is name.
		table.setColumnVisible(2, false);
		assertEquals(" |name|size|", headers(table));
		table.setColumnVisible(1, false);
		assertEquals(" |size|", headers(table));
		table.setColumnVisible(2, true);
		// Count comes back in front of size, where it was.
		assertEquals(" |count|size|", headers(table));
		table.setColumnVisible(1, true);
		assertEquals(" |name|count|size|", headers(table));
		assertEquals("1", table.getValueAt(0, 2).toString());
	}

	@Test
	public void columnsRebuiltFromANewModelReplaceTheOldOnes() {
		JTable table = new JTable(new DefaultTableModel(new Object[] { "a", "b" }, 1));
		XTableColumnModel columns = RowNumberTable.buildXTCM(table);
		table.setColumnModel(columns);
		table.setModel(new DefaultTableModel(new Object[] { "c", "d" }, 1));
		// After setModel the column model holds the new model's headers, not a and b.
		assertEquals("c", columns.getColumn(0, false).getHeaderValue());
	}
}

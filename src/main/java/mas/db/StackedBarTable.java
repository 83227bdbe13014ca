/*
 * Shows a StackedBarTableModel as a Swing table and styles each cell by its position. Column 0
 * holds the segment labels, the middle columns hold the counts per x-axis label, the
 * second-to-last column holds the totals, the last column holds the percentages, and the last
 * model row holds the column totals. The constructors build the model and then call init, which
 * gives each column an alignment renderer. prepareRenderer restyles every cell as it is painted.
 * toString(delimiter) reads the model directly, so its rows keep model order whatever the sort.
 */
package mas.db;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class StackedBarTable extends JTable {
	private static final long serialVersionUID = 1840397094764653852L;
	private AligningTableCellRenderer rightTcr = new AligningTableCellRenderer(JLabel.RIGHT);
	private AligningTableCellRenderer leftTcr = new AligningTableCellRenderer(JLabel.LEFT);
	private AligningTableCellRenderer centerTcr = new AligningTableCellRenderer(JLabel.CENTER);
	
	public StackedBarTable(int[][] counts, String[] xAxisLabels, Vector<String> stackLabels) {
		super(new StackedBarTableModel(counts, xAxisLabels, stackLabels));
		init();
	}
	
	public StackedBarTable(int[] counts, String[] xAxisLabels, String stackLabel) {
		super(new StackedBarTableModel(counts, xAxisLabels, stackLabel));
		init();
	}
	
	private void init () {
		// Sorting can move the Total row away from the bottom, which is why prepareRenderer looks
		// up the model row instead of the view row.
		this.setAutoCreateRowSorter(true);
		TableColumnModel tcm = this.getColumnModel();
		int numCols = tcm.getColumnCount();
		for (int i = 0; i < numCols; i++) {
			TableColumn tc = tcm.getColumn(i);
			tc.setPreferredWidth(40);
			// With four x-axis labels there are 7 columns: 0 is right-aligned, 1 to 4 are centred,
			// 5 (Total) is left-aligned and 6 (%) is right-aligned.
			if (i == 0) {
				tc.setCellRenderer(rightTcr);
			} else if (i < numCols - 2) {
				tc.setCellRenderer(centerTcr);
			} else if (i == numCols - 2) {
				tc.setCellRenderer(leftTcr);
			} else {
				tc.setCellRenderer(rightTcr);
			}
		}
	}
	
	class AligningTableCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 7790919031516512518L;
		protected AligningTableCellRenderer (int alignment) {
			setHorizontalAlignment(alignment);
		}
	}
	
	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		JComponent comp = (JComponent)super.prepareRenderer(renderer, row, column);
		
		// The column tests come before the row test, so the Total row's cells in the Total and %
		// columns keep the column styling.
		if (column == 0) { // Row header
			JTableHeader header = getTableHeader();
		    // Without a table header, only the border and the alignment are changed.
		    if (header != null) {
		    	comp.setForeground(header.getForeground());
		    	comp.setBackground(header.getBackground());
		        comp.setFont(header.getFont().deriveFont(Font.BOLD));
		    }
		    
		    comp.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		    comp.setAlignmentX(0.5f);
		} else if (column == getColumnCount() - 2) { // Total column special coloring
			comp.setBackground(Color.lightGray);
			comp.setForeground(Color.red);
			comp.setFont(comp.getFont().deriveFont(Font.BOLD));
		} else if (column == getColumnCount() - 1) { // % column special coloring
			comp.setBackground(Color.white);
			comp.setForeground(Color.lightGray);
			comp.setFont(comp.getFont().deriveFont(Font.ITALIC));
		} else if (convertRowIndexToModel(row) == getModel().getRowCount() - 1) { // Total row special coloring
			comp.setBackground(Color.lightGray);
			comp.setForeground(Color.black);
			comp.setFont(comp.getFont().deriveFont(Font.BOLD));
		} else {
			comp.setBackground(Color.white);
			comp.setForeground(Color.black);
			comp.setAlignmentX(1.0f);
		}
		
		return comp;
	}
	
	/**
	 * Maybe not super efficient, but a quick way to get better
	 * formatted output for things like writing to a text file.
	 * 
	 * This also assumes a fixed column and row header scheme.
	 * 
	 * @param delimiter separator placed between cells of a line
	 * @return the table contents, one line per row, preceded by a header line
	 */
	public String toString(String delimiter) {
		String out = "";
		
		// Fails with a ClassCastException if setModel has replaced the model with another type.
		StackedBarTableModel sbtm = (StackedBarTableModel)getModel();
		
		// Header
		out += sbtm.getColumnName(0);
		// Column 0's name is empty, so with delimiter "," and labels 2001 and 2002 the header line
		// reads ",2001,2002,Total,%".
		for (int j = 1; j < sbtm.getColumnCount(); j++) {
			out += delimiter + sbtm.getColumnName(j);
		}
		out += "\n";
		
		for (int i = 0; i < sbtm.getRowCount(); i++) {
			// Row header:
			out += sbtm.getValueAt(i, 0);
			for (int j = 1; j < sbtm.getColumnCount(); j++) {
				// Percentages come out as doubles such as 50.0, and the Total row's as 100.0, or
				// NaN when every count is zero.
				out += delimiter + sbtm.getValueAt(i, j);
			}
			out += "\n";
		}
		
		return out;
	}
}

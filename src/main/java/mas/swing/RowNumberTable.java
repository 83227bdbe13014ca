package mas.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * This is a table with a column -- the first column -- that has progressive row 
 * of numbers.  The application's table is assigned to be showing  columns 2+,
 * and the 1st column with the row numbers is unremovable.  The rest is all kept
 * track of dynamically and doesn't have to be worried about.
 *   
 */

public class RowNumberTable extends JTable {

    private static final long serialVersionUID = 1L;
    private XTableColumnModel xtcm; 
    private int[] colsToCheck;
    private Object[] objsToMatch;
    private Color[] matchedFGcolor;
    private Color[] matchedBGcolor;
    /**
     * Indexed by column-1 in prepareRenderer, so entry 0 governs the first data column.
     */
    private boolean[] blankRepeatsInThisColumn = {};


    public RowNumberTable(RowNumberTableModel model) {        
        super(model);
        
        // The existing columns are copied into the XTableColumnModel, so they can later be hidden
        // without being removed.
        xtcm = buildXTCM(this);	// complicated matters with column resizing, etc...
        
        this.setColumnModel(xtcm);
        this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        this.setGridColor(Color.black);
        // This is off so model changes do not rebuild the columns and discard the
        // XTableColumnModel.
        this.setAutoCreateColumnsFromModel(false); // keeps the columns you want
        this.setRowSorter(model.getRowSorter());
        // Empty arrays make the matching loop in prepareRenderer run zero times until
        // setMatchingRules is called.
        colsToCheck = new int[0];
        objsToMatch = new Object[0];
        matchedFGcolor = new Color[0];
        matchedBGcolor = new Color[0];
        blankRepeatsInThisColumn = new boolean[model.getColumnCount()];
        Arrays.fill(blankRepeatsInThisColumn, false);
        this.setPreferredWidths(model.getPreferredWidths());
    }

    // this is the key to this class.  It makes column visible and hidable by
    // POINTING to the column in the XTableColumnModel and does *not* just
    // put them in and not put them in.
    public void setColumnVisible(int col, boolean makeVisible) {
        // A negative index is ignored.
        if (col<0) { // the following will do some very undesired actions otherwise.
            return;
        }
        xtcm.setColumnVisible(xtcm.getColumn(col, false), makeVisible);
        this.validate();
    }

    /* 
     * This is the crucial method for adding the fun with the 1st column of numbers
     * and the colored cells and all that.  
     * 
     * (non-Javadoc)
     * @see javax.swing.JTable#prepareRenderer(javax.swing.table.TableCellRenderer, int, int)
     */
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        JComponent comp = (JComponent)super.prepareRenderer(renderer, row, column);
    	
        // set color variability first
        if (column!=0) { // everything but the first column, the row number column
	     	// The renderer component is reused for every cell, so the colours must be reset on
	     	// each call or they would leak into other cells.
	     	comp.setBackground(Color.white); // default for all cells **except row number col**
	    	comp.setForeground(Color.black); 
	        for (int i = 0; i < colsToCheck.length; i++) {
	            // The +1 skips the row-number column, so colsToCheck {0} tests column 1. A later
	            // matching rule overrides an earlier one.
	            if ( this.getValueAt(row, colsToCheck[i]+1).equals(objsToMatch[i]) ) {
	                comp.setBackground(matchedBGcolor[i]);
	                comp.setForeground(matchedFGcolor[i]);
	        	}
	        }
        } else { // ------ format here for the first row-number column -------
        	JTableHeader header = this.getTableHeader();
        	if (header!=null) {
        		comp.setForeground(header.getForeground());
        		comp.setBackground(header.getBackground());
        		comp.setFont(header.getFont().deriveFont(Font.BOLD));
        	}
        	// The row-number column is styled to look like the header.
        	comp.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        	comp.setAlignmentX(JComponent.CENTER_ALIGNMENT);
        }
      
        // now set the color of any blank cells
        if (column > 0 && // not the first (#) column
        	this.blankRepeatsInThisColumn[column-1] && // if this col is in the set
        	row > 0 && // the value in this cell is a repeat of the one above
        	this.getValueAt(row-1, column).equals(this.getValueAt(row, column))) {
        		// A repeat is drawn in the background colour, so it is invisible but still
        		// present. Rows are compared in view order, so blanking follows the current sort.
        		comp.setForeground(comp.getBackground());
        }
        
        // set font weight now
        if (getSelectedColumn()==column && getSelectedRow() == row) {
            // Only the selected cell is bold. Otherwise column 0 keeps the bold header font and
            // data columns revert to plain.
            comp.setFont(this.getFont().deriveFont(Font.BOLD));
        } else if (column>0) {
            comp.setFont(this.getFont().deriveFont(Font.PLAIN));   
        }
        return comp;
    }

    /**
     * Specifies individually columns on which repeats of string values should be clobbered
     *
     */
    public void setBlankRepeatsByColumn(int column, boolean set) {
        // The index excludes the row-number column, so column 0 here means view column 1.
        blankRepeatsInThisColumn[column] = set;
    }

    /**
     * Sets arrays of columns to check and colors to set for successfull matches on the 
     * columns.  These arrays will have to be aligned.
     * 
     * Note that the col num should be of the **model**, not the view as displayed.
     * 
     * @see javax.swing.JTable#prepareRenderer(javax.swing.table.TableCellRenderer, int, int)
     * 
     * @param colsToCheck	Columns (of the table model) to check against the objsToMatch
     * @param objsToMatch  Objects to match in order to set the color
     * @param matchedBGcolor Background colors for matches
     * @param matchedFGcolor Foreground colors for matches
     */
    public void setMatchingRules(int[] colsToCheck, 
    		Object[] objsToMatch, 
    		Color[] matchedBGcolor,
    		Color[] matchedFGcolor) {
        // The arrays are stored as given, not copied. objsToMatch and both colour arrays need at
        // least colsToCheck.length entries.
        this.colsToCheck = colsToCheck;
        this.objsToMatch = objsToMatch;
        this.matchedBGcolor = matchedBGcolor;
        this.matchedFGcolor = matchedFGcolor;
    }

    // This is for the actual table width preferences, not a string
    public void setPreferredWidths(int[] preferredWidths) {
        // preferredWidths needs one entry per column in the column model, with the row-number
        // column at index 0.
        TableColumnModel tcm = getColumnModel();
        for (int i = 0; i< tcm.getColumnCount(); i++) {
        	TableColumn tc = tcm.getColumn(i);
        	tc.setPreferredWidth(preferredWidths[i]);
        }
    }

    /**
     * This method is made necessary to deal with the annoying slop in table model columns
     * vs. the columns created from the model.  The first are on-screen, the second are 
     * in memory, and there seems to be no clean way to get the two to be the same!
     * 
     * So here we're doing something similar to what we did to get RowNumberColumn 
     * functionality -- what should be there is there and what is not is not.
     *
     */
    public static XTableColumnModel buildXTCM(JTable jt) {
    	// The same TableColumn objects are shared, not duplicated.
    	XTableColumnModel xtcm = new XTableColumnModel();
    	TableColumnModel tcm = jt.getColumnModel();
        for (int i = 0; i< tcm.getColumnCount(); i++) {
            TableColumn tc = tcm.getColumn(i);
            xtcm.addColumn(tc);
        }
    	return xtcm;
    }

}

/*
 * Table model over an array of data packets, where table column 0 holds row numbers and table
 * column j shows element j-1 of each packet. The constructor copies the list into its own array
 * and then computes each column's pixel width and sort class once, so later changes to the passed
 * list do not reach the model.
 */
package mas.db;

import java.util.ArrayList;

import mas.swing.RowNumberTableModel;

public class DBTableModel extends RowNumberTableModel {
	private static final long serialVersionUID = 1L;
	private DataPacket[] data;
	private int[] preferredWidths;
	private Class<?>[] columnClasses;
	/**
	 * Pixels allowed per character of a cell's text; header text uses the smaller factor below.
	 */
	public static final double charToPixelTable = 9.0;
	public static final double charToPixelHeader = 8.5;

	public DBTableModel(ArrayList<DataPacket> dataSet,
			ArrayList<String> headerSet) {
		super(dataSet.size(), headerSet.toArray());
		data = new DataPacket[getRowCount()];

		dataSet.toArray(data);

		preferredWidths = calcPreferredWidth(data);
		columnClasses = calcColumnClasses(data);
	}

	/** A column of numbers sorts by their values; the others (and the row numbers) as text. */
	private Class<?>[] calcColumnClasses(DataPacket[] dps) {
		Class<?>[] classes = new Class<?>[getColumnCount()];
		for (int j = 0; j < classes.length; j++) {
			// A data column starts as Comparable only when there is at least one row, and the
			// inner loop demotes it to Object as soon as any row holds a non-Number.
			classes[j] = j > 0 && dps.length > 0 ? Comparable.class : Object.class;
			for (int i = 0; j > 0 && i < dps.length; i++)
				if (!(dps[i].getElementAt(j - 1) instanceof Number)) classes[j] = Object.class;
		}
		return classes;
	}

	private int[] calcPreferredWidth(DataPacket[] dps) {
		int[] widths = new int[getColumnCount()]; // add one to account for row
												// numbers
		widths[0] = 30;
		for (int j = 1; j < getColumnCount(); j++) {
			// The starting width comes from the header, e.g. a 4-character name gives (int)(8.5 *
			// 4) = 34 pixels.
			widths[j] = (int) (charToPixelHeader * getColumnName(j).length());
		}
		for (int i = 0; i < dps.length; i++) {
			for (int j = 0; j < dps[i].getNumElements(); j++) {
				// Element j belongs to table column j+1, and the widest text wins, e.g. a
				// 9-character value raises the width to 81 if it was smaller; each element's
				// toString is called, so a null element throws.
				widths[j + 1] = Math.max(widths[j + 1], (int) (charToPixelTable * dps[i]
						.getElementAt(j).toString().length()));
			}
		}
		return widths;
	}

	@Override
	public int[] getPreferredWidths() {
		return preferredWidths;
	}

	@Override
	public Class<?> getColumnClass(int colNum) {
		return columnClasses[colNum];
	}

	@Override
	public Object getValue(int rowNum, int colNum) {
		return data[rowNum].getElementAt(colNum);
	}
}

package mas.db;

import java.util.ArrayList;

import mas.swing.RowNumberTableModel;

public class DBTableModel extends RowNumberTableModel {
	private static final long serialVersionUID = 1L;
	private DataPacket[] data;
	private int[] preferredWidths;
	public static final double charToPixelTable = 9.0;
	public static final double charToPixelHeader = 8.5;

	public DBTableModel(ArrayList<DataPacket> dataSet,
			ArrayList<String> headerSet) {
		super(dataSet.size(), headerSet.toArray());
		data = new DataPacket[getRowCount()];

		dataSet.toArray(data);

		preferredWidths = calcPreferredWidth(data);
	}

	private int[] calcPreferredWidth(DataPacket[] dps) {
		int[] widths = new int[getColumnCount()]; // add one to account for row
												// numbers
		widths[0] = 30;
		for (int j = 1; j < getColumnCount(); j++) {
			widths[j] = (int) (charToPixelHeader * getColumnName(j).length());
		}
		for (int i = 0; i < dps.length; i++) {
			for (int j = 0; j < dps[i].getNumElements(); j++) {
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

	/** A column of numbers sorts by their values; the others (and the row numbers) as text. */
	@Override
	public Class<?> getColumnClass(int colNum) {
		for (int i = 0; colNum > 0 && i < data.length; i++)
			if (!(data[i].getElementAt(colNum - 1) instanceof Number)) return Object.class;
		return colNum > 0 && data.length > 0 ? Comparable.class : Object.class;
	}

	@Override
	public Object getValue(int rowNum, int colNum) {
		return data[rowNum].getElementAt(colNum);
	}
}

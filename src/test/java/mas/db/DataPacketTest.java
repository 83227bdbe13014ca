/*
 * Checks a Date column from parsing to sorting. Each value is parsed with the default format or
 * with the pattern in its class name. Parsed values become dates that print as year-month-day, and
 * an unparseable value becomes NULL_DATA. Sorting the column puts the dates in order and NULL_DATA
 * last.
 */
package mas.db;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mas.utils.FormattedDate;

import org.junit.Test;

public class DataPacketTest {

	@Test
	public void dateColumnParsesPrintsInDisplayFormatAndSortsByDate() {
		ArrayList<String> classes = new ArrayList<String>(Arrays.asList("Date", "Date-dd/MM/yy"));
		// The plain "Date" class reads "03/15/2012" as month 3, day 15, while "Date-dd/MM/yy"
		// reads "13/09/12" as day 13, month 9 of 2012, as the two assertions below show.
		DataPacket late = new DataPacket(classes, new String[] { "03/15/2012", "13/09/12" });
		DataPacket early = new DataPacket(classes, new String[] { "11/02/2009", "02/01/10" });
		DataPacket bad = new DataPacket(classes, new String[] { "not a date", "" });

		assertEquals("2012-03-15", late.getElementAt(0).toString());
		assertEquals("2012-09-13", late.getElementAt(1).toString());
		assertEquals(FormattedDate.class, late.getElementAt(0).getClass());
		assertEquals(DataPacket.NULL_DATA, bad.getElementAt(0));

		List<Object> column = new ArrayList<Object>(Arrays.asList(
				bad.getElementAt(0), late.getElementAt(0), early.getElementAt(0)));
		// The unparseable value is first going in and comes out last, printed as "-".
		DataPacket.sort(column, "Date");
		assertEquals("[2009-11-02, 2012-03-15, -]", column.toString());
	}
}

package mas.utils;

import java.util.Comparator;
import java.util.Date;

/** This class is meant to allow the sorting of a collection of dates.
 * Anything that is not a date (such as the "-" of a missing value, or a
 * group label) sorts after the dates, by its text.
 */

public class DateComparator implements Comparator<Object> {
	public int compare(Object first, Object second) {
		boolean date0 = first instanceof Date;
		boolean date1 = second instanceof Date;
		if (date0 && date1)
			return ((Date)first).compareTo((Date)second);
		// A date against a non-date puts the date first, whichever argument it is, so compare(a,b)
		// and compare(b,a) always disagree.
		if (date0)
			return -1;
		if (date1)
			return 1;
		return StringComparator.staticCompare(first, second);
	} // end compare
} // end DateComparator

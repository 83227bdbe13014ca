package mas.utils;

import java.util.Comparator;

/** This class is meant to allow the sorting of an arbitrary collection
 * containing only java.lang.Number's.
 */

public class NumberComparator implements Comparator<Object> {
    /**
     * A non-Number argument counts as positive infinity. It sorts after every number and compares
     * equal to any other non-Number.
     */
    public int compare(Object first, Object second) {
	double val0 = Double.POSITIVE_INFINITY;
	try {
		val0 = ((Number)first).doubleValue();
	} catch (ClassCastException cce) {}
	double val1 = Double.POSITIVE_INFINITY;
	try {
		val1 = ((Number)second).doubleValue();
	} catch (ClassCastException cce) {}

	if (val0 < val1) return -1;

	else if (val0 > val1) return 1;

	else return 0;
    } // end compare
} // end NumberComparator

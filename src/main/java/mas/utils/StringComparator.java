package mas.utils;

import java.util.Comparator;

/** This class is meant to allow the sorting of an arbitrary collection
 * bassed on each objects toString method.
 */

public class StringComparator implements Comparator<Object> {
  public int compare(Object first, Object second) {
	// Case is ignored, so "Abc" and "abc" compare equal. A null argument throws
	// NullPointerException.
	return first.toString().compareToIgnoreCase(second.toString());
  } // end compare
  
  public static int staticCompare(Object first, Object second) {
	return first.toString().compareToIgnoreCase(second.toString());
  } // end staticCompare

  public static int staticCompare(String first, String second) {
	return first.compareToIgnoreCase(second);
} // end staticCompare
} // end StringComparator

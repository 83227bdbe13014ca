package mas.db;

import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import mas.utils.DateComparator;
import mas.utils.FormattedDate;
import mas.utils.NumberComparator;
import mas.utils.StringComparator;
import mas.utils.Utils;

/**
 * Establishes the structure required to input data sets that may have
 * arbitrary-length elements, utilizing class designations of char, int,
 * double, float, long, String, the mas.utils.FormattedDate class. 
 * <p>
 * The data is accessed as a collection of Objects (an ArrayList of Objects, to
 * be exact)) that are assigned the appropriate instance of a known class type. 
 * This allows sorting (as well as the implementation of a concomitant 
 * SortList) without coercion to a single underlying value. The sorting 
 * depends on the ability to compare two DataPackets using the same underlying 
 * type. That is, one can't expect to compare a column that has had e.g. 
 * Integers added to it with a column containing Strings or Doubles. Therefore,
 * do not make a data entry of a different type than the others.
 */
public class DataPacket {
	/**
	 * One entry per column, each holding a Character, Integer, Double, Float, Long, String or
	 * FormattedDate, or NULL_DATA when a value could not be converted.
	 */
	private ArrayList<Object> data;
	
	/** Identifies the column data as character data and stores it as
	 * instances of the Character class. */
	public static final String TYPE_CHAR = "char";


	/** Identifies the column data as integer data and stores it as
	 * instances of the Integer class. */
	public static final String TYPE_INT = "int";
	
	/** Identifies the column data as double data and stores it as 
	 * instances of the Double class. */
	public static final String TYPE_DOUBLE = "double";

	/** Identifies the column data as float data and stores it as
	 * instances of the Float class */
	public static final String TYPE_FLOAT = "float";

	/** Identifies the column data as long data and stores it as
	 * instances of the Long class */
	public static final String TYPE_LONG = "long";

	/** Identifies the column data as string data and stores it as
	 * instances of the String class. */
	public static final String TYPE_STRING = "String";

	/** Identifies the column data as date data and stores it in
	 * instances of the FormattedDate class, built using the 
	 * DateFormat designated after a hyphen. */
	public static final String TYPE_DATE = "Date";

	/**
	 * Placeholder stored for a value that fails to convert, and for columns that have no raw
	 * value.
	 */
	public static final String NULL_DATA = "-";
	public static final char NULL_CHAR = '-';
	
	public static NumberComparator numberComparator = new NumberComparator();
	public static DateComparator dateComparator = new DateComparator();
	public static StringComparator stringComparator = new StringComparator();

	/** Default DateFormat is "MM/dd/yyyy" */
	public static DateFormat defaultDF = new SimpleDateFormat("MM/dd/yyyy");
	private DateFormat displayDF = new SimpleDateFormat("yyyy-MM-dd");

	
	/** 
	 * Create a null DataPacket
	 */
	public DataPacket(){
		// An empty class list produces an empty packet with zero columns.
		populateDataset(new String[0], new ArrayList<String>());
	}

	/**
	 * Build a new DataPacket directly from the provided array of Objects.
	 * Arguably, this is redundant considering the constructor that
	 * receives the String array and the list of String names of the 
	 * classes, but it can be useful in cases where the Objects are 
	 * constructed elsewhere.
	 * @param dataArray the array that will be used to populate this
	 * DataPacket
	 */
	public DataPacket(Object[] dataArray){
		data = new ArrayList<Object>();
		for(int i=0; i<dataArray.length; i++){
			data.add(dataArray[i]);
		}
	}
	
	/**
	 * Create a DataPacket using the provided class type designations
	 * and the corresponding Strings to be packaged.
	 * @param categoryClass A list of the class type names that 
	 * correspond to the data contained in rawData.
	 * @param rawData The string representation of the data in the DataPacket
	 * (not the <em>final</em> Object, but rather the data itself). The
	 * appropriate Object classes will be generated from this data.
	 */
	public DataPacket(ArrayList<String> categoryClass, String[] rawData){
		populateDataset(rawData, categoryClass);
	}

	/**
	 * Create a DataPacket using the provided class type designations
	 * and the corresponding Strings to be packaged. 
	 * @param categoryClass A list of the class type names that 
	 * correspond to the data contained in rawData.
	 * @param rawData The string representation of the data in the DataPacket
	 * (not the <em>final</em> Object, but rather the data itself). The
	 * appropriate Object classes will be generated from this data. 
	 * @param newDF A DateFormat representing how Date objects should be
	 * formatted when outputting/displaying them as Strings. The default
	 * value is "yyyy-MM-dd."
	 */
	public DataPacket(ArrayList<String> categoryClass, String[] rawData, 
			DateFormat newDF){
		displayDF = newDF;
		populateDataset(rawData, categoryClass);
	}
	
	/**
	 * @param newObj the final type Object that is added to this
	 * DataPacket
	 */
	public void addData(Object newObj){
		data.add(newObj);
	}
	
	/**
	 * For a column <em>pre-defined</em> with a certain class 
	 * (see this class's public variables starting with "TYPE_"), enforces 
	 * the data type represented within that column and <em>inserts data</em> into
	 * the inner ArrayList of this object's arrays. This is used by the
	 * method <pre>populateDataset(String[], List<String>)</pre>.
	 * <p>
	 * The recognized values of <em>catClass</em> is designated by 
	 * the public static String representing the various primitive types,
	 * as well as the String class. To use the mas.utils.FormattedDate
	 * class, send in a String with the value "Date." To designate
	 * a certain date format, use the value of TYPE_DATE plus indicate
	 * the SimpleDateFormat pattern after a hyphen.
	 * <p>
	 * The parsed date must at least <em>start</em> with the date pattern
	 * given, or the NULL_DATA String will be added.
	 * <p>
	 * All String values will be trim()ed. An unrecognized class is
	 * reported to System.err and the data is kept as a String. Float and
	 * long values that can't be parsed throw a NumberFormatException.
	 * <p>
	 * When char, int, double or date data can't be converted, the column
	 * is filled with a String "-".
	 * 
	 * @param catClass the currently-enforced Java class for which the value
	 * represented by this data should be considered
	 * @param rawData the String data this DataPacket will represent using
	 * the data type <pre>catClass</pre>
	 */
	public void addData(String catClass, String rawData){
		// rawData must not be null.
		String trimData = rawData.trim();

		// matches() takes a regular expression, but the TYPE_ constants hold no special
		// characters, so this behaves like equals().
		if(catClass.matches(TYPE_CHAR)){
			try{
				// An empty or all-blank value stores NULL_CHAR as a Character, not the NULL_DATA
				// String.
				data.add(new Character(trimData.charAt(0)));
			} catch(StringIndexOutOfBoundsException sioobe){
				data.add(new Character(NULL_CHAR));
			}
		} else if(catClass.matches(TYPE_INT)){
			try {
				data.add(Integer.valueOf(trimData));
			} catch (NumberFormatException nfe){
				// data.size() before the add is the index of the column being filled.
				System.err.println(
						"DataPacket couldn't make this into an Integer: [" + 
						 trimData + "]" + ", column " + data.size());
				data.add(NULL_DATA);
			}
		} else if(catClass.matches(TYPE_DOUBLE)){
			try {
				data.add(Double.valueOf(trimData));
			} catch (NumberFormatException nfe){
				System.err.println(
						"DataPacket couldn't make this into a Double: [" + 
						trimData + "]" + ", column " + data.size());
				data.add(NULL_DATA);
			}
		} else if(catClass.matches(TYPE_FLOAT)){
			// Unlike int and double, a bad float or long value is not caught and the
			// NumberFormatException reaches the caller.
			data.add(Float.valueOf(trimData));
		} else if(catClass.matches(TYPE_LONG)){
			data.add(Long.valueOf(trimData));
		} else if(catClass.matches(TYPE_STRING)){
			data.add(trimData);
		} else if(catClass.startsWith(TYPE_DATE)){
			DateFormat parseDF = defaultDF;
			// Only the first hyphen splits the type name from the pattern; for example,
			// "Date-yyyy-MM-dd" parses with "yyyy-MM-dd". A plain "Date" uses defaultDF.
			int index = catClass.indexOf("-");
			if(index>0){ // found a substring following the date pattern
				parseDF = new SimpleDateFormat(
						catClass.substring(index+1).trim());
			}
			try {
				FormattedDate fd = new FormattedDate(trimData, parseDF);
				// Parsing uses parseDF, but the stored date displays with displayDF.
				fd.setDateFormat(displayDF);
				data.add(fd);
			} catch(ParseException pe){
				data.add(NULL_DATA);
			}
		} else { // continue
			System.err.println("DataPacket did not recognize this class type: '" 
					+ catClass + "'");
			data.add(trimData);
		}
	}


	/**
	 * Starts building the inner ArrayList of data and adds data to it one
	 * item at a time. Any column to the right of the end of rawData will be
	 * populated with this object's NULL_DATA String value.
	 * The reported classes use the public static String representing the primitive 
	 * types, as well as the String class.
	 * <p>
	 * All String values will be trim()ed.
	 * 
	 * @param categoryClass the Java class for which the value represented
	 * by the item at that location of rawData should be considered
	 * @param rawData the String data this DataPacket will represent using
	 * the data type represented in the column
	 */
	public void populateDataset(String[] rawData, List<String> categoryClass){
		int numData;
		String catClass;
		Iterator<String> iterator = categoryClass.iterator();
		
		data = new ArrayList<Object>();
		int i=0;
		numData = rawData.length;
		// The class list sets the column count: surplus raw values are dropped, and missing ones
		// become NULL_DATA. For example, three classes and two values give two converted columns
		// followed by "-".
		while(iterator.hasNext()){
			catClass = iterator.next();
			if(i<numData){
				addData(catClass, rawData[i]);
				i++;
			} else {
				data.add(NULL_DATA);
			}
		}
	} // end of populateDataSet(rawData, string)

	/**
	 * Assumes that the provided dp and sl arrays are reasonably identical 
	 * across the emenent types they represent.
	 * @param dp DataPacket of Objects to add to the SortList
	 * @param sl SortList to which the corresponding elements of the 
	 * DataPayload should be added
	 */
	public static void addToAllSortLists(DataPacket dp, SortList[] sl){
		ArrayList<Object> data = dp.data;
		// A length mismatch is only logged. If sl has fewer entries than data, the loop below
		// throws ArrayIndexOutOfBoundsException; extra SortLists get nothing.
		if(sl.length != data.size()){
			System.err.println("DataPacket.addAllToSortLists() mismatch: \n\tDataPacket "
					+ dp.toDelimitedString(";") + "\n\thas length " + data.size() 
					+ ", but SortLists are length " + sl.length);
		}
		
		for(int i=0; i<data.size(); i++){
			sl[i].addToList(data.get(i));
		}
	}
	
	/**
	 * Sorts the input List using the type indicated by sortClass
	 * (e.g. for numbers, compares in "ascending" order (0,1,..., 9),
	 * for letters compares alphabetically (char.compareTo(char))). If 
	 * the class isn't recognized, it will print an error and leave the list 
	 * in its original order.
	 * @param sortData the List to be sorted
	 * @param sortClass the Java class that should be sorted for
	 */
	public static void sort(List<Object> sortData, String sortClass){
		// Character columns are sorted with the String comparator.
		if(sortClass.equals(TYPE_CHAR) || sortClass.equals(TYPE_STRING)){
			Collections.sort(sortData, stringComparator);
		} else if(isNumberClass(sortClass)){
			Collections.sort(sortData, numberComparator);
		} else if(sortClass.startsWith(TYPE_DATE)){
			Collections.sort(sortData, dateComparator);
		} else {
			System.err.println("DataPacket.sort() does not recognize type "
					+ sortClass);
		}
	}

	/**
	 * Returns true is className is "int", "double", "long" or "float".
	 * @param className Java class to check
	 * @return true if className is numerical; false otherwise
	 */
	public static boolean isNumberClass(String className){
		if (className.equals(DataPacket.TYPE_INT) ||
				className.equals(DataPacket.TYPE_DOUBLE) ||
				className.equals(DataPacket.TYPE_LONG) ||
				className.equals(DataPacket.TYPE_FLOAT)){
			return true;
		}
		return false;
	}

	/**
	 * Returns true is className is "int" or "long".
	 * @param className Java class to check
	 * @return true if className is an integer type; false otherwise
	 */
	public static boolean isIntClass(String className){
		if (className.equals(DataPacket.TYPE_INT) ||
				className.equals(DataPacket.TYPE_LONG)){
			return true;
		}
		return false;
	}

	/**
	 * Checks if this data packet matches the data selected in each of the
	 * sort lists.
	 * @param sortLists the sort lists, one per column of this data packet
	 * @return true if every column's datum is selected in its sort list
	 */
	public boolean matchesAllSelected(SortList[] sortLists){
		// sortLists needs at least one entry per column. An empty packet matches every selection.
		for(int i=0; i<data.size(); i++){
			if(!sortLists[i].hasSelected(data.get(i))){
				return false;
			}
		}
		return true;
	}

	/**
	 * Gives the delimited version of the underlying data housed
	 * in the instance of this class.
	 * @param delimiter the String placed between the data elements
	 * @return a delimited version of the data
	 */
	public String toDelimitedString(String delimiter){
		return Utils.listToDelimitedString(data, delimiter);
	}

	/**
	 * Retrieves the datum location at through the column number provided.
	 * @param colNum the column number
	 * @return the datum in column location colNum
	 */
	public Object getElementAt(int colNum){
		return data.get(colNum);
	}
	
	/**
	 * Adds one to the numeric value at location, if it is an Integer,
	 * Double, Long or Float.
	 * @param location the column to increment
	 * @return always -1
	 */
	public int increment(int location){
		// A negative location is ignored. Non-numeric values such as NULL_DATA, Strings and dates
		// are left unchanged.
		if(location>=0){
			Object obj = data.get(location);
			Class<? extends Object> objClass = obj.getClass();
			if(objClass.equals(Integer.class)){
				int value = ((Integer) obj).intValue();
				data.set(location, Integer.valueOf(value+1));
			} else if(objClass.equals(Double.class)){
				double value = ((Double) obj).doubleValue();
				data.set(location, Double.valueOf(value+1));
			} else if(objClass.equals(Long.class)){
				long value = ((Long) obj).longValue();
				data.set(location, Long.valueOf(value+1));
			} else if(objClass.equals(Float.class)){
				float value = ((Float) obj).floatValue();
				data.set(location, Float.valueOf(value+1));
			}
		}
		return -1;
	}
	
	/**
	 * Replaces the object currently occupying the index location
	 * with newObj; does not check original object's class.  
	 * @param index the index to replace
	 * @param newObj the object to add at index
	 */
	public void replace(int index, Object newObj){
		data.set(index, newObj);
	}

	/** Inserts data at that index, shifting everything else over. Does
	 * not check the class at that location or whether index is within
	 * bounds.
	 *  
	 * @param index the index of this DataPacket at which to insert the 
	 * provided newObj 
	 * @param newObj the object to insert into this DataPacket
	 */
	public void insertData(int index, Object newObj){
		data.add(index, newObj);
	}
	
	/**
	 * @return the number of elements in this data packet
	 */
	public int getNumElements(){
		return data.size();
	}
	
	/**
	 * @param object the object to classify
	 * @return the TYPE_ designation matching the object's class, or null
	 * if none matches
	 */
	public static String objectToDPclass(Object object){
		// The class is compared exactly, so subclasses of these types return null. A null object
		// throws NullPointerException.
		Class<? extends Object> c = object.getClass();
		if(c.equals(String.class)){
			return TYPE_STRING;
		}
		if(c.equals(Character.class)){
			return TYPE_CHAR;
		}
		if(c.equals(Integer.class)){
			return TYPE_INT;
		}
		if(c.equals(Double.class)){
			return TYPE_DOUBLE;
		}
		if(c.equals(Float.class)){
			return TYPE_FLOAT;
		}
		if(c.equals(Long.class)){
			return TYPE_LONG;
		}
		// A java.sql.Date is reported as TYPE_DATE, the same as a FormattedDate.
		if(c.equals(FormattedDate.class) || c.equals(Date.class)){
			return TYPE_DATE;
		}
		return null;
	}
}

/*
 * Names the positions of the 32 fields in one delimited UCS record, from 0 (name) through 31
 * (src6), for indexing the data array inherited from DatabaseElement. The constructor that takes a
 * line passes it and the delimiter to that superclass. getNumElements reports 32, and
 * buildDataElement creates another UCSelement from a new line, so one instance can produce further
 * records of this type.
 */
package mas.db;

public class UCSelement extends DatabaseElement {
	public static final int name = 0;
	public static final int altName = 1;
	public static final int country = 2;
	public static final int users = 3;
	public static final int purpose = 4;
	public static final int orbitClass = 5;
	public static final int orbitType = 6;
	public static final int longitudeGEO = 7;
	public static final int perigee = 8;
	public static final int apogee = 9;
	public static final int eccen = 10;
	public static final int inc = 11;
	public static final int period = 12;
	public static final int mass = 13;
	public static final int dryMass = 14;
	public static final int power = 15;
	public static final int launchDate = 16;
	public static final int plannedLife = 17;
	public static final int contractor = 18;
	public static final int contractorCountry = 19;
	public static final int launchSite = 20;
	public static final int launchVehicle = 21;
	public static final int cospar = 22;
	public static final int norad = 23;
	public static final int comments = 24;
	public static final int orbitSource = 25;
	public static final int src1 = 26;
	public static final int src2 = 27;
	public static final int src3 = 28;
	public static final int src4 = 29;
	public static final int src5 = 30;
	public static final int src6 = 31;
	/**
	 * Count of the indices above, one past src6 at 31.
	 */
	public static final int numElements = 32;
	
	public static final String TYPE = "UCS";
	
	public UCSelement () { super(); }
	
	public UCSelement (String lineOfData, String delimiter) {
		super(lineOfData, delimiter);
	}

	/**
	 * Returns field 22 with leading and trailing whitespace removed.
	 */
	public String getCOSPAR() {
		return data[cospar].trim();
	}
	
	@Override
	public int getNumElements() { return numElements; }
	
	@Override
	public DatabaseElement buildDataElement(String dataLine, String delimiter) {
		return new UCSelement(dataLine, delimiter);
	}
}

package mas.utils;

/** This class provides methods to do unit conversions.  Units can be consturcted
 * from their name alone:  Units l = new Units("ft"), or with a prefix and a
 * unit name:  Units km = new Units('k', "m".toCharArray()).
 */

public class Units {
	
    /**
     * Raw conversion defaults to the identity: scale 1, bias 0, not inverted.
     */
    private double		bitConvertScale = 1.0;
    private double		bitConvertBias = 0.0;
    private boolean 	invertToConvert = false;

	/**
	 * One entry per unit block: index 0 is the numerator, and index 1, if present, is the
	 * denominator.
	 */
	private int []	unitClass;
	private int []	unitType;
	private char []	unitName;
	private double	baseConvert;
	
	/**
	 * Radians per second in one revolution per minute: 2π/60 = π/30.
	 */
	public static final double			rpm = Math.PI / 30.0;
	 
	public static final char 			EMPTY_PREFIX = ' ';
	public static final char 			UNIT_DIVIDER = '/';
	/**
	 * PREFIX and PREFIX_CONVERSIONS are parallel arrays, e.g. 'k' at index 6 maps to 1.0e3.
	 * Reordering one requires reordering the other.
	 */
	public static final char [] 		PREFIX = {'p', 'n', 'u', 
											 'm', 'c', EMPTY_PREFIX, 'k', 'M', 
											 'G'};
	public static final double []		PREFIX_CONVERSIONS = {1.e-12, 1.e-9, 
													1.e-6, 1.e-3, 1.0e-2, 1.0,
													1.0e3, 1.0e6, 1.0e9};
	/**
	 * These values index the outer level of KNOWN_UNITS and CROSS_CONVERSIONS, so their order must
	 * match both tables.
	 */
	public static final int				NO_UNIT = 0;
	public static final int				LENGTH = 1;
	public static final int				MASS = 2;
	public static final int				TIME = 3;
	public static final int				ANGLE = 4;
	public static final int				DOUBLETIME = 5;
	public static final int				TEMPERATURE_SI = 6;
	public static final int				VOLTAGE = 7;
	public static final int				DIPOLE = 8;
	public static final int				MAGFIELD = 9;
	/**
	 * Names are stored without a prefix and matched in full. Entry 0 of each class is its base
	 * unit.
	 */
	public static final char [][][]		KNOWN_UNITS = {
											{{EMPTY_PREFIX}, {'\0'}, },
											{{'m'}, 
											{'f', 't'}, 
											{'i', 'n'}, 
											{'m', 'i', 'l', 'e'}},
											{{'g'}, 
											{'s','l', 'u', 'g'}},
											{{'s'}, 
											{'m', 'i', 'n'}, 
											{'h', 'r',}},
											{{'r', 'a', 'd'}, 
											{'d', 'e', 'g'},
											{'q','u', 'a', 't',}, 
											{'r', 'e', 'v',}},
											{{'s','^', '2',},
											{'m', 'i', 'n', '^', '2'},
											{'h', 'r', '^', '2'}},
											{{'C'}},
											{{'V'}},
											{{'A', '-', 'm', '^', '2'}},
											{{'g', 'a', 'u', 's', 's'}}
										};
	/**
	 * Factor from each KNOWN_UNITS entry to its class base unit, indexed the same way, e.g. ft
	 * gives 0.3048 m.
	 */
	public static final double [][]		CROSS_CONVERSIONS = {
											{1.0,1.0},
											{1.0, 0.3048, 0.0254, 1609.344},
											{1.0, 14593.9029},
											{1.0, 60.0, 3600.0},
											{1.0, Math.PI / 180.0, 1.0, 2.0 *
												Math.PI},
											{1.0, 3600.0, 3600.0 * 3600.0},
											{1.0},
											{1.0},
											{1},
											{1}
										};	
    
    /** This basic constructor simply creates an empty unit. */
	public Units() {
	    // Empty unit: blank prefix, class NO_UNIT, type 0.
	    init(createEmptyUnit());
	} // end Units
	
	/** This rather basic constructor simply calls the init method with a
	 * lookup of the unitName.
	 */
    public Units(char [] unitName) {
	init(lookupComplexName(unitName));
    } // end Units
    
    /** This rather basic constructor simply calls the init method with a
     * lookup of the unitName.
     */
    public Units(char unitPrefix, char [] unitName) {
	// The prefix is joined to the name before lookup, e.g. 'k' with "m" becomes "km".
	char []	name = new char[unitName.length + 1];
	name[0] = unitPrefix;
	for (int i = 0; i < unitName.length; i++) name[i + 1] = unitName[i];
	init(lookupComplexName(name));
    } // end Units

    /** This rather basic constructor simply calls the init method with a
     * lookup of the unitName.
     */
    public Units(String unitName) {
        init(lookupComplexName(unitName));
    } // end Units
	
    /** This rather basic constructor simply calls the init method with a
     * lookup of the unitName.  It also sets a raw conversion based on
     * the scale and bias passed in.
     */
    public Units(String unitName, double scale, double bias) {
        init(lookupComplexName(unitName));
        setRawConversion(scale, bias);
    } // end Units
    
	private int [] createEmptyUnit() {
	    // One block of three ints: prefix char, class, type.
	    int [] emptyUnit = new int[3];
	    emptyUnit[0] = (int)EMPTY_PREFIX;
	    return emptyUnit;
	} // end createEmptyUnit
	
	/**
	 * baseConvert is the numerator factor divided by the denominator factor, e.g. "km/hr" gives
	 * 1000 / 3600 ≈ 0.2778. The prefix char is always appended, so an unprefixed unit prints with
	 * a leading space, e.g. " m".
	 */
	private void init(int [] nameBreakdown) {
	    // A length of 3 gives a single unit, and 6 gives a numerator and denominator pair.
	    int					numUnitBlocks = nameBreakdown.length / 3;
		unitClass = new int[numUnitBlocks];
		unitType = new int[numUnitBlocks];
		StringBuffer		tempName = new StringBuffer(0);
		baseConvert = 1.0;
		double				newConvert;
		for (int i = 0; i < numUnitBlocks; i++) {
		    unitClass[i] = nameBreakdown[3*i + 1];
		    unitType[i] = nameBreakdown[3*i + 2];
			newConvert = CROSS_CONVERSIONS[unitClass[i]][unitType[i]] *
			    convertPrefixes((char)nameBreakdown[3*i], EMPTY_PREFIX);
			if (i == 0) baseConvert *= newConvert;
			else {
			    tempName.append(UNIT_DIVIDER);
			    baseConvert /= newConvert;
			} // end if/else
			tempName.append((char)nameBreakdown[3*i]);
			tempName.append(KNOWN_UNITS[unitClass[i]][unitType[i]]);
		} // end for
		unitName = new char[tempName.length()];
		tempName.getChars(0, tempName.length(), unitName, 0);
	} // end init
	
	/** This method takes a unitName as a character array and parses out the
	 * prefix and then the unit class and type from the unit name.  The result
	 * is a three entry int array with the 1st element being the prefix, the
	 * second being the unit class and the 3rd being the unit type.
	 */
	public static int [] lookupName(char [] nameChar) {
	    int []			unitVals 	= new int[2];
	    char			prefixVal	= EMPTY_PREFIX;
	    try {
		// The whole name is tried first, so "m" is metre while "mm" is milli plus metre. If that
		// fails, the first char is taken as a prefix and the remainder looked up. An
		// ArrayIndexOutOfBoundsException ends the search, and a name that never matches yields
		// class NO_UNIT, type 0.
		while (unitVals[0] == NO_UNIT) {
		    prefixVal = EMPTY_PREFIX;
		    unitVals = doLookup(nameChar);
		    if (unitVals[0] == NO_UNIT) {
				prefixVal = isPrefix(nameChar[0]);
				nameChar = Utils.chopLead(nameChar);
				unitVals = doLookup(nameChar);
	    	} // end if
		} // end while
	    } catch (ArrayIndexOutOfBoundsException aioobe) {}
		return new int[] { prefixVal, unitVals[0], unitVals[1] };
	} // end lookupName
	
	/**  This method breaks down units that are split into a numerator and
	 * denominator, such as "km/hr".
	 */
	public static int [] lookupComplexName(char [] nameChar) {
	    // Only the first '/' splits the name. The result is two three-int blocks, numerator then
	    // denominator.
	    for (int i = 0; i < nameChar.length; i++)
		if (nameChar[i] == UNIT_DIVIDER) {
		    char []	numerator = Utils.grabCharsBefore(nameChar, i);
		    int []	numerParams = lookupName(numerator);
		    char []	denomenator = Utils.grabCharsAfter(nameChar, i);
		    int []	denomParams = lookupName(denomenator);
		    int []	returnVals = new int[6];
		    for (int j = 0; j < 3; j++) {
		    	returnVals[j			] = numerParams[j];
		    	returnVals[j + 3		] = denomParams[j];
			} // end for
			return returnVals;
		} // end if/for
	    return lookupName(nameChar);
	} // end lookupComplexName
	
	/**
	 * Returns the char itself when it is a known prefix, otherwise EMPTY_PREFIX.
	 */
	public static char isPrefix(char prefix) {
	    for (int i = 0; i < PREFIX.length; i++)
		if (prefix == PREFIX[i])
		    return PREFIX[i];
	    return EMPTY_PREFIX;
	} // end isPrefix

	/**
	 * Returns {class, type}. {0, 0} means no match was found.
	 */
	private static int[] doLookup(char [] nameChar) {
	    int []		returnVals = new int[2];
	    for (int i = 0; i < KNOWN_UNITS.length; i++) {
	    	try {
				for (int j = 0; j < KNOWN_UNITS[i].length; j++) {
					if (KNOWN_UNITS[i][j].length == nameChar.length) {
					    int k = 0;
					    // The comparison stops on a mismatch or by reading past the end (caught
					    // below). k equals the name length only for a full match.
					    try {
					    	while (KNOWN_UNITS[i][j][k] == nameChar[k]) k++;
					    } catch (ArrayIndexOutOfBoundsException aioobe) {}
					    if (k == KNOWN_UNITS[i][j].length) {
							returnVals[0] = i;
							returnVals[1] = j;
							// Pushing both indices to their limits exits both loops after the
							// first match.
							j = KNOWN_UNITS[i].length;
							i = KNOWN_UNITS.length;
					    } // end if
					} // end if
				} // end for
	    	} catch (ArrayIndexOutOfBoundsException aioobe) {}
	    } // end for
	    return returnVals;
	} // end doLookup

	public static int [] lookupName(String name) {
	    return lookupName(name.toCharArray());
	} // end lookupName
	
	public static int [] lookupComplexName(String name) {
	    return lookupComplexName(name.toCharArray());
	} // end lookupComplexName
	
	/**
	 * Example: convert(1, "km", "m") gives 1000 / 1 = 1000.
	 */
	public static double convert(double value, String from, String to) {
	    return value * convertUnits(from, to);
	} // end convert
	
	public static double convert(double value, Units from, Units to) {
	    return value * convertUnits(from, to);
	} // end convert
	
	public static double convert(double value, Units from) {
	    return value * from.getBaseConversion();
	} // end convert
	
	public static double convertFromBase(double value, Units to) {
	    return value / to.getBaseConversion();
	} // end convertFromBase
	
	public double getBaseConversion() {
	    return baseConvert;
	} // end getBaseConversion
	
	/**
	 * Factors are relative to the class base unit, so from/to is the multiplier, e.g. ft to in:
	 * 0.3048 / 0.0254 = 12. Mismatched classes log to standard error and return NaN.
	 */
	public static double convertUnits(Units from, Units to) {
	    if (from.sameUnitClass(to)) {
	    	return from.getBaseConversion() / to.getBaseConversion();
	    } else {
	    	System.err.println("Boo!");
	    	Utils.stackTrace();
			System.err.println(
		    "Units conversion error:  Cannot convert from " + from + " to " + to);
		return Double.NaN;
	    } // end if
	} // end convertUnits
	
	/**
	 * Blocks are compared by class only, so km/hr matches ft/s. Prefixes and types may differ.
	 */
	public boolean sameUnitClass(Units un) {
	    int []		unClass = un.getUnitClass();
	    if (unClass.length != unitClass.length) return false; // m against m/s
	    try {
	    	for (int i = 0; i < unitClass.length; i++)
	    		if (unClass[i] != unitClass[i])
	    			return false;
	    } catch (ArrayIndexOutOfBoundsException aioobe) {
	    	return false;
	    } // end try/catch
	    return true;
	} // end sameUnitClass
	
	public int [] getUnitClass() {
	    return unitClass;
	} // end getUnitClass
	
	public static double convertUnits(String from, String to) {
	    // known units (ft, km/hr) convert as Units; other names by their prefixes alone (mN to N)
	    if (lookupComplexName(from)[1] != NO_UNIT && lookupComplexName(to)[1] != NO_UNIT)
	    	return convertUnits(new Units(from), new Units(to));
	    // Only the first char is read as a prefix, e.g. "mN" to "N" gives 1e-3 / 1.0 = 0.001.
	    return getScale(from) / getScale(to);
	} // end convertUnits
	
	public static double convertPrefixes(char from, char to) {
	    return getScale(from) / getScale(to);
	} // end convertPrefixes
	
	/**
	 * Any char that is not a prefix, EMPTY_PREFIX included, scales by 1.0.
	 */
	public static double getScale(char unitName) {
	    for (int i = 0; i < PREFIX.length; i++)
		if (unitName == PREFIX[i])
		    return PREFIX_CONVERSIONS[i];
	    return 1.0;
	} // end getScale

	/**
	 * Dividing by π/30 gives rpm, e.g. π rad/s becomes 30 rpm.
	 */
	public static double radsToRPM(double rads) {
	    return rads / (Math.PI / 30.0);
	} // end radsToRPM

	public static double RPMtorads(double num) {
	    return num * (Math.PI / 30.0);
	} // end RPMtorads

	
	public static double getScale(String unitName) {
	    for (int i = 0; i < PREFIX.length; i++)
		if (unitName.charAt(0) == PREFIX[i])
		    return PREFIX_CONVERSIONS[i];
	    return 1.0;
	} // end getScale
	
	public static void main(String [] args) {
	    String []	test1 = {"m", "g", "slug", "mm", "s", "hr", "hr", "rad", 
	    		"mrad", "in", "km/s", "km/s", "km/s", "km/s", "mile/hr", "mile",
	    		"kg"};
	    String []	test2 = {"ft", "kg", "slug", "ft", "hr", "min", "s", "deg", 
	    		"rad", "cm", "km/s", "m/s", "km/hr", "mile/hr", "m/s", "km",
	    		"ft"};
	    // test1 and test2 are read pairwise, so both must have the same length.
	    for (int i = 0; i < test1.length; i++) {
		Units u1 = new Units(test1[i]);
		Units u2 = new Units(test2[i]);
		System.out.println("One " + u1 + " equals " + convert(1.0, u1, u2) +
			" " + u2);
	    } // end for
	} // end main
	
	public String toString() {
	    return new String(unitName);
	} // end toString
	
    /** This method sets up a conversion from a raw value which may be a gray
     * value or other raw reading from a device.   Apply a scale and bias....
     */
    public void setRawConversion(double newScale, double newBias) {
        setRawConversion(newScale, newBias, false);
    } // end setRawConversion
    
    /** This method sets up a raw conversion from a reading.  A flag is used
     * to denote whether or not the conversion function should be inverted
     * or not before passing over a converted value.
     */
    public void setRawConversion(double newScale, double newBias, 
	    boolean newInvertToConvert) {
        bitConvertScale = newScale;
        bitConvertBias = newBias;
        invertToConvert = newInvertToConvert;
    } // end setRawConversion

    /** Once the conversion is set up with setRawConversion, this function
     * allows that conversion to be applied to convert the incoming
     * raw value into a converted value in this Units.
     */
    public double convertFromRaw(int rawValue) {
	double		valueBase;
	// In inverted mode the value is scale / raw + bias, e.g. scale 100, raw 4, bias 1 gives 26. A
	// raw 0 in this mode gives an infinite or NaN result, not an exception.
	if (invertToConvert)
	    valueBase = bitConvertScale / (double)rawValue + bitConvertBias;
	else
	    valueBase = bitConvertScale * (double)rawValue + bitConvertBias;
	// Divides out of base units into this unit, e.g. 1000 m as km gives 1.
	return convertFromBase(valueBase, this);
    } // end convertFromRaw
} // end Units

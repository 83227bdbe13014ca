package mas.db;

/**
 * One row of rideshare data, built from SpaceTrack data and filled in with
 * UCS, Ascend and correction data.
 */
public class RideshareElement extends DatabaseElement {

    //Orbit Data
    public static final int norad = 0;
    /**
     * Index constants into data; they must stay 0 to 25 and in the same order as fileHeader and
     * fileHeaderLineTwo.
     */
    public static final int name = 1;
    public static final int cospar = 2;
    public static final int launchCountry = 3;
    public static final int launchDate = 4;
    public static final int site = 5;
    public static final int decayDate = 6;
    public static final int period = 7;
    public static final int inc = 8;
    public static final int apogee = 9;
    public static final int perigee = 10;
    //User Data
    public static final int country = 11;
    public static final int users = 12;
    public static final int purpose = 13;
    public static final int orbitClass = 14;
    public static final int orbitType = 15;
    //Program Data
    public static final int mass = 16;
    public static final int power = 17;
    public static final int contractor = 18;
    public static final int contractorCountry = 19;
    public static final int launchSite = 20;
    public static final int launchVehicle = 21;
    //Mission Data
    public static final int summary = 22;
    public static final int missionEndDate = 23;
    public static final int opsEndDate = 24;
    public static final int missionStatus = 25;

    @Override
    public int getNumElements() {
        // Must equal the number of index constants and header entries.
        return 26;
    }
    public boolean useMe = true;
    public String[] fileHeader = {
        "NORAD ID",
        "Name",
        "COSPAR",
        "Launch Cntry",
        "Launch Date",
        "Launch Site",
        "Decay Date",
        "Orb Period",
        "Inc",
        "Apogee",
        "Perigee",
        "Country",
        "Users",
        "Purpose",
        "Orb Class",
        "Orb Type",
        "Mass",
        "Power",
        "Contractor",
        "Cont. Cntry",
        "LaunchSite",
        "Launch Vehicle",
        "Summary",
        "Mission End",
        "Ops End",
        "Status"
    };
    //add data types
    public String[] fileHeaderLineTwo = {
        "int",
        "String",
        "String",
        "String",
        "Date-dd/MM/yy",
        "String",
        "Date-dd/MM/yy",
        "double",
        "double",
        "double",
        "double",
        "String",
        "String",
        "String",
        "String",
        "String",
        "double",
        "double",
        "String",
        "String",
        "String",
        "String",
        "String",
        "Date-dd/MM/yy",
        "Date-dd/MM/yy",
        "String"
    };
    /**
     * A correction value meaning "leave this field unchanged"; see copyFrom.
     */
    public static final String IGNORE_DATA = "n-a";
    
	public RideshareElement(String lineOfData, String delimiter){
		super(lineOfData,delimiter);
    }

    /**
     * Overwrites every field except those equal to IGNORE_DATA. An empty string does overwrite.
     */
    public void copyFrom(RideshareElement rse) {
        for (int i = 0; i < numElements; i++) {

            if (rse.data[i].equals(IGNORE_DATA)) {
            } else {
                data[i] = rse.data[i];
            }
        }
    }

    /**
     * Takes a SpaceTrackElement and builds an entry with all the basic data.
     * Some of the RideshareElement correlates directly to a SpaceTrackElement.
     *
     * @param ste		SpaceTrackElement that will be the core of the
     * RideshareElement
     */
    public RideshareElement(SpacetrackElement ste) {
        //Direct Fill
        data[norad] = ste.data[SpacetrackElement.norad];
        data[name] = ste.data[SpacetrackElement.name];
        data[cospar] = ste.data[SpacetrackElement.cospar];
        data[launchCountry] = ste.data[SpacetrackElement.country];
        data[launchDate] = ste.data[SpacetrackElement.launchDate];
        data[site] = ste.data[SpacetrackElement.site];
        data[decayDate] = ste.data[SpacetrackElement.decayDate];
        data[period] = ste.data[SpacetrackElement.period];
        data[inc] = ste.data[SpacetrackElement.inc];
        data[apogee] = ste.data[SpacetrackElement.apogee];
        data[perigee] = ste.data[SpacetrackElement.perigee];


    }

    /**
     * Fills user and program data from a UCS element.
     */
    public void fill(UCSelement ucse) {
        // Overwrites unconditionally, empty values included, so a later UCS match replaces an
        // earlier one. Power and the mission fields are not set here.
        data[country] = ucse.data[UCSelement.country];
        data[users] = ucse.data[UCSelement.users];
        data[purpose] = ucse.data[UCSelement.purpose];
        data[orbitClass] = ucse.data[UCSelement.orbitClass];
        data[orbitType] = ucse.data[UCSelement.orbitType];
        data[mass] = ucse.data[UCSelement.mass];
        data[contractor] = ucse.data[UCSelement.contractor];
        data[contractorCountry] = ucse.data[UCSelement.contractorCountry];
        data[launchSite] = ucse.data[UCSelement.launchSite];
        data[launchVehicle] = ucse.data[UCSelement.launchVehicle];
    }

    /**
     * Mass is replaced only when the Ascend value is neither empty nor the text "null". Purpose,
     * users, launch vehicle and launch site are always overwritten, so Ascend wins over UCS for
     * those.
     */
    public void fill(AscendElement ase) {

        //mass
        String aseMass = ase.data[AscendElement.mass];
        if (aseMass.equals("") || aseMass.equals("null")) {
        } else {
            data[mass] = ase.data[AscendElement.mass];
        }
        //purpose
        data[purpose] = ase.data[AscendElement.mission_id];
        //users
        data[users] = ase.data[AscendElement.civ_mil];
        //launch Vehicle
        data[launchVehicle] = ase.data[AscendElement.upper_stg];
        //launch Site
        data[launchSite] = ase.data[AscendElement.launch_id];
    }

    /**
     * Trimmed because callers compare COSPARs with matches(), where padding would break equality.
     */
    public String getCOSPAR() {
        return data[cospar].trim();
    }

    /**
     * Returns a string containing the Header Data for each field delimited by
     * the input char, followed by a line of the data types, ie: call this as
     * makeFileHeaders(",")
     *
     * @param delimiter char that will delimit the fields when output
     */
    public String makeFileHeaders(String delimiter) {
        String out = "";

        for (int i = 0; i < numElements; i++) {
            out = out + fileHeader[i] + delimiter;
        }

        out = out + "\n";

        for (int i = 0; i < numElements; i++) {
            out = out + fileHeaderLineTwo[i] + delimiter;
        }

        out = out + "\n";
        return out;
    }

    public void pickTheBest(int index, String newData) {
        // Keeps the current value when newData is null or exactly "-".
        if ((newData == null) || newData.matches("-")) {
        } else {
            data[index] = newData;
        }
    }

    @Override
    public DatabaseElement buildDataElement(String dataLine, String delimiter) {
        return new RideshareElement(dataLine, delimiter);
    }
}

/*
 * Builds a CSV of objects that shared a launch with other objects, starting from a SpaceTrack
 * catalogue and enriching it with other databases. The constructor runs a fixed pipeline.
 * parseData keeps objects whose launch designator matches a neighbour, and primePurge drops listed
 * primary payloads. UCS, Astronautix and Ascend data are then merged by COSPAR, the correction
 * files are applied, finalPurge drops banned names and heavy objects, and the survivors are
 * written out. Every stage shares the rsData array and the numRSelements count set by parseData,
 * and rejecting an element only clears its useMe flag, so nothing is removed until the writer
 * skips flagged rows. Later merges overwrite fields filled by earlier ones, so the stage order
 * decides which source wins.
 */
package mas.db;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class RideshareConverter {

    /**
     * Capacity of each array handed to the loaders; the counts the loaders return, not this size,
     * bound every later loop.
     */
    public static final int MAX_NUMFIELDS = 10000;
    /**
     * Also passed to String.split for correction rows, where it is read as a regular expression; a
     * comma is literal there.
     */
    public static final String DATAFILE_DELIMITER = ",";
    /**
     * finalPurge rejects objects whose parsed mass is above this, so a mass of exactly 500.0 is
     * kept.
     */
    public static final double MAX_MASS = 500.0;
    /**
     * parseData treats an object as geostationary only when both perigee and apogee exceed this;
     * perigee 300 with apogee 36000 is kept.
     */
    public static final double GEO = 35000.0;
    /**
     * Number of filled slots at the front of rsData; parseData resets and sets it, and every later
     * stage loops only up to it.
     */
    private int numRSelements = 0;
    private SpacetrackElement[] stData;
    private UCSelement[] ucsData;
    private AscendElement[] ascendData;
    private AscendLaunchElement[] ascendLaunchData;
    private AscendSiteElement[] ascendSiteData;
    private AscendVehicleElement[] ascendVehicleData;
    private RideshareElement[] rsData;
    /**
     * Base directory prefixed to every file name below, including the output; main may replace it,
     * so it has to be set before the constructor runs.
     */
    public static String LOCAL_PATH = "/Users/jdoe/Documents/Projects/SatDB/";
    public static String SPACETRACK_DATABASE = "stall_2012.csv";
    public static String UCS_DATABASE = "ucs.csv";
    public static String ASCEND_DATABASE = "Ascend/export/sat.csv";
    public static String ASCEND_DATABASE_LAUNCH = "Ascend/export/launch.csv";
    public static String ASCEND_DATABASE_SITE = "Ascend/export/site.csv";
    public static String ASCEND_DATABASE_VEHICLE = "Ascend/export/vehicle.csv";
    public static String RIDESHARE_OUTPUT = "rideshare_2012_10.csv";
    public static String RIDESHARE_CORRECTIONS = "corrections.csv";
    public static String RIDESHARE_UNIVERSITY = "university_rideshares.csv";
    private boolean keepGEOs = false;		// GEO sats will be culled
    private boolean USE_ATIX_WEBSITES = false;	// passed on to the AstronautixParser
    /*	Names of primary payloads that will trigger auto-omission.	*/
    public static String[] primeMatches = {
        "PLEIADES 1",
        "SHIYUAN 4",
        "YAOGAN 12",
        "ZY 3",
        "LARES",
        "YAOGAN 14",
        "RBSP A",
        "RBSP B",
        "SPOT 6",
        "USA 238",
        "BEIDOU M3",
        "BEIDOU M4",
        "BEIDOU M5",
        "BEIDOU M6",
        "GCOM W1",
        "KANOPUS-V 1",
        "BKA 2",
        "COSMOS 2481",
        "GONETS M 03",
        "GONETS M 04",
        "TELKOM 3",
        "EXPRESS MD2",
        "DRAGON CRS-1",
        "GALILEO-FM3",
        "GALILEO-FM4",
        "SJ-9A",
        "SJ-9B",
    };
    /*	These object types will be automatically omitted without checking size.	*/
    public static String[] nonshareMatches = {
        "GLOBALSTAR",
        "IRIDIUM", 
        "GLONASS", 
        "ORBCOMM",
        "STS",
        "PROGRESS",
        "GRACE 1",
        "GRACE 2",
        "ISS (DESTINY)",
        "ISS (UNITY)",
        "SPUTNIK 4 CABIN",
        "SPUTNIK 8",
        "RADAR EVALUATION POD",
        "APOLLO",
        "DISCOVERER 5 CAPSULE",
        "DISCOVERER 23 CAPSULE",
        "DISCOVERER 36 CAPSULE",
        "VENERA",
        "VEGA 1",
        "VEGA 2",
        "SOYUZ",
        "LUNA 24",
        "MARS 2",
        "MARS 3",
        "MARS 6",
        "MARS 7",
        "MOLNIYA",
        "PIONEER VENUS",
        "TITAN 3",
        "VIKING 1",
        "VIKING 2",
        "OPS 7898",
        "OPS 6431",
        "SSU 1",
        "SSU 2",
        "SSU 3",
        "OPS 8781",
        "SS 1",
        "SS 2",
        "SS 3",
        "OPS 7245",
        "EP 1",
        "EP 2",
        "EP 3",
        "OPS 0252",
        "SSA",
        "SSB",
        "SSC",
        "SSD",
        "OPS 6432",
        "GB 1",
        "GB 2",
        "GB 3",
        "OPS 8737",
        "JD 1",
        "JD 2",
        "JD 3",
        "USA 15",
        "USA 16",
        "USA 17",
        "USA 18",
        "USA 22",
        "USA 23",
        "USA 24",
        "USA 25",
        "CAT 3",
        "SPAS 01",
        "USA 8 ",
        "USA 11 ",
        "USA 12 ",
        "USA 13 ",
        "USA 14 ",
        "USA 34",
        "USA 41",
        "USA 48",
        "KVANT 1 SERVICE POD",
        "ASAP-S",
        "CZ-2 SMART DISPENSER",
        "CZ-2C SMART DISPENSER",
        "RAPIDEYE",
        "SMART DISPENSER",
        "PLEM COVER",
        "ST5-", //trailing dash makes sure that ST5-A gets preserved
        "RITE TARGET",
        "SZ-",
        "HAPS",
        "FSW-1 5 CAPSULE",
        "ORBIT ASSIST MODULE",
        "STARDUST SRC",
        "OAM",
        "GENESIS SRC",
        "USERS (REENTRY MODULE)", 
        "YAOGAN 11",
        "SJ-6G",
        "SJ-6H",
        "ORBVIEW",
        "OrbView", 
        "SLDCOM 3",
        "NOSS-2",
        "SCD 1",
        "FLOATING POTENTIAL",
        "DEEP SPACE 1",
        "COSMOS",
        "Kosmos",
        "STARDUST",
        "GONETS",
        "Gonets",
        "Strela-3",
        "ODERACS",
        "HITEN (MUSES A)",
        "HAGOROMO",
        "FORMOSAT",
        "Gonets-M3",
        "Gonets-M4",
        "JASON",
        "MICROSAT ",
        "THEMIS",
        "TIMED",
        "USA 187",
        "USA 188",
        "USA 189",
        "USA 55",
        "Gonets-M",
        "ULYSSES",
        "SMOS",
        "SLDCOM",
        "NOSS-",
        "ETS 7",
        "RSAT",
        "VRAD",
        "AKATSUKI",
        "LUNAR PROSPECTOR",
        "GFO",
        "StackSat",
        "MACSAT",
        "SJ-4",
        "ABRIXAS",
        "KOMPSAT",
        "MIGHTYSAT 2",
        "MDS 1",
        "TANSUO 1",
        "TACSAT 2",
        "EGYPTSAT 1",
        "AGILE",
        "SHIYUAN 3 (SY-3)",
        "RISAT-2",
        "TACSAT 3",
        "OE (NEXTSAT)",
        "CTA",
        "SPUTNIK 1",
        "VANGUARD 1",
        "GRAIL A",	
        "GRAIL B",
    };

    public static void main(String[] args) {
        if (args.length > 0) {
            // Appends a slash when missing, so "data" becomes "data/" and Astronautix files are
            // then looked up under "data/astronautix/".
            LOCAL_PATH = args[0].endsWith("/") ? args[0] : args[0] + "/";
            AstronautixParser.ASTRONAUTIX_LOCAL = LOCAL_PATH + "astronautix/";
        }
        // All work happens inside the constructor; the instance itself is not kept.
        new RideshareConverter();
    }

    public RideshareConverter() {

        /* LOAD SPACETRACK DATA */
        stData = new SpacetrackElement[MAX_NUMFIELDS];
        // The returned count of stored rows, not the array length, is what parseData reads.
        int numSTelements = SpacetrackElement.loadSpaceTrackData(LOCAL_PATH + SPACETRACK_DATABASE,
                DATAFILE_DELIMITER,
                stData);
        System.out.println("Loaded " + numSTelements + " elements from SpaceTrack database: " + SPACETRACK_DATABASE);

        /* FIRST PARSING */
        System.out.println("--------------------------------------------------\n\tFIRST PARSING");
        // parseData returns a new array sized to the SpaceTrack count and sets numRSelements as a
        // side effect, so every later call relies on the field as set here.
        rsData = parseData(stData, numSTelements);

        /* FIRST PURGE - reject primes */
        System.out.println("--------------------------------------------------\n\tFIRST PURGE: PRIMES");
        // Runs before any merge, so only the SpaceTrack names are checked against primeMatches.
        primePurge(rsData, numRSelements);

        /* LOAD AND MATCH DATA BY COSPAR */
        System.out.println("--------------------------------------------------\n\tMATCH WITH UCS");
        ucsData = new UCSelement[MAX_NUMFIELDS];
        UCSelement ucsLoader = new UCSelement();

        int numUCSelements = ucsLoader.loadData(LOCAL_PATH + UCS_DATABASE, "UCS", DATAFILE_DELIMITER, ucsData);

        System.out.println("Loaded " + numUCSelements + " elements from UCS database: " + UCS_DATABASE);

        insertUCS(rsData, numRSelements, ucsData, numUCSelements);

        /* LOAD AND PARSE ASTRONAUTIX DATA */
        System.out.println("--------------------------------------------------\n\tLOAD ASTRONAUTIX");
        // Works on the same array after the UCS merge and before the Ascend merge.
        AstronautixParser.parseAll(rsData, numRSelements, USE_ATIX_WEBSITES);

        /* LOAD AND PARSE ASCEND DATA */
        System.out.println("--------------------------------------------------\n\tMATCH WITH ASCEND");
        ascendLaunchData = new AscendLaunchElement[MAX_NUMFIELDS];
        AscendLaunchElement ascendLaunchLoader = new AscendLaunchElement();
        int numAscendLaunchElements = ascendLaunchLoader.loadData(LOCAL_PATH + ASCEND_DATABASE_LAUNCH, "Ascend Launch", DATAFILE_DELIMITER, ascendLaunchData);
        System.out.println("Loaded " + numAscendLaunchElements + " elements from Ascend Launch database: " + ASCEND_DATABASE_LAUNCH);

        ascendVehicleData = new AscendVehicleElement[MAX_NUMFIELDS];
        AscendVehicleElement ascendVehicleLoader = new AscendVehicleElement();
        int numAscendVehicleElements = ascendVehicleLoader.loadData(LOCAL_PATH + ASCEND_DATABASE_VEHICLE, "Ascend Launch Vehicle", DATAFILE_DELIMITER, ascendVehicleData);
        System.out.println("Loaded " + numAscendVehicleElements + " elements from Ascend Launch Vehicle database: " + ASCEND_DATABASE_VEHICLE);

        ascendSiteData = new AscendSiteElement[MAX_NUMFIELDS];
        AscendSiteElement ascendSiteLoader = new AscendSiteElement();
        int numAscendSiteElements = ascendSiteLoader.loadData(LOCAL_PATH + ASCEND_DATABASE_SITE, "Ascend Launch Site", DATAFILE_DELIMITER, ascendSiteData);
        System.out.println("Loaded " + numAscendSiteElements + " elements from Ascend Launch Site database: " + ASCEND_DATABASE_SITE);

        ascendData = new AscendElement[MAX_NUMFIELDS];
        AscendElement ascendLoader = new AscendElement();
        int numAscendElements = ascendLoader.loadData(LOCAL_PATH + ASCEND_DATABASE, "Ascend Sat", DATAFILE_DELIMITER, ascendData);
        System.out.println("Loaded " + numAscendElements + " elements from Ascend database: " + ASCEND_DATABASE);

        //add in launch site descriptions
        for (int i = 0; i < numAscendElements; i++) {
            // Has to run before insertAscend, because RideshareElement.fill copies launch_id and
            // upper_stg into launchSite and launchVehicle, so those fields must already hold the
            // site and vehicle descriptions.
            ascendData[i].fillLaunchData(ascendLaunchData, ascendSiteData, ascendVehicleData);
        }
        System.out.println("Replaced LAUNCH_ID field with launch sites; replaced UPPER_STG field with launch vehicle name");

        insertAscend(rsData, numRSelements, ascendData, numAscendElements);


        System.out.println("--------------------------------------------------\n\tLOAD CORRECTIONS");
        // Applied after all database merges so that corrected values override them, and before
        // finalPurge so that a corrected mass is the one tested against the 500 limit.
        loadCorrections(rsData, numRSelements);

        /* FINAL PURGE - banned names, limit mass */
        System.out.println("--------------------------------------------------\n\tFINAL PURGE");
        finalPurge(rsData, numRSelements);

        /* WRITE OUTPUT FILE */
        writeRideshareData(RIDESHARE_OUTPUT, DATAFILE_DELIMITER, rsData);

        System.out.println("Done.\n*****************************");
    }

    /**
     * Applies two files in order. First, the university list marks elements with a matching COSPAR
     * with users "UNIV". Then the corrections file overwrites fields of matching elements, so a
     * corrections row can replace that "UNIV" value. The result is true only when the corrections
     * file was read through; the university file's outcome is discarded by the reset before the
     * second file.
     */
    private boolean loadCorrections(RideshareElement[] rsData, int numRSelements) {

        File dataFile = new File(LOCAL_PATH + RIDESHARE_UNIVERSITY);
        boolean isValid = false;
        try (BufferedReader br = new BufferedReader(new FileReader(dataFile))) {
            // The first line is a header and is skipped.
            String temp = br.readLine();
            int i;
            int rowCount = 1;
            //Read each row after the header
            while (br.ready()) {
                temp = br.readLine();
                rowCount++;

                try {
                    String[] tempSplit;
                    // The COSPAR is expected in the third column; a row with fewer than three
                    // columns throws ArrayIndexOutOfBoundsException and is reported as bad without
                    // stopping the loop.
                    tempSplit = temp.split(DATAFILE_DELIMITER);

                    for (i = 0; i < numRSelements; i++) {
                        //match cospars
                        if (tempSplit[2].matches(rsData[i].getCOSPAR())) {
                            rsData[i].data[RideshareElement.users] = "UNIV";
                            // Pushes i past the bound so the scan stops after the first match,
                            // marking only one element per row.
                            i = numRSelements + 1;
                        }
                    }
                } catch (ArrayIndexOutOfBoundsException aioobe) {
                    System.err.println("Row " + rowCount + " of " + RIDESHARE_UNIVERSITY + " is bad");
                }
            }
            isValid = true;
        } catch (FileNotFoundException e) {
            System.err.println("RideshareConverter couldn't find " + RIDESHARE_UNIVERSITY);
        } catch (IOException ioe) {
            System.err.println("RideshareConverter trouble with reading " + RIDESHARE_UNIVERSITY);
        }

        dataFile = new File(LOCAL_PATH + RIDESHARE_CORRECTIONS);
        isValid = false;
        try (BufferedReader br = new BufferedReader(new FileReader(dataFile))) {
            String temp = br.readLine();
            int rowCount = 1;
            //Read each row after the header
            while (br.ready()) {
                temp = br.readLine();
                rowCount++;

                try {
                    //Build a raw Rideshare Element
                    RideshareElement rse = new RideshareElement(temp, DATAFILE_DELIMITER);
                    int i;
                    for (i = 0; i < numRSelements; i++) {
                        //match cospars
                        if (rse.getCOSPAR().matches(rsData[i].getCOSPAR())) {
                            rse.clean();
                            // copyFrom copies every column except those equal to IGNORE_DATA
                            // ("n-a"), so a correction row only needs real values in the columns
                            // it changes.
                            rsData[i].copyFrom(rse);
                            // Stops after the first matching element.
                            i = numRSelements + 1;
                        }
                    }
                } catch (ArrayIndexOutOfBoundsException aioobe) {
                    System.err.println("Row " + rowCount + " of " + RIDESHARE_CORRECTIONS + " is bad");
                }
            }
            isValid = true;
        } catch (FileNotFoundException e) {
            System.err.println("RideshareConverter couldn't find " + " corrections.csv");
        } catch (IOException ioe) {
            System.err.println("RideshareConverter trouble with reading " + "corrections.csv");
        }
        return isValid;
    }

    /**
     * Flags elements whose trimmed name contains any primeMatches entry anywhere in it. This is a
     * substring test, so a new entry also hits any longer name that includes it.
     */
    private void primePurge(RideshareElement[] rsd, int numRSelements) {
        String name;
        for (int i = 0; i < numRSelements; i++) {
            rsd[i].clean();
            name = rsd[i].data[RideshareElement.name].trim();
            for (int j = 0; j < primeMatches.length; j++) {
                if (name.contains(primeMatches[j])) {
                    System.out.println("Dumping; it's a prime: " + name);
                    rsd[i].useMe = false;
                    // Ends the inner loop once one entry has matched.
                    j = primeMatches.length + 1;
                }
            }
        }
        System.out.print("\nEnd purge of primes.\n");
    }

    /**
     * Applies two independent tests per element: a name starting with any nonshareMatches entry,
     * and a mass above MAX_MASS. Both only clear useMe, so one element can be reported by both.
     * The name test uses startsWith on the untrimmed name: "COSMOS 2481" matches "COSMOS", while
     * entries such as "USA 8 " carry a trailing space so that "USA 80" does not match.
     */
    private void finalPurge(RideshareElement[] rsd, int numRSelements) {
        String name;
        int colCount = 0;
        for (int i = 0; i < numRSelements; i++) {
            rsd[i].clean();
            name = rsd[i].data[RideshareElement.name];
            for (int j = 0; j < nonshareMatches.length; j++) {
                if (name.startsWith(nonshareMatches[j])) {
                    System.out.println("\nDumping, name is on our banned list: " + name);
                    rsd[i].useMe = false;
                    j = nonshareMatches.length + 1;
                }
            }
            // A missing (null) or non-numeric mass, such as an empty string, throws and is
            // swallowed, so the mass test keeps that element.
            double mass = 0;
            try {
                mass = Double.valueOf(rsd[i].data[RideshareElement.mass]);
                if (mass > MAX_MASS) {
                    rsd[i].useMe = false;
                    System.out.print(rsd[i].data[RideshareElement.name] + "(>500) \t");
                    // Prints ten over-mass names per console line.
                    if (++colCount >= 10) {
                        colCount = 0;
                        System.out.print("\n");
                    }
                }
            } catch (NumberFormatException | NullPointerException e) {
            }
        }
        System.out.print("\nEnd sift by mass.\n");
    }

    /**
     * The first Ascend row with a matching COSPAR fills the element, and setting j to the count
     * ends the scan. The message prints only when the scan reaches the last row without a match.
     * String.matches treats the Ascend COSPAR as a regular expression that must match the whole
     * string, so "2012-001A" matches only itself.
     */
    private void insertAscend(RideshareElement[] rsd, int numRSelements, AscendElement[] asd, int numAscendElements) {
        int i, j;
        String cospar;
        for (i = 0; i < numRSelements; i++) {
            cospar = rsd[i].getCOSPAR();
            for (j = 0; j < numAscendElements; j++) {
                if (cospar.matches(asd[j].getCOSPAR())) {
                    rsd[i].fill(asd[j]);
                    j = numAscendElements;
                }
                if (j == numAscendElements - 1) {
                    System.out.println("No Ascend match found for " + cospar);
                }
            }
        }
    }

    /**
     * Unlike insertAscend, scanning continues after a match, so when several UCS rows share a
     * COSPAR the values of the last one remain.
     */
    private void insertUCS(RideshareElement[] rsd, int numRSelements, UCSelement[] ucsd, int numUCSelements) {
        String cospar;
        for (int i = 0; i < numRSelements; i++) {
            cospar = rsd[i].getCOSPAR();
            for (int j = 0; j < numUCSelements; j++) {
                if (cospar.matches(ucsd[j].getCOSPAR())) {
                    rsd[i].fill(ucsd[j]);
                }
            }
        }
    }

    /**
     * The neighbour test only looks at adjacent rows, so objects from one launch are recognised
     * only when the input lists them next to each other.
     */
    public RideshareElement[] parseData(SpacetrackElement[] stData, int numSTelements) {
        /**
         * Keeps the SpaceTrack objects that share a launch with another
         * object, dropping platforms and (unless keepGEOs is set) GEO
         * satellites.
         */
        RideshareElement[] rsData = new RideshareElement[numSTelements];
        numRSelements = 0;

        // These values mark a missing neighbour for the first and last rows; their first eight
        // characters "0000-000" serve as the launch prefix in the comparison.
        String prevCOSPAR = "0000-000A";
        String nextCOSPAR = "0000-000A";
        String cospar = stData[0].getCOSPAR();

        for (int i = 0; i < numSTelements; i++) {
            boolean keepThis = false;

            if (i == numSTelements - 1) {
                nextCOSPAR = "0000-000A";
            } else {
                nextCOSPAR = stData[i + 1].getCOSPAR();
            }
            // Look to see if the launch number of the current payload
            // is the same as the one before or after.
            if (cospar.substring(0, 8).matches(nextCOSPAR.substring(0, 8))
                    || cospar.substring(0, 8).matches(prevCOSPAR.substring(0, 8))) {
                // Compares the first eight characters, the launch year and number. "2012-044A" and
                // "2012-044B" both give "2012-044", so each is kept when listed beside the other,
                // while a lone "2012-045A" between "2012-044B" and "2012-046A" is not.
                keepThis = true;
            }
            // move all those CoSPAR values down one
            prevCOSPAR = cospar;
            cospar = nextCOSPAR;


            String name = stData[i].data[SpacetrackElement.name].trim();

            // A platform is never kept, and if the last kept element shares its launch prefix,
            // that element is flagged as well: after keeping "2012-050A", a PLAT row "2012-050B"
            // flags 2012-050A.
            if (name.endsWith("PLAT")) {
                keepThis = false;
                String cospar2 = rsData[numRSelements - 1].getCOSPAR().substring(0, 8);
                if (prevCOSPAR.startsWith(cospar2)) {
                    rsData[numRSelements - 1].useMe = false;
                    System.out.println("Dumping PLAT " + prevCOSPAR + " and buddy " + cospar2);
                }
            }

            // Unparsable altitudes throw NumberFormatException and leave keepThis as the neighbour
            // test set it.
            if (!keepGEOs) {
                try {
                    double perigee = Double.valueOf(stData[i].data[SpacetrackElement.perigee]);
                    double apogee = Double.valueOf(stData[i].data[SpacetrackElement.apogee]);
                    if ((perigee > GEO) && (apogee > GEO)) {
                        keepThis = false;
                        System.out.println("Dumping " + name + " because it's a GEO bird");
                    }
                } catch (NumberFormatException e) {
                }
            }

            if (keepThis) {
                // Kept rows are packed to the front, so an rsData index no longer lines up with
                // the same stData index.
                rsData[numRSelements++] = new RideshareElement(stData[i]);
            }
        }

        return rsData;
    }

    /**
     * Writes the two header lines taken from the first element, then one line per element whose
     * useMe is still true, to LOCAL_PATH plus fileName. Returns true only when the loop and close
     * finish without an IOException.
     */
    public boolean writeRideshareData(String fileName, String delimiter, RideshareElement[] rsd) {

        File dataFile = new File(LOCAL_PATH + fileName);
        boolean isValid = false;
        int writeCount = 0;
        try (BufferedWriter br = new BufferedWriter(new FileWriter(dataFile))) {

            //Write headers
            br.write(rsData[0].makeFileHeaders(DATAFILE_DELIMITER));

            //Print out each element if it is useMe=true.
            for (int i = 0; i < numRSelements; i++) {
                if (rsData[i].useMe) {
                    br.write(rsData[i].toFile());
                    writeCount++;
                }
            }
            br.close();
            isValid = true;
            System.out.println("Wrote " + writeCount + " elements to rideshare file.");

        } catch (FileNotFoundException e) {
            System.err.println("RideshareConverter couldn't create this Rideshare file: " + dataFile.getAbsolutePath());
        } catch (IOException ioe) {
            System.err.println("RideshareConverter trouble with writing Rideshare file: " + ioe.getMessage());
        }
        return isValid;
    }
}

package mas.db;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import mas.utils.Utils;

/** Holds an individual data element from the spacetrack dataset.<br>
 * Adds a little dimension to the raw data.
 */
public class SpacetrackElement {
    /**
    Norad = Spacetrack ID number for this data element.
    Name = Payload, R/B, DEB etc name
    COSPAR = international identifier
    CountryOfOrigin =  country orbiting this object
    launchdate =  date object was launched
    decaydate =  date after which object is no longer tracked
    siteLaunch =  site from which object was launched
    period =  minutes for one orbit
    inclination = orbit tilt with respect to earth axis
    apogee = highest point of orbit over earth surf
    perigee = lowest point of orbit over earth surf
    RCS = radar cross-section of an object
    */
    public final static int norad = 0, name = 1, cospar = 2, country = 3,
        launchDate = 4, site = 5, decayDate = 6, period = 7, inc = 8,
        apogee = 9, perigee = 10, rcs = 11, numElements = 12;
    public String[] data = new String[numElements];

    /**Initialize SpacetrackElement by splitting a delimited line of
     * Spacetrack data
     */
    public SpacetrackElement(String lineOfData, String delimiter) {
        // The delimiter is a regular expression. String.split drops trailing empty fields, so data
        // can be shorter than numElements.
        data = lineOfData.split(delimiter);
    }

    public String getCOSPAR() {
        return data[cospar].trim();
    }

  @Override
  public String toString() {
        String out = "";
        // Every field is followed by a tab, the last one included, and the line ends with a
        // newline.
        for (int i=0;i<data.length;i++){ //print each element
          out += data[i]+"\t";
        }
      out += "\n";
      return out;
  }

    /**
     * Fills the caller's array from index 0 and returns the count, or -1 if the file is missing or
     * unreadable. The array must be large enough for every data line.
     */
    public static int loadSpaceTrackData(String filePath, String delimiter,
                                         SpacetrackElement[] data)
    {
        File dataFile = new File(filePath);
        try (BufferedReader br = new BufferedReader(new FileReader(dataFile))) {
            // The first non-comment line is read and dropped; only lines after it become elements.
            String temp = Utils.skipCommentLines(br);
            int numSTelements = 0;
            // Reading stops as soon as the reader reports no input ready.
            while (br.ready()) {
                temp = Utils.skipCommentLines(br);
                data[numSTelements] = new SpacetrackElement(temp, delimiter);
                numSTelements++;
            }

            return numSTelements;
        } catch (FileNotFoundException e) {
            System.err.println("RideshareConverter couldn't find this SpaceTrack file: "+ dataFile.getAbsolutePath());
        }
        catch(IOException ioe) {
            System.err.println("RideshareConverter trouble with reading SpaceTrack file: "
                               + ioe.getMessage());
        }
        return -1;
    }
}

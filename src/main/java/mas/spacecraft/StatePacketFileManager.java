/*
 * Records StatePackets to a binary log and loads saved logs back into an in-memory history array,
 * converting between the binary .bms and text .txt forms. Writing goes through a shared
 * StatePacketStreamManager: initFileLog opens the output stream, log sends each packet, and
 * finishFileLog closes it, offers to save the temporary file and reopens a fresh one. Loading
 * picks the binary or text reader by extension, fills spHistory, counts real vehicles, flags
 * estimator IDs, and ends the history with a marker packet that dumpData scans for. The panel
 * shows status and errors in color.
 */
package mas.spacecraft;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import mas.swing.MessagePanel;
import mas.utils.Utils;

public class StatePacketFileManager extends MessagePanel {

  /**
   *  Manages data logging and simulation replay
   *  Additionally, it stores all StatePackets in a history array in memory for ease of calculations
   */

  private static final long serialVersionUID = 1L;

  /**
   * readDataFile is set by loadDataFile() and read later by makeConversionFile, so conversion must
   * follow a successful interactive load.
   */
  private File writeDataFile, readDataFile;
  /**
   * Set only by makeConversionFile, and dumpData branches on it, so that call must come first; its
   * default of 0 equals BMS.
   */
  private int convertBase;
  public static int BMS = 0, TXT = 1;
  public static final String tempFileName = "tempData.bms";
  public final static String[] bmsExtensions = {"bms", "txt"};
  public final static String bmsDescription = "BMS Data Files";

  private DataOutputStream dos;
  private Component parent;
  private StatePacketStreamManager bStreamManager;

  private int numRealVehicles;
  /**
   * Flags indexed by vehicle ID minus ESTIMATOR_ID_OFFSET, set when a loaded packet carries an
   * estimator-offset ID; cleared before each interactive load.
   */
  private boolean[] useEstimator = new boolean[StatePacketFileManager.MAX_VEHICLES];

  /**
   * The history holds one slot more than the most packets kept, so the end marker always fits; see
   * finishLoadFile.
   */
  public final static int MAX_STORED_STATEPACKETS = 24001, MAX_VEHICLES = 64;
  private StatePacket[] spHistory = new StatePacket[MAX_STORED_STATEPACKETS];

  public static final Font bmfPlain = new Font("Courier", Font.PLAIN, 10);
  public static final Color[] bgColors = {Color.gray, Color.yellow}, fgColors = {Color.white, Color.red};

  public StatePacketFileManager(Component parent) {
    super("No file loaded");
    init(parent);
  }

  public StatePacketFileManager() {
    super("No file loaded");
    init(null);
  }

  protected void init(Component c) {
    parent = c;
    // The stream manager reports its errors through this panel.
    bStreamManager = new StatePacketStreamManager(this);
  }

  protected void resetEstimatorTracker() {
    for(int i=0; i<MAX_VEHICLES; i++)
      useEstimator[i] = false;
  }

  public void initFileLog() {initFileLog(new File(tempFileName));}

  public void initFileLog(File writeFile) {
    try {
      writeDataFile = writeFile;
      // FileOutputStream truncates an existing file, so reopening the same name discards what it
      // held.
      dos = new DataOutputStream(new FileOutputStream(writeDataFile));
      // Only the writer is set here; readers are attached for each load in loadTextFile and
      // loadDataFile.
      bStreamManager.setWriters(dos);
      message("Opened " + writeDataFile.getName() + " for temporary writing");
    } catch (IOException ioe) {
      message("IOException on BmsFileManager init: " + ioe.getMessage(), true);
    }
  }

  public static final int MIN_FILE_SIZE = 1000;

  public void log(StatePacket sp) {
    bStreamManager.send(sp);
  }

  public void finishFileLog() {
    if(dos != null) {
      try {
        dos.close();
        // Logs of MIN_FILE_SIZE bytes or less are not offered for saving.
        if(writeDataFile.length() > MIN_FILE_SIZE) {
          System.out.println("Name: " + writeDataFile.getName());
          // Only the temporary log prompts; a log opened on a chosen file, as dumpData does, is
          // left as written.
          if(writeDataFile.getName().equals(tempFileName)) {
            int n = JOptionPane.showConfirmDialog(parent, "Do you want to save this run?", "Session Data Log is Available", JOptionPane.YES_NO_OPTION);
            if(n == JOptionPane.YES_OPTION) {
              File saveFile = Utils.saveFile(parent, "Save Bms Data to ... (DON'T FORGET TO TYPE '.BMS'!!!", bmsExtensions, bmsDescription);
              if(saveFile != null)
                Utils.copyFile(writeDataFile, saveFile);
              else
                message("Could not write to " + saveFile + ", it already exists.", true);
            }
          }
        }
      } catch (IOException ioe) {
        message("IOException on BmsFileManager closing log: " + ioe.getMessage(), true);
      }
    }
    // Runs whether or not the close succeeded, so logging can continue; the reopened temp file
    // starts empty, so an unsaved run is gone after this.
    initFileLog(new File(tempFileName));
  }

  private int[] dummyIntArray = new int[16]; //Used as an unimportant holder

  public boolean loadDataFile() {
    readDataFile = Utils.openFile(parent, "Choose Bms Data file to load", bmsExtensions, bmsDescription);
    if(readDataFile != null) {
      resetEstimatorTracker();
      String fname = readDataFile.getName();
      // The choice is by name suffix only; a name ending in neither makes the method return false,
      // which also ends the loop in main.
      if(fname.endsWith(bmsExtensions[BMS]))
        return loadDataFile(readDataFile);
      else if(fname.endsWith(bmsExtensions[TXT]))
        return loadTextFile(readDataFile);
    }
    return false;
  }

  // These three convenience methods can be used by outside readers of the data in order to extract the necessary info
  public StatePacket getHistoryPacket(int i) {return spHistory[i];}

  public StatePacket[] getAllHistoryPackets() {return spHistory;}

  public int getNumVehicles() {return numRealVehicles;}
  
  /**
   * Returns the next free history index: only ID_PACKET entries advance it, so a control or
   * malformed record's slot is overwritten on the next read. Vehicle IDs below the offset raise
   * numRealVehicles to the highest ID plus one (IDs 0 and 4 give 5); IDs at or above it set the
   * estimator flag at the offset-subtracted index when that index is under MAX_VEHICLES.
   */
  protected int processThisPacket(int ID, int count, StatePacket sp) {
    if(ID==StatePacket.ID_PACKET) {
      int vID = sp.getVehicleID();
      if(vID < StgEstimator.ESTIMATOR_ID_OFFSET)
        numRealVehicles = Math.max(numRealVehicles, vID+1);
      else if(vID-StgEstimator.ESTIMATOR_ID_OFFSET < MAX_VEHICLES)
        useEstimator[vID-StgEstimator.ESTIMATOR_ID_OFFSET] = true;
      count++;
    }
    return count;
  }
  
  protected void finishLoadFile(int historyCount, String fileName) throws IOException {
    // A full history (24001 packets) gives its last slot to the end marker, keeping 24000 packets.
    if(historyCount == MAX_STORED_STATEPACKETS) {
      JOptionPane.showMessageDialog(parent, fileName + " was too big, cut off at " + MAX_STORED_STATEPACKETS + " entries");
      historyCount--;
    }
    // This fresh packet after the last loaded one is the end marker that the isNull loops in
    // dumpData stop at.
    spHistory[historyCount] = new StatePacket(false);
    JOptionPane.showMessageDialog(parent, fileName + " is loaded.");
    message(fileName);
  }
  
  public boolean loadTextFile(File dataFile) {
    try {
      BufferedReader br = new BufferedReader(new FileReader(dataFile));
      bStreamManager.setReadersWriters(dos, br);
      int historyCount = 0;
      int ID;
      numRealVehicles = 0;
      // Stops when the reader reports no ready input or the history is full; the slot is reused
      // unless processThisPacket advances the count.
      while(br.ready() && historyCount < MAX_STORED_STATEPACKETS) {
        spHistory[historyCount] = new StatePacket(false);
        ID = bStreamManager.receiveText(spHistory[historyCount]);
        historyCount = processThisPacket(ID,historyCount,spHistory[historyCount]);
      }

      finishLoadFile(historyCount,dataFile.getName());
      return true;
    } catch (FileNotFoundException e) {
      Utils.errorMessage(this, "File not found: " + dataFile.getName());
    } catch (IOException ioe) {
      Utils.errorMessage(this, "I/O error on loading " + dataFile.getName() + ioe.getMessage());
    }
    return false;
  }

  public boolean loadDataFile(File dataFile) {
    try {
      DataInputStream dis = new DataInputStream(new FileInputStream(dataFile));
      bStreamManager.setReadersWriters(dos, dis);
      int historyCount = 0;
      int ID;
      numRealVehicles = 0;
      // available() counts bytes readable without blocking and serves here as the end-of-data
      // test.
      while(dis.available() > 0 && historyCount<MAX_STORED_STATEPACKETS) {
        spHistory[historyCount] = new StatePacket(false);
        // dummyIntArray only receives any BANDITINFO payload, which this loader then ignores.
        ID = bStreamManager.receive(spHistory[historyCount], dummyIntArray);
        historyCount = processThisPacket(ID,historyCount,spHistory[historyCount]);
      }
     
      finishLoadFile(historyCount,dataFile.getName());
      return true;
    } catch (FileNotFoundException e) {
      Utils.errorMessage(this, "File not found: " + dataFile.getName());
    } catch (IOException ioe) {
      Utils.errorMessage(this, "I/O error on loading " + dataFile.getName() + ioe.getMessage());
    }
    return false;
  }

  public void message(String text, boolean isError) {
    super.message(text, isError);

    int colorIndex = 0; //normal
    if(isError) colorIndex = 1;
    // Index 0 gives white on gray for normal text, index 1 gives red on yellow for errors.
    jtc.setForeground(fgColors[colorIndex]);
    jtc.setBackground(bgColors[colorIndex]);
  }

  /**
   * Writes the loaded history in the opposite format: from .bms to text lines via toRawString,
   * from .txt to binary through the logging stream. Both loops walk spHistory up to the isNull end
   * marker, so a load must have finished first.
   */
  public void dumpData(File dumpFile) {
    int count = 0;
    if(convertBase == BMS) {
      System.out.println("Dump to text file:  " + dumpFile);
      try {
        PrintStream ps = new PrintStream(dumpFile);
        while(!spHistory[count].isNull()) {
          ps.println(spHistory[count].toRawString());
          count++;
        }
        ps.close();
      } catch (FileNotFoundException fnfe) {
        System.out.println("Couldn't create " + dumpFile + ": " + fnfe.getMessage());
      }
    }
    else if(convertBase == TXT) {
      System.out.println("Dump to bms file:  " + dumpFile);      
      // Reuses the logging path, so the output stream is replaced by one on dumpFile and that file
      // is overwritten.
      initFileLog(dumpFile);
      while(!spHistory[count].isNull()) {
        log(spHistory[count]);
        count++;
      }
      try {dos.close();} catch (IOException ioe) {message("IOException on BmsFileManager closing log: " + ioe.getMessage(), true);}
    }
  }

  /**
   * Command-line converter: each round asks for a file and writes its other-format copy, ending
   * when a load returns false.
   */
  public static void main(String args[]) {
    StatePacketFileManager bmf = new StatePacketFileManager(null);
    while(true) {
      if (bmf.loadDataFile()) {
        File dumpFile = bmf.makeConversionFile();
        bmf.dumpData(dumpFile);
      }
      else
        break;
    }
  }
  
  /**
   * Swaps the extension and records the direction: run.bms gives run.txt with convertBase BMS, and
   * run.txt gives run.bms with TXT. The new File holds only the name, so it resolves against the
   * working directory, not the source file's folder.
   */
  public File makeConversionFile() {
    File convertFile;
    String tfName = readDataFile.getName();
    
    //Code to allow either direction conversion wrt extension "bms" and "txt"
    if(tfName.endsWith(bmsExtensions[0])) {
      convertBase = BMS;
      tfName = tfName.substring(0, tfName.lastIndexOf(bmsExtensions[0]));
      convertFile = new File(tfName + bmsExtensions[1]);
    }
    else if(tfName.endsWith(bmsExtensions[1])) {
      convertBase = TXT;
      tfName = tfName.substring(0, tfName.lastIndexOf(bmsExtensions[1]));
      convertFile = new File(tfName+bmsExtensions[0]);
    }
    else {
      System.err.println("File is not a recognizable extension.");
      return null;
    }
    return convertFile;
  }
  
  public Font getPlainFont() {return bmfPlain;}

  public Font getBoldFont() {return bmfPlain;}

  public void writeOneLine(String text) {jtc.setText(text);}

  public JTextComponent buildTextComponent() {return new JTextField(12);}

  public Component placeInPanel() {return jtc;}
  
  /**
   * Copies only the first numRealVehicles flags, so estimator flags at indices at or above the
   * real vehicle count are left out.
   */
  public boolean[] getEstimatorTracker() {
    boolean[] tracker = new boolean[numRealVehicles];
    for(int i=0; i<numRealVehicles; i++)
      tracker[i] = useEstimator[i];
    return tracker;
  }
}

/*
 * Serializes StatePackets and short control frames as big-endian ints on a DataOutputStream, and
 * parses them back from a DataInputStream or from whitespace-separated text lines. Every binary
 * frame starts with a header int of StatePacket.start_indicator plus a value, followed by the
 * packet ID and payload. The reader treats values at or above start_indicator as frame starts,
 * which lets it detect misalignment. The caller sets the streams and may replace them between
 * uses, and alreadyStarted carries a header already consumed by one receive call into the next.
 */
package mas.spacecraft;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mas.swing.MessagePanel;

public class StatePacketStreamManager {

  /**
   *  This behaviorless class's sole purpose in life is to push StatePacket objects out onto
   *  an appropriate DataStream and to pull them back in.
   *  Note: there are implications here following the StatePacket def of the order and size of raw info
   */

  private DataOutputStream dos;
  private DataInputStream dis;
  private BufferedReader br;
  /**
   * Scratch buffer shared by send and both receive methods; send replaces it with the packet's own
   * array, so later reads take that array's length, which is 37 until the first send.
   */
  private int[] fullState = new int[37];
  private MessagePanel mw;
  /**
   * True when the previous receive consumed the next frame's header while scanning BANDITINFO
   * data, so the next call must not read a header again.
   */
  private boolean alreadyStarted = false;

  public StatePacketStreamManager(DataOutputStream dos, DataInputStream dis, MessagePanel mw) {
    this.dos = dos;
    this.dis = dis;
    this.mw = mw;
  }

  public StatePacketStreamManager(MessagePanel mw) {
    this.mw = mw;
  }

  public void setReadersWriters(DataOutputStream dos, DataInputStream dis) {
    this.dos = dos;
    this.dis = dis;
  }

  public void setReadersWriters(DataOutputStream dos, BufferedReader br) {
    this.dos = dos;
    this.br = br;
  }

  public void setWriters(DataOutputStream dos) {
    this.dos = dos;
  }
  
  public void closeSocket() {
    // A stream that was never set throws NullPointerException, which is ignored so closing works
    // with only one side attached.
    try {dis.close();} catch (NullPointerException npe) {} catch (IOException ioe) {mw.message("BmsStreamManager had trouble closing inputstream: " + ioe.getMessage());}
    try {dos.close();} catch (NullPointerException npe) {} catch (IOException ioe) {mw.message("BmsStreamManager had trouble closing outputstream: " + ioe.getMessage());}
  }
  
  public boolean send(StatePacket sp) {
    try {
      fullState = sp.getFullState();
      // The header is start_indicator plus the state length, e.g. start_indicator + 37 for 37
      // state ints; receive only checks that it is at least start_indicator.
      dos.writeInt(StatePacket.start_indicator + fullState.length);
      dos.writeInt(sp.getPacketID());
      dos.writeInt(sp.getVehicleID());
      dos.writeInt(sp.getVersionNum());
      dos.writeInt(sp.getTime());
      dos.writeInt(sp.getTimeStep());
      for(int i=0; i<fullState.length; i++)
        dos.writeInt(fullState[i]);
      return true;
    } catch (IOException ioe) {
      mw.message("BmsStreamManager woes on send(); closing");
      // Any write failure closes both attached streams and reports false.
      closeSocket();
      return false;
    } 
  }

  public int receive(StatePacket incoming, int[] dataArray) {
    try {      
      if(dis.available() > 0) {
        int ID = dis.readInt();   

        // An int below start_indicator where a header is expected is dropped and ID_NULL returned;
        // one int is consumed per call, so repeated calls skip forward until a header is found.
        if (ID < StatePacket.start_indicator && !alreadyStarted) { //Everything that can't force the left bit on is a data mis-align
          return StatePacket.ID_NULL;
        }    
        // With a pending header, the int just read is already the packet ID.
        if(!alreadyStarted)
          ID = dis.readInt();
        else
          alreadyStarted = false;
        
        if(ID==StatePacket.ID_PACKET) {
          int vehicleID = dis.readInt();
          dis.readInt(); // version number, not used
          int time = dis.readInt();
          int dT = dis.readInt();
          boolean misaligned =false;
          for(int i=0; i<fullState.length; i++) {
            fullState[i] = dis.readInt();
            // A state value above start_indicator is taken as a header read as data, meaning the
            // frame was not the expected length.
            if(fullState[i]>StatePacket.start_indicator)
              misaligned = true;
           }
          if(misaligned) {
            System.err.println("*************Bits misaligned**************");
            incoming.makeNull();
            return StatePacket.ID_MALFORM;
          }
          incoming.set(vehicleID, time, dT, fullState);
        }
        else if(ID==StatePacket.ID_CLOSE || ID==StatePacket.ID_HELLO)
          ;
        else if (ID==StatePacket.ID_START 
            | ID==StatePacket.ID_STOP
            | ID==StatePacket.ID_ECHO
            | ID==StatePacket.ID_NOECHO
            | ID==StatePacket.ID_STATELESS)
          ;
        else if(ID == StatePacket.ID_BANDITINFO) {
          int count = 0;
          int dat = dis.readInt();
          // Collects payload ints until one at or above start_indicator (the next frame's header)
          // appears or no bytes remain; values past dataArray.length are read but dropped.
          while (dis.available() > 0 && dat < StatePacket.start_indicator) {
            if(count < dataArray.length) {
              dataArray[count] = dat;
              count++;
            }
            dat = dis.readInt();
          }
          // Ending on a header sets the flag so the next receive reads its ID directly; otherwise
          // the last int is kept as data if room remains. Example: with 16 slots and payload 5, 7
          // followed by a header, dataArray gets 5 and 7 and the flag is set.
          alreadyStarted = dat >= StatePacket.start_indicator;
          if(!alreadyStarted && count < dataArray.length) dataArray[count] = dat; 
        }
        else {
          System.err.println("StatePacketStreamManager did not recognize this ID:" + ID);
          return StatePacket.ID_NULL;
        }
        return ID;
      }
    } catch (IOException ioe) {
      mw.message("BmsSocket i/o error on receive: " + ioe.getMessage(), true);
      return StatePacket.ID_ERROR;
    }
    return StatePacket.ID_NULL;
  }
  
  public void send(int intToSend) throws IOException {
    // A control frame of exactly two ints, header then ID, matching what receive reads for IDs
    // without payload.
    dos.writeInt(StatePacket.start_indicator+intToSend);
    dos.writeInt(intToSend);
  }
  
  public void send(int packetID, int[] dataArray) throws IOException {
    dos.writeInt(StatePacket.start_indicator+packetID);
    // The payload follows with no length field; receive recovers it, for BANDITINFO only, by
    // scanning to the next header.
    dos.writeInt(packetID);
    for(int i=0; i<dataArray.length; i++)
      dos.writeInt(dataArray[i]);
  }

  public int readInt() throws IOException {
    return dis.readInt();
  }

  public int receiveText(StatePacket incoming) {
    try {
      if(br.ready()) {
        // Each line carries one record as whitespace-separated decimal fields in the binary order
        // minus the header: ID, vehicle ID, version, time, time step, then the state values.
        String[] elements = br.readLine().split("\\s");
        int index = 0;
        int ID = Integer.parseInt(elements[index++]);

        if(ID==StatePacket.ID_PACKET) {
          int vehicleID = Integer.parseInt(elements[index++]);
          index++; // version number, not used
          int time = Integer.parseInt(elements[index++]);
          int dT = Integer.parseInt(elements[index++]);
          boolean misaligned = false;
          for(int i=0; i<fullState.length; i++) {
            fullState[i] = Integer.parseInt(elements[index++]);
            if(fullState[i]>StatePacket.start_indicator)
              misaligned = true;
           }
          if(misaligned) {
            System.err.println("*************Bits misaligned**************");
            incoming.makeNull();
            return StatePacket.ID_MALFORM;
          }
          incoming.set(vehicleID, time, dT, fullState);
        }
        else if(ID==StatePacket.ID_CLOSE || ID==StatePacket.ID_HELLO)
          ;
        else if (ID==StatePacket.ID_START 
            | ID==StatePacket.ID_STOP
            | ID==StatePacket.ID_ECHO
            | ID==StatePacket.ID_NOECHO
            | ID==StatePacket.ID_STATELESS)
          ;
        else if(ID == StatePacket.ID_BANDITINFO) {
          System.err.println("StatePacketStreamManager can't handle configuration information in a file");
          // The ID is returned without reading any further fields, so such a line adds no history
          // entry.
          return ID;
        }
        else {
          System.err.println("StatePacketStreamManager did not recognize this ID:" + ID);
          return StatePacket.ID_NULL;
        }
        return ID;
      }
      return StatePacket.ID_NULL;
    } catch (NumberFormatException nfe) {
      System.out.println("NumberFormatException on StatePacketStreamManager: " + nfe.getMessage());
    } catch (ArrayIndexOutOfBoundsException aioobe) {
      System.out.println("StatePacketStreamManager: a line with too few fields");
    } catch (IOException ioe) {
      System.out.println("IOException on StatePacketStreamManager: " + ioe.getMessage());
    }
    return StatePacket.ID_ERROR;
  }
}

package quaneTro;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.Box;
import javax.swing.JPanel;

import mas.swing.HidePanel;

/**
 * QuaneTroServer is the QuaneTro with a socket to either connect to a socket 
 * or serve one.
 */
public abstract class QuaneTroServer extends QuaneTro {

  private static final long serialVersionUID = 1L;
  //
  // fields
  //
  protected boolean deviceIsActive = false; // device is on   
  // socket
  protected BasicSocketPanel socketPanel;

  public QuaneTroServer(int launcher,
          int cType,
          boolean startSocket,
          String hostName,
          int socketNum,
          StringBuffer wake) {
    // The super constructor builds the menus and shows the window before socketPanel exists.
    super(launcher);
    // socket
    socketPanel =
            initSocketPanel(hostName,
            socketNum);
    super.init(cType,
            wake);
    // basicLog exists only after init, so the log is attached here.
    socketPanel.setLog(basicLog);
    // Pushes cType to socketPanel; the log already received it in init.
    setConnectType(cType);
    // Only SERVER opens a server socket; any other type, including TERMINAL, connects as a client.
    if (startSocket) {
      if (cType == SERVER) {
        openServerSocket();
      } else {
        connectAsClient();
      }
    }
  }

  protected abstract BasicSocketPanel initSocketPanel(String hostName,
          int socketNum);

  /**
   * Creates a control panel for the GUI
   * @return control panel
   */
  @Override
  protected JPanel initControlPanel() {
    // The struts give a 3-pixel margin on the north, east and west sides; south has none.
    HidePanel controlPanel = new HidePanel(new BorderLayout(3,
            1),
            "Socket/Serial Controls");
    Color cpBackground = Color.darkGray;
    controlPanel.setBackground(cpBackground);
    controlPanel.setNameForeground(Color.white);
    //
    // Put socketPanel in another panel to add structure
    //
    JPanel northControls = new JPanel(new BorderLayout(3,
            3));
    northControls.setBackground(cpBackground);
    northControls.add(socketPanel,
            "South");
    controlPanel.add(northControls,
            "Center");
    //
    // Put struts all around for a raised bordering look.
    //
    controlPanel.add(Box.createVerticalStrut(3),
            "North");
    controlPanel.add(Box.createHorizontalStrut(3),
            "East");
    controlPanel.add(Box.createHorizontalStrut(3),
            "West");
    return controlPanel;
  }

  //
  // methods
  //
  /**
   * getDeviceActive
   *
   * @return deviceIsActive
   */
  public boolean getDeviceActive() {
    return deviceIsActive;
  }

  /**
   * interruptSocket
   *
   */
  public void interruptSocket() {
    socketPanel.interruptSocket();
  }

  /**
   * openServerSocket
   *
   */
  public void openServerSocket() {
    socketPanel.openServerSocket();
  }

  /**
   * connectClient
   *
   */
  public void connectAsClient() {
    socketPanel.connectClient();
  }

  /**
   * Send a command to the device when connected as client.
   *
   * @param command command message to send, without terminating delimiter.
   * @param endOfLine add delimiter to end of the string.
   * @return the command sent, or an error message when not a client
   */
  @Override
  public StringBuffer send(StringBuffer command,
          boolean endOfLine) {
    // Only a client transmits and returns the command buffer itself; servers and plain terminals
    // send nothing and get an error text.
    if (connectType == CLIENT) {
      socketPanel.send(command, endOfLine);
      return command;
    } else {
      return new StringBuffer("Error in send; servers don't use this function.");
    }
  }

  /**
   * Send a command to the device
   *
   * @param command command message to send, without terminating delimiter.
   * @return StringBuffer returned by send(command, true)
   */
  @Override
  public StringBuffer send(StringBuffer command) {
    return send(command,
            true);
  }

  /**
   * Send command to server socket, may add '\n'
   *
   * @param text  String text to print
   * @param endLine boolean if true add newline at the end of text
   */
  public void sendToSocket(StringBuffer text,
          boolean endLine) {
    // Unlike send, this goes to the socket whatever the connect type.
    socketPanel.send(text,
            endLine);
  }

  /**
   * Send command to server socket, add '\n'
   *
   * @param text  String text to print
   */
  public void sendToSocket(StringBuffer text) {
    socketPanel.send(text);
  }

  /**
   * Send byte to server socket
   *
   * @param byteToSend
   */
  public void sendToSocket(int byteToSend) {
    socketPanel.sendByte(byteToSend);
  }

  /**
   * disconnectClient
   *
   */
  public void disconnectAsClient() {
    socketPanel.disconnectClient();
  }

  /**
   * closeServerSocket
   *
   */
  public void socketServerLogoff() {
    // quitTerminal passes true instead when closing as a server.
    socketPanel.closeSocket(false);
  }

  /**
   * setConnectType
   *
   * @param connectType
   */
  public void setConnectType(int connectType) {
    // Needs basicLog and socketPanel, so it is only usable after the constructor has called init.
    this.connectType = connectType;
    basicLog.setConnectType(connectType);
    socketPanel.setConnectType(connectType);
  }

  /**
   * activateControls
   *
   * @param set set all controls to this value
   */
  @Override
  public void activateControls(boolean set) {
    super.activateControls(set);
    // basicUCP is created in init, so this must not run before init.
    basicUCP.activateControls(set);
  }

  /**
   * test function to display a substring of a string in the message window
   *
   */
  protected void testReceived() {
    socketPanel.testReceived();
  }

  /**
   * If connected as client disconnect. Called by quit.
   */
  @Override
  public void quitTerminal() {
    // Plain terminals have no socket to close, so only SERVER and CLIENT are handled.
    if (connectType == SERVER) {
      // close ServerSocket connection
      socketPanel.closeSocket(true);
    } else if (connectType == CLIENT) {
      disconnectAsClient();
    }
    super.quitTerminal();
  }

  /**
   * Overridden empty so that a break does nothing here instead of showing the base class message.
   */
  @Override
  public void sendBreak() {
  }

  /**
   * 
   * @return socket panel
   */
  public BasicSocketPanel getSocketPanel() {
    return socketPanel;
  }
}

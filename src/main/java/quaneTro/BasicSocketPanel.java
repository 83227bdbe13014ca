package quaneTro;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import mas.swing.HidePanel;
import mas.swing.MessageWindow;
import mas.swing.NumberTextField;
import mas.swing.TextFieldColorListener;

/**
 * Panel housing the GUI controls for the socket-serial interface.
 */
public abstract class BasicSocketPanel extends HidePanel implements ActionListener {

	/**
	 * The QuaneTroServer object containing the socket and serial server objects.
	 */
	protected QuaneTroServer bServer;

	/**
	 * Subclasses supply specialActions, and no controls exist until setConnectType is called. Each
	 * BasicSocket copies this window when it is created, so it must be set before opening a server
	 * or client.
	 */
	protected MessageWindow	mWindow;

	protected BasicLog	basicLog;

	/**
	 * Null until a server or client is opened, and again after disconnectClient; send() skips
	 * while it is null.
	 */
	protected BasicSocket	sock;

	protected boolean		socketIsOpen	= false;

	protected JButton		connectButton;								// Button to open
																			// server or
																			// connect to
																			// server
	protected JButton		disconnectButton;

	protected JTextField connectHost;									// Host to connect to
																			// (if a client)
	protected NumberTextField	connectSocket;							// Socket of server
																			// (if a client)

	// Necessary for context when connected via a socket
	protected static String	thisHost,	// context when socket server
			thisIP;

	/**
	 * Used by the constructors that are given no host.
	 */
	public static final String	DEFAULT_HOST	= "203.0.113.87";

	protected String	hostName;								// Host of client
																			// server
	protected int			socketNumber;								
	public static final int DEFAULT_SOCKET = 4444;

	// Set up grid-bag
	protected static GridBagLayout gbl = new GridBagLayout();
	
	/**
	 * Static and shared by all panels, so calling setConnectType on one panel changes the mode
	 * every panel sees.
	 */
	protected static int socketType;
	
	public static final long serialVersionUID = 1L;

	public static Color serverFontColor = Color.yellow;
	public static Color clientFontColor = Color.blue.darker();
	public static Color openServerColor = Color.blue;
	public static Color closedServerColor = openServerColor.darker();
	public static Color connectedServerColor = Color.green.darker();
	public static Color connectedClientColor = BasicParameters.controlBG;
	public static Color disconnectedClientColor = BasicParameters.controlBG.darker();

	/**
	 * Constructor for the socket controller using the default host and socket.
	 *
	 * @param bfe Parent QuaneTroServer
	 */
	public BasicSocketPanel (QuaneTroServer bfe) {
		// gbl is static so it can be passed to super() before instance fields exist; every panel
		// shares this one layout object.
		super(gbl, false);
		init(bfe, DEFAULT_HOST, DEFAULT_SOCKET);
	}

	/**
	 * Constructor for the socket controller using the default host and socket.
	 *
	 * @param bfe Parent QuaneTroServer
	 * @param startVisible <code>true</code> if visible on panel
	 */
	public BasicSocketPanel (QuaneTroServer bfe, boolean startVisible) {
		super(gbl, startVisible);
		init(bfe, DEFAULT_HOST, DEFAULT_SOCKET);
	}

	/**
	 * Constructor for the socket controller.
	 *
	 * @param bfe Parent QuaneTroServer
	 * @param newHost TCP/IP host name of QuaneTroServer's server socket
	 * @param newSocket TCP/IP port of QuaneTroServer's server socket
	 */
	public BasicSocketPanel (QuaneTroServer bfe, String newHost, int newSocket) {
		super(gbl, false);
		hostName = newHost;
		socketNumber = newSocket;
		// Finish start-up and initialize panel
		init(bfe, newHost, newSocket);
	}

	/**
	 * Constructor for the socket controller.
	 *
	 * @param bfe Parent QuaneTroServer
	 * @param newHost TCP/IP host name of QuaneTroServer's server socket
	 * @param newSocket TCP/IP port of QuaneTroServer's server socket
	 * @param startVisible <code>true</code> if visible on panel
	 */
	public BasicSocketPanel (QuaneTroServer bfe, String newHost, int newSocket, boolean startVisible) {
		super(gbl, startVisible);
		init(bfe, newHost, newSocket);
	}

	/**
	 * Leaves bServer and mWindow null, so message() and any call that reaches the server fail
	 * until they are assigned.
	 */
	public BasicSocketPanel() {
		init();
	}

	private void init(QuaneTroServer bfe, String newHost, int newSocket) {
		bServer = bfe;		
		mWindow = bfe.getMessageWindow();
		hostName = newHost;
		socketNumber = newSocket;
		init();		
	}
	
	/**
	 * thisHost and thisIP are static and resolved again by every panel; if the lookup fails they
	 * keep their earlier values. The placeholder label stays until setConnectType builds the
	 * controls.
	 */
	private void init() {
		try {
			thisHost = InetAddress.getLocalHost().getHostName();
			thisIP = InetAddress.getByName(thisHost).getHostAddress();
		} catch (UnknownHostException uhe) {
			System.err.println("Can't find myself!");
		}	
		add(new JLabel("You forgot to call setConnectType!"));
	}
	
	/**
	 * Initialize GUI components and their listeners.
	 * @throws UnknownHostException 
	 */
	private void initGUI() throws UnknownHostException {
		// First, clear out the panel
		removeAll();

		// Now, add all the items we're going to use.
		String name = "Socket Controls on " + thisHost + "/" + thisIP;
		
		// removeAll() above discards the placeholder and any earlier controls, so calling
		// setConnectType again rebuilds the panel.
		Color fontColor = serverFontColor;
		if (socketType == BasicParameters.CLIENT) fontColor = clientFontColor;
		
		// First, set up the base color for the panel and the font color for the descriptions
		setForeground(fontColor);
		nameLabel.setForeground(fontColor);

		// Set constraints for gridwork
		GridBagConstraints gbc = new GridBagConstraints();
		// One constraints object is reused for every component, and each field set on it carries
		// over until it is changed.
		gbc.insets = new Insets(1, 1, 1, 1);

		// Host row of controls
		gbc.fill = GridBagConstraints.BOTH;
	
		gbc.weightx = 0;
		JLabel hnl = new JLabel("Connected To:", SwingConstants.RIGHT);
		hnl.setForeground(fontColor);
		gbl.setConstraints(hnl, gbc);
		add(hnl);
	
		connectHost = new JTextField();
		connectHost.setEditable(false);
		connectHost.setForeground(Color.blue);
		connectHost.setToolTipText("Don't forget to hit 'enter' to record changed values");
		gbc.weightx = 1;
		gbl.setConstraints(connectHost, gbc);
		add(connectHost);

		connectButton = new JButton();
		connectButton.addActionListener(this);
		connectButton.setEnabled(true);
		connectButton.setToolTipText("Don't forget to hit enter in each of the textfield before connecting.");
		gbc.weightx = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbl.setConstraints(connectButton, gbc);
		add(connectButton);
	
		// New row descriptions and edits
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 0;	
		// Reset from REMAINDER so the second row does not end after its first label.
		gbc.gridwidth = 1;
		JLabel sl = new JLabel("Socket:", SwingConstants.RIGHT);
		sl.setForeground(fontColor);
		gbl.setConstraints(sl, gbc);
		add(sl);
		connectSocket = new NumberTextField();
		connectSocket.set(socketNumber);
		connectSocket.addActionListener(this);
		connectSocket.setActionCommand("newSocket");
		connectSocket.setForeground(Color.blue);
		gbl.setConstraints(connectSocket, gbc);
		add(connectSocket);

		disconnectButton = new JButton();
		disconnectButton.setText("Disconnect User");
		disconnectButton.setActionCommand("userDisconnect");
		disconnectButton.addActionListener(this);
		disconnectButton.setEnabled(false);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0;	
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbl.setConstraints(disconnectButton, gbc);
		add(disconnectButton);

		// In server mode the host field stays read-only and shows the remote address through
		// setRemote.
		if (socketType == BasicParameters.CLIENT) {
			// Set labels and colors
			hnl.setText("Connect To:");
			
			connectHost.setText(hostName);
			connectHost.setEditable(true);
			connectHost.addActionListener(this);
			connectHost.setActionCommand("newHost");
			new TextFieldColorListener(connectHost);
	
			disconnectButton.setText("Disconnect");
			disconnectButton.setActionCommand("clientDisconnect");
			
			connectButton.setText("Connect");
			connectButton.setActionCommand("clientConnect");
			toggleButtons(false);
			setBackground(disconnectedClientColor, true);
			
			// Set the windows title
			name = "Client " + name;
		} else {
			toggleButtons(true);
			setBackground(closedServerColor, true);
			
			// Set the window's title
			name = "Server " + name;
		}
		setName(name);
		
		TitledBorder tb = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(fontColor), name);				
		tb.setTitleColor(fontColor);
		setBorder(tb);
	}

	
	// Set the log file for the socket panel.
	protected void setLog(BasicLog bl) {
		basicLog = bl;
	}

	/**
	 * Interrupt BasicSocket thread when we've shutdown server.
	 *
	 * @see BasicSocket.interrupt
	 */
	public void interruptSocket () {
		if (sock != null) {
			sock.interrupt();
		}
	}

	/**
	 * Controls actions on components of this panel.  It starts by running common actions
	 * (actions common to all socket controls), and then runs
	 * specific actions (actions unique to each socket controller)
	 *
	 * @param e
	 */
	@Override
	public void actionPerformed (ActionEvent e) {
		// Both handlers run for every event, so specialActions also sees commands already handled
		// here.
		commonActions(e);
		specialActions(e);
	}
	
	protected abstract void specialActions(ActionEvent e);

	private void commonActions(ActionEvent e) {
		// HidePanel's own handling runs first.
		super.actionPerformed(e);
		String actionC = e.getActionCommand();

		// These commands control the setup and teardown of the sockets
		if (actionC.equals("Open Server")) {
			openServerSocket();
		} else if (actionC.equals("Close Server")) {
			closeSocket(true);
			toggleButtons(true);
		} else if (actionC.equals("clientConnect")) {
			connectClient();
		}
		// These commands control socket connections from different locations
		if (actionC.equals("clientDisconnect")) {
			message("BSP246:  Booya");
			disconnectClient();
		} else if (actionC.equals("userDisconnect")) {
			closeSocket(false);
		} else if (actionC.equals("connected")) {
			// This is a message from the socket, either connected or disconnected
			boolean remoteClient = sock.isConnected();
			// Set up the disconnect button appropriately
			disconnectButton.setEnabled(remoteClient);
			// And set up the background color
			if (remoteClient) {
				// The "connected" command comes from BasicSocket's hidden check box after it has
				// flipped, so isConnected() already reports the new state.
				setBackground(connectedServerColor, true);
			} else {
				setBackground(openServerColor, true);
			}
		} else if (actionC.equals("newHost")) {
			// Set up the new host
			hostName = connectHost.getText();
			// Make the connect button the default
			connectButton.requestFocus();
		} else if (actionC.equals("newSocket")) {
			// Set up the new socket
			try {
				// A non-numeric entry keeps the old port and writes it back into the field.
				socketNumber = (int) connectSocket.getValueFromText();
			} catch (NumberFormatException nfe) {
				// If the user messed up, restore the previous socket and let them try again.
				message("Socket must be a number");
				connectSocket.set(socketNumber);
			}
		}		
	}

	protected boolean getDeviceActive() {
		return bServer.getDeviceActive();
	}
	
	public int getSocketNumber() {
		return socketNumber;
	}
	
	public void log(String text, boolean endLine) {
		basicLog.log(text, endLine); 
	}
	
	public void log(String text) {
		basicLog.log(text); 
	}
	
	protected void message(String text) {
		mWindow.message(text);	
	}
	
	public void message(String text, boolean makeBold) {
		mWindow.message(text, makeBold);
	}
	
	public BasicSocket getNewSocketForServer(int socketNum) {
		return new BasicSocket(socketNum, this);
	}

	/**
	 * Start server
	 */
	protected void openServerSocket() {
		// The constructor already started the thread if the port bound, so sock.start() below does
		// nothing. getIsReady() returns false only when the bind failed, and sock is replaced
		// either way.
		sock = getNewSocketForServer(socketNumber);
		if (sock.getIsReady()) {
			sock.start();
			toggleButtons(false);
			setBackground(openServerColor, true);
		}
	}

	/**
	 * Shutdown server
	 *
	 * @param closeServer If true, shutdown the server; if false, just disconnect current user
	 */
	protected void closeSocket(boolean closeServer) {
		// sock is null if no server was ever opened; the handler below absorbs that.
		try {
			if (closeServer) {
				sock.closeServer();
				toggleButtons(true);
				setBackground(closedServerColor, true);
			} else {
				sock.closeSocket();
				setBackground(openServerColor, true);
			}
			disconnectButton.setEnabled(false);
		} catch (NullPointerException e) {
			// It really doesn't matter that the remote session wasn't opened
		}
	}

	public void connectClient() {
		// Becomes true only if every step of the connection succeeds.
		socketIsOpen = false;
		connectHost.setText(hostName);
		connectSocket.set(socketNumber);
		// Let's try to connect
		message("Connecting to " + hostName + " on " + socketNumber + ".");
		try {
			// basicLog must be set through setLog before this, because the client thread opens its
			// reader immediately.
			sock = getNewSocketForClient();
			sock.initClientSocket(hostName, socketNumber);
			sock.start();
			socketIsOpen = true;
			toggleButtons(true);
			setBackground(connectedClientColor, true);
		} catch (UnknownHostException uhe) {
			// UnknownHostException is a subclass of IOException, so its handler must come first.
			// Only the general I/O failure resets the panel through disconnectClient.
			message("Don't know about host: " + hostName + ".");
		} catch (IOException ioe) {
			message("Couldn't get I/O for the connection to: " + hostName + ".");
			disconnectClient();
		}
		connectHost.setForeground(Color.blue);
		connectSocket.setForeground(Color.blue);
		connectButton.requestFocus();
		try { Thread.sleep(100); } catch (InterruptedException ie) { }
	}
	
	protected BasicSocket getNewSocketForClient() throws UnknownHostException, IOException {
		return new BasicSocket(this);
	}

	public void disableButtons() {
		togglePanel(true);		
		connectSocket.setEnabled(false);
		connectHost.setEnabled(false);
		connectButton.setEnabled(false);
		disconnectButton.setEnabled(false);
	}

	protected void disconnectClient() {
		message("Closing client.");
		toggleButtons(false);
		// If it's a client, we only close the
		// socket in the socket controller
		try {
			// A null sock means nothing was connected; the log is closed either way.
			sock.closeSocket();
		} catch (NullPointerException npe) { }
		try { basicLog.close(); } catch (IOException ioe) { } catch (NullPointerException npe) { }
		// With sock null, send() does nothing until the next connection.
		sock = null;

		// Set the background color to indicate client disconnect
		setBackground(disconnectedClientColor, true);
		if (basicLog != null) basicLog.closeLogfile();
	}

	public String getHost() {
		return thisHost;
	}
	
	public String getIP() {
		return thisIP;
	}

	public void send(StringBuffer text, boolean endLine) {
		if (sock != null) sock.send(text, endLine);	
	}
	
	public void send(StringBuffer text) {
		send(text, true);
	}
			
	public void sendBreak() {
		bServer.sendBreak();
	}

	/**
	 * Send a byte over the socket.
	 *
	 * @param byteToSend  The byte to send
	 */
	public void sendByte(int byteToSend) {
		try {
			sock.sendByte(byteToSend);
		} catch (IOException ioe) {
			message("IOException on BasicSocketPanel sendByte: " + ioe.getMessage());
		}
	}
	
	public StringBuffer sendToSerial(StringBuffer text, boolean endOfLine) {
		return bServer.send(text, endOfLine);
	}
	
	public StringBuffer sendToSerial(StringBuffer text) {
		return sendToSerial(text, true);
	}
	
	/**
	 * Must be called after construction. Until then the panel shows only the placeholder, and
	 * connectHost, connectButton and the other controls are null.
	 */
	public void setConnectType(int connectType) {
		socketType = connectType;
		try {
			initGUI();
		} catch (UnknownHostException e) {
			// Can't get this since we already set up ourselves
		}		
	}
	
	/**
	 * Sets the name of the remote host (if any) that is connected to the socket.
	 *
	 * @param remoteHost
	 */
	public void setRemote(String remoteHost) {
		// Needs setConnectType to have run first, because BasicSocket calls this whenever a server
		// connection closes.
		connectHost.setText(remoteHost);
	}

	public void testReceived() {
		// Clients ignore test responses; only a server tracks them.
		if (socketType == BasicParameters.SERVER) sock.testReceived();
	}

	/**
	 * "Toggle" buttons on this panel.  Basically turns them "on" and "off" based
	 * on the state of client/serial/script activity.
	 *
	 * @param set Turn "on" when set is true; "off" when set is false
	 */
	private void toggleButtons(boolean set) {
		// For a client, set=true means connected: Disconnect is enabled, Connect and the host and
		// port fields are locked, and the server's controls are switched on.
		if (socketType == BasicParameters.CLIENT) {
			disconnectButton.setEnabled(set);
			connectButton.setEnabled(!set);
			// Set edit boolean to opposite of set to match buttons
			connectHost.setEditable(!set);
			connectSocket.setEditable(!set);
			// And now we control the interface...
			if (bServer != null)
				bServer.activateControls(set);
		} else if (socketType == BasicParameters.SERVER) {
			// For a server, set=true means closed and ready to open, so the port can be edited
			// only then. The host field is never editable here.
			connectHost.setEditable(false);
			connectSocket.setEditable(set);
			toggleServerConnect(set);
		}
	}
	
	public BasicSocket getSocket() {
		return sock;
	}

	/**
	 * "Toggle" the connection button on the panel.  Wires it up to open the server
	 * or close it.
	 *
	 * @param set Turn "on" when set is true; "off" when set is false
	 */
	private void toggleServerConnect(boolean set) {
		// The button text doubles as the action command matched in commonActions, so both must
		// keep these exact strings.
		String command = "";
		if (set) {
			command = "Open Server";
			connectButton.setBorder(BorderFactory.createRaisedBevelBorder());
		} else {
			command = "Close Server";
			connectButton.setBorder(BorderFactory.createLoweredBevelBorder());
		}
		connectButton.setText(command);
		connectButton.setActionCommand(command);
		// While the server is open, the disconnect button stays off until a "connected" event
		// enables it.
		if (!set) disconnectButton.setEnabled(set);
	}

}

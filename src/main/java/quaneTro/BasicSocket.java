package quaneTro;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

import javax.swing.JCheckBox;

import mas.swing.MessageWindow;

/**
 * Bridges one TCP connection to the serial device through a BasicSocketPanel. As a server it
 * accepts one client at a time, passes each received line to serial and echoes the reply back. As
 * a client it only hands its socket to the panel's log reader.
 */
public class BasicSocket extends BasicParameters implements Runnable {

	/*
	 * Streams controlling communications, I/O with server
	 */
	private BufferedReader	fromSocket	= null;
	private PrintWriter		toSocket	= null;

	protected Socket		socket		= null;
	/**
	 * The server loop runs only while this field still refers to its own thread. stop() sets it to
	 * null, so the loop ends after the current pass; it is volatile so the running thread sees
	 * that change.
	 */
	protected volatile Thread		device_t;								// Communication
																	// thread
	protected BasicSocketPanel	socketController;					// Container object
	protected MessageWindow	mWindow;

	/**
	 * Never displayed. doClick() flips its selected state and fires a "connected" action to the
	 * panel, which reads isConnected() to update itself, so each open or close must click it
	 * exactly once.
	 */
	protected JCheckBox	fakeCheck	= null;						// Used to hold the
																	// "connected"
																	// state of
																	// the socket
																	// connection

	protected ServerSocket	serverSocket				= null;

	// Buffer used to collect input from the user on the socket
	protected StringBuffer	socketBuffer				= new StringBuffer(0);

	/**
	 * Static, so every BasicSocket in the process shares these values rather than each connection
	 * having its own.
	 */
	public static long		lastTest					= 0,
			lastResponse				= 0;

	// Milliseconds the remote user waits while the serial interface is inactive
	public static int		deviceSleep					= 15000;

	/**
	 * Milliseconds between tests checking to make sure the socket is still
	 * alive.
	 * 
	 * @see testReceived
	 */
	public static int		SOCKET_TEST_INTERVAL		= 30000;	
	/**
	 * Milliseconds to wait for response from socket to client's test of socket
	 * status
	 * 
	 * @see testReceived
	 */
	public static int		SOCKET_TEST_WAIT			= 16000;

	private boolean			responseOK;

	public static int		SOCKET_SLEEP				= 1000;
	
	protected int socketType;							// 1 for server, 2 for client
	
	private StringBuffer sbTemp = new StringBuffer();

	/**
	 * Creates a server socket and starts its thread.
	 * 
	 * @param socketNum
	 *          Port number to listen on
	 * @param sc
	 *          Server controls
	 */
	public BasicSocket (int socketNum, BasicSocketPanel sc) {
		// The controller must be set before the server socket, because the thread started inside
		// initServerSocket uses socketController right away.
		socketType = SERVER;
		initSocketController(sc);
		initServerSocket(socketNum);
	}
	
	/**
	 * No connection exists yet. initClientSocket must succeed before start(), or run() hands a
	 * null socket to the log reader.
	 */
	public BasicSocket(BasicSocketPanel sc) {
		socketType = CLIENT;
		initSocketController(sc);		
	}
	
	public void initClientSocket(String hostName, int socketNum) throws UnknownHostException, IOException {
		socketType = CLIENT;
		socket = new Socket(hostName, socketNum);
		setReadersWriters(socket);
	}
	
	/**
	 * If the bind fails the thread is never started, so getIsReady() stays false and the panel
	 * treats the server as not opened.
	 */
	protected void initServerSocket(int socketNum) {
		socketType = SERVER;
		try {
			serverSocket = new ServerSocket(socketNum);
			start();
		} catch (IOException ioe) {
			System.err.println("Error on BasicSocket startup: " + ioe.getMessage());
		}
	}
	
	protected void initSocketController(BasicSocketPanel sc) {
		socketController = sc;
		mWindow = sc.mWindow;
		
		fakeCheck = new JCheckBox("I should be hidden!", false);
		fakeCheck.addActionListener(sc);
		fakeCheck.setActionCommand("connected");
	}
	
	/**
	 * Closes all the streams and other items of this server object.
	 */
	public void closeServer() {
		// stop() comes first so the server loop does not wait for a new client once closeSocket()
		// clears socket. Closing the ServerSocket makes a pending accept() throw SocketException,
		// which waitForConnect ignores.
		message("Shutting down server.", false);
		stop();
		closeSocket();
		try {
			if (serverSocket != null)
				serverSocket.close();
		} catch (IOException e) {
			// we're leaving anyway...
		}
	}

	/**
	 * Closes the current socket connection and its streams.
	 */
	public void closeSocket() {
		// Wakes the thread from Thread.sleep so it reaches the closed streams sooner.
		interrupt();

		try {
			// The closing text and DISCONNECT_BYTE must go out before the writer and socket close.
			// A null writer or socket falls into the NullPointerException handler.
			if (socketType == SERVER) sendFromSystem(SOCKET_CLOSE_MESSAGE);
			sendByte(DISCONNECT_BYTE);
			toSocket.close();
		} catch (NullPointerException npe) {
			// Don't care if the client writer is closed.
		} catch (IOException ioe) {
		}
		try {
			fromSocket.close();
		} catch (NullPointerException npe) {
			// Don't care if fromSocket wasn't open.
		} catch (IOException ioe) {
			message("IOException on socket reader close: " + ioe.getMessage());
		}
		try {
			socket.close();
		} catch (NullPointerException npe) {
			// Don't care if the socket was closed already
		} catch (IOException ioe) {
			message("IOException on socket close: " + ioe.getMessage());
		}
		try {
			// Clicked only while connected, so the click always switches the state to disconnected
			// and never back on.
			if (isConnected()) fakeCheck.doClick();
		} catch (NullPointerException npe) {
			// We don't care
		}

		if (socketType == SERVER) socketController.setRemote("");

		// A null socket sends the server loop back to waitForConnect on its next pass.
		socket = null;

	}

	/**
	 * Dump everything in the socket buffer to the serial port.
	 */
	private void dumpBuffer() {
		// Whatever the serial side returns is echoed to the remote user with a line end. The
		// buffer is emptied afterwards, even when it held nothing.
		send(sendToSerial(socketBuffer, true), true);
		socketBuffer.setLength(0);
	}

	/**
	 * Returns true if the session thread variable is NOT NULL.
	 * 
	 * @return <code>true</code> if the session thread variable is NOT NULL.
	 */
	public boolean getIsReady() {
		if (device_t != null) return true;
		return false;
	}

	/**
	 * Interrupt the device thread if it's running.
	 */
	public void interrupt () {
		if (device_t != null) device_t.interrupt();
	}

	/*
	 * Methods for controlling messages to the central message station.
	 */
	/**
	 * Passes the input string to the message window for display.
	 * 
	 * @param text
	 *          String of text to be displayed in the textArea of MessageWindow
	 */
	protected void message (String text) {
		message(text, false);
	}

	/**
	 * Passes the input string to the message window for display.
	 * 
	 * @param text
	 *          String of text to be displayed in the textArea of MessageWindow
	 * @param makeBold
	 *          If <code>true</code>, sets the typeface to bold for updates.
	 */
	protected void message (String text, boolean makeBold) {
		mWindow.message(text, makeBold);
	}
	
	protected void message (String text, boolean makeBold, boolean timeStamp) {
		mWindow.message(text, makeBold, timeStamp);
	}

	/*
	 * Device-specific methods
	 */

	/**
	 * Get list of strings from the socket.
	 */
	private boolean readSocket() {
		// Reads only characters that are already available, so it never blocks on the socket.
		// Returns false on DISCONNECT_BYTE, on an IOException, or when the reader was never
		// opened.
		try {
			while (fromSocket.ready()) {
				int next = fromSocket.read();
				if (next == DISCONNECT_BYTE) {
					dumpBuffer();
					return false;
				} else if (next == SOCKET_RESPONSE_BYTE) {
					testReceived();
				} else if (next == CTRLC) {
					// CTRL-C first flushes the text typed so far, then sends a break.
					dumpBuffer();
					socketController.sendBreak();
				} else if (next == 10) { // LF
					// Always expect line breaks ("10" is a line feed)
					// Delete the last carriage return added to text
					// sent by user
					int last = socketBuffer.length() - 1;
					// Strips the CR of a CR/LF pair, so "AT\r\n" reaches serial as "AT". A bare
					// "\n" still flushes the line.
					if (last >= 0 && socketBuffer.charAt(last) == '\r') {
						socketBuffer.deleteCharAt(last);
					}
					dumpBuffer();
				} else {
					socketBuffer.append((char) next);
				}
			}
		} catch (IOException ioe) {
			return false;
		} catch (NullPointerException npe) { return false; }
		// Wait a short time for new data
		try {
			// Pause after each drain; interrupt() cuts it short.
			Thread.sleep(SOCKET_SLEEP);
		} catch (InterruptedException ie) {
		}
		return true;
	}

	/**
	 * The thread method of the BasicSocket object.  Basically, it waits for a connection.
	 * 
	 */
	public void run() {
		// In client mode run() returns right after opening the log reader, so the client thread
		// ends at once.
		Thread myThread = Thread.currentThread();
		if (socketType == CLIENT) {
			// The client's log reads and shows what the server sends
			try {
				socketController.basicLog.openSocketReader(socket);
			} catch (IOException ioe) {
				message("IOException on client socket reader: " + ioe.getMessage());
			}
		} else {
			boolean keepGoing = false;
			while (device_t == myThread) {
				if (socket == null) {
					waitForConnect();
					// Setting lastTest to 0 makes the first testSocket() call send a test
					// immediately, since now - 0 exceeds the interval.
					lastTest = 0;
					lastResponse = System.currentTimeMillis();
					keepGoing = true;
				} else if (keepGoing) {
					if (socketController.getDeviceActive()) {
						keepGoing = readSocket() && testSocket();
					} else {
						// Prompt the remote user
						sendFromSystem(SERIAL_INACTIVE_1);
						sendFromSystem(SERIAL_INACTIVE_2);
						// Tell them when the serial interface will take over
						sbTemp.setLength(0);
						// Integer division turns 15000 ms into "15"; any value under 1000 shows as
						// 0.
						sbTemp.append(SERIAL_INACTIVE_3A).append(deviceSleep / 1000).append(SERIAL_INACTIVE_3B);
						// Make sure we have the length of the sleep thread as part of that message

						sendFromSystem(sbTemp);
						try {
							// An interrupt only ends this wait early; the loop then carries on.
							Thread.sleep(deviceSleep);
						} catch (InterruptedException ie) {
						}
						if (!readSocket()) {
							keepGoing = false;
						} else {
							keepGoing = testSocket();
						}
						if (keepGoing && socketController.getDeviceActive())
							sendFromSystem(SERIAL_ACTIVE_MESSAGE);
					}
				} else {
					// Reached after a failed read or test. closeSocket() clears socket, so the
					// next pass waits for a new client.
					sendFromSystem(SERIAL_DEACTIVATED_MESSAGE);
					closeSocket();
				}
			}
		}
	}

	/**
	 * Sends a string to the client/server socket and appends a CR/LF. Does nothing if no
	 * socket is open.
	 * 
	 * @param text
	 *          String of text to be sent through the socket.
	 */
	public void send(StringBuffer text) {
		send(text, true);
	}

	/**
	 * Sends a string to the client/server socket and optionally appends a CR/LF. Does
	 * nothing if no socket is open.
	 * 
	 * @param text
	 *          String of text to be sent through the socket.
	 * @param endLine
	 *          If <code>true</code>, appends a CR/LF to the socket output.
	 */
	public void send(StringBuffer text, boolean endLine) {
		// println ends the line with the platform line separator. Nothing is sent, and no error is
		// raised, while the writer is unset.
		if (toSocket != null) {
			if (endLine)
				toSocket.println(text);
			else
				toSocket.print(text);
			toSocket.flush();
		}
	}
	
	/**
	 * Send a byte over the socket.
	 *
	 * @param byteToSend  The byte to send
	 * @throws IOException on any problem with the socket
	 */
	public void sendByte(int byteToSend) throws IOException {
		try {
			// Writes straight to the raw stream, bypassing toSocket. Because send() flushes every
			// time, this byte stays in order after earlier text. Only the low 8 bits of byteToSend
			// go out.
			OutputStream os = socket.getOutputStream();
			byte[] b = new byte[1];
			b[0] = (byte) byteToSend;
			os.write(b);
		} catch (IOException ioe) {
			throw new IOException("IOException on BasicSocket sendByte: " + ioe.getMessage());
		} catch (NullPointerException npe) {
			throw new IOException("Socket closed; couldn't sendByte.");
		}
	}

/*
 * These are "'special" methods to send data to the socket with special tags
 * to make it identifiable as text relating to this program itself.
 */

	/**
	 * Sends a string to the client/server terminal with "$$$" 
	 * at the beginning and end.  This is to distinguish text coming
	 * from the program itself.
	 * 
	 * @param text String of text to be sent to the socket.
	 */
	public void sendFromSystem(StringBuffer text) {
		send(new StringBuffer(SERVER_MESSAGE_LEAD).append(text).append(SERVER_MESSAGE_TAIL), true);
	}
	

	/**
	 * Passes text on to the serial port through the socket controller.
	 */
	protected StringBuffer sendToSerial(StringBuffer text) {
		return sendToSerial(text, true);
	}

	/**
	 * Passes text on to the serial port through the socket controller.
	 * 
	 * @param text
	 * @param endOfLine
	 */
	private StringBuffer sendToSerial (StringBuffer text, boolean endOfLine) {
		return socketController.sendToSerial(text, endOfLine);
	}

	/**
	 * Start executing the server connection thread.
	 */
	public void start () {
		// Repeated calls are harmless: no second thread is created while one is set.
		if (device_t == null) {
			device_t = new Thread(this, "BasicSocket");
			device_t.start();
		}
	}

	/**
	 * Stop executing the server connection thread.
	 */
	public void stop () {
		// Does not interrupt; the thread leaves run() the next time it checks device_t. The click
		// reaches the panel only while its disconnect button is enabled.
		device_t = null;
		socketController.disconnectButton.doClick();
	}

	/**
	 * Lets socket server know that the user has sent a response.
	 */
	public void testReceived () {
		lastResponse = System.currentTimeMillis();
		responseOK = true;
	}

	/**
	 * Sends test to socket client to see if user is still connected.  Test
	 * is simply an additional character sent to the socket (ascii 2).
	 * 
	 * @return true if user has responded within timeout period since last test.
	 */
	private boolean testSocket () {
		// A test byte goes out every SOCKET_TEST_INTERVAL, and the client must answer within
		// SOCKET_TEST_WAIT of it. With 30000 and 16000, a test sent at t=0 with no reply closes
		// the socket just after t=16000. WAIT must stay below INTERVAL, or a new test resets
		// responseOK before the timeout can fire.
		long now = System.currentTimeMillis();
		if (now - lastTest > SOCKET_TEST_INTERVAL) {
			try {
				sendByte(SOCKET_TEST_BYTE);
				lastTest = now;
				lastResponse = now;
				responseOK = false;
			} catch (IOException ioe) {
				message("IOException on BasicSocket test: " + ioe.getMessage() + ", closing socket.");
				return false;
			}
		} else if (!responseOK) {
			if (now - lastResponse > SOCKET_TEST_WAIT) {
				message("Socket client has timed out.  Closing.", true);
				closeSocket();
				return false;
			}
		}
		return true;
	}

	/**
	 * Waits for a connection on the server socket and sets up its streams.
	 */
	protected void waitForConnect() {
		message("Server ready for listening on " + socketController.getHost() + ":" +
				socketController.getIP() + " (" + socketController.socketNumber + ").", true);
		// Clears the previous connection's streams, so send() does nothing until this connection
		// is set up.
		socket = null;
		fromSocket = null;
		toSocket = null;
		try {
			// Listen for connection request
			socket = serverSocket.accept();
		} catch (SocketException e) {
			// This could be thrown on forced shutdown before closing
			// Don't need to do anything about that.
		} catch (IOException ioe) {
			message("BasicSocket IOException: " + ioe.getMessage());
		}
		if (socket != null) {
			// We have a request, so start the socket.
			try {
				// Mark the connection as open.
				if (fakeCheck != null && !isConnected()) fakeCheck.doClick();
				// Liveness is checked by the test byte in testSocket instead of TCP keep-alive.
				socket.setKeepAlive(false);
				// Let user know there's a new connection
				message("New connection from: " + socket.getInetAddress(), false, true);
				// Set the reader and writer and tell the remote user what the
				// status is
				setReadersWriters(socket);
				// Tell the controller so we know what's going on.
				socketController.setRemote("" + socket.getInetAddress());
			} catch (SocketException se) {
				message("BasicSocket SocketException: " + se.getMessage());
			} catch (IOException ioe) {
				message("BasicSocket IOException: " + ioe.getMessage());
			}
		}
	}
	
	protected void setReadersWriters(Socket s) throws IOException {
		toSocket = new PrintWriter(s.getOutputStream(), true);
		fromSocket = new BufferedReader(new InputStreamReader(s.getInputStream()));
		// Whichever side opens these streams greets the other end at once.
		toSocket.println("Welcome.");		
	}

	/**
	 * Returns <code>true</code> if user is connected to the socket.
	 * <p>
	 * The user is connected to the server if there is a JCheckBox called "fakeCheck"
	 * and its "isSelected" method returns <code>true</code>.
	 * 
	 * @return <code>true</code> if user is connected to the socket.
	 */
	public boolean isConnected () {
		// Both constructors set fakeCheck, so it is never null here.
		return fakeCheck.isSelected();		
	}

}// BasicSocket

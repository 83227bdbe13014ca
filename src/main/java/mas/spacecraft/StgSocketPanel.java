/*
 * Connects a user panel to a single StgSocket. It creates that socket as a server or a client,
 * holds the interpreter the socket reads when it is built, and forwards outgoing packets,
 * returning false while no socket exists.
 */
package mas.spacecraft;

import quaneTro.BasicSocket;
import quaneTro.BasicSocketPanel;
import quaneTro.QuaneTroServer;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.UnknownHostException;

/** Sets up the panel for interacting with an StgSocket.
  */
public abstract class StgSocketPanel extends BasicSocketPanel {

private static final long serialVersionUID = 1L;

protected StgSocket sock;

protected StgInterpreter stgInterpret;

public static final int DEFAULT_SOCKET = 9000;

/**
 * Shared zero-length payload, so an ID-only send allocates nothing per call.
 */
private static final int[] emptyInt = new int[0];

public StgSocketPanel (QuaneTroServer terminalServer, String newHost, int newSocket) {
 super (terminalServer, newHost, newSocket, true);
}

public boolean send (StatePacket packet) {
    if (sock != null) {
		return sock.send(packet);
	}
	return false;
}

public boolean send (int packetID) {
	return send(packetID, emptyInt);
}

public boolean send (int packetID, int[] dataArray) {
    if (sock != null) {
		try {
            return sock.send(packetID, dataArray);
		} catch (IOException ioe) {
			// An I/O failure is reported through message and turned into a false return instead of
			// being thrown.
			message("IOException on BmsSocketPanel send: " + ioe.getMessage(), true);
            return false;
		}
	}
	return false;
}

/**
 * The socket copies getInterpreter once in its constructor, so setInterpreter must run before this
 * or the socket keeps a null interpreter.
 */
public BasicSocket getNewSocketForServer (int socketNum) {
    sock = new StgSocket (socketNum, this);
    return sock;
}

protected BasicSocket getNewSocketForClient() throws UnknownHostException, IOException {
    sock = new StgSocket (this);
    return sock;
}

public StgInterpreter getInterpreter () {
    return stgInterpret;
}

public void setInterpreter (StgInterpreter interpreter) {
    stgInterpret = interpreter;
}


protected void specialActions (ActionEvent e) {

}
protected abstract void serverResponseToConnect();
protected abstract boolean isDebugging();

}

package mas.spacecraft;

import quaneTro.BasicSocket;
import quaneTro.BasicSocketPanel;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/** The Socket actively listening to the CPU on the port.
  */
public class StgSocket extends BasicSocket {

/**
 * Sent to no one in the shown code; kept as a public constant.
 */
public static final String greeting = "";

/** Frequency of pinging to check connectivity.
  */
public static long PING_CYCLES = 10 * 1000; // ping every 10 seconds

/** Sleep time between passes of the socket loops, in milliseconds.
  */
private static final long BMSSOCKETSLEEP = 1;

protected StatePacketStreamManager spStreamManager;

protected StgSocketPanel socketController;

protected StgInterpreter interpreter;

private long pingTime = 0;

/**
 * A single StatePacket is overwritten by every receive(). The interpreter must finish with it
 * before the next read.
 */
protected StatePacket incoming = new StatePacket(false);

/**
 * Filled by receive() for info-block packets. The same array is reused on every read and handed
 * straight to the interpreter.
 */
protected int[] stgInfo = new int[16];


/** Constructor, socket is a server
  */
public StgSocket (int socketNum, StgSocketPanel panel) {
    // init runs first, so the panel, interpreter and stream manager are set before the server
    // socket is opened.
    super(panel);
    init(panel);
    initServerSocket(socketNum);
}

/** Constructor, socket is a client.
  */
public StgSocket (StgSocketPanel panel) {
    super(panel);
    init(panel);
}


/**
 * Both the subclass field and the inherited one must point at the panel. This class calls
 * StgSocketPanel-only methods through its own field. The interpreter is copied here, so the panel
 * must have it set before the socket is built.
 */
private void init (StgSocketPanel panel) {
    socketController = panel;
    super.socketController = panel;
    interpreter = panel.getInterpreter();
    spStreamManager = new StatePacketStreamManager(mWindow);

}

protected BasicSocketPanel setSocketController (StgSocketPanel d) {
    return d;
}

/**
  * This method shuts down the socket.
  */
public void closeSocket () {

    // The stream manager is closed before the base class closes the socket itself.
    spStreamManager.closeSocket();

    super.closeSocket();

}

/**
 * Returns the packet id read, or -2 when receive() threw a NullPointerException. That exception is
 * swallowed, and the loop simply reads again.
 */
private int readSocketForServer () {
    int response = -2;
    try {
        response = receive();

        // Non-short-circuit & evaluates both sides even when debugging is off.
        if (socketController.isDebugging() & response != StatePacket.ID_NULL) {
            log("BmsSocket received packet type " + response);
        }

        // 1 is a state packet, 9 an info block, 0 and 3-7 plain commands,
        // -2 a closed socket
        if (response == StatePacket.ID_PACKET) {
            if (socketController.isDebugging()) {
                log(incoming);
            }
            interpreter.decipher(incoming);
        } else if (response == StatePacket.ID_BANDITINFO) {
            interpreter.decipher(response, stgInfo);
        } else if (response == StatePacket.ID_CLOSE |
                                response == StatePacket.ID_START |
                                 response == StatePacket.ID_STOP |
                                 response == StatePacket.ID_ECHO |
                                        response == StatePacket.ID_NOECHO |
                                        response == StatePacket.ID_STATELESS) {
            interpreter.decipher(response);
        } else if (response == StatePacket.ID_ERROR) { // The CPU shut down first
            closeSocket();
        }

        // At the end of the day, we don't care much for ghosts
    }  catch (NullPointerException npe) {
        // Ghosts!
    }

    return response;
}

protected void runServerThread () {
    int packetID;

    // The loop runs only while device_t is this thread. Clearing or replacing device_t ends it
    // after the current pass.
    while (device_t == Thread.currentThread()) {

        // If the device_t socket is null, then we probably haven't opened
        // one yet...so open one up!
        if (socket == null) {
            waitForConnect();
            socketController.serverResponseToConnect();
        } else {

            // Do socket chomping:
            packetID = readSocketForServer();
            if (packetID == StatePacket.ID_CLOSE) {
                if (socketController.isDebugging()) {
                    message("Got the close packet", true);
                }
                closeSocket();
            } else {
                // Send a ping if we are way past the last one:
                if ((System.currentTimeMillis() - pingTime) > PING_CYCLES) {
                    // The timestamp is taken before sending, so a failed ping is not retried on
                    // every 1 ms pass.
                    pingTime = System.currentTimeMillis();
                    try {
                        message("Ping? "+socket.isConnected(), false, true);
                        sendPing();
                    } catch (IOException ioe) {
                        message("StgSocket woes on sendPing():  "+ioe.getMessage()+"; closing ... ");
                        closeSocket();
                    } catch (NullPointerException npe) {
                        message("Somebody closed the socket on you!", true, true);
                    }

                }

            }

        } // end of else
        try {
            // A 1 ms pause keeps the loop from spinning flat out between reads.
            Thread.sleep(BMSSOCKETSLEEP);
        } catch (InterruptedException i) {
            // Clear the interrupted state...what can I do about it?  It just
            // is. At least the loop condition is telling me we are being told to die
        }

    } // end of while
}



/**
 * Unlike the server loop, an error packet or a NullPointerException here calls stop() rather than
 * only closing the socket.
 */
protected void runClientThread () {
    int packetID;

    while (device_t == Thread.currentThread()) {

        try {
            packetID = receive();
            if (packetID == StatePacket.ID_PACKET) {
                interpreter.decipher(incoming);
            } else if (packetID == StatePacket.ID_BANDITINFO) {
                interpreter.decipher(packetID, stgInfo);
            } else if (packetID == StatePacket.ID_ERROR) {
                stop();
            }
        } catch (NullPointerException npe) {
            npe.printStackTrace();
            stop();
        }

        try {
            Thread.sleep(BMSSOCKETSLEEP);
        } catch (InterruptedException i) {
            // Clear the interrupted state...what can I do about it?  It just
            // is. At least the loop condition is telling me we are being told to die
        }

    } // end of while
}

/**
  * run() is called by the Thread.start(). Handles processing StatePackets,
  * sending Pings, Receiving, etc.
  */
public void run() {
    if (socketController.isDebugging()) {
        message("Begin BmsSocket run method for type " + socketType);
    }

    // Socket type 2 is a client
    if (socketType == 2) {
        runClientThread();
    } else {
        runServerThread();
    }


    if (socketController.isDebugging()) {
        message("End of the run ... will we be back?");
    }

}

/** Sends a ping to the remote CPU
  */
public boolean sendPing() throws IOException {
    // A ping is the bare int 2 with no payload.
    return send(2);
}


/**
  * Sends a StatePacket to the remote socket.
  */
public boolean send (StatePacket packet) {
    // Returns false without touching the stream when no socket is open.
    if (socket != null) {
        if (socketController.isDebugging()) {
            log("Sending this packet:");
            log(packet);
        }
        return spStreamManager.send(packet);
    }
    return false;
}

/** Recieves a packet from the remote CPU.
  */
private int receive() {
    return spStreamManager.receive(incoming, stgInfo);
}

/** Sends an int to the remote CPU.
  */
public boolean send(int intToSend) throws IOException {

    // Returns true whenever a socket exists. It does not reflect whether the stream manager wrote
    // anything.
    if (socket != null) {
        spStreamManager.send(intToSend);
        return true;
    }
    return false;

}

public boolean send(int packetID, int[] dataArray) throws IOException {
    if (socket != null) {
        spStreamManager.send(packetID, dataArray);
        return true;
    }
    return false;
}

protected void log(StatePacket packet) {
    socketController.log(packet.toString());
}

protected void log (String text) {
    socketController.log(text);
}


/**
 * Both directions are wrapped as Data streams on the same socket, so ints and packets are read and
 * written in binary form.
 */
protected void setReadersWriters(Socket sock) throws IOException {
    spStreamManager.setReadersWriters (new DataOutputStream(sock.getOutputStream()),
                                        new DataInputStream(sock.getInputStream()));
}

} // end of class StgSocket

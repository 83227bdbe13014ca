package quaneTro;

public abstract class BasicInterpreter extends BasicParameters {
	
	private String thisLine = "";
	protected QuaneTroServer bServe;
	
	private int connectType;
	
	public BasicInterpreter(QuaneTroServer bsrv) {
		bServe = bsrv;
		connectType = bServe.getConnectType();
	}
	
	/**
	 * The line is kept with its terminator, and decipher strips it. For "\r\n", the '\r' ends the
	 * line, then the lone "\n" is passed on and stripped to "".
	 */
	public void addChar(Character nextChar) {
		thisLine += nextChar; // add it in
		if (nextChar.equals(ENDLINE1) || nextChar.equals(ENDLINE2)) {
			decipher(thisLine);
			thisLine = "";
		}
	}
	
	/** Add a string. Every complete line in the buffer is processed; if 
	 * endOfLine is true, the remainder is processed as well.
	 */
	public void addText(String text, boolean endOfLine) {
		thisLine += text; // add it in
		// Only '\n' splits the text here. A '\r' stays in the piece and is trimmed by decipher.
		// Text after the last '\n' waits for the next call unless endOfLine is true.
		int place = thisLine.indexOf(ENDLINE1);
		while (place != -1) {
			decipher(thisLine.substring(0, place));
			thisLine = thisLine.substring(place + 1);
			place = thisLine.indexOf(ENDLINE1);
		}
		if (endOfLine) {
			decipher(thisLine);
			thisLine = "";
		}
	}
	
	
	/** Does stripping/translation of the string. All endline characters are
	 * stripped since the messages will have their own endline.
	 */
	protected String decipher(String converse) {
		// Every leading and trailing '\n' and '\r' is removed, and then one leading "$$$ " is
		// removed.
		while (converse.startsWith(ENDLINE1.toString()) || 
				converse.startsWith(ENDLINE2.toString())) 
			converse = converse.substring(1);
		while (converse.endsWith(ENDLINE1.toString()) || 
				converse.endsWith(ENDLINE2.toString())) 
			converse = converse.substring(0, converse.length() - 1);
		if (converse.startsWith(SERVER_MESSAGE_LEAD))
			converse = converse.substring(SERVER_MESSAGE_LEAD.length());
		converse = decipherThis(converse); 
		return converse;
	}
	
	/** the conversion subroutine. The endlines and the lead server code 
	 * are already removed.
	 */
	abstract protected String decipherThis(String sourceString);
	
	/** Decipher a string for a message. Return a boolean indicating if the string
	 * was completely decoded (so you don't print it out).
	 */
	public boolean decipherString(String msg) {
		try {
			// An empty message throws here and is caught, returning false. Codes below '\n' are
			// logged as numbers, e.g. "[2]" for a socket test.
			char firstChar = msg.charAt(0);
			if (firstChar < '\n') 
				bServe.log("[" + ((int) firstChar) + "]");
			// The Character constant is unboxed, so this compares char values rather than
			// references.
			if (firstChar == DISCONNECT_CHAR) {
				disconnectResponse();
				return true;
			} else if (firstChar == SOCKET_TEST_CHAR) {
				respondToTest();
				return true;
			} else if (firstChar == SOCKET_RESPONSE_CHAR) {
				testReceived();
				return true;
			}
		} catch (StringIndexOutOfBoundsException e) {
			return false;
		}
		return false;
	}
	
	/** Respond to a disconnect message. The server logs off the socket,
	 * the client disconnects.
	 */
	private void disconnectResponse() {
		// The type comes from the server at construction and may be replaced through
		// setConnectType. TERMINAL ignores disconnects.
		switch (connectType) {
		case SERVER: bServe.socketServerLogoff();
		  break;
		case CLIENT: bServe.disconnectAsClient( );
		  break;
		case TERMINAL: break;
		}
	}

	
	/** Respond to a test message. Only the client responds to this.
	 */
	private void respondToTest() {
		// SERVER has no case, so a server ignores test messages.
		switch (connectType) {
		case CLIENT:
		  	bServe.sendToSocket(SOCKET_RESPONSE_BYTE);
		  break;
		case TERMINAL: break;
		}
	}
	
	public void setConnectType(int type) { connectType = type; }

	
	/** Handle a response to a test message. Only the server handles this.
	 */
	private void testReceived() {
		switch (connectType) {
		case SERVER:
		  bServe.testReceived( );
		  break;
		case TERMINAL: break;
		}
	}


}

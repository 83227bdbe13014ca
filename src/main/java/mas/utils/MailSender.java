package mas.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * This class provides the framework for sending very simple mail over SMTP
 * without attachments.
 */

public class MailSender {
	
	/**
	 * When true, each reply line from the server is echoed to standard output: "Read:" for the
	 * first line of a reply, "Read-" for continuation lines.
	 */
	public boolean 		debug 						= false;
	
	/** SMTP server port. */
	public static final	short	PORT				= 25;

	/** SMTP success code. */
	public static final	String	OK					= "250";
	/**
	 * Reply codes are matched as line prefixes by checkNext, so each must stay the bare
	 * three-digit code.
	 */
	public static final	String	OK_HELLO			= "220";
	public static final	String	OK_DATA				= "354";
	public static final	String	OK_QUIT				= "221";
	
	/** Host name for the local machine. */
	private static final	String	thisHost			= "host.example";
	/** SMTP command for greeting the server. */
	public static final	String	HELLO				= "HELO ";
	/** SMTP end of data command. */
	public static final	String	END_OF_DATA			= "\r\n.\r\n";
	/** Deliminator for end of line as defined by SMTP standard. */
    public static final 	String	ENDLINE				= "\r\n";
    /** SMTP command for stating the originator. */
    public static final 	String	MAILFROM			= "MAIL FROM: ";
    /** SMTP command for defining a recipient. */
    public static final 	String	RECEIPTTO			= "RCPT TO: ";
    /** SMTP command for beginning input of the message body. Must wait for
     * OK_DATA before continuing. */
    public static final 	String	SEND_DATA			= "DATA";
    /** SMTP command to quit the current mailserver connection. */
    public static final 	String	QUIT				= "QUIT";
    /** SMTP mailserver to contact. */
    private String				mailHost;
    /** Outgoing connection to the mailserver via SMTP. */
    private Socket				socket 				= null;
    /** Input stream from the mailserver via SMTP */
    private BufferedReader		in;
    /** Transit line from the mailserver via SMTP. */
    private String				line;
    /** Output stream to the mailserver via SMTP */
    private PrintStream			ps;
    
    /**
     * Only the host is stored here. Each sendMail call opens its own connection and closes it
     * before returning.
     */
    public MailSender(String host) {
    	mailHost = host;
    }
    
    /**
     * Single-recipient overloads wrap the address in a one-element array, so every path ends in
     * the array form.
     */
    public void sendMail(String To, String From, String Subject, String
    		Body) throws Exception {
    	String[] toSet = { To };
    	sendMail(toSet, From, Subject, Body);
    }
    
    public void sendMail(String To, String From, String Subject, String
    		Body, String Comments) throws Exception {
    	String[] toSet = { To };
    	sendMail(toSet, From, Subject, Body, Comments);
    }

    /** Mail a file.
     * @param To      To address, name and address.
     * @param From    From address, name and address.
     * @param Subject Subject of message.
     * @param bFile     Body of message in a file.
     */
    public void sendMail(String To, String From, String Subject,
	File bFile) throws Exception {
    	String[] toSet = { To };
    	sendMail(toSet, From, Subject, bFile);
    }
    
    /** Mail a file with comments.
     * @param To       To address, name and address.
     * @param From     From address, name and address.
     * @param Subject  Subject of message.
     * @param bFile      Body of message in a file.
     * @param Comments Optional "Comment:" field with a comment about this msg..
     */
    public void sendMail(String To, String From, String Subject,
	File bFile, String Comments)	throws Exception {
    	String[] toSet = { To };
    	sendMail(toSet, From, Subject, bFile, Comments);
    }
    
    /** Mail a file.
     * @param To      To address, name and address.
     * @param From    From address, name and address.
     * @param Subject Subject of message.
     * @param bFile     Body of message in a file.
     */
    public void sendMail(String[] To, String From, String Subject,
	File bFile) throws Exception {
	sendMail(To, From, Subject, bFile, "");
    }
    
    /** Mail a file with comments.
     * @param To       To address, name and address.
     * @param From     From address, name and address.
     * @param Subject  Subject of message.
     * @param bFile      Body of message in a file.
     * @param Comments Optional "Comment:" field with a comment about this
     * msg.
     */
    public void sendMail(String[] To, String From, String Subject,
	File bFile, String Comments)	throws Exception {
	try {
	    // Each line read is re-terminated with "\n", so sendData can split the body back into
	    // lines and send them with CRLF.
	    BufferedReader	br = new BufferedReader(new FileReader(bFile));
	    String		Body = "";

	    while (br.ready()) {
		Body = Body + br.readLine() + "\n";
	    } // end while

	    br.close();
	    sendMail(To, From, Subject, Body, Comments);
	} catch(IOException ioe) {
	    // The IOException is rethrown as a plain Exception carrying only its message.
	    throw new Exception("IOException on Sendmail: " + ioe.getMessage());
	} // end catch
    } // end sendMail
    
    /** Mail a string.
     * @param To      To address, name and address.
     * @param From    From address, name and address.
     * @param Subject Subject of message.
     * @param Body     Body of message.
     */
    public void sendMail(String[] To, String From, String Subject, String Body)
  	throws Exception {
    	sendMail(To, From, Subject, Body, "");
    }
    
    /** Mail a string with comments.
     * @param To       To address, name and address.
     * @param From     From address, name and address.
     * @param Subject  Subject of message.
     * @param Body      Body of message.
     * @param Comments Optional "Comment:" field with a comment about this
     * msg.
     */
    public void sendMail(String[] To, String From, String Subject, String Body,
    		String Comments) throws Exception {
    	try {
    		openSocket();
    		// The 220 greeting must be read before any command is sent.
    		checkNext(OK_HELLO, "No greeting");
    		sendData(To, From, Subject, Body, Comments);
    	} catch (Exception e) {
    		throw e;
    	} finally {
    		// Runs on success and on failure, so the connection is released even when a reply code
    		// does not match.
    		closeSocket();
    	} // end try/finally
    } // end sendMail
    
    /** Checks the next line input from the mail server. If the expected token
     * is not found at the beginning of the line, an exception is thrown 
     * containing the current location in SMTP code.
     * @param expected the expected SMTP response code.
     * @param location the label of the current location in the SMTP protocol.
     */
    private void checkNext(String expected, String location) throws Exception {
    	// Only the first line of a reply is checked against the expected code.
    	line = in.readLine();
      	if (debug) System.out.println("Read:" + line);
      	if (!line.startsWith(expected)) {
      		throw new Exception("MailSender Error at " + location + 
				" (Expected " + expected + ")");
      	} // end if
        // A line such as "250-..." announces more lines. They are consumed here so the next read
        // sees the reply to the next command. The final "250 ..." line ends the loop.
        while (line.startsWith(expected + "-")) {
	  		line = in.readLine();
	  		if (debug) System.out.println("Read-" + line);
        } // end while
    } // end checkNext
    
    /** Closes the input, output and socket for the SMTP connection. */ 
    private void closeSocket() {
		// The reader and stream are closed first. The finally block closes the socket either way,
		// and close errors are dropped during teardown.
		try {
		    if (in != null) in.close();
		    if (ps != null) ps.close();
		} catch (IOException e) { 
			try {
			if (socket != null) socket.close();
			} catch (IOException e1) {}
			return; 
		} finally {
			try {
			if (socket != null) socket.close();
			} catch (IOException e2) {}
		}
    } // end closeSocket
    
    /** Opens the socket to the mailserver and gets the input and output
     * streams set up.
     */
    private void openSocket() throws Exception {
    	// Each failure becomes a plain Exception whose message names the stage: host lookup, I/O
    	// or permission.
    	try {
    		socket = new Socket(mailHost, PORT);
    	} catch (UnknownHostException uhe) {
    		throw new Exception("MailSender Socket Error: " + 
    				"Unknown Host " + mailHost);
    	} catch (IOException ioe) {
    		throw new Exception("MailSender Socket Error: IO Error");
    	} catch (SecurityException se) {
    		throw new Exception("MailSender Socket Error: Security Exception " +
    				se.getMessage());
    	} // end try/catch
    	try {
    		ps = new PrintStream(socket.getOutputStream());
    	} catch (IOException ioe) {
    		throw new Exception("MailSender Connection Error: " + 
    				"Cannot open output.");
    	} // end try/catch
    	try {
    		in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
    	} catch (IOException ioe) {
    		throw new Exception("MailSender Connection Error: " + 
    				"Cannot open input.");
    	} // end try/catch
    } // end openSocket
    
    /** Sends the mail protocol data to the mailserver. */
    private void sendData(String[] To, String From, String Subject,
    		String Body, String Comments) throws Exception {
      String		bareBonesFrom = From;
      int 		firstCaret = From.indexOf('<');
      if (firstCaret > 1) {
      	bareBonesFrom = From.substring(firstCaret + 1, 
      			From.indexOf('>'));
      } // end if
      try	{
	    	ps.print(HELLO + thisHost + ENDLINE);
	    	checkNext(OK, "Hello");
	    	ps.print(MAILFROM + bareBonesFrom + ENDLINE);
	    	checkNext(OK, "From Address");
	    	// Every recipient must get a 250 reply. The first refused address aborts the whole
	    	// send.
	    	for (int i = 0; i < To.length; i++) {
	    		ps.print(RECEIPTTO + To[i] + ENDLINE);
	    		checkNext(OK, "To Address");
	    	} // end for
	    	ps.print(SEND_DATA + ENDLINE);
	    	// Headers and body may only be written after the 354 reply.
	    	checkNext(OK_DATA, "Mail Data");
	    	ps.print("To: " + String.join(", ", To) + ENDLINE);
	    	ps.print("From: " + From + ENDLINE);
	    	ps.print("Subject: " + Subject + ENDLINE);
	    	if (Comments != null) 
	    		ps.print("Comment: " + Comments + ENDLINE);
	    	// This blank line separates the headers from the body.
	    	ps.print(ENDLINE);
	    	// The body is split on its line breaks, and each line is sent ending in CRLF as SMTP
	    	// requires.
	    	BufferedReader	br = new BufferedReader(new StringReader(Body));
	    	String	ln = br.readLine();
	    	while (ln != null) {
	    		if (ln.startsWith(".")) ln = "." + ln;	// dot-stuffed, as SMTP asks
	    		ps.print(ln + ENDLINE);
	    		ln = br.readLine();
	    	} // end while
	    	br.close();
	    	// END_OF_DATA starts with CRLF and the last body line already ends in one, so an empty
	    	// line comes before the terminating dot.
	    	ps.print(END_OF_DATA);
		    checkNext(OK, "end of data");
		    // QUIT is sent only after the message has been accepted with 250.
		    ps.print(QUIT + ENDLINE);
		    checkNext(OK_QUIT, "quit");

      		} catch (Exception e)	{
	    		throw e;
      		} // end try/catch
      	} // end sendData
}

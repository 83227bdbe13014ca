package mas.swing;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;

/**
 * Extend LogPanel by making it listen to a socket port and displays any characters 
 * it sees on that port.<p>
 *
 * Use openSocketReader(Soket s) to start.  Data from this socket will print in the 
 * LogPanel.  Use close() to shut down.<p>
 *
 */

public class LogPanelSocket extends LogPanel implements Runnable {

    /**
     * Listen thread
     */ 
    volatile Thread listenThread = null;
    
    /**
     * Reader attached to the socket
     */
    private BufferedReader in;

   public static final long serialVersionUID=1;
   
   /**
    * Pause per loop turn in run(); it keeps an idle port from spinning the CPU.
    */
   public static final int LPS_SLEEP=1; // sleep time in milliseconds


   /**
    * Create LogPanelSocket with label.
    * 
    * @param name Label
    */
   public LogPanelSocket(String name) {

      super(name);

   }

   /**
    * Create LogPanelSocket with label.
    * @param name     Label
    * @param numRows  Number of rows to display
    * @param numCols  Number of columns to display
    */

   public LogPanelSocket(String name, int numRows, int numCols) {

     super(name, numRows, numCols);

   }


  
   /**
    * Attach the reader to a socket; start() thread
    */
   public void openSocketReader(Socket listenSocket) 
     throws IOException{
     
     // Attach reader to input stream
     in=new BufferedReader(new InputStreamReader(listenSocket.getInputStream()));

     // start the thread
     start();

   }


   /**
    *  Stop the thread and close the reader.
    */
    public void close() throws IOException{
       
      // The listen loop ends at its next check of listenThread, not at once.
      stop(); // kill thread
      // Requires an earlier openSocketReader(), otherwise in is null. Closing the reader also
      // closes the socket's input stream.
      in.close(); // close the reader
      
    }
    

  /**
   * Read a character if one is available on the port;
   * return null if none.
   */
  public Character read() {
    
    try {
      
      Character nextChar=null;

      while(true) { // read until something, else just return
      
      // ready() false means nothing is buffered, so null returns at once instead of blocking on
      // the socket.
      if(!in.ready()) { // can read nonblocking
     
	return null;
      
      } else { // there's something here
	// read in a character
       nextChar=new Character((char)in.read());
       
       if(nextChar!=null) {
	 return nextChar;
	 
       }
      }
      
      }// end of a while(true), if we got something, return it (done in above while)
    } catch (EOFException eofe) {
	
	// Read errors are written into this panel and turned into a null return.
	log("EOFException: "+eofe.getMessage());
	
	} catch (IOException ioe) {
	    
	    log("IOException:  "+ioe.getMessage());
	}
    
    
    // error caught (EOF, IOE), just return nothing
    return null;
    

  } // end read()

  /**
   * The thread code.   Add a little sleep,
   * or else if nothing comes from the port it continuously
   * grabs the CPU.  1 mS is short enough
   * that there shouldn't be much of a delay in logging what's happening but
   * still gives idle time back to the system if no bytes are coming in.
   * <p>
   * The loop ends once stop() has been called.
   */
  public void run() {
      
      // stop() nulls listenThread so this thread exits. An old thread replaced by a later start()
      // exits the same way.
      while (listenThread==Thread.currentThread()) {
	
	// Receive text from the server
	  Character nextChar=read();

	  if(nextChar!=null) {
	    // Characters are logged without a newline; line breaks come only from the stream.
	    log(nextChar.toString(),false);
	    
	  }

	// Pause just a little to keep CPU usage down
	try { 
	  
	  // Interrupts are ignored; only the loop condition ends the thread.
	  Thread.sleep((long)LPS_SLEEP);  // sleep  1 msec

	} catch (InterruptedException ie) {
	}
      
      }
  
  }
  
    
    public void start() {
    
      // Calling start() while a thread runs does nothing, so a later openSocketReader() reuses the
      // running thread with the new reader.
      if (listenThread == null) {
	
	listenThread = new Thread(this,"LogPanelSocket");
	// Runs below normal priority so the GUI is favored over socket reading.
	listenThread.setPriority(Thread.NORM_PRIORITY-1);
	listenThread.start();
      }
  }

   public void stop() {
       
       listenThread = null;
   }

}

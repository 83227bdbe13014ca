package mas.swing;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

/**
 * Class for monitoring memory usage.
 * 
 */
public class MemoryFrame
   extends JFrame
   implements ActionListener, Runnable
{


   private static final long serialVersionUID = 1;

   /**
    * Gas gauge
    */
   private JSlider js;
   
   /**
    * Runtime used to query memory
    */
   private Runtime rt;

   /**
    * Thread for checking memory usage
    */
   private Thread memThread;


   /**
    * Create memory tracking frame
    */
   public MemoryFrame() {

      super("Memory Meter");

      init();

      start();

      validate();

      pack();
      setVisible(true);

   }

   /**
    * Initialize GUI and stuff
    */  
   private void init() {

      // Display
      Container pane=getContentPane();
      pane.setLayout(new FlowLayout(FlowLayout.LEFT));

      // Create the gauge
      js=new JSlider(JSlider.HORIZONTAL);

      // Set up the slider
      js.setMajorTickSpacing(20);
      js.setMinorTickSpacing(2);
      js.setPaintTicks(true);
      js.setPaintLabels(true);
      js.setPaintTrack(true);
      // Disabled so the gauge can't be dragged; only run() moves it.
      js.setEnabled(false); // won't be draggable


      // Add it to the display
      pane.add(js);

     // Add GC button
      JButton gc=new JButton("GC Now");
      gc.addActionListener(this);
      gc.setActionCommand("gc");

      pane.add(gc);

      rt=Runtime.getRuntime();

   }
 
 /**
  * Process GC button presses
  *
  */
  public void actionPerformed(ActionEvent event) {

        if (event.getActionCommand().equals("gc")) {

	  // System.gc() is only a request; any effect shows at the next half-second sample.
	  System.gc();

	}

    }   
 
 
  /**
   * Keep an eye on memory.
   *
   */
  public void run() {
       
      // stop() nulls memThread, and the loop exits at its next check, up to half a second later.
      while (memThread==Thread.currentThread()) {
	
	long freeMemory=rt.freeMemory();

	long totalMemory=rt.totalMemory();

	// ratio of freeMemory/total (bytes/bytes) is a fraction,
	// scaled to tenths of a percent, then to whole percent
	int jsValue=(int)(1000*(freeMemory)/totalMemory)/10;

	// Example: 250 MB free of 1000 MB gives 1000*250/1000 = 250 tenths, then /10 = 25 percent.
	// Both divisions truncate, and the result fits the slider's default 0 to 100 range.
	SwingUtilities.invokeLater(() -> js.setValue(jsValue)); // the slider belongs to the Swing thread

	// wait half a second
	try {

	  Thread.sleep(500L);  // sleep 0.5 sec

	} catch (InterruptedException ie) {
	}

      }

   }    
   

   /**
    * Spin up a thread and start watching memory
    */
   public void start() {
       
     // A running thread is kept; repeated start() calls do nothing.
     if (memThread == null) {
	
       memThread = new Thread(this,"MemoryCounterThread");
       memThread.start();
     }

   }
 
   /**
    * Stop tracking memory and freeing up that CPU.
    */
   public void stop() {
       
      memThread = null;
   }

}

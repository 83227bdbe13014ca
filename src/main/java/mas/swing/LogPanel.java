package mas.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import mas.utils.Utils;

/**
 * Displays log of textual messages.
 */

public class LogPanel extends HidePanel {


   /**
    * Area for log text.
    */
   private JTextArea logText;

   /**
    * A scrolling window onto logText.
    */
   private JScrollPane logWindow;


   /**
    * A JPanel for containing buttons, etc.
    */
   protected JPanel buttonPanel;

   Color activeColor=Color.white;
   Color inactiveColor=Color.gray;

   Font logFont=new Font(Utils.typewriterFont(),Font.PLAIN,12);

   // Components of logWindow
   private JScrollBar vsb;

   /**
    * Default text area size in rows and columns, used by the single-argument constructor.
    */
   private int numRows=35, numCols=80;


   public static final long serialVersionUID=1;



   /**
    * Create LogPanel with label.
    * 
    * @param name Label
    */
   public LogPanel(String name) {

      super(new BorderLayout(), name);

      init();
   }

   /**
    * Create LogPanel with label.
    * @param name     Label
    * @param numRows  Number of rows to display
    * @param numCols  Number of columns to display
    */

   public LogPanel(String name, int numRows, int numCols) {

      super(new BorderLayout(), name);

      // These must be set before init(), which sizes the text area from these fields.
      this.numRows=numRows;

      this.numCols=numCols;

      init();
   }

   private void init() {

      // Here's the text
      logText = new JTextArea(numRows, numCols);
      logText.setEditable(false); // set this textarea to be
                                  // uneditable

      logText.setFont(logFont);

      // Hook into scrolling window
      logWindow = new JScrollPane(logText);
      // Kept so log() can move the view to the newest text.
      vsb=logWindow.getVerticalScrollBar();  // get vertical scrollbar:
                                             // used to force
                                             // update
      // Add display to this window
      add(logWindow,BorderLayout.CENTER);

      // Buttonpanel is custom for each log
      buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

      // This command string must match the one tested in actionPerformed.
      JButton clearButton = new JButton("Clear Log");
      clearButton.addActionListener(this);
      clearButton.setActionCommand("clear log");
      buttonPanel.add(clearButton);


      // Put the buttons on the subpanel
      add(buttonPanel,BorderLayout.SOUTH);

      contents.setBorder(BorderFactory.createLineBorder(Color.black));

      // The panel starts out in the active color.
      activate();
   }

   /**
    * Receive button clicks.
    */
   public void actionPerformed(ActionEvent e) {

      // Every event goes to HidePanel first; only "clear log" is handled here.
      super.actionPerformed(e);

      String actionC=e.getActionCommand();

      if (actionC.equals("clear log")) {
	 clear();     // clear the log window.
      }

   }

   /**
    *  Called after a selection, in case any
    *  updates have to happen
    */

   public void activate() {

      contents.setBackground(activeColor);

   }


   /**
    * Clear the text.
    */
   public void clear() {
      logText.setText("");
   }


   /**
    *  Called after the user wants to change
    *  selections, in case any cleanup is needed.
    */

   public void deactivate() {

      contents.setBackground(inactiveColor);

   }


   /**
    * Append text to logText; optionally append '\n' too.
    */
   public void log(String text, boolean endLine) {

      // After appending, log() sets the scroll bar to the text height to scroll toward the bottom.
      // The scroll bar clamps any excess to its maximum.
      logText.append(text);

      if (endLine) {
	 logText.append("\n");
      }

    // force update of log window to reveal new text
    vsb.setValue(logText.getHeight());
   }

   /**
    * Append text to logText, followed by newline
    */
   public void log(String text) {

      log(text, true);

   }


   /**
    * Change default number of rows
    */
   public void setRows(int numRows) { 

      this.numRows=numRows;

      // Resizes the live text area as well as the stored default.
      logText.setRows(numRows);

   }

   /**
    * Key events reach kl from the text area, not from the panel itself.
    */
   public void addKeyListener(KeyListener kl) {

      logText.addKeyListener(kl);

   }

}

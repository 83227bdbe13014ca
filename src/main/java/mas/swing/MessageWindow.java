package mas.swing;

import java.awt.Component;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

/**
 * MessagePanel that displays messages in a scrolling text area.
 */

public class MessageWindow extends MessagePanel {
 
  private static final long serialVersionUID=1;
    
    /**
     * Need this to keep message display scrolling
     */
    private JScrollPane jsp;
    private JScrollBar jsb;
    
    public MessageWindow(String text) {
	super(text);
    }
    
    public MessageWindow() {
	super();
    }
    
    public MessageWindow(int numRows) {
	
    }
    
    public MessageWindow(String text, int numRows) {
	super(text);
    }
    
    /**
     * Write message with endline
     */
     public void writeOneLine(String text) {
      ((JTextArea)jtc).append(text+endLine);
      // Moving to the maximum keeps the newest line in view. The cast relies on
      // buildTextComponent() returning a JTextArea.
      jsb.setValue(jsb.getMaximum());
      

    }
    
    /**
    * Initialize with JTextArea
    */
    public JTextComponent buildTextComponent() { 
      return new JTextArea();
    }
    
    /**
     * Wrap the text area in a scroll pane
     */
    public Component placeInPanel() {
	// Runs during MessagePanel's constructor; jsp and jsb have no initializers, so these
	// assignments survive.
	jsp=new JScrollPane(jtc);  // wrap text area in scroll pane
	jsb=jsp.getVerticalScrollBar();
	
        return jsp;
    }
}

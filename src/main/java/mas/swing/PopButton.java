package mas.swing;

import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * JCheckBox that shows and hides a JPanel of contents in its own
 * pop-up JFrame.  Components added to the button go into that panel.
 */ 

public class PopButton
   extends JCheckBox
   implements ActionListener, WindowListener {

   private static final long serialVersionUID=1;
    
   /**
    * Name info string
    */
    protected String name="";
    
    /**
     * Tool tip strings
     */
    protected static String HIDDEN_TIP="Click to reveal panel contents";
    /**
     * Static and not final. init() copies both tips into hidden and revealed, so a later change
     * affects only buttons created afterward.
     */
    protected static String REVEALED_TIP="Click to hide panel contents";
    
    private String hidden, revealed;

    /**
     * JFrame subwindow containing hidden subpanel
     */
    protected JFrame popWindow;
    
    /**
     * Subpanel that we show/hide
     */
    protected JPanel contents;

    
     /**
     * Default constructor, hidden contents, labeled "Pop".
     */
    public PopButton() {
      super("Pop");
      init(false,"Pop");
      
    } 
   
    /**
     * Constructor, hidden contents.
     */
    public PopButton(String name) {
      
      super(name);
      
      init(false,name);
      
    } 
    
    /**
     * Constructor: visible contents is optional.
     */
    public PopButton(String name, boolean startOpen) {
      
      super(name);
      
      init(startOpen,name);
      
    } 
   
    /**
     * Constructor with layout for the contents
     */
    public PopButton(LayoutManager lm, String name) {
      super(name);
      init(false,name);
      // Applied after init(), replacing the panel's default FlowLayout.
      contents.setLayout(lm);
    }
    
    
    /**
    * Common init stuff: set up subwindow containing non-visible display
    */
    private void init(boolean startOpen, String name) {
      
      // set tooltips
      setToolTips(HIDDEN_TIP,REVEALED_TIP); 
      
      // have my own action handler which deals with opened/closed
      // window.
      addActionListener(this);
      setActionCommand("pop");
      
      // window contents
      contents=new JPanel();
      
      // subwindow containing popup display
      popWindow=new JFrame(name); // the hidden contents show up in this guy.
      popWindow.getContentPane().add(contents);
      
      // closing the window only hides it; handled in windowClosing
      popWindow.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
      // windowClosing also unchecks the box, keeping the checkbox and window in step.
      popWindow.addWindowListener(this);
      
      // default hideaway state
      popWindow.setVisible(false);
      
      setName(name);
      
      // initial close/open state
      togglePanel(startOpen);
      
    }
    
    /**
     * Pop up/down panel per boolean.
     */
    public void togglePanel(boolean pop) {
      
      if(pop) {
	// Packed on every reveal so the frame fits components added since it was last shown.
	popWindow.pack(); 
	popWindow.validate(); // scrunch window
      }
      
      popWindow.setVisible(pop); // choose to show window,
      
      // setSelected() fires no ActionEvent, so calling this from actionPerformed does not recurse.
      setSelected(pop); // fix checkbox
      setToolTipText(pop ? revealed : hidden);
      
    } // end togglePanel
    
    
    /**
     * Dispose of popWindow when done.
     */
    public void dispose() {
      // Hides the checkbox itself as well as disposing the frame.
      setVisible(false);
      if(popWindow!=null) {
	popWindow.dispose();
      }
    }
    
    /**
     * Set popup window enabled or disabled.
     */
    public void setPopEnabled(boolean set) {
      // Only the checkbox is disabled; a window that is open stays open.
      setEnabled(set);
    }

    
    /**
    * Set tool tips for hidden and revealed states
    */
    protected void setToolTips(String newHidden, String newRevealed) {
      
      hidden=newHidden;
      revealed=newRevealed;
      
      // Picks the tip for the current state so a change shows at once.
      if (isSelected()) {
	
	setToolTipText(revealed);
	
      } else {
	
	setToolTipText(hidden);
	
      }
    }
    
    
    /**
    * Check state of checkbox, and set state of panel to match
    */
    public void actionPerformed(ActionEvent e) {
      
      // The checkbox has already flipped when this runs, so its state is the target.
      togglePanel(isSelected()); // behavior
    }
    
    /**
     * By delegation, add to contents.
     */
    public Component add(Component comp) {
      // These overloads route components into the pop-up panel, not into the checkbox.
      contents.add(comp);
      return comp;
    }

    /**
     * Add into this container, at the specified index, the specified component.
     */
    public Component add(Component comp, int index) {
      return contents.add(comp,index);
    }

    /**
     * Adds the specified component to this container with the specified constraints.
     */
    public void add(Component comp, Object constraints) {
      contents.add(comp,constraints);
    }

    /**
     * Remove all the components from this container.
     */
    public void removeAll() { 
      // Clears only the pop-up contents.
      contents.removeAll();
    }
    
    /**
     * Give control to upstream for using a non-default layout
     * manager on the popped-up contents
     */
    public void  setContentLayout(LayoutManager lm) {
      contents.setLayout(lm);
    }
    
    /**
     * Hide the window instead of closing it.
     */
    public void windowClosing(WindowEvent arg0) {
      
      togglePanel(false);
    }

    public void windowClosed(WindowEvent we) { }

    public void windowOpened(WindowEvent arg0) {
    }

    public void windowIconified(WindowEvent arg0) {
    }

    public void windowDeiconified(WindowEvent arg0) {
    }

    public void windowActivated(WindowEvent arg0) {
    }

    public void windowDeactivated(WindowEvent arg0) {
    }

}

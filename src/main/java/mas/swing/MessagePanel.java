package mas.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Toolkit;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import mas.utils.Utils;

/**
 * An intermediate class for holding and displaying messages, can be subclassed
 * to different display types.
 */
public abstract class MessagePanel extends HidePanel {

  // default/preferred fonts here.
  
  /**
  * Default font for plain messages
  */
  public static final Font defaultPlain=new Font(Utils.typewriterFont(),Font.PLAIN,12);
  
  /**
  * Default font for bold messages
  */
  public static final Font defaultBold=new Font(Utils.typewriterFont(),Font.BOLD,12);

  /**
  * Default background color for messages
  */
  public static final Color defaultBG=Color.white;

  public static final long serialVersionUID=1;

    /**
     * Text component where messages appear.  Set
     * based on subclass
     */
    protected JTextComponent jtc;
    
    /**
     * Text field showing last message in collapsed view.
     */
    protected JTextField lastMessage;

   
    /**
     * Mark end of a line
     */
    protected static final char endLine='\n';

    // Fonts
    protected Font plain, bold;
    
    
    /**
     * Initialize with given message
     */
    public MessagePanel(String text) {
	// init() calls the abstract builders during this constructor. Subclass fields assigned from
	// them must have no initializers, which would run afterward and overwrite them.
	init();
	message(text);
    }
    
    /**
     * Generic constructor
     */
    public MessagePanel() {
	init();
    }
    
    /**
     * Initialize: add text component per subclass,
     * non editable
     */
    private void init() {
      // Fonts are read first because message() and the status line use them.
      plain=getPlainFont();
      bold=getBoldFont();
      // jtc must exist before placeInPanel(), which wraps it.
      jtc=buildTextComponent();
      jtc.setEditable(false);
      jtc.setBackground(defaultBG);
      jtc.setToolTipText("Diagnostic messages show up here");
      // add to main display area
      setContentLayout(new BorderLayout());  // so we can add subpanel to center of our hidden, partially
                                             // visible panel
      setHiddenBorder(BorderFactory.createLineBorder(Color.blue));
      add(placeInPanel(),BorderLayout.CENTER);
      
      // Add a subpanel that shows last message when hidden
      JPanel jp=new JPanel(new BorderLayout());
      JLabel jl=new JLabel("Last Message:  ");
      jp.add(jl,BorderLayout.WEST);
      lastMessage=new JTextField();
      lastMessage.setEditable(false);
      lastMessage.setFont(plain);
      lastMessage.setBackground(defaultBG);
      jp.add(lastMessage,BorderLayout.CENTER);
      
      setHiddenContents(jp);
      
    }

    /**
     * Returns default PLAIN font
     */
    public Font getPlainFont() {
      return defaultPlain;

    }

    /**
     * Returns default BOLD font
     */
    public Font getBoldFont() {
      return defaultBold;
    }
    
    /**
     * Display a non-bold message
     */
    public void message(String text) {
	message(text,false);
    }
    
    /**
     * Display/log message with beep if bold/important
     * Also keep most recent message in hidden status line
     */						
    public void message(String text, boolean makebold) {
	
	// other threads (sockets, serial ports) hand their messages to Swing's
	if(!SwingUtilities.isEventDispatchThread()) {
	  // Off the Swing thread, the call re-posts itself and returns at once. The text appears
	  // later, in posting order.
	  SwingUtilities.invokeLater(() -> message(text, makebold));
	  return;
	}

	// put message in display area and status line
	
	if(makebold) {
	  // Bold beeps and turns the status line red. The plain branch must reset both, since font and
	  // color persist between calls. setFont changes all text in jtc, not just the new line.
	  Toolkit.getDefaultToolkit().beep();  // warning!
	  jtc.setFont(bold);
	  lastMessage.setFont(bold);
	  lastMessage.setForeground(Color.red);
	} else {
	  jtc.setFont(plain);
	  lastMessage.setFont(plain);
	  lastMessage.setForeground(Color.black);
	}
	
	// per subclass, display in JTextComponent
	writeOneLine(text);
	
	// also update last message
	lastMessage.setText(text);
	
    }

  /**
   * Formatter and date used for timestamps
   */
  private SimpleDateFormat df=TextClock.dfBase;
  private Date date=new Date();

  /**
   * Display message, optionally prefixed with a timestamp.
   */
  public void message(String text, boolean makebold,
		      boolean timeStamp) { // note overloaded name

    if(timeStamp) {
      String stamp;
      // df is the shared TextClock.dfBase and SimpleDateFormat is not thread-safe, so formatting
      // locks on it; date is reused under the same lock.
      synchronized(df) { // socket and serial threads stamp their messages at once
        date.setTime(System.currentTimeMillis());
        stamp=df.format(date);
      }
      // The stamp and text are joined by a colon with no space.
      message(stamp+":"+text,makebold);
    } else {
      message(text,makebold);
    }

  }


    /**
     * Append one line of text to the display
     */
    public abstract void writeOneLine(String text);
    
    
    /**
     * Build text component (JTextArea, JTextField, etc.)
     */
    public abstract JTextComponent buildTextComponent();
    
    /**
     * Subclass knows how to wrap its text component (or not)
     * in the container that gets added to this panel
     */
    public abstract Component placeInPanel();
    
    /** 
     * Return current message
     */
    public String getMessage() {
	// Returns all text in the component, not only the latest message.
	return jtc.getText();
    }
    
}

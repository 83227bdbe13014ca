package quaneTro;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import mas.utils.Utils;

/** The scripter is a text area
 * with send and clear buttons.
 * 
 */
public class BasicScripter extends JFrame
  implements ActionListener {
  
  // the text code goes here
  protected JTextArea jta;
  // the parent terminal
  protected QuaneTro bTerm;
  
  protected JPanel buttonPanel;
  
  /** A little frame to change the title. */
  protected TitleChanger tc;
  
  private static final long serialVersionUID = 1L;
  /** The width and height of the text area. */
  public static final int width = 50, height = 10;
  
  /** The number of milliseconds to pause between 
   * sending the lines of the script.
   */
  public static final int SEND_PAUSE = 50;
  
  /** Start with this string in order to call a line a comment. */
  public static String COMMENT = "//";

  /** Common typewriter font. 
   * Defined here so that other classes can easily access it.*/
  public static  Font font =
    new Font(Utils.typewriterFont(), Font.PLAIN, 12);

  public BasicScripter(QuaneTro bt) {
    bTerm = bt; 
    // Construction builds and shows the window at once.
    init();
  }
  
  public void init() {
    setTitle("Script Window");
    // Closing the script window disposes it without exiting the application.
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
  
    initPanels();
    pack();
    setVisible(true);
  }
  
  public void actionPerformed(ActionEvent e) {
    String actionC = e.getActionCommand();
    if (actionC.equals("send")) send();
    else if (actionC.equals("clear")) reset();
    else if (actionC.equals("title"))
      tc = new TitleChanger(this, "Script Namer");
    else if (actionC.equals("newTitle")) {
      // "newTitle" is fired by Enter in the TitleChanger field. tc was set when the "title" button
      // was pressed.
      setTitle(tc.titleText.getText());
      tc.dispose();
    }
  }
  
  protected void initPanels() {
    //set up the panels
    getContentPane().setLayout(new BorderLayout(2,2));
    
    // set up the top panel with the buttons
    buttonPanel = new JPanel( new FlowLayout(FlowLayout.LEFT, 2, 0));
    buttonPanel.setBorder(BorderFactory.createRaisedBevelBorder());
    
    JPanel subControls = new JPanel( new FlowLayout(FlowLayout.LEFT, 1, 0));
    subControls.setBorder(BorderFactory.createRaisedBevelBorder());
    buttonPanel.add(subControls);
    
    // send button
    JButton sendButton = new JButton( "Send");
      sendButton.addActionListener(this);
      sendButton.setActionCommand("send");
      subControls.add(sendButton);
      
    // reset button
    JButton resetButton = new JButton("Clear");
      resetButton.addActionListener(this);
      resetButton.setActionCommand("clear");
      subControls.add(resetButton);
 
    buttonPanel.add( Box.createHorizontalStrut(5));
    // title button
    JButton titleButton = new JButton("Change Title");
      titleButton.addActionListener(this);
      titleButton.setActionCommand("title");
    buttonPanel.add(titleButton);
      
    getContentPane().add(buttonPanel, BorderLayout.NORTH);
    jta = new JTextArea(height, width);
    // The default text is a single comment, so sending it unchanged sends nothing. Selecting it
    // lets typing replace it.
    jta.setText(COMMENT + " This is a comment line and is not sent.");
    
    jta.selectAll();
    jta.setEditable(true);
    jta.setFont(font);
    getContentPane().add(new JScrollPane(jta), BorderLayout.CENTER);
  }
  
  private void reset() {
  	jta.setText("");
  }

  /** Remove the comments and send out the lines. */
  private void send() {
  	StringBuffer script = new StringBuffer(jta.getText());
  	// Everything from "//" to the end of the line is deleted, not only lines that start with it.
  	// "abc // x" sends "abc ", and a "//" inside other text is cut as well. The newline itself is
  	// kept.
  	int commentLinePos = script.indexOf(COMMENT);
  	while (commentLinePos != -1) {
  		int newLinePos = script.indexOf("\n", commentLinePos);
  		// When there is no following newline, the comment runs to the end of the script.
  		if (newLinePos < 0) newLinePos = script.length();
  		script.delete(commentLinePos, newLinePos);
  		commentLinePos = script.indexOf(COMMENT);
  	}

  	// split drops trailing empty strings. Lines emptied by comment removal are skipped below.
  	String[] lines = script.toString().split("\n");
  	for (int i = 0; i < lines.length; i++) {
  		if (lines[i].length() == 0) continue;
  		// The pause comes before every non-empty line except element 0, even when the preceding
  		// line was skipped.
  		if (i > 0) Utils.sleep(SEND_PAUSE);
  		bTerm.send(new StringBuffer(lines[i]), true);
  	}
  }
  
  /**
   * A little window to popup and change the title of the Terminal
   */
  class TitleChanger extends JDialog {
    protected JTextField titleText;
    
    private static final long serialVersionUID = 1L;
    public TitleChanger(JFrame jf, String dialogTitle) {
      super(jf, dialogTitle);
      getContentPane().setLayout( new BorderLayout(2, 2));
      getContentPane().add( new JLabel("Enter new title"), BorderLayout.CENTER);
      titleText = new JTextField(20);
      // The parent must implement ActionListener, or this cast throws ClassCastException. The
      // scripter passes itself.
      titleText.addActionListener( (ActionListener) jf);
      titleText.setActionCommand("newTitle");
      getContentPane().add(titleText, BorderLayout.SOUTH);
      pack();
      setVisible(true);
    }
  }
  
  
}

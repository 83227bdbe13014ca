package quaneTro;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 
 * A panel with a button to start a BasicScripter, text field for entering
 * device commands and a place to add
 * things easily.
 *
 * @see QuaneTro
 * 
 */
public class BasicUserControlPanel extends JPanel 
  implements ActionListener {
  protected QuaneTro quaneTro;
  // fields
  // buttons
  protected JButton scriptButton,  breakButton;
  // TextFields
  protected JTextField inField;
  //
  // a temp StringBuffer for interpreting menu commands
  //
  private StringBuffer sbTemp =
          new StringBuffer();
  // a panel where other components can be added
  protected JPanel insetPanel;

  private static final long serialVersionUID = 1L;

  /**
   * Creates a user panel for a QuaneTro to be added to the frame/applet.
   * @param bt QuaneTro reference.
   */
  public BasicUserControlPanel(QuaneTro bt) {
    super(new BorderLayout());
    quaneTro = bt;

    // add main things
    scriptButton = new JButton("Make Scripts");
    scriptButton.addActionListener(this);
    scriptButton.setActionCommand("script");
    //
    // insetPanel holds inField, breakButton and subClass thingys
    //
    insetPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    // ** inField
    inField = new JTextField(25);
    inField.addActionListener(this);
    inField.setActionCommand("command");
    insetPanel.add(new JLabel("Device Commands: "));
    insetPanel.add(inField);
    // ## Break Button
    breakButton = new JButton("Break");
    breakButton.addActionListener(this);
    breakButton.setActionCommand("break");
    insetPanel.add(breakButton);
    // put scriptButton into panel alongside insetPanel
    JPanel tempPanel = new JPanel();
    tempPanel.add(insetPanel);
    tempPanel.add(scriptButton);

    // tempPanel uses the default FlowLayout, so insetPanel and scriptButton sit side by side along
    // the bottom of this panel.
    add(tempPanel,
            "South");
  }

  /**
   * Components are appended after the label, inField and breakButton, flowing left to right.
   */
  public void addToInsetPanel(Component c) {
    insetPanel.add(c);
  }

  /**
   * send(StringBuffer command) simply calls terminal's send routine
   * @param command StringBuffer to send to terminal
   */
  public void send(StringBuffer command) {
    quaneTro.send(command);
  }

  public void send(StringBuffer command,
          boolean endOfLine) {
    quaneTro.send(command,
            endOfLine);
  }

  public void log(String text,
          boolean endline) {
    quaneTro.log(text,
            endline);
  }

  public void log(String text) {
    quaneTro.log(text);
  }

  /**
   * message(String text) simply calls terminal's message routine
   * @param text string to display in message window
   */
  public void message(String text) {
    quaneTro.message(text,
            false);
  }

  /**
   * message(String text, boolean makeBold) simply calls terminal's message routine
   * @param text string to display in message window
   * @param makeBold see QuaneTro's message routine
   */
  public void message(String text,
          boolean makeBold) {
    quaneTro.message(text,
            makeBold);
  }

  /**
   * activateControls(boolean set)
   * @param set boolean
   */
  protected void activateControls(boolean set) {
    // text fields
    if (inField != null) {
      // A non-editable field stays visible but takes no typing; scriptButton is never disabled
      // here.
      inField.setEditable(set);
    }
    if (breakButton != null) breakButton.setEnabled(set);

  }

  /**
   * actionPerformed, as the name indicates...
   *
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    String actionC = e.getActionCommand();
    // Only scriptButton, inField and breakButton register this listener, and each sets its own
    // action command, so actionC is always "command", "script" or "break".
    if (actionC.equals("command")) { // from inText
      // sbTemp is reused for every command, so its previous contents are cleared before the field
      // text is copied in.
      sbTemp.setLength(0);
      sbTemp.append(inField.getText());
      send(sbTemp);
      // The field is emptied after each send, so pressing Enter again without typing sends an
      // empty command.
      inField.setText("");
    } else if (actionC.equals("script")) { // launch the scripter
        // Each click constructs a new BasicScripter; earlier ones are not reused.
        new BasicScripter(quaneTro);  
    }
    // This is a separate if rather than an else-if, but the three commands are distinct, so only
    // one branch runs per event.
    if (actionC.equals("break")) {
      quaneTro.sendBreak();
    }
  }
}

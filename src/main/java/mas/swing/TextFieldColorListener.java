package mas.swing;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

/**
 * Registers itself on the field. The text turns red when an editable field gains focus and blue
 * when Enter commits.
 */
public class TextFieldColorListener implements ActionListener, FocusListener {
  // Listen to text fields for:
  //   *) initiation of editing (-> red)
  //   *) completion of editing (red -> blue)
  
  private JTextField jfe;
  private boolean isReady;
  
  public TextFieldColorListener(JTextField jfe) {
    this.jfe = jfe;
    jfe.addActionListener(this);
    jfe.addFocusListener(this);
    isReady = true;
  }
  
  // Start editing -- mark it red (as long as the field is editable)
  // only happen if in a non-editing mode (ready for the next edit)
  public void focusGained(FocusEvent e) {
    // isReady stops repeated focus gains without a focus loss from resetting the colour.
    if (jfe.isEditable() && isReady) {
      jfe.setForeground(Color.red);
      isReady = false;
    }
  }
  
  // Leave editing -- ready for the next edit
  public void focusLost(FocusEvent e) {
    isReady = true;
  }
  
  // Edit committed -- mark it blue
  public void actionPerformed(ActionEvent e) {
    jfe.setForeground(Color.blue);    
  }

}

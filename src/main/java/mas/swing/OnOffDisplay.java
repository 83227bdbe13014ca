package mas.swing;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Display object for state of 2-state signal.
 * Class supports 3 states, OFF, ON, and NONE (NONE must be index 2 in the 
 * static arrays)
 */
public class OnOffDisplay extends JPanel {
  
  private static final long serialVersionUID=1;
  
  // static vars for display colors and fonts
  // indexed [0]->OFF, [1] -> ON,  [2] -> NONE.
  public static final int OFF=0, ON=1, NONE=2;
  
  public static final Color[] onTagColor={Color.lightGray, Color.red, Color.gray};
  public static final Color[] offTagColor={Color.green, Color.lightGray, Color.gray};
  public static final Color[] displayTagColor={Color.gray, Color.red, Color.lightGray};
  
  private static final Font normalFont=new Font("Courier", Font.PLAIN, 12);
  private static final Font boldFont=new Font("Courier", Font.BOLD, 12);
  private static final Font lightFont=new Font("Courier", Font.ITALIC, 12);
 
  public static final Font[] onFonts = { normalFont, boldFont, lightFont };
  public static final Font[] offFonts = { boldFont, normalFont, lightFont };
  /**
   * Indexed by OFF, ON, NONE; a setting outside 0 to 2 makes setDisplay throw
   * ArrayIndexOutOfBoundsException.
   */
  public static final Font[] displayFonts = { normalFont, boldFont, lightFont };
  
  // Component
  private JLabel displayLabel;
  
  public OnOffDisplay(String displayName) {
    
    super();
    
    setBorder(BorderFactory.createLineBorder(Color.BLACK));
    
    // Label for the display, initially in the NONE state
    displayLabel = new JLabel(displayName, SwingConstants.TRAILING);
    displayLabel.setFont(boldFont);
    add(displayLabel);
    
    // NONE replaces the bold font just set with italic, in light gray.
    setDisplay(NONE);
    
  }
  
  public void setDisplay(int setting) {
    
    // set color and font
    displayLabel.setFont(displayFonts[setting]);
    displayLabel.setForeground(displayTagColor[setting]);
    
  }
  
}

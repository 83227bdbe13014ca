package mas.swing;

import java.awt.Font;
import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import mas.utils.Units;

/**
 * NumberTextPanel extends EditableTextPanel to support numeric
 * display. 
 * Panel of <code>[name: <i>editable number field</i> <i>units</i>]</code>
 * with units label at far right. 
 * <p>
 * Field contains a NumberTextField.  Raw data is converted through
 * a Units instance before display.
 */

public class NumberTextPanel extends EditableTextPanel {
  
  private static final long serialVersionUID=1;
  
  /**
   * Field for displaying numeric data.
   */
  protected NumberTextField dataField;
  
  /**
   * Conversion to writeable units 
   */
  private Units units;
  
  /**
   * @param nameLabel Name for this entry
   * @param unitLabel Units, right of textfield.
   */
  public NumberTextPanel(String nameLabel, String unitLabel) {

    super(nameLabel);

    // Use the default label font for the units label
    JLabel jltest=new JLabel("test");

    // A throwaway label supplies the look-and-feel's default label font.
    init(unitLabel,jltest.getFont());
  }

    /**
     * Specify font for units label.
     */
    public NumberTextPanel(String nameLabel, String unitLabel, Font labelFont) {
      
      super(nameLabel);
      
      init(unitLabel,labelFont);
    }
    
    private void init(String unitLabel, Font labelFont) {
      
      units=new Units(unitLabel);
      
      JLabel jlUnits=new JLabel(unitLabel);
      jlUnits.setHorizontalAlignment(SwingConstants.LEFT);
      jlUnits.setFont(labelFont);
      // Added last, after what the parent constructor placed, so the units label ends up
      // rightmost.
      add(jlUnits);
    }
    
    /**
     * Called by parent EditableTextPanel;
     * produces the data field.
     */
    protected EditableTextField createDataField() {
      // dataField has no initializer, so a value assigned here during the parent constructor is
      // not overwritten afterward.
      dataField=new NumberTextField();
      return dataField;
    }

    /**
     * Access to NumberTextField
     */
    public NumberTextField getNumberTextField() { 
      return dataField;
    }

    /**
     * Convert raw data to units and display it
     */
    public void updateFromRaw(int rawData) {
      
      // The raw reading passes through units, then set(), which does not clamp.
      dataField.set(units.convertFromRaw(rawData));

    }

    /**
     * Conversion
     */
    public void setConversion(double scale, double bias,
                              boolean invertToConvert) {

      units.setRawConversion(scale, bias, invertToConvert);

        }
  
  /**
   * Returns the last stored value; text typed but not yet processed is not included.
   */
  public double getValue() {
    return dataField.getValue();
  }
  
  public void setValue(double val) {
    dataField.set(val);
  }
  
  public void setDecimalFormat(DecimalFormat newDF) {
    dataField.setFormat(newDF);
  }
  
}

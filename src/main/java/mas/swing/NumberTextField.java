package mas.swing;

import java.text.DecimalFormat;

/**
 * NumberTextField class: a number (double) presented in an EditableTextField
 * text field, clamped to a min/max range and shown with a DecimalFormat.
 */
public class NumberTextField extends EditableTextField {
  
  private static final long serialVersionUID=1;
  
  /**
   * Value, always kept as double
   */
  private double value;
  
  private double maxValue, minValue;
  
  /**
   * Default limits
   */
  private static final int DEFAULT_MAXVALUE=Integer.MAX_VALUE;
  /**
   * The int limits widen to double, so by default values are clamped to the int range.
   */
  private static final int DEFAULT_MINVALUE=Integer.MIN_VALUE;
  
  public NumberTextField() {
    super(8);  // use the more compact default sizing too
    // init() takes max before min, and every constructor passes its arguments in that order.
    init(0,DEFAULT_MAXVALUE,DEFAULT_MINVALUE);
  }
  
  public NumberTextField(int width) {
    super(width);
    init(0,DEFAULT_MAXVALUE,DEFAULT_MINVALUE);
  }

  public NumberTextField(double initialValue) {
    super(8);
    init(initialValue,DEFAULT_MAXVALUE,DEFAULT_MINVALUE); 
  }
  
  public NumberTextField(double initialValue, int width) {
    super(width);
    init(initialValue,DEFAULT_MAXVALUE,DEFAULT_MINVALUE);
  }
  
  public NumberTextField(double initialValue, double minVal, double maxVal, int width) {
    super(width);
    init(initialValue,maxVal,minVal);
  }
    
  public NumberTextField(double initialValue, double minVal, double maxVal) {
    super(8);
    init(initialValue,maxVal,minVal);
  }
    
  /**
   * Initialize, including setting max/min values
   */
  private void init(double initialValue, double maxVal, double minVal) {
    // df must be set before set(), which formats with it.
    setFormat(defaultDf);
    maxValue=maxVal;
    minValue=minVal;
    set(initialValue);
  }

  /**
   * Display new value in our number window.
   */
  public void set(double newValue) {
    
    // No clamping here; only processText() applies minValue and maxValue.
    value=newValue;
    setText(df.format(newValue));
 
  }
  
  /**
   * Process current text string (if modified) and return
   * value as a double.
   */
  public double getValueFromText() {
    processText(); // if any we'll overwrite current value and display
    // with new text-based value.
    
    return getValue();
  }

  /**
   * Return decoded value.
   * DOES NOT process
   * any text that has been entered but not processed; use getValueFromText
   * for that.
   */
  public double getValue() {
    return value;
  }
  
  /**
   * Process text: convert string to number.  If valid number,
   * clamp and set value; always reformat text string.
   */
  public void processText() {
    
    // restore color to normal
    setBackground(editReadyBg);
    try {
      // Example: with range 0 to 10, text "12.5" becomes 10.0, shown as "10.000". If minValue
      // exceeds maxValue the result is always minValue. Unparseable text keeps the old value.
      value=Math.max(minValue,Math.min(maxValue,Double.parseDouble(getText())));
    } catch (NumberFormatException nfe) {
      // Just ignore text, will reset with current value below
    }
    
    set(value);
    
  }

  /**
   * Underlying decimal formatter
   */
  private DecimalFormat df;
  
  /**
   * Default format
   */
  public static final DecimalFormat defaultDf=new DecimalFormat("#0.000");
  
  /**
   * Change the format to one that better suits the discussion at hand.
   */
  public void setFormat(DecimalFormat newDF) {
    // Takes effect at the next set() or processText(); the current text is not reformatted.
    df=newDF;
  }
  
}

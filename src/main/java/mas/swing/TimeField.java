package mas.swing;

import java.text.DecimalFormat;

import javax.swing.JTextField;

/**
 * TimeField class: a text field showing a time in seconds, with
 * millisecond precision.
 */
public class TimeField extends JTextField {

	private static final long serialVersionUID = 1L;

	private static final DecimalFormat secondsFormat = new DecimalFormat("0.000");

	public TimeField() {
		super(8);
		setEditable(false);
		setHorizontalAlignment(JTextField.RIGHT);
		setMilliTime(0);
	}

	/**
	 * Shows the time given in milliseconds as seconds.
	 * @param ms time in milliseconds
	 */
	public void setMilliTime(long ms) {
		// Divides by 1000.0, not 1000, so the milliseconds survive as decimals: 1234 ms shows as
		// "1.234".
		setText(secondsFormat.format(ms / 1000.0));
	}
}

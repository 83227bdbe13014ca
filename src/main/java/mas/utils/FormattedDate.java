package mas.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

/** A date that prints itself in a chosen DateFormat; equal to another
 * date of the same time.
 */
public class FormattedDate extends Date {

	private static final long serialVersionUID = 1L;

	private DateFormat dateFormat;

	/** Parses text with the given format, which is also the display format
	 * until {@link #setDateFormat(DateFormat)} is called.
	 */
	public FormattedDate(String text, DateFormat parseFormat) throws ParseException {
		// Only the parsed instant is kept, so equals and hashCode are Date's: same time means
		// equal, whatever the formats.
		super(parseFormat.parse(text).getTime());
		dateFormat = parseFormat;
	}

	public void setDateFormat(DateFormat df) {
		// The format is held, not copied, so later changes to it show in toString.
		dateFormat = df;
	}

	public String toString() {
		return dateFormat.format(this);
	}
}

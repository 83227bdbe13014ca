/*
 * Shows the current time in a read-only text field, refreshed by a low-priority background thread
 * that every constructor starts. The thread calls tick every numTicks milliseconds, and tick
 * rewrites the text only when the whole second has advanced, so the field changes at most once per
 * second. One Date object is reused for every update. The formatter is a per-instance copy that
 * carries the chosen zone. stop ends the loop by clearing timer.
 */
package mas.swing;

import java.awt.Color;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.JTextField;

/**
 * 
 * Takes Java generated time and produces a clock in the specified format
 * 
 */

public class TextClock extends JTextField implements Runnable {
    Thread timer = null;
    /**
     * Sleep between checks, in milliseconds; shorter periods make the text switch closer to the
     * true second boundary.
     */
    private int numTicks = 200;
    private Date date;

    /**
     * Whole seconds since the epoch; secUTCold starts at 0, so the first tick always writes the
     * text.
     */
    private long secUTC, secUTCold = 0;
    private SimpleDateFormat df;
    public static final SimpleDateFormat dfBase = new SimpleDateFormat(
            "dd MMM yyyy zzz HH:mm:ss", Locale.US);
    public static final SimpleDateFormat dfExtended = new SimpleDateFormat(
            "dd MMM yyyy zzz HH:mm:ss.SSS", Locale.US);
    public static final SimpleDateFormat dfLogfile = new SimpleDateFormat(
            "ddMMMyyyy'at'HHmmss", Locale.US);
    private TimeZone tz = TimeZone.getDefault();

    private static final Color bgColor = Color.black;
    private static final Color fgColor = Color.yellow;

    public static final long serialVersionUID = 1;

    // Various constructors
    public TextClock(SimpleDateFormat df, TimeZone tz, int numTicks) {
        this.df = df;
        this.tz = tz;
        this.numTicks = numTicks;
        init();
    }

    public TextClock() {
        df = dfBase;
        init();
    }

    public TextClock(SimpleDateFormat df) {
        this.df = df;
        init();
    }

    public TextClock(TimeZone tz) {
        this.tz = tz;
        df = dfBase;
        init();
    }

    public TextClock(int numTicks) {
        this.numTicks = numTicks;
        df = dfBase;
        init();
    }

    public TextClock(SimpleDateFormat df, TimeZone tz) {
        this.df = df;
        this.tz = tz;
        init();
    }

    public TextClock(SimpleDateFormat df, int numTicks) {
        this.df = df;
        this.numTicks = numTicks;
        init();
    }

    public TextClock(TimeZone tz, int numTicks) {
        this.tz = tz;
        this.numTicks = numTicks;
        df = dfBase;
        init();
    }

    // Changing time zones dynamically
    public void changeZone(TimeZone tzNew) {
        tz = tzNew;
        // Building a new formatter from the pattern keeps setTimeZone from changing the shared
        // static formats such as dfBase.
        df = new SimpleDateFormat(df.toPattern());
        df.setTimeZone(tz);
    }

    // Get current time
    public String getTime() {
        return df.format(date);
    }

    public String getTime(DateFormat userDF) {
        return userDF.format(date);
    }

    // Change the time zone of the display format and get current time.
    public String getTime(TimeZone stz) {
        // The zone stays on the formatter, so later ticks also display in stz.
        df.setTimeZone(stz);
        return getTime();
    }

    // Accessor for current time zone
    public String getZone() {
        return tz.getID();
    }

    // Internal initialization method
    private void init() {
        setEditable(false);
        setBackground(bgColor);
        setForeground(fgColor);
        // Runs before start so the thread formats with the per-instance copy, and date exists
        // before the first tick reads it.
        changeZone(tz);
        date = new Date();

        // initialize and immediately start thread
        // Note that since both the formatter and the display is initialized,
        // this operation is safe.
        start();
    }

    public void run() {
        // The loop exits after its current sleep once stop sets timer to null; an interrupt only
        // cuts the sleep short.
        while (timer == Thread.currentThread()) {
            tick();
            try {
                Thread.sleep(numTicks);
            } catch (InterruptedException e) {
            }
        }
    }

    public void start() {
        // A second call does nothing while a thread exists; after stop, a call starts a fresh
        // thread.
        if (timer == null) {
            timer = new Thread(this, "TextClock");
            timer.start();
            timer.setPriority(Thread.MIN_PRIORITY);
        }
    }

    public void stop() {
        timer = null;
    }

    public void forceTick() {
        // Writes the text at once whether or not the second changed, and leaves secUTCold
        // untouched.
        date.setTime(System.currentTimeMillis());
        setText(getTime());
    }

    public void tick() {
        date.setTime(System.currentTimeMillis());
        // Integer division already drops the milliseconds; 12345678 ms gives second 12345.
        secUTC = (long) Math.floor(date.getTime() / 1000L);
        if (secUTC > secUTCold) {
            setText(getTime());
            secUTCold = secUTC;
        }
    }
}

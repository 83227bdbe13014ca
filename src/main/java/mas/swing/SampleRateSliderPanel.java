package mas.swing;

import java.awt.Color;
import java.text.DecimalFormat;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A special-case variant of SliderPanel that is useful for setting up sample
 * rates for timers.  The values have been already adjusted, and you can set
 * our value in Hertz and get a value in milliseconds.  This is simple
 * enough, but avoids us having to make this more complex than we need to.
 * 
 */

public class SampleRateSliderPanel extends SliderPanel {

    private static final long serialVersionUID = 1L;
    public static final String sliderNames = "Sample rate";
    private static int maxTicks = 32;
    private static int majorTicks = 8;
    private static final int slideDefault = 16;
    /**
     * (16-8)*ln2/ln16 = 8*0.693/2.773 = 2.0.
     */
    private static double slideScale = (slideDefault-majorTicks)*
                        Math.log(2) // convert to base 2 before dividing
                        /Math.log(slideDefault);
    public static final String scaleUnits = "Hz";
    public static final String slideTips = "Slide to change " +
                                "sample rate";
    public static final Color defaultColor = Color.yellow.brighter();
    private static final DecimalFormat dFormat = new DecimalFormat("##.##");
    private long samplePeriod;


    public SampleRateSliderPanel() {
        super(defaultColor, // bkgnd color
                maxTicks,
                slideDefault,
                majorTicks,
                slideScale, // scale
                scaleUnits, // units for scaling
                slideTips, // tooltip
                dFormat);
        // The panel listens to itself so its own stateChanged recomputes the period.
        this.addChangeListener(this);
    }

    public SampleRateSliderPanel(DecimalFormat df) {
        super(defaultColor, // bkgnd color
                maxTicks,
                slideDefault,
                majorTicks,
                slideScale, // scale
                scaleUnits, // units for scaling
                slideTips, // tooltip
                df);
        this.addChangeListener(this);
    }

    public SampleRateSliderPanel(ChangeListener cl) {
        super(defaultColor, // bkgnd color
                maxTicks,
                slideDefault,
                majorTicks,
                slideScale, // scale
                scaleUnits, // units for scaling
                slideTips, // tooltip
                dFormat, cl); // listener
        this.addChangeListener(this);
    }

    public SampleRateSliderPanel(DecimalFormat df, ChangeListener cl) {
        super(defaultColor, // bkgnd color
                maxTicks,
                slideDefault,
                majorTicks,
                slideScale, // scale
                scaleUnits, // units for scaling
                slideTips, // tooltip
                df, cl); // listener
        this.addChangeListener(this);
    }

    public void stateChanged(ChangeEvent ce) {
        super.stateChanged(ce);
        JSlider js = (JSlider) ce.getSource();
        // The period is recomputed only once the slider is released, not during a drag.
        if (!js.getValueIsAdjusting()) {
            // The period in ms is 1000/Hz, truncated. For example, 16 Hz gives 62 ms, not 62.5. A
            // zero rate gives Infinity, which the cast turns into Long.MAX_VALUE.
            this.setSamplePeriod((long)(1000.0/this.getCurrentSlideValue()));
        }
    }

    public void setSamplePeriod(long newPeriod) {
        this.samplePeriod = newPeriod;
        // The rate is derived back from the stored period, so it does not round-trip exactly: 62
        // ms shows 16.13 Hz. A period of 0 gives Infinity.
        this.setValue(1000/(double)samplePeriod);
    }

    public long getSamplePeriod() {
        return samplePeriod;
    }

}

/*
 * Wraps a horizontal JSlider whose integer ticks map to powers of two, with a read-only field on
 * the right showing the mapped value and a units label. Every constructor stores slideDefault,
 * slideScale and any given format, then calls init. init builds the slider, its label table and
 * the display, and finally registers the panel as the slider's change listener so the display
 * follows each move. Conversions in both directions read the two fields, and external listeners
 * attach to the slider itself, not to the panel.
 */
package mas.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.text.DecimalFormat;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SliderPanel extends JPanel implements ChangeListener {

    private static final long serialVersionUID = 1L;

    private JTextField scaleDisplay;
    private JLabel scaleLabel;
    private JPanel scalePanel;
    public static final Color activeColor = Color.black;
    public static final Color inactiveColor = Color.gray.brighter();
    private Color baseColor;

    /**
     * The tick at which the value is exactly 1; each slideScale ticks away from it halves or
     * doubles the value.
     */
    protected int slideDefault;
    protected double slideScale;
    private DecimalFormat dFormat = new DecimalFormat("##.###");
    private JSlider slider;

    // Control panel with slider, output, scale, and units
    public SliderPanel(Color controlColor,
            int slideMax, int slideDefault, int slideMajor,
            double slideScale,
            String scaleUnits, String toolTipText) {
        super(new BorderLayout());
        this.slideDefault = slideDefault;
        // These fields must be set before init, since the label table and first display come from
        // calculateSlideValueFromTick, which reads the fields rather than init's parameters.
        this.slideScale = slideScale;
        init(controlColor, slideMax, slideDefault, slideMajor, slideScale,
                scaleUnits, toolTipText);
    }

    public SliderPanel(Color controlColor,
            int slideMax, int slideDefault, int slideMajor,
            double slideScale,
            String scaleUnits, String toolTipText,
            DecimalFormat df) {
        super(new BorderLayout());
        this.slideDefault = slideDefault;
        this.slideScale = slideScale;
        // The format is swapped in before init so the tick labels and the first display use it.
        dFormat = df;
        init(controlColor, slideMax, slideDefault, slideMajor, slideScale,
                scaleUnits, toolTipText);
    }

    public SliderPanel(Color controlColor, int slideMax, int slideDefault,
            int slideMajor,
            double slideScale,
            String scaleUnits, String toolTipText,
            ChangeListener cl) {
        super(new BorderLayout());
        this.slideDefault = slideDefault;
        this.slideScale = slideScale;
        init(controlColor, slideMax, slideDefault, slideMajor, slideScale,
                scaleUnits, toolTipText);
        // Added after init, so this listener sees only later changes, not the initial display.
        addChangeListener(cl);
    }

    public SliderPanel(Color controlColor, int slideMax, int slideDefault,
            int slideMajor,
            double slideScale,
            String scaleUnits, String toolTipText,
            DecimalFormat df, ChangeListener cl) {
        super(new BorderLayout());
        this.slideDefault = slideDefault;
        this.slideScale = slideScale;
        dFormat = df;
        init(controlColor, slideMax, slideDefault, slideMajor, slideScale,
                scaleUnits, toolTipText);
        addChangeListener(cl);
    }

    private void init(Color controlColor, int slideMax, int slideDefault,
            int slideMajor,
            double slideScale,
            String scaleUnits, String toolTipText) {

        // Pick background color for everything (including self)
        baseColor = controlColor;
        setBackground(baseColor);

        // Set up slider and tooltip+background
        slider = new JSlider(SwingConstants.HORIZONTAL, 0, slideMax, slideDefault);
        slider.setMajorTickSpacing(slideMajor);
        slider.setPaintTicks(true);
        slider.setPaintLabels(true);
        slider.setToolTipText(toolTipText);
        slider.setBackground(baseColor);

        // Add labels to slider
        setLabelTable(slideMax, slideMajor);

        // Put slider up front and center
        add(slider, BorderLayout.CENTER);

        // Build the scale output and units
        scalePanel = new JPanel();
        scalePanel.setBackground(baseColor);

        scaleDisplay = new JTextField(7);
        scaleDisplay.setHorizontalAlignment(SwingConstants.RIGHT);
        scaleDisplay.setEditable(false);
        scaleDisplay.setFont(new Font("Courier", Font.BOLD, 12));
        scaleDisplay.setBorder(BorderFactory.createLoweredBevelBorder());
        scaleDisplay.setBackground(Color.white);
        scalePanel.add(scaleDisplay);

        scaleLabel = new JLabel(scaleUnits);
        scaleLabel.setHorizontalAlignment(SwingConstants.LEFT);
        scalePanel.add(scaleLabel);
        add(scalePanel, BorderLayout.EAST);
        // Fills the field once here, because the panel's own change listener is not yet
        // registered.
        setDisplay(getCurrentSlideValue());

        // Finally, set it to listen for changes on itself (updating user
        // display)
        // Also, layer added to allow external entities to listen, as well, and
        // do their own processing.
        slider.addChangeListener(this);
    }

    public void stateChanged(ChangeEvent ce) {
        setDisplay(getCurrentSlideValue());
    }

    // Set up label table find labels at major ticks and add them to the table
    public void setLabelTable(int slideMax, int slideMajor) {
        Hashtable<Integer, JLabel> labelTable = new Hashtable<Integer,JLabel>();
        JLabel jl;
        // Labels sit at every multiple of slideMajor up to slideMax; slideMax 100 and slideMajor
        // 25 give keys 0, 25, 50, 75 and 100. slideMajor must not be zero, since slideMax is
        // divided by it.
        for (int i = 0; i <= slideMax / slideMajor; i++) {
            jl = new JLabel(dFormat
                    .format(calculateSlideValueFromTick(i * slideMajor)));
            jl.setFont(jl.getFont().deriveFont((float) 8));
            labelTable.put(Integer.valueOf(slideMajor * i), jl);
        }
        slider.setLabelTable(labelTable);
    }

    /**
     * Writes any text into the field; the next slider change replaces it with the formatted value.
     */
    public void setJustDisplay(String fakeValue) {
        scaleDisplay.setText(fakeValue);
    }

    private void setDisplay(double slideValue) {
        scaleDisplay.setText(dFormat.format(slideValue));
    }

    // Accessors for current value
    public double getCurrentSlideValue() {
        return calculateSlideValueFromTick(slider.getValue());

    }

    public void setDisplayFormat(DecimalFormat newDf) {
        // Only the display is reformatted; the tick labels keep the format they were built with.
        dFormat = newDf;
        setDisplay(getCurrentSlideValue());
    }

    // Conversion functions to use 2^x as the scale factor
    public double calculateSlideValueFromTick(int tick) {
        // Larger ticks give smaller values; with slideDefault 50 and slideScale 10, tick 40 gives
        // 2^1 = 2 and tick 60 gives 0.5.
        return Math.pow(2, (slideDefault - tick) / slideScale);
    }

    public int calculateTickFromValue(double value) {
        // Inverse of the mapping above, rounded to the nearest tick; value 2 gives 50 - round(10 *
        // 1) = 40. The value must be positive for the logarithm to be defined.
        return slideDefault
                - (int) Math.round(slideScale * Math.log(value) / Math.log(2));
    }

    // Accessors to change the value
    public void setValue(double value) {
        // Goes through the tick, so the shown value snaps to the nearest power of two the slider
        // can represent.
        setTickValue(calculateTickFromValue(value));
    }

    @Override
    public void setEnabled(boolean set) {
        super.setEnabled(set);
        slider.setEnabled(set);
        scaleDisplay.setEnabled(set);
        // When disabled, the panel, slider and scale-panel backgrounds darken and the units label
        // turns grey; enabling restores baseColor.
        if (set) {
            scaleLabel.setForeground(activeColor);
            this.setBackground(baseColor);
            slider.setBackground(baseColor);
            scalePanel.setBackground(baseColor);
        } else {
            scaleLabel.setForeground(inactiveColor);
            this.setBackground(baseColor.darker());
            slider.setBackground(baseColor.darker());
            scalePanel.setBackground(baseColor.darker());
        }
    }

    public void setTickValue(int tick) {
        slider.setValue(tick);
        // The explicit redisplay covers the case where the tick did not change, because then the
        // slider fires no event to stateChanged.
        setDisplay(calculateSlideValueFromTick(slider.getValue())); // the slider keeps to its range
    }

    // Other listeners to be added, subordinates
    public void addChangeListener(ChangeListener cl) {
        // Listeners attach to the slider, so the ChangeEvent source they see is the JSlider, not
        // this panel.
        slider.addChangeListener(cl);
    }

    public void removeChangeListener(ChangeListener cl) {
        slider.removeChangeListener(cl);
    }
}

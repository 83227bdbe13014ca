/*
 * Builds a titled panel holding a JSlider that maps a double range onto integer ticks, a read-only
 * text field showing the current value with units, and up to two optional labeled buttons at
 * either end. Constructors store units, call initLayout to pick the orientation and edge
 * positions, then call init, which builds the button panels and calls initSlider to set the range,
 * create tick labels through buildLabelTable and show the midpoint. minSlideVal and slideTicks are
 * shared by convertToTick and convertFromTick, so every value read or written passes through that
 * pair. The slider starts disabled until setEnabled(true) is called.
 */
package mas.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SlideBox extends JPanel implements ChangeListener {

    private static final long serialVersionUID = 1L;
    
    private int slideBoxOrientation;

    /**
     * These equal JSlider's HORIZONTAL and VERTICAL values of 0 and 1, since the orientation is
     * passed straight to the JSlider constructor.
     */
    public static final int VERTICAL = 1;
    public static final int HORIZONTAL = 0;

    public static final int DEFAULT_MAX = 100;
    public static final int DEFAULT_MIN = 0;
    public static final int DEFAULT_SCALE = 1;
    public static final Color defaultColor = Color.yellow;

    private double minSlideVal;
    private double maxSlideVal;
    /**
     * Ticks per unit of value; with min 0 and scale 10, the value 2.5 is tick 25.
     */
    private int slideTicks;

    private JButton buttonA, buttonB;
    private JTextField slideField;
    private JSlider slide;
    /**
     * BorderLayout edges for the A and B sides: North and South when vertical, West and East
     * otherwise. initLayout sets them, and init reads them.
     */
    private String Aspot, Bspot;

    private DecimalFormat dFormat = new DecimalFormat("#0.0#");

    private String units = "";

    // Tick labels
    private static final int numMajors = 5;
    /**
     * The midpoint label is at index numMajors, labels above it are at 0 to numMajors-1, and
     * labels below it run from 2*numMajors down to numMajors+1.
     */
    private JLabel[] tickLabels = new JLabel[2 * numMajors + 1];

    public SlideBox(int boxOrientation, String boxTitle, String textA, String textB,
            String buttonAtext, String buttonBtext,
            double minValue, double maxValue, int scaleFactor,
            String units, Color col) {
        // units must be set before init, because initSlider ends with setValue, which appends
        // units to the text field.
        this.units = units;
        initLayout(boxOrientation, boxTitle);
        init(textA, textB, buttonAtext, buttonBtext,
                minValue, maxValue, scaleFactor, col);
    }

    public SlideBox(int boxOrientation, String boxTitle, String textA, String textB,
            String buttonAtext, String buttonBtext) {
        initLayout(boxOrientation, boxTitle);
        init(textA, textB, buttonAtext, buttonBtext,
                DEFAULT_MIN, DEFAULT_MAX, DEFAULT_SCALE, defaultColor);
    }

    public SlideBox(int boxOrientation, String boxTitle) {
        initLayout(boxOrientation, boxTitle);
        // Null textA and textB make init skip both button panels, so buttonA and buttonB stay
        // null.
        init(null, null, null, null, DEFAULT_MIN, DEFAULT_MAX, DEFAULT_SCALE,
                defaultColor);
    }

    public SlideBox(int boxOrientation, String boxTitle,
            double minValue, double maxValue, int scaleFactor, String units, Color col) {
        this.units = units;
        initLayout(boxOrientation, boxTitle);
        init(null, null, null, null, minValue, maxValue, scaleFactor, col);
    }

    public SlideBox(int boxOrientation, String boxTitle,
            double minValue, double maxValue, int scaleFactor, String units) {
        this.units = units;
        initLayout(boxOrientation, boxTitle);
        init(null, null, null, null, minValue, maxValue, scaleFactor, defaultColor);
    }

    private void initLayout(int boxOrient, String boxTitle) {
        setBorder(BorderFactory.createTitledBorder(boxTitle));
        slideBoxOrientation = boxOrient;
        setLayout(new BorderLayout());
        if (slideBoxOrientation == VERTICAL) {
            Aspot = "North";
            Bspot = "South";
        } else {
            Aspot = "West";
            Bspot = "East";
        }
    }

    /**
     * Shrinks the component's current font to 8 points while keeping its face and style.
     */
    private void setFontSize(JComponent jc) {
        jc.setFont(jc.getFont().deriveFont((float) 8));
    }

    private void init(String textA, String textB, String buttonAtext,
            String buttonBtext,
            double minSlide, double maxSlide, int slideScale,
            Color slideColor) {
        // The A panel is built only when textA is non-null, whatever buttonAtext holds.
        if (textA != null) {
            JPanel Apanel = new JPanel(new BorderLayout());
            buttonA = new JButton(buttonAtext);
            buttonA.setForeground(slideColor);
            buttonA.setHorizontalTextPosition(SwingConstants.CENTER);
            buttonA.setVerticalTextPosition(SwingConstants.CENTER);
            setFontSize(buttonA);
            Apanel.add(buttonA, BorderLayout.CENTER);

            JLabel labelA = new JLabel(textA, SwingConstants.CENTER);
            labelA.setForeground(slideColor);
            setFontSize(labelA);
            // The label sits at the same edge as the panel itself, so it lies on the outer side of
            // the button.
            Apanel.add(labelA, Aspot);
            add(Apanel, Aspot);
        }

        JPanel centerPanel = new JPanel(new BorderLayout());
        centerPanel.setBackground(slideColor);
        slideField = new JTextField(5);
        slideField.setEditable(false);
        setFontSize(slideField);
        // The value field goes at the A edge of the center panel, above the slider when vertical
        // and left of it otherwise.
        centerPanel.add(slideField, Aspot);
        centerPanel.add(initSlider(minSlide, maxSlide,
                slideScale, slideColor),
                BorderLayout.CENTER);
        add(centerPanel, BorderLayout.CENTER);

        if (textB != null) {
            JPanel Bpanel = new JPanel(new BorderLayout());
            buttonB = new JButton(buttonBtext);
            buttonB.setHorizontalTextPosition(SwingConstants.CENTER);
            buttonB.setVerticalTextPosition(SwingConstants.CENTER);
            buttonB.setForeground(slideColor);
            setFontSize(buttonB);
            Bpanel.add(buttonB, BorderLayout.CENTER);

            JLabel labelB = new JLabel(textB, SwingConstants.CENTER);
            labelB.setForeground(slideColor);
            setFontSize(labelB);
            Bpanel.add(labelB, Bspot);
            add(Bpanel, Bspot);
        }
    }

    private JSlider initSlider(double minSlide, double maxSlide,
            int slideScale, Color slideColor) {
        minSlideVal = minSlide;
        maxSlideVal = maxSlide;
        slideTicks = slideScale;
        // Truncation toward zero places the start tick; with min 0, max 5 and scale 1, the
        // midpoint 2.5 becomes tick 2.
        int midPoint = convertToTick((maxSlideVal + minSlideVal) / 2.0);
        // The slider runs from tick 0 to (max - min) * scale, truncated; min 0, max 100 and scale
        // 1 give 0 to 100.
        int numMinorTicks = (int) (slideTicks * (maxSlideVal - minSlideVal));
        slide = new JSlider(slideBoxOrientation, 0, numMinorTicks, midPoint);
        slide.addChangeListener(this);
        // Integer division splits the range into 2 * numMajors major steps; 100 ticks give a
        // spacing of 10.
        int majorTick = numMinorTicks / (2 * numMajors);
        slide.setMajorTickSpacing(majorTick);
        slide.setPaintTicks(true);
        slide.setPaintLabels(true);
        buildLabelTable(midPoint, majorTick);
        // The slider is left disabled here, so it cannot be dragged until setEnabled(true) is
        // called.
        slide.setEnabled(false);
        slide.setForeground(slideColor);
        // Round-trips through the tick so the field shows the value the slider actually holds, 2.0
        // rather than 2.5 in the example above.
        setValue(convertFromTick(midPoint));
        return slide;
    }

    /**
     * The field first shows slideValue as given. If the truncated tick differs from the current
     * one, the slider's change event reaches stateChanged, which rewrites the field from the tick
     * value.
     */
    public void setValue(double slideValue) {
        slideField.setText(dFormat.format(slideValue) + " " + units);
        slide.setValue(convertToTick(slideValue));
    }

    public double getValue() {
        return convertFromTick(slide.getValue());
    }

    @Override
    public void setEnabled(boolean set) {
        // Only the slider changes state; the panel, the field and the buttons keep theirs.
        slide.setEnabled(set);
    }

    // Conversion functions
    public int convertToTick(double actualValue) {
        // Truncates toward zero; with min 0 and scale 10, 2.57 gives tick 25.
        return (int) ((actualValue - minSlideVal) * slideTicks);
    }

    public double convertFromTick(int tickValue) {
        // Inverse of convertToTick; tick 25 with min 0 and scale 10 gives 2.5.
        return minSlideVal + tickValue / (double) slideTicks;
    }

    // Buttons that were not created are skipped.
    public void addActionListener(ActionListener al,
            String buttonAcommand, String buttonBcommand) {

        // A button that was never created is null, so the call throws NullPointerException. That
        // button is skipped, and the other is still tried.
        try {
            buttonA.addActionListener(al);
            buttonA.setActionCommand(buttonAcommand);
        } catch (NullPointerException npe) {
        }

        try {
            buttonB.addActionListener(al);
            buttonB.setActionCommand(buttonBcommand);
        } catch (NullPointerException npe) {
        }
    }

    // Buttons that were not created are skipped.
    public void addActionListener(ActionListener al) {
        try {
            buttonA.addActionListener(al);
        } catch (NullPointerException npe) {
        }

        try {
            buttonB.addActionListener(al);
        } catch (NullPointerException npe) {
        }
    }

    public void stateChanged(ChangeEvent ce) {
        // Runs on every slider change, including those from setValue, so the field tracks the tick
        // value in the current format and units.
        slideField.setText(dFormat.format(convertFromTick(slide.getValue())) + " " + units);
    }

    // Slider utilities
    public void addChangeListener(ChangeListener cl) {
        slide.addChangeListener(cl);
    }

    public void setSlideName(String name) {
        slide.setName(name);
    }

    public void setDisplayFormat(String newDF) {
        dFormat = new DecimalFormat(newDF);
        // Redisplays the current tick value at once in the new pattern; the tick labels keep their
        // old text.
        setValue(convertFromTick(slide.getValue()));
    }

    public void setTickLabelFormat(String newDF) {
        DecimalFormat df = new DecimalFormat(newDF);
        // Parses each label's text and formats it again, so labels keep their numbers but take the
        // new pattern. A label that fails to parse keeps its old text.
        for (int i = 0; i < 2 * numMajors + 1; i++) {
            try { // the labels are written in the default locale
                tickLabels[i].setText(df.format(NumberFormat.getInstance().parse(tickLabels[i]
                        .getText())));
            } catch (ParseException pe) {
            }
        }
    }

    /**
     * Places the midpoint label and numMajors labels on each side at steps of majorTick, all in
     * dFormat and the 8-point font; with midpoint 50 and step 10, the keys run 0 to 100.
     */
    public void buildLabelTable(int midPoint, int majorTick) {
        Hashtable<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>();

        tickLabels[numMajors] = new JLabel(dFormat
                .format(convertFromTick(midPoint)));
        setFontSize(tickLabels[numMajors]);
        labelTable.put(Integer.valueOf(midPoint), tickLabels[numMajors]);
        for (int i = 0; i < numMajors; i++) {
            tickLabels[i] = new JLabel(dFormat
                    .format(convertFromTick(midPoint + (i + 1) * majorTick)));
            setFontSize(tickLabels[i]);
            labelTable.put(Integer.valueOf(midPoint + (i + 1) * majorTick),
                    tickLabels[i]);
            tickLabels[2 * numMajors - i] = new JLabel(dFormat
                    .format(convertFromTick(midPoint - (i + 1) * majorTick)));
            setFontSize(tickLabels[2 * numMajors - i]);
            labelTable.put(Integer.valueOf(midPoint - (i + 1) * majorTick),
                    tickLabels[2 * numMajors - i]);
        }
        // Replacing the table drops any labels set earlier, whereas setTickLabelFormat edits the
        // stored JLabels in place.
        slide.setLabelTable(labelTable);
    }
}

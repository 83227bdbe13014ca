/*
 * Builds a two-section control panel, thrust noise in the centre and thrust magnitude at the
 * bottom, where each section is a checkbox that gates a slider. The constructor takes magnitude in
 * newtons and noise as a fraction and scales them into the sliders' mN and % units. The getters
 * return slider values in those units. Checkbox events go through actionPerformed to the enable
 * methods, and each registered change listener is attached to both sliders.
 */
package mas.spacecraft;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

import mas.swing.LinearSliderPanel;
import mas.swing.PopPanel;
import mas.swing.SliderPanel;
import mas.utils.Units;

/** Handles control of the thruster noise and magnitude.
  */
public class ThrusterControlPanel extends PopPanel {

    private static final long serialVersionUID = 1L;

    // *** Thruster Noise ***
    private JCheckBox thrustSigmaEnable;

    private JCheckBox thrustMagEnable;

    protected Color controlColor = new Color (220,220,255);

    private SliderPanel thrustSigmaPanel;

    private static int  tvMaxTicks = 64,
                tvMajorTicks = 8;
    private static final int    tvDefault = 16;

    /**
     * With these values this is (16 - 64) * ln 2 / ln 64 = -48 / 6 = -8.0, which is passed to the
     * SliderPanel as its scale.
     */
    private static double tvSlideScale = (tvDefault - tvMaxTicks)*Math.log(2)/Math.log(tvMaxTicks);

    private static final String tvScaleUnits = "%";

    // *** Thruster Magnitude ***
    private LinearSliderPanel thrustMagPanel;

    private static int tmagMaxTicks = 100,
                tmagMajorTicks = 10;
    private static final int    tmagDefaultTick = 0;

    private static double tmagSlideScale = 1.0;
    private static final String tmagScaleUnits = "mN";

    /**
     * Holds whatever Units.convert returns for one mN expressed in N.
     */
    public static final double thrustUnitsConverter = Units.convert(1.0, tmagScaleUnits, "N");

    /** Construct a thruster panel to control the attitude control thruster on the spacecraft.
      * tMag is in Newtons and tStdDev is unitless (it is 0-1)
      * @param tMag thrust value in Newtons
      * @param tStdDev standard deviation as a fraction
      */
    public ThrusterControlPanel (String name, double tMag, double tStdDev) {
        super(new BorderLayout(), "Thrust Controls for "+name);
        setBackground(controlColor);

        // Thruster Noise:
        JPanel tvParentPanel = new JPanel();
        tvParentPanel.setBackground(controlColor);

        // The Thruster Sigma value:
        thrustSigmaEnable = new JCheckBox("Enable");
        thrustSigmaEnable.setActionCommand("tvEnable");
        thrustSigmaEnable.addActionListener(this);
        thrustSigmaEnable.setBackground(controlColor);
        tvParentPanel.add(thrustSigmaEnable);

        thrustSigmaPanel = new SliderPanel (controlColor, tvMaxTicks, tvDefault, tvMajorTicks, tvSlideScale, tvScaleUnits, "Adjust Zoom", new DecimalFormat("#0.0"));
        thrustSigmaPanel.setBorder(BorderFactory.createTitledBorder("1-Sigma Noise"));
        // The noise slider starts at tick 0 and stays disabled until its checkbox is ticked.
        thrustSigmaPanel.setTickValue(0);
        thrustSigmaPanel.setEnabled(false);
        tvParentPanel.add(thrustSigmaPanel);

        add(tvParentPanel, BorderLayout.CENTER);

        // ***  The Thruster Magnitude ***
        JPanel tmagParentPanel = new JPanel();
        tmagParentPanel.setBackground(controlColor);

        thrustMagEnable = new JCheckBox("Enable");
        thrustMagEnable.setActionCommand("tmagEnable");
        thrustMagEnable.addActionListener(this);
        thrustMagEnable.setBackground(controlColor);
        tmagParentPanel.add(thrustMagEnable);

        thrustMagPanel = new LinearSliderPanel (controlColor, tmagMaxTicks, tmagDefaultTick, tmagMajorTicks, tmagSlideScale, tmagScaleUnits, "Adjust Zoom", new DecimalFormat("#0"));
        thrustMagPanel.setBorder(BorderFactory.createTitledBorder("Thruster Magnitude"));
        // Positions the magnitude slider at the tick for the 25 mN default; the constructor
        // overwrites this with tMag below.
        thrustMagPanel.setTickValue(thrustMagPanel.calculateTickFromValue(getTmagDefaultValue()));
        thrustMagPanel.setEnabled(false);
        tmagParentPanel.add(thrustMagPanel);

        add(tmagParentPanel, BorderLayout.SOUTH);

        // disabling the magnitude resets it to the default: the given magnitude is set after
        enableThrustMagnitude(false);
        // Order matters: enableThrustMagnitude(false) resets the slider to 25 mN, so tMag has to
        // be applied after it or it would be lost.
        setThrusterMag(tMag);
        setThrusterStdDev(tStdDev);

        // Both checkboxes are unticked here, so this enables only the checkboxes and leaves both
        // sliders locked.
        setEnabled(true);

        // Shows 0.0% but keeps the stored noise value from setThrusterStdDev, which ticking the
        // box later reapplies.
        enableThrustSigma(false);
    }

    /**
     * Default magnitude in slider units (mN); overriding it changes both the starting tick and the
     * value a disable resets to.
     */
    public int getTmagDefaultValue() {
        return 25;
    }

    /** Enable/disable all the user editable components in this panel.
      * @param set 'true' to enable user control, 'false' to lock them
      */
    public void setEnabled (boolean set) {
        // Turning on never unlocks a slider whose checkbox is unticked; turning off locks both
        // sliders and both checkboxes.
        if (set) {
            if (thrustSigmaEnable.isSelected()) {
                thrustSigmaPanel.setEnabled(true);
            }
            if (thrustMagEnable.isSelected()) {
                thrustMagPanel.setEnabled(true);
            }
        } else {
            thrustSigmaPanel.setEnabled(set);
            thrustMagPanel.setEnabled(set);
        }
        thrustSigmaEnable.setEnabled(set);
        thrustMagEnable.setEnabled(set);
        validate();
    }

    public void actionPerformed (ActionEvent ae) {
        String actionC = ae.getActionCommand();

        if (actionC.equals("tvEnable")) {
            enableThrustSigma(thrustSigmaEnable.isSelected());
        } else if (actionC.equals("tmagEnable")) {
            enableThrustMagnitude(thrustMagEnable.isSelected());
        }

        // Every event, including the two handled above, is also passed on to PopPanel's handler.
        super.actionPerformed(ae);

    }

    public void addChangeListener (ChangeListener listener) {
        thrustSigmaPanel.addChangeListener(listener);
        thrustMagPanel.addChangeListener(listener);
    }


    //************* THRUSTER SETTINGS **********
    //********************************************************************************************
    /**  Set the Thruster standard dev as a fraction: so 0.1 = 10% standard dev
      */
    public void setThrusterStdDev (double tSigma) {
        // Converts a fraction to percent for the slider: 0.1 becomes 10.
        thrustSigmaPanel.setValue(100*tSigma);
    }

    public void setThrusterMag (double tMag) {
        // Converts newtons to the slider's mN: 0.025 N becomes 25.
        thrustMagPanel.setValue(1000*tMag);
    }

    public double getThrusterStdDev() {
        if (thrustSigmaEnable.isSelected()) {
            // There is no division by 100 here, so the result is in the slider's percent units,
            // not the fraction setThrusterStdDev takes; an unticked box gives 0.
            return thrustSigmaPanel.getCurrentSlideValue();
        } else {
            return 0;
        }
    }

    /** Returns the thrust magnitude shown on the slider, in mN
      */
    public double getThrusterMag () {
        return thrustMagPanel.getCurrentSlideValue();
    }

    public void enableThrustSigma (boolean enable) {
        thrustSigmaPanel.setEnabled(enable);
        thrustSigmaEnable.setSelected(enable);
        if (enable) {
            // Reapplying the current value replaces the 0.0% placeholder text left by a disable.
            thrustSigmaPanel.setValue(thrustSigmaPanel.getCurrentSlideValue());
        } else {
            thrustSigmaPanel.setJustDisplay("0.0"+tvScaleUnits);
        }

    }

    public void enableThrustMagnitude (boolean enable) {
        thrustMagPanel.setEnabled(enable);
        thrustMagEnable.setSelected(enable);
        if (enable) {
            thrustMagPanel.setValue(thrustMagPanel.getCurrentSlideValue());
        } else {
            // Unlike disabling noise, this discards the current magnitude and sets 25 mN.
            thrustMagPanel.setValue(getTmagDefaultValue());
        }

    }
}

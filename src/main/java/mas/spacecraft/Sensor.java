package mas.spacecraft;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Random;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import mas.swing.LinearSliderPanel;
import mas.swing.SampleRateSliderPanel;
import mas.utils.Units;

/**
 * Base for sample-and-hold sensors. Each instance listens to its own checkbox and sliders.
 */
public abstract class Sensor implements ActionListener, ChangeListener {
	
	protected SpacecraftTransformGroup stg;
	
	/** The next time to take a sample in simulation time. */
	protected long nextSample;

	/** The last sampled value. */
	protected double heldSensorValue;

	/** A pseudorandom number generator for the noise. */
	protected Random randomGenerator = new Random();

	/** The standard deviation of the sensor noise. */
	protected double noiseSigma;

	protected JPanel sensorPanel;
	protected LinearSliderPanel[] sliderPanels;
	protected SampleRateSliderPanel sampleRatePanel;
	protected JCheckBox jcb;
	protected String name;
	/** The units of the sensor. **/
	protected Units units;
	protected Units noiseUnits;
	
	/** With expected real time sampling, use sample time of 0. */
	public static final int REALTIME_SAMPLING = 0;
	
	/** The default noise level is no noise. */
	public static final int DEFAULT_NOISE = 0;
	public static final String[] sliderNames = { "Noise" };
	public static final int[] slideMajor = { 10 };
	public static final int[] maxSlides = { 50 };
	/**
	 * The slider arrays are indexed per slider and need at least sliderNames.length entries.
	 */
	public static final double[] slideScale = { 1.0, 1.0 };
	public static final String[] slideTips = { "" };
	/** The index in the sliderPanels and sliderNames etc. arrays of the slider that changes the noise. **/
	public static final int NOISE_SLIDER = 0;
	
	public Sensor(SpacecraftTransformGroup stg, String sensorName, Units units) {
		init(stg, sensorName, units, units, REALTIME_SAMPLING, DEFAULT_NOISE);
	}

	public Sensor(SpacecraftTransformGroup stg, String sensorName, Units units, long samplePeriod) {
		init(stg, sensorName, units, units, samplePeriod, DEFAULT_NOISE);
	}
	public Sensor(SpacecraftTransformGroup stg, String sensorName, Units units, double noise) {
		init(stg, sensorName, units, units, REALTIME_SAMPLING, noise);
	}
	public Sensor(SpacecraftTransformGroup stg, String sensorName, Units units, long samplePeriod, double noise) {
		init(stg, sensorName, units, units, samplePeriod, noise);
	}

	public Sensor(SpacecraftTransformGroup stg, String sensorName, Units units, Units noiseUnits) {
		init(stg, sensorName, units, noiseUnits, REALTIME_SAMPLING, DEFAULT_NOISE);
	}

	public Sensor(SpacecraftTransformGroup stg, String sensorName, Units units, Units noiseUnits, long samplePeriod) {
		init(stg, sensorName, units, noiseUnits, samplePeriod, DEFAULT_NOISE);
	}
	
	public Sensor(SpacecraftTransformGroup stg, String sensorName, Units units, Units noiseUnits, double noise) {
		init(stg, sensorName, units, noiseUnits, REALTIME_SAMPLING, noise);
	}
	public Sensor(SpacecraftTransformGroup stg, String sensorName, Units units, Units noiseUnits, long samplePeriod, double noise) {
		init(stg, sensorName, units, noiseUnits, samplePeriod, noise);
	}

	protected void init(SpacecraftTransformGroup stg, String sensorName, Units units, Units noiseUnits, long samplePeriod, double noise) {
		this.stg = stg;
		this.units = units;
		this.noiseUnits = noiseUnits;
		name = sensorName;
		noiseSigma = noise;
		// nextSample starts at 0, so the first get at any time of 0 or later takes a sample.
		nextSample = 0;
		heldSensorValue = 0.0;
		// creating the panels.
		sensorPanel = new JPanel(new BorderLayout());
		jcb = new JCheckBox(name);
		jcb.addActionListener(this);
		sensorPanel.add(jcb, BorderLayout.WEST);
		Box sliderHome = new Box(BoxLayout.Y_AXIS);
		sliderPanels = new LinearSliderPanel[sliderNames.length];
		sampleRatePanel =new  SampleRateSliderPanel();
		// The sample period is stored only in the panel. getSamplePeriod reads it back from there.
		sampleRatePanel.setSamplePeriod(samplePeriod);
	    sliderHome.add(sampleRatePanel);
		 for (int i = 0;i<sliderNames.length;i++) {
			 // The noise slider starts at DEFAULT_NOISE whatever noise value was passed in.
			 sliderPanels[i]  = new LinearSliderPanel(Color.white, maxSlides[i], DEFAULT_NOISE, slideMajor[i], slideScale[i], noiseUnits.toString(), slideTips[i], this);
			sliderHome.add(sliderPanels[i]);
		}
		sensorPanel.add(sliderHome, BorderLayout.CENTER);
	}
	
	/** Sets the sensor units.
	 * 
	 * @param newUnits The units of the sensor. **/
	public void setUnits(Units newUnits) {
		units = newUnits;
	}
	
	public Units getUnits() {
		return units;
	}
	
	/**
	 * Returns the sensed value at time t.
	 * @param time The simulation time.
	 * @return The measured value.
	 */
	public double get(long time) {
		// Between sample times the previous value is returned unchanged.
		if (checkSampleTime(time, true)) heldSensorValue = getNoisy();
		return heldSensorValue;
	}
	
	/** Returns the perfect sensor measurement with
	 * Gaussian noise added.
	 * @return The noisy sensor measurement.
	 */
	public double getNoisy() {
		// With sigma 0.5 and a Gaussian draw of 1.2, the reading is 0.6 above the perfect value.
		return noiseSigma * randomGenerator.nextGaussian() + getPerfect();
	}

	/** Here is the actual sensor value before noise is added.
	 * 
	 * @return The pure sensor outcome before noise is added.
	 */	
	public abstract double getPerfect();
	
	/** Set the sample period in simulation time.
	 * @param newSample The new sample period.
	 */
	public void setSamplePeriod(long newSample) {
		sampleRatePanel.setSamplePeriod(newSample);
	}
	
	/** return the sample period.
	 * @return The time between samples.
	 */
	public long getSamplePeriod() {
		return sampleRatePanel.getSamplePeriod();
	}

	/** Sets the 1-sigma level of the sensor noise.
	 @param stdDev The new 1-sigma noise level.
	 */
	public void setStdDev(double stdDev) {
		noiseSigma = stdDev;
	}

	/** Returns 1-sigma level of the sensor noise.
	 @return The 1-sigma noise level.
	 */
	public double getStdDev() {
		return noiseSigma;
	}

	/* Return true if the simulation time exceeds or equals the 
	 * sample time.  If true and resetIfExceeded is set to true,
	 * advances the sample time by the sample period, which
	 * can be 0 for real-time sensing.
	 */
	public boolean checkSampleTime(long time, boolean resetIfExceeded) {
		// With a period of 0, nextSample never moves, so every call at or after it returns true.
		// With a positive period, nextSample is pushed past time. For example, next = 100, period
		// = 30 and time = 175 give 130, 160, 190, and one true for the skipped samples.
		if (time >= nextSample) {
			if (resetIfExceeded) {
				long samplePeriod = getSamplePeriod();
				if (samplePeriod > REALTIME_SAMPLING) {
				do  { // <--- in case we dropped a cycle, just go to next open
					nextSample += samplePeriod;
				} while (nextSample <= time);
				return true;
				}
			}
			return true;
		}
		return false;
	}
	
	/**
	 * This does not advance the clock, so it keeps returning true until something does.
	 */
	public boolean checkSampleTime(long time) {
		return checkSampleTime(time, false);
	}

	public String toString() {
		return "This sensor has a sample rate of " + getSamplePeriod()
				+ "sec, 1-sigma noise of" + noiseSigma + " "
				+ noiseUnits + " and a value of "
				+ heldSensorValue  + units;
	}

	public JPanel getSensorPanel() {
		return sensorPanel;
	}
	
	/** Use this to turn the panel on an off.
	 * 
	 * @param isEnabled Is this sensor enabled?
	 */
	public void setEnabled(boolean isEnabled) {
		jcb.setEnabled(isEnabled);
		sampleRatePanel.setEnabled(isEnabled);
		// Only the first slider is toggled. That is the one used by NOISE_SLIDER.
		sliderPanels[0].setEnabled(isEnabled);
	}
 	
	public boolean isSelected() {
		return jcb.isSelected();
	} 
 	
	public void actionPerformed(ActionEvent ae) {
		setEnabled(jcb.isSelected());
		// The checkbox is kept enabled after disabling the rest, so the sensor can be switched
		// back on.
		jcb.setEnabled(true);
	}

	public void stateChanged(ChangeEvent ce) {
		JSlider js = (JSlider) ce.getSource();
		// Intermediate drag events are ignored. Any settled slider change reapplies both the
		// sample period and the noise.
		if (!js.getValueIsAdjusting()) {
			setSamplePeriod(sampleRatePanel.getSamplePeriod());
			// convert from the units on the slider to the units of the sensor.
			setStdDev(Units.convert(sliderPanels[NOISE_SLIDER].getCurrentSlideValue(), noiseUnits, units));
		}
	}
}

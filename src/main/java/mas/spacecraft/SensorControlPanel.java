package mas.spacecraft;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.vecmath.Vector3d;

import mas.swing.PopPanel;
import mas.utils.Units;

/** This class handles the ideas behind creating the sensor control panel.
 * A subclass will define the set of sensors.
 * 
 * @see Sensor
 *
 */

public abstract class SensorControlPanel extends PopPanel {
	private static final long serialVersionUID = 1L;
	/** The number of sensors streams that can be simulated. */
	protected int numSensors = 0;
	
	protected Sensor[] sensors;
	
	/** The spacecraft associated with these sensors. */
	protected SpacecraftTransformGroup stg;
	
	/**
	 * The mode constants below index this array and jrb, so the label order must match them.
	 */
	public static String[] radioLabels = {"Perfect Real-Time Sensing",
			"Perfectly Sampled", "Use These Sensors"};

	/** Use true state of the spacecraft, updated every main loop cycle. */
	public static int PERFECT_SENSING = 0;
	
	/** Use true state of the spacecraft, updated only when the subsystem
	 * calls for a new one. */
	public static int PERFECT_BUT_SAMPLED = 1;

	/** Use the states estimated by the sensors. */
	public static int SENSORS_ONLY = 2;
	
	/** Where we are in the sensing status selection. */
	protected int sensingStatus = PERFECT_SENSING;
	
	/** The sensor that measures the entire state vector.	 */
	protected StatePacketSensor stateSensor;
	
	protected JRadioButton[] jrb;

	public SensorControlPanel(SpacecraftTransformGroup stg) {
		super("Sensors for " + stg.getName());
		initSCP(stg);	
	}
	
	public void initSCP(SpacecraftTransformGroup stg) {
		// stg is assigned before buildSensors so subclasses can use it there. Because this runs
		// from the superclass constructor, the subclass's own field initializers have not yet run.
		this.stg = stg;
		// build the sensors -- this is defined in the subclass
		sensors = buildSensors();
		numSensors = sensors.length;

		JPanel mainControls = new JPanel(new BorderLayout());
		JPanel northPanel = new JPanel(new BorderLayout());
		Box buttonBox = new Box(BoxLayout.Y_AXIS);
		ButtonGroup bg = new ButtonGroup();
		jrb = new JRadioButton[radioLabels.length];
		for (int i = 0; i<radioLabels.length; i++) {
			jrb[i] = new JRadioButton(radioLabels[i]);
			jrb[i].setAlignmentX(Component.LEFT_ALIGNMENT);
			jrb[i].setHorizontalAlignment(SwingConstants.LEFT);
			jrb[i].addActionListener(this);
			bg.add(jrb[i]);
			buttonBox.add(jrb[i]);
			// Do special stuff for the sensors and the state sensor.
			if (i == SENSORS_ONLY) {
				Box sensorBox = new Box(BoxLayout.PAGE_AXIS);
				sensorBox.setBorder(BorderFactory.createLineBorder(Color.black));
				for (int j = 0; j < numSensors; j++) {
					sensorBox.add(sensors[j].getSensorPanel());
				}
				// With no sensors, the sensor-only mode cannot be chosen.
				if (numSensors == 0) {
					jrb[i].setEnabled(false);
				}
				mainControls.add(sensorBox, BorderLayout.CENTER);
			} else if (i == PERFECT_BUT_SAMPLED) {
				// The state sensor sits in its own bordered panel.
				stateSensor = new StatePacketSensor(stg);
				// The state sensor stays disabled except in PERFECT_BUT_SAMPLED mode.
				stateSensor.setEnabled(false);
				JPanel ssp = new JPanel();
				ssp.setBorder(BorderFactory.createLineBorder(Color.black));
				ssp.add(stateSensor.getSensorPanel());
				northPanel.add(ssp, BorderLayout.CENTER);
			}
		}
		northPanel.add(buttonBox, BorderLayout.WEST);
		mainControls.add(northPanel, BorderLayout.NORTH);
		this.add(mainControls);
		// Clicking goes through actionPerformed, so the starting mode is applied the same way a
		// user choice is.
		jrb[PERFECT_SENSING].doClick();
	}
	
	public Sensor getSensor(int j) {
		return sensors[j];
	}
	
	public abstract Sensor[] buildSensors();

	public void actionPerformed(ActionEvent ae) {
		// Assign the status.
		for (int i = 0;i<radioLabels.length;i++) {
			if (jrb[i].isSelected()) {
				sensingStatus = i;
				setSensorsEnabled(i == SENSORS_ONLY);
				// Synchronized only when switching into sampled mode, before the state sensor is
				// enabled.
				if (i == PERFECT_BUT_SAMPLED) stateSensor.synchState();
				stateSensor.setEnabled(i == PERFECT_BUT_SAMPLED);
			}
		}
		super.actionPerformed(ae);
	}
	
	public void setSensorsEnabled(boolean isEnabled) {
		// Enable the sensor panels.
		for (int i = 0;  i<numSensors; i++) {
			sensors[i].setEnabled(isEnabled);
		}
	}
	
	public int getSensingStatus() {
		return sensingStatus;
	}	
	
	/** Used when the sensor(s) has only one value to return.
	 * @param sensorNum The sensor number.
	 * @param time The simulation time.
	 * @return The sensor value.
	 */
	public double getSensorValue(int sensorNum, long time) {
		// Only valid for single-value sensors. Sensor3D.get(long) returns 0.0.
		return sensors[sensorNum].get(time);	
	}
	
	/**
	 * Returns the sensed value of a sensor at time t in a vector3d object;
	 * @param sensorNum The id # of the sensor.
	 * @param time The simulation time.
	 * @param v storage for the results.
	 */
	public void getSensorValue(int sensorNum, long time, Vector3d v) {
		((Sensor3D) sensors[sensorNum]).get(time, v);
	}
	
	/** Returns bitmap based on sensor readings.*/
	public BufferedImage getSensorValue(int sensorNum, long time, BufferedImage img) {
		// Throws ClassCastException unless this sensor is an ImageNavSensor.
		return ((ImageNavSensor) sensors[sensorNum]).get(time, img);
	}
	
	
	
	/**
	 * Unselected sensors never report an update. The sample clock is not advanced here.
	 */
	public boolean hasUpdate(int sensorNum, long time) {
		// If the sensor is in use, determine if the time has exceeded it's last sample time and it needs
		// to be revisited.
		if (sensors[sensorNum].isSelected()) 
			return sensors[sensorNum].checkSampleTime(time);
		return false;
	}
	
	/** This version of the hasUpdate method lets the caller choose whether
	 * the sample clock is advanced.
	 * 
	 * @param sensorNum  The sensor we are checking.
	 * @param time The time.
	 * @param advanceClock Whether the clock should be advanced or not.
	 * @return true if we need to take a new sensor value.
	 */
	public boolean hasUpdate(int sensorNum, long time, boolean advanceClock) {
		// If the sensor is in use, determine if the time has exceeded it's last sample time and it needs
		// to be revisited.
		if (sensors[sensorNum].isSelected()) 
			return sensors[sensorNum].checkSampleTime(time, advanceClock);
		return false;
	}
	
	/**
	 * Fills a StatePacket from the state sensor.
	 * @param time The new time stamp.
	 * @param newState The StatePacket to be filled.
	 */
	public void getStateSensorValue(long time, StatePacket newState) {
		stateSensor.get(time, newState);
	}
	
	
	/** Determines whether the state sensor has been updated.
	 * @param time The simulation time.
	 * @return True if the next sample time has been reached.
	 */
	public boolean hasUpdatedStatePacket(long time) {
		// Does not advance the sample clock, so this stays true until the state sensor samples.
		return stateSensor.checkSampleTime(time);
	}
	
	public Units getSensorUnits(int sensorNum) {
		return sensors[sensorNum].getUnits();
	}
	
	public void setSensingStatus(int newStatus) {
		// newStatus must be 0 to 2. The click routes through actionPerformed.
		jrb[newStatus].doClick();
	}
	
}

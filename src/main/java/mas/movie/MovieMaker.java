package mas.movie;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

import mas.utils.Utils;

/**
 * A panel with record and stop buttons and a thread for capturing frames
 * of a component into a movie.
 */
public class MovieMaker extends JPanel implements ActionListener, Runnable {
	private static final long serialVersionUID = 1L;
	protected JButton[] controlButtons;
	public final static String imageType = "png";

	public final static int RECORD = 0;
	public final static int STOP = 1;
	
	public final static String[] buttonCommands = { "record", "stop" };
	public final static int preferredSize = 20;
	private final static int numButtons = buttonCommands.length;

	protected boolean isRecording = false;
	protected Component parent;
	
	
	public final static String[] movieTypes = { "mov" };
	public static int frameSleepMillis = 50;
	
	/**
	 * Construct with a component whose image will be collected.
	 */
	
	public MovieMaker(Component parent) {
		this.parent = parent;
		initPanel();
	}
	
	protected void initPanel() {
		setBorder(BorderFactory.createTitledBorder("MovieMaker"));
		setLayout(new FlowLayout(FlowLayout.CENTER, 2, 2));
		controlButtons = new JButton[numButtons];
		for (int i = 0; i < numButtons; i++) {
			controlButtons[i] = new JButton(
					Utils.loadImageFromPackage(buttonCommands[i] + "." + imageType, getClass()));
			controlButtons[i].addActionListener(this);
			controlButtons[i].setSize(preferredSize, preferredSize);
			controlButtons[i].setPreferredSize(new Dimension(preferredSize, preferredSize));
			controlButtons[i].setActionCommand(buttonCommands[i]);
			controlButtons[i].setToolTipText("Push to " + buttonCommands[i]);
			add(controlButtons[i]);
		}
		// Only record starts enabled.
		controlButtons[RECORD].setEnabled(true);
		controlButtons[STOP].setEnabled(false);
	}
	
	public void actionPerformed(ActionEvent ae) {
		String actionC = ae.getActionCommand();
		if (actionC.equals(buttonCommands[RECORD]))
			startRecording();
		else if (actionC.equals(buttonCommands[STOP]))
			stopRecording();
	}
	
	/*
	 * The method devoted to the Thread classes
	 */
	
	public void run() { }
	
	/**
	 * Saves the current frame; does nothing here.
	 */
	
	public void captureFrame() { }
	
	/**
	 * We are recording, begin to collect images
	 */
	public void startRecording() {
		// The no-argument form always asks for the buttons to change.
		startRecording(true);
	}
	
	/**
	 * This does nothing here, so isRecording stays false and MovieFramer.grabFrame never captures
	 * with this base class.
	 */
	public void startRecording(boolean changeButtons) {
	}

	/**
	 * Ends the recording; does nothing here.
	 */
	public void stopRecording() {
		
	}
	
	protected void sleepUntil(long tic, long sleepLength) {
		Utils.sleepUntil(new StringBuffer("MovieMakerThread"), sleepLength, tic, false);
	}
	

	protected Thread device_t;		// My pointer back to the Thread
	
	/**
	 * A thread is created only when none is held. After stop clears the reference, start creates a
	 * fresh one.
	 */
	public void start() {
		if (device_t == null) {
			device_t = new Thread(this, "MovieMakerThread");
			device_t.start();
		}
	}

	
	public void stop() {
		// This only drops the reference; the running thread is not interrupted.
		device_t =  null;
	}
	
	/**
	 * MovieFramer.grabFrame checks this on every frame.
	 */
	public boolean isCapturing() { return (isRecording); }
}

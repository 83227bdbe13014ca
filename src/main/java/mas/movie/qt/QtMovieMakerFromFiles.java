/*
 * Records by saving snapshots of a RecordWindow to numbered PNG files and builds the movie only
 * after recording stops. The first button creates the RecordWindow, startRecording resets the
 * frame count and sets isRecording, and the inherited run loop then calls captureFrame, which
 * writes one file per tick. stopRecording opens a temp movie through the superclass, asks for a
 * frame rate and whether to add title and credit images, reads each file with a GraphicsImporter
 * and appends it as a sample. It repeats this while the user chooses to rerun, then saves through
 * the superclass and deletes the frame files.
 */
package mas.movie.qt;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.border.EtchedBorder;

import mas.movie.RecordWindow;
import mas.utils.Utils;

import quicktime.QTException;
import quicktime.io.QTFile;
import quicktime.std.image.GraphicsImporter;
import quicktime.std.movies.media.VideoMedia;
import quicktime.util.QTHandle;
import quicktime.util.RawEncodedImage;

/**
 * Class used to record movies for Java Applets.  Prerequisite is quicktime for java
 * 
 * Usage: <BR>
 * = bring up window for recordingn<BR>
 * - > intialize movie => add snapshot to temp file<BR>
 * = > stop recording => finish movie => save<BR>
 */
public class QtMovieMakerFromFiles extends QtMovieMaker {
	private static final long serialVersionUID = 1L;
	private RecordWindow recordWindow;

	public static final int MAX_FRAMES = 12000;
	/**
	 * Holds one file name for each possible frame, all created in the constructor; frameCount
	 * indexes into this array.
	 */
	private QTFile[] tempFile = new QTFile[MAX_FRAMES];
	private QTFile titleQTF, creditsQTF;
	public static String titleFile = "title.png";
	public static String creditsFile = "credits.png";

	/**
	 * The sample durations below count in these units, so titleTime 3*600 = 1800 lasts 3 seconds
	 * only if the media runs at 600 units per second.
	 */
	public static int defaultTimeScale = 600; // time units per second
	public static int titleTime = 3*defaultTimeScale; // 3 seconds
	public static int creditTime = 5*defaultTimeScale; // 5 seconds

	private int frameCount;

	public QtMovieMakerFromFiles(Component com) {
		super(com);
		buildTempFiles();
	}

	protected void initPanel() {
		super.initPanel();
		setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
	}

	public void actionPerformed(ActionEvent ae) {
		String actionC = ae.getActionCommand();
		// The record window is created before the base handler runs, so captureFrame has a window
		// to snapshot.
		if (actionC.equals(buttonCommands[0])){
			recordWindow = new RecordWindow(parent);
		}
		super.actionPerformed(ae);
	}

	private void clearTempFiles() {
		int count = 0;
		// Deletes the frame files in order and stops at the first one that cannot be deleted, such
		// as the first index never written; this relies on frames being written from index 0 with
		// no gaps.
		while (count < MAX_FRAMES && tempFile[count].delete())
			count++;
	}

	private void buildTempFiles() {
		for (int i = 0; i < MAX_FRAMES; i++) {
			// Names join the parent's name and the index; a parent named "win" gives
			// mmtempwin0.png, mmtempwin1.png, and so on.
			tempFile[i] = new QTFile("mmtemp" + parent.getName() + i + "."+"png");
		}
		titleQTF = new QTFile(titleFile);
		creditsQTF = new QTFile(creditsFile);
	}

	/**
	 * Overloads rather than calls the inherited startRecording(boolean), so no QuickTime movie is
	 * opened during capture; that happens in stopRecording.
	 */
	public void startRecording() {
		frameCount = 0;
		controlButtons[1].setEnabled(true);
		controlButtons[0].setEnabled(false);
		isRecording = true;
	}

	public void captureFrame() {
		// frameCount is the next free index, and the post-increment leaves it equal to the number
		// of frames saved.
		recordWindow.snapshotToFile(tempFile[frameCount++],"png");
		// At the cap, clearing isRecording ends run's capture loop before an index past the array
		// end can be used.
		if (frameCount == MAX_FRAMES){
			isRecording = false;
			JOptionPane.showMessageDialog(parent,parent.getName()
							+ " MovieMaker filled its " + " alloted space of "
							+ MAX_FRAMES	+ " frames", "Reached File Limit", JOptionPane.WARNING_MESSAGE);
		}
	}

	// => finish movie => save => run images on the thing
	public void stopRecording() {
		isRecording = false;
		controlButtons[1].setEnabled(false);
		// With no frames captured, nothing is built or saved; only the start button is restored.
		if (frameCount>0){
			do {
				// Each pass opens a fresh temp movie and media edits without touching the buttons
				// or isRecording.
				super.startRecording(false);
				try {
					// The importer is created on the first frame; writeOneFrameToFile then points
					// it at each file in turn.
					GraphicsImporter gi = new GraphicsImporter(tempFile[0]);
					rei = new RawEncodedImage(0,false);
					convertImageFilesToMovie(gi, rei);
				} catch (QTException qte) {
					Utils.stackTraceToWindow(this,qte);
				}
			} while (JOptionPane.showConfirmDialog(this,
					"Do you want to rerun with different frame rates?",
					"Retry?", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION);
			// The superclass closes the edits, asks where to save, flattens the movie and disposes
			// the QuickTime objects.
			super.stopRecording();
			clearTempFiles();
		}
		controlButtons[0].setEnabled(true);
	}

	// takes the title, and the frames, and feeds to super class, then gets credits
	private void convertImageFilesToMovie(GraphicsImporter gi, RawEncodedImage rei)	throws QTException {
		// The suggested rate is real time: 1000/50 = 20 frames per second.
		String frameRateString = JOptionPane.showInputDialog(this,
				"How Many Frames Per Second?  (Real time= " + 1000/frameSleepMillis 
				+ ", max = " + defaultTimeScale + ", min = 1)", 
				String.valueOf(1000/frameSleepMillis));
		int frameRate = 1000/frameSleepMillis;	// real time, unless a rate is given
		try {
			// Clamps the input to 1..600, so "1000" becomes 600 and "0" becomes 1; a cancelled
			// dialog (null) or text that is not a number throws NumberFormatException and keeps
			// the real-time default.
			frameRate = Math.max(1, Math.min(defaultTimeScale, Integer.parseInt(frameRateString)));
		} catch (NumberFormatException nfe) {	// cancelled, or not a number
		}
		// Frame duration in media units; at 20 fps it is 600/20 = 30, and integer division makes 7
		// fps give 85, so playback runs slightly fast.
		int frameSleep = defaultTimeScale / frameRate;
		boolean useTitle = false;
		try {
			// Throws if the title image cannot be opened, which skips the prompt and leaves
			// useTitle false.
			gi.setDataFile(titleQTF);
			if (JOptionPane.showConfirmDialog(this, new ImageIcon(titleFile),
					"Use This Title?", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
				useTitle = true;

		} catch (QTException qte) {  // just ignore this
		}
		boolean useCredits = false;
		try {
			gi.setDataFile(creditsQTF);
			if (JOptionPane.showConfirmDialog(this, new ImageIcon(creditsFile),
					"Use These Credits?", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
				useCredits = true;

		} catch (QTException qte) {
		}
		
		// The title comes first, then the captured frames in order, then the credits; each
		// sample's duration sets how long it is shown.
		if (useTitle)
			writeOneFrameToFile(gi, titleQTF, podVideoMedia, titleTime);
		for (int i = 0; i < frameCount; i++) {
			writeOneFrameToFile(gi, tempFile[i], podVideoMedia, frameSleep);
		}
		if (useCredits)
			writeOneFrameToFile(gi, creditsQTF, podVideoMedia, creditTime);
	}

	/**
	 * Reads the file's encoded bytes in full and adds them as one sample with the importer's image
	 * description, so the PNG data is stored as read. The frameSleepMillis parameter is a duration
	 * in media units, such as 30 or 1800, not milliseconds, and it hides the static field of that
	 * name.
	 */
	public void writeOneFrameToFile(GraphicsImporter gi, QTFile qtf, VideoMedia vm, int frameSleepMillis) throws QTException {
		gi.setDataFile(qtf);
		int dataSize = gi.getDataSize();
		rei = new RawEncodedImage(dataSize, false);
		gi.readData(rei, 0, dataSize);
		vm.addSample(QTHandle.fromEncodedImage(rei), 0, // starting byte
				dataSize, frameSleepMillis, gi.getImageDescription(), 1, // one
																				// sample
				0	// sample flags
		);
	}

	/**
	 * Demo entry point: shows a frame with a label under the recorder's controls, then starts it.
	 */
	static public void main(String[] arg) {
		JFrame jf = new JFrame("Movie Time");
		jf.getContentPane().setLayout(new BorderLayout(2, 0));
		jf.getContentPane().add(new JLabel("AUAAAAUAUAG!!"), BorderLayout.SOUTH);
		jf.getContentPane().setBackground(Color.RED.darker());
		QtMovieMakerFromFiles mm = new QtMovieMakerFromFiles(jf);
		jf.getContentPane().add(mm, BorderLayout.NORTH);
		jf.pack();
		jf.setVisible(true);
		mm.start();
	}
}

/*
 * Records what a parent component shows on screen into a QuickTime movie. startRecording opens a
 * QuickTime session, creates a temporary movie file, takes the parent's native pixel map and opens
 * edits on the media of a new video track. The run loop keeps going while device_t is the running
 * thread; while isRecording is set, it calls captureFrame once every frameSleepMillis, and each
 * call appends the current pixels as one sample. stopRecording closes the edits, asks for a
 * destination, flattens the movie into that file, then disposes the QuickTime objects and deletes
 * the temp file.
 */
package mas.movie.qt;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import mas.movie.MovieMaker;
import mas.utils.Utils;

import quicktime.QTException;
import quicktime.QTSession;
import quicktime.io.QTFile;
import quicktime.qd.NativeGraphics;
import quicktime.qd.PixMap;
import quicktime.qd.QDGraphics;
import quicktime.std.image.ImageDescription;
import quicktime.std.movies.Movie;
import quicktime.std.movies.Track;
import quicktime.std.movies.media.VideoMedia;
import quicktime.util.QTHandle;
import quicktime.util.RawEncodedImage;

public class QtMovieMaker extends MovieMaker {
	private static final long serialVersionUID = 1L;
	public static final String[] movieTypes = { "mov" };
	
	/**
	 * Milliseconds per captured frame, which also sets each sample's duration; 50 gives 20 frames
	 * per second.
	 */
	public static int frameSleepMillis = 50;
	protected Movie podMovie;
	protected VideoMedia podVideoMedia;
	protected Track podVideoTrack;
	protected PixMap pm;
	protected ImageDescription id;
	protected RawEncodedImage rei;
	protected QTFile qtMovie;
	public static final int widthFudge =8;
	public static final int heightFudge = 34;

	public QtMovieMaker(Component com) {
		super(com);
	}

	public void run() {
		isRecording = false;
		try {
			QTSession.open();
			Thread myThread = Thread.currentThread();
			long tic; // for timing
			// The loop ends once device_t refers to a different thread or to null; tic is taken
			// again on each pass, so idle polling also waits frameSleepMillis between checks.
			while (device_t == myThread) {
				tic = System.currentTimeMillis();
				if (isRecording) {
					while (isRecording) {
						tic = System.currentTimeMillis();
						// tic is taken before the capture, so the time spent capturing is measured
						// from the start of the frame period.
						captureFrame();
						sleepUntil(tic, frameSleepMillis);
					}
				}
				sleepUntil(tic, frameSleepMillis);
			}
			// Reached only after the loop exits without an exception.
			QTSession.close();
		} catch (QTException qte) {
			Utils.stackTraceToWindow(this,qte);
		}
	}

	// this could try and do all sorts of smart compression.  forwhat we want, this should be good
	public void captureFrame() {
		try {
			// Reads from the pixel map set up in startRecording, so that method must run first or
			// pm is null.
			rei = pm.getPixelData();
			// the adding to the media
			int sampleFlags = 0;
			// The duration converts milliseconds to movie time units; with a time scale of 600 and
			// frameSleepMillis of 50, each sample lasts 50*600/1000 = 30 units.
			podVideoMedia.addSample(QTHandle.fromEncodedImage(rei), 0, //offset
					rei.getSize(), frameSleepMillis * podMovie.getTimeScale() / 1000, id, 1, // num samples
					sampleFlags);
		} catch (QTException qte) {
			Utils.stackTraceToWindow(this,qte);
		}
	}
	
	// opens podMovie := video track := video media => adds samples
	public void startRecording(boolean changeButtons) {
		try {
			QTSession.open();
			// The temp name includes the parent's hash code, so makers on different parents
			// usually get different temp files.
			qtMovie = new QTFile("movieMakerTemp" + parent.hashCode() + ".tmp");
			// creator 'TVOD', delete existing file and create no resource file
			podMovie = Movie.createMovieFile(qtMovie,
					1414942532, -1879048192);
			// pulls the video media from the parent, must be same size as parent
			QDGraphics qdg = NativeGraphics.getContext(parent).getGWorld();
			pm = qdg.getPixMap();

			id = new ImageDescription(pm);
			// podVideoTrack is all added frames
			podVideoTrack = podMovie.newTrack(parent.getWidth(), parent
					.getHeight(), (float) 0.0);
			// track is a clip, media is frames
			podVideoMedia = new VideoMedia(podVideoTrack, podMovie.getTimeScale());
			// Media edits must be open before addSample is called; stopRecording closes them with
			// endEdits.
			podVideoMedia.beginEdits();
			// Callers pass false to prepare the movie without flipping the buttons or starting
			// capture.
			if (changeButtons) {
				controlButtons[1].setEnabled(true);
				controlButtons[0].setEnabled(false);
				isRecording = true;
			}
		} catch (QTException qte) {
			Utils.stackTraceToWindow(this,qte);
		}
	}

	// => media ends edits, saves to file
	public void stopRecording() {
		// Clearing the flag first ends run's inner capture loop, so no sample is added after
		// endEdits.
		isRecording = false;
		controlButtons[1].setEnabled(false);
		try {
			podVideoMedia.endEdits();
			File movieFile = Utils.saveFile(parent,
					"Choose/create file to save", movieTypes,
					"QuickTime Movies");
			// When the save dialog returns null, nothing is written, but the cleanup below still
			// runs.
			if (movieFile != null) {
				// Places the whole media, from time 0 for its full duration, at the start of the
				// track at normal rate 1.0.
				podVideoTrack.insertMedia(0, 0, podVideoMedia.getDuration(),
						1.0f);
				podMovie.flatten(65,
						new QTFile(movieFile), 1414942532, -1,
						Integer.MIN_VALUE, -1, null);
				JOptionPane
						.showMessageDialog(this, "Movie File Created: "
								+ movieFile.getName(), "Success!",
								JOptionPane.INFORMATION_MESSAGE);
			}
			QTSession.close();
			podVideoMedia.disposeQTObject();
			podMovie.disposeQTObject();
			podVideoTrack.disposeQTObject();
			// A failed delete is only reported on the console, and the temp file stays on disk.
			if (!qtMovie.delete())
				System.out.println("Couldn't get rid of " + qtMovie.getName());
		} catch (QTException qte) {
			Utils.stackTraceToWindow(this,qte);
		}
		// Outside the try, so the start button is re-enabled even when a QuickTime call throws.
		controlButtons[0].setEnabled(true);
	}

	/**
	 * Demo entry point: shows a frame with a label under the maker's controls, then starts the
	 * maker.
	 */
	static public void main(String[] arg) {
		JFrame jf = new JFrame("Movie Time");
		jf.getContentPane().setLayout(new BorderLayout(2, 0));
		jf.getContentPane().add(new JLabel("AUAAAAUAUAG!!"), BorderLayout.SOUTH);
		jf.getContentPane().setBackground(Color.RED.darker());
		QtMovieMaker mm = new QtMovieMaker(jf);
		jf.getContentPane().add(mm, BorderLayout.NORTH);
		jf.pack();
		jf.setVisible(true);
		mm.start();
	}
}

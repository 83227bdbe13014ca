/* Stand-in for Apple's QuickTime for Java (QTJava, native, served by no registry): only the
 * members that mas.movie.qt calls. Movies are written by Monte Media's QuickTimeWriter. */
package quicktime.std.movies.media;

import java.util.ArrayList;
import java.util.List;

import quicktime.QTException;
import quicktime.std.movies.Track;
import quicktime.util.QTHandleRef;

/** The video frames of a track, each kept with its duration in the medium's time scale. */
public class VideoMedia {
	private final List<byte[]> samples = new ArrayList<byte[]>();
	private final List<Integer> durations = new ArrayList<Integer>();

	/**
	 * The time scale is ignored here, unlike QuickTime: durations are always written in
	 * TIME_SCALE, 600 per second.
	 */
	public VideoMedia(Track track, int timeScale) {
		track.setMedia(this);
	}

	public void beginEdits() {
	}

	public void endEdits() {
	}

	/** Adds numberOfSamples frames of the data, each lasting durationPerSample. */
	public void addSample(QTHandleRef data, int dataOffset, int dataSize, int durationPerSample,
			SampleDescription description, int numberOfSamples, int sampleFlags) throws QTException {
		byte[] sample = new byte[dataSize];
		System.arraycopy(data.getBytes(), dataOffset, sample, 0, dataSize);
		for (int i = 0; i < numberOfSamples; i++) {
			samples.add(sample);
			durations.add(durationPerSample);
		}
	}

	public int getDuration() {
		int sum = 0;
		for (int d : durations) {
			sum += d;
		}
		return sum;
	}

	public List<byte[]> getSamples() {
		return samples;
	}

	public List<Integer> getDurations() {
		return durations;
	}

	public void disposeQTObject() {
		samples.clear();
		durations.clear();
	}
}

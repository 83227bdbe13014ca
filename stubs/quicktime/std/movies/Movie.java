/* Stand-in for Apple's QuickTime for Java (QTJava, native, served by no registry): only the
 * members that mas.movie.qt calls. Movies are written by Monte Media's QuickTimeWriter. */
package quicktime.std.movies;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.monte.media.quicktime.QuickTimeWriter;

import quicktime.QTException;
import quicktime.io.QTFile;
import quicktime.std.movies.media.VideoMedia;

/** A movie of video tracks, written out as a QuickTime file by flatten. */
public class Movie {
	/** QuickTime's default time scale: units per second. */
	public static final int TIME_SCALE = 600;

	private final List<Track> tracks = new ArrayList<Track>();

	private Movie() {
	}

	/** A new movie kept in the given file, which is created empty. */
	public static Movie createMovieFile(QTFile file, int creator, int flags) throws QTException {
		try {
			file.delete();
			file.createNewFile();
		} catch (IOException e) {
			throw new QTException("Could not create " + file, e);
		}
		return new Movie();
	}

	public Track newTrack(float width, float height, float volume) {
		Track track = new Track(Math.round(width), Math.round(height));
		tracks.add(track);
		return track;
	}

	public int getTimeScale() {
		return TIME_SCALE;
	}

	/** Writes the movie to the file: every frame its track plays, as PNG, with its duration. */
	public void flatten(int flattenFlags, QTFile file, int creator, int scriptTag, int createFlags, int resID,
			String resName) throws QTException {
		try {
			file.delete();
			QuickTimeWriter out = new QuickTimeWriter(file);
			try {
				for (Track track : tracks) {
					VideoMedia media = track.media;
					// A track whose media was never inserted is skipped, just as it would play
					// nothing in QuickTime.
					if (media == null || track.insertedDuration == 0) {
						continue;
					}
					int t = out.addVideoTrack(QuickTimeWriter.VIDEO_PNG, TIME_SCALE, track.width, track.height);
					for (int i = 0; i < media.getSamples().size(); i++) {
						byte[] frame = fitted(media.getSamples().get(i), track.width, track.height);
						out.write(t, frame, 0, frame.length, media.getDurations().get(i), true);
					}
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new QTException("Could not write " + file, e);
		}
	}

	/** The frame as a PNG of the track's size: a sample of another size is scaled to it. */
	private static byte[] fitted(byte[] frame, int width, int height) throws IOException {
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(frame));
		if (image.getWidth() == width && image.getHeight() == height) {
			return frame;
		}
		BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = scaled.createGraphics();
		g.drawImage(image, 0, 0, width, height, null);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(scaled, "png", png);
		return png.toByteArray();
	}

	public void disposeQTObject() {
		tracks.clear();
	}
}

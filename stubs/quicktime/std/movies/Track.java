/* Stand-in for Apple's QuickTime for Java (QTJava, native, served by no registry): only the
 * members that mas.movie.qt calls. Movies are written by Monte Media's QuickTimeWriter. */
package quicktime.std.movies;

import quicktime.std.movies.media.VideoMedia;

/** A video track of a movie: its size, its medium, and how much of the medium it plays. */
public class Track {
	final int width, height;
	VideoMedia media;
	int insertedDuration;

	Track(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** Called by the medium made for this track. */
	public void setMedia(VideoMedia media) {
		this.media = media;
	}

	/** Plays mediaDuration of the medium from mediaTime (only whole media from 0 are kept). */
	public void insertMedia(int trackStart, int mediaTime, int mediaDuration, float mediaRate) {
		insertedDuration = mediaDuration;
	}

	public void disposeQTObject() {
		media = null;
	}
}

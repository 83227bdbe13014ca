/* Stand-in for Apple's QuickTime for Java (QTJava, native, served by no registry): only the
 * members that mas.movie.qt calls. Movies are written by Monte Media's QuickTimeWriter. */
package quicktime.std.image;

import quicktime.qd.PixMap;
import quicktime.std.movies.media.SampleDescription;

/** The size of the images a pixel map or an image file holds. */
public class ImageDescription extends SampleDescription {

	public ImageDescription(PixMap pixMap) {
		super(pixMap.getWidth(), pixMap.getHeight());
	}

	ImageDescription(int width, int height) {
		super(width, height);
	}
}

/* Stand-in for Apple's QuickTime for Java (QTJava, native, served by no registry): only the
 * members that mas.movie.qt calls. Movies are written by Monte Media's QuickTimeWriter. */
package quicktime.util;

/** A block of sample data made from an encoded image. */
public class QTHandle extends QTHandleRef {

	private QTHandle(byte[] bytes) {
		super(bytes);
	}

	public static QTHandle fromEncodedImage(RawEncodedImage image) {
		return new QTHandle(image.bytes.clone());
	}
}

/* Stand-in for Apple's QuickTime for Java (QTJava, native, served by no registry): only the
 * members that mas.movie.qt calls. Movies are written by Monte Media's QuickTimeWriter. */
package quicktime.util;

/** The bytes of an encoded (here PNG) image. */
public class RawEncodedImage {
	final byte[] bytes;

	public RawEncodedImage(int size, boolean clear) {
		bytes = new byte[size];
	}

	public RawEncodedImage(byte[] bytes) {
		this.bytes = bytes;
	}

	public int getSize() {
		return bytes.length;
	}

	/** The image's bytes, shared, for QuickTime's readers and writers. */
	public byte[] getBytes() {
		return bytes;
	}
}

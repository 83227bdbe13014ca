/* Stand-in for Apple's QuickTime for Java (QTJava, native, served by no registry): only the
 * members that mas.movie.qt calls. Movies are written by Monte Media's QuickTimeWriter. */
package quicktime.std.image;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.imageio.ImageIO;

import quicktime.QTException;
import quicktime.io.QTFile;
import quicktime.util.RawEncodedImage;

/** Reads the encoded bytes of an image file. */
public class GraphicsImporter {
	private QTFile file;

	public GraphicsImporter(QTFile file) throws QTException {
		setDataFile(file);
	}

	/** Reads from this image file from now on; a file that is missing is an error. */
	public void setDataFile(QTFile file) throws QTException {
		if (!file.isFile()) {
			throw new QTException("No image file " + file, null);
		}
		this.file = file;
	}

	public int getDataSize() {
		return (int) file.length();
	}

	/** Copies size bytes of the file into the image, from the given offset in the image. */
	public void readData(RawEncodedImage image, int offset, int size) throws QTException {
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			in.readFully(image.getBytes(), offset, size);
		} catch (IOException e) {
			throw new QTException("Could not read " + file, e);
		}
	}

	public ImageDescription getImageDescription() throws QTException {
		try {
			BufferedImage image = ImageIO.read(file);
			return new ImageDescription(image.getWidth(), image.getHeight());
		} catch (IOException | NullPointerException e) {
			throw new QTException("Not an image: " + file, e);
		}
	}
}

/* Stand-in for Apple's QuickTime for Java (QTJava, native, served by no registry): only the
 * members that mas.movie.qt calls. Movies are written by Monte Media's QuickTimeWriter. */
package quicktime.qd;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import quicktime.QTException;
import quicktime.util.RawEncodedImage;

/** The pixels of a component, read as it is now. */
public class PixMap {
	private final Component component;

	PixMap(Component component) {
		this.component = component;
	}

	public int getWidth() {
		return component.getWidth();
	}

	public int getHeight() {
		return component.getHeight();
	}

	/** The component's current pixels, from the screen when it is showing, as a PNG image. */
	public RawEncodedImage getPixelData() throws QTException {
		try {
			BufferedImage image;
			if (component.isShowing()) {
				image = new Robot().createScreenCapture(new Rectangle(component.getLocationOnScreen(), component.getSize()));
			} else {
				image = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
				Graphics2D g = image.createGraphics();
				component.paint(g);
				g.dispose();
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			return new RawEncodedImage(png.toByteArray());
		} catch (IOException | AWTException e) {
			throw new QTException("PixMap could not read the component", e);
		}
	}
}

/*
 * Keeps its bounds equal to a component's on-screen rectangle by listening for the component's
 * move, resize and show events. It uses a Robot to grab that screen area as an image, or to write
 * it to a file in a given image format.
 */
package mas.movie;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import mas.utils.Utils;

/**
 * A screen rectangle that follows a component and takes snapshots of it.
 */
public class RecordWindow extends Rectangle implements ComponentListener {
	private static final long serialVersionUID = 1L;
	private Robot robot;
	private Component parent;
	
	public RecordWindow(Component parent) {
		init(parent);
	}
	
	private void init(Component parent) {
		this.parent = parent;
		parent.addComponentListener(this);			// Move, resize or show updates the position
		// If the Robot cannot be made, the error is shown and robot stays null, so later snapshots
		// throw a NullPointerException.
		try { robot = new Robot(); }
		catch (AWTException awe) { Utils.stackTraceToWindow(parent, awe); }
		updatePosition();								// Sets the Rectangle dimensions
	}
	
	public void snapshotToFile(File f, String fileType) {
		try { ImageIO.write(getSnapshot(), fileType, f.getCanonicalFile()); }
		catch (IOException ioe) { Utils.stackTraceToWindow(parent, ioe); }
	}
	
	public BufferedImage getSnapshot() { return (robot.createScreenCapture(this)); }

	public void updatePosition() {
		// getLocationOnScreen needs a showing component, so a hidden one keeps the last bounds.
		if (parent.isShowing()) {
			setLocation(parent.getLocationOnScreen());
			setSize(parent.getSize());
		}
	}

	public void componentResized(ComponentEvent event) { updatePosition(); }

	public void componentMoved(ComponentEvent event) { updatePosition(); }

	public void componentShown(ComponentEvent event) { updatePosition(); }

	public void componentHidden(ComponentEvent event) { }
}

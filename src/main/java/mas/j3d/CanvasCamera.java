package mas.j3d;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.media.j3d.Canvas3D;
import javax.media.j3d.ImageComponent;
import javax.media.j3d.ImageComponent2D;
import javax.media.j3d.Screen3D;

import mas.utils.Utils;

import com.sun.j3d.utils.universe.SimpleUniverse;

public class CanvasCamera {

	private Canvas3D c3d;
	/** renders the canvas' view into an image on demand */
	private Canvas3D offScreen;

	/**
	 * Attaches the canvas to capture; snapshots are the size of the canvas when they are taken.
	 */
	public void setCanvas3D (Canvas3D c3d) {
		this.c3d = c3d;
	}

	/** Renders what the canvas shows into an image: an off-screen canvas on the
	 * same view, placed where the canvas is on the screen, draws the scene once.
	 * The suggested image is not used.
	 */
	public BufferedImage getSnapshot(BufferedImage img) {
		// Returns null unless the canvas has a view and is showing. getLocationOnScreen throws for
		// a component that is not showing.
		if (c3d != null && c3d.getView() != null && c3d.isShowing()) {
			if (offScreen == null) {
				// Created once and then reused for every later snapshot.
				offScreen = new Canvas3D(SimpleUniverse.getPreferredConfiguration(), true);
			}
			Screen3D on = c3d.getScreen3D();
			Screen3D off = offScreen.getScreen3D();
			// Copying the on-screen size and physical dimensions makes the off-screen projection
			// match what the canvas shows.
			off.setSize(on.getSize());
			off.setPhysicalScreenWidth(on.getPhysicalScreenWidth());
			off.setPhysicalScreenHeight(on.getPhysicalScreenHeight());
			offScreen.setOffScreenLocation(c3d.getLocationOnScreen());
			// A fresh buffer on each call tracks the canvas's current size.
			offScreen.setOffScreenBuffer(new ImageComponent2D(ImageComponent.FORMAT_RGB,
					new BufferedImage(c3d.getWidth(), c3d.getHeight(), BufferedImage.TYPE_INT_RGB)));
			// The off-screen canvas joins the view only for this render. The wait ensures the
			// buffer is filled before it is read.
			c3d.getView().addCanvas3D(offScreen);
			offScreen.renderOffScreenBuffer();
			offScreen.waitForOffScreenRendering();
			img = offScreen.getOffScreenBuffer().getImage();
			c3d.getView().removeCanvas3D(offScreen);
		} else {
			img = null;
		}
		return img;
	}

	/**
	 * Saving a snapshot of the canvas to a file
	 * 
	 * @param fileName name of the file to write
	 * @param fileType image format of the file
	 * @param img image passed on to the snapshot
	 * @return the written file
	 */
	public File captureImageToFile (String fileName, String fileType, BufferedImage img) {
		return Utils.saveImageToFile(getSnapshot(img), fileName, fileType);
	}
}

/*
 * Copies a rendered frame of a Java 3D canvas into an image on request. captureImage raises a
 * flag, asks the view to repaint and waits. After the buffer swap the renderer calls postSwap,
 * which reads the frame into a fixed 512 by 512 colour raster, keeps its image, clears the flag
 * and wakes the waiting caller. Both methods synchronize on the canvas, and wait releases that
 * lock so postSwap can enter.
 */
package mas.j3d;

import java.awt.GraphicsConfiguration;
import java.awt.image.BufferedImage;

import javax.media.j3d.Canvas3D;
import javax.media.j3d.GraphicsContext3D;
import javax.media.j3d.ImageComponent2D;
import javax.media.j3d.Raster;
import javax.vecmath.Point3f;

public class CapturingCanvas3D extends Canvas3D {
	private static final long serialVersionUID = 1L;
	private boolean grabImage;
	private BufferedImage img;
	private GraphicsContext3D ctx;
    private Raster ras;

  public CapturingCanvas3D(GraphicsConfiguration gc) {
    super(gc);
    ctx = getGraphicsContext3D();
    ras = new Raster(new Point3f(-1.0F, -1.0F, -1.0F), Raster.RASTER_COLOR, 0, 0, 512, 512,
                    new ImageComponent2D(ImageComponent2D.FORMAT_RGB, new BufferedImage(512, 512, BufferedImage.TYPE_INT_RGB)), null);
  }

  public synchronized void postSwap() {
    if (grabImage) {
      ctx.readRaster(ras);
      System.out.println("CC3D62: " + ctx + " and " + ras);
      img = ras.getImage().getImage();
      System.out.println("CC3D68: " + img);
      grabImage = false;
      notifyAll();
    }
  }
  
  /** Asks the renderer for the next frame and waits until postSwap has read it. */
  public synchronized BufferedImage captureImage() {
	  grabImage = true;
	  System.out.println("CC3D75: " + img);
	  getView().repaint();	// rendered by the renderer's thread, whichever thread asks
	  try {
		  while (grabImage) wait();
	  } catch (InterruptedException ie) {
		  // After an interrupt the method returns the image it already holds, which is null before
		  // the first capture and otherwise an earlier frame.
		  Thread.currentThread().interrupt();
	  }
	  System.out.println("CC3D67: " + img);
	  return img;
  }
}

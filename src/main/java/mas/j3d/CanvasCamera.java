package mas.j3d;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.media.j3d.Canvas3D;
import javax.media.j3d.GraphicsContext3D;
import javax.media.j3d.ImageComponent2D;
import javax.media.j3d.Raster;
import javax.vecmath.Point3f;

import mas.utils.Utils;

public class CanvasCamera {
	private GraphicsContext3D ctx;
	private Raster ras;
	private Canvas3D c3d;
	
	/**
	 * Attaches the canvas to capture; the raster is sized to the canvas' current dimensions.
	 */
	public void setCanvas3D (Canvas3D c3d) {
		this.c3d = c3d;
		ctx = c3d.getGraphicsContext3D();
		ras = new Raster(new Point3f(-1.0F,-1.0F,-1.0F),
				Raster.RASTER_COLOR,
				0,
				0,
				c3d.getWidth(),
				c3d.getHeight(),
				new ImageComponent2D(ImageComponent2D.FORMAT_RGB,
				                     new BufferedImage(c3d.getWidth(),
				                    		 		   c3d.getHeight(),
				                    		 		   BufferedImage.TYPE_INT_RGB)),                   
				null);
	}
	
	public BufferedImage getSnapshot(BufferedImage img) {
		if (c3d != null) {
			c3d.repaint();
			c3d.waitForOffScreenRendering();
			ctx.flush(true);
			ctx.readRaster(ras);
            img = ras.getImage().getImage();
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

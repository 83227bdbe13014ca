package mas.spacecraft;

import com.sun.j3d.utils.geometry.Cylinder;

import java.awt.image.BufferedImage;

import javax.media.j3d.Appearance;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.Material;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Color3f;

import mas.j3d.CanvasCamera;
import mas.j3d.PovCanvas3D;

/** This simple camera can take pictures on demand of what's in front of it.
 * It's just a shape primitive (cylinder) with a CanvasCamera inside it.
 */
public class SpacecraftCamera extends Cylinder {
	/**
	 * One Material instance is shared by every appearance from getDefaultAppearance.
	 */
	public static final Color3f defaultCameraColor = new Color3f(0.1f, 0.1f, 0.1f);
			public static final Material defaultCameraMaterial = new Material(
					defaultCameraColor, new Color3f(0,0,0),
					defaultCameraColor, new Color3f(1,1,1), 128.0f);
	/** This identifying name */
	protected String name;
	/** a canvas camera to take snapshots with */
	private CanvasCamera cCamera;

	private PovCanvas3D pov;
	/** Constructs a camera */
	public SpacecraftCamera(float diameter, float height,
			Appearance app, String nameTag) {
		super(diameter, height, app);
		super.setCapability(64);
		name = nameTag;
		cCamera = new CanvasCamera();
	}

	/** Returns a default dark gray appearance */
	public static Appearance getDefaultAppearance(boolean solid) {
		Appearance app = new Appearance();
		app.setCapability(10);
		app.setCapability(11);
		app.setColoringAttributes(new ColoringAttributes(0f,0f,0f,ColoringAttributes.SHADE_FLAT));
		if (solid)
			app.setTransparencyAttributes(new TransparencyAttributes(TransparencyAttributes.NONE, 0.0f));
		else
			app.setTransparencyAttributes(new TransparencyAttributes(TransparencyAttributes.FASTEST, 0.9f));
		app.setMaterial(defaultCameraMaterial);
		return app;
	}

	/** Sets the canvas the camera takes its snapshots from.
	 */
	public void setCanvas(PovCanvas3D pov) {
		this.pov = pov;
		// pov is kept for getCotangentFOV, which needs setCanvas to have been called first.
		cCamera.setCanvas3D(pov.getCanvas());
	}

	/** Given a size, this will give you a snapshot in an image */
	public BufferedImage getSnapshot(BufferedImage img) {
		return cCamera.getSnapshot(img);
	}

	/** @return the cameras name */
	public String getName() {
		return name;
	}

	/** @return cotangent of half FOV */
	public double getCotangentFOV() {
		// Treats the field of view as degrees. fov·π/360 is the half angle in radians; for
		// example, 90 gives 45°, tan 1, cotangent 1.
		return 1.0/Math.tan(pov.getFieldOfView()*Math.PI / 360.0);
	}

}

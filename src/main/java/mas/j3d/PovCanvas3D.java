package mas.j3d;

import com.sun.j3d.utils.universe.Viewer;

import java.awt.Font;

import javax.media.j3d.Transform3D;
import javax.media.j3d.View;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.vecmath.Point3d;
import javax.vecmath.Quat4d;
import javax.vecmath.Vector3d;

import mas.swing.LinearSliderPanel;
import mas.swing.SliderPanel;

/** This Canvas3D shows a simple fixed-angle view from a moving point, and affords adjustment of the field of view.
 * We assume that the camera is mounted at a given location with a given fixed orientation relative to the body.
 * <p>The general use seems to be
 *<pre>
 *   myCamera = new PovCanvas3D(name, cameraOrientation, cameraLocation)

    body3D = new CraftBody3D(...)
    ...

 * in the target's ActionListener...
    *     Quat4d myBodyOrientation = target.getOrientation();
    *     Vector3d myLocation = target.getLocation();
    *
    *     myCamera.updateTarget(myLocation, myBodyOrientation);
 *</pre>

 * No track buttons are added to this canvas.
 */
public class PovCanvas3D extends PlotCanvas3D  {
	/**
	 * Dummy Quaternion for allowing us to keep assumed POV fixed.
	 */
	private Quat4d dummyQ = new Quat4d();
	/**
	 * Dummy position vector for allowing us to keep assumed POV fixed
	 */
	private Vector3d dummyV = new Vector3d();
	private static final String[] POVname = { "FPS" };
	private static final long serialVersionUID = 1L;
	/** defines the tracking of a single body
	 * @see mas.j3d.PlotCanvas3D
	 */
	public static final int TRACK_FPS = 2;


    /** Angular orientation of the 'camera' in body-centered coordinates. */
	protected Quat4d cameraOrientation = new Quat4d();
	/** Location of camera in body-centered coordinates */
	protected Vector3d cameraLocation = new Vector3d();
	/** The View, obtained from the Viewer in initViews() */
	protected javax.media.j3d.View fieldOfView;
	
	/* Constants to control the Field of View */
	private static int fovMax = 180;
	// from 0 to Max, how many major ticks?
	private static int fovMajor = 10;
	// from 0 to Max, scaled by how much?
	private static int fovScale = 1;
	private static final int fovBase = 0;
	/** The default value of the Field of View, in degrees */
	private static final double defaultFOV = 60;
	private static final String fovUnits = "deg";

	
	
	
/** Constructs a PlotCanvas3D that views from a camera mounted on the named body.
	 * @param bodyName String containing the name (or anything else) of the body we are following.
	 *        (This is used to title the object itself!)
	 * @param earthCamera Quat4d orientation of the camera in body-centered coordinates
	 * @param theOrigin Vector3d location of the camera in body-centered coordinates
	 */
	public PovCanvas3D(String bodyName,Quat4d earthCamera, Vector3d theOrigin) {
		super("FPS of "+bodyName,new Transform3D(earthCamera,theOrigin,1),TRACK_FPS,POVname);
		// Runs after super(): cameraOrientation and cameraLocation are created by field
		// initializers, which execute only once the superclass constructor has returned.
		setCamera(earthCamera, theOrigin);
	}

	

	/** Sets up the view with perspective projection and the default field of view.
	 */
	@Override
	public void initViews(Viewer v) {
		super.initViews(v);
		updateNames(POVname);
		// stateChanged reads fieldOfView, so it has to be assigned before the slider is set below.
		fieldOfView = v.getView();
		fieldOfView.setProjectionPolicy(View.PERSPECTIVE_PROJECTION);
        zoomSlide.setValue(defaultFOV);
	}

	@Override
	protected JPanel addTrackButtons(String[] objectNames, JPanel buttonPanel, Font jlFont) {
		// no track buttons for this canvas
		return buttonPanel;
	}
	
	/** Initialize the ZoomSlider with Field of View in degrees
	 */
	@Override
	public SliderPanel initZoomSlider() {
		// The slider covers the field of view in degrees, from fovBase up to fovMax (180).
		return new LinearSliderPanel(controlColor, fovMax, fovBase, fovMajor, fovScale, fovUnits,
		                                                   "Adjust Field of View", this);
	}

	/** Updates the camera position and orientation to a given body location and orientation.
	 *
	 */
	public void updateTarget(Vector3d newBodyLocation, Quat4d newBodyOrientation) {
		// all I want to do is rotate the home transform to reflect new orientation, and
		// move the camera to the new location.
		dummyQ.set(newBodyOrientation);
		// Rotation only at this point, so the transform below carries the camera offset into world
		// axes using the body orientation alone.
		homeTransform.setRotation(dummyQ);
		
		dummyV.set(cameraLocation);
		// Transform3D.transform on a Vector3d applies just the rotation part, never the
		// translation.
		homeTransform.transform(dummyV);
		// Example: offset (1,0,0), body turned 90 degrees about z and located at (10,0,0): rotated
		// offset (0,1,0), camera at (10,1,0).
		dummyV.add(newBodyLocation);
		homeTransform.setTranslation(dummyV);
		
		// Quaternion products do not commute: body times camera applies the camera's mounting
		// angle within the body frame.
		dummyQ.mul(cameraOrientation); // the rotation I have to apply here is
			// a composite of the orientation of my body wrt the origin,
			// composed with how we point the camera wrt the body
		homeTransform.setRotation(dummyQ);

		updateView(); // sets transform of the viewing transform
	}

	/**
	 * Sets the location and direction of this particular Transform3D to a particular camera location and LookAt, when we want
	 * location and LookAt in body-centered coordinates
	 * @param camera Point3d containing the location of the camera in body-centered coordinates.
	 * @param target Point3d containing the location we want to LookAt in body-centered coordinates.
	 * @param upVector Vector3d giving the direction that will appear vertical to the camera
	 */
	public void setBodyPOV(Point3d camera, Point3d target, Vector3d upVector) {
		homeTransform.lookAt(camera,target,upVector);
		// lookAt builds the eye-from-body matrix; inverting it gives the camera's pose in body
		// coordinates, which the two reads below take apart.
		homeTransform.invert();
		// Stores rotation and translation so that later updateTarget calls start from this camera
		// mounting.
		homeTransform.get(cameraOrientation);
		homeTransform.get(cameraLocation);
		updateView();
	}
	
	/**
	 * Accessor
	 * @return Transform3D describing camera POV in body coordinates
	 */
	public Transform3D getBodyPOV() { return homeTransform; }
	
	/**
	 * @param t3 Transform3D describing camera POV, intended to be used on the world-coordinate TG
	 */
	public void setPOV(Transform3D t3) {homeTransform.set(t3);}


	/** Set camera orientation and location relative to the body.
	 * @param q Quaternion with camera axes direction
	 * @param v Location of the camera in body-centered coordinates
	 */
	public void setCamera(Quat4d q, Vector3d v) {
		// Copies the components, so the caller's q and v may be reused afterwards without moving
		// the camera.
		cameraOrientation.set(q);
		cameraLocation.set(v);
	}



	/** Adjusts the field of view of the View in response to changes in the state of the SliderPanel.
	 */
	@Override
	public void stateChanged(ChangeEvent ce) {
		// Slider value is in degrees, the View wants radians: 60 degrees gives about 1.047.
		fieldOfView.setFieldOfView(zoomSlide.getCurrentSlideValue()*Math.PI/180); // radians
	}
	
	/**
	 * Sets the current field of view
	 * @param degrees Field of view, in degrees.
	 */
	public void setFieldOfView(double degrees) {
		// The cast truncates toward zero, so 45.9 degrees becomes 45.
		zoomSlide.setValue((int) degrees);
	}

	/**
	 * Gets the current Field of View
	 * @return Double field of view in <b>degrees</b>
	 */
	public double getFieldOfView() {
		// Reads the slider, which is in degrees; the View itself holds radians.
		return zoomSlide.getCurrentSlideValue();
	}
	
	



	}

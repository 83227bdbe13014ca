/*
 * Builds a second, estimated copy of a real spacecraft that shares the parent's geometry,
 * thrusters, mass model, cameras and sensor panel by passing each builder on to it. Its state
 * either mirrors the parent through synch or is updated from camera images through runImageNav.
 * runImageNav chains frame transforms to turn a four-point image fix into a body pose.
 * initImageNav must run before either image method. The estimator's ID is the parent's ID plus
 * ESTIMATOR_ID_OFFSET, which is how the display code separates real data from estimated data.
 */
package mas.spacecraft;

import java.awt.image.BufferedImage;

import javax.media.j3d.Bounds;
import javax.media.j3d.Material;
import javax.media.j3d.Transform3D;
import javax.vecmath.Color3f;
import javax.vecmath.Matrix3d;
import javax.vecmath.Point3d;
import javax.vecmath.Quat4d;
import javax.vecmath.Vector3d;

import mas.j3d.utils.FourPointNav;
import mas.spacecraft.relnav.StgCommandPanel;
import mas.swing.MessageWindow;

/**
 * StgEstimator provides a placeholder for an "estimate" of the actual spacecraft, portrayed as a separate spacecraft.
 */

public abstract class StgEstimator extends SpacecraftTransformGroup
{
	/**
	 * The real spacecraft this one mirrors; every delegated builder, and the true state used in
	 * the error printouts, come from it.
	 */
	protected SpacecraftTransformGroup parent;
	/**
	 * Added to a vehicle's ID to form its estimator's ID, so vehicle 3 gives 1003; IDs at or above
	 * this value are treated as estimates.
	 */
	public static final int ESTIMATOR_ID_OFFSET=1000;

	public StgEstimator(SpacecraftTransformGroup stgParent)
	{
		// Starts from the parent's current transform, so the estimate first appears where the real
		// vehicle is.
		super(stgParent.getTransform());
		parent=stgParent;
		scName="Estimated "+parent.getName();
		
		int estimatorID=parent.getID()+ESTIMATOR_ID_OFFSET;
		init(false, estimatorID, false, stgParent.getOrbitAngularVelocity());
	}

	// //////////////////
	// Virtuals
	// /////////////////
	
	@Override
	protected Point3d[] buildFaceCenters(){return parent.buildFaceCenters();}
	@Override
	protected Point3d[] buildFace1Axes(Point3d[] faceCenters){return parent.buildFace1Axes(faceCenters);}
	@Override
	protected Point3d[] buildFace2Axes(Point3d[] faceCenters){return parent.buildFace2Axes(faceCenters);}
	@Override
	protected Material[] buildTransparentFaceMaterials() {return parent.buildTransparentFaceMaterials();}
	@Override
	protected Material[] buildOpaqueFaceMaterials() {return parent.buildOpaqueFaceMaterials();}
	@Override
	public Thruster[] buildThrusters() {return parent.buildThrusters();}
	@Override
	public Quat4d[] defaultPOVsetup(){return parent.defaultPOVsetup();}
	@Override
	public Vector3d[] defaultCameraLocationSetup(){return parent.defaultCameraLocationSetup();}
	@Override
	public boolean detectCollide(StatePacket s, Bounds otherSurface){return parent.detectCollide(s,otherSurface);}
	@Override
	public int[] getThrustMap(int cardinalDirection){return parent.getThrustMap(cardinalDirection);}
	/**
	 * An estimator has no estimator of its own, so these three final methods only print an error
	 * and return null or -1.
	 */
	@Override
	protected final StgEstimator buildEstimator(){System.err.println("Estimators should not call StgEstimator.buildEstimator()"); return null;}
	@Override	
	public final int getEstimatorID(){System.err.println("Estimators should not call StgEstimator.getEstimatorID()"); return -1;}
	@Override
	public final StatePacket getEstimatedState(){System.err.println("Estimators should not call StgEstimator.getEstimatedState()"); return null;}
	@Override
	/*
	 * No new sensor panel is made; the real spacecraft's sensor panel is used.
	 */
	public final SensorControlPanel buildSensorPanel(){return parent.sensorPanel;}
	@Override
	protected double buildMassModel(Matrix3d m){return parent.buildMassModel(m);}
	@Override
	public StgCommandPanel initCommandPanel(MessageWindow mw, boolean activeSocket, int numVehicles){return parent.initCommandPanel(mw, activeSocket, numVehicles);}
	@Override
	public Quat4d[] getCameraPOVbody(){return parent.getCameraPOVbody();}
	@Override
	public Vector3d[] getCameraSpotBody(){return parent.getCameraSpotBody();}
	@Override
	public String[] getPOVnames(){return parent.getPOVnames();}

	/**
	 * The estimator starts as a copy of the parent (from the transformGroup's transform) and afterwards only updates its state via this synch routine (which copies the parent's state vector).  
	 */
	public void synch()
	{
		// Overwrites the whole state packet with the parent's, then restores this estimator's own
		// ID so the copy is not reported as the real vehicle.
		sp.copy(parent.getState());
		sp.setVehicleID(getID());
	}
	
	// Protected stuff to be used by the navigators
	// //////////////////////
	protected Quat4d q=new Quat4d();
	
	// Transform3Ds used in estimator scheme:
	protected Transform3D transform_O_from_A=new Transform3D();
	protected Transform3D transform_A_from_C=new Transform3D();
	/**
	 * Read by runImageNav but never set in this class, so it must be filled in before that method
	 * runs.
	 */
	protected Transform3D transform_O_from_C=new Transform3D();
	protected Transform3D transform_C_from_N=new Transform3D();
	protected Transform3D transform_O_from_B=new Transform3D();
	protected Transform3D transform_O_from_N=new Transform3D();
	/**
	 * Maps B into N; runImageNav likewise reads it but does not set it.
	 */
	protected Transform3D transform_N_from_B=new Transform3D();
	// Work space
	private Vector3d rTemp=new Vector3d();
	private Vector3d rTemp2=new Vector3d();
	private Quat4d qerr = new Quat4d();
	private Quat4d q2 = new Quat4d();
	private Vector3d qv = new Vector3d();

	// Image-based navigation state
	protected FourPointNav imageNav;
	/**
	 * Colours used by the two-argument runImageNav, stored by initImageNav.
	 */
	protected Color3f navColor;
	protected Color3f refColor;

	protected BufferedImage img;
	
	/**
	 * Creates imageNav, so it must be called before runImageNav or getImageFromImageNav; refPoints
	 * are the world positions handed to the navigator.
	 */
	public void initImageNav(Vector3d[] refPoints, Color3f navColor, Color3f refColor)
	{
       	imageNav=new FourPointNav();
       	imageNav.setWorld(refPoints);
       	this.navColor=navColor;
       	this.refColor=refColor;
	}
	
	public void runImageNav(BufferedImage image, double fov)
	{
		// Uses the stored colours and a brightness threshold of 100.
		runImageNav(image, fov, navColor, refColor, 100); 
	}
	
	public void runImageNav(BufferedImage image, double fov, Color3f navColor, Color3f refColor, int brightThreshold)
	{
			// The navigator writes its camera-from-N result into transform_C_from_N.
			imageNav.tetraNav(image, navColor, refColor, transform_C_from_N, fov, brightThreshold, false);

			parent.getState().getLocalPositionStandardUnits(rTemp2);
			parent.getState().getQuaternion(q);
			transform_C_from_N.get(rTemp);
			// A NaN translation length marks a failed fix, and the state is then left untouched.
			if(!Double.isNaN(rTemp.length()))
			{
				// Chains O from C, C from N and N from B, turning the image result into the body
				// pose in the O frame.
				transform_O_from_N.mul(transform_O_from_C,transform_C_from_N);
				transform_O_from_B.mul(transform_O_from_N, transform_N_from_B);
				// Compare the computed frame against the true state.
				transform_O_from_B.get(q2, rTemp);
				System.out.println("\tBandit's true center in O-frame: "+rTemp2);
				System.out.println("\tLocation of Bandit center in O-frame: "+rTemp);
				// After the subtraction, rTemp2 holds the true position minus the computed one;
				// its length is printed times 100, labelled cm.
				rTemp2.sub(rTemp);
				System.out.println("\tError: "+rTemp2+"\n("+100.0*rTemp2.length()+" cm)");
				System.out.println("\tBandit's true quat from statepacket: "+q);
				System.out.println("\tBandit's computed quat: "+q2);
				// qerr is q inverse times q2, the rotation from the true attitude to the computed
				// one; 2*acos(w) is its angle, so w=0.999 gives about 5.1 degrees.
				qerr.set(q);
				qerr.inverse();
				qerr.mul(q2);
				qv.set(qerr.x,qerr.y,qerr.z);
				qv.normalize();
				System.out.println("\tQuaternion error "+qerr+"\n\t"+qv+"\n("+2*Math.acos(qerr.w)*180/Math.PI+" deg)");
				
				// Attitude takes the image result directly, while position moves only a tenth of
				// the way from the last estimate toward the measurement: a last x of 1.0 and a
				// measured 2.0 give 1.1.
				sp.setQuat(q2);
				System.out.println("STGE285:  Smoothing the imagenav");
				sp.getLocalPositionStandardUnits(rLast);
				smoother.sub(rTemp,rLast);
				smoother.scale(0.1);
				rLast.add(smoother);
				sp.setLocalPosition(rLast,StatePacket.simUnits[StatePacket.POSITION[0]]);
			}
	}
	
	/**
	 * Scratch vectors for the position smoothing in runImageNav.
	 */
	private Vector3d smoother=new Vector3d();
	private Vector3d rLast=new Vector3d();

	
	/**
	 * 
	 * @return the processed navigation image
	 */
	public BufferedImage getImageFromImageNav()
	{
		return imageNav.getProcessedNavImage();
	}
	
}

package mas.spacecraft;

import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

import javax.media.j3d.Appearance;
import javax.media.j3d.BoundingBox;
import javax.media.j3d.Bounds;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.LineArray;
import javax.media.j3d.LineAttributes;
import javax.media.j3d.Material;
import javax.media.j3d.Node;
import javax.media.j3d.QuadArray;
import javax.media.j3d.RenderingAttributes;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Color3f;
import javax.vecmath.Matrix3d;
import javax.vecmath.Point3d;
import javax.vecmath.Quat4d;
import javax.vecmath.Tuple3d;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

import mas.j3d.CoordSys;
import mas.j3d.LedGroup;
import mas.j3d.Orbit;
import mas.j3d.PovCanvas3D;
import mas.j3d.Tracer;
import mas.j3d.utils.J3dUtils;
import mas.spacecraft.relnav.StgAutopilot;
import mas.spacecraft.relnav.StgCommandPanel;
import mas.swing.EmptyMessageWindow;
import mas.swing.MessageWindow;
import mas.utils.Units;

/** Collection of elements needed to create a simulated 3D spacecraft.
 * Controllability, 3d appearence.<p>
 * This class serves as a container for the various components which
 * make up a 3D spacecraft simulation:
 * <ul>
 * <li>state holder
 * <li>control panel
 * <li>image canvas & camera
 * </ul>
 *
 * It also holds the mass model and impulse matrices of the vehicle.
 */
public abstract class SpacecraftTransformGroup extends TransformGroup
{
    /** Strings for positive and negative directions, suitable for debug prints & filenames */
    static final public String[] cardinalDirections=
    {   "x_pos", "x_neg",
        "y_pos", "y_neg",
        "z_pos", "z_neg",
        "rot_x_neg", "rot_x_pos",
        "rot_y_neg", "rot_y_pos",
        "rot_z_neg", "rot_z_pos"   };
    static final public int X_POS =    0;
    static final public int X_NEG =    1;
    static final public int Y_POS =    2;
    static final public int Y_NEG =    3;
    static final public int Z_POS =    4;
    static final public int Z_NEG =    5;
    static final public int ROT_X_POS= 6;
    static final public int ROT_X_NEG= 7;
    static final public int ROT_Y_POS= 8;
    static final public int ROT_Y_NEG= 9;
    static final public int ROT_Z_POS=10;
    static final public int ROT_Z_NEG=11;
    
    /** Current state of the spacecraft.  Time changes with each timeStep */
	protected StatePacket sp = new StatePacket();
	/**
	 * Null means this vehicle runs without an estimator.
	 */
	protected StgEstimator estimatedVehicle;  // (if non-null) estimates state for us

	/** (if non-null) displays us in a simulated orbit around a planet */
	protected Orbit orbit;
    /**
     * sqrt(mu/r^3) with Earth's mu = 3.986e5 km^3/s^2 and r = 7078 km gives about 1.06e-3 rad/s, a
     * period near 99 minutes. The constructors and getOrbitAngularVelocity use this value.
     */
    public static double defaultOrbitAngularVelocity =
        Math.sqrt(3.986e5 / Math.pow(7078., 3.));  //circular orbit, r=7078km
    /** Command collector. */
    protected StgCommandPanel commandPanel;
    protected PropagationEngine propEngine;

    /** Command array used for the thruster display. */
    protected int[] commandList;

	/** One RPM in rad/sec. */
	public static final double rpm= 0.10471975511965977;
	public static final double cm=0.1;

    /** Inertia Matrix in kg*m^2, via buildMassModel(Jtotal). */
    protected Matrix3d Jtotal;
    /** Inverse Inertia Matrix via buildMassModel(Jtotal) */
    protected Matrix3d invJt;
    /** Mass of spacecraft, (kg) via buildMassModel(Jtotal) */
    protected double mass;

    /** A double-check ID number. */
	private int vehicleID;
	/** If no parent passes the actual vehicle ID# this is the default. */
	public static final int DEFAULT_VEHICLEID=0;
	/** Name of test subject. */
	protected String scName="genericSC";

    /** used only temporarily, for receiving incoming transforms.*/
	protected Transform3D ourTrans;
    /** used only temporarily, for receiving incoming Quaternions.*/
	protected Quat4d ourQuat;

    /** Quaternion(s) representing the orientation of the camera(s) in the body-frame.
    * Typically the user doesn't need to see or set this, it is
    * set up via <code>defaultCameraSetup</code>.*/
    protected Quat4d[] cameraPOV;
    /** Vector placing the camera(s) in the body frame.*/
    protected Vector3d[] cameraSpot;
    /** Camera shapes, one per camera.*/
    protected SpacecraftCamera[] camera;
    /** Transform from the inertial(N) frame to the body(B) frame (for as many cameras as needed)*/
    protected Transform3D[] transform_N_to_B;
    /** Inverse of <code>transform_N_to_B</code>, per camera. */
    protected Transform3D[] transform_B_to_N;
    /** size of the camera.*/
    public static float cameraRadius = (float) .01;
    /** size of the camera.*/
    public static float cameraHeight = (float) .01;

    /** Number of thrusters on this vehicle, set from <code>buildThrusters</code> */
    protected int numThrusters=0;
    /** Number of dichotomous, non-thrust controls (like interior Coils, lights, etc.)*/
    protected int numToggles=0;

    /** LED lights on the vehicle.*/
    public LedGroup[] LEDs;
    /** default between ON, true and OFF, false*/
    private boolean LEDstate=true;

    /** Face shapes, populated via <code>buildOneFace</code>;
    * <code>edges</code> holds their outlines.*/
    protected Shape3D[] faces;
    protected Shape3D[] edges;
    /** Reference axes shapes.*/
    protected Shape3D[] axes;

    /** Thrusters available on this spacecraft -- could be 0.
    * Populated via <code>buildThrusters</code>. */
    protected Thruster[] thruster3D;
    /** Sensor panel of this spacecraft.*/
    protected SensorControlPanel sensorPanel;

    /** default brightness of spacecraft parts.*/
    protected float prime=(float) 1.;
    protected float base =(float) .4;
    /** capability bits applied to the appearances built here.*/
    protected int[] capabilityList={1, 11, 10};
	/** Reused temporary objects. */
	protected Transform3D t3Dtemp=new Transform3D();
	private Vector3d v3dTemp1=new Vector3d();


    /** Every vehicle must say what the faces look like.*/
    public Material[] faceMaterials;
    public Material[] opaqueFaceMaterials;

	/** Thruster's standard color.*/
	public ColoringAttributes caThrust=new ColoringAttributes(prime,.90f*prime,.90f*prime,ColoringAttributes.SHADE_FLAT);
	/** Face and edge appearance attributes. */
	public static TransparencyAttributes taFace=new TransparencyAttributes(TransparencyAttributes.NICEST,.2f);
	/**
	 * These attribute objects are static and shared by every vehicle's faces and edges; changing
	 * one alters all vehicles.
	 */
	public static TransparencyAttributes taEdge=new TransparencyAttributes(TransparencyAttributes.NICEST,0f);
	public static LineAttributes laFace=new LineAttributes(1f,LineAttributes.PATTERN_SOLID,false);
	public static LineAttributes laEdge=new LineAttributes(1.2f,LineAttributes.PATTERN_SOLID,false);
    public static RenderingAttributes raFace=new RenderingAttributes();

	/** Axes.  Static to save redundent object creation. */
	public static LineAttributes laAxes = new LineAttributes(1f,LineAttributes.PATTERN_SOLID,false);
	/** basic three axes. we'll just reference the ones in the coordinate system class.*/
	public static ColoringAttributes[] caAxes=CoordSys.caAxes;
	/** default face color. */
	public final static ColoringAttributes caDefault = new ColoringAttributes(1f,0f,0f,ColoringAttributes.SHADE_FLAT);
	/** for lines around the faces.*/
	public final static ColoringAttributes caEdge = new ColoringAttributes(0f,0f,0f,ColoringAttributes.SHADE_FLAT);
	public static TransparencyAttributes taAxes=new TransparencyAttributes(TransparencyAttributes.FASTEST,0f);

	private static RenderingAttributes ra=new RenderingAttributes();

	/** default material */
	public static Material baseMaterial = new Material();
	/** material of the face edges.*/
	public static Material edgeMaterial = new Material(new Color3f(1f,1f,1f)
	                                               ,new Color3f(  0,  0,  0)
	                                               ,new Color3f(1f,1f,1f)
	                                               ,new Color3f(1f,1f,1f)
	                                               ,128);
    public final static Material defaultOpaqueMaterial=new Material(
        new Color3f(   0.5f, 0.5f, 0.9f),new Color3f(   0.0f, 0.0f, 0.0f),
        new Color3f(   0.0f, 0.0f, 0.2f),new Color3f(   0.0f, 0.0f, 1.0f)
        ,128);

	public static final int DEFAULT_STGID=-1;
	/** Default orbit radius in km. */
	public static final double defaultOrbitRadiusInKm = 6778.;

    /** Implements the common functionality of all SpacecraftTransformGroups.
     * Set up the appearance and sensor systems of the body.
     */
    public SpacecraftTransformGroup(String scName){
    	// init runs inside the superclass constructor, so every abstract build* override runs
    	// before the subclass's field initialisers and constructor body. Overrides must not rely
    	// on subclass fields set there.
    	this.scName=scName;
    	init(true,DEFAULT_STGID,false,defaultOrbitAngularVelocity);
    }
    /** Build a spacecraft with a given initial location. */
	public SpacecraftTransformGroup(String scName, Transform3D transform) {
		super(transform);
    	this.scName=scName;
    	init(true,DEFAULT_STGID,false,defaultOrbitAngularVelocity);
   }
    /** Build a spacecraft with a given initial location and facemap. */
	public SpacecraftTransformGroup(String scName,boolean useFaces, Transform3D transform) {
		super(transform);
    	this.scName=scName;
    	init(useFaces,DEFAULT_STGID,false,defaultOrbitAngularVelocity);
	}
    /** Build a spacecraft with a given initial location, and possibly an estimator. */
	public SpacecraftTransformGroup(String scName, int vID, boolean useFaces, Transform3D transform, boolean useEstimator) {
		super(transform);
    	this.scName=scName;
    	init(useFaces,vID,useEstimator,defaultOrbitAngularVelocity);
    }

	public SpacecraftTransformGroup(String scName, int vID){
    	this.scName=scName;
    	init(true,vID,false,defaultOrbitAngularVelocity);
    }

	/** Build a spacecraft with a given initial location and ID#. */
	public SpacecraftTransformGroup(String scName, int vID, Transform3D transform) {
		super(transform);
    	this.scName=scName;
    	init(true,vID,false,defaultOrbitAngularVelocity);
   }

	/** Build a spacecraft with a given initial location, ID#& facemap. */
	public SpacecraftTransformGroup(String scName, int vID,boolean useFaces, Transform3D transform) {
		super(transform);
    	this.scName=scName;
    	init(useFaces,vID,false,defaultOrbitAngularVelocity);
	}

    /**
     * This constructor skips init. Faces, thrusters, cameras, impulse matrices and the mass model
     * stay null until a subclass calls init itself.
     */
    public SpacecraftTransformGroup(Transform3D t3d){
	   super(t3d);
	}
	/** Return name of the spacecraft. */
	public String getName(){ return scName;}

	/** Build Axes after we've figured out what capabilities we can specify.
	 */
	protected void buildAxes(double scale, boolean bothSides){
	    // One appearance per axis, all sharing the same line, rendering and transparency objects.
	    Appearance[] apAxes=new Appearance[3];
        for(int i=0; i<3; i++){
           apAxes[i]=J3dUtils.buildAppearance(caAxes[i],laAxes,ra,taAxes,capabilityList);
        }
		axes=CoordSys.buildAxes(scale,apAxes, bothSides);
		for(int i=0; i<axes.length; i++) addChild(axes[i]);
	}

	/** Call before any user options are turned on: this initializes lots of variables
		before a CommandPanel can work its way into the mix.
		*/
	protected void init(boolean useFaces, int vID, boolean useEstimator,double orbitAngularVelocity){
		// Java3D refuses capability changes once a node is live or compiled, so these are set
		// first. updateTransform later needs the write bit.
		setCapability(ALLOW_TRANSFORM_WRITE);
	    setCapability(ALLOW_TRANSFORM_READ);
	    propEngine=new PropagationEngine(orbitAngularVelocity);
		// go get state set up
		Vector3d initialPos=new Vector3d();
		ourQuat=new Quat4d();
		ourTrans=new Transform3D();

		// Reads back the transform handed to super(transform), or identity for constructors
		// without one. The state starts at that pose, in simulation units.
		getTransform(ourTrans);  // snag init transform currently in our super
		ourTrans.get(ourQuat);
		ourTrans.get(initialPos);

		sp.setQuat(ourQuat);
		sp.setLocalPosition(initialPos,StatePacket.simUnits[StatePacket.POSITION[0]]);
		sp.setVehicleID(vID);
		vehicleID=vID;

		Jtotal=new Matrix3d();
	    mass=buildMassModel(Jtotal);
		invJt=new Matrix3d();
		// Matrix3d.invert throws SingularMatrixException on a singular matrix, so buildMassModel
		// must fill Jtotal with an invertible inertia.
		invJt.invert(Jtotal);

	    Point3d[] faceCenters=buildFaceCenters();
	    Point3d[] face1axis=buildFace1Axes(faceCenters);
	    Point3d[] face2axis=buildFace2Axes(faceCenters);

		faces=new Shape3D[faceCenters.length];
        edges=new Shape3D[faces.length];

	    faceMaterials=buildTransparentFaceMaterials();
	    opaqueFaceMaterials=buildOpaqueFaceMaterials();

		Shape3D allFaceShapes[]= new Shape3D[2];
		Appearance allAppears[]= new Appearance[2];
        allAppears[0]=J3dUtils.buildAppearance(edgeMaterial,caEdge,laEdge,raFace,taEdge,capabilityList);
		int i;
        for(i=0; i<faces.length; i++){
            // Each face gets its own Appearance because setOpaque edits the appearance in place.
            // Sharing one would switch every face at once. The edge appearance in allAppears[0] is
            // shared by all edges.
            allAppears[1]=J3dUtils.buildAppearance(faceMaterials[i],caDefault,laFace,raFace,taFace,capabilityList);
            allFaceShapes=buildOneFace( face1axis[i],  face2axis[i], faceCenters[i], allAppears);
            edges[i]=allFaceShapes[0];
            addChild(edges[i]);

            faces[i]=allFaceShapes[1];
            // Edges are always attached, but faces only when useFaces is set. The faces array is
            // filled either way, so setOpaque and setVisible still reach detached faces.
            if(useFaces) addChild(faces[i]);
		}
		thruster3D=buildThrusters();
		// buildThrusters must return an array, possibly empty; its length is read right away.
		numThrusters=thruster3D.length;

        // now add on the thrusters
		if(thruster3D!=null){
            for(i=0; i<thruster3D.length; i++){
    		  addChild(thruster3D[i]);
    		}
        }
        // Needs thruster3D, Jtotal and mass from the steps above; moving it earlier leaves them
        // unset.
        buildImpulseMatrices();
	    defaultCameraSetup();
		// one transform group per camera to position it on the body.
		int numCameras=cameraSpot.length;
		camera=new SpacecraftCamera[numCameras];
        transform_N_to_B=new Transform3D[numCameras];
        transform_B_to_N=new Transform3D[numCameras];
		for(i=0; i<numCameras; i++){
            camera[i]=createCamera(i, useFaces);
            Quat4d camQuat=new Quat4d(cameraPOV[i]);
            // Turns the displayed camera shape a further quarter turn about x; the Quat4d
            // constructor normalises (1,0,0,1). Only the scene node gets this turn;
            // transform_N_to_B and transform_B_to_N below use cameraPOV alone.
            camQuat.mul(new Quat4d(+1.,0.,0.,+1.));
    		TransformGroup camGroup = new TransformGroup(
    		    new Transform3D(camQuat, cameraSpot[i],1. ));
            transform_N_to_B[i]= new Transform3D(cameraPOV[i], cameraSpot[i],1. );
            transform_B_to_N[i]=new Transform3D();
            transform_B_to_N[i].invert(transform_N_to_B[i]);
            camGroup.addChild(camera[i]);
            addChild(camGroup);
        }
        sensorPanel=buildSensorPanel();
        dipole=new Dipole();
        addChild(dipole);
        orbit=buildOrbit();
	    buildTheRest(); // Call to do every spacecraft-specific operation (cargo)

	   // Sized after buildTheRest, so a subclass sets numToggles there. Later changes to
	   // numToggles or numThrusters do not resize it.
	   commandList=new int[numThrusters+numToggles+3];
	   // Without an estimator, estimatedVehicle stays null and useEstimator() returns false.
	   if(useEstimator) estimatedVehicle=buildEstimator();
	}

    /** Return the sensor panel specific to the type of spacecraft. */
	protected abstract SensorControlPanel buildSensorPanel();
    public SensorControlPanel getSensorControlPanel(){return sensorPanel;}
    /** Return an orbit for this spacecraft, or null for none. */
    protected Orbit buildOrbit() { return null; } //over-ridden when we create a planet.
    /** Fill in the inertia matrix and return the mass of the vehicle. */
	protected abstract double buildMassModel(Matrix3d Jtotal);

    protected abstract StgEstimator buildEstimator();

    /** Return a list of Point3d objects which are the centers of the face PLANES
     * we wish to overlay onto our spacecraft. All values given
     * here must be in absolute coordinates relative to the object center. <p>
     *
     * The Java3D coordiinate system is assumed here.  This is a consistant scheme
     * where +x is to the right, +y is up the screen,+z is out of the monitor
     * toward the person sitting in front of the monitor. */
    protected abstract Point3d[] buildFaceCenters();
    /** Return a list of Point3d objects which produce one of the axes of a face. */
    protected abstract Point3d[] buildFace1Axes(Point3d[] centers);
    protected abstract Point3d[] buildFace2Axes(Point3d[] centers);
    /** Every spacecraft-specific building operation. */
    protected abstract void buildTheRest();
    /** @return the transparent Material of each face on the spacecraft*/
    protected abstract Material[] buildTransparentFaceMaterials();
    /** The Material of each face when the vehicle is shown opaque. */
    protected abstract Material[] buildOpaqueFaceMaterials();
    /** Set all opaque materials (if none specified by vehicle) to the default type.*/
    public static Material[] buildDefaultOpaqueFaceMaterials(int numFaces){
        Material[] maf=new Material[numFaces];
        for(int i=0; i<maf.length; i++){
            // Every entry is the same Material instance, so changing one changes all.
            maf[i]=defaultOpaqueMaterial;
        }
        return maf;
    }


	/** Build the edge and face shapes of one rectangular face.*/
    public static Shape3D[] buildOneFace( Point3d axis1,  Point3d axis2, Point3d basePlane
	                         ,Appearance pAppear[])
	{
		Point3d axis1m=new Point3d(axis1);
		axis1m.scale(-1.);
		Point3d axis2m=new Point3d(axis2);
		axis2m.scale(-1.);
		// axis1 and axis2 are half-extents from the face centre. With axis1=(1,0,0), axis2=(0,1,0)
		// and basePlane=(0,0,2) the corners are (1,1,2), (1,-1,2), (-1,-1,2), (-1,1,2).
		Point3d[] corners = {	new Point3d(axis1)
							   ,new Point3d(axis1)
							   ,new Point3d(axis1m)
							   ,new Point3d(axis1m)
							   };
		corners[0].add(axis2);
		corners[1].add(axis2m);
		corners[2].add(axis2m);
		corners[3].add(axis2);

	GeometryArray newQuad=J3dUtils.createQuadGrid(axis1,axis2, basePlane);
	// Eight vertices make four segments. Pairs (0,1), (2,3), (4,5), (6,7) join c0-c1, c2-c3, c0-c3
	// and c1-c2, which are the four sides.
	LineArray quadBorder=new LineArray(2*(corners.length),LineArray.COORDINATES|LineArray.NORMALS);
	for(int i=0; i<corners.length; i++){
		corners[i].add(basePlane);
		quadBorder.setCoordinate(i,corners[i]);
	}
		quadBorder.setCoordinate(4,corners[0]);
		quadBorder.setCoordinate(5,corners[3]);
		quadBorder.setCoordinate(6,corners[1]);
		quadBorder.setCoordinate(7,corners[2]);

	// The face normal is the direction of basePlane, so the centre vector is taken as the outward
	// normal. A zero basePlane cannot be normalised.
	Vector3f lineNorm=new Vector3f(basePlane);
	lineNorm.normalize();
	for(int i=0; i<8; i++) quadBorder.setNormal(i,lineNorm);

		// The box spans opposite corners c2 and c0, pushed 0.01 along the normal so a flat face
		// still has depth.
		Point3d corner1 = new Point3d(lineNorm);
		corner1.scale(.01);
		corner1.add(corners[0]);

		Point3d corner2 = new Point3d(corners[2]);

		BoundingBox bb = new BoundingBox(corner2, corner1);
        return finishFacing(quadBorder, newQuad, pAppear,bb);
	}

	/** Build the edge and face shapes of a hexagonal face about <code>center</code>.*/
	public static Shape3D[] buildOneHex(Point3d center, Point3d corner, Vector3f normal, Appearance[] pAppear){
		int numCorners=6;
		// radius points from corner to centre. After three 60 degree turns corners[2] = centre -
		// radius, which is exactly the given corner.
		Vector3d radius= new Vector3d(center);
		radius.sub(corner);
		double theta=2.*Math.PI/numCorners;
		// Quaternion of half-angle theta/2 about the unit normal rotates by theta = 60 degrees.
		// Each transform call rotates radius in place, so corners[5] is back at the start
		// direction.
		double ct=Math.cos(theta/2.);
		double st=Math.sin(theta/2.);
		// Normalises the caller's vector in place.
		normal.normalize();
		Transform3D t3d=new Transform3D();
		t3d.set(new Quat4d(normal.x*st,normal.y*st,normal.z*st,ct));
		Point3d[] corners=new Point3d[numCorners];
		for(int i=0; i<numCorners; i++){
			t3d.transform(radius); // one rotation!
			corners[i]=new Point3d(center);
			corners[i].add(radius);
		}

    QuadArray newQuad = new QuadArray(8,GeometryArray.COORDINATES|GeometryArray.NORMALS);
	LineArray border=new LineArray(2*numCorners,LineArray.COORDINATES|LineArray.NORMALS);
      // Two quads split the hexagon along the c0-c3 diagonal: vertices 0-3 are corners 0,1,2,3 and
      // vertices 4-7 are corners 3,4,5,0.
      for(int i=0; i<4; i++){
          newQuad.setCoordinate(i,corners[i]);
          if(i==3) newQuad.setCoordinate(i+4,corners[0]);
          else     newQuad.setCoordinate(i+4,corners[i+3]);
      }
	// Fills indices 1..10 as c1,c1,c2,c2,...,c5,c5. With 0=c0 and 11=c0 the pairs give sides
	// c0-c1, c1-c2, c2-c3, c3-c4, c4-c5 and c5-c0.
	for(int i=1; i<numCorners; i++){
		border.setCoordinate(2*i,  corners[i]);
		border.setCoordinate(2*i-1,corners[i]);
	}
	border.setCoordinate(0,corners[0]);
	border.setCoordinate(2*numCorners-1,corners[0]);


	for(int i=0; i<newQuad.getVertexCount(); i++){ newQuad.setNormal(i,normal);}
	for(int i=0; i<border.getVertexCount(); i++){ border.setNormal(i,normal);}

		Point3d corner1 = new Point3d(normal);
		corner1.scale(.01);
		corner1.add(corners[0]);

		Point3d corner2 = new Point3d(corners[3]);

		BoundingBox bb = new BoundingBox(corner2, corner1);
        return finishFacing(border, newQuad, pAppear,bb);
}

	 /** Every vehicle must say what the thrusters look like.*/
    public abstract Thruster[] buildThrusters();

 	  /** Wrap edge and face geometry into shapes with the given appearances;
 	   * the face gets the collision bounds.*/
	public static Shape3D[] finishFacing(LineArray edge, GeometryArray face, Appearance[] pAppear, BoundingBox collisionBox){
	// Index 0 is the edge and index 1 the face, matching pAppear[0] and pAppear[1]. Appearance
	// read/write must be set here so setOpaque and setAxesVisible can swap attributes once the
	// scene is live.
	Shape3D[] shapeSet=new Shape3D[2];
	shapeSet[0]=new Shape3D(edge);
	shapeSet[0].setAppearance(pAppear[0]);
	shapeSet[1]=new Shape3D(face);
	shapeSet[1].setAppearance(pAppear[1]);
	for(int i=0; i<shapeSet.length; i++){
    	shapeSet[i].setCapability(Shape3D.ALLOW_APPEARANCE_READ);
		shapeSet[i].setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
        shapeSet[i].setCapability(Shape3D.ALLOW_COLLISION_BOUNDS_READ);
    }
    // Only the face carries collision bounds; edges are not collidable.
    shapeSet[1].setCollidable(true);
    shapeSet[1].setCollisionBounds(collisionBox);
  return shapeSet;
  }

    /** return orientation of the camera(s) in the BODY frame.*/
    public Quat4d   getCameraPOVbody(int i){ return cameraPOV[i];}
    public Quat4d[] getCameraPOVbody(){ return cameraPOV;}
    public Vector3d getCameraSpotBody(int i){ return cameraSpot[i];}
    public Vector3d[] getCameraSpotBody(){ return cameraSpot;}

    /** establishes default orientation and location for the platform camera(s).
    */
    public void defaultCameraSetup(){
        cameraPOV= defaultPOVsetup();
        cameraSpot=defaultCameraLocationSetup();
    }
    /** establishes default orientation for the platform camera ****/
    public abstract Quat4d[] defaultPOVsetup();
    /** establishes default location for the platform camera. */
    public abstract Vector3d[] defaultCameraLocationSetup();

    public SpacecraftCamera createCamera(int cameraNum, boolean setVisible){
        return new SpacecraftCamera( cameraRadius, cameraHeight
                                  ,SpacecraftCamera.getDefaultAppearance(setVisible)
                                  ,this.getPOVname(cameraNum));
    }



	/** return true if given bounds intersect this object, using the current state.*/
  public boolean detectCollide(Bounds otherSurface){
      return detectCollide(sp,otherSurface);
  }

	public abstract boolean detectCollide(StatePacket sp,Bounds otherSurface);

  /// advance the state packet one time step.
	public void stepOneTime(){           sp.stepOneTime();         }

  /// propagate the estimator (if any), update the orbit, then propagate this vehicle.
	public void propagateOnce(){
	   // The orbit sets the magnetic field in sp before this vehicle propagates, so the step sees
	   // the field for the current time.
	   if(this.useEstimator()) estimatedVehicle.propagateOneTimeStep();
	   updateOrbit(sp);
	   propagateOneTimeStep();
	}

	/** adj current state &move TG to match one time step. Many child classes will
	 * override this to include gravity-gradient & other accelerating effects.  */
    protected abstract void propagateOneTimeStep();

    /** Set the thruster commands. */
    public void setCommand(int[]newCommands){
        sp.setCommand(newCommands);
    }
    public void setValveStates(int compactCommand){
        sp.setValveStates( compactCommand);
    }
    /** Quick compatability with estimator flight snapshots. */
    public void setCommand(StatePacket spC){
        sp.setCommand(spC.getCommand());
    }

    /** returns the internal state variable for the craft. */
    public StatePacket getState(){ return sp; }
	/**
	 * Get the current transform.
	 */
	 public Transform3D getTransform(){
            Transform3D t3d=new Transform3D();
            this.getTransform(t3d);
            return t3d;
     }
     public static Transform3D getDefaultTransform(){
            return new Transform3D();
     }

    /** Copy in the given state, then update the transform, thruster display and orbit.*/
    public void setState(StatePacket spIn){
        // The incoming packet's vehicle ID is overwritten with ours after the copy.
        sp.copy(spIn);
        sp.setVehicleID(vehicleID);
        updateTransform();
        // commandList needs at least numThrusters entries, since displayThrusterFire reads one per
        // thruster.
        sp.getCommandArray(commandList,numThrusters);
        displayThrusterFire(commandList);
        updateOrbit(sp);
    }
    /** Set the local magnetic field of the given state from the orbit, if there is one. */
    public void updateOrbit(StatePacket spIn){
        if(orbit!=null){
            // Without an orbit the packet's magnetic field is left as it was.
            spIn.setLocalMagfield(orbit.updateMagField(spIn.getTimeStandardUnits()), StatePacket.simUnits[StatePacket.MAGFIELD[0]]);
        }
    }

    /** update TG w/ quaternion & location of the state.
     * @see #sp
     * @see #setState  */
    public void updateTransform(){
        // Reuses the ourQuat, v3dTemp1 and ourTrans scratch fields instead of allocating per step.
        sp.getQuaternion(ourQuat);
        sp.getLocalPosition(v3dTemp1, StatePacket.simUnits[StatePacket.POSITION[0]]);
        ourTrans.set(ourQuat,v3dTemp1,1.);
        setTransform(ourTrans);
    }

    public Thruster[] buildThrusters(Vector3d[]thrusterLocations,Vector3d[] thrustVectors,double[] thrusterMagnitudes){
        int numThrusters=thrusterLocations.length;
        Thruster[] thrust3D=new Thruster[numThrusters];
        Vector3d tBase=new Vector3d();

        for(int i=0; i<numThrusters;i++){
            tBase.set(thrusterLocations[i]);
            thrust3D[i]= new Thruster(tBase, thrustVectors[i], thrusterMagnitudes[i]);
        }
        return thrust3D;
    }
    public int getID(){return vehicleID;}
    public Matrix3d getInertia(){return Jtotal;}
	public double getMass(){return mass;}

    /** Set the local position of the state. */
    public void setLocalPosition(Vector3d pos, Units u){
        sp.setLocalPosition(pos,u);
    }
    /** Set the local velocity of the state. */
    public void setLocalVelocity(Vector3d vel, Units u){
        sp.setLocalVelocity(vel,u);
    }

    /**
     * Set the thrust standard deviation of every thruster.
     */
    public void setAllThrusterStdDev(double newSigmaFraction){
	    System.out.println("STG762:  set sigma to "+newSigmaFraction+" on "+getName());
	    for(int i=0; i<numThrusters; i++) {
		    setThrusterStdDev( i, newSigmaFraction);
		}
    }
    public void setThrusterStdDev(int thrustNum, double newSigmaFraction){
        thruster3D[thrustNum].setThrustStdDev(newSigmaFraction);}

    /*** manually set Thrust Magnitudes */
	public void setAllThrusterMagnitude(double newThrustMag){
	    System.out.println("STG782:  set tmag to "+newThrustMag);
	    for(int i=0; i<numThrusters; i++){
            setThrusterMagnitude(i,newThrustMag);
        }
        // The impulse matrices depend on thrust. Setting one thruster through setThrusterMagnitude
        // does not refresh them; call updateImpulseMatrices afterwards.
        updateImpulseMatrices();
    }

    public void setThrusterMagnitude(int thrustNumber, double newThrustMag){
        thruster3D[thrustNumber].setThrustMagnitude(newThrustMag);}

    public static StatePacket getDefaultState(){
            return new StatePacket();
     }

    /** Switch the faces between their opaque materials and their
    * transparent materials.
    */
    public void setOpaque(boolean set){
        for(int i=0; i<faces.length; i++){
            Appearance ap=faces[i].getAppearance();
            if(set){
                ap.setTransparencyAttributes(J3dUtils.taOpaque);
                ap.setMaterial(opaqueFaceMaterials[i]);
            }
            else{
                ap.setTransparencyAttributes(taFace);
                ap.setMaterial(faceMaterials[i]);
            }
            faces[i].setAppearance(ap);
        }
    }

    public int getNumThrusters(){
        return numThrusters;
    }
    public int getNumToggles(){
        return numToggles;
    }

    /** Build four LEDs near the corners of each face and add them as children.*/
	public LedGroup[] buildLEDs(){
	    Point3d[]centers=buildFaceCenters();
	    Point3d[] f1=buildFace1Axes(centers);
	    Point3d[] f2=buildFace2Axes(centers);
        double xOff=1/100.f, zOff=1/100.f;
        for(int i=0; i<f1.length; i++){
            double sideLength=(new Vector3d(f1[i])).length();
            double  height=(new Vector3d(f2[i])).length();
            // Shortens each half-axis by 0.02. A half-side of 0.5 becomes 0.48, so LEDs sit 0.02
            // inside each edge.
            f1[i].scale((sideLength-(xOff+xOff))/sideLength);
            f2[i].scale((  height-(zOff+zOff))/height);
        }
        Point3d temp=new Point3d();
        LEDs=new LedGroup[4*centers.length];
        Color3f[] colorWheel={LedGroup.red,LedGroup.blue,LedGroup.green,LedGroup.yellow};
        double[] f1signFlip={+1,-1,+1,-1};
        double[] f2signFlip={+1,-1,-1,-1};
        for(int i=0; i<centers.length; i++){
            for(int j=0; j<4; j++){
                temp.set(centers[i]);
                // The flips are cumulative, giving (+f1,+f2), (-f1,-f2), (-f1,+f2), (+f1,-f2):
                // four distinct corners coloured red, blue, green, yellow. After the loop f1 is
                // back to its sign and f2 is negated.
                f1[i].scale(f1signFlip[j]);
                f2[i].scale(f2signFlip[j]);
                temp.add(f1[i]);
                temp.add(f2[i]);

            LEDs[4*i+j]=new LedGroup(temp,colorWheel[j]);
            addChild(LEDs[4*i+j]);

            }
        }
        return LEDs;
	}

    /** Enable or disable all LEDs. */
	public void setLEDs(boolean set){
        // Acts only on a change, and LEDstate starts true. A call that switches state needs LEDs
        // built by buildLEDs first.
        if(LEDstate!=set){
            this.LEDstate = set;
            for(int i=0; i<LEDs.length; i++){
                LEDs[i].setEnable(set);
            }
        }
    }
    /** Add four LEDs around <code>center</code>, at the corners spanned by f1 and f2.
     * Returns the updated LED count. */
    protected static int addLEDgrid(LedGroup[] LEDs, int LEDcount, Point3d center, Point3d f1, Point3d f2
            ,Color3f ledColor, TransformGroup parent)
    {
        double[] f1signFlip={+1,-1,+1,-1};
        double[] f2signFlip={+1,-1,-1,-1};
        Point3d temp=new Point3d();
        for(int i=0; i<4; i++){
            temp.set(center);
            // Scales the caller's f1 and f2 in place with the same cumulative flips as buildLEDs.
            // On return f1 has its original sign and f2 is negated. LEDs needs four free slots
            // from LEDcount.
            f1.scale(f1signFlip[i]);
            temp.add(f1);
            f2.scale(f2signFlip[i]);
            temp.add(f2);
            LEDs[LEDcount]=new LedGroup(temp,ledColor);
            parent.addChild(LEDs[LEDcount]);
            LEDcount++;
        }
        return LEDcount;
    }
    /** Add four LEDs at zeroRef, zeroRef+f1, zeroRef+f1+f2 and zeroRef+f2.
     * Returns the updated LED count.
     */
    protected static int addNavLEDgrid(LedGroup[] LEDs, int LEDcount, Point3d zeroRef,Point3d f1, Point3d f2
            ,Color3f ledColor, TransformGroup parent){
        boolean [] use_f1={false,true,true, false};
        boolean [] use_f2={false,false,true,true };
        Point3d temp=new Point3d();
        for(int i=0; i<4; i++){
            temp.set(zeroRef);
            if(use_f1[i])temp.add(f1);
            if(use_f2[i])temp.add(f2);
            LEDs[LEDcount]=new LedGroup(temp,ledColor);
            parent.addChild(LEDs[LEDcount]);
            LEDcount++;
        }
        return LEDcount;
    }

    public String[] getPOVnames(){
        return new String[]{"Camera 1"};
    }
    /** Name of camera number <code>i</code>. */
    public String getPOVname(int i){
        // Only one name is given. A vehicle with more cameras must override this, since
        // createCamera asks for a name per camera index.
        String[] temp=getPOVnames();
        return temp[i];
    }

//---------------- Network related control -------------//

    /** Register a listener on the command panel. */
    public void addCommandPanelListener(PropertyChangeListener pcl){
        commandPanel.addPropertyChangeListener(pcl);
    }

    /** Send a state packet through the command panel. */
    public void sendPacket(StatePacket sp){
    	commandPanel.sendPacket(sp);
    }
    
    /** Pass the given state to the command panel. */
    public final void updateAutopilotState(StatePacket sp){ commandPanel.updateState(sp); }

    public StgCommandPanel getCommandPanel(){
        return commandPanel;
    }

	/** Choose the autopilot of the command panel. */
    public StgAutopilot setAutopilot(int autopilotID){
        // Returns null when buildCommandPanels or setCommandPanel has not yet run. The other
        // command-panel calls here need the panel to exist.
        if(commandPanel!=null) return commandPanel.setAutopilot(autopilotID);
        else{
            System.err.println("CommandPanel not initialized; can't set autopilot");
            return(null);
        }
    }
    /** Take the commands of the given packet, then restore its inputs. */
    public void grabThisInput(StatePacket commandSp){
        setCommand(commandSp);
        // The commands are taken before restoreInputs runs.
        commandSp.restoreInputs();
    }

   	public double getThrustMagnitude(int thrusterNumber){
   	    return thruster3D[thrusterNumber].getThrustMagnitude();}
   	public double getThrustStdDev(int thrusterNumber){
   	    return thruster3D[thrusterNumber].getThrustStdDev();}
	public int     getTime(){ return sp.getTime();}
	/** Diagnostics of the autopilot, from the command panel. */
	public double[] getAutopilotDiagnostics(double[] prms)
		{ return commandPanel.getAutopilotDiagnostics(prms);}

	/**
	* Thrusters used for the given cardinal direction (1 = fired). */
	public abstract int[] getThrustMap(int mapType);

	public StgCommandPanel buildCommandPanels(MessageWindow mw, boolean activeSocket
	                    ,int numVehicles, StatePacket linkedState){
        if(useEstimator()) {
            // With an estimator, the estimator builds the panel and both hold the same reference.
            commandPanel=estimatedVehicle.initCommandPanel(mw,activeSocket,numVehicles,linkedState);
            estimatedVehicle.setCommandPanel(commandPanel);
        }
        else commandPanel= initCommandPanel(mw,activeSocket,numVehicles,linkedState);
	    return commandPanel;
	}
	
	/** Build the command panels with an empty message window. */
	public StgCommandPanel buildCommandPanels(int numVehicles,  StatePacket linkedState){
	    return buildCommandPanels( new EmptyMessageWindow(), false, numVehicles, linkedState);}

    public StgCommandPanel buildCommandPanels(int numVehicles){
        if(useEstimator()) {
            commandPanel=estimatedVehicle.initCommandPanel(new EmptyMessageWindow(),false,numVehicles);
            estimatedVehicle.setCommandPanel(commandPanel);}
        else commandPanel= initCommandPanel( new EmptyMessageWindow(), false, numVehicles);
	    return commandPanel;
	}

    /** Build a command panel and link it to the given state. */
	protected StgCommandPanel initCommandPanel( MessageWindow mw,
	                    boolean activeSocket, int numVehicles,  StatePacket linkedState){
	    StgCommandPanel commandPanel=initCommandPanel(mw,activeSocket,numVehicles);
        commandPanel.linkStatePacket(linkedState);
	    commandPanel.validate();
	    return commandPanel;
    }

    /** creates & sets up the command panel.*/
    protected abstract StgCommandPanel initCommandPanel( MessageWindow mw,
                        boolean activeSocket, int numVehicles);

    /**
     * Same formula at r = 6778 km gives about 1.13e-3 rad/s, a period near 93 minutes. This value
     * is separate from defaultOrbitAngularVelocity.
     */
    public static final double defaultOrbitAngVel = Math.sqrt(3.986e5 / Math.pow(6778., 3.));               //h=400km circular orbit,
    protected Vector3d[]rotationImpulseMatrix;   // matrix version of Jinv*X
    protected Vector3d[] velocityImpulseMatrix; // matrix version of M*X
    /** number of thrusters fired for each option. */
    protected double[] thrustFireThreshold;
    protected int[][] valveMap;
    /** Displayed magnetic dipole vector. */
    protected Dipole dipole;
//-------------------------------------------------

	public StgEstimator getEstimator(){return estimatedVehicle;}
	/** True if this vehicle has an estimator. */
	public boolean useEstimator(){ if(estimatedVehicle!=null) return true; return false;}
	/**
	 * -1 also serves as DEFAULT_STGID when no ID is given.
	 */
	public int getEstimatorID() { if(this.useEstimator()) return estimatedVehicle.getID(); return -1; }
	public StatePacket getEstimatedState()  {
	    // Falls back to the true state when there is no estimator.
	    if(this.useEstimator()) return estimatedVehicle.getState(); return getState(); }

	public Thruster getThruster(int j){ return thruster3D[j];}
	public Sensor getSensor(int j){ return sensorPanel.getSensor(j);}
	public void setVisible(boolean set){
	    setLEDs( set);
	    setAxesVisible( set);
	    J3dUtils.setVisible(faces,set);
	    J3dUtils.setVisible(edges,set);
	    J3dUtils.setVisible(camera,set);
	    for(int i=0; i<thruster3D.length;i++){
	        thruster3D[i].setVisible( set);
	    }
	}

	public void setAxesVisible(boolean set){
	    // Axes stay null until buildAxes runs; then each axis appearance swaps between taAxes and
	    // an invisible setting.
	    if(axes!=null){
    	    for(int i=0; i<axes.length;i++){
    	        Appearance ap=axes[i].getAppearance();
    	        if(set) ap.setTransparencyAttributes(taAxes);
                else ap.setTransparencyAttributes(J3dUtils.taInvisible);
    	        axes[i].setAppearance(ap);
    	    }
    	}
	}

	public Matrix3d getInvJt(){return invJt;}

	public int[] getCommandList(){ return commandList;}

    /** Set the command panel from outside. */
	public void setCommandPanel(StgCommandPanel cp) { commandPanel=cp;}
	/** Show each thruster firing as given by <code>thrustArray</code>. */
	public void displayThrusterFire(int[] thrustArray){
        for(int i=0; i<thruster3D.length; i++){
            thruster3D[i].fire(thrustArray[i]);
        }
    }

    protected void buildImpulseMatrices(){
        int numThrustOptions=getNumThrusters();
        // One row per single thruster, then, if any thrusters exist, one per cardinal option. For
        // example, 16 thrusters give 28 rows; no thrusters give zero rows.
        if(numThrustOptions>0) numThrustOptions+=cardinalDirections.length;
        rotationImpulseMatrix= new Vector3d[numThrustOptions];
        velocityImpulseMatrix= new Vector3d[numThrustOptions];
        thrustFireThreshold=new double[numThrustOptions];
        valveMap=new int[numThrustOptions][getNumThrusters()];
        updateImpulseMatrices();
    }

    public Vector3d[] getRotationImpulseMatrix(){ return rotationImpulseMatrix; }

    /** Fills the given arrays (as long as the impulse matrices) with the rows
     * that turn the vehicle without moving it, and returns how many there are. */
    public int getRotation_OnlyImpulseMatrix(  Vector3d[] newRotImpulse
                                             ,  Vector3d[] newVelImpulse
                                             ,  int[] [] newValveMap
        	                                 ,  double [] newThrustFireThreshold){
        // count up how many are zero
        int rotIndex=0;
        int[] rotationSets=new int[cardinalDirections.length];
        for(int i=0; i<rotationImpulseMatrix.length; i++){
            // Rows with a squared velocity impulse under 1e-9 (speed under about 3.2e-5) count as
            // pure rotation. Rows and valve maps are passed by reference, not copied.
            if(velocityImpulseMatrix[i].lengthSquared()<1.e-9){
                rotationSets[rotIndex++]=i;
            }
        }
        // copy into the caller's packets
        for(int i=0; i<rotIndex; i++){
            newRotImpulse[i]=rotationImpulseMatrix[rotationSets[i]];
            newVelImpulse[i]=velocityImpulseMatrix[rotationSets[i]];
            newThrustFireThreshold[i]=thrustFireThreshold[rotationSets[i]];
            newValveMap[i]=valveMap[rotationSets[i]];
        }
        return rotIndex;
    }

    public Vector3d[] getVelocityImpulseMatrix(){ return velocityImpulseMatrix; }
    public int[][]    getValveMap(){ return valveMap;}

    /** come up with impulse matricies for each single thruster and each
    cardinal direction.*/
    protected void updateImpulseMatrices(){
        Matrix3d J=getInertia();
        double m=getMass();
        // <code>valveMap</code> can be either number of thrusters
        // or numThrust + # of coord axes
        int[] cardinalThrusters=new int[numThrusters];

        int numBase=getNumThrusters();
        // Each call replaces every Vector3d. References taken earlier through the getters, or by
        // getRotation_OnlyImpulseMatrix, keep the old values.
        for(int i=0; i<rotationImpulseMatrix.length; i++){
            rotationImpulseMatrix[i]=new Vector3d();
            velocityImpulseMatrix[i]=new Vector3d();
            if(i>=numBase){
                Vector3d cardinalF=new Vector3d();
                Vector3d cardinalT=new Vector3d();
                // getThrustMap must return an array no longer than numThrusters, with 1 for each
                // thruster fired. The array itself is stored as the valveMap row.
                cardinalThrusters=getThrustMap(i-numBase);
                thrustFireThreshold[i]=0;
                for(int j=0; j<cardinalThrusters.length; j++){
                    if(cardinalThrusters[j]==1){
                        Thruster t=getThruster(j);
                        cardinalF.add(t.getForce());
                        cardinalT.add(t.getTorque());
                        // Counts fired thrusters, so a two-thruster cardinal option gets a
                        // threshold of 2.
                        thrustFireThreshold[i]++;
                    }
                }
                velocityImpulseMatrix[i].set(cardinalF);
                // Divides by the diagonal inertia only; off-diagonal terms of J are ignored.
                // Torque (0,0,3) with m22=1.5 gives (0,0,2).
                rotationImpulseMatrix[i].set(cardinalT.x/J.m00,cardinalT.y/J.m11,cardinalT.z/J.m22);
                valveMap[i]=cardinalThrusters;
            }
            else{
                Thruster t=getThruster(i);
                velocityImpulseMatrix[i].set(t.getForce());
                Vector3d Torque=t.getTorque();
                rotationImpulseMatrix[i].set(Torque.x/J.m00,Torque.y/J.m11,Torque.z/J.m22);
                valveMap[i]=new int[numThrusters];
                Arrays.fill(valveMap[i],0);
                valveMap[i][i]=1;
                thrustFireThreshold[i]=1;
            }
            // Turns force into velocity per unit impulse. Force (2,0,0) with mass 4 gives
            // (0.5,0,0); mass must be nonzero.
            velocityImpulseMatrix[i].scale(1./m);
        }
    }

	/** link all our cameras to the given canvas. */
	public void linkAllCameras(PovCanvas3D pov){
        for(int i=0; i<camera.length; i++){
            camera[i].setCanvas(pov);
        }
    }

    public void getCameraImage(BufferedImage img){
        // Always camera 0.
        camera[0].getSnapshot(img);
    }
    public BufferedImage getCameraImage( int camNum, BufferedImage img){
        return camera[camNum].getSnapshot(img );
    }

    public void transformFromCamera(int camNum, Vector3d v){
        // Transform3D.transform on a Vector3d applies only the rotation part, so cameraSpot's
        // translation does not move v.
        transform_N_to_B[camNum].transform(v);
    }
    public void getCameraTransform(Transform3D t3d, int camNum){
        // Copies the inverse placement; the caller's t3d is overwritten.
        t3d.set(transform_B_to_N[camNum]);
    }
    /** Magnetic field Node; none here. */
    public Node getField(){ return null;}

    public Dipole getDipole(){  return dipole;}

    public void setDipoleInBody(Vector3d dipoleInBody){ dipole.update(dipoleInBody);}

    //-------------------------------------------------
    private static Color3f dipoleBaseColor=new Color3f(.2f,.8f,.2f);
	class Dipole extends Tracer {

		/** scale of the drawn dipole vector.	*/
		private double scale=1000.;
		public Dipole(){
			// Two vertices: tail at the body origin, tip moved by update.
			super(2);
			setVertex(0,0.,0.,0.);
			setVertex(1,10.,10.,10.);
		}
		/** move the tip of the dipole vector. */
		public void update(Tuple3d newPos){ setVertex(1,scale*newPos.x,scale*newPos.y,scale*newPos.z);}
		public ColoringAttributes getColorAttributes() { return new ColoringAttributes(dipoleBaseColor,ColoringAttributes.SHADE_FLAT);}
		public LineAttributes getLineAttributes(int type) { return new LineAttributes(5.f,LineAttributes.PATTERN_DASH,false);}
	}

    public double getOrbitAngularVelocity(){
        return defaultOrbitAngularVelocity;
    }

	public void processExternalImage(BufferedImage image, double fovGuess,Color3f navColor, Color3f refColor, int brightThreshold){
	    if(useEstimator()){
	        estimatedVehicle.runImageNav(image, fovGuess, navColor, refColor, brightThreshold);
        }
        else{
            System.err.println(this.getName()+" cannot processExternalImage(); no estimator.");
        }
	}

	public BufferedImage getImageNavImage(){
	    if(useEstimator()){
	        return estimatedVehicle.getImageFromImageNav();
        }
        System.err.println(this.getName()+" cannot getImageNavImage(); no estimator.");
        return null;
	}
}

package mas.j3d;

import com.sun.j3d.utils.geometry.Sphere;

import java.awt.Color;

import javax.media.j3d.Appearance;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.Material;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Color3f;
import javax.vecmath.Vector3d;

import mas.j3d.utils.J3dUtils;

/** This is essentially the same as a Tracer, except that it automatically updates itself based only
 * on two vectors -- one describing the current position, the second describing the current velocity.
 * It can also contain a small sphere (the SSO itself, typically) which is moved along this path.
 * <p>The object itself is <i>fixed</i> at its initial location! It is the coordinates that are updated, not
 * anything having to do with the Shape3D itself!
 *
 */
public class PredictTracer extends Tracer {
	/** time past the current (as an offset, not absolute time) at which each point along the tracer is computed
	 * ie, the current position is t[0], the future t[n] = t[n-1] + delta(T)
	 */
	private double t[];

    /** TransformGroup to transform the small sphere to its proper location.
     */
    private TransformGroup sphereGroup;
    /** The SSO is represented by a small sphere that is updated each time the predictor updates. */
    private boolean useSphere;
    /**
     * Chosen once in ptInit; only CW_ORBIT_PROPAGATE selects the orbital path, any other value the
     * straight line.
     */
    private int propagationType;
    private Sphere sp;
    private Appearance sphereAppear;
    /** Transparency assigned by setVisible() to the sphere when you set it true (so that you can see it) */
    public final static TransparencyAttributes visibleSphere = new TransparencyAttributes(TransparencyAttributes.NICEST, (float) 0.5);
    /** Transparency assigned by setVisible() to the sphere when you set it false (so that you can't see it) */
    public final static TransparencyAttributes hiddenSphere = new TransparencyAttributes(TransparencyAttributes.FASTEST, (float) 1.0);
    
    /** We only use this to set the position of the ball */
    private Transform3D sphereTransform;
    
    /**
     * Scratch positions and velocities, one per trace point; setDeltaT sizes them together with t,
     * and cwPropagation fills them.
     */
    private Vector3d rTemp[], vTemp[];
    private Vector3d v3dtemp = new Vector3d();
    
    /** Propagates along a straight line at constant velocity.
     */
    public static final int SIMPLE_PROPAGATE = 0;
    /** Used to invoke changes in angular velocity as element is propagated
     */
    public static final int CW_ORBIT_PROPAGATE = SIMPLE_PROPAGATE + 1;
	/** Angular Velocity used for propagating positions */
    private double orbitAngVel;
	
    /** Default constructor; line to origin but no SSO
     */
	public PredictTracer() {
		super();
		// Every constructor but the one taking an angular velocity uses straight-line propagation.
		ptInit(SIMPLE_PROPAGATE,false, new Vector3d());
	}
	public PredictTracer(int tracerLength, int whichTracer) {
		super(tracerLength,whichTracer);
		ptInit(SIMPLE_PROPAGATE,false, new Vector3d());
	}
	/** More-or-less-default constructor
	 * @param tracerLength
	 */
	public PredictTracer(int tracerLength) {
		super(tracerLength);
		ptInit(SIMPLE_PROPAGATE,false, new Vector3d());
	}
	/** No SSO
	 * @param tracerLength int number of points in the trace line
	 * @param initialPos Vector3d initial position of the object, which stays fixed thereafter
	 * @param whichTracer int describing line (0) or other style (1)
	 */
	public PredictTracer(int tracerLength, Vector3d initialPos, int whichTracer) {
		super(tracerLength, initialPos, whichTracer);
		ptInit(SIMPLE_PROPAGATE, false, initialPos);
	}
	
	/**
	 * 
	 * @param tracerLength int number of points in the trace line
	 * @param initialPos Vector3d initial position of the object, which stays fixed thereafter
	 * @param whichTracer int describing line (0) or other style (1)
	 * @param angularVelocity double orbital angular velocity of the object about the Earth; 0 selects straight-line propagation
	 * @param includeObject boolean true if SSO object sphere is to be included
	 */
	public PredictTracer(int tracerLength, Vector3d initialPos, int whichTracer, double angularVelocity, boolean includeObject) {
		super(tracerLength,initialPos,whichTracer);
		orbitAngVel = angularVelocity;
		int propStyle;
		// Only an angular velocity of exactly zero gives the straight line; any other value,
		// negative or tiny, uses orbital propagation.
		propStyle = CW_ORBIT_PROPAGATE; if (orbitAngVel == 0.) propStyle = SIMPLE_PROPAGATE;
		ptInit(propStyle,includeObject, initialPos);
	}
	
	/** Constructor for PredictTracer
	 * @param tracerLength
	 * @param initialPos
	 * @param whichTracer
	 * @param includeObject
	 */
	public PredictTracer(int tracerLength, Vector3d initialPos, int whichTracer, boolean includeObject) {
		super(tracerLength,initialPos, whichTracer);
		ptInit(SIMPLE_PROPAGATE, includeObject, initialPos);
	}
	
	public PredictTracer(Vector3d initialPos) {
		super(initialPos);
		ptInit(SIMPLE_PROPAGATE,false, initialPos);
	}
	public PredictTracer(int tracerLength, Vector3d initialPos) {
		super(tracerLength,initialPos);
		ptInit(SIMPLE_PROPAGATE, false, initialPos);
	}
	
	/**
	 * Called after the Tracer constructor, so numInHistory is already the trace length when the
	 * arrays are sized.
	 */
	private void ptInit(int type, boolean includeObject, Vector3d initialPos) {
		propagationType = type;
		useSphere = includeObject;
		if (useSphere) {
			buildSphere(initialPos);
			// Without the sphere, sphereAppear stays null; setColor and setVisible check for that.
			addChild(sphereGroup);
		}
		// Unit step: t = {0, 1, ..., numInHistory-1}.
		setDeltaT(1.);
	}
	
	private void buildSphere(Vector3d initialPos) {
        sphereAppear = new Appearance();
        sphereAppear.setColoringAttributes(getColorAttributes());
        sphereAppear.setTransparencyAttributes(visibleSphere);
        // These capabilities let setVisible and setColor change transparency, coloring and
        // material once the scene is live.
        sphereAppear.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE);
        sphereAppear.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_READ);
        sphereAppear.setCapability(Appearance.ALLOW_COLORING_ATTRIBUTES_WRITE);
        sphereAppear.setCapability(Appearance.ALLOW_MATERIAL_WRITE);
        sphereAppear.setMaterial(getColorMaterial(baseColor));


        sp = new Sphere((float) 0.05, sphereAppear);
        sp.getShape().setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
        sphereTransform = new Transform3D();

        // set(Vector3d) gives identity rotation with this translation, so the sphere starts at
        // initialPos.
        sphereTransform.set(initialPos);
        sphereGroup = new TransformGroup();
		sphereGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		// Write access lets each update move the sphere along the prediction.
		sphereGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		sphereGroup.setTransform(sphereTransform);
		sphereGroup.addChild(sp);
	}
	
	public Material getColorMaterial(Color3f c) {
		// Emission at half the color: base (0.8, 0.8, 0.2) gives (0.4, 0.4, 0.1); shininess 64.
		return new Material(c, new Color3f(c.x/2,c.y/2,c.z/2), c, c, (float) 64.);
	}
	
	/** Returns a semi-correct Material that can handle transparencies and so forth, based on a standard Color.
	 * 
	 * @param c Color of the material
	 * @return Material to use as the base color in an Appearance
	 */
	public Material getColorMaterial(Color c) {
		return getColorMaterial(new Color3f(c));
	}
	public ColoringAttributes getColorAttributes() {
		// Always the default baseColor; colors chosen through setColor are not reflected here.
		return new ColoringAttributes(baseColor,ColoringAttributes.SHADE_GOURAUD);
	}

	
	
	/** Sets the color of the trace and its point
	 * @param c Color to set the trace and object.
	 */
	public void setColor(Color c) {
		ColoringAttributes newC = new ColoringAttributes(new Color3f(c),ColoringAttributes.SHADE_GOURAUD);
		if (sphereAppear != null) {
			sphereAppear.setColoringAttributes(newC);
			sphereAppear.setMaterial(getColorMaterial(c));
		}
		traceAppear.setColoringAttributes(newC);
		traceAppear.setMaterial(getColorMaterial(c));
	}
	
	
	/** Sets time between steps in the trace
	 * @param newDeltaT new timeStep value.
	 */
	public void setDeltaT(double newDeltaT) {
		// Reallocates all three arrays at numInHistory entries; for step 0.5 and four points, t =
		// {0, 0.5, 1.0, 1.5}.
		t = new double[numInHistory];
		rTemp = new Vector3d[numInHistory];
		vTemp = new Vector3d[numInHistory];
		for (int i=0; i < numInHistory; i++) {
			t[i] = i*newDeltaT;
			rTemp[i] = new Vector3d();
			vTemp[i] = new Vector3d();
		}
	}
	
	
	/** Method to update the Tracer. Does all the work to propagate. Allows variations in propagation methods
	 * @param newPos Vector3d containing new position vector the position at t[0] relative to the Earth's center, ie - the
	 * current location.
	 * @param velocity Vector3d containing the velocity wrt Earth at the current location
	 */
	public void update(Vector3d newPos, Vector3d velocity) {
		if (propagationType == CW_ORBIT_PROPAGATE) { cwPropagation(newPos, velocity);
		} else { defaultPropagation(newPos, velocity); }
	}
	
	/** implements the default propagation method
	 * @param newPos
	 * @param velocity
	 */
	private void defaultPropagation(Vector3d newPos, Vector3d velocity) {
		for (int i=0; i < numInHistory ; i += 1) {
			// Straight-line extrapolation r + v*t; t[0] = 0 keeps vertex 0 at the current
			// position.
			setVertex(i,newPos.x+velocity.x*t[i], newPos.y+velocity.y*t[i], newPos.z+velocity.z*t[i]);
			if (useSphere) {
				// Each pass overwrites the sphere position, so it ends at the last point,
				// t[numInHistory-1], as in cwPropagation.
				v3dtemp.set(newPos.x+velocity.x*t[i], newPos.y+velocity.y*t[i], newPos.z+velocity.z*t[i]);
				sphereTransform.set(v3dtemp);
				sphereGroup.setTransform(sphereTransform);
			}
		}
	}
	
	private void cwPropagation(Vector3d newPos, Vector3d velocity){
		// Fills rTemp and vTemp for every entry of t; all three arrays share their length from
		// setDeltaT.
		J3dUtils.cwPropagateAllSteps(newPos, velocity,orbitAngVel, t, rTemp, vTemp);
		for (int i=0; i < numInHistory ; i += 1) {
			setVertex(i,rTemp[i]);
		}
		if (useSphere) {
			// The sphere sits at the farthest predicted point.
			sphereTransform.set(rTemp[numInHistory-1]);
			sphereGroup.setTransform(sphereTransform);
		}
	}
	

	
	
	/** Toggles the visibility of the Tracer and its sphere
	 */
	@Override
    public void setVisible(boolean makeVisible) {
		super.setVisible(makeVisible);
		// Without a sphere only the line changes.
		if (sphereAppear == null) return;
		// Hidden means full transparency; the sphere stays in the scene graph.
		if (makeVisible) {sphereAppear.setTransparencyAttributes(visibleSphere);
		} else {sphereAppear.setTransparencyAttributes(hiddenSphere);}
	}
	
}

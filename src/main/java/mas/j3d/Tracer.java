package mas.j3d;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.LineAttributes;
import javax.media.j3d.LineStripArray;
import javax.media.j3d.RenderingAttributes;
import javax.media.j3d.Shape3D;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Tuple3d;
import javax.vecmath.Vector3d;

/** This object is intended to be used in association with another Shape3D of some kind.
 * This class implements a line that is intended to illustrate the path followed by the object it is meant to trace.
 * The object itself is <i>fixed</i> at its initial location! It is the coordinates that are updated, not
 * anything having to do with the Shape3D itself!
 */
public class Tracer extends BranchGroup {
	/** Shape3D representing the bodies trace through space.
	 */
	protected Shape3D trace;
	/** Number of coordinate points in the tracer */
	protected int numInHistory = 10;
	/**
	 * One line strip through all numInHistory vertices.
	 */
	private GeometryArray history;
	/**
	 * Coordinates of the trace vertices, stored as consecutive x, y, z triples.
	 * The geometry uses this array by reference.
	 */
	protected double[] indexedVertices;
	
	/** This is the type of the tracer -- line(0) or dots(1), or something like that
	 */
	protected int tracerType;
	/** Tracer is drawn as a line.
	 */
	public final static int LINES = 0;
	/** Tracer is drawn as a series of dots only.
	 */
	public final static int POINTS = LINES+1;
	/** Two different LineAttributes depending on what you want.
	 */
	public LineAttributes lineAtts[] = {
		new LineAttributes((float) 2.,LineAttributes.PATTERN_DASH,false),
		new LineAttributes((float) 2.,LineAttributes.PATTERN_DOT,false)
	};
	/** Default yellow color of the Tracer
	 */
	public final static Color3f baseColor = new Color3f((float)0.8,(float)0.8,(float)0.2);
	/** Transparency assigned by setVisible() to Tracer when you set it true (so that you can see it) */
	public final static TransparencyAttributes taDefault = new TransparencyAttributes(TransparencyAttributes.FASTEST, (float) 0.0);
	/** Transparency assigned by setVisible() to Tracer when you set it false (so that you can't see it) */
	public final static TransparencyAttributes taHidden = new TransparencyAttributes(TransparencyAttributes.FASTEST, (float) 1.0);
    
    /** Contains the bits that pertain to the Shape3D itself, or what it looks like.
	  */
	protected Appearance traceAppear;
	
	
	public Tracer(int tracerLength, Vector3d initialPos) {
		super();
		init(tracerLength, initialPos, LINES);
	}

	public Tracer(Vector3d initialPos) {
		super();
		// numInHistory here is the field default, 10, already set because Tracer's field
		// initializers run before this body.
		init(numInHistory, initialPos, LINES);
	}
	public Tracer() {
		super();
		init(numInHistory, new Vector3d(), LINES);
	}
	public Tracer(int tracerLength, int whichTracer) {
		super();
		init(tracerLength, new Vector3d(), whichTracer);
	}
	/** More-or-less-default constructor
	 * @param tracerLength
	 */
	public Tracer(int tracerLength) {
		super();
		init(tracerLength, new Vector3d(), LINES);
	}
	/**
	 * @param tracerLength int number of points in the trace line
	 * @param initialPos Vector3d initial position of the object, which stays fixed thereafter
	 * @param whichTracer int describing line (0) or other style (1)
	 */
	public Tracer(int tracerLength, Vector3d initialPos, int whichTracer) {
		super();
		init(tracerLength, initialPos, whichTracer);
	}
	private void init(int tracerLength, Vector3d initialPos, int whichTracer) {
		// tracerType must be set before getTracerAppearance, which reads it.
		tracerType = whichTracer;
		numInHistory = tracerLength;
		trace = new Shape3D();
        // Called from the constructor, so subclass overrides run before the subclass's own field
        // initializers and may use only static fields and tracerType.
        traceAppear = getTracerAppearance();

		trace.setAppearance(traceAppear);
		
		int[] stripLength = {numInHistory};
		// A line strip needs at least two vertices, so Java 3D rejects a tracerLength below 2.
		history = new LineStripArray(numInHistory,GeometryArray.COORDINATES | GeometryArray.BY_REFERENCE,
				stripLength);
		history.setCapability(1);
		history.setCapability(0);
		// Required for updateData in setVertex once the geometry is live.
		history.setCapability(GeometryArray.ALLOW_REF_DATA_WRITE);
		
		// Three doubles per vertex: vertex i is at 3i, 3i+1, 3i+2.
		indexedVertices = new double[numInHistory*3];
		// By reference, the geometry reads this array directly; replacing indexedVertices
		// afterwards would leave the geometry on the old array.
		history.setCoordRefDouble(indexedVertices);
		for (int i=0; i < numInHistory; i+=1) {
			// All vertices start at initialPos, so the line is collapsed to a point until updated.
			setVertex(i,initialPos);
		}

		trace.setGeometry(history);
		trace.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
		addChild(trace);
		
	}
	
	
	
	/** Returns the rendering attributes used by this particular shape.
	 * @return Depth buffer enabled and turned on.
	 */
	public RenderingAttributes getRenderingAttributes() {
		RenderingAttributes ra = new RenderingAttributes();
		ra.setDepthBufferEnable(true);
		return ra;
	}
	
	/**
	 * @return Appearance containing the rendering attribute, the line attributes, and coloring
	 */
	public Appearance getTracerAppearance() {
		Appearance app = new Appearance();
		app.setColoringAttributes(getColorAttributes());
		app.setRenderingAttributes(getRenderingAttributes());
		app.setLineAttributes(getLineAttributes(tracerType));
		app.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE);
		app.setCapability(Appearance.ALLOW_COLORING_ATTRIBUTES_WRITE);
		app.setCapability(Appearance.ALLOW_MATERIAL_WRITE);
		return app;
	}
	
	public ColoringAttributes getColorAttributes() {
		return new ColoringAttributes(baseColor,ColoringAttributes.SHADE_FLAT);
	}
	
	public LineAttributes getLineAttributes(int which){
		// which must be LINES or POINTS; any other index throws ArrayIndexOutOfBoundsException.
		return lineAtts[which];
	}
	
	/** Looks through the list of coordinates in the computed trace history and propagates them up one,
	 * before recording the new position.
	 * <p>Really inefficient in programming terms, but works semi-OK for now.
	 * @param newPos Tuple3d (Point3d or Vector3d) new position at the next computation step
	 */
	public void update(Tuple3d newPos) {
		// Shifts from the far end backward so each vertex is read before it is overwritten. With
		// three points: v2 takes v1, v1 takes v0, then v0 takes newPos.
		for (int i=1; i < numInHistory; i++) {
			setVertex(numInHistory-i,indexedVertices[3*(numInHistory-i-1)],indexedVertices[3*(numInHistory-i-1)+1],
					indexedVertices[3*(numInHistory-i-1)+2]);
		}
		
		setVertex(0,newPos);
			
	}
	
	
	/** sets vertex# whichOne to the Tuple3d values
	 * @param whichOne which vertex we set
	 * @param value a Vector or Point
	 */
	public void setVertex(int whichOne, Tuple3d value) {
		setVertex(whichOne, value.x, value.y, value.z);
	}
	
	/** sets vertex# whichOne
	 * @param whichOne which vertex we set
	 * @param x ordinate value
	 * @param y ordinate value
	 * @param v ordinate value
	 */
	public void setVertex(int whichOne, double x, double y, double v) {
		// the geometry holds the array by reference: it may change only inside updateData
		history.updateData(geometry -> {
			// whichOne runs from 0 to numInHistory-1.
			indexedVertices[3*whichOne] = x;
			indexedVertices[3*whichOne + 1] = y;
			indexedVertices[3*whichOne + 2] = v;
		});
	}
	/**
	 * 
	 * @param whichOne integer containing the vertex location
	 * @return Point3d in the coordinate frame of the Tracer's Shape3D with the vertex coordinate
	 */
	public Point3d getVertex(int whichOne) {
		// A fresh Point3d; changing it does not move the trace.
		return new Point3d(indexedVertices[3*whichOne], indexedVertices[3*whichOne+1], indexedVertices[3*whichOne+2]);
	}
	
	/**
	 * @param makeVisible if true Tracer is made visible, if false, invisible
	 */
	public void setVisible(boolean makeVisible) {
		// Hiding uses full transparency; the line stays in the scene graph.
		if (makeVisible) {traceAppear.setTransparencyAttributes(taDefault);
		} else {traceAppear.setTransparencyAttributes(taHidden);}
		trace.setAppearance(traceAppear);
	}

}

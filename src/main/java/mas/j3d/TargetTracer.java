package mas.j3d;

import javax.media.j3d.Appearance;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.LineAttributes;
import javax.vecmath.Tuple3d;
import javax.vecmath.Vector3d;

/** Specialized form of the tracer code that is used for close-up inspection
 * of a target, and contains the description of the approach vector for the robot.
 * Like the Tracer, the Shape3D stays fixed and only its coordinates are updated.
 *
 */
public class TargetTracer extends Tracer {


	/** Number of segments in the approach line; vertex 0 is the current position and vertex numSegments the target */
	public final static int numSegments = 4;
	/** Fraction of the full approach covered by each segment */
	private static final double scale = 0.25;
	
	/** Computed normal vector intended to be maintained and updated by the problem
	 * and checked/compared with the current approach.
	 */
	private Vector3d approachNormal = new Vector3d();
	/** Approach vector being tracked currently
	 */
	private Vector3d approach = new Vector3d();
	double[] slope = new double[3];
	/** 
	 * True if the approach is clean.
	 */
	private boolean isClean = true;
	
	/**
	 * Static and shared by all instances: greenish for a clean approach, reddish for a blocked
	 * one.
	 */
	public static ColoringAttributes cleanApproachColor = new ColoringAttributes((float) .2, (float) .8, (float) .2, ColoringAttributes.SHADE_FLAT);
	public static ColoringAttributes blockedApproachColor = new ColoringAttributes((float) .8, (float) .2, (float) .2, ColoringAttributes.SHADE_FLAT);
	
	public TargetTracer(){
		// numSegments+1 = 5 vertices: current position, three intermediate points and the target.
		super(numSegments+1);
	}
	
	public LineAttributes getLineAttributes(int which){
		// Width 5, dashed, whatever the tracer type.
		return new LineAttributes((float) 5,LineAttributes.PATTERN_DASH,false);
	}
	
	public void update(Vector3d newPosInLocal) {
		setVertex(0,newPosInLocal);
		checkApproach();
	}
	
	public Appearance getTracerAppearance() {
		Appearance ap = super.getTracerAppearance();
		ap.setColoringAttributes(cleanApproachColor);
		// checkApproach swaps the coloring after the scene is live.
		ap.setCapability(Appearance.ALLOW_COLORING_ATTRIBUTES_WRITE);
		return ap;
	}
	
	public void updateTarget(Vector3d newTargetInLocal) { 
		setVertex(numSegments,newTargetInLocal);
		checkApproach();
	}
	
	/**
	 * @param tuple3d Tuple3d vector that <i>contains</i> where the approach vector we calculated is pointing
	 */
	public void setApproachVectorValue(Tuple3d tuple3d) {
		// Copies the values; the normal stays independent of the caller's object.
		approachNormal.set(tuple3d);
	}
	public void setApproachVector(Vector3d approachNorm) {
		// Keeps the caller's object, so later changes to it show up in the next check.
		approachNormal = approachNorm;
	}
	
	private boolean checkApproach() {
		// slope = current position minus target.
		for (int i=0; i<3; i++){ slope[i] = indexedVertices[i] - indexedVertices[3*numSegments+i]; }
		// spread the intermediate vertices evenly between the current position and the target
		for (int i=1; i < numSegments; i++){
			// scale must equal 1/numSegments. Example: current (0,0,0), target (4,0,0): slope
			// (-4,0,0), intermediate points at x = 1, 2, 3.
			setVertex(i,indexedVertices[0] - i*slope[0]*scale, indexedVertices[1] - i*slope[1]*scale, indexedVertices[2] - i*slope[2]*scale);
		}
		approach.set(slope);
		// Clean when the target-to-current direction has a positive dot product with
		// approachNormal; zero counts as blocked. Colors change only on a transition.
		if ((approach.dot(approachNormal)>0) && (!isClean)) {
			traceAppear.setColoringAttributes(cleanApproachColor);
			isClean = true;
		}else if ((approach.dot(approachNormal)<=0) && (isClean)) {
			traceAppear.setColoringAttributes(blockedApproachColor);
			isClean = false;
		}
		return isClean;
	}
	
}

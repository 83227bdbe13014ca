package mas.j3d;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.Light;
import javax.media.j3d.PointLight;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3f;

/**
 * TransformGroup holding a directional and an ambient light, so both move and switch together.
 */
public class SunlightGroup extends TransformGroup {

	private DirectionalLight sunlight;
	private PointLight sunlightP[];
	private AmbientLight ambient;
	/** a lot farther away than the Earth - for use when we want
	 * to use the influencing bounding sphere off to the side for directional lighting */
	public static float sunDistance = 20*EarthGroup.earthRad;
	
	/**
	 * Radius 2*sunDistance, that is 40 earthRad around the origin; the lights affect only geometry
	 * inside these bounds.
	 */
	private BoundingSphere bs = new BoundingSphere(new Point3d(0,0,0),2*sunDistance);
	private Transform3D t3D = new Transform3D();
	 
	/** Creates a TransformGroup holding the directional and ambient lights */
	public SunlightGroup() {
		super();
		// Write access lets the group's transform change after the scene is live.
		setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		setTransform(t3D);
		
		// Light travels along -x, so surfaces facing +x are lit.
		Vector3f direction = new Vector3f(-1,0,0);
		sunlight = createSunlight(bs, direction);
		addChild(sunlight);
		
		ambient = createAmbient(bs);
		sunlightP = createSunlightP(bs);
		for (int i=0; i< sunlightP.length; i++) {
		}
		addChild(ambient);
		setEnable(true);
	}


	
	
	/** returns a small array of point lights
	 * @param bounds BoundingSphere the sizes and locations to which the lights apply
	 * @return PointLight array, white lights spaced along z at sun distance
	 */
	public PointLight[] createSunlightP(BoundingSphere bounds) {
		// Each light sits at sunDistance along (1, 0.5, 1) normalized, about (13.3, 6.7, 13.3)
		// earthRad, then shifted in z by -10, 0 or +10 earthRad.
		float[] zees = {-10*EarthGroup.earthRad, 0, 10*EarthGroup.earthRad};
		PointLight[] pl = new PointLight[zees.length];
		for (int i=0; i< zees.length; i++) {
			pl[i] = new PointLight();
			pl[i].setInfluencingBounds(bounds);
			Vector3f v3f = new Vector3f(1,.5f,1);
			v3f.normalize();
			v3f.scale(sunDistance);
			pl[i].setPosition(v3f.x, v3f.y, v3f.z + zees[i]);
			pl[i].setColor(new Color3f(1,1,1));
			pl[i].setCapability(PointLight.ALLOW_STATE_WRITE);
		}
		return pl;
	}
	
	/** creates a DirectionalLight with an initial color of white
	 * @param bounds BoundingSphere the sizes and locations to which the light applies
	 * @param direction Vector3f directional vector
	 * @return DirectionalLight to use in Plot3D
	 */
	public static DirectionalLight createSunlight(BoundingSphere bounds, Vector3f direction) {
		DirectionalLight sunlight;
		sunlight = new DirectionalLight();
		sunlight.setEnable(true);
		sunlight.setInfluencingBounds(bounds);
		sunlight.setDirection(direction);
		sunlight.setColor(new Color3f(1,1,1));
		// Needed for setEnable to switch the light once live.
		sunlight.setCapability(Light.ALLOW_STATE_WRITE);
		Vector3f v3f = new Vector3f();
		sunlight.getDirection(v3f);
		System.out.println(v3f);
		return sunlight;
	}
	
	/** returns a whitish ambient light in all events
	 * @param bounds BoundingSphere the sizes and locations to which the light applies
	 * @return AmbientLight
	 */
	public static AmbientLight createAmbient(BoundingSphere bounds) {
		AmbientLight ambientLight = new AmbientLight(true, new Color3f(10,10,10));
		ambientLight.setCapability(Light.ALLOW_STATE_WRITE);
		ambientLight.setInfluencingBounds(bounds);
		return ambientLight;
	}
	
	/**
	 * 
	 * @param set if true, turns on lighting; if false, lighting goes black
	 */
	public void setEnable(boolean set){
		// Only the directional and ambient lights are switched.
		sunlight.setEnable(set);
		ambient.setEnable(set);
	}
	
}

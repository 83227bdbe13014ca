/*
 * Opens a 300x300 AWT window that renders a Java 3D scene: a 6-by-2 quad at z=0 lit by a red
 * directional light and a dim grey ambient light. The constructor calls init, which places a
 * Canvas3D in the frame, builds a SimpleUniverse on it and asks createSceneGraph for the content
 * branch. init then moves the view platform, compiles the branch and attaches it, and only
 * afterwards does the constructor size the frame and make it visible.
 */
package mas.j3d.utils;

import com.sun.j3d.utils.universe.SimpleUniverse;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.Appearance;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.Material;
import javax.media.j3d.QuadArray;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

public class TestLight extends Frame {

	private static final long serialVersionUID = 1L;
	
	SimpleUniverse simpleU;
	static boolean application = false;    

    public BranchGroup createSceneGraph() {
    	BranchGroup objRoot = new BranchGroup();
        
        Appearance app = new Appearance();
        // The coloring-attributes colour applies only when lighting is off; because a Material is
        // also set, lighting is on and the material colours decide the shade.
        app.setColoringAttributes(new
        ColoringAttributes(new Color3f(0.0f, 0.0f, 1.0f), ColoringAttributes.NICEST));
        
        Material mat = new Material();
        
        mat.setAmbientColor(new Color3f(1.0f, 1.0f, 1.0f));
        
        mat.setDiffuseColor(new Color3f(0.7f, 0.7f, 0.7f));
        mat.setSpecularColor(new Color3f(0.7f, 0.7f, 0.7f));
        app.setMaterial(mat);
        
        
        //test light
        BoundingSphere bounds = new BoundingSphere(new Point3d(0.0, 0.0, 5.0), 5.0);
        
        Color3f lightColor = new Color3f(1.0f, 0.0f, 0.0f); // red light
        Vector3f light1Direction = new Vector3f(0.0f, 0.0f, 1.0f);
        // Light travels toward +z, so for the quad's normals of (0,0,-1) the light-facing term is
        // 1 and the red light fully lights it.
        DirectionalLight light1 = new DirectionalLight(lightColor, light1Direction);
        light1.setInfluencingBounds(bounds);
        objRoot.addChild(light1);
        
        // Create an ambient light
        AmbientLight ambientLightNode = new AmbientLight(new Color3f(0.2f, 0.2f, 0.2f));
        ambientLightNode.setInfluencingBounds(bounds);
        objRoot.addChild(ambientLightNode);
        
        //polygon
        QuadArray polygon1 = new QuadArray(4, QuadArray.COORDINATES | QuadArray.NORMALS);  
        polygon1.setCoordinate(0, new Point3f(-3.0f, -1.0f, 0.0f));
        polygon1.setCoordinate(1, new Point3f( 3.0f, -1.0f, 0.0f));
        polygon1.setCoordinate(2, new Point3f( 3.0f,  1.0f, 0.0f));
        polygon1.setCoordinate(3, new Point3f(-3.0f,  1.0f, 0.0f));
        objRoot.addChild(new Shape3D(polygon1, app));        
        
        // Normals can still be set after the geometry is given to the Shape3D because the branch
        // is not yet compiled or live; doing this later would need write capabilities.
        Vector3f polygon1Normal = new Vector3f(0.0f, 0.0f, -1.0f);
        polygon1.setNormal(0, polygon1Normal);
        polygon1.setNormal(1, polygon1Normal);
        polygon1.setNormal(2, polygon1Normal);
        polygon1.setNormal(3, polygon1Normal);
        return objRoot;
    }
    
    public TestLight() {
        init();
        setSize(300,300);
        setVisible(true);
    }
    
	public void init() {
		setLayout(new BorderLayout());
		Canvas3D c = new Canvas3D(SimpleUniverse.getPreferredConfiguration());
		add("Center", c);
		
		// Create a simple scene and attach it to the virtual universe
		simpleU = new SimpleUniverse(c);
		BranchGroup scene = createSceneGraph();
		            
		TransformGroup tg = simpleU.getViewingPlatform().getViewPlatformTransform();
		Transform3D t3d = new Transform3D();
		// The default view looks down -z, so moving the eye to z=5 puts the quad at z=0 five units
		// in front of it.
		t3d.setTranslation(new Vector3f(0.0f, 0.0f, 5.0f));
		tg.setTransform(t3d);
		            
		// The branch is compiled before it is attached, and after attaching it is live; nodes
		// without capabilities set can then no longer be changed.
		scene.compile();
		simpleU.addBranchGraph(scene);
	}
	
	public static void main(String[] args) {
		new TestLight();
	}

}

package mas.j3d;

import com.sun.j3d.utils.geometry.Primitive;
import com.sun.j3d.utils.geometry.Sphere;

import javax.media.j3d.Appearance;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.Material;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Color3f;

/**
 * Earth planet representation as a blue sphere
 */
public class EarthGroup extends TransformGroup
{
    /** Earth's surface color; BLUE */
    private Color3f earthBlue = new Color3f(.02f, .0f, .95f);
    /** Earth's highlight reflection color; WHITE */
    private Color3f earthWhite = new Color3f(1.0f, 1.0f, 1.0f);
    /** Earth's surface material */
    private Material earthMaterial = new Material(earthBlue, 
        new Color3f(0.f, 0.f, 0.f), earthBlue, earthWhite, 128.0f);
    /** world scale divisor */
    public static float scale = 10f;
            
    /** Earth radius in world units */
    public static float earthRad = 6378f/scale;

    /**
     * Create a small solid Earth Sphere, Blue
     */

    public EarthGroup() {
        Appearance spAppear = new Appearance();
        spAppear.setColoringAttributes(new ColoringAttributes(
            new Color3f(0.f, 0f, 1f),
            ColoringAttributes.NICEST));
        // override earth's ambient color with blue
        earthMaterial.setAmbientColor(new Color3f(0, 0, 1f));
        spAppear.setMaterial(earthMaterial);
        // earthRad is fixed when the class loads, 6378 / 10 = 637.8. Changing scale afterwards
        // does not resize new spheres.
        Sphere earth = new Sphere(earthRad,
            Primitive.GENERATE_NORMALS, 
            128, spAppear);
        addChild(earth);
    }

    /** 
     * Scale a true length into world units.
     * @param trueRad true length
     * @return the world length */
    public float getRad(float trueRad) {
        // Uses the current scale, so the result can disagree with earthRad if scale changes after
        // class loading.
        return trueRad / scale;
    }


}

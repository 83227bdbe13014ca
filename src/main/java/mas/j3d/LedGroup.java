package mas.j3d;

import com.sun.j3d.utils.geometry.Sphere;

import javax.media.j3d.Appearance;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.Material;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * A TransformGroup consisting of a small red/green etc LED sphere.
 */
public class LedGroup extends TransformGroup {
 
    /** Tiny LED sphere, when on very bright */
    public static float sphereRadius = 0.002f;
    /** Light range; should be longer than sphere Radius */
    public static float lightRange = 0.01f;

    /** Brightness of LED turned on in most significant color**/
    private static final float cBase = 1.f;
    /** LED turned off in most significant color */
    private static final float cOff = 0;

    // LED colors
    public static final Color3f yellow = new Color3f(cBase, cBase, .0f);
    public static final Color3f red = new Color3f(cBase, .0f, .0f);

    public static final Color3f blue = new Color3f(.0f, .0f, cBase);
    public static final Color3f green = new Color3f(.0f, cBase, .0f);
 
    /** Opaque for LED turned ON */
    public static final TransparencyAttributes visibleSphere = new TransparencyAttributes(
        TransparencyAttributes.NONE, 0f);
    /** Fully transparent sphere */        
    public static final TransparencyAttributes hiddenSphere = new TransparencyAttributes(
        TransparencyAttributes.FASTEST, 1f);

    /** appearance of LED set to on or off */
    private Appearance[] LEDapps;
    /** LED Sphere drawn as object*/
    private Sphere led;
    /** LED with dull appearance */
    public static final int LED_OFF = 0;
    /** LED with bright appearance */
    public static final int LED_ON = 1;
    
    private boolean isEnabled = true;
    
    /**
     * Only a read capability is set, so the position fixed here cannot change once the group is
     * live.
     */
    public LedGroup(Point3d sphereCenter, Color3f ledColor)
    {
        
        setCapability(ALLOW_TRANSFORM_READ);

        // set light bright or dark, on or off
        Material[] onOffMaterials = { 
                new Material(ledColor, new Color3f(0, 0, 0), ledColor, ledColor, 64.0f),
                new Material(ledColor, ledColor,ledColor, ledColor, 128.0f),
        };

        // Array order must match LED_OFF = 0 (black emissive, dull) and LED_ON = 1 (emissive in
        // ledColor, glowing).
        LEDapps = buildLEDappears(onOffMaterials);
        // Starts lit, matching isEnabled = true.
        led = new Sphere(sphereRadius, LEDapps[LED_ON]);
        // Needed so setEnable can swap appearances after the sphere is live.
        led.getShape().setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
        addChild(led);

        // Light Appearance
        BoundingSphere bns = new BoundingSphere();
        bns.setRadius(lightRange);

        // move the LED to its center
        Transform3D spT3d = new Transform3D();
        spT3d.setTranslation(new Vector3d(sphereCenter));
        setTransform(spT3d);
    }

    /**
     * @param materials = on, off material or color
     * @return appearance converted from material
     */
    private Appearance[] buildLEDappears(Material[] materials) {
        Appearance[] app = new Appearance[materials.length];
        for (int i = 0; i < app.length; i++)
        {
            app[i] = new Appearance();
            // Both appearances share the opaque visibleSphere attributes.
            app[i].setTransparencyAttributes(visibleSphere);
            app[i].setMaterial(materials[i]);
        }
        return app;
    }

    /**
     * Calling this again with the same value just sets the same appearance again.
     */
    public void setEnable(boolean set) {
        isEnabled = set;
        if (set) {
            led.setAppearance(LEDapps[LED_ON]);
        } else {
            led.setAppearance(LEDapps[LED_OFF]);
        }
    }

    public boolean isEnabled() {
        return isEnabled;
    }

}

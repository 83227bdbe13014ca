package mas.spacecraft;

import com.sun.j3d.utils.geometry.Cone;
import com.sun.j3d.utils.geometry.Cylinder;

import java.util.Random;

import javax.media.j3d.Appearance;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.Material;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Color3f;
import javax.vecmath.Quat4d;
import javax.vecmath.Vector3d;

import mas.j3d.utils.J3dUtils;

/** A thruster.  This class describes a thruster for rovers and spacecraft
 * and handles the Java 3D part of turning on the "fire".
  */
public class Thruster extends TransformGroup {

protected Cylinder base;
protected Cone plume;

protected Vector3d position;
protected Vector3d thrustLine;
/** Direction the base is pointing in */
protected Vector3d baseOrientation;
/** The force that will be exterted on the S/C.  Heading is the same as the
 * baseOrientation but in Newtons
  */
protected Vector3d force;

/** The torque from the thruster, and the force and torque including noise.
  */
protected Vector3d torque, noisyForce, noisyTorque;
protected Transform3D ourTransform;
protected double thrustMag, thrustSigma;


/**
 * Indexed by PLUME_OFF and PLUME_ON.
 */
private Appearance[] plumeApp = new Appearance[2];

private static final float baseHeight = 0.02F;
private static final float baseRadius = 0.005F;
private static final float coneHeight = 0.1F;
private static final float coneRadius = 0.05F;

public static final int PLUME_OFF = 0, PLUME_ON = 1;

/**
 * Java 3D builds Cylinder and Cone along the model Y axis. qBase, with equal x and w, turns that
 * axis before the pointing rotation is applied.
 */
private static final Quat4d qBase = new Quat4d(1,0,0,1);

public static final Color3f thrusterColor = new Color3f (0.9f, 0.9f, 0.0f);
public static final Material thrusterMaterial = new Material(thrusterColor, new Color3f(0, 0, 0), thrusterColor,
            new Color3f (1, 1, 1), 120);

public static final Color3f plumeColor = new Color3f (1f, 0f, 0f);
public static final ColoringAttributes caPlume = new ColoringAttributes(plumeColor, ColoringAttributes.SHADE_GOURAUD);
public static final Material plumeMaterial = new Material(plumeColor, new Color3f(0, 0, 0), plumeColor, plumeColor,
            5);

protected Random randomGenerator = new Random();


protected boolean isVisible = true;

/** Construct a thruster to visually depict the location and direction
  * of an attitude control thruster on the spacecraft.
  * @param pos Thruster's position in navigation-space (spacecraft-frame)
  * @param orient the direction the thruster points in navigation-space
  * @param magnitude thrust value in Newtons
  */
public Thruster (Vector3d pos, Vector3d orient, double magnitude) {
    // Set up position and direction:
    set(pos, orient, magnitude);

    init();
}

private void init () {
    plumeApp = getPlumeAppearance();

    // Appearance modify is enabled so setVisible can swap the base appearance later.
    base = new Cylinder(baseRadius, baseHeight, Cylinder.GENERATE_NORMALS | Cylinder.ENABLE_APPEARANCE_MODIFY, getBaseAppearance());
    addChild(base);

    // The cone is built with a negative height so it points the other way:
    plume = new Cone (coneRadius, -coneHeight);

    // Let us modify the geometry by changing the appearance (caps and barrels)
    // along the way:
    int[] kids = new int[] {Cone.BODY, Cone.CAP};
    // Read and write capabilities on both cone parts let fire() swap the plume appearance after
    // the group is live.
    for (int i = 0; i < kids.length; i++ ) {
        Shape3D shape = plume.getShape(kids[i]);
        shape.setCapability(Shape3D.ALLOW_APPEARANCE_READ);
        shape.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
    }

    // Make sure the plume is off:
    plume.setAppearance(plumeApp[PLUME_OFF]);

    Transform3D plumeTransform =  new Transform3D();
    // Offset the plume from the base along Y:
    Vector3d offset = new Vector3d (0, 0.04f, 0);
    plumeTransform.setTranslation(offset);
    // Make a new TransformGroup and set its transform to plumeTransform:
    TransformGroup pGroup = new TransformGroup();
    pGroup.setTransform(plumeTransform);
    // Add the plume to the pGroup and finally add that Transformgroup to the
    // Thruster branchGroup:
        pGroup.addChild(plume);
    addChild (pGroup);

    setTransform(ourTransform);
}


/**
 * Index 0 (off) is fully transparent (1.0); index 1 (on) is transparency 0.3. Both share one
 * PolygonAttributes.
 */
public Appearance[] getPlumeAppearance () {
    Appearance[] app = new Appearance[2];
    float[] transparency = {1f, .3f};

    PolygonAttributes polyAttr = new PolygonAttributes();

    polyAttr.setPolygonMode (PolygonAttributes.POLYGON_FILL);

    for (int i = 0; i < 2; i++) {
        app[i] = new Appearance();
        app[i].setPolygonAttributes(polyAttr);
        app[i].setColoringAttributes(caPlume);

        app[i].setTransparencyAttributes(new TransparencyAttributes(TransparencyAttributes.NICEST, transparency[i]));
    }

    return app;
}

public static Appearance getBaseAppearance () {

    Appearance app = new Appearance();

    // Transparency write lets setVisible hide the base by changing this appearance in place.
    app.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE);


    app.setColoringAttributes(new ColoringAttributes(0.0f, 0.0f, 0.0f,ColoringAttributes.SHADE_FLAT));
    app.setTransparencyAttributes(new TransparencyAttributes(TransparencyAttributes.NONE, 0));
    app.setMaterial(thrusterMaterial);

    return app;
}

/**  Sets up the ourTransform matrix. This routine handles aligning the
  * canonically (in model space) -Z facing cylinder to the orientation requested by the caller.
  * @param newPos the requested position of the thruster in navigation space
  * @param newOrient the requested direction for the thruster to fire
  */
public void set (Vector3d newPos, Vector3d newOrient, double thrustMag) {

    this.ourTransform = new Transform3D();
    position = new Vector3d(newPos);
    Vector3d lookBase = new Vector3d (0,0,-1);
    // Make orientation a unit vector:
    baseOrientation = new Vector3d(newOrient);
    baseOrientation.normalize();
    double phi = Math.acos(lookBase.dot(baseOrientation));
    double sinHalf = Math.sin(phi/2);
    Vector3d eulerRot = new Vector3d ();
    eulerRot.cross(lookBase, baseOrientation);
    // a unit axis: pointing along +Z, the turn is a half-turn about X
    if (eulerRot.length() > 1e-12) eulerRot.normalize(); else eulerRot.set(1, 0, 0);

    Quat4d q = new Quat4d((eulerRot.x)*sinHalf, (eulerRot.y)*sinHalf, (eulerRot.z)*sinHalf, Math.cos(phi/2));

    // Apply the base rotation of the model:
    q.mul(qBase);

    // If the thruster already points along -Z, invert the quaternion
    if (Math.abs(phi) < 0.01) {
        q.inverse();
    }

    // Scale 1 with translation newPos. setThrustMagnitude later reads this translation back as the
    // lever arm.
    ourTransform.set(q, newPos, 1);

    setTransform(ourTransform);

    this.thrustMag = thrustMag;

    force = new Vector3d();
    force.set(baseOrientation);

    torque = new Vector3d();

    // This must come after force and torque are allocated, since setThrustMagnitude writes into
    // them.
    setThrustMagnitude(thrustMag);

    // Both noisy vectors stay zero until newNoise() is first called.
    noisyForce = new Vector3d();
    noisyTorque = new Vector3d();


}


/** Sets the appearance of the Thruster.
  * @param isFired PLUME_ON or PLUME_OFF
  */
public void fire (int isFired) {
    if (isVisible)
        plume.setAppearance(plumeApp[isFired]);
}

/**
 * The returned vector is the internal field. Changing it changes the thruster.
 */
public Vector3d getLocation () {
    return position;
}

/** The force (in Newtons) heading along the direction the Thruster is pointing. Without noise.
  */
public Vector3d getForce() {
    return force;
}

public Vector3d getTorque() {
    return torque;
}

/**
 * Torque is r x F, with r taken from the transform translation. Example: position (0,1,0) and
 * force (0.5,0,0) give torque (0,0,-0.5).
 */
public void setThrustMagnitude(double newMag) {
    force.set(baseOrientation);
    force.scale(newMag);

    Vector3d newPos= new Vector3d();
    ourTransform.get(newPos);
    torque.cross(newPos, force);

    thrustMag = newMag;
}

/**
 * The input is in percent. 10 is stored as a fraction of 0.1.
 */
public void setThrustStdDev(double newSigma) {
    System.out.println("Thruster198:  More bad debugging, hacking sigma value");
    thrustSigma = newSigma/100.;
}

/** Applies the noise to our thrust values.  Calculates a whole new noisyF and noisyT
  */
public void newNoise() {
    noisyForce.set(force);
    noisyTorque.set(torque);

    double noise = thrustSigma * randomGenerator.nextGaussian();
    noisyForce.scale(1+noise);
    noisyTorque.scale(1+noise);
}

/**
 * Draws fresh noise. Calling getNoisyTorque afterwards draws again, so use getSameNoisyTorque for
 * the matching torque.
 */
public Vector3d getNoisyForce () {
    newNoise();
    return getSameNoisyForce();
}

public Vector3d getNoisyTorque () {
    newNoise();
    return getSameNoisyTorque();
}


/**
 * Returns the internal vector, which the next newNoise() overwrites.
 */
public Vector3d getSameNoisyForce () {
    return noisyForce;
}

public Vector3d getSameNoisyTorque () {
    return noisyTorque;
}

public double getThrustMagnitude() {
    return thrustMag;
}

public double getThrustStdDev() {
    return thrustSigma;
}

/**
 * Showing builds a fresh base appearance; hiding makes the current one transparent in place. The
 * plume appearance is not changed either way.
 */
public void setVisible(boolean visible) {
    isVisible = visible;
    if (visible) {
        base.setAppearance(getBaseAppearance());
    } else {
        Appearance ap = base.getAppearance();
        ap.setTransparencyAttributes(J3dUtils.taInvisible);
        base.setAppearance(ap);
    }
}

}

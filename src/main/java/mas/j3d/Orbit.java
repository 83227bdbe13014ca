package mas.j3d;

import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.LineAttributes;
import javax.vecmath.Color3f;
import javax.vecmath.Matrix3d;
import javax.vecmath.Tuple3d;
import javax.vecmath.Vector3d;

import mas.j3d.utils.J3dUtils;

public class Orbit {
    /**
     * Degrees-to-radians factor. Static fields initialise in textual order, so this must stay
     * above every field that multiplies by it, or those fields would read 0.
     */
    public static double factor = Math.PI/180.;
    public static double thetaM = 168.6 * factor;
    public static double phiM = 109.3 * factor;
    /**
     * 360.985 degrees per 24 hours, expressed in radians per second: about 7.292e-5 rad/s.
     */
    public static double dalpdt = 360.985*factor/24./60./60.;
    public static double alpg0 = 98.8279 * factor;
    public static Vector3d oneAxis = new Vector3d(1.0, 0., 0.);
    public static Vector3d twoAxis = new Vector3d(0., 1.0, 0.);
    public static Vector3d threeAxis = new Vector3d(0., 0., 1.0);

    public double mu, semimajor, eccen, inc, longAscend, argPer, anomaly;
    public double orbitEnergy, orbitRate;

	// these are tracer classes used to display orbit stuff.
	private MagField magField;

    // vector-algebra class variables
    private Vector3d hUnit, nUnit, tempR, tempV;
    private Vector3d eVector;
    private Matrix3d tempM1, tempM2, tempM3, Co_g;

    public static final double muEarth = 398600.;
    
	public Orbit(double mu, double semimajor, double eccen, double inc, 
		double longAscend, double argPer) {
		this.mu = mu;
		this.semimajor = semimajor;
		this.eccen = eccen;
		this.inc = inc;
		this.longAscend = longAscend;
		this.argPer = argPer;
        init();
	}

    /**
     * This is a private method, called by the constructor after the parameters have been set.
     * It creates the various Vector3ds used for temporary calculations, and sets up the class
     * variables that don't depend on the anomaly.
     */
    private void init() {
        // Both values need a nonzero semimajor axis. With mu = 398600 and semimajor = 7000,
        // orbitEnergy = -28.47 and orbitRate = sqrt(398600/3.43e11), about 1.078e-3 rad/s.
        orbitEnergy = -mu/2./semimajor;
        orbitRate = Math.sqrt(mu/Math.pow(semimajor, 3.));
        hUnit = new Vector3d();
        nUnit = new Vector3d();
        eVector = new Vector3d();
        tempV = new Vector3d();
        tempR = new Vector3d();
        tempM1 = new Matrix3d();
        tempM2 = new Matrix3d();
        tempM3 = new Matrix3d(); 
        Co_g = new Matrix3d();
        magField = new MagField();
    }

    /**
     * Return the magnetic field at the given time<BR>
     * this gives the magnetic field at time t post perigee, for an orbit with
     * argument of perigee w , inclination i, and longitude of ascending node Omega.
     * Here angles are in RADIANS while time is in SECONDS
     */
    public static Vector3d getMagField(double tInSeconds, double f, double Omega, double inc,
                    Vector3d rhat, Vector3d mhat, Vector3d magvec) {
        // This angle grows linearly with time and is never wrapped; the trig calls below accept
        // any size.
        double alpM = (alpg0 + dalpdt*tInSeconds + phiM);
        // components of the dipole direction relative to the orbit plane
        double ml = Math.sin(thetaM) * Math.cos(Omega - alpM);
        double mb = - Math.sin(thetaM) * Math.sin(Omega - alpM)*Math.cos(inc)
            + Math.cos(thetaM)*Math.sin(inc);
        double mn = Math.sin(thetaM) * Math.sin(Omega - alpM)*Math.sin(inc)
            + Math.cos(thetaM)*Math.cos(inc);

        // rotate the in-plane components by the anomaly f
        mhat.set(ml*Math.cos(f) + mb*Math.sin(f), - ml*Math.sin(f) + mb*Math.cos(f), mn);
        // magvec must be a different object from mhat, or setting it to rhat would replace mhat
        // before the dot product. rhat is taken to be a unit vector.
        magvec.set(rhat);
        //dipole field: B(r) = 3*(m\dot r)*r - m.
        magvec.scale(3.*mhat.dot(rhat));
        magvec.sub(mhat);
        return magvec;
    }

    public Vector3d getMagField(double tInSeconds, Vector3d magvec) {
        // The radial direction is the x axis of the frame turned by the anomaly, so oneAxis serves
        // as rhat. tempR is overwritten as scratch for the dipole direction.
        return getMagField(tInSeconds, getAnomaly(tInSeconds), longAscend, inc, oneAxis, tempR, magvec);
    }

    /**
     * returns an array of doubles containing the Keplerian representation of the orbit.
     * r is the position vector (normalized in place by this method).
     * v is the velocity vector.
     * Angles are in Radians, `a' is in the same units as r. 
     * {i,Omega,w,f,a,e}
     */
    public double[] orbitalElementsFromVectors(Vector3d r, Vector3d v,
               double  mu) {

        double tol = 1.0e-12;
        double magr = r.length();
        double magv = v.length();
        // Vis-viva solved for a. For r = 7000, v = 7.546 and mu = 398600, r*v*v/mu is 1, so a =
        // 7000. When that term is exactly 2 the denominator is zero, and above 2 a turns negative.
        double a = magr/(2. - magr*Math.pow(magv,2.)/(mu));
        // magh is read before normalizing because the eccentricity vector below needs the full
        // |h|. A zero h (purely radial motion) cannot be normalized.
        hUnit.cross(r,v);
        double magh = hUnit.length();
        hUnit.normalize();

        double i = Math.acos(hUnit.dot(threeAxis)); // inclination in radians.
        nUnit.cross(threeAxis, hUnit);
        // For an equatorial orbit the node line is undefined, so the x axis is used and Omega
        // comes out 0.
        if(nUnit.length()<tol) {
            nUnit.set(oneAxis);
        } else {
            nUnit.normalize();
        }
        double Omega = Math.acos(nUnit.dot(oneAxis));
        //check for Omega>pi case in NVector
        if(nUnit.dot(twoAxis)<0.) Omega = 2.*Math.PI - Omega;

        // e = (v x h)/mu - r_hat, built from the unit h scaled by |h|. r is normalized only after
        // magr has been taken, and the caller's r is changed.
        eVector.cross(v,hUnit);
        eVector.scale(magh/mu);
        r.normalize(); //we no longer need the magnitude of r
        eVector.sub(r);
        //now eVector (which is pointing in the e direction) might also be 0 if the orbit
        //is nearly circular. This is dealt with in the following step.
        double e = eVector.length();
        // A near-circular orbit has no perigee direction, so the node line is substituted and w
        // becomes 0.
        if(e<tol) eVector.set(nUnit);
        eVector.normalize();

        double w = Math.acos(nUnit.dot(eVector));
        if(eVector.dot(threeAxis)<0.) w = 2.*Math.PI - w;

        double f = Math.acos(eVector.dot(r));
        // acos gives 0..pi; the sign of v.e moves f into pi..2pi.
        if(v.dot(eVector)>0.) f = 2.*Math.PI - f;
        return new double[]{i,Omega,w,f,a,e};
    }

    /**
     * Find the position and velocity of the orbit, given the Keplerian elements
     * Angles are in RADIANS.
     */
    public void orbitVectorsFromKeps(double i, double Omega, double w, double f, double a, double e,
               double  mu, Vector3d r, Vector3d v) {

        // Conic equation. For a = 7000, e = 0.1 and f = 0 this gives 7000*0.99/1.1 = 6300.
        double magr = a*(1.-e*e)/(1. + e*Math.cos(f));
        double magv = Math.sqrt(mu*(2./magr - 1./a));
        // Get and characterize the position.
        tempR.set(Math.cos(f), Math.sin(f), 0.);
        tempR.scale(magr);
        double h = Math.sqrt(mu * a * (1. - e*e));  //  = r_peri * v_peri
        // Flight-path angle from cos(gamma) = h/(r*v), with the sign of sin f. On near-circular
        // orbits rounding can push the acos argument just past 1.
        double gamma = Math.signum(Math.sin(f)) *
			        Math.acos(h/magr/magv);
        // Transverse part h/r and radial part v*sin(gamma). The division by r squared below is
        // needed because tempR has length r, not 1.
        tempV.set(-h*tempR.y + magr*magv*Math.sin(gamma)*tempR.x,
            h*tempR.x + magr*magv*Math.sin(gamma)*tempR.y, 0.);
        tempV.scale(1./magr/magr);
        // Turns the orbit-plane vectors by Rz(Omega)*Rx(i)*Rz(w).
        G_to_O(Omega, i, w, Co_g);
        J3dUtils.matrixMultiply(Co_g, tempR, r);
        J3dUtils.matrixMultiply(Co_g, tempV, v);
        return;
    }

    /**
     * Return the transformation matrix from the GEOCENTRIC coordinates to the ORBIT coordinates.
     * The Z-axis of the GEOCENTRIC is along the north pole, and in the ORBIT it is along the 
     * angular momentum vector. Thus the rotation involves the following steps:
     *    Rotate about Z by Omega
     *    Rotate about X by inc
     *    Rotate about Z by w
     */
    public void G_to_O(double longAscend, double inc, double argPer, Matrix3d Co_g) {
        tempM1.rotZ(argPer);
        tempM2.rotX(inc);
        tempM3.rotZ(longAscend);
        // Co_g = Rz(longAscend)*Rx(inc)*Rz(argPer). The order matters because rotations do not
        // commute, and Co_g must not be one of the temp matrices.
        Co_g.mul(tempM3, tempM2);
        Co_g.mul(tempM1);
    }
    public void G_to_O(Matrix3d Co_g) {
        G_to_O(longAscend,inc,argPer,Co_g);
    }
 
    public double getAnomaly(double timeSincePerigee) {
    	// Mean motion times elapsed time. The result is not wrapped to 0..2pi.
    	return orbitRate * timeSincePerigee;
	}

    /* some subclasses which allow the display of orbit-related stuff.  */


    public Tracer getMagFieldLines() {
	    return magField;
	}

    /** updateMagField
     * Does two things.
     * 	1)  update the graphical representation to the right magnitude in the local coord frame.
     * 	2)  return the computed magnetic field value in a temporary vector.
     *
     */
    public Vector3d updateMagField(double timeInSeconds) {
	    // The result lands in tempV, which orbitVectorsFromKeps also overwrites, so copy it before
	    // the next such call.
	    return magField.getMagFieldInLocal(timeInSeconds, tempV);
    }


    private static Color3f magBaseColor = new Color3f(0.2f, 0.2f, 0.8f);
    class MagField extends Tracer {
    	private Vector3d magFieldVector = new Vector3d();
		public MagField() {
           	// Two vertices: the base, fixed at the origin, and the tip, which follows the field
           	// vector.
           	super(2);
          	magFieldVector.set(1.0, 1.0, 1.0);
            setVertex(0,0.0, 0.0 ,0.0);   //move the pointy part to 0 localCoord
            update(magFieldVector);
        }

        public Vector3d getMagFieldInLocal(double tInSeconds, Vector3d magvec) {
            // Calls the enclosing Orbit's getMagField, which also overwrites that Orbit's tempR.
            getMagField(tInSeconds, this.magFieldVector);
            update(this.magFieldVector);
            magvec.set(this.magFieldVector);
            return magvec;
		}
        public Vector3d getCurrentMagFieldInLocal(Vector3d magvec) {
            magvec.set(this.magFieldVector);
            return magvec;
		}

		// the direction of the magnetic field in local coords is already calculated,
		// so just move the tip of the line there.
		public void update(Tuple3d newPos) {
			setVertex(1, newPos);
		}

        public ColoringAttributes getColorAttributes() {
	        return new ColoringAttributes(magBaseColor, ColoringAttributes.SHADE_FLAT);
        }

        public LineAttributes getLineAttributes(int i) {
          	// The index is ignored, and every call returns new attributes.
          	return (new LineAttributes(5.0f, LineAttributes.PATTERN_DASH, false));
        }
    }

}

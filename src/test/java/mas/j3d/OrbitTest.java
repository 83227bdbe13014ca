/*
 * Checks a round trip between orbital elements and state vectors: elements are turned into
 * position and velocity and back again. The radius follows the conic equation, the energy follows
 * vis-viva, and the recovered elements must match the inputs within 1e-9.
 */
package mas.j3d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.vecmath.Vector3d;

import org.junit.Test;

public class OrbitTest {

	@Test
	public void elementsGiveVectorsThatGiveTheElementsBack() {
		Orbit orbit = new Orbit(Orbit.muEarth, 7000, 0.1, 0.5, 1.0, 2.0);
		// This is the order in which orbitalElementsFromVectors returns the six values; they are
		// the same numbers as the arguments below.
		double[] elements = { 0.5, 1.0, 2.0, 0.7, 7000, 0.1 };
		Vector3d r = new Vector3d(), v = new Vector3d();
		orbit.orbitVectorsFromKeps(0.5, 1.0, 2.0, 0.7, 7000, 0.1, Orbit.muEarth, r, v);
		// the radius and the energy of the orbit
		assertEquals(7000 * (1 - 0.01) / (1 + 0.1 * Math.cos(0.7)), r.length(), 1e-6);
		// The specific energy v²/2 − μ/r must equal −μ/(2a) with a = 7000.
		assertEquals(-Orbit.muEarth / 2 / 7000, v.lengthSquared() / 2 - Orbit.muEarth / r.length(), 1e-9);
		assertArrayEquals(elements, orbit.orbitalElementsFromVectors(r, v, Orbit.muEarth), 1e-9);
	}
}

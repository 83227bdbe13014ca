/*
 * Checks that two scene pieces accept changes after they become live in a universe, where Java 3D
 * only permits changes allowed by the node's capabilities. Each test makes the node live under a
 * detachable branch, applies the change, and detaches the branch before reading the state back.
 */
package mas.j3d;

import static org.junit.Assert.assertEquals;

import java.awt.Color;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Light;
import javax.media.j3d.Locale;
import javax.media.j3d.VirtualUniverse;
import javax.vecmath.Color3f;
import javax.vecmath.Vector3d;

import org.junit.Test;

/** Changes made to the 3D pieces once they are live in a universe. */
public class LiveSceneTest {

	private static BranchGroup live(javax.media.j3d.Node node) {
		BranchGroup bg = new BranchGroup();
		// ALLOW_DETACH must be set before the branch goes live, or the later detach would fail.
		bg.setCapability(BranchGroup.ALLOW_DETACH);
		bg.addChild(node);
		// Adding the branch graph to a Locale of a new universe is what makes the node live.
		new Locale(new VirtualUniverse()).addBranchGraph(bg);
		return bg;
	}

	@Test
	public void predictTracerChangesColourWhenLive() {
		PredictTracer pt = new PredictTracer(10, new Vector3d(), Tracer.LINES, 0.001, true);
		BranchGroup bg = live(pt);
		pt.setColor(Color.red);
		pt.update(new Vector3d(1, 0, 0), new Vector3d(0, 0.1, 0));
		// Detaching leaves the graph no longer live, so its attributes can be read without read
		// capabilities.
		bg.detach();
		Color3f c = new Color3f();
		pt.traceAppear.getColoringAttributes().getColor(c);
		assertEquals(new Color3f(Color.red), c);
	}

	@Test
	public void sunlightTurnsOffWhenLive() {
		SunlightGroup sun = new SunlightGroup();
		BranchGroup bg = live(sun);
		sun.setEnable(false);
		bg.detach();
		int lights = 0;
		for (int i = 0; i < sun.numChildren(); i++)
			if (sun.getChild(i) instanceof Light) {
				assertEquals(false, ((Light) sun.getChild(i)).getEnable());
				lights++;
			}
		// Exactly two of the group's children are lights, and each one must now be off.
		assertEquals(2, lights);
	}
}

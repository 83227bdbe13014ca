/*
 * Exercises the 3D plot and camera views. Most tests build a SimpleUniverse, hand its viewer to
 * the view with initViews, add a scene, and show the view in a frame. After a sleep for rendering,
 * they count the snapshot pixels that differ from the corner pixel. One test instead checks on the
 * event thread that the view controls keep per-view transforms and tracking. Another checks that a
 * capturing canvas returns a full-size image on its first capture.
 */
package mas.j3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Quat4d;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

import mas.GuiHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.j3d.utils.universe.SimpleUniverse;

import example.CubeSat;

public class PlotCanvas3DTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private BufferedImage snapshot(PlotCanvas3D p3d) throws Exception {
		// The snapshot is written to a file in the temporary folder and read back as an image.
		return ImageIO.read(p3d.saveSnapshot(new File(tmp.getRoot(), "shot").getPath(), "png", null));
	}

	/** The number of pixels of a snapshot that are not the background's. */
	private int drawn(PlotCanvas3D p3d) throws Exception {
		BufferedImage img = snapshot(p3d);
		// The top-left pixel stands for the background, so every pixel of another color counts as
		// drawn.
		int first = img.getRGB(0, 0), differ = 0;
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				if (img.getRGB(x, y) != first)
					differ++;
		return differ;
	}

	@Test
	public void snapshotHoldsTheDrawnCoordinateSystemAndItsGrid() throws Exception {
		// The one-element array lets the lambda on the event thread hand the created view back to
		// the test thread.
		PlotCanvas3D[] p3d = new PlotCanvas3D[1];
		JFrame frame = new JFrame("view");
		GuiHelper.onEdt(() -> {
			SimpleUniverse u = new SimpleUniverse(new Canvas3D(SimpleUniverse.getPreferredConfiguration()));
			p3d[0] = new PlotCanvas3D(PlotCanvas3D.ISO, new String[] { "sc0" });
			p3d[0].initViews(u.getViewer());
			CoordSys cs = new CoordSys(1.0);
			p3d[0].addCoords(cs, true);
			BranchGroup scene = new BranchGroup();
			scene.addChild(cs);
			u.addBranchGraph(scene);
			frame.add(p3d[0]);
			frame.pack();
			frame.setVisible(true);
		});
		// The sleep gives the renderer time to draw before the snapshot is taken.
		GuiHelper.sleep(2000);
		int grid = drawn(p3d[0]);
		assertTrue("pixels unlike the background: " + grid, grid > 100);
		GuiHelper.onEdt(() -> GuiHelper.button(p3d[0], "No grid").doClick());
		GuiHelper.sleep(500);
		int noGrid = drawn(p3d[0]);
		// Hiding the grid must remove more than a third of the drawn pixels, while the axes still
		// leave over 100.
		assertTrue(grid + " then " + noGrid, noGrid > 100 && noGrid < grid * 2 / 3);
		frame.dispose();
	}

	@Test
	public void cameraSeesAVehicleCloseInFront() throws Exception {
		PovCanvas3D[] pov = new PovCanvas3D[1];
		JFrame frame = new JFrame("camera");
		GuiHelper.onEdt(() -> {
			SimpleUniverse u = new SimpleUniverse(new Canvas3D(SimpleUniverse.getPreferredConfiguration()));
			pov[0] = new PovCanvas3D("chaser", new Quat4d(0, 0, 0, 1), new Vector3d());
			pov[0].initViews(u.getViewer());
			Transform3D ahead = new Transform3D();
			ahead.setTranslation(new Vector3d(0, 0, -0.8));
			BranchGroup scene = new BranchGroup();
			scene.addChild(new SunlightGroup());
			scene.addChild(new CubeSat("target", 0, ahead, false));
			u.addBranchGraph(scene);
			frame.add(pov[0]);
			frame.pack();
			frame.setVisible(true);
		});
		GuiHelper.sleep(2000);
		int seen = drawn(pov[0]);
		assertTrue("pixels unlike the background: " + seen, seen > 1000);
		frame.dispose();
	}

	private static SimpleUniverse view(PlotCanvas3D p3d) {
		SimpleUniverse u = new SimpleUniverse(new Canvas3D(SimpleUniverse.getPreferredConfiguration()));
		p3d.initViews(u.getViewer());
		return u;
	}

	@Test
	public void eachViewKeepsItsOwnTransformThroughItsControls() {
		GuiHelper.onEdt(() -> {
			PlotCanvas3D a = new PlotCanvas3D(PlotCanvas3D.XY, new String[] { "sc0", "sc1" });
			PlotCanvas3D b = new PlotCanvas3D(PlotCanvas3D.XY, new String[] { "sc0" });
			view(a);
			view(b);
			// zooming one view leaves another of the same type as it was
			Transform3D bHome = new Transform3D(b.homeTransform);
			a.setZoom(2);
			assertEquals(bHome, b.homeTransform);

			// a grid smaller than its line spacing; the bandit's axes are not the coordinate system's
			List<Boolean> axesShown = new ArrayList<Boolean>();
			// The subclass records every setAxesVisible call; the click below must make none,
			// because the bandit's axes are separate from this coordinate system.
			a.addCoords(new CoordSys(0.4) {
				@Override
				public void setAxesVisible(boolean makeVisible) {
					axesShown.add(makeVisible);
				}
			}, true);
			GuiHelper.button(a, "No Bandit axes").doClick();
			assertEquals(new ArrayList<Boolean>(), axesShown);

			// the body view turns with the vehicle, however often it is chosen
			Quat4d turn = new Quat4d();
			turn.set(new AxisAngle4d(0, 0, 1, 0.5));
			// Vehicle 0 is placed at (1, 0, 0) and turned 0.5 rad about z; choosing Body a second
			// time must reproduce the same home transform.
			a.updateTarget(0, new Vector3d(1, 0, 0), turn);
			GuiHelper.button(a, "Body").doClick();
			Transform3D body = new Transform3D(a.homeTransform);
			GuiHelper.button(a, "Body").doClick();
			assertTrue(body.epsilonEquals(a.homeTransform, 1e-9));

			// unselecting the followed vehicle keeps following it
			JList<?> list = GuiHelper.find(a, JList.class, x -> true);
			list.setSelectedIndex(1);
			// After selecting index 1 and then clearing the list, the tracked subject stays 1.
			list.clearSelection();
			assertEquals(1, a.getTrackingSubject());

			// a view made with its own base transform has a body view too
			PlotCanvas3D own = new PlotCanvas3D("own", bHome, 0, new String[] { "sc0" });
			view(own);
			GuiHelper.button(own, "Body").doClick();

			// a camera placed on the body keeps its place as the body moves
			PovCanvas3D pov = new PovCanvas3D("sat", new Quat4d(0, 0, 0, 1), new Vector3d());
			view(pov);
			// The camera sits 1 along z from the body, so after the body moves to (2, 0, 0) with
			// no turn, it must be at (2, 0, 1).
			pov.setBodyPOV(new Point3d(0, 0, 1), new Point3d(), new Vector3d(0, 1, 0));
			pov.updateTarget(new Vector3d(2, 0, 0), new Quat4d(0, 0, 0, 1));
			Vector3d at = new Vector3d();
			pov.getBodyPOV().get(at);
			assertTrue(at.toString(), at.epsilonEquals(new Vector3d(2, 0, 1), 1e-9));
		});
	}

	@Test
	public void earthIsLitOnTheSunsSide() throws Exception {
		PlotCanvas3D[] p3d = new PlotCanvas3D[1];
		JFrame frame = new JFrame("earth");
		GuiHelper.onEdt(() -> {
			p3d[0] = new PlotCanvas3D(PlotCanvas3D.XY, new String[0]);
			SimpleUniverse u = view(p3d[0]);
			Transform3D small = new Transform3D();
			// The scale shrinks an Earth of radius earthRad to 0.5.
			small.setScale(0.5 / EarthGroup.earthRad);
			TransformGroup earth = new TransformGroup(small);
			earth.addChild(new EarthGroup());
			// the sun shines from +y, to the right of the XY view
			DirectionalLight sun = new DirectionalLight(new Color3f(1, 1, 1), new Vector3f(0, -1, 0));
			sun.setInfluencingBounds(new BoundingSphere(new Point3d(), 100));
			BranchGroup scene = new BranchGroup();
			scene.addChild(earth);
			scene.addChild(sun);
			u.addBranchGraph(scene);
			frame.add(p3d[0]);
			frame.pack();
			frame.setVisible(true);
		});
		GuiHelper.sleep(2000);
		BufferedImage img = snapshot(p3d[0]);
		int left = 0, right = 0;
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				if ((img.getRGB(x, y) & 0xff) > 100) {
					if (x < img.getWidth() / 2)
						left++;
					else
						right++;
				}
		// The right half must hold over 100 lit pixels and the left half fewer than a quarter of
		// that number.
		assertTrue(left + " lit on the left, " + right + " on the right", right > 100 && left < right / 4);
		frame.dispose();
	}

	@Test(timeout = 30000)
	public void capturingCanvasWaitsForTheFrameItAsksFor() {
		CapturingCanvas3D[] canvas = new CapturingCanvas3D[1];
		JFrame frame = new JFrame("capture");
		GuiHelper.onEdt(() -> {
			canvas[0] = new CapturingCanvas3D(SimpleUniverse.getPreferredConfiguration());
			canvas[0].setPreferredSize(new Dimension(512, 512));
			new SimpleUniverse(canvas[0]);
			frame.add(canvas[0]);
			frame.pack();
			frame.setVisible(true);
		});
		GuiHelper.sleep(1000);
		// the first capture too holds a frame read by the renderer
		BufferedImage first = canvas[0].captureImage();
		// The captured image takes the canvas's preferred width of 512.
		assertEquals(512, first.getWidth());
		frame.dispose();
	}
}

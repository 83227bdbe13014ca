package mas.j3d;

import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.Transform3D;
import javax.swing.JFrame;
import javax.vecmath.Quat4d;
import javax.vecmath.Vector3d;

import mas.GuiHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.j3d.utils.universe.SimpleUniverse;

import example.CubeSat;

public class PlotCanvas3DTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The number of pixels of a snapshot that are not the background's. */
	private int drawn(PlotCanvas3D p3d) throws Exception {
		File shot = p3d.saveSnapshot(new File(tmp.getRoot(), "shot").getPath(), "png", null);
		BufferedImage img = ImageIO.read(shot);
		int first = img.getRGB(0, 0), differ = 0;
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				if (img.getRGB(x, y) != first)
					differ++;
		return differ;
	}

	@Test
	public void snapshotHoldsTheDrawnCoordinateSystemAndItsGrid() throws Exception {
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
		GuiHelper.sleep(2000);
		int grid = drawn(p3d[0]);
		assertTrue("pixels unlike the background: " + grid, grid > 100);
		GuiHelper.onEdt(() -> GuiHelper.button(p3d[0], "No grid").doClick());
		GuiHelper.sleep(500);
		int noGrid = drawn(p3d[0]);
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
}

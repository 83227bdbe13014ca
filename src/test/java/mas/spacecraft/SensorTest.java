/*
 * Checks the spacecraft sensors: a noisy position sensor's sample statistics, its
 * hold-between-samples behaviour, and its noise slider; a sensor that returns the whole
 * StatePacket; and a camera sensor whose reading follows the point-of-view canvas's field of view
 * and which returns an image grabbed from that canvas.
 */
package mas.spacecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.awt.image.BufferedImage;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.Transform3D;
import javax.swing.JFrame;
import javax.swing.JSlider;
import javax.vecmath.Quat4d;
import javax.vecmath.Vector3d;

import mas.GuiHelper;
import mas.j3d.PovCanvas3D;

import org.junit.Test;

import com.sun.j3d.utils.universe.SimpleUniverse;

import example.CubeSat;

public class SensorTest {

	@Test
	public void noisySensorsSampleAndTakeTheirNoiseFromTheSlider() {
		CubeSat sat = new CubeSat("sat", 0, new Transform3D(), false);
		sat.setLocalPosition(new Vector3d(1, 2, 3), new mas.utils.Units("m"));
		MagicPositionSensor gps = new MagicPositionSensor(sat, 100, new Vector3d(0.01, 0.01, 0.01));
		Vector3d sum = new Vector3d(), sq = new Vector3d(), v = new Vector3d();
		// With a true position of (1, 2, 3) and a standard deviation of 0.01 per axis, 2000
		// samples should give a mean near 2 on y and a spread near 0.01 on z.
		for (int i = 0; i < 2000; i++) {
			gps.getNoisy(v);
			sum.add(v);
			sq.add(new Vector3d(v.x * v.x, v.y * v.y, v.z * v.z));
		}
		sum.scale(1 / 2000.0);
		assertEquals(2, sum.y, 0.002);
		// By this point sum holds the mean, so the spread is the square root of the mean square
		// minus the squared mean.
		assertEquals(0.01, Math.sqrt(sq.z / 2000 - sum.z * sum.z), 0.002);

		// held between samples, a new value at the next sample time
		Vector3d first = new Vector3d(), held = new Vector3d(), next = new Vector3d();
		long period = gps.getSamplePeriod();
		// A reading half a period later repeats the first sample, while one a full period later is
		// a new sample.
		gps.get(0, first);
		gps.get(period / 2, held);
		gps.get(period, next);
		assertEquals(first, held);
		assertNotEquals(first, next);

		// the noise slider is in millimetres
		GuiHelper.onEdt(() -> GuiHelper.find(gps.getSensorPanel(), JSlider.class, s -> s.getMaximum() == 50).setValue(20));
		gps.getStdDev(v);
		assertEquals(new Vector3d(0.02, 0.02, 0.02), v);

		StatePacketSensor whole = new StatePacketSensor(sat, 100);
		StatePacket got = new StatePacket();
		whole.get(0, got);
		got.getLocalPositionStandardUnits(v);
		// The packet sensor reports the vehicle's exact position, with no noise.
		assertEquals(new Vector3d(1, 2, 3), v);
	}

	@Test
	public void imageNavSensorSeesThroughTheVehicleCamera() throws Exception {
		CubeSat sat = new CubeSat("sat", 0, new Transform3D(), false);
		PovCanvas3D[] pov = new PovCanvas3D[1];
		JFrame frame = new JFrame("camera");
		GuiHelper.onEdt(() -> {
			SimpleUniverse u = new SimpleUniverse(new Canvas3D(SimpleUniverse.getPreferredConfiguration()));
			pov[0] = new PovCanvas3D("sat", new Quat4d(0, 0, 0, 1), new Vector3d());
			pov[0].initViews(u.getViewer());
			BranchGroup scene = new BranchGroup();
			scene.addChild(sat);
			u.addBranchGraph(scene);
			frame.add(pov[0]);
			frame.pack();
			frame.setVisible(true);
		});
		sat.linkAllCameras(pov[0]);
		ImageNavSensor camera = new ImageNavSensor(sat, 100);
		// The reading is the cotangent of half the field of view: cot 30 ≈ 1.732 at the start,
		// matching 60 degrees, and cot 45 = 1 after the change to 90 degrees.
		assertEquals(1 / Math.tan(Math.toRadians(30)), camera.get(0), 1e-9);
		GuiHelper.onEdt(() -> pov[0].setFieldOfView(90));
		assertEquals(1.0, camera.get(0), 1e-9);
		// Lets the canvas render before the image is grabbed.
		GuiHelper.sleep(1000);
		BufferedImage img = camera.getPerfect(null);
		assertEquals(pov[0].getCanvas().getWidth(), img.getWidth());
		frame.dispose();
	}
}

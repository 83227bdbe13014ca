package example;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.Transform3D;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.vecmath.Quat4d;
import javax.vecmath.Vector3d;

import mas.j3d.CoordSys;
import mas.j3d.PlotCanvas3D;
import mas.j3d.SunlightGroup;
import mas.spacecraft.SpacecraftTransformGroup;
import mas.spacecraft.relnav.StgCommandPanelMaster;
import mas.swing.MessageWindow;

import com.sun.j3d.utils.universe.SimpleUniverse;

/**
 * The spacecraft library at work, as a program uses it: a chaser CubeSat
 * three metres behind a target CubeSat closes to its hold distance under the
 * Hold Distance autopilot, thrusters firing, in a 3D view with a coordinate
 * system and sunlight, above a tab of command panels (one per vehicle).
 */
public class RelNavExample {

	public final CubeSat target, chaser;
	public final CubeSatArray array;
	public final PlotCanvas3D view;
	public final StgCommandPanelMaster commands = new StgCommandPanelMaster();
	public final JFrame frame = new JFrame("Relative navigation example");

	/** Builds the vehicles, their command panels and the window (on the Swing thread). */
	public RelNavExample() {
		target = new CubeSat("Target", 0, new Transform3D(), false);
		chaser = new CubeSat("Chaser", 1, new Transform3D(), false);
		array = new CubeSatArray(new SpacecraftTransformGroup[] { target, chaser });
		// 3 m behind the target along −x and 0.5 m to the side in y.
		chaser.setLocalPosition(new Vector3d(-3, 0.5, 0), new mas.utils.Units("m"));
		MessageWindow mw = new MessageWindow();
		for (int i = 0; i < array.numVehicles(); i++) {
			// Panels are added in vehicle order, so panel i belongs to vehicle i.
			commands.add(array.getRealSC(i).buildCommandPanels(mw, false, array.numVehicles(), array.getCommandPacket(i)));
		}

		SimpleUniverse universe = new SimpleUniverse(new Canvas3D(SimpleUniverse.getPreferredConfiguration()));
		view = new PlotCanvas3D(PlotCanvas3D.XY, new String[] { target.getName(), chaser.getName() });
		view.initViews(universe.getViewer());
		view.setSize(400, 480);
		view.setZoom(0.25); // both vehicles in view
		CoordSys axes = new CoordSys(1.0);
		view.addCoords(axes, false);
		BranchGroup scene = new BranchGroup();
		scene.addChild(axes);
		scene.addChild(new SunlightGroup());
		scene.addChild(target);
		scene.addChild(chaser);
		universe.addBranchGraph(scene);

		// DISPOSE_ON_CLOSE is what makes windowClosed fire; hiding the window would not.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.add(mw, BorderLayout.NORTH);
		frame.add(view, BorderLayout.CENTER);
		frame.add(commands, BorderLayout.SOUTH);
		frame.pack();
		frame.setVisible(true);
	}

	/** One time step: each command panel sees every vehicle's state, the
	 * commands are taken in, every vehicle moves and the view is told where to. */
	public void step() {
		for (int i = 0; i < array.numVehicles(); i++) {
			// Every panel sees every state, its own included, before any input is taken.
			for (int j = 0; j < array.numVehicles(); j++) {
				array.getRealSC(i).updateAutopilotState(array.getRealState(j));
			}
		}
		// Inputs are grabbed once, before any vehicle moves, so every vehicle acts on states from
		// the same step.
		array.grabAllInputs();
		Vector3d at = new Vector3d();
		Quat4d attitude = new Quat4d();
		for (int i = 0; i < array.numVehicles(); i++) {
			array.propagateOnce(i);
			array.getRealState(i).getLocalPositionStandardUnits(at);
			array.getRealState(i).getQuaternion(attitude);
			view.updateTarget(i, at, attitude);
		}
	}

	public static void main(String[] args) {
		// The window is built on the Swing thread. The Swing Timer also fires there, so steps
		// never overlap GUI work.
		SwingUtilities.invokeLater(() -> {
			// Selecting list index 1 starts the chaser's Hold Distance autopilot.
			RelNavExample example = new RelNavExample();
			((CubeSatCommandPanel) example.chaser.getCommandPanel()).autopilotList.setSelectedIndex(1);
			// closing the window ends the program, its timer and Java3D's threads
			example.frame.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosed(WindowEvent e) {
					System.exit(0);
				}
			});
			// Every 10 ms, at most 100 steps per second.
			new Timer(10, e -> example.step()).start();
		});
	}
}

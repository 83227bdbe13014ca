/*
 * Checks a CubeSat's command panel: its buttons, keys and wheel button writing the outgoing state
 * packet, the specs window that rescales thrust, the autopilot chooser, and the tabbed master that
 * pops panels out and takes them back. Panels are built and clicked on the event thread, and
 * results come out through arrays or lists.
 */
package mas.spacecraft.relnav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.media.j3d.Transform3D;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JSlider;

import mas.GuiHelper;
import mas.spacecraft.SpacecraftTransformGroup;
import mas.spacecraft.StatePacket;
import mas.spacecraft.StgParameterPanel;
import mas.swing.MessageWindow;

import org.junit.Test;

import example.CubeSat;
import example.CubeSatCommandPanel;

public class StgCommandPanelTest {

	@Test
	public void buttonsKeysAndWheelsSetTheOutgoingCommand() {
		CubeSat sat = new CubeSat("sat", 0, new Transform3D(), false);
		StatePacket outgoing = new StatePacket();
		StgCommandPanel[] panel = new StgCommandPanel[1];
		List<String> fired = new ArrayList<String>();
		GuiHelper.onEdt(() -> {
			panel[0] = sat.buildCommandPanels(new MessageWindow(), false, 1, outgoing);
			panel[0].addPropertyChangeListener(StgCommandPanel.STATEPACKETPROPERTY, e -> fired.add(e.getPropertyName()));
		});
		GuiHelper.onEdt(() -> GuiHelper.button(panel[0], " +x ").doClick());
		// After the +x click, valve bits 0 and 1 are set and one change has fired.
		assertEquals(0b11, outgoing.getValveStates());
		assertEquals(1, fired.size());

		GuiHelper.onEdt(() -> {
			for (java.awt.event.KeyListener kl : panel[0].getKeyListeners())
				kl.keyPressed(new KeyEvent(panel[0], KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED));
		});
		// 1 << 4 is 16: the up key leaves only bit 4 set, replacing the earlier bits rather than
		// adding to them.
		assertEquals(1 << 4, outgoing.getValveStates());

		GuiHelper.onEdt(() -> GuiHelper.button(panel[0], "wheel +").doClick());
		assertEquals(CubeSatCommandPanel.WHEEL_STEP, outgoing.wheelSpeedCommanded[2]);
		assertEquals(0, outgoing.getValveStates()); // the last move is not fired again
		assertEquals(3, fired.size());

		// an empty command panel can be built too
		GuiHelper.onEdt(() -> new EmptyCommandPanel(new MessageWindow(), false, sat));
	}

	@Test
	public void specsSetTheThrustersAndTheChooserSetsTheAutopilot() {
		CubeSat sat = new CubeSat("sat", 0, new Transform3D(), false);
		StgCommandPanel[] panel = new StgCommandPanel[1];
		GuiHelper.onEdt(() -> panel[0] = sat.buildCommandPanels(1));
		GuiHelper.onEdt(() -> GuiHelper.find(panel[0], JCheckBox.class, b -> "Vehicle Specs".equals(b.getText())).doClick());
		// Clicking Vehicle Specs opens a parameter panel, which waitFor looks up with a limit of
		// 5000.
		StgParameterPanel specs = GuiHelper.waitFor(StgParameterPanel.class, 5000);
		GuiHelper.onEdt(() -> {
			// Among the Enable boxes, this picks the one whose parent also holds the magnitude
			// slider, recognised by its maximum of 100.
			JCheckBox enable = GuiHelper.find(specs, JCheckBox.class, b -> "Enable".equals(b.getText())
					&& GuiHelper.find(b.getParent(), JSlider.class, s -> s.getMaximum() == 100) != null);
			enable.doClick();
		});
		// the magnitude control starts at the vehicle's thrust, in mN
		JSlider magnitude = GuiHelper.find(specs, JSlider.class, s -> s.getMaximum() == 100);
		assertEquals(CubeSat.THRUST * 1000, magnitude.getValue(), 1e-9);
		GuiHelper.onEdt(() -> magnitude.setValue(50));
		// A setting of 50 mN reads back as 0.05 for thrusters 0 and 5 alike.
		assertEquals(0.05, sat.getThrustMagnitude(0), 1e-9);
		assertEquals(0.05, sat.getThrustMagnitude(5), 1e-9);

		// The list with six entries is the autopilot chooser, and index 5 picks the full-stop
		// autopilot.
		GuiHelper.onEdt(() -> GuiHelper.find(panel[0], JList.class, l -> l.getModel().getSize() == 6).setSelectedIndex(5));
		assertEquals(PFCfullstopAutopilot.class, panel[0].autopilot.getClass());
	}

	@Test
	public void masterTabPopsPanelsOutAndTakesThemBack() {
		CubeSat sat = new CubeSat("sat", 0, new Transform3D(), false);
		StgCommandPanelMaster master = new StgCommandPanelMaster();
		GuiHelper.onEdt(() -> {
			master.add(sat.buildCommandPanels(1));
			// A click event with a count of 2 at (5, 5) pops the only tab out into a window held
			// in fps.
			master.dispatchEvent(new MouseEvent(master, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
		});
		assertEquals(0, master.getTabCount());
		Window popped = master.fps[0];
		assertTrue(popped.isShowing());
		// Closing that window puts the panel back as a tab named after the vehicle.
		GuiHelper.onEdt(() -> master.fps[0].windowClosing(null));
		assertEquals(1, master.getTabCount());
		assertEquals(sat.getName(), master.getTitleAt(0));

		// a second vehicle's panel leaves the first one's controls in place
		StgCommandPanel[] other = new StgCommandPanel[1];
		GuiHelper.onEdt(() -> other[0] = new CubeSat("other", 1, new Transform3D(), false).buildCommandPanels(1));
		StgCommandPanel first = (StgCommandPanel) master.getComponentAt(0);
		// After the second panel is built, the CENTER component of the first panel's layout must
		// still have that panel as its parent.
		assertSame(first, ((BorderLayout) first.getLayout()).getLayoutComponent(BorderLayout.CENTER).getParent());
	}
}

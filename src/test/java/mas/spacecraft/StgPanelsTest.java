/*
 * Checks the spacecraft Swing panels: StgDisplayPanel showing a state and turning an edited field
 * plus a Set press into an ICButton that carries initial conditions, StgStatsPanel showing the
 * mass, and ValveDisplayPanel colouring each valve and rebuilding its displays when vehicles are
 * reset.
 */
package mas.spacecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.FocusEvent;

import javax.media.j3d.Transform3D;
import javax.vecmath.Vector3d;

import mas.GuiHelper;
import mas.swing.NumberTextField;
import mas.swing.NumberTextPanel;
import mas.swing.OnOffDisplay;

import org.junit.Test;

import example.CubeSat;
import example.CubeSatArray;

public class StgPanelsTest {

	@Test
	public void displayPanelShowsStatesAndSetsInitialConditions() {
		StgDisplayPanel panel = new StgDisplayPanel();
		// Holds the button the listener receives, so the assertions can read it after the event
		// thread finishes.
		ICButton[] pressed = new ICButton[1];
		GuiHelper.onEdt(() -> {
			panel.setVehicles(new String[] { "sat" }, new boolean[] { false });
			panel.addActionListener(e -> pressed[0] = (ICButton) e.getSource());
			panel.update(0, 1500, new Vector3d(1, 2, 2), new Vector3d(0.1, 0.2, 0.3), 0.5,
					new Vector3d(0, 0, 0.01), new Vector3d(0.3, 0, 0));
		});
		// The field showing 3.0 is the position's magnitude: √(1² + 2² + 2²) = 3.
		NumberTextField r = GuiHelper.find(panel, NumberTextField.class, f -> f.getValue() == 3.0);
		// the user edits a field, then presses Set
		GuiHelper.onEdt(() -> {
			// Focus events are sent straight to the listeners, which is how the edit is simulated.
			for (java.awt.event.FocusListener fl : r.getFocusListeners())
				fl.focusGained(new FocusEvent(r, FocusEvent.FOCUS_GAINED));
			GuiHelper.button(panel, "Set").doClick();
		});
		assertEquals(new Vector3d(1, 2, 2), pressed[0].getInitialPosition()[0]);
		assertEquals(new Vector3d(0.1, 0.2, 0.3), pressed[0].getInitialVelocity()[0]);
		// Spaces are removed before comparing, so the unit's spacing does not matter.
		assertEquals("m/s", pressed[0].getVelUnits().toString().replace(" ", ""));

		// the settable flags are the fields', whatever the number of vehicles
		String[] eleven = new String[11];
		java.util.Arrays.fill(eleven, "sat");
		GuiHelper.onEdt(() -> panel.setVehicles(eleven, new boolean[11]));
		// Field 6 stays editable even with eleven vehicles.
		assertTrue(GuiHelper.find(panel, NumberTextField.class, f -> f.getID() == 6).isEditable());
	}

	@Test
	public void statsAndValvePanelsShowTheVehicle() {
		CubeSat sat = new CubeSat("sat", 0, new Transform3D(), false);
		StgStatsPanel stats = new StgStatsPanel(sat);
		stats.updateStats();
		// The first NumberTextPanel found shows the vehicle's mass.
		assertEquals(CubeSat.MASS, GuiHelper.find(stats, NumberTextPanel.class, p -> true).getValue(), 1e-9);

		ValveDisplayPanel valves = new ValveDisplayPanel(new CubeSatArray(new SpacecraftTransformGroup[] { sat }));
		// Valves 1 and 6 are on and the rest are off.
		valves.setValves(new int[] { 1, 0, 0, 0, 0, 1 });
		java.util.List<OnOffDisplay> shown = new java.util.ArrayList<OnOffDisplay>();
		// The predicate is always false, so every OnOffDisplay is collected in visiting order.
		GuiHelper.find(valves, OnOffDisplay.class, d -> !shown.add(d));
		assertEquals(6, shown.size());
		assertEquals(OnOffDisplay.displayTagColor[OnOffDisplay.ON],
				GuiHelper.find(shown.get(0), javax.swing.JLabel.class, l -> true).getForeground());
		assertEquals(OnOffDisplay.displayTagColor[OnOffDisplay.OFF],
				GuiHelper.find(shown.get(1), javax.swing.JLabel.class, l -> true).getForeground());

		// a reset shows the new vehicles' valves only
		valves.resetVehicles(new CubeSatArray(new SpacecraftTransformGroup[] { sat }));
		shown.clear();
		GuiHelper.find(valves, OnOffDisplay.class, d -> !shown.add(d));
		// Still six displays, not twelve: the reset replaces the old vehicle's valves instead of
		// adding to them.
		assertEquals(6, shown.size());
	}
}

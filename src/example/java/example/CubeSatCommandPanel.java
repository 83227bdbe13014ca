package example;

import java.awt.Color;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.text.JTextComponent;
import javax.vecmath.Vector3d;

import mas.spacecraft.SpacecraftTransformGroup;
import mas.spacecraft.relnav.NoAutopilot;
import mas.spacecraft.relnav.PFCdockingAutopilot;
import mas.spacecraft.relnav.PFCfullstopAutopilot;
import mas.spacecraft.relnav.PFCrotateAutopilot;
import mas.spacecraft.relnav.PotentialControlAutopilot;
import mas.spacecraft.relnav.PotentialFunctionMaker;
import mas.spacecraft.relnav.StgAutopilot;
import mas.spacecraft.relnav.StgCommandKeyListener;
import mas.spacecraft.relnav.StgCommandPanel;
import mas.spacecraft.relnav.WaypointAutopilot;
import mas.swing.MessageWindow;

/**
 * The command panel the example builds for a CubeSat: a button, and a key,
 * for each way it can move, two buttons for its z wheel, and a choice of
 * autopilots.
 */
public class CubeSatCommandPanel extends StgCommandPanel {
	private static final long serialVersionUID = 1L;

	/** The cardinal directions of the thrust buttons, in their order. */
	public static final int[] MOVES = { SpacecraftTransformGroup.X_POS, SpacecraftTransformGroup.X_NEG,
			SpacecraftTransformGroup.Y_POS, SpacecraftTransformGroup.Y_NEG,
			SpacecraftTransformGroup.ROT_Z_POS, SpacecraftTransformGroup.ROT_Z_NEG };
	public static final String[] MOVE_NAMES = { "+x", "-x", "+y", "-y", "+rz", "-rz" };
	public static final int[] MOVE_KEYS = { KeyEvent.VK_RIGHT, KeyEvent.VK_LEFT, KeyEvent.VK_UP,
			KeyEvent.VK_DOWN, KeyEvent.VK_A, KeyEvent.VK_D };
	public static final String[] WHEEL_NAMES = { "wheel +", "wheel -" };
	public static final int[] WHEEL_KEYS = { KeyEvent.VK_W, KeyEvent.VK_S };
	/** Change of the z wheel's commanded speed per press, in the packet's units (mrad/s). */
	public static final int WHEEL_STEP = 1000;
	public static final String[] AUTOPILOTS = { "No Autopilot", "Hold Distance", "Waypoint", "Dock",
			"Point Camera", "Full Stop" };

	/** Where the Dock autopilot docks, relative to the other vehicle; the program may move it. */
	public final Vector3d dockPoint = new Vector3d(-0.5, 0, 0);
	/** The list of autopilots: choosing one starts it. */
	public JList<?> autopilotList;

	public CubeSatCommandPanel(MessageWindow mw, boolean activeSocket, SpacecraftTransformGroup stg, int numVehicles) {
		super(mw, activeSocket, stg, numVehicles);
		setFocusable(true);
		StgCommandKeyListener keys = new StgCommandKeyListener(this, MOVE_KEYS, WHEEL_KEYS);
		addKeyListener(keys);
		// the keys also work while anything else but a text field of this panel's window has the focus
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(e -> {
			// The panel itself is skipped because the listener added above already gets its keys.
			// Text fields are skipped so typing does not fire thrusters. A panel that is not
			// showing ignores keys.
			if (e.getID() == KeyEvent.KEY_PRESSED && e.getComponent() != this && isShowing()
					&& !(e.getComponent() instanceof JTextComponent)
					&& SwingUtilities.isDescendingFrom(e.getComponent(), SwingUtilities.getWindowAncestor(this)))
				keys.keyPressed(e);
			// False lets the event go on to its component as usual.
			return false;
		});
	}

	protected String[][] initKeyStrings() {
		return new String[][] { MOVE_NAMES, WHEEL_NAMES, MOVE_NAMES, WHEEL_NAMES, {}, {} };
	}

	protected String[] initControllerInputs() {
		return new String[0];
	}

	protected Color[] initKeyColors() {
		return new Color[] { Color.red, Color.red, Color.green, Color.green, Color.blue, Color.blue };
	}

	public void setDefaultKeyMap() {
		// Row i is the thrust map of direction i, so the direction constants are used as row
		// indices.
		keyMap = new int[SpacecraftTransformGroup.cardinalDirections.length][];
		for (int i = 0; i < keyMap.length; i++) {
			keyMap[i] = spacecraft.getThrustMap(i);
		}
	}

	/** Thrust buttons set their move and wheel buttons change the wheel command; both are sent. */
	public void actionPerformed(ActionEvent e) {
		String c = e.getActionCommand();
		for (int i = 0; i < MOVES.length; i++) {
			if (c.equals(MOVE_NAMES[i])) {
				// The move is set before the superclass handles the event.
				setCardinalCommand(MOVES[i]);
			}
		}
		super.actionPerformed(e);
		for (int i = 0; i < WHEEL_NAMES.length; i++) {
			if (c.equals(WHEEL_NAMES[i])) {
				// The thruster entries are zeroed so a wheel press fires nothing. The last entry
				// is the wheel command and keeps what it held: three "wheel +" presses give 3000.
				Arrays.fill(inputCommand, 0, numThrusters, 0);
				inputCommand[inputCommand.length - 1] += i == 0 ? WHEEL_STEP : -WHEEL_STEP;
				sendInput(1);
			}
		}
	}

	public void valueChanged(ListSelectionEvent lse) {
	}

	public JPanel buildAutopilotManager() {
		JPanel manager = buildAutopilotManager(AUTOPILOTS);
		// Depends on the manager's second child being a scroll pane around the list; any other
		// layout fails this cast.
		autopilotList = (JList<?>) ((JScrollPane) manager.getComponent(1)).getViewport().getView();
		return manager;
	}

	protected StgAutopilot assignAutopilot(int autopilotID) {
		PotentialFunctionMaker pfm = new PotentialFunctionMaker(spacecraft.getRotationImpulseMatrix(),
				spacecraft.getVelocityImpulseMatrix(), spacecraft.getValveMap());
		// IDs are indices into AUTOPILOTS, so entry 1, "Hold Distance", is the potential-control
		// autopilot. 0 and any other value give no autopilot.
		switch (autopilotID) {
		case 1: return new PotentialControlAutopilot(this, numVehicles, spacecraft, pfm);
		case 2: return new WaypointAutopilot(this, numVehicles, spacecraft, pfm);
		case 3: return new PFCdockingAutopilot(this, numVehicles, spacecraft, dockPoint, pfm);
		case 4: return new PFCrotateAutopilot(this, numVehicles, spacecraft, pfm);
		case 5: return new PFCfullstopAutopilot(this, numVehicles, spacecraft, pfm);
		default: return new NoAutopilot(this);
		}
	}
}

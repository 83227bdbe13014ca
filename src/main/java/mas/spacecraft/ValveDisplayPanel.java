package mas.spacecraft;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import mas.swing.OnOffDisplay;

/** Represents multiple vehicles of a SpacecraftArray, or a single
 * vehicle.  By default the vehicle list is laid out horizontally above
 * the valves, which are laid out in a single column.  A gridDirection
 * of 0 puts the vehicle list on the side and lays the valves out in a
 * single row.
 */
public class ValveDisplayPanel extends JPanel
							implements ListSelectionListener {

	private static final long serialVersionUID = 1L;
	
	private OnOffDisplay[] valvePanel;
	private int vehicleID;
	private int[] numValves;
	private String[] vehicleNames;
	private int gridDirection = 1;
	
	private JScrollPane jsp;
	private JPanel valveContainer;

	public ValveDisplayPanel(String[] names, int[] numValves) {
		init(names, numValves);
	}

	/**
	 * gridDirection is assigned before init because init reads it to place the list and shape the
	 * valve grid.
	 */
	public ValveDisplayPanel(SpacecraftTransformGroup soloSpacecraft, int gridDirection) {
		this.gridDirection = gridDirection;
		init(new String[] { soloSpacecraft.getName() }, new int[] { soloSpacecraft.getNumThrusters() });
	}

	public ValveDisplayPanel(SpacecraftArray scArray) {
		init(scArray);
	}

	public ValveDisplayPanel(SpacecraftArray scArray, int gridDirection) {
		this.gridDirection = gridDirection;
		init(scArray);
	}

	private void init(SpacecraftArray scArray) {

		int numVehicles = scArray.numAllVehicles();
		numValves = new int[numVehicles];
		vehicleNames = new String[numVehicles];
		for (int i=0; i<numVehicles; i++) {
			numValves[i] = scArray.getSC(i).getNumThrusters();
			vehicleNames[i] = scArray.getName(i);
		}
		init(vehicleNames, numValves);
	}

	private void init(String[] vehicleNames, int[] numValves) {
		this.numValves = numValves;
		this.vehicleNames = vehicleNames;

		setLayout(new BorderLayout());
		jsp = addTrackChooser(vehicleNames);
		if (gridDirection == 0)
			add(jsp, BorderLayout.WEST);
		else
			add(jsp, BorderLayout.NORTH);

		valveContainer = new JPanel();
		add(valveContainer, BorderLayout.CENTER);

		// Vehicle 0 is shown first, so at least one vehicle is required; an empty name list makes
		// numValves[0] throw.
		setVehicle(0);	
	}

	private void setVehicle(int vID) {
		vehicleID = vID;
		valveContainer.removeAll();

		int gridWidth = 1;
		// One column by default, one row when gridDirection is 0: four valves give GridLayout(4,1)
		// or GridLayout(1,4). Zero valves still leave one dimension at 1.
		int gridHeight = numValves[vID];
		if (gridDirection == 0) {
			gridHeight = 1;
			gridWidth = numValves[vID];
		}

		valveContainer.setLayout(new GridLayout(gridHeight, gridWidth));
		valvePanel = new OnOffDisplay[numValves[vID]];
		for (int i=0; i<numValves[vID]; i++) {
			valvePanel[i] = new OnOffDisplay("V"+i);
			valveContainer.add(valvePanel[i]);
		}
	}

	/** sets all valve displays with values from values[] */
	public void setValves(int[] values) {
		// The loop covers the selected vehicle's valve count. A shorter values array logs each
		// missing element and leaves that display unchanged, and extra entries are ignored.
		for (int i=0; i<numValves[vehicleID]; i++) {
			try {
				setValve(i, values[i]);
			}
			catch (ArrayIndexOutOfBoundsException aioobe) {
				System.err.println("BmsDisplay:  Bad valveState, element "+i+"!");
			}
		}
	}

	/** sets a single valve display with the value */
	public void setValve(int valveNum, int value)
     								throws ArrayIndexOutOfBoundsException {
		valvePanel[valveNum].setDisplay(value);
	}

	public int getVehicleID() { return vehicleID; }

	protected JScrollPane addTrackChooser(String[] objectNames) {
		JList objList = new JList(objectNames);
		objList.addListSelectionListener(this);
		objList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		objList.setVisibleRowCount(1);
		return new JScrollPane(objList);
	}

    /** ListSelectionListener interface method */
	public void valueChanged(ListSelectionEvent lse) {
		JList list = (JList)lse.getSource();
		// Skips events that arrive mid-drag, and the -1 index sent when the selection is cleared.
		if (!lse.getValueIsAdjusting() && list.getSelectedIndex() >= 0) {
			setVehicle(list.getSelectedIndex());
			// The valve displays were replaced, so the panel must be laid out again.
			validate();
		}
	}

	/** Rebuilds the display for the vehicles of the given array. */
	public void resetVehicles(SpacecraftArray scArray) {
		// Drops the old list and valve container so that init can add new ones. The gridDirection
		// setting is kept.
		removeAll();
		init(scArray);
	}
}

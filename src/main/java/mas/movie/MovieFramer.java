/*
 * Builds a frame with two side-by-side display panels, each chosen from its own one-row list of
 * names. A bottom strip holds a time field, a MovieMaker, a logo and a message line. Picking a
 * name in a list moves the matching component into that list's panel, and reset swaps in a new set
 * of names and components. Each grabFrame call updates the time and, while the MovieMaker records,
 * repaints both panels and asks it to capture a frame.
 */
package mas.movie;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import mas.swing.TimeField;
import mas.utils.Utils;

/**
 * For a number of visual components that can be displayed in JPanels,
 * create a frame and provide selection lists.
 */

public class MovieFramer extends JFrame implements ListSelectionListener {
	private static final long serialVersionUID = 1L;
	protected MovieMaker mmff;
	private static String wuLogoName = "LogoWUSTL.gif";
	/**
	 * Indexed by the selected row of the lists, so it must line up with the names given to init or
	 * reset.
	 */
	private Component [] displayObjects;
	private static int numDisplays = 2;
	private JPanel [] displayPanels;
	private JList[] displayList;
	private TimeField timeField;
	private JTextField messageField;
	public final static Font bmfPlain = new Font("Courier", Font.PLAIN, 10);
	public final static Color bgColor = Color.gray;
	public final static Color fgColor = Color.white;
	public static final Dimension defaultFrameDimension = new Dimension( 400, 400 );
	
	public MovieFramer(String[] objectNames, Component[] objects) {
		super("Pick your Displays");
		init(objectNames, objects);
	}

	
	
	public MovieFramer() {
		super("Bandit Mission Viewer");
		// Starts hidden with empty lists, which reset can fill in later.
		init(new String[0], new JPanel[0]);		// Construct with no Displays
		setVisible(false);
	}

	private void init(String[] objectNames, Component[] objects) {
		displayObjects = objects;
		ImageIcon wuLogo = Utils.loadImageFromPackage(wuLogoName, getClass());
		Container pane = getContentPane();
		pane.setLayout(new BorderLayout());
		JPanel selectionPanel = new JPanel(new GridLayout(1, numDisplays, 1, 1));
		displayList = new JList[numDisplays];
		for (int i = 0; i < numDisplays; i++) {
			displayList[i] = addDisplayChooser(objectNames);
			selectionPanel.add(new JScrollPane(displayList[i]));
		}
		pane.add(selectionPanel, "North");
		JPanel displayMain = new JPanel(new GridLayout(1, numDisplays, 1, 1));
		displayPanels = new JPanel[numDisplays];
		for (int i = 0; i < numDisplays; i++) {
			displayPanels[i] = new JPanel();
			displayPanels[i].setBorder(BorderFactory.createLineBorder(Color.black));
			displayPanels[i].add(new JLabel(wuLogo));
			displayMain.add(displayPanels[i]);
		}
		pane.add(displayMain, "Center");
		JPanel bottomPanel = new JPanel(new BorderLayout(2, 0));				//Add the MovieMaker at lower left
		// Called while the constructor runs, so an override sees its own subclass fields not yet
		// initialized.
		mmff = buildMovieMaker(this);
		JPanel smallPanel = new JPanel();
		timeField = new TimeField();
		smallPanel.add(timeField);
		smallPanel.add(mmff);
		bottomPanel.add(smallPanel, "West");
		JLabel logo = new JLabel(wuLogo);
		logo.setHorizontalAlignment(SwingConstants.RIGHT);
		bottomPanel.add(logo, "East");
		messageField = new JTextField();
		messageField.setForeground(fgColor);
		messageField.setBackground(bgColor);
		messageField.setFont(bmfPlain);
		bottomPanel.add(messageField, "Center");
		pane.add(bottomPanel, "South");
		validate();
		pack();
	}
	
	protected JList addDisplayChooser(String[] objectNames) {
		JList objList = new JList(objectNames);
		objList.addListSelectionListener(this);
		objList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		objList.setVisibleRowCount(1);
		return (objList);
	}
	
	public void valueChanged( ListSelectionEvent event ) {
		JList list = (JList)event.getSource();
		int select = list.getSelectedIndex();
		// Skips events while the selection is still changing, and events with nothing selected,
		// which the clearSelection calls below and in reset also produce.
		if ((event.getValueIsAdjusting()) || (select == -1))
			return;
		for (int i = 0; i < numDisplays; i++) {
			if (list == displayList[i]) {
				// a display shows in one panel only: the list of the panel it leaves lets it go
				for (int j = 0; j < numDisplays; j++)
					if (j != i && displayObjects[select].getParent() == displayPanels[j]) displayList[j].clearSelection();
				// Clearing the panel drops the logo or the earlier display. Adding a component
				// that sits in another panel moves it here, since a component has only one parent.
				displayPanels[i].removeAll();
				displayPanels[i].add(displayObjects[select]);
				displayObjects[select].setPreferredSize(defaultFrameDimension);
				validate();
				pack();
				return;
			}
		}
	}
	
	/**
	 * Panels keep showing the components they already hold until a new pick is made.
	 */
	public void reset(String[] objectNames, Component[] objects) {
		displayObjects = objects;
		for (int i = 0; i < numDisplays; i++) {
			displayList[i].clearSelection();
			displayList[i].removeAll();
			displayList[i].setListData(objectNames);
		}
	}
	
	public void grabFrame(long newTime) {
		timeField.setMilliTime(newTime);
		if (mmff.isCapturing()) {
			for (int i = 0; i < numDisplays; i++)
				displayPanels[i].paintImmediately(0, 0, displayPanels[i].getWidth(), displayPanels[i].getHeight());
			Utils.sleep(50);
			mmff.captureFrame();
		}
	}
	
	public void setText(String text) {
		messageField.setText(text);
	}

	
	/**
	 * Overridable factory for the recording panel placed in the bottom strip.
	 */
	protected MovieMaker buildMovieMaker(Component parent) {
		return new MovieMakerFromFiles(parent);
	}
}

package mas.db;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import mas.utils.Utils;

/** SortList is a display area of a particular category of data,
 * complete with some GUI control buttons.
 * The data in this list can be grouped according to its data type.
 * It will either be sorted alphabetically(String) or numerically.
 * Numeric grouping will allow it to be sorted by a range of values.
 * String grouping will allow it to be sorted according to regular expressions.
 */
public class SortList
	extends JPanel
        implements ActionListener, ItemListener, ListSelectionListener
{
    private static final long serialVersionUID = 1L;
    private JList slDisplay;
    /**
     * Backing data. The JList shows an array copied from it, so an index into sortData is the same
     * row in slDisplay.
     */
    private List<Object> sortData;
    private String dataClass;
    private JCheckBox allSelectBox, subXbox;
    private JRadioButton xButton;
    public final static String xAction = "X", hideAction = "hide", allAction = "all";
    /**
     * Cached size of the display model. It is updated only in addToList and removeGroupFromList,
     * and loops over rows stop at it.
     */
    private int numElements;
    private JPanel northPanel;
    public static Color bgDefault = new JPanel().getBackground();
    public static Color bgX = Color.yellow,
	bgSub = Color.cyan.darker();
    private String sortListCategory = "";
    /**
     * Also the index read from a DataPacket in findMatchingSelectedElement.
     */
    private int id;  // lists may be sorted/referenced by this number which is set at construction.
    private List<SortGroupPanel> groupPanelList;

    public SortList(String sortClass, ButtonGroup bg, ActionListener al,
        int ID, String title)
    {
        super(new BorderLayout());

        setBorder(BorderFactory.createLineBorder(Color.black));

        id = ID;
        sortListCategory = title;
        dataClass = sortClass;

        slDisplay = new JList();
        slDisplay.setSelectionMode
            (ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        slDisplay.addListSelectionListener(this);
        JScrollPane jsp = new JScrollPane(slDisplay);
        add(jsp,BorderLayout.CENTER);

        //North area
        northPanel = new JPanel();
        BoxLayout blN = new BoxLayout(northPanel, BoxLayout.PAGE_AXIS);
        northPanel.setLayout(blN);
        northPanel.setBackground(bgDefault);
        northPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        JLabel jl = new JLabel(title);
        jl.setFont(new Font("Arial",Font.BOLD,12));
        northPanel.add(jl);
        JButton hideButton = new JButton("Hide");
        hideButton.setFont(new Font("Courier",Font.PLAIN,10));
	hideButton.setEnabled(true);
	// ID is appended so the outside listener can tell which list's Hide was pressed.
	hideButton.setActionCommand(hideAction+ID);
        hideButton.addActionListener(this);
        hideButton.addActionListener(al);

        JPanel controlPanel = new JPanel();
        BoxLayout bl = new BoxLayout(controlPanel, BoxLayout.Y_AXIS);
        controlPanel.setLayout(bl);

        xButton = new JRadioButton("Make X-axis");
        // Shared group: only one list across the group can be the X-axis. Losing the selection
        // fires itemStateChanged, which restores the colour.
        bg.add(xButton);
        xButton.addActionListener(al);
        xButton.addActionListener(this);
        xButton.setActionCommand(xAction+ID);
        xButton.addItemListener(this);
        xButton.setAlignmentX(Component.LEFT_ALIGNMENT);
	controlPanel.add(xButton);

        allSelectBox = new JCheckBox("Select All");
        allSelectBox.setEnabled(true);
        allSelectBox.setSelected(false);
        allSelectBox.addActionListener(this);
        allSelectBox.addActionListener(al);
        // No ID here, unlike the hide and X commands.
        allSelectBox.setActionCommand(allAction);
        allSelectBox.setAlignmentX(Component.LEFT_ALIGNMENT);
        controlPanel.add(allSelectBox);

        subXbox = new JCheckBox("Make SubCat");
        subXbox.setEnabled(true);
        subXbox.setSelected(false);
        subXbox.addActionListener(this);
        subXbox.setActionCommand("SubCat");
        subXbox.setAlignmentX(Component.LEFT_ALIGNMENT);
        controlPanel.add(subXbox);

        controlPanel.setBackground(bgDefault);
        controlPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        northPanel.add(controlPanel);

        groupPanelList = new ArrayList<SortGroupPanel>();
        buildNewSortGroupPanel(dataClass,groupPanelList,northPanel,this);

        add(northPanel, BorderLayout.NORTH);

        sortData = new ArrayList<Object>();
        add(hideButton,BorderLayout.SOUTH);

    }  // constructor

    /** Constructs a new SortGroupPanel, adds it to the supplied List, and returns it.
     * If hostPanel is not null, that panel will automatically be added to the
     * supplied hostPanel.
     */
    public static SortGroupPanel buildNewSortGroupPanel(String dataClass,
                    List<SortGroupPanel> gpl,
                    JPanel hostPanel,
                    SortList sl)
    {
        SortGroupPanel sgp = new SortGroupPanel(dataClass,sl);
        sgp.setBackground(bgDefault);
        // Puts this list on the panel's Group button, so Group and Ungroup clicks reach
        // actionPerformed.
        sgp.addActionListener(sl);
        sgp.setAlignmentX(Component.LEFT_ALIGNMENT);
	// Each Group click appends a fresh panel. The last entry is therefore the one not yet grouped,
	// which selectRange and createGroup rely on.
	gpl.add(sgp);
        if (hostPanel!=null) hostPanel.add(sgp);
        return sgp;
    }

    public void removeSortGroupPanel(SortGroupPanel sgp) {
        if (groupPanelList.contains(sgp)) {
            groupPanelList.remove(sgp);
            sgp.setVisible(false);
            sgp.removeAll();
            northPanel.remove(sgp);
        }
    }

    public void actionPerformed(ActionEvent actionE) {
        String actionC = actionE.getActionCommand();
        if(actionC.equals(allAction)) {  //select all
            selectAll(allSelectBox.isSelected());
        }
        else if(actionC.equals("SubCat")) {
            if (subXbox.isSelected()) setNorthColor(bgSub);
            else setNorthColor(bgDefault);
        }
        else if(actionC.startsWith(SortGroupPanel.GROUP_ACTION)) {
            //add a new SortGroupPanel below this one
            buildNewSortGroupPanel(dataClass,groupPanelList,northPanel,this);
        }
        else if(actionC.equals(SortGroupPanel.UNGROUP_ACTION)) {
            //remove that SortGroupPanel
            JButton jb = (JButton)(actionE.getSource());
            // The Ungroup button sits directly inside its SortGroupPanel, so its parent is the
            // panel to drop.
            removeSortGroupPanel((SortGroupPanel)jb.getParent());
        }
        else if(actionC.startsWith(hideAction)) {
            setVisible(false);
        }
    }

    private void setNorthColor(Color c) {
        Component[] comps = northPanel.getComponents();
        for (int i = 0; i < comps.length; i++) {
            comps[i].setBackground(c);
        }
        northPanel.setBackground(c);
    }

    private void selectAll(boolean selectState) {
        if (selectState) {
            slDisplay.setSelectionInterval(0,numElements - 1);
        }
        else slDisplay.clearSelection();
    }

    public boolean addToList (Object element) {
        // Equality is by equals(). A duplicate changes nothing and returns false.
        if (!sortData.contains(element)) {
            sortData.add(element);
            DataPacket.sort(sortData,dataClass);
            slDisplay.removeAll();
            slDisplay.setListData(sortData.toArray());
            // Refreshes the range fields of the newest, ungrouped panel to the new lowest and
            // highest values.
            groupPanelList.get(groupPanelList.size()-1).add();
            numElements = slDisplay.getModel().getSize();
            return true;
        }
        return false;
    }
    public void removeGroupFromList(Object element)
    {
	sortData.remove(element);
	slDisplay.removeAll();
	slDisplay.setListData(sortData.toArray());
	numElements = slDisplay.getModel().getSize();
    }

    public void selectAsX() {
        xButton.doClick();
    }
    public void clickAll(boolean set) {
        allSelectBox.setSelected(set);
        selectAll(set);
    }

  //Item listener
  public void itemStateChanged(ItemEvent iEvent) {
    if (iEvent.getStateChange() == ItemEvent.SELECTED) {
        selectAll(true);
        setNorthColor(bgX);
    }
    else {
      setNorthColor(bgDefault);
    }
  } // itemStateChanged method

    public int getID() {
        return id;
    }
    public int getNumElements() {
        return numElements;
    }
    public int getNumSelectedElements() {
	int numSelected = 0;
	for (int i = 0; i < numElements; i++) {
            if (slDisplay.isSelectedIndex(i)) numSelected++;
	}
	return numSelected;
    }
    public Object getObject(int rowNum) {
        return sortData.get(rowNum);
    }
    public String toDelimitedString(String delim) {
        return Utils.listToDelimitedString(sortData,delim);
    }
    /** Returns this SortList as an array of Strings.
     */
    public String[] toStringArray() {
        Object[] obj = sortData.toArray();
        String[] arr = new String[obj.length];
        for (int i = 0; i < obj.length; i++)
            arr[i] = obj[i].toString();
        return arr;
    }
    /** Returns only the Strings that are selected.
     */
    public String[] toSelectedStringArray() {
        List<Object> selected = getSelectedDataList();
	// Same count as selected.size(), because both scan rows below numElements.
	String[] arr = new String[getNumSelectedElements()];
	for (int i = 0; i < arr.length; i++)
            arr[i] = selected.get(i).toString();
	return arr;
    }
    public String getCategory() {
        return sortListCategory;
    }
    public boolean hasSubCatChecked() {
        return subXbox.isSelected();
    }

    /** Returns the index of the selected element that corresponds to this
     * DataPacket. If this SortList is sub-grouped, then the index will correspond
     * to the label of this element's sub-group.<br>
     * Returns -1 if this DataPacket is not to be displayed in this SortList.
     * @param dp The DataPacket to be matched against the elements in this SortList.
     * @return The index of the matched element in this SortList's selected elements list,
     * or -1 if this DataPacket is not displayed in this SortList.
     */
    public int findMatchingSelectedElement(DataPacket dp) {
	Object objToMatch = dp.getElementAt(id);
        List<Object> selectedElements = getSelectedDataList();
	// The result is a position in the selected elements, not in the whole list.
	int index = selectedElements.lastIndexOf(objToMatch);
	if (index >= 0) return index;
	else {  //then check to see if the element is under a subgroup
            for (int j = 0; j < groupPanelList.size(); j++) {
                SortGroupPanel sgp = groupPanelList.get(j);
                if (sgp.contains(objToMatch))
                    return selectedElements.lastIndexOf(sgp.getSubCatLabel());
            }
	}
	return -1;  //there is no element in this SortList that corresponds with the supplied DataPacket element id
    }

    /** Returns true if the supplied element is found in this SortList
     * and is selected, or occurs in a subGrouping in this SortList that is selected.
     */
    public boolean hasSelected(Object objToMatch) {
	int index = sortData.lastIndexOf(objToMatch);
	// Valid as a display row because slDisplay is filled from sortData in the same order.
	if (index >= 0) return slDisplay.isSelectedIndex(index);
	else {  //then check to see if the element is under a subgroup
            for (int j = 0; j < groupPanelList.size(); j++) {
                SortGroupPanel sgp = groupPanelList.get(j);
                if (sgp.contains(objToMatch))
                    return sgp.isSelected();
            }
	}
	return false;  //there is no element in this SortList that corresponds with the supplied DataPacket element id
    }

    /** Simulates the selection/un-selection of the supplied Object
     * in this SortList.
     */
    public void setSelected(Object element, boolean selectThis) {
	int index = sortData.lastIndexOf(element);
	if (index >= 0) {
            if (selectThis) {
                slDisplay.addSelectionInterval(index, index);
            } else {
                slDisplay.removeSelectionInterval(index, index);
            }
	}
    }

    /** Simulates the selection/un-selection of the supplied String
     * in this SortList.
     */
    public void setSelected(String element, boolean selectThis) {
        Object[] allobj = sortData.toArray();
	for (int i = 0; i < allobj.length; i++) {
            // Matches by toString() and stops at the first match; later equal strings are left
            // alone.
            if (allobj[i].toString().equals(element)) {
                if (selectThis)
                    slDisplay.addSelectionInterval(i, i);
                else
                    slDisplay.removeSelectionInterval(i, i);
                i = allobj.length;
            }
	}
    }

    /** For use by others in this package. Do not use externally.
     */
    protected JList getList() {
        return slDisplay;
    }
    /** For use by others in this package. Do not use externally.
     */
    protected ListModel getListModel() {
	return slDisplay.getModel();
    }
    /** For use by others in this package. Do not use externally.
     */
    protected List<Object> getDataList() {
        return sortData;
    }
    /** Returns the list of currently selected data consisting
     * of node elements only, not of subcategories.
     * For use by others in this package. Do not use externally.
     */
    protected List<Object> getSelectedDataList() {
	List<Object> selected = new ArrayList<Object>();
        for (int i = 0; i < numElements; i++) {
            if (slDisplay.isSelectedIndex(i)) {
                selected.add(sortData.get(i));
            }
        }
	return selected;
    }

  /** Called whenever user selects an item. Checks or unchecks
    * the "Select All" box depending on whether the whole list is selected.
    */
    public void valueChanged(ListSelectionEvent lsEvent) {
        boolean allselected;
        // An empty list counts as all selected.
        if (slDisplay.getSelectedIndices().length < numElements) allselected = false;
        else allselected = true;
        allSelectBox.setSelected(allselected);
    }
    public void selectRange(String first, String last) {
        SortGroupPanel sgp = groupPanelList.get(groupPanelList.size() - 1);
        sgp.selectRange(first,last);
    }
    /** Creates a group with the selected elements, consisting of all the items
     * between first and last inclusive.
     */
    public void createGroup(String first, String last, String groupLabel) {
        SortGroupPanel sgp = groupPanelList.get(groupPanelList.size() - 1);
        sgp.selectRange(first,last);
        sgp.doClick(groupLabel);
    }
    /** Creates a group with the selected elements, specified
     * by the supplied items.
     */
    public void createGroup(String[] itemsToSelect, String groupLabel) {
        SortGroupPanel sgp = groupPanelList.get(groupPanelList.size() - 1);
        sgp.select(itemsToSelect);
        sgp.doClick(groupLabel);
    }
    /** Removes all of the currently configured SortGroupPanels in this SortList.
     * 'Un-Groups' the groups and selects all elements in this list.
     * Leaves a single SortGroupPanel that is visible, but clear.
     */
    public void reset() {
        // One fewer than the panels, so the last, ungrouped panel stays. Index 0 is taken every
        // pass because each Ungroup event makes this list remove that panel, shifting the rest
        // down.
        int numGroups = groupPanelList.size() - 1;
        for (int i = 0; i < numGroups; i++) {
            SortGroupPanel sgp = groupPanelList.get(0);
            sgp.doUnClick();
        }
        clickAll(true);
        if (hasSubCatChecked()) subXbox.doClick();
    }
    public void setAsSubCategory(boolean set) {
        // Clicks only when the state differs, so the colour change still runs through the action
        // event.
        if (!hasSubCatChecked() == set) subXbox.doClick();
    }
    /** Returns the indexed selected object in this SortList.
     */
    public Object getSelectedObject(int index) {
        return getSelectedDataList().get(index);
    }
    /** Calculates any "gaps" in the sequence of numbers and fills them in.
     * Returns true only if the class of data is "int".
     */
    public boolean fillGapsInSequence() {
        if (dataClass.equals("int")) {
            int minVal = ((Integer)getObject(0)).intValue();
            int maxVal = ((Integer)getObject(numElements - 1)).intValue();
            for (int i = minVal + 1; i < maxVal; i++) {
                addToList(new Integer(i));
            }
            return true;
        }
        return false;
    }
}

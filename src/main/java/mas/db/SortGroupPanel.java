package mas.db;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListModel;

import mas.swing.NumberTextField;
import mas.utils.StringComparator;

/**The argument for this object is a SortList that contains a list of data,
 * each of which is to be grouped somehow.*/
public class SortGroupPanel
	extends JPanel
        implements ActionListener
{
    private static final long serialVersionUID = 1L;
    private NumberTextField ntfLow = new NumberTextField();
    private NumberTextField ntfHigh = new NumberTextField();
    private boolean isNumber;
    private JButton groupButton;
    public final static String GROUP_ACTION = "Group", UNGROUP_ACTION = "Ungroup"
	, NTF_ACTION = "ntf";
    private String dataClass;
    private SortList sortList;
    private List<Object> groupData;
    private JLabel groupName, toLabel = new JLabel(" to ", JLabel.CENTER);

    public static final Font groupFont = new Font("Courier",Font.PLAIN,8);
    public static final Font basicFont = new Font("Arial",Font.PLAIN,10);

    /**
     * Only numeric data classes get the low/high range fields. For other classes the panel holds
     * just the label and the button.
     */
    public SortGroupPanel(String dataClass, SortList sortList) {
        super(new FlowLayout(FlowLayout.LEFT));
        this.dataClass = dataClass;
        this.sortList = sortList;

        isNumber = DataPacket.isNumberClass(dataClass);

        groupName = new JLabel("n/a");
        groupName.setVisible(false);
        groupName.setFont(groupFont);
        add(groupName);

        groupButton = new JButton(GROUP_ACTION);
        groupButton.addActionListener(this);
        groupButton.setActionCommand(GROUP_ACTION);
        groupButton.setFont(basicFont);
        add(groupButton);

        if (isNumber) {
            add(initNTF(ntfLow, dataClass, this));
            add(toLabel);
            add(initNTF(ntfHigh, dataClass, this));
        }

        groupData = new ArrayList<Object>();
        setBorder(BorderFactory.createEtchedBorder());
    }

    public String getDataClass() {
	return dataClass;
    }
    public void actionPerformed(ActionEvent actionE) {
        String actionC = actionE.getActionCommand();
        // Prefix match, so doClick(String) can send "Group" plus a label in the command. A bare
        // "Group" comes from a user click and asks for the label in a dialog.
        if (actionC.startsWith(GROUP_ACTION)) {
            groupButton.setText(UNGROUP_ACTION);
            groupButton.setActionCommand(UNGROUP_ACTION);
	    groupButton.setFont(groupFont);
            String groupLabel = actionC.substring(GROUP_ACTION.length());
            if (groupLabel.length() == 0) {
                JFrame frame = new JFrame("DialogDemo");
                frame.setDefaultCloseOperation
                    (JFrame.DISPOSE_ON_CLOSE);
                groupLabel = (String)JOptionPane.showInputDialog(frame,
                    "Choose a label for this group of data",
                    "Create Group Name",
                    JOptionPane.PLAIN_MESSAGE, null, null, groupName.getText());
                // Cancelled dialog. The button already says Ungroup, so clicking it again runs the
                // Ungroup path and undoes this click. SortList hears both the Group and the nested
                // Ungroup event.
                if (groupLabel == null) {
                    groupButton.doClick();
                    return;
                }
            }
            group(groupLabel);
        }
        else if (actionC.equals(UNGROUP_ACTION)) {
            groupButton.setText(GROUP_ACTION);
            groupButton.setActionCommand(GROUP_ACTION);
	    groupButton.setFont(basicFont);
            ungroup();
        }
        else if (actionC.equals(NTF_ACTION)) {
            // Enter in either range field selects the matching elements. The fields were given
            // NTF_ACTION in initNTF.
            selectRange(ntfLow.getText(),
                        ntfHigh.getText());
        }
    }
    public void addActionListener(ActionListener al) {
        groupButton.addActionListener(al);
    }
    private boolean group(String groupLabel) {
        // This is SortList's own backing list, not a copy, so the removals below change the
        // SortList directly.
        List<Object> sortData = sortList.getDataList();
        JList sl = sortList.getList();
        int numElements = sortList.getNumElements();

        for (int i = 0; i < numElements; i++) {
            Object obj = sortData.get(i);
            // Members are appended to groupData. ungroup() empties it, so a panel holds at most
            // one group at a time.
            if (sl.isSelectedIndex(i)) {
                groupData.add(obj);
            }
        }
        Iterator<Object> it = groupData.iterator();
        Object obj;
        while (it.hasNext()) {
            obj = it.next();
            // List.remove(Object) removes the first element equal to obj, one per member.
            sortData.remove(obj);
        }

        sl.removeAll();
        sl.setListData(sortData.toArray());

        groupName.setText(groupLabel);
        groupName.setVisible(true);
	groupName.setFont(groupFont);
        ntfLow.setVisible(false);
        toLabel.setVisible(false);
        ntfHigh.setVisible(false);

        // The label becomes an element of the list and is sorted in with the data. addToList
        // ignores it if an equal element is already present.
        sortList.addToList(groupLabel);
        sl.setSelectionInterval(0,sortList.getNumElements());

        return true;
    }
    private void ungroup() {
        // The label is removed first. Each member is then re-added through addToList, which
        // re-sorts and drops duplicates.
        sortList.removeGroupFromList(groupName.getText());

        Iterator<Object> it = groupData.iterator();
        Object obj;

        while (it.hasNext()) {
            obj = it.next();
            sortList.addToList(obj);
        }
        groupData.removeAll(groupData);

        groupName.setVisible(false);
        ntfLow.setVisible(true);
        toLabel.setVisible(true);
        ntfHigh.setVisible(true);
    }

    /** Initializes a ntf with the actionListener.
    */
    public static NumberTextField initNTF(NumberTextField ntf,
                                          String dataClass,
                                          ActionListener al)
    {
        ntf.addActionListener(al);
        ntf.setEditable(true);
        // Integer classes show values with no fraction digits.
        if (DataPacket.isIntClass(dataClass)) {
            ntf.setFormat(new DecimalFormat("0"));
        }
        ntf.setActionCommand(NTF_ACTION);
        return ntf;
    }
    /**
     * Both strings must be non-null. The range is inclusive at both ends, and whatever was
     * selected before is cleared first.
     */
    protected void selectRange(String low, String high) {
        low = low.trim();
        high = high.trim();
        JList sl = sortList.getList();
        sl.clearSelection();
        ListModel lm = sl.getModel();
        if (isNumber) {
            double val, lowVal, highVal;
            try {
                lowVal = Double.valueOf(low).doubleValue();
                highVal = Double.valueOf(high).doubleValue();
            }
            catch (NumberFormatException nfe) {
                // The selection is already cleared, so a bad number leaves nothing selected and
                // the fields unchanged.
                return;	// a range needs two numbers
            }
            // The parsed values are written back, so the fields show what was actually applied.
            ntfLow.set(lowVal);
            ntfHigh.set(highVal);
            for (int i = 0; i < sortList.getNumElements(); i++) {
                try {
                    // Group labels and "-" placeholders are not Numbers and never fall in a
                    // numeric range.
                    val = ((Number)(lm.getElementAt(i))).doubleValue();
                    if (val >= lowVal && val <= highVal) {
                        sl.addSelectionInterval(i,i);
                    }
                }
                catch (ClassCastException e) {
                    /*Non-numeric entries are skipped*/
                }
            }
        }
        else								// if string
        {
          for (int i = 0; i < sortList.getNumElements(); i++) {

	        String val = lm.getElementAt(i).toString();

		// Order here is the one StringComparator defines, not necessarily String.compareTo.
		if (StringComparator.staticCompare(val, low) >= 0 &&
		    StringComparator.staticCompare(val, high) <= 0)
		  sl.addSelectionInterval(i,i);
          }
        }
    }
    /** Selects all the elements in the String[] array.
     */
    protected void select(String[] itemsToSelect) {
        JList sl = sortList.getList();
        sl.clearSelection();
        ListModel lm = sl.getModel();
        for (int i = 0; i < itemsToSelect.length; i++) {
            for (int j = 0; j < sortList.getNumElements(); j++) {
                if (lm.getElementAt(j).toString().matches(itemsToSelect[i])) {
                    sl.addSelectionInterval(j,j);
                }
            }
        }
    }
    /**
     * Sets the range fields to the lowest and highest numeric elements, skipping "-" placeholders
     * at either end. For [-, 3, 7, -] low is 3 and high is 7.
     */
    public void add() {
        if (isNumber) {
            ListModel lm = sortList.getListModel();
            int numElements = lm.getSize();
            int lowNum = 0;
            while (lowNum < numElements -1 && lm.getElementAt(lowNum).equals("-"))
                lowNum++;
            try {
                ntfLow.set(((Number)lm.getElementAt(lowNum)).doubleValue());
            }
            catch (ArrayIndexOutOfBoundsException aioobe) {
                ntfLow.set(Double.NEGATIVE_INFINITY);
            }
            catch (ClassCastException cce) {
                ntfLow.set(Double.NEGATIVE_INFINITY);
            }
            int highNum = lm.getSize() -1;
            while (highNum > 0 && lm.getElementAt(highNum).equals("-"))
                highNum--;
            try {
                ntfHigh.set(((Number)lm.getElementAt(highNum)).doubleValue());
            }
            catch (ArrayIndexOutOfBoundsException aioobe) {
                ntfHigh.set(Double.POSITIVE_INFINITY);
            }
            catch (ClassCastException cce) {
                ntfHigh.set(Double.POSITIVE_INFINITY);
            }
        }
    }
    /** Returns true if the specified object is a member of this SortGroupPanel.
     */
    public boolean contains(Object objToMatch) {
        return groupData.contains(objToMatch);
    }
    /** Returns the name of the SubCategory that the specific data point belongs to.
     */
    public String getSubCatLabel() {
        return groupName.getText();
    }
    /** Creates a programmatic event as if this button were clicked.
        The String parameter is used as the groupLabel in a new group.
     */
    protected void doClick (String groupLabel) {
        // The label rides in the action command. actionPerformed strips the "Group" prefix to get
        // it.
        groupButton.setActionCommand(GROUP_ACTION + groupLabel);
        groupButton.doClick();
    }
    /** Creates a programmatic event as if this button were clicked.
     */
    protected void doUnClick() {
        groupButton.setActionCommand(UNGROUP_ACTION);
        groupButton.doClick();
    }
    /** Returns true if this SortGroupPanel groupName
        is selected in the sortList.
     */
    public boolean isSelected() {
        List<Object> listOfSelected = sortList.getSelectedDataList();
        // True when this group's label is among the selected elements of the list.
        return listOfSelected.contains(groupName.getText());
    }
}

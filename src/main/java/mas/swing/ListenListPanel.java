package mas.swing;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

// a ListPanel with special support for a ListSelectionListener

public  class ListenListPanel extends JPanel {

   private static final long serialVersionUID = 1L;

   protected JScrollPane jspList=null; // scroll pane in case I need one

   protected JList objList;

   protected DefaultListModel<Object> listItems; // tells the list of every change


   /**
    * Registers listen only after init() has created objList, which receives it.
    */
   public ListenListPanel(String title, ListSelectionListener listen) {

      super();

      init(title);

      addListSelectionListener(listen);

   }

   /**
    * The listener is attached after setList(), so the initial selection of the first entry sends
    * it no event.
    */
   public ListenListPanel(String title, String[] listNames,
         ListSelectionListener listen)
      {

	 super();

	 init(title);

	 setList(listNames);

	 addListSelectionListener(listen);
      }

   public void addListSelectionListener(ListSelectionListener listen) {

      objList.addListSelectionListener(listen);


   }

   protected void init(String title) {

      // Initialize panel


      setBorder(BorderFactory.createTitledBorder(title)); // set name


      // vertically aligned, from top.
      setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));

      // Every list change goes through this model, and objList redraws from it.
      listItems=new DefaultListModel<Object>();

      objList = new JList(listItems);  // use the model to manage objects

      objList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);


      objList.setVisibleRowCount(3); // make list 3 lines tall

      jspList=new JScrollPane(objList);  // make scroll pane, put in list

      add(jspList);  // add scroll pane to boxlayout


   }


   /**
    * Replaces all items, and a null array throws. For an empty array index 0 is out of range and
    * JList leaves nothing selected.
    */
   public void setList(Object[] listNames) {

      listItems.removeAllElements();  // wipe any existing names

      for(int i=0;i<listNames.length;i++) {

	 listItems.addElement(listNames[i]);
      }

      objList.setSelectedIndex(0);

   }


   public void addItem(Object newItem) {

      listItems.addElement(newItem);

   }



   public Object getSelected() {

      return objList.getSelectedValue();


   }

   public int getSelectedIndex() {

      return objList.getSelectedIndex();


   }

   /**
    * Clears the items only; registered listeners stay attached.
    */
   public void reset() {

      listItems.removeAllElements();


   }

}

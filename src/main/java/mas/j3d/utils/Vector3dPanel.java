package mas.j3d.utils;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.vecmath.Vector3d;

import mas.swing.NumberTextField;
import mas.swing.NumberTextPanel;

/** Use this to make the x, y, z values of the Vector3d accessible via the
 * JPanel
 */
public class Vector3dPanel extends Vector3d implements ActionListener {

	private static final long serialVersionUID = 1L;

	protected JPanel vectorPanel;

	public Vector3dPanel(String name, double x0, double y0, double z0){
		super(x0, y0, z0);
		init(name);
	}

	public Vector3dPanel(String name, double[] ledPosition){
		super(ledPosition);
		init(name);
	}

	private void init(String name){
		// The rows are X, Y and Z, top to bottom.
		vectorPanel = new JPanel(new GridLayout(3,1));
		vectorPanel.setBorder(BorderFactory.createTitledBorder(name));
		// The fields show the values at construction; later changes to x, y or z through Vector3d
		// methods do not update them.
		vectorPanel.add(buildNTP(x,"X",this));
		vectorPanel.add(buildNTP(y,"Y",this));
		vectorPanel.add(buildNTP(z,"Z",this));
	}

	/**
	 * Helper to create a NTP
	 * 
	 * @param value initial value shown
	 * @param name label and action command
	 * @param al listener for edits
	 * @return the editable panel
	 */
	private static NumberTextPanel buildNTP(double value, String name, 
    		ActionListener al){
		NumberTextPanel ntp = new NumberTextPanel(name,"");
		ntp.setActionCommand(name);
		ntp.setEnabled(true);
		ntp.setEditable(true);
		ntp.addActionListener(al);
		ntp.setValue(value);
		return ntp;			
	}


	public void actionPerformed(ActionEvent aEvent) {
		// The cast assumes the source is a NumberTextField; any other source throws
		// ClassCastException.
		NumberTextField ntf = (NumberTextField) aEvent.getSource();
		double newVal = ntf.getValueFromText();
		// The action command set in buildNTP picks the component; unknown commands are ignored.
		String actionC = aEvent.getActionCommand();
		if (actionC.equals("X")){
			x = newVal;
		} else if (actionC.equals("Y")){
			y = newVal;
		} else if (actionC.equals("Z")){
			z = newVal;
		}
	}

	public JPanel getPanel(){
		return vectorPanel;
	}

	public void setEditable(boolean b) {
		Component[] c = vectorPanel.getComponents();
		for (int i = 0; i < c.length; i++) {
			// This is an exact class match, so subclasses of NumberTextPanel are left unchanged.
			if(c[i].getClass().equals(NumberTextPanel.class)){
				((NumberTextPanel)c[i]).setEditable(b);
			}
		}		
	}


}

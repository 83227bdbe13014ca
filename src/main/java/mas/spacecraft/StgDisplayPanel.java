/*
 * Shows each vehicle's fourteen quantities from labs in a live table, with a second row per
 * vehicle for its estimator, and lets the user type initial conditions into it. setVehicles must
 * run first, since it builds the header and one StgDisplayField per vehicle. update sends incoming
 * state to the real or the estimated row by ID. Enabling the panel arms a Set button, and editing
 * a field turns it on. Pressing Set copies every field into two hidden holder buttons and clicks
 * the REAL one, which notifies the registered listeners.
 */
package mas.spacecraft;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.vecmath.Vector3d;

import mas.swing.NumberTextField;
import mas.swing.TimeField;
import mas.utils.Units;

public class StgDisplayPanel extends JPanel implements ActionListener, FocusListener
{
	private static final long serialVersionUID=1;

	/**
	 * One block per vehicle, indexed by vehicle ID below the estimator offset; setVehicles
	 * rebuilds it, and it is null until then.
	 */
	private StgDisplayField[] sdf;
	
	private static final Font jtfTitleFont=new Font("Courier",Font.BOLD, 10);

	private Component cornerBox;
	
	private JButton setButton;
	/**
	 * Two buttons that are never shown, indexed REAL and ESTIMATED, that hold the parsed initial
	 * conditions; only the REAL one is clicked, and outside listeners register on it.
	 */
	private ICButton[] fakeButton;
	
	/**
	 * Set when the fields are made editable or after Set is pressed; the next focus gain on any
	 * field uses it up to turn on the Set button once.
	 */
	private boolean isReady = false;
	
	private boolean alignHorizontal;
	
	public static final int REAL=0;
	public static final int ESTIMATED=1;
	
	public static final boolean ALIGN_HORIZONTAL=true;
	public static final boolean ALIGN_VERTICAL=false;
	
	public StgDisplayPanel()
	{
		init(ALIGN_HORIZONTAL);
	}
	
	public StgDisplayPanel(boolean align)
	{
		init(align);
	}
	
	private void init(boolean align)
	{
		alignHorizontal=align;
		
		cornerBox=new JLabel("Vehicles");
		setButton=new JButton("Set");
		setButton.setEnabled(false);
		setButton.addActionListener(this);
		setButton.setActionCommand("setButton");
		
		fakeButton=new ICButton[2];
		fakeButton[0]=new ICButton();
		fakeButton[1]=new ICButton();
	}
	
	private JPanel jp;
	/**
	 * Rebuilds the whole panel as a header of labels followed by one StgDisplayField per name.
	 * Both arrays are read at the same index, so useEstimator must be at least as long as vNames.
	 * It ends with setEnabled(true), which puts the Set button in the header's first cell.
	 */
	public void setVehicles(String[] vNames, boolean[] useEstimator)
	{
		int numVehicles=vNames.length;
		removeAll();
		sdf=new StgDisplayField[numVehicles];
		
		fakeButton[REAL].setIClength(numVehicles, units[0],units[4]);
		fakeButton[ESTIMATED].setIClength(numVehicles, units[0],units[4]);
		
		jp=new JPanel();
		
		
		int labAlign=SwingConstants.CENTER;
		
		GridBagLayout gbl=new GridBagLayout();
		setLayout(gbl);
		GridBagConstraints gbc=new GridBagConstraints();
		gbc.fill=GridBagConstraints.BOTH;
		gbc.weightx=1;
		// In horizontal layout each block is its own full-width row; in vertical layout the header
		// and the vehicle blocks sit side by side as columns, with right-aligned labels.
		if(alignHorizontal)
		{
			jp.setLayout(new GridLayout(1,numElements+2));
			gbc.gridwidth=GridBagConstraints.REMAINDER;
		}
		else 
		{
			jp.setLayout(new GridLayout(numElements+2,1));
			labAlign=SwingConstants.RIGHT;
		}
		jp.add(cornerBox);
		JLabel tl=new JLabel("Time (s)");
		tl.setHorizontalAlignment(labAlign);
		tl.setFont(jtfTitleFont);
		jp.add(tl);
		
		
		// Horizontal rows show only the first numHorizElements quantities, X through Prop;
		// vertical columns show all of labs.
		int numLabelsToUse=numElements;
		if(alignHorizontal) numLabelsToUse=numHorizElements;
		for(int i=0;i<numLabelsToUse;i++)
		{
			JLabel jl=new JLabel(labs[i]+" ("+units[i]+")");
			jl.setHorizontalAlignment(labAlign);
			jl.setFont(jtfTitleFont);
			jp.add(jl);
		}
		
		gbl.setConstraints(jp,gbc);
		add(jp);
		for(int i=0;i<numVehicles;i++)
		{
			// The estimate row of vehicle i gets ID i plus the estimator offset, so vehicle 2
			// becomes 1002; update and the focus handlers use this to tell the rows apart.
			sdf[i]=new StgDisplayField(new String[]{vNames[i],"Estimate"},new int[]{i,i+StgEstimator.ESTIMATOR_ID_OFFSET},this,useEstimator[i],alignHorizontal);
			gbl.setConstraints(sdf[i],gbc);
			add(sdf[i]);
		}
		setEnabled(true);
		validate();
	}

	/**
	 * IDs below the offset fill the REAL row of sdf[vehicleID]; otherwise the offset is
	 * subtracted, so ID 1002 fills the ESTIMATED row of sdf[2].
	 */
	public void update(int vehicleID, long newMilliTime, Vector3d newPos, Vector3d newVel,double propUsed, Vector3d newAngVel, Vector3d dipole)
	{
		if(vehicleID<StgEstimator.ESTIMATOR_ID_OFFSET)
		{
			sdf[vehicleID].update(REAL, newMilliTime, newPos, newVel, propUsed,newAngVel, dipole);
		}
		else
		{
			sdf[vehicleID-StgEstimator.ESTIMATOR_ID_OFFSET].update(ESTIMATED, newMilliTime, newPos, newVel, propUsed,newAngVel, dipole);
		}
	}

	public void setCornerBox(Component c)
	{
		cornerBox=c;
		validate();
	}
	
	/**
	 * Enabling makes the fields editable and puts Set in the header's first cell; disabling puts
	 * the corner box back there and turns Set off. It relies on jp, which setVehicles creates.
	 */
	@Override
	public void setEnabled(boolean set)
	{
		if(sdf!=null) enableSDF(set);
		if(set)
		{
			jp.remove(cornerBox);
			jp.add(setButton,0);
		}
		else
		{
			setButton.setEnabled(false);
			jp.remove(setButton);
			jp.add(cornerBox,0);
		}
		validate();
	}

	private void enableSDF(boolean set)
	{
		// Also arms isReady, so the first field focus after enabling turns on the Set button.
		isReady=set;
		for(int i=0;i<sdf.length;i++)
		{
			sdf[i].setEditable(set);
		}
	}

	/**
	 * Copies all fourteen values of both rows of every vehicle into the holder buttons, by vehicle
	 * index; estimate rows that are not on screen still exist and contribute their values.
	 */
	private void parseInitialConditions() 
	{
		for(int i=0;i<sdf.length;i++)
		{
			double[] newVector=sdf[i].getValues(REAL);
			fakeButton[REAL].setICs(i, newVector);
			newVector=sdf[i].getValues(ESTIMATED);
			fakeButton[ESTIMATED].setICs(i, newVector);
		}
	}

	public void actionPerformed(ActionEvent ae)
	{
		String actionC=ae.getActionCommand();
		if(actionC.equals("setButton"))
		{
			// Disables Set, stores the initial conditions, re-arms isReady so the next edit turns
			// Set on again, then fires the REAL holder so outside listeners can read the new
			// values.
			setButton.setEnabled(false);
			setButton.setForeground(Color.blue);
			parseInitialConditions();
			isReady=true;
			fakeButton[REAL].doClick();
		}
	}
	
	public void focusGained(FocusEvent fe)
	{
		// Shows Set in red to mark pending edits; clearing isReady makes later focus changes do
		// nothing until Set is pressed again.
		if(isReady)
		{
			setButton.setEnabled(true);
			setButton.setForeground(Color.red);
			isReady=false;
		}
	}

	public void focusLost(FocusEvent e){}
	
	public void addActionListener(ActionListener al)
	{
		// Listeners attach to the REAL holder, the button that Set clicks.
		fakeButton[REAL].addActionListener(al);
	}
	
	public void setActionCommand(String actionC)
	{
		fakeButton[REAL].setActionCommand(actionC);
	}

	// Start of static members
	private static String[] labs={"X","Y","Z","R","Vx"," Vy"," Vz","Vel","Prop","W_x","W_y","W_z","AngVel","Dipole"};
	/**
	 * Units match labs by index; setVehicles also passes entry 0 (m) and entry 4 (m/s) to the
	 * holder buttons.
	 */
	private static Units[] units={new Units("m"),new Units("m"), new Units("m"),new Units("m"),new Units("m/s"),new Units("m/s"),
		new Units("m/s"),new Units("m/s"),new Units("s"),new Units("rad/s"),new Units("rad/s"),new Units("rad/s"),
		new Units("rad/s"),new Units("A-m")};
	private static boolean[] isSettable={true,true,true,true,true,true,false,true,true,true};
	private static final int numElements=labs.length;
	private static int numHorizElements=9;
	
	/**
	 * One vehicle's block, made of a real row and an estimate row, each a time field plus fourteen
	 * number fields. Both rows are always built, but the estimate row is placed on screen only
	 * when useSecondField is true.
	 */
	class StgDisplayField extends JPanel implements FocusListener
	{
		private static final long serialVersionUID=1;
		private TimeField[] timeFields=new TimeField[2];
		private NumberTextField[][] jtf=new NumberTextField[2][numElements];
		private JLabel[] jl=new JLabel[2];
		private int fieldWidth=6;
		
		public StgDisplayField(String[] vNames, int[] vID,FocusListener fl, boolean useSecondField, boolean alignHorizontal)
		{
			setBorder(BorderFactory.createLineBorder(Color.black));
			int numRows=1;
			if(useSecondField) numRows=2;
			JPanel[] jp=new JPanel[numRows];
			if(alignHorizontal) setLayout(new GridLayout(numRows,1));
			else setLayout(new GridLayout(1,numRows));
			for(int i=0;i<numRows;i++)
			{
				jp[i]=new JPanel();
				if(alignHorizontal) jp[i].setLayout(new GridLayout(1,numHorizElements+2));
				else jp[i].setLayout(new GridLayout(numElements+2,1));
				add(jp[i]);
			}
			for(int i=0;i<timeFields.length;i++)
			{
				jl[i]=new JLabel(vNames[i]);
				jl[i].setHorizontalAlignment(SwingConstants.RIGHT);
				jl[i].setFont(jtfTitleFont);
				timeFields[i]=new TimeField();
				// Components for row i are created in every case; i<numRows only decides whether
				// they are placed, so a hidden estimate row still answers getValues.
				if(i<numRows)
				{
					jp[i].add(jl[i]);
					jp[i].add(timeFields[i]);
				}
				for(int j=0;j<numElements;j++)
				{
					jtf[i][j]=new NumberTextField(fieldWidth);
					jtf[i][j].addFocusListener(fl);
					jtf[i][j].addFocusListener(this);
					jtf[i][j].setID(vID[i]);
					if(i<numRows)
					{
						// In horizontal layout, fields past numHorizElements are created but not
						// placed.
						if((!alignHorizontal)||j<numHorizElements) jp[i].add(jtf[i][j]);
					}
				}
			}
		}
		
		/**
		 * i selects REAL or ESTIMATED; processText is called on each field before its value is
		 * read.
		 */
		public double[] getValues(int i)
		{
			double[] vals=new double[numElements];
			for(int j=0;j<numElements;j++)
			{	
				jtf[i][j].processText();
				vals[j]=jtf[i][j].getValue();
			}
			return vals;
		}
		
		public void setEditable(boolean b)
		{
			for(int j=0;j<numElements;j++)
			{	
				// the fields past the settable flags are never set
				boolean settable = b && j < isSettable.length && isSettable[j];
				jtf[REAL][j].setEditable(settable);
				jtf[ESTIMATED][j].setEditable(settable);
			}
		}
		
		/**
		 * vehicleID here is the row index REAL or ESTIMATED. Values are written in labs order
		 * through the running index i; R and Vel are vector lengths, so a position of (3,4,0)
		 * shows R=5, and the last field shows only the dipole's magnitude.
		 */
		public void update(int vehicleID, long newMilliTime, Vector3d newPos, Vector3d newVel, double propUsed, Vector3d newAngVel, Vector3d dipole)
		{
			timeFields[vehicleID].setMilliTime(newMilliTime);
			int i=0;
			jtf[vehicleID][i++].set(newPos.x);
			jtf[vehicleID][i++].set(newPos.y);
			jtf[vehicleID][i++].set(newPos.z);
			jtf[vehicleID][i++].set(newPos.length());
			jtf[vehicleID][i++].set(newVel.x);
			jtf[vehicleID][i++].set(newVel.y);
			jtf[vehicleID][i++].set(newVel.z);
			jtf[vehicleID][i++].set(newVel.length());
			jtf[vehicleID][i++].set(propUsed);
			jtf[vehicleID][i++].set(newAngVel.x);
			jtf[vehicleID][i++].set(newAngVel.y);
			jtf[vehicleID][i++].set(newAngVel.z);
			jtf[vehicleID][i++].set(newAngVel.length());
			jtf[vehicleID][i++].set(dipole.length());
		}
		
		public void focusGained(FocusEvent fe)
		{
			// Maps the focused field's ID back to its row by comparing it with the estimator
			// offset, then resets that row's time display to 0.
			int vID=((NumberTextField)fe.getComponent()).getID();
			if(vID<StgEstimator.ESTIMATOR_ID_OFFSET) vID=REAL;
			else vID=ESTIMATED;
			timeFields[vID].setText("0");
		}
		
		public void focusLost(FocusEvent e){}
	}
}

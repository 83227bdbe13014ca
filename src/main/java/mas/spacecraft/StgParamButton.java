/*
 * A hidden button that carries thruster parameters as integers. Releasing a slider on its thruster
 * control panel calls processParameters, which scales the panel's deviation and magnitude into
 * params. It then clicks the button so its action listeners can read them. The static
 * updateParamsOnSpacecraft reverses the scaling and applies the values to a spacecraft.
 */
package mas.spacecraft;

import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class StgParamButton extends JButton implements ChangeListener{
	
	private static final long serialVersionUID=1;
	
	protected int[] params;
	private int numParams;
	private boolean synchAllSpacecraft=false;
	protected JCheckBox synchBox;
	protected ThrusterControlPanel thrustControl;
	/**
	 * Scale factors for the int encoding: a percent of 0.05 becomes 500000 and a thrust of 0.002
	 * becomes 2000. The int cast truncates, and doubles beyond the int range clamp, so percents
	 * above about 214.7 or thrusts above about 2147 saturate.
	 */
	public static double percentConverter=1E7;
	public static double milliConverter=1E6;
	public static final int THRUSTER_SIGMA=0;
	public static final int THRUSTER_MAG=1;

	public StgParamButton(SpacecraftTransformGroup stg, int numParams){
		super("I should be hidden!");
		setVisible(false);
		this.numParams=numParams;
		params=new int[numParams];
		Arrays.fill(params, 0);
		synchBox=new JCheckBox("Synch all Spacecraft");
		
		// Seeded from thruster 0's magnitude and deviation; this button listens for changes on it.
		thrustControl = new ThrusterControlPanel(stg.getName(),stg.getThrustMagnitude(0),stg.getThrustStdDev(0));
		thrustControl.addChangeListener(this);
	}
	
	public int getNumParams()
	{
		return numParams;
	}
	
	public int[] getParams()
	{
		return params;
	}
	
	public int getParam(int paramID)
	{
		return params[paramID];
	}
	
	public void setParam(int paramID, int value)
	{
		params[paramID]=value;
	}
	
	public void setSynch(boolean set)
	{
		synchAllSpacecraft=set;
	}
	
	public boolean getIsSynched()
	{
		return synchAllSpacecraft;
	}
	
	public void updateParamsOnSpacecraft(SpacecraftTransformGroup stg)
	{
		updateParamsOnSpacecraft(stg,params);
	}
	
	public static void updateParamsOnSpacecraft(SpacecraftTransformGroup stg, int[] params)
	{
		// Applies only as many values as params holds: index 0 sets every thruster's deviation,
		// and index 1 sets every thruster's magnitude after scaling by
		// ThrusterControlPanel.thrustUnitsConverter.
		int numParams=params.length;
		if(numParams>0) stg.setAllThrusterStdDev(percentAsIntToDouble(params[0]));
		if(1<numParams) {
			System.out.println(ThrusterControlPanel.thrustUnitsConverter+"!");
			stg.setAllThrusterMagnitude(thrustIntToDouble(params[1])*ThrusterControlPanel.thrustUnitsConverter);
		}
	}

	public void processParameters()
	{
		setSynch(synchBox.isSelected());
		setParam(THRUSTER_SIGMA,percentAsDoubleToInt(thrustControl.getThrusterStdDev()));
		setParam(THRUSTER_MAG,thrustDoubleToInt(thrustControl.getThrusterMag()));
		// Fires this button's action listeners only after params are updated.
		doClick();
	}

	@Override
	public void stateChanged(ChangeEvent changeE) {
		// Assumes every change source is a JSlider, and acts only once the drag ends, not on each
		// intermediate value.
		JSlider source = (JSlider) changeE.getSource();	        
        if (!source.getValueIsAdjusting()) {
            processParameters();
        }
		
	}
	
	public void setThrusterStdDev(double tVar){
		thrustControl.setThrusterStdDev(tVar);
	}
	
	public void setThrusterMag(double tMag){
		thrustControl.setThrusterMag(tMag);
	}
		
	public ThrusterControlPanel getThrustControl(){
		return thrustControl;
	}
	
	public JCheckBox getSynchBox(){
		return synchBox;
	}	
	
	public static int percentAsDoubleToInt(double varPercent)
	{
		return (int)(percentConverter*varPercent);
	}

	public static double percentAsIntToDouble(int varInt)
	{
		return varInt/percentConverter;
	}
	
	public static int thrustDoubleToInt(double thrustMagDouble)
	{
		return (int)(milliConverter*thrustMagDouble);
	}
	
	public static double thrustIntToDouble(int thrustMagInt)
	{
		return thrustMagInt/milliConverter;
	}
	
}

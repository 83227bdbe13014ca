/*
 * Lays out a spacecraft's parameter controls: the param button's synch box and a stats panel
 * across the top, its thruster control on the left, and the spacecraft's sensor panel on the
 * right. Listeners and thruster settings given to this panel are passed on to the hidden param
 * button.
 */
package mas.spacecraft;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

public class StgParameterPanel extends JPanel
{
	private static final long serialVersionUID=1;
	
	protected StgParamButton fakeButton;
	protected StgStatsPanel statsPanel;
	
	protected Color controlColor=new Color(220,220,255);

	public StgStatsPanel getStatsPanel(SpacecraftTransformGroup stg)
	{
		return new StgStatsPanel(stg);
	}
	
	public StgParameterPanel(SpacecraftTransformGroup stg)
	{
		super(new BorderLayout());
		// getParamButton and getStatsPanel are called from the constructor, so a subclass override
		// runs before that subclass's own fields are initialised.
		fakeButton=getParamButton(stg);

		setBackground(controlColor);
		JPanel northPanel=new JPanel();
		northPanel.add(fakeButton.getSynchBox());
		
		statsPanel=getStatsPanel(stg);
		northPanel.add(statsPanel);
		add(northPanel,BorderLayout.NORTH);
		
		add(fakeButton.getThrustControl(),BorderLayout.WEST);
		
		add(stg.getSensorControlPanel(),BorderLayout.EAST);
		setEnabled(true);
	}
	
	public StgParamButton getParamButton(SpacecraftTransformGroup stg)
	{
		// Two params, matching THRUSTER_SIGMA and THRUSTER_MAG.
		return new StgParamButton(stg,2);
	}
	
	public void addActionListener(ActionListener al)
	{
		fakeButton.addActionListener(al);
	}
	
	public void setActionCommand(String actionC)
	{
		fakeButton.setActionCommand(actionC);
	}
	
	public void setThrusterStdDev(double tSigma)
	{
		fakeButton.setThrusterStdDev(tSigma);
	}
	
	public void setThrusterMag(double tMag)
	{
		fakeButton.setThrusterMag(tMag);
	}
}

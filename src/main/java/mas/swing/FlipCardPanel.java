package mas.swing;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 *  This class is simply a CardLayout in a JPanel with a numbered slider
 *  alongside it, one tick per card.
 */
public class FlipCardPanel 
	extends JPanel 
	implements ChangeListener 
{
//-----------------------------------------------------------------------
//	Static attributes.
//-----------------------------------------------------------------------
	private static final long serialVersionUID = 1L;


//-----------------------------------------------------------------------
//	Instance attributes.
//-----------------------------------------------------------------------
	protected JSlider slider;
	private JPanel cardPanel;


//-----------------------------------------------------------------------
//	Constructor.
//-----------------------------------------------------------------------
	public FlipCardPanel(){
		super();
		setLayout( new BorderLayout() );

		cardPanel = new JPanel( new CardLayout() );
		add( cardPanel, BorderLayout.CENTER );

		slider = new JSlider();
		slider.addChangeListener( this );
		slider.setMajorTickSpacing( 1 );
		// The minimum is 1 so that tick values match 1-based card numbers. The maximum stays at
		// JSlider's default of 100 until a card is added.
		slider.setMinimum( 1 );
		slider.setPaintTicks( true );
		slider.setPaintLabels( true );
		add( slider, BorderLayout.WEST );
	}


//-----------------------------------------------------------------------
//	ChangeListener methods
//-----------------------------------------------------------------------
	/**
	 *	Slider changes are not acted on.
	 */
	public void stateChanged( ChangeEvent ce ){
	}
	

//-----------------------------------------------------------------------
//	Methods overriding methods from JPanel
//-----------------------------------------------------------------------
	public Component add( Component c ){
		// Cards go into cardPanel, not this panel, so the slider is never counted as a card. Other
		// add overloads still reach this panel's BorderLayout.
		Component c1 = cardPanel.add( c );
		updateSlider();
		return c1;
	}
	
	public void remove( Component c ){
		cardPanel.remove( c );
		updateSlider();
	}
	
	public void removeAll(){
		cardPanel.removeAll();
		updateSlider();
	}
	
	/**
	 *	Any adjustment of the slider necessitates a shift in the 
	 *	numbers appearing above each slider tick.  This method calculates
	 *	the appearing number from scratch.
	 */
	private void updateSlider(){
		int numTicks = cardPanel.getComponentCount();
		// With no cards the slider is hidden and its maximum is left unchanged.
		if( numTicks == 0 ){
			slider.setVisible( false );
		}
		else{
			slider.setMaximum( numTicks );
			slider.setVisible( true );
		}
	
		Hashtable<Integer,JLabel> labelTable = new Hashtable<Integer,JLabel>();
		// The labels are rebuilt from scratch for 1..n. For example, 3 cards give labels 1, 2 and
		// 3 at ticks 1, 2 and 3.
		for( int i=0; i<numTicks; i++){
			JLabel jl = new JLabel( ""+(i+1) );
			labelTable.put( new Integer( i+1 ), jl );
		}
		slider.setLabelTable( labelTable );		
		
	}
}

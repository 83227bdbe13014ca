package mas.swing;

import java.awt.Color;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jfree.chart.LegendItem;

/**
 *  This class is very simple, presenting a rendering of something for
 *  the legend of a JFreeChart in a JPanel so that color customizability 
 *  can be better achieved.
 */
public class LegendTextPanel 
	extends JPanel
{
//-----------------------------------------------------------------------
//	Static attributes.
//-----------------------------------------------------------------------
	private static final long serialVersionUID = 1L;
	

//-----------------------------------------------------------------------
//	Instance attributes.
//-----------------------------------------------------------------------
	private LegendItem legendItem;
	private JTextField box;

//-----------------------------------------------------------------------
//	Constructor.
//-----------------------------------------------------------------------
	public LegendTextPanel(LegendItem legendItem, int id,
		Color c, PropertyChangeListener pcl)
	{
		this.legendItem = legendItem;

		JLabel jl = new JLabel( legendItem.getLabel() );
		add( jl );

		// The box is added after the label, so FlowLayout places it to the right of the label.
		add( buildColorBox( id, c, pcl ) );
	}
	
	/**
	 *	The variable color box is a non-editable text field whose text
	 *	and background share one color, holding the integer id so that
	 *	it is hidden in the box.
	 */
	protected JTextField buildColorBox( int id, Color c,
		PropertyChangeListener pcl )
	{
		// A box two text columns wide.
		box = new JTextField( 2 );
		box.setEditable( false );
		box.setBackground( c );
		// Text drawn in the background color hides the id. Both colors must change together, as
		// updateAll does, or the id shows.
		box.setForeground( c );
		box.addPropertyChangeListener( pcl );
		// The id is kept as the box's text so that listeners can read it back with getText.
		box.setText( "" + id );
		return box;
	}

//-----------------------------------------------------------------------
//	General methods.
//-----------------------------------------------------------------------
	public void addMouseListener( MouseListener ml ){
		// The box is its own component and mouse events over it do not reach the panel, so the
		// listener goes on both.
		super.addMouseListener( ml );
		box.addMouseListener( ml );
	}
	
	public String getLegendText(){
		return legendItem.getLabel();
	}

	public Color getBoxBackground(){
		return box.getBackground();
	}

	/**
	 *	Set both the text and background color of the box.
	 */
	public void updateAll( Color newColor ){
		box.setForeground( newColor );
		box.setBackground( newColor );
	}
	
}

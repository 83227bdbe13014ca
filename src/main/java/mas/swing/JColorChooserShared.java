package mas.swing;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import mas.utils.Utils;

/**
 *  This class is simply a wrapper for a JColorChooser in its own frame
 *  that can be shared between several legend text panels.
 *  <br>
 *  When a color change is made in this color chooser, the change is applied
 *  to the particular legend text panel that last requested it.
 */
public class JColorChooserShared 
	extends JColorChooser 
	implements ActionListener, ChangeListener 
{
//-----------------------------------------------------------------------
//	Instance attributes.
//-----------------------------------------------------------------------
	private JFrame tccFrame;
	private static final long serialVersionUID = -7632003678393392255L;
	private LegendTextPanel activeLTP;


//-----------------------------------------------------------------------
//	Constructor.
//-----------------------------------------------------------------------
	public JColorChooserShared() {
		tccFrame = new JFrame( "Choose New Color" );
		// Closing only hides the frame, so respondToClick can show the same chooser again.
		tccFrame.setDefaultCloseOperation( JFrame.HIDE_ON_CLOSE );
		tccFrame.getContentPane().add( this );
		tccFrame.setVisible( false );
		// Every selection change, including setColor in respondToClick, is pushed to the active
		// legend panel.
		getSelectionModel().addChangeListener( this );
		initMenu();
	}

//-----------------------------------------------------------------------
//	Create menu.
//-----------------------------------------------------------------------
	/**
	*	Create a menu with a single File menu holding a close item.
	*/
	private void initMenu(){
		JMenuBar menuBar = new JMenuBar();
		tccFrame.setJMenuBar( menuBar );

		//
		//	File menu (only a close operation)
		//
		JMenu fileMenu = new JMenu( "File" );
		fileMenu.setMnemonic( 'F' );
		fileMenu.add( Utils.createMenuItem( "Close",
			'C', KeyStroke.getKeyStroke( KeyEvent.VK_W, ActionEvent.META_MASK ),
			this, "Close" ) );
		menuBar.add( fileMenu );
	}
	
	public void respondToClick( LegendTextPanel source ) {
		// This must be set before setColor below, because the resulting stateChanged writes to it.
		activeLTP = source;
		tccFrame.setVisible( true );
		setBorder( BorderFactory.createTitledBorder("Choose Legend Color for " +
			activeLTP.getLegendText() ) );
		tccFrame.setTitle("Choose Color for " + activeLTP.getLegendText() );
		
		//	Start from the current color of the panel's box.
		setColor( activeLTP.getBoxBackground() );
		tccFrame.pack();
	}

	/**
	 *	Apply the newly selected color to the active legend text panel.
	 */
	public void stateChanged( ChangeEvent event ){
		Color newColor = getSelectionModel().getSelectedColor();
		// Both the text and background of the box are set, so the id stays hidden.
		activeLTP.updateAll( newColor );
	}
	
	public void actionPerformed( ActionEvent event )
	{
		String actionC = event.getActionCommand();
		if( actionC.equals("Close") ){
			// Only hides the frame. activeLTP stays set until the next click.
			tccFrame.setVisible( false );
		}
	}
}

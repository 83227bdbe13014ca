package mas.swing;

import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 *  An abstract class that requires a windowClosing() method to be 
 *  implemented.  That method is called when the user clicks on
 *  the close button of the JFrame; the frame itself does nothing
 *  on close.
 */
public 
abstract class ClosingJFrame 
	extends JFrame
	implements WindowListener 
{
	private static final long serialVersionUID = 1L;

//-----------------------------------------------------------------------
//	Constructors.
//-----------------------------------------------------------------------
	public ClosingJFrame()
		throws HeadlessException
	{
		// Every constructor ends with initCJF, so every instance gets the same close handling.
		super();
		initCJF();
	}
	public ClosingJFrame( GraphicsConfiguration gc ){
		super( gc );
		initCJF();
	}
	public ClosingJFrame( String title )
		throws HeadlessException
	{
		super( title );
		initCJF();
	}
	public ClosingJFrame( String title, GraphicsConfiguration gc ){
		super( title, gc );
		initCJF();
	}


//-----------------------------------------------------------------------
//	private initializer method
//-----------------------------------------------------------------------
	private void initCJF(){
		// The frame listens to its own window events, which is what routes the close button to the
		// subclass's windowClosing.
		this.addWindowListener( this );
		// With DO_NOTHING_ON_CLOSE the close button only reports windowClosing. The subclass must
		// hide or dispose the frame itself, or the window stays open.
		setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
	}

//-----------------------------------------------------------------------
//	Implemented WindowListener methods
//-----------------------------------------------------------------------
	/**
	 *	Implement this method to do whatever needs to be done 
	 *	prior to closing the window.
	 */
	public abstract void windowClosing( WindowEvent e );

	/**
	 *	We don't use this, so don't do anything.
	 */
	public void windowActivated( WindowEvent e ) {}
	/**
	 *	We don't use this, so don't do anything.
	 */
	public void windowDeactivated( WindowEvent e ) {}
	/**
	 *	We don't use this, so don't do anything.
	 */
	public void windowDeiconified( WindowEvent e ) {}
	/**
	 *	We don't use this, so don't do anything.
	 */
	public void windowIconified( WindowEvent e ) {}
	/**
	 *	We don't use this, so don't do anything.
	 */
	public void windowOpened( WindowEvent e ) {}
	/**
	 *	We don't use this, so don't do anything.
	 */
	public void windowClosed( WindowEvent e ){}

}

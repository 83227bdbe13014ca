package mas.swing;

import javax.swing.JCheckBox;

/**
 *	This is a very simple class that presents a JComponent for an extremely
 *	common functionality in software, namely turning debugging on or off
 *	with a simple check box.  The simplicity goes to the extreme that even
 *	methods are not called to determine whether printed messages would 
 *	be written.  Instead, the calling code is expected to just so something
 *	like the following.
 *	<pre>
 *	theMethod() {
 *		if( theBox.isSelected() ){
 *          ...do some work...
 *			System.out.println("some debugging message here...");
 *  	}
 *	}
 *	</pre>
 *	Having a simple check box on a GUI can be very useful for quickly
 *	turning debugging on or off in the middle of a test run.  Thus this
 *	class, ensuring that the GUI has a nice self-contained "hook" on it
 *	that is easy to use and to find, especially where the typical debug
 *	boolean may be buried deep in some other layer of implementation.
 *	Note that because this is a JCheckBox, it can be labelled whatever
 *	the user wishes.
 */
public class DebugButton 
	extends JCheckBox 
{
	private static final long serialVersionUID = 1L;
//-----------------------------------------------------------------------
//	Static attributes
//-----------------------------------------------------------------------
	public static final String debugLabel = "Debug";
	
//-----------------------------------------------------------------------
//	Constructors
//-----------------------------------------------------------------------
	/**
	 *	Construct a check box labelled "Debug" that defaults
	 *	to debugging turned off.
	 */
	public DebugButton(){
		// With no label given, the box is labelled with debugLabel.
		super( debugLabel );
		init( false );
	}
	
	/**
	 *	Construct a check box labelled "Debug" that defaults
	 *	to the state that the calling code requested.
	 *	@param	startWithDebug	if true, debugging will initially be turned on
	 */
	public DebugButton( boolean startWithDebug ){
		super( debugLabel );
		init( startWithDebug );
	}
	
	/**
	 *	Construct a check box labelled as per parameter that defaults
	 *	to debugging turned off.
	 *	@param label		simple String label
	 */
	public DebugButton( String label ){
		super( label );
		init( false );		
	}
	
	/**
	 *	Construct a check box labelled as per parameter with the state 
	 *	that the calling code requested.
	 *	@param label		simple String label
	 *	@param	startWithDebug	if true, debugging will initially be turned on
	 */
	public DebugButton( String label, boolean startWithDebug ){
		super( label );
		init( startWithDebug );	
	}
	
	/**
	 *	Initialize this component.
	 */
	protected void init( boolean startWithDebug ){
		// Every constructor calls init. An override therefore runs from the superclass
		// constructor, before a subclass's own field initializers have run.
		setSelected( startWithDebug );
	}
	
//-----------------------------------------------------------------------
//	Status methods
//-----------------------------------------------------------------------
	/**
	 *	This method is an alias for simply calling isSelected().  Thus
	 *	it only exists for syntactical sugar such that code using this
	 *	component can read like <code>if( isDebugging() )doSomething();</code>.
	 */
	public boolean isDebugging(){
		// This reads the live check-box state on every call, so a click in mid-run takes effect at
		// the next check.
		return isSelected();
	}
	
	/**
	 *	This method is an alias for setSelected().  Thus it only exists
	 *	for syntactical sugar such that code using this widget can read
	 *	like <code>setDebugging( x > 5 );</code>.
	 */
	public void setDebugging( boolean set ){
		// Changing the state this way also updates the check mark shown, so the GUI matches the
		// state set by code.
		setSelected( set );
	}
	
	
}

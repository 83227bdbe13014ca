package mas.swing;

/**
 *  An empty message window can be created to allow classes
 *  like MessageDialog to be created that do not have any real
 *  GUI to them but require for the sake of generic construction
 *  a MessageWindow (or a derivative thereof) to send output information
 *  to.  This class just sends anything that would normal be sent to 
 *	a GUI to the console.  This can make initialization of code
 *	easier in cases like that of a stand-alone executable that
 *	does not need a GUI per se.
 */
public class EmptyMessageWindow 
	extends MessageWindow
{
//-----------------------------------------------------------------------
//	Static attributes.
//-----------------------------------------------------------------------
	private static final long serialVersionUID = 1L;


//-----------------------------------------------------------------------
//	Constructors.
//-----------------------------------------------------------------------
	public EmptyMessageWindow(){
		super();
	}
	

//-----------------------------------------------------------------------
//	Implemented methods
//-----------------------------------------------------------------------
	public void writeOneLine( String oneline ){
		// Every line goes to standard output.
		System.out.println( oneline );
	}

	public void message( String message ){
		// Plain messages default to non-bold.
		message( message, false );
	}

	public void message( String message, boolean makebold ){
		if( makebold ){
			// Bold messages go to standard error, so they can interleave out of order with the
			// plain messages on standard output.
			System.err.println( message );
		}
		else{
			System.out.println( message );
		}
	}
	
}

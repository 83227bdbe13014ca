package mas.swing;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 *  This is a class that creates a JTextField whose background changes
 *  color when it gains focus for editing and again when the enter (the
 *  carriage return) key is hit to commit the change.
 */
public class EditableTextField 
	extends JTextField 
	implements ActionListener, FocusListener 
{
//-----------------------------------------------------------------------
//	Static attributes.
//-----------------------------------------------------------------------
	private static final long serialVersionUID = 1L;
	/**
	 * A width in text columns, used by the constructors that take no width.
	 */
	public static final int DEFAULT_WIDTH = 8;
	public static final Color editBg = Color.yellow;
	public static final Color editReadyBg = Color.white;
	public static final Color defaultBg = Color.lightGray;
	public static final Font defaultFont = new Font("Courier", Font.PLAIN, 10);

//-----------------------------------------------------------------------
//	Instance attributes.
//-----------------------------------------------------------------------
	protected int ID = 0;
	/**
	 * True while the field may highlight on its next focus gain. focusGained clears it and only
	 * focusLost restores it.
	 */
	protected boolean isReady;


//-----------------------------------------------------------------------
//	Constructors.
//-----------------------------------------------------------------------
	public EditableTextField(){
		super( DEFAULT_WIDTH );
		init( "" );
	}
	
	public EditableTextField( int width ){
		super( width );
		init( "" );
	}
	
	public EditableTextField( String text ){
		super( DEFAULT_WIDTH );
		init( text );
	}
	
	public EditableTextField( String text, int width ){
		super( width );
		init( text );
	}


//-----------------------------------------------------------------------
//	ActionListener required method.  Calls processing method that can
//	also be called directly.
//-----------------------------------------------------------------------
	/**
	 *	We seek hits of the carriage return in this field directly.
	 */
	public void actionPerformed( ActionEvent ae ){
		processText();
	}


//-----------------------------------------------------------------------
//	General methods.
//-----------------------------------------------------------------------
	/**
	 *	Initialize the text, colors, font and listeners of this field.
	 */
	private void init( String text ){
		// Starts ready, so the first focus gain after editing is enabled turns the field yellow.
		isReady = true;
		setText( text );
		// This is the override below, so the field also becomes unfocusable and grey. It can never
		// take focus until setEditable(true) is called.
		setEditable( false );
		setFont( defaultFont );
		setHorizontalAlignment( SwingConstants.RIGHT );
		setBackground( defaultBg );
		addActionListener( this );
		addFocusListener( this );
		
		//	Add the color changing listener, as all EditableTextFields
		//	will want this.  The object contained is dropped on the
		//	floor.
		new TextFieldColorListener( this );
		
		setToolTipText( "Don't forget to hit 'enter' to record changed values" );
	}


	/**
	 *	Set the value of the text field.
	 */
	public void set( String text ){
		setText( text );
	}

	/**
	 *	Perform the change and color changes (and positive acknowledgement
	 *	of any change).
	 */
	public void processText(){
		// White again on Enter acknowledges the value. The text is stored back unchanged through
		// set, so a subclass's set is applied.
		setBackground( editReadyBg );
		set( getText() );
	}


//-----------------------------------------------------------------------
//	FocusListener required methods.
//-----------------------------------------------------------------------
	/**
	 *	We allow input once, after which the isReady boolean must be cycled
	 *	by losing focus before that input can be again initiated.
	 */
	public void focusGained( FocusEvent e ){
		// Yellow marks an edit in progress, and Enter turns it white. Because isReady is cleared
		// here, the field turns yellow at most once per focus period.
		if( isEditable() && isReady ){
			setBackground( editBg );
			isReady = false;
		}
	}

	public void focusLost( FocusEvent e ){
		isReady = true;
	}

	
//-----------------------------------------------------------------------
//	ID methods.
//-----------------------------------------------------------------------
	public void setID( int newID ){
		ID = newID;
	}
	
	public int getID(){
		return ID;
	}
	
//-----------------------------------------------------------------------
//	Flip editable and change color
//-----------------------------------------------------------------------
	/**
	 *	When we let the user edit one of these things it is immediately
	 *	set to a certain color (so the user knows he can do something),
	 *	and to the default color when editing is not allowed.  The field
	 *	is only focusable while editable.
	 */
	public void setEditable( boolean set ){
		// Focusability follows editability, so focusGained, and with it the yellow highlight, only
		// happens while editable.
		super.setEditable( set );
		super.setFocusable( set );
		if( set ){
			setBackground( editReadyBg );
		}
		else{
			setBackground( defaultBg );
		}
	} 
}

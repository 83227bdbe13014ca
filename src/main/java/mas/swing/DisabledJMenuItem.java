package mas.swing;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JMenuItem;

/**
 *	A very simple extension of JMenuItem to allow me to create header
 *	fields into my menus such that their disability is explicit.
 */
public class DisabledJMenuItem
	extends JMenuItem
{
//-----------------------------------------------------------------------
//	Static attributes
//-----------------------------------------------------------------------
	private static final long serialVersionUID = 1L;


//-----------------------------------------------------------------------
//	Constructors
//-----------------------------------------------------------------------
	/**
	 *  Create a disabled menu item with the string lable as given,
	 *  drawn in bold black.
	 */
	public DisabledJMenuItem( String text ){
		super( text );
		// Disabled so the item cannot be chosen or fire actions; it serves only as a header.
		setEnabled( false );
		// deriveFont keeps the current family and size and changes only the style to bold.
		setFont( getFont().deriveFont(Font.BOLD) );
		setForeground( Color.BLACK );
	}

}

package mas.swing;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 *  This is a JPanel that has a label in it and another panel that
 *	is set to be used as an editable text display.
 *	@see EditableTextField
 */
public class EditableTextPanel 
	extends JPanel 
{
	private static final long serialVersionUID = 1L;

//-----------------------------------------------------------------------
//	Instance attributes
//-----------------------------------------------------------------------
	protected EditableTextField dataField;
	
//-----------------------------------------------------------------------
//	Constructors
//-----------------------------------------------------------------------
	/**
	 *  Create this editable text panel.
	 *  <i>Dang, but there isn't a better way than to create a dummy
	 *	JLabel and grab the default font......</i>
	 *	@param nameLabel	the label name for this panel
	 */
	public EditableTextPanel( String nameLabel ){
		// A throwaway label supplies the look-and-feel's default label font.
		JLabel jltest = new JLabel( "test" );
		init( nameLabel, null, jltest.getFont() );
	}
	
	/**
	 *  Create this editable text panel.
	 *  <i>Dang, but there isn't a better way than to create a dummy
	 *	JLabel and grab the default font......</i>
	 *	@param nameLabel	the label name for this panel
	 *	@param text			text to show in the text field
	 */
	public EditableTextPanel( String nameLabel, String text ){
		JLabel jltest = new JLabel( "test" );
		init( nameLabel, text, jltest.getFont() );
	}
	
	/**
	 *  Create this editable text panel.
	 *	@param nameLabel	the label name for this panel
	 *	@param text			text to show in the text field
	 *	@param labelFont	font to use for the label
	 */
	public EditableTextPanel( String nameLabel, String text, Font labelFont  ){
		init( nameLabel, text, labelFont );
	}
	

//-----------------------------------------------------------------------
//	Initializer methods
//-----------------------------------------------------------------------	
	/**
	 *  Initialize this editable text panel.
	 *	@param nameLabel	the label name for this panel
	 *	@param text			text to show in the text field (if
	 *						null, no text is set for this field)
	 *	@param labelFont	font to use for the label
	 */
	private void init( String nameLabel, String text, Font labelFont ){
		// The label is added before the field, so the panel's FlowLayout places the label to the
		// left of the field.
		JLabel jl = new JLabel( nameLabel );
		jl.setHorizontalAlignment( SwingConstants.RIGHT );
		jl.setFont( labelFont );
		add( jl );
			
		// This is called from the constructor, so an override runs before a subclass's own field
		// initializers have run.
		dataField = createDataField();
		// With null text, the field keeps its empty initial text.
		if( text != null )dataField.setText( text );
		add( dataField );
	}

//-----------------------------------------------------------------------
//	General methods
//-----------------------------------------------------------------------
	/**
	 *	Create the data field that will be used on this interface.
	 *	Subclasses may override this to supply a different field.
	 */
	protected EditableTextField createDataField(){
		return new EditableTextField();
	}
	
	/**
	 *	Get whatever string value is drawn in the text field.
	 */
	public String getText(){
		return dataField.getText();
	}
	
	/**
	 *	Get the edit field directly.
	 */
	public EditableTextField getDataField(){
		return dataField;
	}
	
	/**
	 *	Set the text of the data field.
	 */
	public void setText( String text ){
		// This goes through the field's set method rather than setText, so a subclass that
		// overrides set is honoured.
		dataField.set( text );
	}

	/**
	 *	Add whatever action listener the calling code desires to the
	 *	data field.
	 */
	public void addActionListener( ActionListener al ){
		// Listeners fire on Enter in the field, alongside the field's own processText listener.
		dataField.addActionListener( al );
	}
	
	public void setActionCommand( String actionC ){
		dataField.setActionCommand( actionC );
	}
	
	/**
	 *	Simply set the data field editable or not.
	 */
	public void setEditable( boolean set ){
		// This goes through EditableTextField.setEditable, so focusability and background color
		// follow the editable state.
		dataField.setEditable( set );
	}
	
	public void setDataForeground( Color c ){
		dataField.setForeground( c );
	}
	
	public void setDataBackground( Color c ){
		// The field's own focus and Enter handlers may overwrite this color later.
		dataField.setBackground( c );
	}
	
	public void addFocusListener( FocusListener fl ){
		// A call made before init has created the field is silently dropped. The listener is not
		// added to the panel instead.
		if( dataField != null )dataField.addFocusListener( fl );
	}

}

package mas.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 *	This is simply a JPanel that has a checkbox attached to it which
 *	hides its contents from view, showing an alternative component (by
 *	default a label with the panel's name) in their place.  This allows
 *	many such panels to be grouped together so that the size of the group
 *	(e.g. a control panel) can be easily manipulated without filling the
 *	screen.
 */
public class HidePanel
	extends JPanel
	implements ActionListener
{
//-----------------------------------------------------------------------
//	Instance attributes and static attributes.
//-----------------------------------------------------------------------
	protected JPanel contents;
	protected JPanel hidePanel;
	protected JLabel  nameLabel;
	protected Component hiddenContent;
	protected JCheckBox hideBox;
	protected Border border;
	protected Border hideBorder;
	protected String name = "";
	public final static long serialVersionUID = 1L;
	protected static String HIDDEN_TIP = "Click to reveal panel contents";
	protected static String REVEALED_TIP = "Click to hide panel contents";
	private String hidden;
	private String revealed;
	
//-----------------------------------------------------------------------
//	Constructors.
//-----------------------------------------------------------------------
	/**
	 *	Create a hide panel with no name and a starting state of contents
	 *	open (visible).
	 */
	public HidePanel(){
		initPanels( true );
	}
	
	/**
	 *	Create a hide panel with no name and a user-assigned state for
	 *	starting with hidden or visible contents.
	 */
	public HidePanel( boolean startOpen ){
		initPanels( startOpen );
	}
	
	/**
	 *	Create a hide panel with a user-assigned name and a starting state
	 *	of contents open (visible).
	 */
	public HidePanel( String name ){
		this.name = name;
		initPanels( true );
	}
	
	/**
	 *	Create a hide panel with a user-assigned name and a user-assigned
	 *	starting state of contents hidden or visible.
	 */
	public HidePanel( String name, boolean startOpen ){
		this.name = name;
		initPanels( startOpen );
	}
	
	/**
	 *	Create a hide panel with no name and a starting state of contents
	 *	open (visible) with its content area using a specified layout
	 *	manager.
	 */
	public HidePanel( LayoutManager lm ){
		initPanels( true );
		contents.setLayout( lm );
	}
	
	
	/**
	 *	Create a hide panel with no name and a user-assigned state for
	 *	starting with hidden or visible contents, using a user-specified
	 *	layout manager.
	 */
	public HidePanel( LayoutManager lm, boolean startOpen ){
		initPanels( startOpen );
		contents.setLayout( lm );
	}
	
	/**
	 *	Create a hide panel with a user-assigned name and a starting state
	 *	of contents open (visible), using a user-specified layout manager.
	 */
	public HidePanel( LayoutManager lm, String name ){
		this.name = name;
		initPanels( true );
		contents.setLayout( lm );
	}
	
	/**
	 *	Create a hide panel with a user-assigned name and a user-assigned
	 *	starting state of contents hidden or visible, using a user-specified
	 *	layout manager.
	 */
	public HidePanel( LayoutManager lm, String name, boolean startOpen ){
		this.name = name;
		initPanels( startOpen );
		contents.setLayout( lm );
	}
	
	private void initPanels( boolean startOpen ){
		// super is used here and below because this class's own add, remove and setLayout act on
		// contents. Calling them would put the check box inside contents.
		super.setLayout( new BorderLayout( 0, 0 ) );
		
		hideBox = new JCheckBox();
		hideBox.addActionListener( this );
		hideBox.setActionCommand( "hideBox" );
		// This is overwritten at the end of this method with !startOpen. A checked box means the
		// contents are hidden.
		hideBox.setSelected( false );
		hideBox.setToolTipText( "Click to Hide Panel" );

		hidePanel = new JPanel( new BorderLayout() );
		hidePanel.add( hideBox, BorderLayout.NORTH );
		super.add( hidePanel, BorderLayout.WEST );

		contents = new JPanel();
		// setName creates nameLabel on its first call. It must therefore run before hiddenContent
		// is assigned, or hiddenContent would be null.
		setName( name );
		hiddenContent = nameLabel;
		// The border the panel has at construction is kept and put on contents while they are
		// hidden.
		hideBorder = super.getBorder();
		// Only one of contents and hiddenContent sits in CENTER at a time. togglePanel swaps them.
		if( !startOpen ){
			super.add( hiddenContent, BorderLayout.CENTER );
			contents.setBorder( hideBorder );
		}
		else{
			super.add( contents, BorderLayout.CENTER );
			contents.setBorder( border );
		}
		hideBox.setSelected( !startOpen );

		validate();

		//	Set default ToolTips to their defaults (so they can be easily
		//	edited later).
		setToolTips( HIDDEN_TIP, REVEALED_TIP );
	}

	/**
	 *	Set the tool tips for both open (contents revealed) and closed
	 *	(contents hidden) states.
	 */
	protected void setToolTips( String newHidden, String newRevealed ){
		hidden = newHidden;
		revealed = newRevealed;
		// The tip is chosen from the current box state, so new tips apply at once.
		if( hideBox.isSelected() ){
			hideBox.setToolTipText( hidden );
		}
		else{
			hideBox.setToolTipText( revealed );
		}
	}
	
//-----------------------------------------------------------------------
//	Super class override methods.
//-----------------------------------------------------------------------
	public void setBorder( Border border ){
		// The border is kept so that togglePanel can restore it on reveal. Only contents gets it;
		// setSuperBorder sets the outer panel's border.
		this.border = border;
		// contents is null until initPanels runs, so a call made before then only stores the
		// border.
		try{
			contents.setBorder( border );
		}
		catch( NullPointerException e ){
		}
	}
	
	public void setSuperBorder( Border b ){
		super.setBorder( b );
	}
	
//-----------------------------------------------------------------------
//	Class methods.
//-----------------------------------------------------------------------
	public void togglePanel( boolean hide ){
		if( hide ){
			// The swap uses super because this class's add and remove act on contents, not on this
			// panel.
			super.remove( contents );
			super.add( hiddenContent, BorderLayout.CENTER );
			hiddenContent.setSize( hiddenContent.getPreferredSize() );
			contents.setBorder( hideBorder );
			hideBox.setToolTipText( hidden );
		}
		else{
			super.remove( hiddenContent );
			super.add( contents, BorderLayout.CENTER );
			contents.setBorder( border );
			contents.setSize( contents.getPreferredSize() );
			hideBox.setToolTipText( revealed );
		}
		// This keeps the box in step when togglePanel is called from code rather than by a click.
		hideBox.setSelected( hide );
		setSize( getPreferredSize() );
		validate();
		repaint();
	}


	public void actionPerformed( ActionEvent e ){
		String actionC = e.getActionCommand();

		if( actionC.equals("hideBox") ){
			// A checked box means hide.
			togglePanel( hideBox.isSelected() );
		}
	}

	/**
	 *	This method allows a Component to be added to the content area
	 *	of this HidePanel.
	 */
	public Component add( Component comp ){
		// These add overloads fill contents. Other Container overloads, such as add(String,
		// Component), still reach this panel's BorderLayout.
		return contents.add( comp );
	}
	
	public Component add( Component comp, int index ){
		return contents.add( comp, index );
	}
	
	public void add( Component comp, Object constraints ){
		contents.add( comp, constraints );
	}
	
	public void removeAll(){
		// Only the children of contents are removed. The check box and hidden component stay.
		contents.removeAll();
	}
	
	/**
	 *	Set the background the background of this panel and its
	 *	contents (but not any check box color).
	 */
	public void setBackground( Color c ){
		setBackground( c, false );
	}
	
	/**
	 *	Set the background the background of this panel and its
	 *	contents and its hide box.  To set just this and its
	 *	contents, call setBackground( Color ), which is default
	 *	false.
	 */
	public void setBackground( Color c, boolean setHideBox ){
		super.setBackground( c );
		// During superclass construction contents and hidePanel are still null. The caught
		// exception then leaves only this panel's background set.
		try{
			contents.setBackground( c );
			if( setHideBox ){
				hidePanel.setBackground( c );
				hideBox.setBackground( c );
			}
		}
		catch( NullPointerException e ){
		}
	}
	
	/**
	 *	Change the name label of this HidePanel.
	 */
	public void setName( String name ){
		this.name = name;
		if( nameLabel == null ){
			nameLabel = new JLabel( name );
			// Disabled so the name is drawn greyed out.
			nameLabel.setEnabled( false );
		}
		else{	// the label may stand in for the hidden contents
			nameLabel.setText( name );
		}
	}
	
	public void setNameForeground( Color color ){
		// Valid only after construction. setHiddenContents does not replace nameLabel, so this
		// still recolors the label even when it is not shown.
		nameLabel.setForeground( color );
	}

	public void setContentLayout( LayoutManager lm ){
		contents.setLayout( lm );
	}

	public void setHiddenContents( Component c ){
		// Takes effect at the next toggle. If the panel is hidden now, the old component stays
		// shown until then.
		hiddenContent = c;
	}
	
	public void setHiddenBorder( Border b ){
		// Applied to contents at the next hide, not immediately.
		hideBorder = b;
	}
	
/**
 *	Parameter to set whether the hide box is visible.
 */
	public void setHideEnabled( boolean set ){
		if( !set ){
			// The contents are revealed first, so they cannot stay hidden once the box that would
			// reveal them disappears.
			togglePanel( false );
		}
		hidePanel.setVisible( set );
		validate();
	}

}

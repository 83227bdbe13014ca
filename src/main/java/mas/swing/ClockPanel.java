package mas.swing;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 *  This class builds a JPanel with a TextClock and a simple set of radio
 *  buttons that can be used to alternate between two
 *  time zones (the system local time and GMT time).
 *
 *  @see TextClock
 */
public class ClockPanel 
	extends JPanel 
	implements ActionListener 
{	
//-----------------------------------------------------------------------
//	Static global attributes.
//-----------------------------------------------------------------------
	//	A readable day, month, year, zone and time format.
	public static final SimpleDateFormat dateForm = 
		new SimpleDateFormat("dd MMM yyyy zzz HH:mm:ss",Locale.US);
	/**
	 * Zero raw offset. Its ID, "GMT", also labels the GMT radio button.
	 */
	public static final SimpleTimeZone gmt = new SimpleTimeZone(0,"GMT");
	/**
	 * Read once when the class loads, so the Local button keeps this zone even if the default zone
	 * changes later.
	 */
	public static final TimeZone tzLocal = TimeZone.getDefault();
	public static final long serialVersionUID = 1L;


//-----------------------------------------------------------------------
//	Instance attributes.
//-----------------------------------------------------------------------
	private TextClock clockWindow;
//-----------------------------------------------------------------------
//	Constructors.
//-----------------------------------------------------------------------
	public ClockPanel( ) {
		init();
	}

//-----------------------------------------------------------------------
//	Accessor methods.
//-----------------------------------------------------------------------
	public String getTime() {
		return clockWindow.getTime();

	}
	public String getTime( DateFormat df ){
		return clockWindow.getTime( df );
	}

//-----------------------------------------------------------------------
//	Initializer methods.
//-----------------------------------------------------------------------
	public void init() {
		setLayout( new BorderLayout(1,1) );
		setBorder( BorderFactory.createRaisedBevelBorder() );
		
		//	The clock is built for a GMT simple date and time zone with
		//	the format described at the beginning of this class.
		clockWindow = new TextClock(dateForm,gmt);
		add( clockWindow , BorderLayout.CENTER );


		// The label is the local zone's ID. The button starts unselected because the clock is
		// built on GMT.
		JRadioButton toLocal = new JRadioButton( tzLocal.getID(), false );
		toLocal.setToolTipText( "Click to change time zones" );
		toLocal.addActionListener( this );
		toLocal.setActionCommand( "Local" );

		// Starts selected to match the GMT zone that the clock is built with.
		JRadioButton toGMT = new JRadioButton( gmt.getID(), true);
		toGMT.addActionListener( this );
		toGMT.setActionCommand( "GMT" );
		toGMT.setToolTipText( "Click to change time zones" );

		//	Add the two radio buttoons above to a button group and then
		//	to a Box to be added to the main panel.
		ButtonGroup flipBG = new ButtonGroup();
		// The group makes the two buttons mutually exclusive, so exactly one zone is shown as
		// active.
		flipBG.add( toGMT );  flipBG.add( toLocal );
		Box flipBox = new Box( BoxLayout.X_AXIS );
		flipBox.add( toGMT );flipBox.add(toLocal);
		
		add( flipBox, BorderLayout.EAST );
		// The panel takes the box's background so the buttons and the panel blend.
		setBackground( flipBox.getBackground() );
		validate();
	}

//-----------------------------------------------------------------------
//	ActionListener method.
//-----------------------------------------------------------------------
	public void actionPerformed( ActionEvent e ) {
		String actionC = e.getActionCommand();
		// These commands must match the strings set in init. Any other command is ignored and
		// leaves the zone unchanged.
		if( actionC.equals("GMT") ) {
			clockWindow.changeZone(gmt);
		}
		else if( actionC.equals("Local") ) {
			clockWindow.changeZone(tzLocal);
		}
	}

	public TextClock getClock(){
		return clockWindow;
	}
}

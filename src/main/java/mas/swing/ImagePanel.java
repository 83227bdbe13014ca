package mas.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

/**
 *  This class provides a titled panel that displays an image in its
 *  center and, below it, the time interval between the most recent
 *  two images received.
 */
public class ImagePanel 
	extends PopPanel
{
//-----------------------------------------------------------------------
//	Static attributes.
//-----------------------------------------------------------------------
	private static final long serialVersionUID = 1L;


//-----------------------------------------------------------------------
//	Instance attributes.
//-----------------------------------------------------------------------
	protected TimeField frameTime;
	protected JLabel imageInLabel;
	protected long tic;

//-----------------------------------------------------------------------
//	Constructors.
//-----------------------------------------------------------------------
	public ImagePanel( String title ){
		super( new BorderLayout(), title );
		setBorder( BorderFactory.createTitledBorder( title ) );

		//	Build image display first and then a panel showing the
		//	most recent interframe interval in elapsed MS time
		JPanel iPanel = new JPanel();
		iPanel.setBorder( BorderFactory.createEtchedBorder( EtchedBorder.RAISED ) );
		// Loaded as a file relative to the working directory. If the file is absent the icon has
		// no size and getImage returns null.
		ImageIcon imageI = new ImageIcon( "bandit.png" );
		imageInLabel = new JLabel( imageI );
		imageInLabel.setHorizontalAlignment( SwingConstants.CENTER );
		iPanel.add( imageInLabel );
		add( iPanel, BorderLayout.CENTER );

		//	Frame rate indicator display goes on bottom of center
		JPanel southPanel = new JPanel( new BorderLayout() );
		JLabel jl = new JLabel( "Interval between frames (s):" );
		jl.setHorizontalAlignment( SwingConstants.RIGHT );
		southPanel.add( jl, BorderLayout.CENTER );
		frameTime = new TimeField();
		southPanel.add( frameTime, BorderLayout.EAST );
		add( southPanel, BorderLayout.SOUTH );
		
		//	Now take a tic for use between frames.
		tic = System.currentTimeMillis();
	}

//-----------------------------------------------------------------------
//	Accesssor methods
//-----------------------------------------------------------------------
	public void processImage( byte[] data ){
		// The bytes must hold an image format that ImageIcon can decode.
		imageInLabel.setIcon( new ImageIcon( data ) );
		
		postFrameRate();
	}
	
	/**
	 *	Process a new image, rendering it to the image window and
	 *	posting the frame rate.
	 */
	public void processImage( Image newImage ){
		imageInLabel.setIcon( new ImageIcon( newImage ) );
		postFrameRate();
	}
	
	private void postFrameRate(){
		long newTime = System.currentTimeMillis();
		// Elapsed milliseconds since the previous frame. For example, frames arriving at 1000 ms
		// and then 1250 ms post 250.
		frameTime.setMilliTime( newTime - tic );
		// tic advances every time, so each interval is between consecutive frames only.
		tic = newTime;		
	}
	
	/**
	 *	Return the image being displayed in a BufferedImage, or null when none is shown.
	 */
	public BufferedImage getImage()
	{
		// The constructor always sets an icon, so one is present here.
		Icon icon = imageInLabel.getIcon();
		if( icon.getIconWidth() <= 0 || icon.getIconHeight() <= 0 )
			return null;	// an image that did not load has no size
		// TYPE_INT_RGB has no alpha channel, so transparent pixels come out black.
		BufferedImage bi = new BufferedImage( icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_RGB );
		Graphics g = bi.createGraphics();

		// paint the image onto the buffered image
		icon.paintIcon( null, g, 0, 0 );
		g.setColor( Color.WHITE );
		g.dispose();
			
		return bi;
	}
}

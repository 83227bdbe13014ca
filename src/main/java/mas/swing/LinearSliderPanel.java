package mas.swing;

import java.awt.Color;
import java.text.DecimalFormat;

import javax.swing.event.ChangeListener;

/**
 *  This class is a simple JPanel with a label and a slider in it
 *	that allows a simple linear conversion between slider tick values
 *	and associated slider values.
 */
public class LinearSliderPanel 
	extends SliderPanel 
{
//-----------------------------------------------------------------------
//	Static attributes.
//-----------------------------------------------------------------------
	private static final long serialVersionUID = 1L;


//-----------------------------------------------------------------------
//	Constructors.
//-----------------------------------------------------------------------
	public LinearSliderPanel(Color controlColor, int slideMax,
		int slideDefault, int slideMajor, double slideScale,
		String scaleUnits, String toolTipText, ChangeListener cl )
	{
		// All constructors only pass their arguments through. The linear mapping lives in the two
		// methods below.
		super( controlColor, slideMax, slideDefault, slideMajor,
			slideScale, scaleUnits, toolTipText, cl );
	}
	
	public LinearSliderPanel(Color controlColor, int slideMax,
		int slideDefault, int slideMajor, double slideScale,
		String scaleUnits, String toolTipText, DecimalFormat df,
		ChangeListener cl )
	{
		super( controlColor, slideMax, slideDefault, slideMajor,
			slideScale, scaleUnits, toolTipText, df, cl );
	}


	public LinearSliderPanel(Color controlColor, int slideMax,
		int slideDefault, int slideMajor, double slideScale,
		String scaleUnits, String toolTipText ){
		super( controlColor, slideMax, slideDefault, slideMajor,
			slideScale, scaleUnits, toolTipText );
	}
	
	public LinearSliderPanel(Color controlColor, int slideMax,
		int slideDefault, int slideMajor, double slideScale,
		String scaleUnits, String toolTipText, DecimalFormat df )
	{
		super( controlColor, slideMax, slideDefault, slideMajor,
			slideScale, scaleUnits, toolTipText, df );
	}

//-----------------------------------------------------------------------
//	Abstract method implementations.
//-----------------------------------------------------------------------
	/**
	 *	Calculate the value for this LinearSliderPanel given the
	 *	tick value of the slider for this panel.
	 */
	public double calculateSlideValueFromTick( int tick ){
		// Tick slideDefault maps to 0. For example, with slideDefault 50 and slideScale 10, tick
		// 70 gives 2.0. A slideScale of 0 yields infinity or NaN.
		return (double)(tick-slideDefault)/slideScale;
	}

	/**
	 *	Calculate the tick value of a LinearSliderPanel slider from a
	 *	slider value.
	 */
	public int calculateTickFromValue( double value ){
		// The inverse of the method above, truncated toward zero. For example, value 2.07 with
		// scale 10 gives 50+20=70, so anything finer than 1/slideScale is lost.
		return slideDefault + (int)(slideScale*value);
	}
	
}

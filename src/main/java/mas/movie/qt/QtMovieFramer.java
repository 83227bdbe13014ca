/*
 * Plugs the QuickTime file-based recorder into the generic movie framer: both constructors defer
 * to the base class, and buildMovieMaker returns a QtMovieMakerFromFiles bound to the given
 * parent.
 */
package mas.movie.qt;

import java.awt.Component;

import mas.movie.MovieFramer;
import mas.movie.MovieMaker;

public class QtMovieFramer extends MovieFramer {
	private static final long serialVersionUID = 1L;
	public QtMovieFramer(String[] cbTipsIn, Component[] cbComponentsIn) {
		super(cbTipsIn, cbComponentsIn);
	}
	public QtMovieFramer() {
		super();
	}
	protected MovieMaker buildMovieMaker(Component parent) {
		return new QtMovieMakerFromFiles(parent);
	}
}

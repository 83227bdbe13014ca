package mas.movie;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.border.EtchedBorder;

/**
 * Just as the MovieMaker, but for making movies from a lot of files
 *
 */
public class MovieMakerFromFiles extends MovieMaker {
	private static final long serialVersionUID = 1L;
	
	public MovieMakerFromFiles(Component parent) {
		super(parent);
	}
	
	/**
	 * This runs from the MovieMaker constructor, and the etched border replaces the titled border
	 * set by super.initPanel.
	 */
	protected void initPanel() {
		super.initPanel();
		setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
	}
}

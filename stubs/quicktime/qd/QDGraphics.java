/* Stand-in for Apple's QuickTime for Java (QTJava, native, served by no registry): only the
 * members that mas.movie.qt calls. Movies are written by Monte Media's QuickTimeWriter. */
package quicktime.qd;

import java.awt.Component;

/** The graphics world of a component. */
public class QDGraphics {
	private final Component component;

	QDGraphics(Component component) {
		this.component = component;
	}

	public PixMap getPixMap() {
		return new PixMap(component);
	}
}

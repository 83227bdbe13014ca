/* Stand-in for Apple's QuickTime for Java (QTJava, native, served by no registry): only the
 * members that mas.movie.qt calls. Movies are written by Monte Media's QuickTimeWriter. */
package quicktime.qd;

import java.awt.Component;

/** The drawing context of a component. */
public class NativeGraphics {
	private final Component component;

	private NativeGraphics(Component component) {
		this.component = component;
	}

	public static NativeGraphics getContext(Component component) {
		return new NativeGraphics(component);
	}

	public QDGraphics getGWorld() {
		return new QDGraphics(component);
	}
}

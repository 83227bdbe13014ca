/* Stand-in for Apple's QuickTime for Java (QTJava, native, served by no registry): only the
 * members that mas.movie.qt calls. Movies are written by Monte Media's QuickTimeWriter. */
package quicktime;

/** Opening and closing a QuickTime session: nothing to set up here. */
public final class QTSession {

	public static void open() throws QTException {
	}

	public static void close() {
	}
}

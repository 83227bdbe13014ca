/* Stand-in for Apple's QuickTime for Java (QTJava, native, served by no registry): only the
 * members that mas.movie.qt calls. Movies are written by Monte Media's QuickTimeWriter. */
package quicktime;

/** A QuickTime call that failed. */
public class QTException extends Exception {
	private static final long serialVersionUID = 1L;

	public QTException(String message, Throwable cause) {
		super(message, cause);
	}
}

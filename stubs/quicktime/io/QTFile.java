/* Stand-in for Apple's QuickTime for Java (QTJava, native, served by no registry): only the
 * members that mas.movie.qt calls. Movies are written by Monte Media's QuickTimeWriter. */
package quicktime.io;

import java.io.File;

/** A file that QuickTime reads or writes. */
public class QTFile extends File {
	private static final long serialVersionUID = 1L;

	public QTFile(String path) {
		super(path);
	}

	public QTFile(File file) {
		super(file.getPath());
	}
}

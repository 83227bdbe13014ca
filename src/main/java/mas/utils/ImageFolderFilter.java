package mas.utils;

import java.io.File;
import java.io.FileFilter;

/** Accepts the image files (png, jpg, jpeg, gif, bmp) of a folder.
 */
public class ImageFolderFilter implements FileFilter {

	public boolean accept(File f) {
		// Lowercased first so .JPG also matches. The regex must match the whole name, so the
		// extension has to end it.
		return f.isFile() && f.getName().toLowerCase().matches(".*\\.(png|jpe?g|gif|bmp)");
	}
}

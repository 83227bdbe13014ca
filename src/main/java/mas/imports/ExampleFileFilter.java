package mas.imports;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that shows directories and the files whose names
 * end in one of the extensions added to it.
 */
public class ExampleFileFilter extends FileFilter {

	private List<String> extensions = new ArrayList<String>();
	private String description = "";

	/**
	 * Accepts files with this extension (given without the dot, any case).
	 */
	public void addExtension(String extension) {
		// Stored in lower case; the name's extension is lowercased too, so matching ignores case.
		extensions.add(extension.toLowerCase());
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean accept(File f) {
		// Directories always pass, so the chooser can be browsed.
		if (f.isDirectory())
			return true;
		String name = f.getName();
		int dot = name.lastIndexOf('.');
		// Only the text after the last dot counts: "a.tar.gz" gives "gz". A leading dot, as in
		// ".profile", is not an extension.
		return dot > 0 && extensions.contains(name.substring(dot + 1).toLowerCase());
	}

	public String getDescription() {
		return description;
	}
}

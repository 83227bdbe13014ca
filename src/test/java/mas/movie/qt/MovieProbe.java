/*
 * Runs ffprobe on a movie file and parses its key=value output into public fields that the movie
 * tests compare against.
 */
package mas.movie.qt;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Reads a movie back with Debian's ffprobe: its codec, size and each frame's duration. */
public class MovieProbe {
	public String codec;
	public int width, height;
	public List<Double> frameSeconds = new ArrayList<Double>();

	public MovieProbe(File movie) throws Exception {
		// Selects the first video stream and asks for its codec name, width and height plus each
		// packet's duration; default=nw=1 drops the section wrappers so every line is a bare
		// key=value pair.
		Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
				"stream=codec_name,width,height:packet=duration_time", "-of", "default=nw=1", movie.getPath())
				.redirectErrorStream(true).start();
		// Error output is merged into this stream; lines with other keys are ignored.
		for (String line : new String(p.getInputStream().readAllBytes()).split("\n")) {
			// Splits only at the first '=', so a value containing '=' stays whole.
			String[] kv = line.trim().split("=", 2);
			if (kv[0].equals("codec_name")) codec = kv[1];
			else if (kv[0].equals("width")) width = Integer.parseInt(kv[1]);
			else if (kv[0].equals("height")) height = Integer.parseInt(kv[1]);
			else if (kv[0].equals("duration_time")) frameSeconds.add(Double.parseDouble(kv[1]));
		}
		// The output is read to its end first, so the process has finished writing before this
		// wait.
		p.waitFor();
	}
}

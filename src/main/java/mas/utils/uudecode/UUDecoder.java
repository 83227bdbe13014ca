package mas.utils.uudecode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/** Decodes uuencoded text: a <code>begin</code> line, then lines each
 * starting with a character that gives how many bytes it holds, then
 * <code>end</code>.
 */
public class UUDecoder {

	/** Decodes the uuencoded text of in into out, and closes both.
	 * 
	 * @throws IOException when there is no <code>begin</code> line, a line is
	 * too short for its length, or the streams fail.
	 */
	public void decodeBuffer(InputStream in, OutputStream out) throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(in, "US-ASCII"));
		try {
			String line;
			// Lines before the "begin " header are skipped. Running out of input first is an
			// error.
			do {
				line = br.readLine();
				if (line == null)
					throw new IOException("UUDecoder: no begin line");
			} while (!line.startsWith("begin "));

			// Stops at "end" or at the end of input, with no error for either.
			while ((line = br.readLine()) != null && !line.equals("end")) {
				if (line.length() == 0)
					continue;
				// The first character gives the line's byte count, 0 to 63.
				int count = decode(line.charAt(0));
				// Every 3 bytes take 4 characters, rounded up: a count of 45 needs 1 + 60 = 61
				// characters.
				if (line.length() < 1 + (count + 2) / 3 * 4)
					throw new IOException("UUDecoder: short line: " + line);
				// Each group of 4 characters gives 24 bits, written as up to 3 bytes. The last
				// group stops at count.
				for (int i = 0, pos = 1; i < count; pos += 4) {
					int bits = decode(line.charAt(pos)) << 18 | decode(line.charAt(pos + 1)) << 12
							| decode(line.charAt(pos + 2)) << 6 | decode(line.charAt(pos + 3));
					for (int shift = 16; shift >= 0 && i < count; shift -= 8, i++)
						out.write(bits >> shift & 0xff);
				}
			}
		} finally {
			br.close();
			out.close();
		}
	}

	private static int decode(char c) {
		// The 0x3f mask also turns the backquote sometimes used for zero into 0.
		return (c - ' ') & 0x3f;
	}
}

package CalveNia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Plays the TNC: socat joins a pseudo-terminal linked as /dev/ttyUSB&lt;n&gt;,
 * which the program opens, to one the test reads and writes.
 */
public class TncPty {
	public final String port;
	private final Process socat;
	private final FileOutputStream out;
	private final StringBuffer received = new StringBuffer();

	public TncPty(File folder) throws Exception {
		// The pid spreads the link over ttyUSB40 to ttyUSB239, so parallel test runs rarely
		// collide. For example, pid 12345 gives ttyUSB185.
		port = "/dev/ttyUSB" + (40 + ProcessHandle.current().pid() % 200);
		File tnc = new File(folder, "tnc");
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + port,
				"pty,raw,echo=0,link=" + tnc).redirectErrorStream(true).start();
		// Waits up to about 5 seconds for socat to create both links. Opening them too early would
		// fail.
		for (int i = 0; i < 100 && !(new File(port).exists() && tnc.exists()); i++)
			Thread.sleep(50);
		FileInputStream in = new FileInputStream(tnc);
		out = new FileOutputStream(tnc);
		Thread reader = new Thread(() -> {
			try {
				int b;
				while ((b = in.read()) >= 0)
					received.append((char) b);
			} catch (IOException e) {
			}
		});
		// Daemon, so the reader blocked in read never keeps the JVM alive.
		reader.setDaemon(true);
		reader.start();
	}

	/** Everything the program sent to the TNC so far, and forgets it. */
	public String take() {
		// Locks the StringBuffer, which its append also does, so no byte can slip in between
		// reading and clearing.
		synchronized (received) {
			String s = received.toString();
			received.setLength(0);
			return s;
		}
	}

	/** Waits until what the program sent ends with text, then takes it all. */
	public String waitFor(String text) throws InterruptedException {
		// Gives up after about 5 seconds and still returns what came, so callers must check the
		// result.
		for (int i = 0; i < 100 && !received.toString().endsWith(text); i++)
			Thread.sleep(50);
		return take();
	}

	public void write(String text) throws IOException {
		out.write(text.getBytes("US-ASCII"));
		out.flush();
	}

	public void close() {
		socat.destroy();
	}
}

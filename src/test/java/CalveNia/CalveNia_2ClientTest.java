package CalveNia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import mas.GuiHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import quaneTro.BasicSocket;

/** CalveNia_2 started by its main as the client of a server that the test plays, or of a CalveNia_2 server. */
public class CalveNia_2ClientTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void clientTalksToTheRemoteServer() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			CalveNia_2.main(new String[] { "-c", "-n", "127.0.0.1", "-s", "" + server.getLocalPort() });
			server.setSoTimeout(10000);
			Socket s = server.accept();
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
			OutputStream out = s.getOutputStream();
			assertEquals("Welcome.", in.readLine());
			CalveNia_2 frame = StartedFrame.find();

			out.write("*** CONNECTED to KA1\r\n".getBytes());
			GuiHelper.waitForText(frame, "*** CONNECTED to KA1");

			// the client answers the server's liveness test
			out.write(BasicSocket.SOCKET_TEST_BYTE);
			assertEquals(BasicSocket.SOCKET_RESPONSE_BYTE, in.read());

			GuiHelper.onEdt(() -> {
				JTextField field = (JTextField) GuiHelper.afterLabel(frame, "Device Commands: ");
				field.setText("MYCALL");
				field.postActionEvent();
			});
			assertEquals("MYCALL", in.readLine());
			GuiHelper.onEdt(frame::dispose);
		}
	}

	@Test
	public void breakReachesTheTncAndDisconnectFreesTheServer() throws Exception {
		TncPty tnc = new TncPty(tmp.getRoot());
		int port;
		try (ServerSocket probe = new ServerSocket(0)) {
			port = probe.getLocalPort();
		}
		Process server = new ProcessBuilder(ProcessHandle.current().info().command().get(), "-cp",
				System.getProperty("java.class.path"), "CalveNia.CalveNia_2", "-c", "-s", "" + port, "-p", tnc.port)
				.directory(tmp.getRoot()).redirectErrorStream(true)
				.redirectOutput(new File(tmp.getRoot(), "server.txt")).start();
		try {
			// once the server is up, a first user leaves as a client does
			CalveNia_2Test.User first = null;
			for (int i = 0; first == null; i++) {
				try {
					first = new CalveNia_2Test.User(port);
				} catch (ConnectException notYet) {
					if (i == 300)
						throw notYet;
					GuiHelper.sleep(100);
				}
			}
			first.waitToHear("Welcome.");
			first.out.write(1);
			CalveNia_2.main(new String[] { "-c", "-n", "127.0.0.1", "-s", "" + port });
			CalveNia_2 frame = StartedFrame.find();
			GuiHelper.revealAll(frame);
			GuiHelper.waitForText(frame, "Welcome.");
			tnc.take();
			GuiHelper.onEdt(() -> GuiHelper.button(frame, "Break").doClick());
			assertTrue(tnc.waitFor("\u0003").endsWith("\u0003"));

			// the server lets the client go at once and welcomes the next one
			GuiHelper.onEdt(() -> GuiHelper.find(frame, AbstractButton.class,
					b -> "clientDisconnect".equals(b.getActionCommand())).doClick());
			new CalveNia_2Test.User(port).waitToHear("Welcome.");
			GuiHelper.onEdt(frame::dispose);
		} finally {
			server.destroy();
			tnc.close();
		}
	}
}

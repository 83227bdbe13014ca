package CalveNia;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.JTextField;

import mas.GuiHelper;

import org.junit.Test;

import quaneTro.BasicSocket;

/** CalveNia_2 started by its main as the client of a server that the test plays. */
public class CalveNia_2ClientTest {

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
		}
	}
}

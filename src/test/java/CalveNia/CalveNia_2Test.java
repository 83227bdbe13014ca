package CalveNia;

import static mas.GuiHelper.afterLabel;
import static mas.GuiHelper.button;
import static mas.GuiHelper.onEdt;
import static mas.GuiHelper.waitFor;
import static mas.GuiHelper.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import mas.GuiHelper;
import mas.swing.EditableTextField;
import mas.swing.EditableTextPanel;
import mas.swing.SimpleHelp;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import quaneTro.BasicScripter;
import quaneTro.BasicSocket;

/** CalveNia_2 as a serial terminal and server, started by its main, with the test as its TNC. */
public class CalveNia_2Test {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	static TncPty tnc;
	static int socketNum;
	static CalveNia_2 frame;

	@BeforeClass
	public static void start() throws Exception {
		tnc = new TncPty(tmp.getRoot());
		try (ServerSocket probe = new ServerSocket(0)) {
			socketNum = probe.getLocalPort();
		}
		BasicSocket.SOCKET_SLEEP = 50;
		BasicSocket.SOCKET_TEST_INTERVAL = 300;
		BasicSocket.SOCKET_TEST_WAIT = 1500;
		System.setProperty("quaneTro.mailHost", "127.0.0.1");
		CalveNia_2.main(new String[] { "-c", "-s", "" + socketNum, "-p", tnc.port });
		frame = StartedFrame.find();
		GuiHelper.revealAll(frame);
		tnc.take();
	}

	@AfterClass
	public static void stop() {
		tnc.close();
	}

	private static void enter(JTextField field, String text) {
		onEdt(() -> {
			field.setText(text);
			field.postActionEvent();
		});
	}

	private static void click(String text) {
		onEdt(() -> button(frame, text).doClick());
	}

	@Test
	public void startsWithItsHelpPage() {
		onEdt(() -> GuiHelper.find(frame.getJMenuBar(), JMenuItem.class,
				m -> "Launch Help Window".equals(m.getText())).doClick());
		JEditorPane page = waitFor(JEditorPane.class, p -> p.getText().contains("Device Commands"), 10000);
		onEdt(() -> ((SimpleHelp) javax.swing.SwingUtilities.getWindowAncestor(page)).dispose());
	}

	@Test
	public void talksToTheTncAndLogsWhatItSays() throws Exception {
		enter((JTextField) afterLabel(frame, "Device Commands: "), "MYCALL");
		assertEquals("MYCALL\r", tnc.waitFor("\r"));
		click("Break");
		assertEquals("\u0003", tnc.waitFor("\u0003"));

		tnc.write("MYCALL SLUGND\r");
		waitForText(frame, "MYCALL SLUGND");

		// each disconnect sends the quit commands (none) with one CR
		click("Disconnect");
		assertEquals("\r", tnc.waitFor("\r"));
		File[] logs = new File(".").listFiles((d, n) -> n.matches("log.*\\.txt"));
		assertTrue(logs.length > 0);
		boolean logged = false;
		for (File log : logs)
			logged |= new String(Files.readAllBytes(log.toPath())).contains("MYCALL SLUGND");
		assertTrue(logged);
		click("Serial Connect");
		click("Disconnect");
		assertEquals("\r", tnc.waitFor("\r"));
		click("Serial Connect");
		GuiHelper.sleep(200);
		assertEquals("", tnc.take());
	}

	@Test
	public void controlPanelSendsTncCommands() throws Exception {
		EditableTextPanel callsign = GuiHelper.find(frame, EditableTextPanel.class,
				p -> "SLUGND".equals(p.getText()));
		enter(callsign.getDataField(), "N0CALL");
		assertEquals("MYCALL N0CALL\r", tnc.waitFor("\r"));
		EditableTextField baud = GuiHelper.find(frame, EditableTextField.class,
				f -> "9600".equals(f.getText()));
		enter(baud, "1200");
		assertEquals("HBAUD 1200\r", tnc.waitFor("\r"));
		click("Echo");
		assertEquals("ECHO ON\r", tnc.waitFor("\r"));

		click("Check");
		assertEquals("MYCALL\rUNPROTO\rHBAUD\rECHO\rMON\rMCOM\rMCON\r", tnc.waitFor("MCON\r"));
		click("Load All");
		assertEquals("MYCALL N0CALL\rUNPROTO CQ\rHBAUD 1200\rECHO ON\rMON ON\rMCOM ON\rMCON ON\r",
				tnc.waitFor("MCON ON\r"));
		click("Reset");
		assertEquals("MYCALL SLUGND\rUNPROTO CQ\rHBAUD 9600\rECHO OFF\rMON ON\rMCOM ON\rMCON ON\r",
				tnc.waitFor("MCON ON\r"));
	}

	@Test
	public void scriptSendsEachLineButTheComments() throws Exception {
		click("Make Scripts");
		JTextArea script = waitFor(JTextArea.class,
				a -> a.getText().startsWith(BasicScripter.COMMENT), 5000);
		onEdt(() -> script.setText("// set up\nMYCALL A\n// note\nMON ON\n// done"));
		onEdt(() -> button(javax.swing.SwingUtilities.getWindowAncestor(script), "Send").doClick());
		assertEquals("MYCALL A\rMON ON\r", tnc.waitFor("MON ON\r"));
		onEdt(() -> javax.swing.SwingUtilities.getWindowAncestor(script).dispose());
	}

	/** A user of the server, answering its liveness tests as a QuaneTro client does. */
	static class User implements Runnable {
		Socket socket;
		OutputStream out;
		StringBuffer heard = new StringBuffer();

		User(int port) throws Exception {
			socket = new Socket("127.0.0.1", port);
			out = socket.getOutputStream();
			Thread t = new Thread(this);
			t.setDaemon(true);
			t.start();
		}

		public void run() {
			try {
				InputStream in = socket.getInputStream();
				int b;
				while ((b = in.read()) >= 0) {
					if (b == BasicSocket.SOCKET_TEST_BYTE) {
						out.write(BasicSocket.SOCKET_RESPONSE_BYTE);
						out.flush();
					} else
						heard.append((char) b);
				}
			} catch (Exception e) {
			}
			heard.append("<closed>");
		}

		void waitToHear(String text) {
			for (int i = 0; i < 200 && !heard.toString().contains(text); i++)
				GuiHelper.sleep(50);
			assertTrue(heard.toString(), heard.toString().contains(text));
		}
	}

	@Test
	public void servesTheTncToATcpUser() throws Exception {
		User user = new User(socketNum);
		user.waitToHear("Welcome.");
		GuiHelper.sleep(300);
		user.out.write("CONNECT KA1\r\n".getBytes());
		assertEquals(user.heard.toString(), "CONNECT KA1\r", tnc.waitFor("\r"));
		tnc.write("*** CONNECTED to KA1\r");
		user.waitToHear("*** CONNECTED to KA1");

		// the user answers the liveness tests and stays connected
		GuiHelper.sleep(2500);
		assertFalse(user.heard.toString().contains("<closed>"));
		assertEquals("", tnc.take());
		user.out.write(BasicSocket.CTRLC);
		assertTrue(tnc.waitFor("\u0003").endsWith("\u0003"));

		click("Disconnect User");
		user.waitToHear("<closed>");
		User second = new User(socketNum);
		second.waitToHear("Welcome.");
		click("Disconnect User");
		second.waitToHear("<closed>");
		List<String> closing = new ArrayList<String>();
		for (User u : Arrays.asList(user, second))
			for (String line : u.heard.toString().split("\r?\n"))
				if (line.contains("closing"))
					closing.add(line);
		assertEquals(Arrays.asList("$$$ Device server is closing. $$$",
				"$$$ Device server is closing. $$$"), closing);

		// a new socket number takes effect on the first Enter
		int newNum;
		try (ServerSocket probe = new ServerSocket(0)) {
			newNum = probe.getLocalPort();
		}
		enter((JTextField) afterLabel(frame, "Socket:"), "" + newNum);
		click("Close Server");
		click("Open Server");
		User third = new User(newNum);
		third.waitToHear("Welcome.");
		click("Disconnect User");
	}

	@Test
	public void mailsTheLog() throws Exception {
		List<String> session = new ArrayList<String>();
		StringBuilder data = new StringBuilder();
		ServerSocket smtp = new ServerSocket(25, 1, java.net.InetAddress.getByName("127.0.0.1"));
		Thread sink = new Thread(() -> {
			try (Socket s = smtp.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
				PrintWriter out = new PrintWriter(s.getOutputStream(), true);
				out.print("220 sink\r\n");
				out.flush();
				String line;
				while ((line = in.readLine()) != null) {
					session.add(line);
					if (line.equals("DATA")) {
						out.print("354 go\r\n");
						out.flush();
						int c, last = 0;
						while (!data.toString().endsWith("\r\n.\r\n") && (c = in.read()) >= 0) {
							data.append((char) c);
							last = c;
						}
						out.print("250 ok\r\n");
					} else if (line.equals("QUIT")) {
						out.print("221 bye\r\n");
						out.flush();
						break;
					} else
						out.print("250 ok\r\n");
					out.flush();
				}
			} catch (Exception e) {
			}
		});
		sink.start();
		try {
			tnc.write("mail me\r");
			waitForText(frame, "mail me");
			onEdt(() -> ((JTextField) afterLabel(frame, "Send to:")).setText("ops@example.org"));
			click("Send Log");
			sink.join(10000);
		} finally {
			smtp.close();
		}
		assertTrue(session.toString(), session.contains("RCPT TO: ops@example.org"));
		String body = data.toString();
		assertTrue(body, body.contains("mail me\r\n"));
		assertFalse(body, body.replace("\r\n", "").contains("\n"));
	}
}

/*
 * Runs a QuaneTroServer subclass as the program's end of the link, once as server and once as
 * client, while the test acts as the CPU over a loopback socket. Incoming messages go to an
 * interpreter that appends them to the shared heard list, which next() drains in arrival order;
 * packets going back to the CPU are read with a StatePacketStreamManager.
 */
package mas.spacecraft;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mas.GuiHelper;
import mas.swing.MessageWindow;

import org.junit.Test;

import quaneTro.BasicSocketPanel;
import quaneTro.QuaneTro;
import quaneTro.QuaneTroServer;

/** The link to a vehicle's CPU, with the test playing the CPU's end. */
public class StgSocketTest {

	/**
	 * Written by the interpreter callbacks and read by the test thread, hence synchronized; it is
	 * never cleared between tests, so each test has to consume everything it causes to arrive.
	 */
	static final List<Object> heard = Collections.synchronizedList(new ArrayList<Object>());

	/** The program's side: a terminal whose socket panel hands packets to an interpreter. */
	static class Link extends QuaneTroServer {
		private static final long serialVersionUID = 1L;

		Link(int type, int port) {
			super(QuaneTro.OTHER_LAUNCH, type, false, "127.0.0.1", port, new StringBuffer());
		}

		/**
		 * Left empty, so the window gets no menus.
		 */
		protected void addMenus() {
		}

		protected BasicSocketPanel initSocketPanel(String hostName, int socketNum) {
			// The panel does nothing on connect and turns debugging off; its interpreter records
			// packets, bare commands and commands with arguments into heard.
			StgSocketPanel panel = new StgSocketPanel(this, hostName, socketNum) {
				private static final long serialVersionUID = 1L;

				protected void serverResponseToConnect() {
				}

				protected boolean isDebugging() {
					return false;
				}
			};
			panel.setInterpreter(new StgInterpreter(this) {
				public void decipher(StatePacket state) {
					// A copy is stored, so the list keeps the values as they arrived.
					StatePacket copy = new StatePacket();
					copy.copy(state);
					heard.add(copy);
				}

				public void decipher(int command) {
					heard.add(command);
				}

				public void decipher(int command, int[] args) {
					heard.add(args.clone());
				}
			});
			return panel;
		}

		StgSocketPanel panel() {
			return (StgSocketPanel) socketPanel;
		}
	}

	/**
	 * The link window is built on the event thread and handed back through a one-element array.
	 */
	private static Link start(int type, int port) {
		Link[] link = new Link[1];
		GuiHelper.onEdt(() -> link[0] = new Link(type, port));
		return link[0];
	}

	private static Object next() {
		// Polls up to 200 times, 25 ms apart, then removes and returns the oldest entry.
		for (int i = 0; i < 200 && heard.isEmpty(); i++)
			GuiHelper.sleep(25);
		assertTrue("nothing arrived", !heard.isEmpty());
		return heard.remove(0);
	}

	private static StatePacketStreamManager streams(Socket s) throws Exception {
		StatePacketStreamManager m = new StatePacketStreamManager(new MessageWindow());
		m.setReadersWriters(new DataOutputStream(s.getOutputStream()), new DataInputStream(s.getInputStream()));
		return m;
	}

	private static StatePacket receive(StatePacketStreamManager m) {
		StatePacket got = new StatePacket(false);
		for (int i = 0; i < 200; i++) {
			// Any result other than ID_PACKET, including nothing ready yet, is retried until 200
			// tries have passed.
			if (m.receive(got, new int[16]) == StatePacket.ID_PACKET)
				return got;
			GuiHelper.sleep(25);
		}
		throw new AssertionError("no packet");
	}

	@Test(timeout = 60000)
	public void serverTradesPacketsWithTheCpuAndSeesItsClose() throws Exception {
		StgSocket.PING_CYCLES = 600000;
		int port;
		// Binding to port 0 finds a free port, which is released again for the server to use.
		try (ServerSocket probe = new ServerSocket(0)) {
			port = probe.getLocalPort();
		}
		Link link = start(QuaneTro.SERVER, port);
		GuiHelper.onEdt(link::openServerSocket);
		Socket cpu = null;
		// Retries while the server socket is not yet listening, up to 100 times, 50 ms apart.
		for (int i = 0; i < 100 && cpu == null; i++) {
			try {
				cpu = new Socket(InetAddress.getByName("127.0.0.1"), port);
			} catch (java.net.ConnectException e) {
				GuiHelper.sleep(50);
			}
		}
		StatePacketStreamManager m = streams(cpu);
		m.send(StatePacketTest.sample(0, 5));
		assertArrayEquals(StatePacketTest.sample(0, 5).getFullState(), ((StatePacket) next()).getFullState());
		m.send(StatePacket.ID_START);
		assertEquals(StatePacket.ID_START, next());
		m.send(StatePacket.ID_BANDITINFO, new int[] { 7, 8 });
		// A command that carries arguments arrives as a copy of its argument array.
		int[] info = (int[]) next();
		assertEquals(7, info[0]);
		assertEquals(8, info[1]);

		assertTrue(link.panel().send(StatePacketTest.sample(1, 6)));
		assertArrayEquals(StatePacketTest.sample(1, 6).getFullState(), receive(m).getFullState());

		m.send(StatePacket.ID_CLOSE);
		assertEquals(StatePacket.ID_CLOSE, next());
		cpu.setSoTimeout(10000);
		// After the CPU's close, the program closes its end, so the read gets end of stream (-1)
		// within the 10 s timeout.
		assertEquals(-1, cpu.getInputStream().read());
		link.dispose();
	}

	@Test(timeout = 60000)
	public void clientTradesPacketsWithTheCpu() throws Exception {
		// A backlog of 1 on loopback, which is enough for the single client.
		try (ServerSocket cpuServer = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			Link link = start(QuaneTro.CLIENT, cpuServer.getLocalPort());
			GuiHelper.onEdt(link::connectAsClient);
			// Blocks until the link connects as a client.
			Socket cpu = cpuServer.accept();
			StatePacketStreamManager m = streams(cpu);
			m.send(StatePacketTest.sample(0, 9));
			assertArrayEquals(StatePacketTest.sample(0, 9).getFullState(), ((StatePacket) next()).getFullState());
			assertTrue(link.panel().send(StatePacketTest.sample(0, 10)));
			// Time 10 from the sample arrives as 10000.
			assertEquals(10000, receive(m).getTime());
			link.dispose();
		}
	}
}

/*
 * Tests the page parser against a local HTTP server that listens on a free loopback port. The
 * server serves one resource page for any path under /sites/ that ends in /taiyuan.htm, and
 * answers 404 with an empty body for every other path. Before each test, serve reads the page
 * bytes and starts the server, and stop shuts it down afterwards. Because the handler reads the
 * page field on each request, a test may replace that field before it calls the parser. Tests
 * either run main with the server's base URL and a local folder, or set the parser's static URL
 * base and local folder before calling parseAll.
 */
package mas.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/** Astronautix's site pages served by a local HTTP server. */
public class AstronautixParserTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer server;
	private String base;
	private byte[] page;

	@Before
	public void serve() throws Exception {
		page = Files.readAllBytes(Paths.get(getClass().getResource("satdb/astronautix/taiyuan.htm").toURI()));
		// Port 0 lets the system pick a free port, so base is built from the address the server
		// actually bound after start.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/sites/", ex -> {
			// Only the path's ending is checked, so any page under /sites/ ending in /taiyuan.htm
			// gets the resource.
			boolean known = ex.getRequestURI().getPath().endsWith("/taiyuan.htm");
			byte[] body = known ? page : new byte[0];
			// A length of -1 tells HttpServer the 404 has no body, and writing the empty array
			// then adds nothing.
			ex.sendResponseHeaders(known ? 200 : 404, known ? body.length : -1);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/sites/";
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test(timeout = 30000)
	public void downloadsThePagesEvenWithoutAnEndTag() throws Exception {
		// The served bytes come from this field at request time, so the page without its end tag
		// is both what is downloaded and what the saved file must equal.
		page = new String(page).replace("</html>", "").getBytes();
		String local = tmp.getRoot().getPath() + "/";
		// The arguments are the base URL and a local folder; the folder path ends in a separator
		// because the saved file is expected directly inside the temporary root.
		AstronautixParser.main(new String[] { base, local });
		assertArrayEquals(page, Files.readAllBytes(new File(local, "taiyuan.htm").toPath()));
	}

	@Test(timeout = 30000)
	public void parsesThePagesFromTheWebIntoRideshareRows() {
		// These are static fields, so each test that calls parseAll sets them itself rather than
		// relying on an earlier test.
		AstronautixParser.ASTRONAUTIX_URL_BASE = base;
		AstronautixParser.ASTRONAUTIX_LOCAL = tmp.getRoot().getPath() + "/";
		// Each row is built from a comma-separated string, with "," passed as the separator.
		RideshareElement[] rows = { new RideshareElement("38047,VESSELSAT 2,2012-001B", ","),
				new RideshareElement("38761,CUBE 1,2012-052B", ",") };
		AstronautixParser.parseAll(rows, rows.length, true);
		assertEquals("Taiyuan", rows[0].data[RideshareElement.launchSite]);
		assertEquals("CZ-4B", rows[0].data[RideshareElement.launchVehicle]);
		assertEquals("29", rows[0].data[RideshareElement.mass]);
		assertEquals("LuxSpace", rows[0].data[RideshareElement.contractor]);
		// the second payload of a launch starts its own line
		assertEquals("CZ-2C", rows[1].data[RideshareElement.launchVehicle]);
		assertEquals("Student cubesat", rows[1].data[RideshareElement.summary]);
	}

	@Test(timeout = 30000)
	public void pageThatEndsWithoutItsEndTagIsParsed() {
		page = new String(page).replace("</html>", "").getBytes();
		AstronautixParser.ASTRONAUTIX_URL_BASE = base;
		AstronautixParser.ASTRONAUTIX_LOCAL = tmp.getRoot().getPath() + "/";
		RideshareElement[] rows = { new RideshareElement("38761,CUBE 1,2012-052B", ",") };
		AstronautixParser.parseAll(rows, rows.length, true);
		assertEquals("Student cubesat", rows[0].data[RideshareElement.summary]);
	}
}

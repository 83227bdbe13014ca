/*
 * Copies the satdb resource tree into a temporary folder and runs the converter on it. The
 * converter's output CSV is then loaded with PistachioTwo's static loader. The test checks that
 * the output has two rows, and that fields such as date, vehicle, site, mass, country, users,
 * contractor and summary are filled in for each satellite. Columns are looked up by name, so the
 * test does not depend on their order.
 */
package mas.db;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RideshareConverterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesTheRideshareRowsFromTheSampleFiles() throws Exception {
		// Files.walk visits each directory before its contents, so every directory is created
		// before the files inside it are copied; the root itself is skipped because the temporary
		// root already exists.
		Path from = Paths.get(getClass().getResource("satdb").toURI());
		try (Stream<Path> files = Files.walk(from)) {
			// The cast turns the stream's iterator into an Iterable for the for-each loop, and
			// try-with-resources closes the walk.
			for (Path p : (Iterable<Path>) files::iterator)
				if (!p.equals(from))
					Files.copy(p, tmp.getRoot().toPath().resolve(from.relativize(p).toString()));
		}
		RideshareConverter.main(new String[] { tmp.getRoot().getPath() });

		ArrayList<DataPacket> rows = new ArrayList<DataPacket>();
		ArrayList<String> names = new ArrayList<String>(), classes = new ArrayList<String>();
		PistachioTwo.loadData(new File(tmp.getRoot(), RideshareConverter.RIDESHARE_OUTPUT).getPath(),
				",", rows, names, classes);
		assertEquals(2, rows.size());
		DataPacket vessel = rows.get(0), cube = rows.get(1);
		assertEquals("VESSELSAT 2", vessel.getElementAt(names.indexOf("Name")));
		assertEquals("2012-01-09", vessel.getElementAt(names.indexOf("Launch Date")).toString());
		assertEquals("Long March 4B", vessel.getElementAt(names.indexOf("Launch Vehicle")));
		assertEquals("TSLC", vessel.getElementAt(names.indexOf("LaunchSite")));
		// The Mass column loads as a Double, hence 28.0 rather than a string.
		assertEquals(28.0, vessel.getElementAt(names.indexOf("Mass")));
		assertEquals("Luxembourg", vessel.getElementAt(names.indexOf("Country")));
		assertEquals("Ship tracking", vessel.getElementAt(names.indexOf("Summary")));

		assertEquals("CUBE 1", cube.getElementAt(names.indexOf("Name")));
		assertEquals("2012-09-14", cube.getElementAt(names.indexOf("Launch Date")).toString());
		assertEquals("UNIV", cube.getElementAt(names.indexOf("Users")));
		assertEquals("Example University", cube.getElementAt(names.indexOf("Contractor")));
		assertEquals("Student cubesat", cube.getElementAt(names.indexOf("Summary")));
	}
}

package mas.utils;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class UnitsTest {

	@Test
	public void mainPrintsItsTable() {
		PrintStream old = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			Units.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		String table = bytes.toString();
		assertTrue(table, table.contains("One  m equals 3.280839895013123  ft"));
		assertTrue(table, table.contains("One  mile equals 1.609344 km"));
	}
}

/*
 * Checks the conversion table printed by main, conversions between named units, and the scaling of
 * raw readings.
 */
package mas.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class UnitsTest {

	@Test
	public void mainPrintsItsTable() {
		PrintStream old = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// main's output is captured in memory, and System.out is put back in finally even if main
		// throws.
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

	@Test
	public void convertsWithPrefixesAndFromRawReadings() {
		assertEquals(1500, Units.convert(1.5, new Units("km"), new Units("m")), 1e-9);
		assertEquals(0.3048, Units.convert(1, new Units("ft"), new Units("m")), 1e-12);
		assertEquals(0.001, Units.convert(1, "mN", "N"), 1e-12); // names differing by a prefix
		assertEquals(0.3048, Units.convert(1, "ft", "m"), 1e-12); // known unit names
		// For a reading of 7 this gives 2 × 7 + 100 = 114 in the base unit, or 114000 mV.
		Units volts = new Units("mV", 2.0, 100.0);
		// raw counts are scaled and offset into the base unit, then given in mV
		assertEquals((2.0 * 7 + 100.0) * 1000, volts.convertFromRaw(7), 1e-9);
		volts.setRawConversion(50, 0, true);
		// With the flag set, the scale is divided by the reading: 50 / 10 = 5 in the base unit,
		// 5000 mV.
		assertEquals(50.0 / 10 * 1000, volts.convertFromRaw(10), 1e-9);
	}
}

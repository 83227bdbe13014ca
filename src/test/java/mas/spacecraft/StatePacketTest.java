/*
 * Checks StatePacket's storage of SI values as scaled integers, its text forms, binary and text
 * streaming through StatePacketStreamManager including the close message, text logging from
 * StatePacketDisplay, and copying and partial setting. The package-level sample builder is shared
 * with the other spacecraft tests.
 */
package mas.spacecraft;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.StringReader;

import mas.swing.MessageWindow;

import org.junit.Test;

public class StatePacketTest {

	/** A packet with every kind of field set, in SI units. */
	static StatePacket sample(int vehicle, int time) {
		// Sized to hold the states, inputs and outputs, in that order.
		double[] full = new double[StatePacket.numStates + StatePacket.numInputs + StatePacket.numOutputs];
		full[StatePacket.POSITION[0]] = 1.5;
		full[StatePacket.VELOCITY[1]] = -0.2;
		full[StatePacket.QUATERNION[2]] = 0.6;
		full[StatePacket.QUATERNION[3]] = 0.8;
		full[StatePacket.ANGVELOCITY[2]] = 0.01;
		full[StatePacket.DIPOLE[0]] = 0.3;
		full[StatePacket.VALVES] = 5;
		full[StatePacket.WHEELCOMMANDS[0]] = 10;
		full[StatePacket.ACCEL[0]] = 0.05;
		full[StatePacket.ANGACCEL[2]] = 0.002;
		StatePacket sp = new StatePacket();
		// The third argument, 0.01, is given the same way by every caller shown.
		sp.set(vehicle, time, 0.01, full, StatePacket.simUnits);
		return sp;
	}

	@Test
	public void scaledIntegersHoldTheSIValues() {
		StatePacket sp = sample(2, 3);
		int[] raw = sp.getFullState();
		// 1.5 m is stored as 1500000, six decimal places; the 0.05 acceleration scales the same
		// way to 50000.
		assertEquals(1500000, raw[StatePacket.POSITION[0]]);
		assertEquals(50000, raw[StatePacket.ACCEL[0]]);
		// Wheel commands use three decimal places instead: 10 becomes 10000.
		assertEquals(10000, raw[StatePacket.WHEELCOMMANDS[0]]);
		double[] back = sp.getFullState(StatePacket.simUnits);
		assertEquals(0.05, back[StatePacket.ACCEL[0]], 1e-9);
		assertEquals(0.002, back[StatePacket.ANGACCEL[2]], 1e-9);
		assertEquals(-0.2, back[StatePacket.VELOCITY[1]], 1e-9);
		assertEquals(0.8, back[StatePacket.QUATERNION[3]], 1e-9);

		// The text form shows acceleration in um/s^2, with or without a space after the slash, in
		// the integer form.
		assertTrue(sp.toString(), sp.toString().matches("(?s).*\nAcceleration \\(um/ ?s\\^2\\): \\(50000,0,0\\).*"));
		String rawText = sp.toRawString().toString();
		// The raw text starts with 1, the vehicle ID 2 and the version, separated by tabs.
		assertTrue(rawText, rawText.startsWith("1\t2\t" + StatePacket.version + "\t"));
		// Five tab-separated fields come before the raw state integers.
		assertEquals(5 + raw.length, rawText.split("\t").length);
		assertTrue(!StatePacket.getVersion().isNull());
		// A version of 9 is not known, so it gives a null packet.
		assertTrue(StatePacket.getVersion(9).isNull());
	}

	@Test
	public void streamsCarryPacketsAndTheClose() throws Exception {
		MessageWindow mw = new MessageWindow();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		StatePacketStreamManager out = new StatePacketStreamManager(mw);
		out.setWriters(new DataOutputStream(bytes));
		out.send(sample(1, 7));
		out.send(StatePacket.ID_CLOSE);

		StatePacketStreamManager in = new StatePacketStreamManager(mw);
		// No writer is needed on the reading side; it reads back the bytes written above.
		in.setReadersWriters(null, new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		StatePacket got = new StatePacket(false);
		// The int array is scratch space for the message's arguments.
		assertEquals(StatePacket.ID_PACKET, in.receive(got, new int[16]));
		assertArrayEquals(sample(1, 7).getFullState(), got.getFullState());
		assertEquals(1, got.getVehicleID());
		assertEquals(StatePacket.ID_CLOSE, in.receive(got, new int[16]));

		// One raw text line for the packet, then a line holding 0, which reads back as the close.
		in.setReadersWriters(null, new BufferedReader(new StringReader(sample(1, 7).toRawString() + "\n0\n")));
		StatePacket text = new StatePacket(false);
		assertEquals(StatePacket.ID_PACKET, in.receiveText(text));
		assertArrayEquals(sample(1, 7).getFullState(), text.getFullState());
		assertEquals(StatePacket.ID_CLOSE, in.receiveText(text));
	}

	@Test
	public void displayShowsAndLogsPacketsAsText() throws Exception {
		StatePacketDisplay display = new StatePacketDisplay();
		long before = System.currentTimeMillis();
		display.update(sample(0, 11), true);
		File log = null;
		for (File f : new File(".").listFiles())
			if (f.getName().startsWith("bmsLogFile") && f.lastModified() >= before - 1000 && f.length() > 0)
				log = f;
		assertTrue(log.getName().endsWith(".txt"));
		StatePacketStreamManager in = new StatePacketStreamManager(new MessageWindow());
		in.setReadersWriters(null, new BufferedReader(new FileReader(log)));
		StatePacket got = new StatePacket(false);
		assertEquals(StatePacket.ID_PACKET, in.receiveText(got));
		// Time 11 from the sample reads back as 11000.
		assertEquals(11000, got.getTime());
		display.quit();
	}

	@Test
	public void copiesAndPartialSetsKeepWhatTheyDoNotChange() {
		StatePacket closed = new StatePacket();
		closed.makeNull();
		// Copying a nulled packet keeps its ID_NULL.
		assertEquals(StatePacket.ID_NULL, new StatePacket(closed).getPacketID());

		StatePacket ints = new StatePacket(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, new javax.vecmath.Quat4d(0, 0, 0, 1),
				11, 12, 13, 14, 15, 16);
		// The integer constructor leaves the valves and wheel commands at zero.
		assertEquals(0, ints.getValveStates());
		assertEquals(0, ints.wheelSpeedCommanded[2]);

		// a states-only set leaves the commands and outputs as they were
		StatePacket sp = sample(1, 7);
		sp.wheelSpeedCommanded[1] = 42;
		int[] before = sp.getFullState();
		// Only the first numStates entries are passed, so the set cannot touch the commands or
		// outputs.
		double[] states = java.util.Arrays.copyOf(sp.getFullState(StatePacket.simUnits), StatePacket.numStates);
		sp.set(states, StatePacket.simUnits);
		assertArrayEquals(before, sp.getFullState());
	}
}

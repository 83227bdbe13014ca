/*
 * Runs StatePacketFileManager both as a program that converts log files between binary and text,
 * and as an in-process logger whose session log is saved through dialogs and then loaded back as
 * history. GuiHelper answers the dialogs in the order the code opens them.
 */
package mas.spacecraft;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import mas.GuiHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StatePacketFileManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Runs the program once on the file, answering its dialogs, and returns the file it wrote. */
	private static File convert(File from, String toExtension) throws Exception {
		// main runs on its own thread so this thread can answer the dialogs that main waits on.
		Thread program = new Thread(() -> StatePacketFileManager.main(new String[0]));
		program.start();
		GuiHelper.chooseFile(from).join();
		GuiHelper.answerOption(JOptionPane.OK_OPTION).join();
		// Cancelling the second chooser leaves the converted file at its default path.
		GuiHelper.answer(JFileChooser.class, fc -> fc.cancelSelection()).join();
		program.join(10000);
		String name = from.getName();
		// The output sits in the working directory with the input's base name; run.bms becomes
		// run.txt, with the dot kept by the +1.
		return new File(name.substring(0, name.lastIndexOf('.') + 1) + toExtension);
	}

	@Test(timeout = 60000)
	public void programConvertsBinaryToTextAndBack() throws Exception {
		File bms = new File(tmp.getRoot(), "run.bms");
		StatePacketFileManager log = new StatePacketFileManager();
		log.initFileLog(bms);
		// Five packets, alternating between vehicles 0 and 1.
		for (int i = 0; i < 5; i++)
			log.log(StatePacketTest.sample(i % 2, i));
		log.finishFileLog();

		File txt = convert(bms, "txt");
		// The text form has one line per packet.
		assertEquals(5, Files.readAllLines(txt.toPath()).size());
		File back = convert(txt, "bms");
		// Converting back must reproduce the original binary byte for byte.
		assertArrayEquals(Files.readAllBytes(bms.toPath()), Files.readAllBytes(back.toPath()));
	}

	@Test(timeout = 60000)
	public void sessionLogIsSavedAndLoadsAsHistory() throws Exception {
		StatePacketFileManager fm = new StatePacketFileManager();
		fm.initFileLog();
		// Thirty packets, logged in the order vehicle 0, 1, 1001 at each time.
		for (int i = 0; i < 10; i++) {
			fm.log(StatePacketTest.sample(0, i));
			fm.log(StatePacketTest.sample(1, i));
			fm.log(StatePacketTest.sample(1001, i));
		}
		File saved = new File(tmp.getRoot(), "session.bms");
		// These answers are queued without joining, so they are waiting when finishFileLog asks
		// whether to save and where.
		GuiHelper.answerOption(JOptionPane.YES_OPTION);
		GuiHelper.chooseFile(saved);
		GuiHelper.onEdt(fm::finishFileLog);
		assertTrue(saved.length() > StatePacketFileManager.MIN_FILE_SIZE);

		GuiHelper.answerOption(JOptionPane.OK_OPTION);
		GuiHelper.onEdt(() -> assertTrue(fm.loadDataFile(saved)));
		// Of the three IDs logged, the loader reports two vehicles, with the estimator flag set
		// only for the second.
		assertEquals(2, fm.getNumVehicles());
		assertArrayEquals(new boolean[] { false, true }, fm.getEstimatorTracker());
		// History index 13 = 3·4 + 1 is vehicle 1 at time 4, and index 14 is the 1001 packet of
		// that same round.
		assertArrayEquals(StatePacketTest.sample(1, 4).getFullState(), fm.getHistoryPacket(13).getFullState());
		assertEquals(1001, fm.getHistoryPacket(14).getVehicleID());
		// Index 30 lies past the 30 packets logged (0 to 29), so it reads as a null packet.
		assertTrue(fm.getHistoryPacket(30).isNull());
	}
}

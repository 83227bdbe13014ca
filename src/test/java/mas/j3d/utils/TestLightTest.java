/*
 * Launches the TestLight demo, waits for its window, and passes when strongly red screen pixels
 * cover more than a tenth of the window's canvas.
 */
package mas.j3d.utils;

import static org.junit.Assert.assertTrue;

import java.awt.Canvas;
import java.awt.Frame;

import mas.GuiHelper;

import org.junit.Test;

public class TestLightTest {

	@Test
	public void showsTheQuadLitRed() throws Exception {
		TestLight.main(new String[0]);
		Frame frame = null;
		// Polls up to 100 times, 50 ms apart, so frame stays null if no TestLight window is
		// showing after about five seconds.
		for (int i = 0; i < 100 && frame == null; i++, GuiHelper.sleep(50))
			for (Frame f : Frame.getFrames())
				if (f instanceof TestLight && f.isShowing())
					frame = f;
		Canvas canvas = GuiHelper.find(frame, Canvas.class, c -> true);
		GuiHelper.sleep(2000);
		// A pixel counts as red when its red byte exceeds 100 while green and blue both stay below
		// 60.
		int red = GuiHelper.screenPixels(canvas, rgb -> (rgb >> 16 & 0xff) > 100 && (rgb >> 8 & 0xff) < 60 && (rgb & 0xff) < 60);
		assertTrue("red pixels: " + red, red > canvas.getWidth() * canvas.getHeight() / 10);
		frame.dispose();
	}
}

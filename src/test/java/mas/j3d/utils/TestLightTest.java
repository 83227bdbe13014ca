package mas.j3d.utils;

import static org.junit.Assert.assertTrue;

import java.awt.Canvas;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;

import mas.GuiHelper;

import org.junit.Test;

public class TestLightTest {

	@Test
	public void showsTheQuadLitRed() throws Exception {
		TestLight.main(new String[0]);
		Frame frame = null;
		for (int i = 0; i < 100 && frame == null; i++, GuiHelper.sleep(50))
			for (Frame f : Frame.getFrames())
				if (f instanceof TestLight && f.isShowing())
					frame = f;
		Canvas canvas = GuiHelper.find(frame, Canvas.class, c -> true);
		GuiHelper.sleep(2000);
		Point p = canvas.getLocationOnScreen();
		BufferedImage shot = new Robot().createScreenCapture(new Rectangle(p, canvas.getSize()));
		int red = 0;
		for (int x = 0; x < shot.getWidth(); x++)
			for (int y = 0; y < shot.getHeight(); y++) {
				int rgb = shot.getRGB(x, y);
				if ((rgb >> 16 & 0xff) > 100 && (rgb >> 8 & 0xff) < 60 && (rgb & 0xff) < 60)
					red++;
			}
		assertTrue("red pixels: " + red, red > shot.getWidth() * shot.getHeight() / 10);
		frame.dispose();
	}
}

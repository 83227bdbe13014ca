package CalveNia;

import java.awt.Frame;

import mas.GuiHelper;

/** Finds the CalveNia_2 window that main built, once it is built. */
public class StartedFrame {
	public static CalveNia_2 find() {
		// Polls 200 times at 50 ms, about 10 seconds, before failing.
		for (int i = 0; i < 200; i++) {
			// Only a showing frame with the final title counts, not one main is still building.
			for (Frame f : Frame.getFrames())
				if (f instanceof CalveNia_2 && f.isShowing() && CalveNia_2.version.equals(f.getTitle()))
					return (CalveNia_2) f;
			GuiHelper.sleep(50);
		}
		throw new AssertionError("CalveNia_2 did not start");
	}
}

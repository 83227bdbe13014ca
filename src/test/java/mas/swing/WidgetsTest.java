/*
 * Builds the small Swing widgets one by one and checks what a user would see. That covers slider
 * labels and values, clamped number fields, panels that move between windows, memory, image and
 * clock displays, a drag-to-resize corner, and lists and labels after they change.
 */
package mas.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSlider;

import mas.GuiHelper;

import org.junit.Test;

public class WidgetsTest {

	private static String label(JSlider s, int key) {
		// The label table maps a slider value to its JLabel.
		return ((JLabel) s.getLabelTable().get(key)).getText();
	}

	@Test
	public void slidersLabelEveryMajorTickUpToTheEnd() {
		LinearSliderPanel linear = new LinearSliderPanel(Color.white, 50, 0, 10, 1.0, "mm", "noise", e -> { });
		JSlider s = GuiHelper.find(linear, JSlider.class, x -> true);
		// Six labels, one per major tick, with the last at 50.
		assertEquals(6, s.getLabelTable().size());
		assertEquals("50", label(s, 50));
		linear.setValue(20);
		assertEquals(20.0, linear.getCurrentSlideValue(), 0);

		// SliderPanel's own scale halves the value each slideScale ticks above the default
		SliderPanel doubling = new SliderPanel(Color.white, 64, 16, 8, 8.0, "%", "sigma");
		assertEquals(4.0, doubling.calculateSlideValueFromTick(0), 1e-12);
		assertNotNull(GuiHelper.find(doubling, JSlider.class, x -> true).getLabelTable().get(64));

		FlipCardPanel cards = new FlipCardPanel();
		cards.add(new JLabel("one"));
		cards.add(new JLabel("two"));
		JSlider flip = GuiHelper.find(cards, JSlider.class, x -> true);
		// Each card gets a slider stop, labelled from 1.
		assertEquals("1", label(flip, 1));
		assertEquals("2", label(flip, 2));

		SlideBox box = new SlideBox(SlideBox.HORIZONTAL, "gain", 0, 10, 10, "dB");
		box.setValue(2.5);
		assertEquals(2.5, box.getValue(), 1e-9);
	}

	@Test
	public void textFieldsClampAndTakeTheirTextOnEnter() {
		NumberTextField field = new NumberTextField(1.0, 0.0, 5.0);
		field.setText("12");
		field.postActionEvent();
		assertEquals(5.0, field.getValue(), 0);
		// 12 lies outside 0 to 5, so the value is clamped to 5.0 and the text is rewritten with
		// three decimals.
		assertEquals("5.000", field.getText());

		EditableTextPanel panel = new EditableTextPanel("Name", "old");
		String[] got = new String[1];
		panel.addActionListener(e -> got[0] = panel.getText());
		panel.getDataField().setText("new");
		panel.getDataField().postActionEvent();
		// The listener sees the new text, so the panel takes it from the field before telling its
		// listeners.
		assertEquals("new", got[0]);
	}

	@Test
	public void panelsPopOutAndResizeAndShowImagesAndTime() throws Exception {
		JFrame frame = new JFrame("widgets");
		PopPanel pop = new PopPanel("Tools");
		JLabel tool = new JLabel("tool");
		ImagePanel image = new ImagePanel("camera");
		ClockPanel clock = new ClockPanel();
		MousePanel corner = new MousePanel();
		GuiHelper.onEdt(() -> {
			pop.add(tool);
			frame.getContentPane().setLayout(new java.awt.FlowLayout());
			frame.add(pop);
			frame.add(image);
			frame.add(clock);
			frame.add(corner);
			frame.pack();
			frame.setVisible(true);
		});
		GuiHelper.onEdt(() -> pop.togglePanel(true));
		// Popped out, the tool's window is the pop window; toggled back, it is the frame again.
		assertTrue(pop.popWindow.isShowing());
		assertSame(pop.popWindow, javax.swing.SwingUtilities.getWindowAncestor(tool));
		GuiHelper.onEdt(() -> pop.togglePanel(false));
		assertSame(frame, javax.swing.SwingUtilities.getWindowAncestor(tool));

		PopButton popButton = new PopButton("Display");
		JLabel shown = new JLabel("shown");
		GuiHelper.onEdt(() -> {
			popButton.add(shown);
			popButton.doClick();
		});
		// Each click of the pop button toggles its content between showing and hidden.
		assertTrue(shown.isShowing());
		GuiHelper.onEdt(popButton::doClick);
		assertTrue(!shown.isShowing());

		MemoryPanel memory = new MemoryPanel();
		// The slider is read after a wait of 700 and must show a free share above 0 and at most
		// 100 percent.
		GuiHelper.sleep(700);
		int free = GuiHelper.find(memory, JSlider.class, x -> true).getValue();
		assertTrue("free memory " + free + "%", free > 0 && free <= 100);
		memory.stop();

		GuiHelper.onEdt(() -> image.processImage(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB)));
		assertEquals(32, image.getImage().getWidth());
		// The frame time is shown as digits, a point and exactly three decimals.
		assertTrue(image.frameTime.getText().matches("\\d+\\.\\d{3}"));

		// Parsing throws if the clock text does not fit this US-locale pattern, and that fails the
		// test.
		new SimpleDateFormat("dd MMM yyyy zzz HH:mm:ss", Locale.US).parse(clock.getTime(ClockPanel.dateForm));

		JLabel resized = new JLabel("big");
		resized.setSize(new Dimension(100, 50));
		corner.setResizeObject(resized);
		corner.mousePressed(new MouseEvent(corner, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 10, 1, false));
		corner.mouseReleased(new MouseEvent(corner, MouseEvent.MOUSE_RELEASED, 0, 0, 30, 15, 1, false));
		// The drag from (10, 10) to (30, 15) grows the 100 by 50 object by 20 and 5, to 120 by 55.
		assertEquals(new Dimension(120, 55), resized.getSize());
		frame.dispose();
	}

	@Test
	public void listsLabelsAndImagesFollowTheirChanges() {
		// the list's view follows its items
		ListenListPanel list = new ListenListPanel("Input", new String[] { "a", "b" }, e -> { });
		assertNotNull(list.objList.getCellBounds(1, 1));
		list.addItem("c");
		assertNotNull(list.objList.getCellBounds(2, 2));
		list.objList.setSelectedIndex(1);
		list.reset();
		// reset clears the selection, leaving index -1.
		assertEquals(-1, list.getSelectedIndex());

		// tick labels written with a decimal comma take a new format
		Locale locale = Locale.getDefault();
		// The default locale is changed for the box's formats and restored in finally, so later
		// tests keep their own.
		Locale.setDefault(Locale.GERMANY);
		try {
			SlideBox box = new SlideBox(SlideBox.HORIZONTAL, "gain", 0, 10, 10, "dB");
			box.setTickLabelFormat("0.00");
			JSlider slide = GuiHelper.find(box, JSlider.class, x -> true);
			// Under GERMANY the pattern 0.00 writes the maximum 10 as 10,00.
			assertEquals("10,00", label(slide, slide.getMaximum()));
		} finally {
			Locale.setDefault(locale);
		}

		HidePanel hide = new HidePanel("old name");
		hide.setName("new name");
		hide.togglePanel(true);
		// The header label must show the new name and sit directly in the panel.
		assertNotNull(GuiHelper.find(hide, JLabel.class, l -> "new name".equals(l.getText()) && l.getParent() == hide));

		// no picture file: no image
		assertEquals(null, new ImagePanel("camera").getImage());
	}
}

package mas;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import mas.swing.HidePanel;

/** Finds and answers the real windows and dialogs that the programs open. */
public class GuiHelper {

	/** The first component of that class under root that passes the test, or null. */
	public static <T extends Component> T find(Component root, Class<T> type, Predicate<T> test) {
		// Depth first: root is tested before its children.
		if (type.isInstance(root) && test.test(type.cast(root)))
			return type.cast(root);
		if (root instanceof Container)
			for (Component c : root instanceof JMenu ? ((JMenu) root).getMenuComponents()
					: ((Container) root).getComponents()) {
				T found = find(c, type, test);
				if (found != null)
					return found;
			}
		return null;
	}

	public static AbstractButton button(Component root, String text) {
		AbstractButton b = find(root, AbstractButton.class, x -> text.equals(x.getText()));
		if (b == null)
			throw new AssertionError("no button " + text);
		return b;
	}

	/** Shows the contents of every HidePanel under root, as a user who opens them all. */
	public static void revealAll(Component root) {
		// The test is used for its side effect. Returning false keeps the search going to every
		// HidePanel.
		onEdt(() -> find(root, HidePanel.class, p -> {
			p.togglePanel(false);
			return false;
		}));
	}

	/** How many of the pixels the component shows on the screen pass the test (on their RGB). */
	public static int screenPixels(Component c, java.util.function.IntPredicate test) throws java.awt.AWTException {
		// Captures the real screen, so overlapping windows count too. c must be showing, or
		// getLocationOnScreen throws.
		java.awt.image.BufferedImage shot = new java.awt.Robot()
				.createScreenCapture(new java.awt.Rectangle(c.getLocationOnScreen(), c.getSize()));
		int n = 0;
		for (int x = 0; x < shot.getWidth(); x++)
			for (int y = 0; y < shot.getHeight(); y++)
				if (test.test(shot.getRGB(x, y)))
					n++;
		return n;
	}

	/** The component that follows the label with that text in the label's panel. */
	public static Component afterLabel(Component root, String label) {
		JLabel jl = find(root, JLabel.class, x -> label.equals(x.getText()));
		if (jl == null)
			throw new AssertionError("no label " + label);
		Container parent = jl.getParent();
		// Stops one short of the end because the label needs a component after it. A label placed
		// last fails below.
		for (int i = 0; i < parent.getComponentCount() - 1; i++)
			if (parent.getComponent(i) == jl)
				return parent.getComponent(i + 1);
		throw new AssertionError("nothing after label " + label);
	}

	/** The text of every text component under root, joined. */
	public static String allText(Component root) {
		StringBuilder sb = new StringBuilder();
		find(root, JTextComponent.class, x -> {
			// The newline keeps the texts of two components from joining into a false match.
			sb.append(x.getText()).append('\n');
			return false;
		});
		return sb.toString();
	}

	/** Waits until the text under root contains text. */
	public static void waitForText(Component root, String text) {
		for (int i = 0; i < 200 && !allText(root).contains(text); i++)
			sleep(50);
		// Checked once more after the loop so that a timeout fails with the whole text shown.
		if (!allText(root).contains(text))
			throw new AssertionError("no text " + text + " in " + allText(root));
	}

	/** Waits for a showing window that holds a component of that class, and returns it. */
	public static <T extends Component> T waitFor(Class<T> type, long millis) {
		return waitFor(type, x -> true, millis);
	}

	/** Waits for a showing window that holds a component of that class passing the test. */
	public static <T extends Component> T waitFor(Class<T> type, Predicate<T> test, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				// Windows that are not showing are skipped, since disposed windows can still be
				// listed.
				T found = w.isShowing() ? find(w, type, test) : null;
				if (found != null)
					return found;
			}
			sleep(50);
		}
		throw new AssertionError("no window with a " + type.getSimpleName());
	}

	/** Answers, on another thread, the next modal dialog holding a T, with the action given. */
	public static <T extends Component> Thread answer(Class<T> type, Consumer<T> action) {
		// Runs on its own thread because a modal dialog blocks the thread that opened it, often
		// the EDT inside onEdt.
		Thread t = new Thread(() -> {
			T found = waitFor(type, 20000);
			onEdt(() -> action.accept(found));
		});
		t.setDaemon(true);
		t.start();
		return t;
	}

	/** Chooses that file in the next file chooser shown. */
	public static Thread chooseFile(File file) {
		return answer(JFileChooser.class, fc -> {
			fc.setSelectedFile(file);
			fc.approveSelection();
		});
	}

	/** Answers the next option pane with that value (an input text, or an option). */
	public static Thread answerOption(Object value) {
		return answer(JOptionPane.class, op -> {
			// Input panes take the value as their input; setValue then closes the pane.
			if (op.getWantsInput())
				op.setInputValue(value);
			op.setValue(value);
		});
	}

	public static void onEdt(Runnable r) {
		try {
			// Runs directly on the EDT, because invokeAndWait throws an Error when called from it.
			if (SwingUtilities.isEventDispatchThread())
				r.run();
			else
				SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
			// Wrapping keeps callers and lambdas free of checked exceptions.
			throw new RuntimeException(e);
		}
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}

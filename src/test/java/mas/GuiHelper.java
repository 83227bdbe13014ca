package mas;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Finds and answers the real windows and dialogs that the programs open. */
public class GuiHelper {

	/** The first component of that class under root that passes the test, or null. */
	public static <T extends Component> T find(Component root, Class<T> type, Predicate<T> test) {
		if (type.isInstance(root) && test.test(type.cast(root)))
			return type.cast(root);
		if (root instanceof Container)
			for (Component c : ((Container) root).getComponents()) {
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

	/** Waits for a showing window that holds a component of that class, and returns it. */
	public static <T extends Component> T waitFor(Class<T> type, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				T found = w.isShowing() ? find(w, type, x -> true) : null;
				if (found != null)
					return found;
			}
			sleep(50);
		}
		throw new AssertionError("no window with a " + type.getSimpleName());
	}

	/** Answers, on another thread, the next modal dialog holding a T, with the action given. */
	public static <T extends Component> Thread answer(Class<T> type, Consumer<T> action) {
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
			if (op.getWantsInput())
				op.setInputValue(value);
			op.setValue(value);
		});
	}

	public static void onEdt(Runnable r) {
		try {
			if (SwingUtilities.isEventDispatchThread())
				r.run();
			else
				SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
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

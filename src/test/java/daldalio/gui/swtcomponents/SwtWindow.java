package daldalio.gui.swtcomponents;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import daldalio.ApplicationContext;
import daldalio.OrdnettPluss;
import daldalio.index.IndexFactory;

/**
 * Starts the SWT window the way {@link OrdnettPluss} does, on the test's
 * thread, and works its widgets as a person would.
 */
class SwtWindow {

	final MainWindow window;
	final Display display;

	/**
	 * The order is kept from the program's own start: the index manager first, then the window,
	 * then startup marked complete.
	 */
	SwtWindow() {
		IndexFactory.getIndexManager();
		window = new MainWindow();
		ApplicationContext.setStartupComplete(true);
		display = window.getDisplay();
	}

	Shell shell() {
		return window.getWindow();
	}

	/**
	 * Runs the SWT event loop on this thread while waiting, because the window lives here and
	 * nothing else dispatches its events. It waits at most 20 s, then checks one last time.
	 */
	boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			if (condition.getAsBoolean()) {
				return true;
			}
			// Sleeps only when no event was waiting.
			if (!display.readAndDispatch()) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException ex) {
					// An interrupt ends the wait as a failure.
					return false;
				}
			}
		}
		return condition.getAsBoolean();
	}

	<T extends Control> List<T> all(Class<T> type, Predicate<T> test) {
		return all(shell(), type, test);
	}

	<T extends Control> List<T> all(Composite root, Class<T> type, Predicate<T> test) {
		List<T> found = new ArrayList<T>();
		collect(root, type, test, found);
		return found;
	}

	/** The open window with the title. */
	Shell shell(String title) {
		for (Shell shell : display.getShells()) {
			if (!shell.isDisposed() && title.equals(shell.getText())) {
				return shell;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private <T extends Control> void collect(Control control, Class<T> type, Predicate<T> test, List<T> found) {
		if (type.isInstance(control) && test.test((T) control)) {
			found.add((T) control);
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				collect(child, type, test, found);
			}
		}
	}

	<T extends Control> T find(Class<T> type, Predicate<T> test) {
		List<T> found = all(type, test);
		return found.isEmpty() ? null : found.get(0);
	}

	Text searchField() {
		// The search field is the first Text in the window.
		return find(Text.class, t -> true);
	}

	Button button(String text) {
		return find(Button.class, b -> text.equals(b.getText()));
	}

	Browser browser() {
		return find(Browser.class, b -> true);
	}

	/** Types the word into the search field and presses Enter. */
	void typeAndEnter(String word) {
		Text field = searchField();
		// Marks the text as typed, so the field takes it as the user's own input.
		window.setKeyPressed(true);
		field.setText(word);
		Event enter = new Event();
		// SWT gives Enter the character '\r'.
		enter.character = '\r';
		field.notifyListeners(SWT.KeyDown, enter);
	}

	void click(Control control) {
		// Sends a Selection event only; the control's own state is left unchanged.
		control.notifyListeners(SWT.Selection, new Event());
	}

	/** Waits until the embedded browser shows a page holding the text. */
	boolean shows(String text) {
		return waitFor(() -> browser().isVisible() && browser().getText().contains(text));
	}
}

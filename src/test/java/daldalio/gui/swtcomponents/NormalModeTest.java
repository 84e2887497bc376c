/*
 * Adds one user index term, opens the window and switches it to normal mode through the menu
 * button. It checks that a search shows the term and a hit count label, and that Escape hides the
 * results until the next search.
 */
package daldalio.gui.swtcomponents;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.junit.BeforeClass;
import org.junit.Test;

import daldalio.ApplicationContext;
import daldalio.TestProgram;
import daldalio.gui.WindowMode;

/** The window's menu switches to the normal mode, which shows refinements and hides them on Escape. */
public class NormalModeTest {

	private static SwtWindow app;

	@BeforeClass
	public static void start() throws Exception {
		TestProgram.start();
		ApplicationContext.getInstance().createIndexTerm(0, "bil", "kjøretøy med fire hjul og motor", "Egendefinert Norsk");
		app = new SwtWindow();
	}

	@Test
	public void menuSwitchesToNormalModeWithRefinements() {
		// A one-element array lets the display filter record whichever Menu is shown.
		final Menu[] shown = new Menu[1];
		app.display.addFilter(SWT.Show, e -> {
			if (e.widget instanceof Menu) {
				shown[0] = (Menu) e.widget;
			}
		});
		// The menu button is the visible button with an image and no text.
		app.click(app.find(Button.class, b -> b.getImage() != null && b.getText().isEmpty() && b.isVisible()));
		assertTrue(app.waitFor(() -> shown[0] != null));
		for (MenuItem item : shown[0].getItems()) {
			if ("Fullmodus".equals(item.getText())) {
				// notifyListeners does not change the item's state, so the selection is set first.
				item.setSelection(true);
				item.notifyListeners(SWT.Selection, new Event());
				break;
			}
		}
		assertTrue(app.window.isMode(WindowMode.NORMAL));
		app.typeAndEnter("bil");
		assertTrue(app.shows("kjøretøy med fire hjul"));
		assertTrue(app.waitFor(() -> app.find(Label.class, l -> l.getText().endsWith("treff)")) != null));

		// Escape hides the results, the next search shows them again
		Event escape = new Event();
		// 27 is the Escape character.
		escape.character = 27;
		app.searchField().notifyListeners(SWT.KeyDown, escape);
		assertFalse(app.browser().isVisible());
		app.typeAndEnter("bil");
		assertTrue(app.shows("kjøretøy med fire hjul"));
	}

}

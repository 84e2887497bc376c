package daldalio.gui.swtcomponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Event;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import daldalio.ApplicationContext;
import daldalio.TestProgram;

/** The search jobs of the SWT window, as a person does them. */
public class SearchJobsTest {

	private static SwtWindow app;

	@BeforeClass
	public static void start() throws Exception {
		TestProgram.start();
		ApplicationContext context = ApplicationContext.getInstance();
		context.createIndexTerm(0, "bil", "kjøretøy med fire hjul og motor", "Egendefinert Norsk");
		context.createIndexTerm(0, "bilde", "tegning, maleri eller fotografi", "Egendefinert Norsk");
		context.createIndexTerm(0, "car", "bil på engelsk", "Egendefinert Engelsk-Norsk");
		app = new SwtWindow();
		// Called after the terms are created, so the flags include the languages of those terms.
		app.window.updateFlags();
	}

	/** Each job starts from a page without hits. */
	@Before
	public void noHits() {
		// Each test starts on a page with no hits, so shows() cannot pass on text left over from
		// an earlier test.
		app.typeAndEnter("ukjent");
		assertTrue(app.shows("Ingen treff for &laquo;ukjent"));
	}

	@Test
	public void typedWordWithEnterShowsItsArticleThroughTheFullForms() {
		app.typeAndEnter("bilene");
		assertTrue(app.shows("kjøretøy med fire hjul"));
		assertFalse(app.browser().getText().contains("tegning"));
	}

	@Test
	public void searchButtonWithFullTextRadioSearchesTheArticleText() {
		app.button("Oppslagsord").setSelection(false);
		app.button("All tekst").setSelection(true);
		// Marks the text as typed by the user. Setting the radio buttons alone sends no events.
		app.window.setKeyPressed(true);
		app.searchField().setText("maleri");
		app.click(app.button("Søk"));
		assertTrue(app.shows("tegning, maleri eller fotografi"));
		// The radios are set back so that later tests search headwords again.
		app.button("All tekst").setSelection(false);
		app.button("Oppslagsord").setSelection(true);
	}

	@Test
	public void typingShowsAutocompleteSuggestions() {
		app.window.setKeyPressed(true);
		app.searchField().setText("bi");
		Event key = new Event();
		// A KeyUp with a letter brings up suggestions. "bi" matches the two terms bil and bilde.
		key.character = 'i';
		app.searchField().notifyListeners(SWT.KeyUp, key);
		assertTrue(app.waitFor(() -> {
			org.eclipse.swt.widgets.List box = app.find(org.eclipse.swt.widgets.List.class, l -> l.isVisible());
			return box != null && box.getItemCount() == 2;
		}));
	}

	@Test
	public void linksInTheResultPageSearchAgain() {
		app.typeAndEnter("bil");
		assertTrue(app.shows("kjøretøy med fire hjul"));
		String page = app.browser().getUrl();
		app.browser().setUrl(page + "?searchAllWords=fotografi");
		assertTrue(app.shows("tegning, maleri eller fotografi"));
		app.browser().setUrl(page + "?search=car");
		assertTrue(app.shows("bil på engelsk"));
	}

	@Test
	public void languageTurnedOffByItsFlagIsNotSearched() {
		// Flags are 24-pixel-wide canvases. Which of the two is English is found by trying each
		// one.
		java.util.List<Canvas> flags = app.all(Canvas.class, c -> c.isVisible() && c.getSize().x == 24);
		assertEquals(2, flags.size());
		Canvas english = null;
		for (Canvas flag : flags) {
			// Each flag is clicked off, then clicked on again unless "car" now gives no hits; that
			// flag is English and stays off.
			flag.notifyListeners(SWT.MouseUp, new Event());
			noHits();
			app.typeAndEnter("car");
			// Waiting for the heading first tells a finished search apart from one not yet shown.
			if (app.waitFor(() -> app.browser().getText().contains("treff for &laquo;car"))
					&& app.browser().getText().contains("Ingen treff")) {
				english = flag;
				break;
			}
			flag.notifyListeners(SWT.MouseUp, new Event());
		}
		assertTrue(english != null);
		app.typeAndEnter("bil");
		assertTrue(app.shows("kjøretøy med fire hjul"));
		english.notifyListeners(SWT.MouseUp, new Event());
		app.typeAndEnter("car");
		assertTrue(app.shows("bil på engelsk"));
	}

	@Test
	public void firstFlagDroppedOnTheNextKeepsAllFlagsAndDroppedTextIsNoFlag() throws Exception {
		Field field = MainWindow.class.getDeclaredField("flagPanel");
		field.setAccessible(true);
		FlagPanel panel = (FlagPanel) field.get(app.window);
		java.util.List<String> before = Arrays.asList(ApplicationContext.getInstance().getLanguagesOrdered());
		// Each entry starts with its language, which ends at the first comma.
		String first = before.get(0).split(",")[0];
		// Dropping the first flag on the second leaves the order as it was.
		panel.moveFlag(first, before.get(1).split(",")[0]);
		assertEquals(before, Arrays.asList(ApplicationContext.getInstance().getLanguagesOrdered()));
		panel.moveFlag("tekst fra et annet vindu", first);
		assertEquals(before, Arrays.asList(ApplicationContext.getInstance().getLanguagesOrdered()));
	}

	@Test
	public void copiedWordIsLookedUp() {
		// the pointer away from the window, where the copying is done
		org.eclipse.swt.graphics.Rectangle screen = app.display.getBounds();
		app.display.setCursorLocation(screen.width - 1, screen.height - 1);
		Clipboard clipboard = new Clipboard(app.display);
		clipboard.setContents(new Object[] {"bilde"}, new Transfer[] {TextTransfer.getInstance()});
		assertTrue(app.shows("tegning, maleri eller fotografi"));
		assertEquals("bilde", app.searchField().getText());
		clipboard.dispose();
	}

	@Test
	public void textSetInTheFieldFromOutsideIsLookedUp() {
		// With no key press marked, text set in the field counts as coming from outside and is
		// looked up.
		app.window.setKeyPressed(false);
		app.searchField().setText("bilde");
		assertTrue(app.shows("tegning, maleri eller fotografi"));
	}
}

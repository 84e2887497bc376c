package daldalio.gui.swingcomponents;

import static daldalio.gui.swingcomponents.SwingProgramTest.find;
import static daldalio.gui.swingcomponents.SwingProgramTest.onEdt;
import static daldalio.gui.swingcomponents.SwingProgramTest.waitFor;
import static daldalio.gui.swingcomponents.SwingProgramTest.window;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.teamdev.jxbrowser.WebBrowser;

import daldalio.ApplicationContext;
import daldalio.TestProgram;
import daldalio.configuration.ConfigFactory;
import ordnettapi.OrdnettApiStandIn;

/** The Swing window's own pages and the links of its result page. */
public class SwingWindowPagesTest {

	private static OrdnettApiStandIn api;

	@BeforeClass
	public static void start() throws Exception {
		TestProgram.start();
		api = new OrdnettApiStandIn(new File("stubs/ordnettapi/ordnett-api-data.json"));
		ConfigFactory.getConfigManager().setProperty("audio.api.url", api.start(0));
		// With only this own word, the searches for "hjul" and "bul~" below each give exactly one
		// hit.
		ApplicationContext.getInstance().createIndexTerm(0, "bil", "kjøretøy med fire hjul", "Egendefinert Norsk");
	}

	@AfterClass
	public static void stop() {
		api.stop();
	}

	private static String text(WebBrowser browser) throws Exception {
		// Reads the whole document, from offset 0 to its length.
		return browser.getDocument().getText(0, browser.getDocument().getLength());
	}

	@Test
	public void helpInfoAndGrammarButtonsShowTheirPages() throws Exception {
		MainWindow window = window();
		WebBrowser browser = onEdt(() -> find(window, WebBrowser.class, null));
		// Each pair holds a private button field of MainWindow and a text its page shows. The
		// fields are read by reflection.
		String[][] pages = { { "helpButton", "Skriv et ord i søkefeltet" }, { "infoButton", "et ordbokprogram fra Gyldendal" },
				{ "guideButton", "Norske substantiv bøyes" } };
		for (String[] page : pages) {
			Field field = MainWindow.class.getDeclaredField(page[0]);
			field.setAccessible(true);
			AbstractButton button = (AbstractButton) field.get(window);
			onEdt(() -> {
				// The button is only set selected; no click event is sent.
				button.setSelected(true);
				return null;
			});
			// The field name is the failure message, so it names the page that did not show.
			assertTrue(page[0], waitFor(() -> text(browser).contains(page[1])));
		}

		// after a search, the grammar button shows its page again
		onEdt(() -> {
			window.doSearch("bil");
			return null;
		});
		assertTrue(waitFor(() -> text(browser).contains("treff for «bil»")));
		Field guide = MainWindow.class.getDeclaredField("guideButton");
		guide.setAccessible(true);
		onEdt(() -> {
			((AbstractButton) guide.get(window)).setSelected(true);
			return null;
		});
		assertTrue(waitFor(() -> text(browser).contains("Norske substantiv bøyes")));
	}

	/** Follows a link of the result page, as a click on it does. */
	private static boolean follow(WebBrowser browser, String link, String shown) throws Exception {
		onEdt(() -> {
			// Query-only links like these are the form the result page's own links take.
			browser.navigate(link);
			return null;
		});
		return waitFor(() -> text(browser).contains(shown));
	}

	@Test
	public void resultPageLinksSearchAndPlay() throws Exception {
		MainWindow window = window();
		WebBrowser browser = onEdt(() -> find(window, WebBrowser.class, null));
		assertTrue(follow(browser, "?searchAllWords=hjul", "1 treff for «hjul»"));
		assertTrue(follow(browser, "?searchSimilarWords=bul", "1 treff for «bul~»"));
		// The sound URL uses the address TestProgram gives api.url, where no web API runs, and the
		// page must still come back.
		assertTrue(follow(browser, "?audioSearch=house_en_lyd1", "Britisk"));
		// a sound of the list plays, and the page comes back
		assertTrue(follow(browser, "?audioFile=http://127.0.0.1:9/sound.mp3", "1 treff for «bul~»"));
	}

}

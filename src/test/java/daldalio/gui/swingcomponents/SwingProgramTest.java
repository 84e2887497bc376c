package daldalio.gui.swingcomponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.teamdev.jxbrowser.WebBrowser;

import daldalio.ApplicationContext;
import daldalio.TestProgram;
import daldalio.configuration.MyPageSettings;
import daldalio.db.DBFactory;
import daldalio.index.IndexFactory;
import daldalio.index.IndexManager;
import daldalio.objects.Publication;
import daldalio.objects.Term;
import daldalio.output.OutputFactory;
import daldalio.output.manager.OutputManager;

/** The Swing window program and the two small starts beside it. */
public class SwingProgramTest {

	@BeforeClass
	public static void start() throws Exception {
		TestProgram.start();
		// One year is 365 × 24 × 3600 × 1000 = 31,536,000,000 ms, more than an int holds, hence
		// the long literal 365L.
		Date nextYear = new Date(System.currentTimeMillis() + 365L * 24 * 3600 * 1000);
		DBFactory.getDBManager().saveOrUpdate(new Publication(3, "Engelsk ordbok", nextYear, "en", "", false, null, false, true));
		// Both terms are used by later tests: "bil" by the search test and "abbed" by the page
		// that OutputManager writes.
		ApplicationContext.getInstance().createIndexTerm(0, "bil", "kjøretøy med fire hjul", "Egendefinert Norsk");
		IndexManager indexManager = IndexFactory.getIndexManager();
		Term term = new Term(5, 3, "abbed", "abbed", null, null, "<p>abbed: leder av et kloster</p>", "abbed kloster", null, new Date());
		term.setKeywords("abbed");
		indexManager.indexTerm(term);
		// Flushed right after indexing, so "abbed" is there before any test reads the index.
		indexManager.flushCache();
	}

	/**
	 * Runs the job on the Swing event thread and waits for it to finish. A checked exception is
	 * wrapped in RuntimeException, and invokeAndWait then reports it as InvocationTargetException.
	 */
	static <T> T onEdt(Callable<T> job) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(job.call());
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
		});
		return result.get();
	}

	/**
	 * Polls at most 200 times with 100 ms between checks, about 20 s. Each check runs on the event
	 * thread, where Swing components are meant to be read.
	 */
	static boolean waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			if (onEdt(condition)) {
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	static <T extends Component> T find(Container root, Class<T> type, String text) {
		for (Component child : root.getComponents()) {
			if (type.isInstance(child) && (text == null || (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())))) {
				return (T) child;
			}
			if (child instanceof Container) {
				T found = find((Container) child, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Starts the window program once; its browser and search field are ready. */
	static MainWindow window() throws Exception {
		// Started only once per JVM; later calls reuse the visible window.
		if (MainWindow.getMainWindow() == null) {
			MainWindow.main(new String[0]);
		}
		assertTrue(waitFor(() -> MainWindow.getMainWindow() != null && MainWindow.getMainWindow().isVisible()));
		MainWindow window = MainWindow.getMainWindow();
		// Waits until the browser and MyPage are built and the search field is enabled, so a test
		// can type at once.
		assertTrue(waitFor(() -> find(window, WebBrowser.class, null) != null && find(window, MyPage.class, null) != null
				&& find(window.getContentPane(), JTextField.class, null).isEnabled()));
		return window;
	}

	@Test
	public void typedWordWithEnterShowsTheResultPage() throws Exception {
		MainWindow window = window();
		assertEquals(window, ApplicationContext.getInstance().getMainWindow());
		onEdt(() -> {
			JTextField field = find(window.getContentPane(), JTextField.class, null);
			field.setText("bil");
			// The Enter press goes straight to the field's key listeners rather than through the
			// event queue.
			KeyEvent enter = new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n');
			for (java.awt.event.KeyListener listener : field.getKeyListeners()) {
				listener.keyPressed(enter);
			}
			return null;
		});
		WebBrowser browser = onEdt(() -> find(window, WebBrowser.class, null));
		// The page text can arrive after the listeners return, so the test waits for it.
		assertTrue(waitFor(() -> browser.isShowing() && browser.getText().contains("med fire hjul")));
	}

	@Test
	public void myPageFontSizeIsTheSharedSettingOfTheSameName() throws Exception {
		// Font size 2 shows as "Liten". Choosing "Stor" makes the computed size 11.
		MyPageSettings.getInstance().setFontSize(2);
		JComboBox<?> sizes = onEdt(() -> find(new MyPage(), JComboBox.class, null));
		assertEquals("Liten", sizes.getSelectedItem());
		onEdt(() -> {
			sizes.setSelectedItem("Stor");
			return null;
		});
		assertEquals(11, MyPageSettings.getInstance().calcSelectedFontSize());
	}

	@Test
	public void selectPublicationsDialogSavesTheChoice() throws Exception {
		SelectPublicationsToInstallDialog.main(new String[0]);
		AtomicReference<SelectPublicationsToInstallDialog> dialog = new AtomicReference<>();
		assertTrue(waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof SelectPublicationsToInstallDialog && w.isVisible()) {
					dialog.set((SelectPublicationsToInstallDialog) w);
				}
			}
			return dialog.get() != null;
		}));
		onEdt(() -> {
			JCheckBox box = find(dialog.get(), JCheckBox.class, "Engelsk ordbok");
			box.setSelected(true);
			AbstractButton ok = find(dialog.get(), AbstractButton.class, "OK");
			ok.dispatchEvent(new MouseEvent(ok, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false));
			return null;
		});
		// Saving goes on after the click returns, so the test waits for the publication to be
		// marked installed.
		assertTrue(waitFor(() -> DBFactory.getDBManager().getPublicationById(3).isInstalled()));
		assertTrue(DBFactory.getDBManager().getPublicationById(3).isActive());
		// the start ends with its dialog
		assertTrue(waitFor(() -> !dialog.get().getOwner().isDisplayable()));
	}

	@Test
	public void outputManagerWritesTheResultPageForItsHref() throws Exception {
		OutputManager.main(new String[0]);
		String uri = OutputFactory.getOutputGenerator().getUri();
		assertNotNull(uri);
		// The URI must use the file scheme for new File(URI) to accept it. The page is read as
		// UTF-8.
		String page = new String(Files.readAllBytes(new File(new URI(uri)).toPath()), StandardCharsets.UTF_8);
		assertTrue(page.contains("abbed: leder av et kloster"));
	}
}

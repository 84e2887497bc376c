package daldalio.gui.swtcomponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import daldalio.ApplicationContext;
import daldalio.TestProgram;
import daldalio.configuration.MyPageSettings;
import daldalio.db.DBFactory;
import daldalio.db.DBManager;
import daldalio.objects.Publication;
import daldalio.objects.User;

/** The four tabs of the settings dialog. */
public class SettingsDialogTest {

	private static final String TITLE = "Innstillinger for Ordnett Pluss";
	private static SwtWindow app;
	private static File temp;

	@BeforeClass
	public static void start() throws Exception {
		temp = TestProgram.start();
		DBManager dbManager = DBFactory.getDBManager();
		User user = new User();
		user.setUsername("ola@example.no");
		user.setPassword("hemmelig");
		dbManager.saveOrUpdate(user);
		Date nextYear = new Date(System.currentTimeMillis() + 365L * 24 * 3600 * 1000);
		dbManager.saveOrUpdate(new Publication(1, "Engelsk blå ordbok", nextYear, "en", "", false, null, false, true));
		app = new SwtWindow();
	}

	@Before
	public void openSettings() {
		// A dialog left by the previous test is disposed, so each test gets a fresh one.
		Shell old = app.shell(TITLE);
		if (old != null) {
			old.dispose();
		}
		// while a worker started by an earlier test installs, the own-words tab is not built
		app.waitFor(() -> !ApplicationContext.getInstance().isUpdatingIndex());
		app.window.showSettingsWindow();
	}

	private Shell settings() {
		return app.shell(TITLE);
	}

	private static void select(Button button, boolean selected) {
		button.setSelection(selected);
		button.notifyListeners(SWT.Selection, new Event());
	}

	@Test
	public void generalSettingsAreSavedAndReadBackWithTheStartMode() throws Exception {
		// The start-mode combo is the one that offers "Fullmodus"; its default is "Minimodus".
		Combo modes = app.all(settings(), Combo.class, c -> Arrays.asList(c.getItems()).contains("Fullmodus")).get(0);
		assertEquals("Minimodus", modes.getText());
		// select fires no event, so the listeners are notified by hand to save the choice.
		modes.select(1);
		modes.notifyListeners(SWT.Selection, new Event());
		Combo fontSizes = app.all(settings(), Combo.class, c -> Arrays.asList(c.getItems()).contains("Stor")).get(0);
		fontSizes.select(3);
		fontSizes.notifyListeners(SWT.Selection, new Event());
		// Saving writes ordnett.xml to the user folder.
		assertTrue(new File(temp, "user/ordnett.xml").exists());

		// the next start reads the file again
		Field instance = MyPageSettings.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// Index 1 of the mode list is stored as mode 2, while font-size index 3 is stored as 3.
		assertEquals(2, MyPageSettings.getInstance().getDefaultMode());
		assertEquals(3, MyPageSettings.getInstance().getFontSize());
	}

	@Test
	public void publicationTurnedOffIsNotSearchedAndOneToInstallStartsTheWorker() {
		ApplicationContext context = ApplicationContext.getInstance();
		context.createIndexTerm(0, "sjø", "stort vann", "Egendefinert Norsk");
		context.createIndexTerm(0, "sea", "hav", "Egendefinert Engelsk-Norsk");
		app.window.updateFlags();
		// The kept dialog is dropped so that showSettingsWindow builds a new one listing the two
		// new own-word publications.
		context.removeSettingsDialog();
		settings().dispose();
		app.window.showSettingsWindow();
		Button local = app.all(settings(), Button.class, b -> "Egendefinert Norsk".equals(b.getText())).get(0);
		select(local, false);
		app.typeAndEnter("sjø");
		assertTrue(app.shows("Ingen treff for &laquo;sjø"));
		select(local, true);
		app.typeAndEnter("sjø");
		assertTrue(app.shows("stort vann"));

		Button toInstall = app.all(settings(), Button.class, b -> "Engelsk blå ordbok".equals(b.getText())).get(0);
		select(toInstall, true);
		assertTrue(DBFactory.getDBManager().getPublicationById(1).isInstalled());
		assertTrue(DBFactory.getDBManager().getPublicationById(1).isActive());
	}

	/** Fills in the own-word dialog with the title and saves. */
	private void saveWord(String title, String word, String explanation) {
		Shell dialog = app.shell(title);
		// The word and its explanation go in the dialog's first two Text fields.
		java.util.List<Text> fields = app.all(dialog, Text.class, t -> true);
		fields.get(0).setText(word);
		fields.get(1).setText(explanation);
		Combo publications = app.all(dialog, Combo.class, c -> true).get(0);
		// The publication is picked by its name, not by a fixed index.
		publications.select(Arrays.asList(publications.getItems()).indexOf("Egendefinert Norsk"));
		app.click(app.all(dialog, Button.class, b -> "Lagre".equals(b.getText())).get(0));
	}

	/** The button of the own word's row in the list. */
	private Button rowButton(String explanation, String text) {
		Label label = app.all(settings(), Label.class, l -> explanation.equals(l.getText())).get(0);
		java.util.List<org.eclipse.swt.widgets.Control> row = Arrays.asList(label.getParent().getChildren());
		// Only controls from the label onward are searched, so the first matching button belongs
		// to that row.
		for (org.eclipse.swt.widgets.Control control : row.subList(row.indexOf(label), row.size())) {
			if (control instanceof Button && text.equals(((Button) control).getText())) {
				return (Button) control;
			}
		}
		return null;
	}

	@Test
	public void ownWordIsAddedEditedAndDeleted() {
		app.click(app.all(settings(), Button.class, b -> "Nytt ord".equals(b.getText())).get(0));
		saveWord("Legg til nytt ord", "fjellbu", "hytte i fjellet");
		app.typeAndEnter("fjellbu");
		assertTrue(app.shows("hytte i fjellet"));

		app.click(rowButton("hytte i fjellet", "Rediger"));
		saveWord("Rediger oppslagsord", "fjellbu", "liten hytte");
		app.typeAndEnter("fjellbu");
		assertTrue(app.shows("liten hytte"));

		app.click(rowButton("liten hytte", "Slett"));
		app.typeAndEnter("fjellbu");
		assertTrue(app.shows("Ingen treff for &laquo;fjellbu"));
	}

	@Test
	public void informationShowsTheVersion() {
		assertFalse(app.all(settings(), Text.class, t -> t.getText().contains("Versjon: 2.0.0")).isEmpty());

		// closed with OK, the dialog is let go as when its window is closed
		app.click(app.all(settings(), Button.class, b -> "OK".equals(b.getText())).get(0));
		// Both the shell and the window's reference to the dialog must be gone.
		assertTrue(settings() == null);
		assertTrue(app.window.getSettingsDialog() == null);
	}

	@Test
	public void globalOwnWordsAreImportedAtTheFirstStart() {
		// No word "Ordnett" is created in this class, so the hit comes from the own words imported
		// at first start.
		app.typeAndEnter("Ordnett");
		assertTrue(app.shows("Gyldendals ordboktjeneste"));
	}
}

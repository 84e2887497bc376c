/*
 * With fresh temporary directories no user exists, yet the settings window must open and show the
 * version set by TestProgram.start, and a search must still show results.
 */
package daldalio.gui.swtcomponents;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import daldalio.TestProgram;

/** The settings dialog opens before any user has logged in (offline first start). */
public class NoUserSettingsTest {

	@Test
	public void settingsOpenWithoutAUser() throws Exception {
		TestProgram.start();
		SwtWindow app = new SwtWindow();
		app.window.showSettingsWindow();
		assertFalse(app.all(app.shell("Innstillinger for Ordnett Pluss"), Text.class, t -> t.getText().contains("Versjon: 2.0.0")).isEmpty());
		app.typeAndEnter("Ordnett");
		assertTrue(app.shows("Gyldendals ordboktjeneste"));
	}
}

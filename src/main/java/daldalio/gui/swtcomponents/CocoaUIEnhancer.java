/*
 * Attaches the program's About, Preferences and Quit handlers to the items of the SWT system menu,
 * setting the application name first. Where the display has no system menu it logs a warning and
 * attaches nothing.
 */
package daldalio.gui.swtcomponents;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import daldalio.Debug;

/**
 * Hooks the program into the application menu of Mac OS X (About,
 * Preferences, Quit), through the system menu of SWT.
 */
public class CocoaUIEnhancer {

	private String appName;

	public CocoaUIEnhancer(String appName) {
		this.appName = appName;
	}

	public void hookApplicationMenu(Display display, Listener quitListener,
			Listener aboutListener, Listener preferencesListener) {
		Display.setAppName(appName);
		Menu systemMenu = display.getSystemMenu();
		// SWT returns null here where the platform has no application menu.
		if (systemMenu == null) {
			Debug.warn(this, "No application menu to hook into.");
			return;
		}
		for (MenuItem item : systemMenu.getItems()) {
			// Items are matched by their SWT id, not by label; any other item is left as it is,
			// and the listeners are added alongside any the item already has.
			switch (item.getID()) {
			case SWT.ID_ABOUT:
				item.addListener(SWT.Selection, aboutListener);
				break;
			case SWT.ID_PREFERENCES:
				item.addListener(SWT.Selection, preferencesListener);
				break;
			case SWT.ID_QUIT:
				item.addListener(SWT.Selection, quitListener);
				break;
			default:
				break;
			}
		}
	}
}

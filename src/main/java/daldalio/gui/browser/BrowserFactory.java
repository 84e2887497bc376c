package daldalio.gui.browser;

import daldalio.configuration.ConfigFactory;
import daldalio.configuration.ConfigManager;
import daldalio.gui.browser.swtbrowser.HtmlViewer;

public class BrowserFactory {

	static Browser iBrowser = null;
	
	private BrowserFactory() {
		// Used for static access to class functions..
	}
	
	public static Browser getBrowser()
	{
		if (iBrowser == null)
		{
			ConfigManager configManager = ConfigFactory.getConfigManager();
			configManager.getOperatingSystem();
			iBrowser = new HtmlViewer();
		}
		
		return iBrowser;
	}

	/** Hands a program its own browser, such as the Swing program's. */
	public static void setBrowser(Browser browser)
	{
		iBrowser = browser;
	}
	
	
}

package daldalio.gui.browser.jxbrowser;

import com.jniwrapper.DefaultLibraryLoader;
import com.teamdev.jxbrowser.WebBrowser;
import com.teamdev.jxbrowser.WebBrowserFactory;
import com.teamdev.jxbrowser.event.LocationEvent;
import com.teamdev.jxbrowser.event.ProgressEvent;
import com.teamdev.jxbrowser.event.RequestListener;
import com.teamdev.jxbrowser.event.SecurityEvent;
import com.teamdev.jxbrowser.event.StateEvent;
import com.teamdev.jxbrowser.event.StatusEvent;
import com.teamdev.xpcom.Xpcom;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import daldalio.ApplicationContext;
import daldalio.Debug;
import daldalio.configuration.ConfigFactory;
import daldalio.configuration.ConfigManager;
import daldalio.configuration.OperatingSystem;
import daldalio.gui.browser.Browser;
import daldalio.output.manager.OutputManager;

/**
 * Browser backed by a JxBrowser WebBrowser inside a JPanel with no layout manager. Links whose URL
 * holds a '?' are turned into application actions in willOpenURL instead of being shown as pages.
 */
public class HtmlViewer implements Browser {

	/**
	 * Stays null until the Runnable queued by the constructor has run on the Swing event thread.
	 * setSize and gotoUrl skip the browser while it is null.
	 */
	WebBrowser browser;
	private OutputManager outputManager;
	private boolean firstPageRendered;

	private boolean linkPageComingUp;

	private JPanel guiComponent;
	
	/**
	 * Before the browser exists only the panel is sized. The panel has no layout manager, so the
	 * browser component must be given its size and location (0,0) by hand or it would not follow
	 * the panel.
	 */
	public void setSize(Dimension d) {
		Debug.debug(this,"In setSize.");
		if (browser != null)
		{
			/*
			 * Deal with the browser sizing.
			 */
			Debug.debug(this,"Resizing browser component to " + d + " from " + browser.getComponent().getSize());
			
			browser.getComponent().setSize(d);
			browser.getComponent().setLocation(0, 0);
			browser.getComponent().setPreferredSize(d);

		}
		/*
		 * Sizing the gui component.
		 */
		guiComponent.setSize(d);		
	}
	
	/**
	 * Same sizing rules as setSize(Dimension).
	 */
	@Override
	public void setSize(int width, int height) 
	{
		Debug.debug(this,"In setSize.");

		if (browser != null)
		{
			/*
			 * Deal with the browser sizing.
			 */
			Debug.debug(this,"Resizing browser component to " + width + "x" + height + " from " + browser.getComponent().getSize());
			browser.getComponent().setSize(width,height);
			browser.getComponent().setLocation(0, 0);
			browser.getComponent().setPreferredSize(new Dimension(width, height));
		}

		/*
		 * Sizing the gui component.
		 */
		guiComponent.setSize(width, height);		

		
	}

	/*
	 * FOR DEBUGGING PURPOSES
	 * Walks up the parent hierarchy of the browser component and describes the size and visibility of each level.
	 */
	public String printsize()
	{
		String description = "Size of browser is: \n";
		Component c = browser.getComponent();
		
		/*
		 * As long as the parent hierarchy is not null still will proceed up to the next one.
		 */
		while( c != null)
		{
			description += "Parent size is: " + c.getSize().getWidth() + "x" + c.getSize().getHeight() + "\n";
			description += "Parent is visible? " + c.isVisible() + "\n";
			c = c.getParent();
		}
		return description;
	}
	/**
	 * Points the native library loader at lib and XULRunner, then creates the browser later on the
	 * Swing event thread.
	 */
	public HtmlViewer() {
		firstPageRendered = false;
		linkPageComingUp = false;

		// With a null layout the browser keeps whatever bounds are set on it, which is why every
		// resize path sets them explicitly.
		guiComponent = new JPanel(null);
		guiComponent.setLayout(null);
		guiComponent.setDoubleBuffered(true);
		ConfigManager configManager = ConfigFactory.getConfigManager();
		String xulDirectory = "xulrunner-windows";
		if (configManager.getOperatingSystem() == OperatingSystem.LINUX)
		{
			xulDirectory = "xulrunner-linux";
		}
		DefaultLibraryLoader.getInstance().addPath(configManager.getAbsoluteFilenameInProgramDirectory(File.separator + "lib"));
		//set path to xuilrunner
		String xulDirectoryPath = configManager.getAbsoluteFilenameInProgramDirectory(File.separator + "lib" + File.separator + xulDirectory);
		// On Windows a leading '/' is dropped and separators become backslashes, e.g.
		// "/C:/app/lib/xulrunner-windows" becomes "C:\app\lib\xulrunner-windows".
		if (configManager.getOperatingSystem() == OperatingSystem.WINDOWS) {
			if (xulDirectoryPath.charAt(0)=='/') xulDirectoryPath = xulDirectoryPath.substring(1);
			xulDirectoryPath = xulDirectoryPath.replace('/', File.separatorChar);
		}

		// A GRE_HOME given at launch wins over the bundled XULRunner directory.
		if (System.getProperty("GRE_HOME") == null) {
			System.setProperty("GRE_HOME", xulDirectoryPath);
			Debug.debug(this, "Overriding GRE_HOME");
		}
		Debug.debug(this, "GRE_HOME is " + System.getProperty("GRE_HOME"));
		Debug.track(this,"Initializing AWT with Xpcom");
		Xpcom.initialize();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Date before = new Date();
				Xpcom.initialize();
				Date after = new Date();
				Debug.debug(this, "Xpcom initialize took " + ((float)(after.getTime() - before.getTime()))/1000.0);
				Debug.track(this,"Done initializing.");
				WebBrowserFactory webBrowserFactory = WebBrowserFactory.getInstance();

				//create the browser
				Debug.track(this,"Create browser");
				// Assigned on the event thread; calls made before this point see a null browser.
				browser = webBrowserFactory.createBrowser();
				//render the simple html code
				Debug.track(this,"Showing content");
				

				browser.setContent("<html> <head></head><body> </body> </html>","text/html");
				
				//set so when a link is clicked handle it internally
				browser.addRequestListener(requestListener);
				
				//add the browser to the panel and make it visible
				HtmlViewer.this.guiComponent.add(browser.getComponent());
				HtmlViewer.this.guiComponent.setVisible(true);
				
				// Takes the panel size at the moment this runs; later changes arrive through
				// setSize.
				browser.getComponent().setSize(HtmlViewer.this.guiComponent.getSize());
				browser.getComponent().setVisible(true);
				browser.getComponent().setLocation(0, 0);
				browser.getComponent().setPreferredSize(browser.getComponent().getSize());
				// Moves the focus off the browser once it is shown.
				browser.deactivate();
			}

		});
		
	}

	RequestListener requestListener = new RequestListener() {

		public void stateChanged(StateEvent e) {

		}

		public void progressChanged(ProgressEvent e) {

		}

		public void locationChanged(LocationEvent e) {
			//current location of the browser changed
			Debug.debug(this,"Location has changed to " + e.getLocation() );
			// The return value is ignored here; a handled link navigates or goes back inside
			// willOpenURL itself.
			willOpenURL(e.getLocation());

		}

		public void statusChanged(final StatusEvent e) {
			//gets status of the browser
		    Debug.debug(this, "Browser status: " + e.getMessage());
		    
		}

		public void securityChanged(SecurityEvent e) {
		}
	};


	public void refreshUrl() {
		browser.refresh();
	}

	public synchronized void gotoUrl(String url) {
		if (browser != null)
		{
			Debug.track(this, "Going to URL " + url + " .");
			ConfigManager configManager = ConfigFactory.getConfigManager();
			if (configManager.getOperatingSystem() == OperatingSystem.LINUX) {
				browser.deactivate(); // From the docs:
				// //Moves the focus from the current control to a next one. 
				// Deactivates the focus on this WebBrowser.
			}
			browser.navigate(url);
			Debug.track(this, "Navigate sendt.");
		}
	}

	public boolean isFirstPageRendered()
	{
		return firstPageRendered;
	}
	
	public void setFirstPageRendered(boolean firstPageRendered)
	{
		this.firstPageRendered = firstPageRendered;
	}
	
	public OutputManager getOutputManager()
	{
		return outputManager;
	}
	
	public void setOutputManager(OutputManager outputManager)
	{
		this.outputManager = outputManager;
	}
	
	/**
	 * Returns false when the URL was turned into an application action, and true when it should
	 * load as is. Only URLs with a '?' are examined, and the first matching key below wins.
	 */
	public boolean willOpenURL(String url) {
		if (url != null && url.contains("?")) {
			
			String decodedUrl = url;
			try {
				// Decodes as UTF-8 when the URL holds "C3", else as ISO-8859-1. If decoding fails,
				// the raw URL is used.
				decodedUrl = URLDecoder.decode(decodedUrl, url.contains("C3") ? "UTF-8" : "ISO-8859-1");
			} catch (UnsupportedEncodingException ex) {
				ex.printStackTrace();
			}
			
			
			if(decodedUrl.contains("search="))
			{
				String newUrl = outputManager.createHtmlFromHrefWithNewSearch(decodedUrl);
				gotoUrl(newUrl);
				return false;
			}

			// The value is everything after the key to the end of the URL, e.g.
			// "page.htm?searchAllWords=hus" gives "hus"; the key must directly follow the '?'.
			if (decodedUrl.contains("searchAllWords=")) {
				String key = "?searchAllWords=";
				ApplicationContext.getInstance().doSearchAllWords(decodedUrl.substring(decodedUrl.indexOf(key) + key.length()));
				return false;
			}

			// Same extraction as above, but passed as a headword search with "~" appended.
			if (decodedUrl.contains("searchSimilarWords=")) {
				String key = "?searchSimilarWords=";
				ApplicationContext.getInstance().doSearchAllHeadWords(decodedUrl.substring(decodedUrl.indexOf(key) + key.length()) + "~");
				return false;
			}

			if (decodedUrl.contains("audioFile=")) {
				String key = "?audioFile=";
				// '#' is escaped again as %23 so the audio file name is not cut at a fragment
				// marker.
				ApplicationContext.getInstance().playAudioLink(decodedUrl.substring(decodedUrl.indexOf(key) + key.length()).replaceAll("#", "%23"));
				// Returns the browser to the page that showed the link.
				browser.goBack();
				return false;
			}

			if (decodedUrl.contains("audioSearch=")) {
				String key = "?audioSearch=";
				// The value must hold at least two parts split by '_': phrase, then language.
				String[] splitted = decodedUrl.substring(decodedUrl.indexOf(key) + key.length()).split("_");
				Debug.debug(this, "User clicked audio link: " + splitted[0] + " : " + splitted[1]);
				// no script to put the sound list in place: the viewer shows it as its content
				String htmlResult = ApplicationContext.getInstance().audioFileSearch(splitted[0], splitted[1]);
				browser.goBack();
				if (htmlResult != null) {
					// The search result replaces the whole page content.
					browser.setContent(htmlResult, "text/html");
				}
				return false;
			}

			if (decodedUrl.contains("destination=external")){

				Debug.debug(this,"Will open in external window.");
				try {
					// only an address without a scheme (https:, mailto:, ...) lies in the html folder
					if (!decodedUrl.matches("[a-zA-Z][a-zA-Z0-9+.-]*:.*")) {
						decodedUrl = decodedUrl.substring(0,decodedUrl.indexOf("?"));
						decodedUrl = "file:///" + ConfigFactory.getConfigManager().getAbsoluteFilenameInProgramDirectory("/html/" + decodedUrl);
					}
					// Spaces are escaped as %20 for the external browser.
					ApplicationContext.getInstance().browseUrl(decodedUrl.replaceAll(" ","%20"));
					decodedUrl = "file:///" + ConfigFactory.getConfigManager().getAbsoluteFilenameInProgramDirectory("/html/Minigrammatikker.htm");
					browser.goBack();
					return false;


				} catch (Exception ex) {
					ex.printStackTrace();
					return false;
				}

			}

		}
		return true;
	}

	public Object getUIElement() {
		return browser;
	}

	public void setUIElement(Object o) {
		if (o instanceof WebBrowser) {
			browser = (WebBrowser) o;
		}
	}

}

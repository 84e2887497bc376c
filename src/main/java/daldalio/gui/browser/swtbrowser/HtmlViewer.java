package daldalio.gui.browser.swtbrowser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import daldalio.ApplicationContext;
import daldalio.Debug;
import daldalio.configuration.ConfigFactory;
import daldalio.configuration.OperatingSystem;
import daldalio.gui.browser.Browser;
import daldalio.output.manager.OutputManager;
import daldalio.screenreader.genericreader.WindowsReader;

import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.browser.StatusTextEvent;
import org.eclipse.swt.browser.StatusTextListener;

/**
 * Browser backed by an SWT Browser handed in through setUIElement. All listeners are attached
 * there, so a viewer without a UI element neither navigates nor reacts to links.
 */
public class HtmlViewer implements Browser {

	private org.eclipse.swt.browser.Browser browser = null;
	private OutputManager outputManager;
	/**
	 * Static, so shared by all viewers.
	 */
	public static String selectionWord = ""; // last selected word, so the same selection is not searched twice in a row
	private boolean lock = false;
	
	/**
	 * Injected after each page load on Windows. A right click sets the status to '::OFFICE::' and
	 * at once back to '::NONE::', so the next right click changes the status again. Returning
	 * false suppresses the context menu.
	 */
	static String CLICKCHECK = "document.attachEvent('oncontextmenu', insertToWord);"+
	"function insertToWord(e) { window.status = '::OFFICE::'; window.status='::NONE::'; return false; }";
/**
 * Static and started at class load, so a right click within the first second after that is
 * ignored.
 */
static long lastClickedWordToOffice = System.currentTimeMillis();
	private synchronized void clickedWordToOffice() {
		long now = System.currentTimeMillis();
		if (now - lastClickedWordToOffice < 1000) return; // avoid doing it more than every 1 second
		lastClickedWordToOffice = now;
		WindowsReader.setMousePositions();
		WindowsReader.getWordAndInsertIntoOffice();
	}
	
	public HtmlViewer() {
		outputManager = new OutputManager();
	}

	/**
	 * Escapes text for a single-quoted JavaScript string literal, e.g. it's becomes it\'s. U+2028
	 * and U+2029 end a line in JavaScript, so left raw they would break the literal.
	 */
	private static String toJavaScriptString(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			if (c == '\\') sb.append("\\\\");
			else if (c == '\'') sb.append("\\'");
			else if (c == '"') sb.append("\\\"");
			else if (c == '\n') sb.append("\\n");
			else if (c == '\r') sb.append("\\r");
			else if (c == (char) 0x2028) sb.append("\\u2028");
			else if (c == (char) 0x2029) sb.append("\\u2029");
			else sb.append(c);
		}
		return sb.toString();
	}
	
	@Override
	public void gotoUrl(String url) {
		if (lock);
		// Cleared when the page finishes loading.
		lock = true;
		browser.setUrl(url);
	}

	@Override
	public boolean isFirstPageRendered() {
		// No action taken
		return false;
	}

	@Override
	public void setFirstPageRendered(boolean firstPageRendered) {
		// No action taken.
	}


	@Override
	public OutputManager getOutputManager() {
		return outputManager;
	}

	@Override
	public void setOutputManager(OutputManager outputManager) {
		this.outputManager = outputManager;
	}

	@Override
	public void refreshUrl() {
		// No action taken.

	}

	@Override
	public void setSize(int width, int height) {
		// No action taken
	}

	@Override
	public Object getUIElement() {
		return browser;
	}

	@Override
	public void setUIElement(Object o) {
		if (o instanceof org.eclipse.swt.browser.Browser) {
			browser = (org.eclipse.swt.browser.Browser) o;


			browser.addProgressListener(new ProgressListener() {

				@Override
				public void changed(ProgressEvent event) {
				}
				
				@Override
				public void completed(ProgressEvent event) {
					if (ConfigFactory.getConfigManager().getOperatingSystem() == OperatingSystem.WINDOWS) {
						// Must run again after every load, since each new page drops the handler.
						browser.execute(CLICKCHECK);
					}
					
					lock = false;
				}

			});


			browser.addStatusTextListener(new StatusTextListener() {

				@Override
				public void changed(StatusTextEvent event) {
					if (event.text.startsWith("::SELECTION::")){
						String word = event.text.substring("::SELECTION::".length());
						// Only a non-empty single word that differs from the last one triggers a
						// headword search.
						if (word.length()>0 && !selectionWord.equals(word) && word.split(" ").length == 1) {
							selectionWord = word; // if it contains only one word
							ApplicationContext.getInstance().doSearchAllHeadWords(word);
						}
					}
					// set by CLICKCHECK's right click (Windows)
					else if (event.text.equals("::OFFICE::")) {
						clickedWordToOffice();
					}


				}

			});

			browser.addLocationListener(new LocationListener() {
				public void changing(LocationEvent le) {
					String url = le.location;
					if (url != null && url.contains("?")) {

						String decodedUrl = url;
						try {
							decodedUrl = URLDecoder.decode(decodedUrl, decodedUrl.contains("C3") ? "UTF-8" : "ISO-8859-1");
						} catch (UnsupportedEncodingException ex) {
							ex.printStackTrace();
						}


						// Opens the link in an external browser 
						if (decodedUrl.contains("destination=external")){

							// Checked before the search keys, so a link with destination=external
							// leaves the application even if it also holds search=.
							Debug.debug(this,"Will open in external window.");
							try {
								// only an address without a scheme (https:, mailto:, ...) lies in the html folder
								if (!decodedUrl.matches("[a-zA-Z][a-zA-Z0-9+.-]*:.*")) {
									decodedUrl = decodedUrl.substring(0,decodedUrl.indexOf("?"));
									decodedUrl = "file:///" + ConfigFactory.getConfigManager().getAbsoluteFilenameInProgramDirectory("/html/" + decodedUrl);
								}
								String externalUrl = decodedUrl.replaceAll(" ","%20");
								if (externalUrl.contains("lexin")) {
									externalUrl = externalUrl.replaceAll("\\?destination=external",""); // removes tail, which might be browser preset for language required
									// when '?' is there a query is performed, resulting in an error
								}
								else System.out.println("devuser: external url: |"+externalUrl+"|");
								ApplicationContext.getInstance().browseUrl(externalUrl);
								decodedUrl = "file:///" + ConfigFactory.getConfigManager().getAbsoluteFilenameInProgramDirectory("/html/Minigrammatikker.htm");
								// doit=false cancels navigation inside the viewer in every handled
								// branch.
								le.doit = false;
								return;


							} catch (Exception ex) {
								ex.printStackTrace();
								le.doit = false;
								return;
							}
						}


						// Must come before the plain "search=" branch, which would match these
						// URLs too.
						if(decodedUrl.contains("search=")
								&& decodedUrl.contains("publications=")) {
							String newUrl = HtmlViewer.this.outputManager.createHtmlFromHrefWithNewSearch(decodedUrl);
							gotoUrl(newUrl);
							le.doit = false;
							return;
						}
						else if(decodedUrl.contains("search="))
						{
							String newUrl = HtmlViewer.this.outputManager.createHtmlFromHrefWithoutPubWithNewSearch(decodedUrl);
							gotoUrl(newUrl);
							le.doit = false;
							return;
						}
						
						else if (decodedUrl.contains("searchAllWords=")) { // link '?searchAllWords=' for search all headwords
							String key = "?searchAllWords=";
							// Value runs from after the key to the end; any %20 still left after
							// decoding becomes a space.
							String s = decodedUrl.substring(decodedUrl.indexOf(key)+key.length(),decodedUrl.length());
							s = s.replaceAll("%20", " ");
							ApplicationContext.getInstance().doSearchAllWords(s);
							le.doit = false;
							return;

						}
						else if (decodedUrl.contains("searchSimilarWords=")) { // link '?searchSimilarWords=' for search similar headwords
							String key = "?searchSimilarWords=";
							String s = decodedUrl.substring(decodedUrl.indexOf(key)+key.length(),decodedUrl.length());
							s = s.replaceAll("%20", " ");
							ApplicationContext.getInstance().doSearchAllHeadWords(s+"~");
							le.doit = false;
							return;

						}
						else if (decodedUrl.contains("audioFile=")) {
							String key = "?audioFile=";
							String s = decodedUrl.substring(decodedUrl.indexOf(key)+key.length(),decodedUrl.length());
							s = s.replaceAll("#", "%23"); // some audio file names contain a '#'. If not replaced urls do not work.
							ApplicationContext.getInstance().playAudioLink(s);
							le.doit = false;
							return;

						}

						else if (decodedUrl.contains("audioSearch=")) {
							String key = "?audioSearch=";
							String s = decodedUrl.substring(decodedUrl.indexOf(key)+key.length(),decodedUrl.length());
							// The value must hold three '_'-separated parts: phrase, language and
							// the id of the page element to fill.
							String[] splitted = s.split("_");
							String phrase = splitted[0];
							String language = splitted[1];
							String id = splitted[2];
							Debug.debug(this, "User clicked audio link: "+phrase+" : "+language+" : "+id);
							String htmlResult = ApplicationContext.getInstance().audioFileSearch(phrase, language);
							le.doit = false;
							if (htmlResult!=null) {
								// <>" and ' do not agree together in javascript/html program
								htmlResult = htmlResult.replaceAll("\r","");
								// Carriage returns were dropped just above, so line breaks reach
								// the script only as \n.
								htmlResult = toJavaScriptString(htmlResult);
								// Calls the page's own setContent function to put the result into
								// the element with that id; the page is not reloaded.
								browser.execute("setContent('"+toJavaScriptString(id)+"','"+htmlResult+"');");
							}
							return;

						}

					}

				}

				public void changed(LocationEvent le) {
				}

			});

		}
	}

}

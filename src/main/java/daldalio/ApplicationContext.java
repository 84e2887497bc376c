/*
 * Central singleton that ties together the main window, the local database and search index, the
 * background online worker and several GUI timers. Searches enter through doSearch or its
 * wrappers. These normalise the phrase, have the output manager build a result page and point the
 * browser at it, searching the selected publications, which are rebuilt on every request from the
 * language order. Background threads (the online probe and auto-complete lookups) hand results
 * back to the GUI through runInGuiThread. GUI timers poll the online worker, auto-hide the result
 * list and, on Windows, reposition the small window. Most window-facing methods use window without
 * a null check, so setWindow must come first; the audio methods need initializeAudioPlayer, and
 * cleanDataSourceExit closes storage once.
 */
package daldalio;

import com.jniwrapper.win32.Rect;
import com.jniwrapper.win32.ui.Wnd;

import java.awt.Desktop;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;

import daldalio.audio.Player;
import daldalio.audio.Search;
import daldalio.audio.SearchResult;
import daldalio.configuration.ConfigFactory;
import daldalio.configuration.ConfigManager;
import daldalio.configuration.MyPageSettings;
import daldalio.configuration.OperatingSystem;
import daldalio.db.DBFactory;
import daldalio.db.DBManager;
import daldalio.gui.GuiTimer;
import daldalio.gui.MainWindow;
import daldalio.gui.SettingsDialog;
import daldalio.gui.WindowMode;
import daldalio.gui.browser.BrowserFactory;
import daldalio.index.IndexFactory;
import daldalio.index.IndexManager;
import daldalio.language.Flag;
import daldalio.language.LanguageHelper;
import daldalio.objects.Coordinate;
import daldalio.objects.Publication;
import daldalio.objects.Term;
import daldalio.objects.User;
import daldalio.output.FileCopyStatus;
import daldalio.output.OnlineWorkerStatus;
import daldalio.output.OutputFactory;
import daldalio.output.manager.OutputManager;
import daldalio.screenreader.ScreenGrabber;
import daldalio.screenreader.ScreenGrabberFactory;
import daldalio.termupdate.TermUpdater;
import daldalio.termupdate.TermUpdaterFactory;
import daldalio.xml.XMLFactory;
import daldalio.xml.XMLHelper;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * Created eagerly in the static field below and reached only through getInstance, since the
 * constructor is private.
 */
public class ApplicationContext {
	private static ApplicationContext contextSingleton = new ApplicationContext();

	private MainWindow window = null;

	private Display display;
	public MainWindow getMainWindow() {
		return window;
	}

	/**
	 * Static flag set through setStartupComplete; while it is false, setWorkerStatusText only
	 * hides the status message and shows no text.
	 */
	private static boolean startupComplete = false;
	private List<Flag> flags;
	/**
	 * Counts mini-mode timer ticks while the result browser is visible; AutoHideResultsRunnable
	 * hides the results once it reaches 10, and resetInActiveTimer sets it back to zero.
	 */
	private int inactiveTimer;
	private ScreenGrabber screenGrabber;
	private GuiTimer miniModusTimer = null;
	private GuiTimer microModusTimer = null;
	private OrdnettOnlineWorker ordnettWorker;
	/**
	 * Set each time a worker is started, so the checker refreshes the publication list once when
	 * the worker reaches INSTALLING_TERMS or a later task.
	 */
	private boolean publicationListNeedsRefresh = true;
	/**
	 * While true, the online-worker checker skips its whole tick; the checker sets it back to
	 * false after it refreshes the publication list.
	 */
	private boolean onlineWorkerCancelled = false;
	private Player player;

	private GuiTimer checkOnlineWorker;
	private GuiTimer checkFileCopyStatusWorker;


	/**
	 * Rebuilt by getSelectedPublications on every read, so a list given to setSelectedPublications
	 * lasts only until the next read.
	 */
	private List<Publication> selectedPublications;

	public Display getDisplay() {
		return display;
	}

	public void setDisplay(Display display) {
		this.display = display;
	}

	public static boolean isStartupComplete() {
		return ApplicationContext.startupComplete;
	}

	public static void setStartupComplete(boolean startupComplete) {
		ApplicationContext.startupComplete = startupComplete;
	}
	private List<String> currentSuggestions = new ArrayList<String>();
	/**
	 * Cached connectivity flag, written by the probe in isOnline and set to true by the worker
	 * checker whenever worker progress shows the server answered.
	 */
	private boolean isOnline = false;
	private boolean hasCheckedOnline = false;
	private boolean isUpdatingIndex = false;

	public boolean isCapturedFromWord() {
		return capturedFromWord;
	}

	public synchronized void setCapturedFromWord(boolean capturedFromWord) {
		this.capturedFromWord = capturedFromWord;
	}

	private Random generator = null;
	/**
	 * Latest text wanted for auto-complete; AutoCompleteThread polls this static field, so writing
	 * a new string here is how a new lookup is requested.
	 */
	private static String suggestionSearchString = "";
	private AutoCompleteThread autoCompleteFinderThread = null;

	public static String getSuggestionSearchString() {
		return suggestionSearchString;
	}

	public static synchronized void setSuggestionSearchString(String suggestionSearchString) {
		ApplicationContext.suggestionSearchString = suggestionSearchString;
	}

	/**
	 * Works without setup, because the constructor creates the generator seeded from the clock.
	 */
	public int getRandomInt() {
		return generator.nextInt();
	}

	/**
	 * Returns the cached flag and, until a probe has finished, starts a background probe that asks
	 * the term updater for the server time.
	 */
	public boolean isOnline() {
		if (!hasCheckedOnline) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
					TermUpdater termUpdater = TermUpdaterFactory.getTermUpdater();
					try {
						// A null server time counts as offline and any other value as online; an
						// exception leaves isOnline unchanged.
						if (termUpdater.getServerTime()==null) {
							isOnline = false;
						} else {
							isOnline = true;
						}
					} catch (Exception ex) {
						Debug.error(this, "error fetching server time");
					}
					// Set even when getServerTime threw, so later calls stop probing; until it is
					// set, each call starts another probe thread.
					hasCheckedOnline = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		} 
		// Returns at once without waiting for the probe, so the first call reports the current
		// cached value and the probe's answer shows only in later calls.
		return isOnline;
	}

	public void setIsOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	public boolean isUpdatingIndex() {
		return isUpdatingIndex;
	}

	public void setSettingsTrayIconEnabled(final boolean enabled) {
		if (window != null) {
			window.setTrayIconSettingsMenuItem(enabled);
		}
	}

	public boolean isOnlineWorkerCancelled() {
		return onlineWorkerCancelled;
	}

	public void setOnlineWorkerCancelled(boolean onlineWorkerCancelled) {
		this.onlineWorkerCancelled = onlineWorkerCancelled;
	}


	public List<String> getCurrentSuggestions() {
		return currentSuggestions;
	}

	public void setCurrentSuggestions(List<String> currentSuggestions) {
		this.currentSuggestions = currentSuggestions;
	}

	/**
	 * Seeds the random generator with the current time in milliseconds, so each run gets a
	 * different sequence.
	 */
	private ApplicationContext() {
		Calendar now = Calendar.getInstance();
		generator = new Random(now.getTimeInMillis());
	}

	/**
	 * Must run before playAudioLink or audioFileSearch, since both call into player.
	 */
	public void initializeAudioPlayer() {
		player = new Player();
	}

	public void playAudioLink(String url) {
		player.play(url);
	}

	/**
	 * Returns the search result's HTML in both cases and, when the search also found an audio URL,
	 * starts playing it first.
	 */
	public String audioFileSearch(String phrase, String language) {
		SearchResult result = Search.audioSearch(phrase, language);
		if (result.getUrl() != null) {
			playAudioLink(result.getUrl());
			return result.getHtml();
		} else {
			return result.getHtml();
		}
	}

	public static ApplicationContext getInstance() {
		return ApplicationContext.contextSingleton;
	}

	/**
	 * Static guard that makes cleanDataSourceExit do its work at most once, however many times it
	 * is called.
	 */
	private static boolean cleanDataSourceExitHasRun = false;



	public void ensureGlobalUserDefinedWordsImport() {
		//Loading index manager first ensures that an empty index has been created as needed.
		IndexFactory.getIndexManager();
		if (StatusChecker.hasCopiedIndex()) {
			XMLHelper xmlHelper = XMLFactory.getXMLHelper();
			xmlHelper.importGlobalUserDefinedWords();
		}
	}

	/**
	 * Synchronized so two concurrent callers cannot both pass the guard. It disconnects the
	 * database and closes the index before releasing the application lock. On Windows it then
	 * schedules the forced process kill, which must come last because everything before it has to
	 * finish first.
	 */
	public synchronized void cleanDataSourceExit() {
		if (cleanDataSourceExitHasRun) {
			return;
		} else {
			cleanDataSourceExitHasRun = true;
		}

		DBManager dbManager = DBFactory.getDBManager();
		dbManager.disconnect();

		IndexManager indexManager = IndexFactory.getIndexManager();
		indexManager.close();
		
		StatusChecker.closeApplicationLock();

		commitSuicideIfWindows();
	}

	public void commitSuicideIfWindows() {
		//Force the application to close.
		//Timeout is used to just give everything two seconds to close
		//while it executes a taskkill /im on the daldalio windows application
		if (ConfigFactory.getConfigManager().getOperatingSystem() == OperatingSystem.WINDOWS) {
			try {
				String command = "timeout /t 2 & taskkill /f /im daldalio.exe ";
				// The command is started and not waited for, so this method returns at once and
				// the kill follows about two seconds later; /f forces the termination.
				ProcessBuilder pb = new ProcessBuilder("cmd", "/c", command);
				pb.redirectErrorStream(true);
				pb.start();

			} catch (Exception e) {
				System.out.println("Process refuses to die");
			}
		}
	}

	/**
	 * Indexes one term and flushes right away; createIndexTerm pairs it with deleteIndexTerm.
	 */
	public void saveIndexTerm(final Term term) {
		IndexManager indexManager = IndexFactory.getIndexManager();
		indexManager.indexTerm(term);
		indexManager.flushCache();
	}

	public void deleteIndexTerm(final Term term) {
		IndexManager indexManager = IndexFactory.getIndexManager();
		indexManager.deleteTerm(term);
		indexManager.flushCache();
	}

	/**
	 * Builds a user-defined term in the named publication and indexes it. An artId of 0 means a
	 * new term and takes the next local id from the database. pubName must name an existing
	 * publication, because pub is dereferenced without a check.
	 */
	public void createIndexTerm(int artId, String word, String explanation, String pubName) {
		DBManager dbManager = DBFactory.getDBManager();
		if (artId == 0) {
			artId = dbManager.getNextLocalArtId();
		}
		Date today = new Date();
		Publication pub = dbManager.getPublicationByName(pubName);
		String html = "<div class=\"article\"><span class=\"headword\">"
				+ word + "</span> <span class=\"explanation\">" + explanation
				+ "</span></div>";
		
		String shortForm;
		// The short form keeps the first three words when the explanation has more than three. For
		// example, "red, blue, green, yellow" has spaces at 4, 10 and 17, so cutIdx ends at 17,
		// the cut gives "red, blue, green," and the trailing comma is stripped to "red, blue,
		// green".
		String[] words = explanation.split(" ");
		if (words.length > 3) {
			int cutIdx = 0;
			int counter = 0;
			// Moves cutIdx from space to space and stops after the third space or when no further
			// space follows.
			while (counter < 3 &&
					cutIdx < explanation.length() &&
					explanation.indexOf(' ', cutIdx + 1) > -1) {
				cutIdx = explanation.indexOf(' ', cutIdx + 1);
				counter++;
			}
			// cutIdx stays 0 when no space was found after position 0, for example when the only
			// spaces lead the text; the whole explanation is then used.
			if (cutIdx > 0) {
				shortForm = explanation.substring(0, cutIdx);
				// Removes a trailing comma, with or without one following space, left by cutting
				// mid-list.
				shortForm = shortForm.replaceAll(", ?$", "");
			} else {
				shortForm = explanation;
			}
		} else {
			shortForm = explanation;
		}
		shortForm = "<div class=\"shortform\">"+shortForm+"</div>";
		Term term = new Term(artId, pub.getId(), word, word,
				null, null, html, word + " " + explanation, null, today);
		
		term.setKeywords(word);
		term.setShortForm(shortForm);
		// Marks the publication visible so the new term can show in results, then removes the term
		// from the index before indexing it again, so an existing artId goes through delete then
		// add.
		dbManager.setPublicationVisible(pub.getId());
		deleteIndexTerm(term);
		saveIndexTerm(term);
	}

	/**
	 * Collects the ids of every local publication and returns all index terms in them; with no
	 * local publications the id list is empty.
	 */
	public List<Term> getAllLocalTerms() {
		DBManager dbManager = DBFactory.getDBManager();
		List<Publication> localPubs = dbManager.getLocalPublications();
		List<Integer> pubIds = new ArrayList<Integer>(localPubs.size());
		for (Publication pub : localPubs) {
			pubIds.add(pub.getId());
		}
		IndexManager indexManager = IndexFactory.getIndexManager();
		return indexManager.findAllTerms(pubIds);
	}
	
	/**
	 * Needs setWindow to have run; window is read without a null check.
	 */
	public boolean getSearchOnlyHeadwords() {
		return window.getSearchOnlyHeadword();
	}

	/**
	 * Runs a full-text search (normalMode false) over the currently selected publications, then
	 * puts back the headword-only setting that doSearch overwrote.
	 */
	public void doSearchAllWords(String searchPhrase) {
		boolean oldMode = window.getSearchOnlyHeadword();
		DBManager dbManager = DBFactory.getDBManager();
		List<Integer> pubIds = getSelectedPublicationsAsIntegers();
		doSearch(searchPhrase, pubIds, false);
		window.setSearchOnlyHeadword(oldMode);
	}

	/**
	 * Same as doSearchAllWords but with a headword search (normalMode true); the previous setting
	 * is restored afterwards.
	 */
	public void doSearchAllHeadWords(String searchPhrase) {
		boolean oldMode = window.getSearchOnlyHeadword();
		DBManager dbManager = DBFactory.getDBManager();
		List<Integer> pubIds = getSelectedPublicationsAsIntegers();
		doSearch(searchPhrase, pubIds, true);
		window.setSearchOnlyHeadword(oldMode);
	}

	/**
	 * Runs a throwaway lookup of a fixed phrase with a null publication list and discards the
	 * result.
	 */
	public void indexWarmUp() {
		IndexManager indexManager = IndexFactory.getIndexManager();
		indexManager.findTermsByPhrase("test", null);
	}

	private String currentSearchResultText = null;

	/**
	 * Normalises the phrase, shows it in the search box, builds the result page and navigates the
	 * browser to it. It returns early on null or blank input, without touching the window.
	 */
	public void doSearch(String words, List<Integer> selectedPublications, final boolean normalMode) {
		if (words == null) {
			return;
		}
		// Newlines are removed without a space, while other whitespace runs collapse to one space,
		// which is then trimmed. For example, "  foo\n  bar " becomes "foo bar", but "foo\nbar"
		// becomes "foobar".
		words = words.replaceAll("\n", "");
		words = words.replaceAll("\\s+", " ");
		words = words.replaceAll("^ +", "");
		words = words.replaceAll(" +$", "");
		if (words.equals("") || words.equals(" ")) {
			return;
		}
		// Writes the box only when the text differs, which also puts the normalised form back into
		// it.
		if (!words.equals(window.getSearchText())) {
			window.setSearchText(words);
		}
		this.currentSearchResultText = words;
		window.setSearchOnlyHeadword(normalMode);
		OutputManager outputManager = OutputFactory.getOutputManager();
		window.hideAutoCompleteWords();
		String url = null;
		// normalMode true builds a lemmatised result list across all languages; false builds a
		// full-text result list.
		if (normalMode) {
			url = outputManager.createHtmlResultListLemmatizeAllLanguages(words, selectedPublications);
		} else {
			url = outputManager.createHtmlResultListFullSearch(words, selectedPublications);
		}
		Debug.track(this, "doSearch: gotoUrl.");
		BrowserFactory.getBrowser().gotoUrl(url);
		window.showSearchResults();
		window.showRefinementsForSearch(words, normalMode);
		Debug.track(this, "doSearch: Done.");
	}

	/**
	 * Compares two strings while ignoring " "
	 * (called by AutoCompleteThread).
	 *
	 */
	class AutoCompleterComparator implements Comparator {

		@Override
		public int compare(Object s1o, Object s2o) {
			String s1;
			String s2;
			s1 = (String) s1o;
			s2 = (String) s2o;
			// Spaces are removed before a case-insensitive comparison, so "New York" and "newyork"
			// compare equal and sort next to each other.
			s1 = s1.replaceAll(" ", "");
			s2 = s2.replaceAll(" ", "");
			return s1.compareToIgnoreCase(s2);
		}
	}

	/**
	 * A thread running the background lookups for auto completion
	 * (invoked from findAutoCompleteSuggestions).
	 *
	 *
	 */
	class AutoCompleteThread extends Thread {
		public void run() {
			String last = null;
			AutoCompleterComparator sorter = new AutoCompleterComparator();

			// The outer loop restarts polling after any exception, so an error in one lookup does
			// not end the thread; the inner loop checks for new text every 10 ms.
			while (true) {
				try {
					while (true) {
						final String searchText = ApplicationContext.getSuggestionSearchString();
						// Compared by reference, not content: any newly set string, even one equal
						// in content to the last, triggers a new lookup.
						if (searchText != last) {
							last = searchText;
							IndexManager indexManager = IndexFactory.getIndexManager();
							// Asks the index for up to 8 word-wheel suggestions and sorts them in
							// place with the space-ignoring comparator.
							List<String> words = indexManager.findWordsForWordwheel(searchText, 8);
							Collections.sort(words, sorter);
							// Window updates are posted to the GUI thread, because this runs on
							// the background thread; an empty result hides the list instead.
							if (words.size() > 0) {
								runInGuiThread(new Runnable() {
									@Override
									public void run() {
										ApplicationContext.getInstance().getMainWindow().setAutoCompleteWords(words, searchText);
									}
								});
							} else {
								runInGuiThread(new Runnable() {
									@Override
									public void run() {
										ApplicationContext.getInstance().getMainWindow().hideAutoCompleteWords();
									}
								});
							}
						}
						Thread.sleep(10);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Each call only replaces the search string; the lookup thread is started lazily on the first
	 * call and then picks up every later string by polling.
	 */
	public void findAutoCompleteSuggestions(String searchText) {
		setSuggestionSearchString(searchText);
		if (autoCompleteFinderThread == null) {
			autoCompleteFinderThread = new AutoCompleteThread();
			autoCompleteFinderThread.start();
		}
	}

	public void setWindow(MainWindow window) {
		this.window = window;
	}

	public List<Flag> getFlags() {
		return flags;
	}

	//TODO: Ensure that window will not be null
	public FileCopyStatus getFileCopyStatusWindow() {
		// Returns null until setWindow has been called.
		if (window == null) {
			return null;
		} else {
			return window.getFileCopyStatusPanel();
		}
	}

	public void updateWindow() {
		window.updateWindow();
	}

	public void updateActiveLanguagesInSettingsDialog() {
		SettingsDialog dialog = window.getSettingsDialog();
		if (dialog != null) {
			dialog.updateActiveLanguages();
		}
	}

	public void removeSettingsDialog() {
		window.removeSettingsDialog();
	}

	/**
	 * Does nothing before a window is set; otherwise it posts the flag refresh to the GUI thread,
	 * so it can be called from any thread.
	 */
	public void updateFlags() {
		if (window != null) {
			window.runInGuiThread(new Runnable() {
				@Override
				public void run() {
					window.updateFlags();
				}
			});
		}
	}

	/**
	 * Storing the flags also pushes the resulting language order into the database straight away.
	 */
	public void setFlags(List<Flag> flags) {
		this.flags = flags;
		updateDBLanguages();
	}

	private void updateDBLanguages() {
		DBManager dbManager = DBFactory.getDBManager();
		dbManager.setLanguages(getLanguagesOrdered());
	}

	/**
	 * Builds "code,1" or "code,0" entries without flags. Database-sorted languages come first, but
	 * only those in the active list, each marked by whether the database reports it active. Active
	 * languages the database did not list follow with ",1". For example, active [no, en, de], a
	 * sorted list [en, fr, no] and "no" inactive in the database give en,1 then no,0 then de,1.
	 */
	private String[] getLanguageOrderedWithoutFlags() {
		List<String> activeLanguages = LanguageHelper.getActiveLanguageCodeList();
		List<String> tmpLangs = new ArrayList<String>();
		List<String> retLangs = new ArrayList<String>();

		DBManager dbManager = DBFactory.getDBManager();
		String[] orderedLanguages = dbManager.getLanguagesSorted();
		for (int idx = 0; idx < orderedLanguages.length; idx++) {
			if (activeLanguages.indexOf(orderedLanguages[idx]) > -1) {
				if (dbManager.languageIsActive(orderedLanguages[idx])) {
					tmpLangs.add(orderedLanguages[idx]);
					retLangs.add(orderedLanguages[idx] + ",1");
				} else {
					tmpLangs.add(orderedLanguages[idx]);
					retLangs.add(orderedLanguages[idx] + ",0");
				}
			}
		}
		for (String lang : activeLanguages) {
			if (tmpLangs.indexOf(lang) == -1) {
				retLangs.add(lang + ",1");
			}
		}
		return retLangs.toArray(new String[0]);
	}

	/**
	 * With flags set, returns one entry per flag in flag order, with the flag's language and ",1"
	 * if the flag is selected or ",0" if it is not; without flags it falls back to the database
	 * order.
	 */
	public String[] getLanguagesOrdered() {
		List<Flag> flaglist = getFlags();
		if (flaglist == null) {
			return getLanguageOrderedWithoutFlags();
		}
		String[] languages = new String[flaglist.size()];
		int i = 0;
		for (Flag flag : flaglist) {
			languages[i] = flag.getLanguage();
			if (flag.isSelected()) {
				languages[i] += ",1";
			} else {
				languages[i] += ",0";
			}
			i++;
		}
		return languages;
	}

	/**
	 * With flags, only selected flags contribute codes; without flags, every code from
	 * getLanguageCodeList does. "6" is appended only when absent, so it appears exactly once.
	 */
	public String[] getFullformLanguageCodesFromFlagList() {
		ArrayList<String> fullformLanguageCodes = new ArrayList<String>();
		if (flags != null) {
			for (Flag flag : getFlags()) {
				if (flag.isSelected()) {
					fullformLanguageCodes.add(LanguageHelper.getFullformLanguageCode(flag.getLanguage()));
				}
			}
		} else {
			for (String lang : LanguageHelper.getLanguageCodeList()) {
				fullformLanguageCodes.add(LanguageHelper.getFullformLanguageCode(lang));
			}
		}
		if (!fullformLanguageCodes.contains("6")) {
			fullformLanguageCodes.add("6");
		}
		return fullformLanguageCodes.toArray(new String[0]);
	}

	/**
	 * With no window every mode check returns true, so positionMicromodus returns at its first
	 * mode check before a window exists.
	 */
	public boolean isMode(WindowMode windowMode) {
		if (window == null) {
			return true;
		} else {
			return window.isMode(windowMode);
		}
	}

	public boolean doesWindowContainPoint(int x, int y) {
		return window.doesWindowContainPoint(x, y);
	}

	public void addRepeatableGuiTimer(GuiTimer timer) {
		window.addRepeatableGuiTimer(timer);
	}

	public void startRepeatableGuiTimer(GuiTimer timer) {
		window.startRepeatableGuiTimer(timer);
	}

	public void stopRepeatableGuiTimer(GuiTimer timer) {
		window.stopRepeatableGuiTimer(timer);
	}

	/**
	 * Written only in positionMicromodus, with the foreground window's handle when its class name
	 * matches one of the two checked there.
	 */
	private static long lastActiveWordHwnd = 0;

	/**
	 * Called by runnable (see startMicroModusTimer)
	 */
	private static void positionMicromodus() {
		// The foreground window is queried again for each property below rather than captured
		// once, so each query reads the foreground at that moment.
		String foregroundWindowClass = Wnd.getForegroundWindow().getWindowClassName(); 
		if (foregroundWindowClass.equals("OpusApp") || foregroundWindowClass.equals("rctrl_renwnd32")) {
			lastActiveWordHwnd = Wnd.getForegroundWindow().getValue();
		}
		// Repositioning applies only outside MINI and NORMAL mode, and is skipped while the
		// publication install prompt is visible.
		if (ApplicationContext.getInstance().isMode(WindowMode.MINI)) {
			return;
		}
		if (ApplicationContext.getInstance().isMode(WindowMode.NORMAL)) {
			return;
		}
		if (((daldalio.gui.swtcomponents.MainWindow)ApplicationContext.getInstance()
			.getMainWindow()).isAskForPublicationsToInstallIsVisible())
				//Don't do anything while asking for publications to install
				return;
			int windowPosSize = 110;
			Rect rec = Wnd.getForegroundWindow().getWindowRect();
			int foregroundHwnd = (int)Wnd.getForegroundWindow().getValue();
			int ownHwnd = 0;
			Control win = ((daldalio.gui.swtcomponents.MainWindow)ApplicationContext.getInstance()
					.getMainWindow()).getWindow();
			Field field = null;
			try {
				// Reads the native handle from a private field named handle declared five
				// superclasses above the control's class; if the field is missing or unreadable,
				// ownHwnd stays 0.
				field = win.getClass().getSuperclass().getSuperclass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("handle");				
			} catch (Exception ex) {
				System.out.println("jdoe: Missing handle of shell: " + ex.toString());
			}
			if (field != null) {
				try {
					ownHwnd = field.getInt(win);
				} catch (Exception ex) {
					System.out.println("jdoe: Error reading field");
				}
			}
			// Nothing moves while this application's own window is in front.
			if (foregroundHwnd != ownHwnd) {
				// Places the window against the foreground window's right edge. For example, a
				// right edge of 1920 and a width of 200 give x = 1920 - 200 - 110 - 25 = 1585, and
				// y is the top plus 2, or plus 9 when the foreground window is maximised.
				int x = rec.getRightAsInt() - (new Wnd(ownHwnd)).getWindowRect().getWidth() - windowPosSize - 25;
				int y = rec.getTopAsInt() + 2;
				if (Wnd.getForegroundWindow().isMaximized()) {
					y = y + 7; // Hack to fix Y offset on maximized windows
				}
				if (x != new Wnd(ownHwnd).getWindowRect().getLeftAsInt() || y != new Wnd(ownHwnd).getWindowRect().getTopAsInt()) {
					// Only moves when the target differs from the current position and the
					// foreground window is wider and taller than 400 pixels.
					if (rec.getWidth() > 400 && rec.getHeight() > 400) {
						((daldalio.gui.swtcomponents.MainWindow)ApplicationContext.getInstance()
								.getMainWindow()).getWindow().setLocation(x, y);
					}
				}
			}
	}

	/**
	 * On Windows only, creates a 300 ms repeating timer on first use and starts it on every call;
	 * other systems do nothing.
	 */
	public void startMicroModusTimer() {
		if (ConfigFactory.getConfigManager().getOperatingSystem() == OperatingSystem.WINDOWS) {
			if (microModusTimer==null){
				Runnable runnable;
				int delay = 300;
				runnable = new Runnable() {
					public void run() {
						positionMicromodus();
					}
				};
				microModusTimer = new GuiTimer(delay, runnable);
			}
			microModusTimer.start();
		}
	}
	
	/**
	 * Runnable used by startMiniModusTimer to auto hide the result list.
	 */
	private class AutoHideResultsRunnable implements Runnable {
		@Override
		public void run() {
			// Runs once per tick of the mini-mode timer and does nothing in NORMAL mode.
			if (isMode(WindowMode.NORMAL)) {
				return;
			}
			if (window.isBrowserVisible()) {
				// While results are visible each tick adds one. Hovering over the window while it
				// lacks focus resets the count; hidden results keep it at zero.
				inactiveTimer++;
				Coordinate mousePoint = ScreenGrabberFactory.getScreenGrabber().getCurrentMousePosFromJava();
				if (mousePoint != null) {
					if (!window.hasFocus() && doesWindowContainPoint(mousePoint.getX(), mousePoint.getY())) {
						//Keep resultList alive if hovering above it
						resetInActiveTimer();
					}
				}
			} else {
				inactiveTimer = 0;
			}
			// After 10 ticks, about ten seconds at the 1000 ms delay, results are hidden only when
			// auto-hide is enabled, the window lacks focus and the mouse is outside it; an unknown
			// mouse position or a focused window restarts the count.
			if (inactiveTimer >= 10 && window.isBrowserVisible()) {
					if (!MyPageSettings.getInstance().isAutoHide()) {
						return;
					}
					Coordinate mousePoint = ScreenGrabberFactory.getScreenGrabber().getCurrentMousePosFromJava();
					if (mousePoint == null || window.hasFocus()) {
						resetInActiveTimer();
					} else if (!doesWindowContainPoint(mousePoint.getX(), mousePoint.getY())) {
						window.hideSearchResults();
						resetInActiveTimer();
					}
			}
		}
	}

	/**
	 * Creates the auto-hide timer once with a 1000 ms delay and starts it on every call;
	 * stopMiniModusTimer is a no-op before the first start.
	 */
	public void startMiniModusTimer() {
		if (miniModusTimer == null) {
			Runnable runnable;
			int delay = 1000;
			int maxBrowserVisibleSeconds = 10;
			runnable = new AutoHideResultsRunnable();
			miniModusTimer = new GuiTimer(delay, runnable);
		}
		miniModusTimer.start();
	}

	public void stopMiniModusTimer() {
		if (miniModusTimer != null) {
			miniModusTimer.stop();
		}
	}

	public void resetInActiveTimer() {
		inactiveTimer = 0;
	}

	private boolean capturedFromWord = false;

	/**
	 * Reads the selected publications on the calling thread, then runs a headword search for the
	 * screen word on the GUI thread.
	 */
	public void doAutoSearch(final String wordFromScreen, final String lastWordFromScreen, final String contextFromScreen) {
		final List<Integer> publicationIds = getSelectedPublicationsAsIntegers();
		window.runInGuiThread(new Runnable() {
			@Override
			public void run() {
				doSearch(wordFromScreen, publicationIds, true);
			}
		});
	}

	public Coordinate getCurrentMousePosition() {
		return window.getCurrentMousePosition();
	}

	public void showSearchResults() {
		window.showSearchResults();
	}

	/**
	 * The lookup timer is added only on the first call, while the mouse-position timer is added on
	 * every call.
	 */
	public void startScreenGrabber() {
		if (screenGrabber == null) {
			screenGrabber = ScreenGrabberFactory.getScreenGrabber();
			screenGrabber.addLookupTimer();
		}
		screenGrabber.addMousePositionTimer();
	}

	/**
	 * Needs startScreenGrabber to have run first, since screenGrabber is used without a null
	 * check.
	 */
	public void stopScreenGrabber() {
		screenGrabber.removeMousePositionTimer();
		screenGrabber.stopScreenGrabber();
	}

	/**
	 * Always creates and executes a new worker, replacing the reference in ordnettWorker, then
	 * starts or restarts the status checker.
	 */
	public void  startOrdnettOnlineWorker(){
		ordnettWorker = new OrdnettOnlineWorker();
		ordnettWorker.execute();
		publicationListNeedsRefresh = true;
		startOnlineWorkerChecker();
	}

	/**
	 * Synchronized so that concurrent restarts see one worker state. A finished worker is replaced
	 * by a fresh one and the status panel is shown. A running one is only flagged to run again.
	 */
	public synchronized void restartOrdnettWorker() {
		if (ordnettWorker == null) {
			startOrdnettOnlineWorker();
		} else {
			if (ordnettWorker.isDone()) {
				ordnettWorker = new OrdnettOnlineWorker();
				ordnettWorker.execute();
				publicationListNeedsRefresh = true;
				runInGuiThread(new Runnable() {
					@Override
					public void run() {
						window.showOnlineWorkerStatus();
					}
				});
				startOnlineWorkerChecker();
			} else {
				ordnettWorker.setRunAgain(true);
				//The running worker will run again when it is done.
			}
		}
	}

	/**
	 * Reports IDLE before any worker exists; otherwise the worker's own current task, which can be
	 * null.
	 */
	public OrdnettOnlineWorkerTasksEnum getOrdnettWorkerStatus() {
		if (ordnettWorker == null) {
			return OrdnettOnlineWorkerTasksEnum.IDLE;
		} else {
			return ordnettWorker.getCurrentTask();
		}
	}

	public void askForPublicationsToInstall(final String text) {
		runInGuiThread(new Runnable() {
			@Override
			public void run() {
				getMainWindow().askForPublicationsToInstall(text);
			}
		});
	}

	/**
	 * Polls the worker every 1000 ms on a GUI timer. The timer is created once with the first
	 * Runnable and restarted on later calls, which is possible because the Runnable reads the
	 * current fields and not captured copies.
	 */
	private void startOnlineWorkerChecker() {
		int delay = 1000;
		Runnable updateStatus = new Runnable() {
			@Override
			public void run() {
				if (isOnlineWorkerCancelled()) {
					return;
				}
				OnlineWorkerStatus status = window.getOnlineWorkerStatus();
				if (ordnettWorker == null) {
					return;
				}
				if (ordnettWorker.getCurrentTask() == null) {
					return;
				}
				// Enum compareTo follows declaration order, so the list refresh fires once when
				// the task is INSTALLING_TERMS or any constant declared after it.
				if (publicationListNeedsRefresh
						&& ordnettWorker.getCurrentTask().compareTo(OrdnettOnlineWorkerTasksEnum.INSTALLING_TERMS) >= 0) {
					window.updatePublicationList();
					publicationListNeedsRefresh = false;
					setOnlineWorkerCancelled(false);
				}
					
				if (ordnettWorker.getServerTime() != null) {	
					isOnline = true;
				}
				switch (ordnettWorker.getCurrentTask()) {
				case IDLE:
					setWorkerStatusText(null);
					break;
				case UPDATING_PUBLICATIONS:
					isOnline = true;
					setWorkerStatusText(null);
					break;
				case UPDATING_LANGUAGES:
					isOnline = true;
					setWorkerStatusText(null);
					break;
				case UPDATING_PRODUCTS:
					setWorkerStatusText(null);
					break;
				case CHECKING_CREDENTIALS:
					setWorkerStatusText(null);
					break;
				case NEEDS_USERNAME_PASSWORD:
					setWorkerStatusText(null);
					// Blocks this tick in the login loop until the server accepts a username and
					// password, then refreshes the user data shown.
					askForUsernamePassword();
					window.updateUserData();
					break;
				case NEEDS_LICENSE_KEY:
					setWorkerStatusText(null);
					window.askForLicenseKey();
					break;
				case NO_INSTALLED_PUBLICATIONS:
					setWorkerStatusText("Velg hvilke ordbøker som skal installeres.");
					window.askForPublicationsToInstall(null);
					// While the worker is still running this only flags it to run again; it
					// restarts at once only if it has already finished.
					restartOrdnettWorker();
					break;
				case HAS_NEW_PUBLICATIONS:
					setWorkerStatusText(null);
					window.askForPublicationsToInstall("Ordnett Pluss har registrert nye tilganger til ordbøkene. \n" +
							"Eventuelle bøker du ikke tidligere har installert kan nå installeres. \nDersom du har fått " +
							"fornyet tilgang til bøker du har hatt tidligere, \nkan disse nå aktiveres om de ikke allerede er valgt.");
					restartOrdnettWorker();
					break;
				case INSTALLING_TERMS:
					//For each publication show own status
					isUpdatingIndex = true;
					Publication currentPublication = ordnettWorker.getCurrentPublication();
					if (currentPublication == null) {
						setWorkerStatusText("Installerer og oppdaterer ordbøker.");
					} else if (currentPublication.getUpdated() == null)  {
						setWorkerStatusText("Installerer ordbok (" + currentPublication.getName() + ").");
						status.setCurrentWord(ordnettWorker.getCurrentWord());
						isOnline = true;
					} else {
						setWorkerStatusText("Oppdaterer ordbok (" + currentPublication.getName() + ").");
						status.setCurrentWord(ordnettWorker.getCurrentWord());
						isOnline = true;
					}
					break;
				case DELETING_TERMS:
					isUpdatingIndex = true;
					currentPublication = ordnettWorker.getCurrentPublication();
					setWorkerStatusText("Sletter gamle artikler for " + currentPublication.getName() + ". Dette kan ta litt tid.");
					break;
				case BINARY_INSTALLING_PUBLICATIONS:
					//For each publication show own status
					isUpdatingIndex = true;
					currentPublication = ordnettWorker.getCurrentPublication();
					if (currentPublication == null) {
					} else {
						setWorkerStatusText("Installerer ordbok (" + currentPublication.getName() + ").");
						status.setCurrentWord("");
						isOnline = true;
					}
					break;
				case OPTIMIZING_INDEX:
					isUpdatingIndex = true;
					setWorkerStatusText("Optimaliserer databasen.  Dette kan ta flere minutter.");
					status.setCurrentWord("");
					status.setPublicationsMax(0);
					status.setProgressMax(0);
					status.setProgressCurrent(0);
					isOnline = true;
					break;
				default:
					setWorkerStatusText(null);
					isUpdatingIndex = false;
					break;
				}
				// Copies progress and publication counters only while the worker reports a current
				// status value; otherwise the progress bar is hidden.
				if (ordnettWorker.getStatusCurrent() != null && status != null) {
					status.setProgressMax(ordnettWorker.getStatusMax());
					status.setProgressMin(ordnettWorker.getStatusMin());
					status.setProgressCurrent(ordnettWorker.getStatusCurrent());

					status.setPublicationsMax(ordnettWorker.getPublicationsMax());
					status.setPublicationsMin(ordnettWorker.getPublicationsMin());
					status.setPublicationCurrent(ordnettWorker.getPublicationCurrent());
				} else {
					status.hideProgressBar();
				}
				// Once the worker has finished, the panel is hidden and the timer stopped, so a
				// later start must call startOnlineWorkerChecker again.
				if (ordnettWorker.isDone()) {
					window.hideOnlineWorkerStatus();
					stopOnlineWorkerChecker();
					isUpdatingIndex = false;
				}
			}
		};
		if (checkOnlineWorker == null) {
			checkOnlineWorker = new GuiTimer(delay, updateStatus);
		}
		checkOnlineWorker.start();
	}

	public void showInfoToUser(final String text) {
		runInGuiThread(new Runnable() {
			@Override
			public void run() {
				getMainWindow().getUserInfoDialog(text);
			}
		});
	}
			
	/**
	 * Loops until login succeeds, showing an error for an empty field or a rejected login. The
	 * username is compared without case and the password exactly. On success the user is saved and
	 * the worker restarted.
	 */
	private void askForUsernamePassword() {
		boolean authenticated = false;
		while (authenticated == false) {
			User userNamePassword = window.askForUsernamePassword();
			String username = userNamePassword.getUsername();
			String password = userNamePassword.getPassword();
			if (username == null || password == null || username.length()<=0 || password.length()<=0) {
				ApplicationContext.getInstance().showMessageDialog("Feil ved innlogging: Både brukernavn og passord må fylles ut!", true);
			} else {
				TermUpdater termUpdater = TermUpdaterFactory.getTermUpdater();
				User user = termUpdater.getUserByUsernamePassword(username, password);
				if (user == null || !username.toLowerCase().equals(user.getUsername().toLowerCase()) || !password.equals(user.getPassword())) {
					ApplicationContext.getInstance().showMessageDialog("Feil brukernavn/passord!", true);
				} else {
					authenticated = true;
					DBManager dbManager = DBFactory.getDBManager();
					dbManager.saveOrUpdate(user);
					ApplicationContext.getInstance().restartOrdnettWorker();
				}
			}
		}
	}

	private void stopOnlineWorkerChecker() {
		if (checkOnlineWorker != null) {
			checkOnlineWorker.stop();
		}
	}

	/**
	 * Static memory of the last message shown, so an unchanged message is not sent to the panel
	 * again on every tick.
	 */
	private static  String oldWorkerStatusText = null;

	/**
	 * A null text hides the message. A new text is stored, set and makes the panel visible.
	 */
	private void setWorkerStatusText(String text) {
		OnlineWorkerStatus status = window.getOnlineWorkerStatus();
		if (!isStartupComplete()) {
			status.hideStatusMessage();
			return;
		}
		if (text == null) {
			status.hideStatusMessage();
		} else if (!text.equals(oldWorkerStatusText)) {
			oldWorkerStatusText = text;
			status.setStatusMessage(text);
			window.showOnlineWorkerStatus();
		}
	}

	/**
	 * Starts the worker unconditionally each time it is called.
	 */
	public void runOnlineUpdateIfNeeded() {
		startOrdnettOnlineWorker();
	}

	public boolean shouldUpdateTerms() {
		return MyPageSettings.getInstance().isAutoUpdateOnline();
	}

	/**
	 * True when no user is stored or online auto-update is enabled. It is also true when any
	 * active online publication has never been updated or has no terms in the index.
	 */
	private boolean updateManagerMustRun() {
		DBManager dbManager = DBFactory.getDBManager();
		IndexManager im = IndexFactory.getIndexManager();
		boolean needsUpdate = false;
		if (dbManager.getUserObject() == null) {
			needsUpdate = true;
		} else if (MyPageSettings.getInstance().isAutoUpdateOnline()) {
			needsUpdate = true;
		}
		for (Publication pub : dbManager.getActivePublicationList()) {
			if (pub.getUpdated() == null || im.findTermCountInPublication(pub) < 1) {
				if (pub.isOnline()) {
					needsUpdate = true;
				}
			}
		}
		return needsUpdate;
	}
	
	/**
	 * Only cancels the worker object; onlineWorkerCancelled is a separate flag and is left
	 * unchanged.
	 */
	public void stopOnlineWorker() {
		if (ordnettWorker != null) {
			ordnettWorker.cancel(true);
		}
	}

	/**
	 * With runInOwnDisplayLoop true the window shows the dialog directly on the calling thread;
	 * otherwise the call is posted to the GUI thread.
	 */
	public void showMessageDialog(final String userErrorMessage, boolean runInOwnDisplayLoop) {
		if (runInOwnDisplayLoop) {
			window.showMessageDialog(userErrorMessage, true);
		} else {
			runInGuiThread(
					new Runnable() {
						@Override
						public void run() {
							window.showMessageDialog(userErrorMessage);
						}
					}
			);
		}
	}

	public boolean isOkToInstallNewPublication() {
		return window.isOkToInstallNewPublication();
	}

	public void initializeWindowMode(WindowMode windowMode) {
		window.setMode(windowMode);
	}

	public void restartMainWindow() {
		window.restartWindow();
	}

	/**
	 * On Linux, tries each candidate name with which and launches the first one that prints
	 * anything. On macOS it opens a fixed application path. Elsewhere it uses the desktop browse
	 * action.
	 */
	public void browseUrl(String url) {
		String[] browsers = {
				"google-chrome",
				"firefox",
				"opera",
				"epiphany",
				"konqueror",
				"mozilla"
			};
		ConfigManager configManager = ConfigFactory.getConfigManager();
		if (configManager.getOperatingSystem() == OperatingSystem.LINUX) {
			try {
				String browser = null;
				for (String b : browsers) {
					// Once a browser is chosen, browser is non-null, so later candidates are not
					// probed.
					if (browser == null) {
						Process which = Runtime.getRuntime().exec(new String[] {"which", b});
						if (which.getInputStream().read() !=  -1){
							Runtime.getRuntime().exec(new String[] {browser = b, url});
						}
						// the probe and its streams are released
						which.destroy();
					}
				}
			} catch (Exception e) {
				//The process didn't quite go over as planned!
			}
		} else if (configManager.getOperatingSystem() == OperatingSystem.MACOSX) {
			try {
				Runtime.getRuntime().exec(new String[] {
					"open",
					"-a",
					"/Applications/Safari.app",
					url
				});
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		} else {
			try {
				// Only spaces are percent-encoded before building the URI; on failure the error is
				// logged and a message is shown to the user.
				URI uri = new URI(url.replaceAll(" ", "%20"));
				Desktop.getDesktop().browse(uri);
			} catch (Exception e) {
				Debug.error(this, "Could not open " + url + ": " + e.getMessage());
				showInfoToUser("Kunne ikke åpne lenken i nettleseren: " + url);
			}
		}
	}

	/**
	 * Keeps each active publication whose language matches, ignoring case, an entry marked ",1" in
	 * the language order. For example, entries no,1 and en,0 keep only the Norwegian-coded
	 * publications, in language-order sequence.
	 */
	private void updateSelectedPublications() {
		List<Publication> pubs = DBFactory.getDBManager().getActivePublicationList();
		ArrayList<Publication> selectedPubs = new ArrayList<Publication>();
		for (String l : getLanguagesOrdered()) {
			String lang = l.split(",")[0];
			String active = l.split(",")[1];
			if (active.equals("1")) {
				for (Publication pub : pubs) {
					if (lang.equalsIgnoreCase(pub.getLanguage())) {
						selectedPubs.add(pub);
					}
				}
			}
		}
		setSelectedPublications(selectedPubs);
	}

	public List<Integer> getSelectedPublicationsAsIntegers() {
		ArrayList<Integer> res = new ArrayList<Integer>();
		for (Publication pub : getSelectedPublications()) {
			res.add(pub.getId());
		}
		return res;
	}

	/**
	 * Recomputes the selection from the current language order and database state on every call
	 * before returning it.
	 */
	public List<Publication> getSelectedPublications() {
		updateSelectedPublications();
		return selectedPublications;
	}

	public void setSelectedPublications(List<Publication> pubs) {
		selectedPublications = pubs;
	}

	public boolean hasOnlinePublications() {
		DBManager dbManager = DBFactory.getDBManager();
		if (dbManager.getActiveOnlinePublicationList().size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Delegates to the window, so it fails before setWindow has been called.
	 */
	public void runInGuiThread(Runnable runnable) {
		window.runInGuiThread(runnable);
	}

	public String getSelectionFromClipboard() {
		return window.getSelectionFromClipboard();
	}

}

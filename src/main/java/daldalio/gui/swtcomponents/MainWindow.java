/*
 * Builds and runs the SWT main window in one of three layouts chosen by WindowMode: MICRO has a
 * search row and a hidden browser, MINI adds search-mode radio buttons and a flag panel, and
 * NORMAL adds a refinement list and a status bar beside a visible browser. The constructor creates
 * the Display, registers itself with ApplicationContext and picks the start mode. setMode then
 * disposes the current Shell through closeWindow and rebuilds it, carrying the search text,
 * headword choice and browser visibility across in fields. Key, drop and button handlers on the
 * search field drive context.doSearch and the auto-complete list. startWindowThread and the nested
 * loops in the modal dialogs pump SWT events on the UI thread.
 */
package daldalio.gui.swtcomponents;

import java.util.HashMap;
import java.util.Map;

import daldalio.ApplicationContext;
import daldalio.Debug;
import daldalio.configuration.ConfigFactory;
import daldalio.configuration.ConfigManager;
import daldalio.configuration.MyPageSettings;
import daldalio.configuration.OperatingSystem;
import daldalio.gui.GuiTimer;
import daldalio.gui.WindowMode;
import daldalio.gui.browser.BrowserFactory;
import daldalio.objects.Coordinate;
import daldalio.objects.User;
import daldalio.output.FileCopyStatus;
import daldalio.output.OnlineWorkerStatus;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;

public class MainWindow implements daldalio.gui.MainWindow {
	// ---------------- Variables ----------------
	
	private boolean keyPressed = true;

	public boolean isKeyPressed(){
		return keyPressed;
	}
	
	/**
	 * Synchronized so a write from another thread becomes visible to isKeyPressed, which reads the
	 * field without a lock.
	 */
	public synchronized void setKeyPressed(boolean b){
		keyPressed = b;
	}
	
	private org.eclipse.swt.widgets.Text searchText = null;
	private org.eclipse.swt.widgets.List autoCompleteBox = null;
	private ApplicationContext context = null;
	private Control extras;
	private Button fulltextButton;
	private Button headwordButton;
	/**
	 * Maps each registered timer to the self-rescheduling wrapper built in addRepeatableGuiTimer.
	 * The same wrapper instance must be passed to Display.timerExec to start or cancel it, which
	 * is why it is kept here.
	 */
	private Map<GuiTimer, Runnable> guiTimers = new HashMap<GuiTimer, Runnable>();
	private Composite miniModeEssentials;
	private TrayItem trayItem;
	private Shell onlineWorkerStatusDialog;
	private OnlineWorkerStatusPanel onlineWorkerStatus = null;
	private final Display display;
	private FileCopyStatusPanel copyStatusPanel = null;
	private WindowMode mode;
	private FlagPanel flagPanel = null;
	private boolean settingsWindowEnabled = true;
	private Button searchCloseButton = null;
	private daldalio.gui.SettingsDialog dialog = null;
	/**
	 * Last height of the result browser in pixels. hideSearchResults saves the current height here
	 * and showSearchResults restores it, so a user-resized browser comes back at the same height.
	 */
	private int searchResultHeight = 300;
	/**
	 * Vertical gap in pixels between the bottom of the search field and the top of the
	 * auto-complete list. layoutMiniAndMicroEssentials lowers it to 30 on Mac OS X, and the value
	 * then stays for later layouts.
	 */
	private int autoCompleteOffset = 32;
	/**
	 * Search text that the currently shown suggestions belong to. Enter and double-click accept a
	 * suggestion only while this still equals the field's text.
	 */
	private String activeAutoCompleteSearchText = "";
	private Clipboard clipboard = null;
	
	public daldalio.gui.SettingsDialog getSettingsDialog() {
		return dialog;
	}

	public Display getDisplay() {
		return display;
	}

	public void removeSettingsDialog() {
		this.dialog = null;
	}

	/**
	 * Shared by every Shell that the create*Window methods build. shellClosed disposes the current
	 * window, which ends the loop in startWindowThread and so shuts the application down.
	 */
	private ShellListener windowListener = new ShellListener() {
		public void shellActivated(ShellEvent e) {
			Debug.debug(this, "Window activated.");
		}

		public void shellClosed(ShellEvent e) {
			Debug.debug(this, "Closing window.");
			window.dispose();
		}

		public void shellDeactivated(ShellEvent e) {
			Debug.debug(this, "Window deactivated");
		}

		public void shellDeiconified(ShellEvent e) {
			Debug.debug(this, "Window deiconified.");
		}

		public void shellIconified(ShellEvent e) {
			Debug.debug(this, "Window iconified.");
		}
	};
	private Shell window;
	private Button searchButton;
	private Button settingsButton;
	private Browser browserGUI;

	public Shell getWindow() {
		return window;
	}
	
	/**
	 * The panel is created in the constructor, so after construction this returns it. The error is
	 * only logged, and a null is still returned if the panel is missing.
	 */
	public FileCopyStatus getFileCopyStatusPanel(){
		if (copyStatusPanel == null){
			Debug.error(this, "Mangler panel");
		}
		return copyStatusPanel;
	}

	/**
	 * Headword-only search choice kept while no radio button exists, for example in micro mode or
	 * between closeWindow and the next rebuild.
	 */
	private boolean searchOnlyHeadword = true;
	/**
	 * Search text saved by closeWindow and put back into the new search field by
	 * addMiniModeEssentials, so switching mode keeps what the user typed.
	 */
	private String currentSearchText = "";
	/**
	 * Set by closeWindow when the browser was showing. setMode then re-runs the search so the new
	 * window shows results again.
	 */
	private boolean browserWasVisible = false;
	private Composite statusBar;
	/**
	 * Snapshot of the status panel taken in createNormalWindow. showOnlineWorkerStatus copies its
	 * word, progress and message into a newly created panel.
	 */
	private OnlineWorkerStatusPanel oldOnlineWorkerStatus = null;
	private RefinementListPanel refinementListPanel;
	/**
	 * True from the moment askForPublicationsToInstall opens its dialog until OK is pressed.
	 */
	private boolean askForPublicationsToInstallIsVisible;
	// ---------------- Constructor ----------------

	public MainWindow() {
		// The application name is set before the Display is created so that the platform uses it
		// for the process.
		Display.setAppName("Ordnett Pluss");
		display = new Display();
		
		// The context needs the Display before the panels and the mode setup below use it.
		ApplicationContext.getInstance().setDisplay(display);
		
		copyStatusPanel = new FileCopyStatusPanel(display);
		
		ConfigManager configManager = ConfigFactory.getConfigManager();
		// On Mac OS X the About, Preferences and Quit entries of the application menu are wired to
		// the same actions as the tray menu.
		if (configManager.getOperatingSystem() == OperatingSystem.MACOSX) {
			// speciaal menyer for MacOSX
			/* Hook up the about, preferences and quit menu */
			Listener aboutListener = new Listener() {
				@Override
				public void handleEvent(Event event) {
					showAboutWindow();
					// Opening the about or settings dialog also turns off the settings tray icon
					// flag in the context, the same as the tray menu's settings item does.
					ApplicationContext.getInstance().setSettingsTrayIconEnabled(false);
				}
			};
			Listener prefListener = new Listener() {
				@Override
				public void handleEvent(Event event) {
					showSettingsWindow();
					ApplicationContext.getInstance().setSettingsTrayIconEnabled(false);
				}
			};
			Listener quitListener = new Listener() {
				@Override
				public void handleEvent(Event event) {
					closeApplication();
				}
			};
			/* Spesialmenyer til OS X */
			CocoaUIEnhancer macEnhancer = new CocoaUIEnhancer("Ordnett Pluss");
			macEnhancer.hookApplicationMenu(display, quitListener, aboutListener, prefListener);	
		}
		context = ApplicationContext.getInstance();
		context.setWindow(this);

		// initialiser minimodus som fallback, deretter plukker vi default fra
		context.initializeWindowMode(WindowMode.MINI);

		// Maps the stored default (0 micro, 1 mini, 2 normal) to a WindowMode. Micro is not
		// offered on Linux or Mac OS X, so 0 is raised to 1 there. For example, 0 on Linux becomes
		// 1 and gives MINI, while any other number such as 5 falls to the default branch and also
		// gives MINI.
		int defaultMode = MyPageSettings.getInstance().getDefaultMode();
		if (defaultMode == 0 && (configManager.getOperatingSystem() == OperatingSystem.LINUX || configManager.getOperatingSystem() == OperatingSystem.MACOSX)){
			//kan ikke ha mikromodus på OSX eller Linux
			defaultMode++;
		}
		WindowMode windowMode;
		switch (defaultMode) {
		case 0:
			windowMode = WindowMode.MICRO;
			break;
		case 1:
			windowMode = WindowMode.MINI;
			break;
		case 2:
			windowMode = WindowMode.NORMAL;
			break;
		default:
			windowMode = WindowMode.MINI;
			break;
		}
		context.initializeWindowMode(windowMode);
		context.initializeAudioPlayer();

		// window is dereferenced here, so it must already have been built by the mode
		// initialisation above. It is hidden while a possible online update runs and shown again
		// afterwards.
		window.setVisible(false);
		context.runOnlineUpdateIfNeeded();
		window.setVisible(true);

		createTrayIcon();
		String opIconPath = ConfigFactory.getConfigManager().getAbsoluteIconFilename(
				"ordnettplussicon.png");
		Image opIcon = new Image(display, opIconPath);
		// Sets the application icon on the shell. The same icon is set again by addMiniModeExtras
		// for mini and normal windows.
		window.getShell().setImage(opIcon);
		
		((MainWindow) ApplicationContext.getInstance().getMainWindow()).getWindow().setFocus();
		
		ApplicationContext.getInstance().ensureGlobalUserDefinedWordsImport();
	}
	
	/**
	 * Main SWT event loop, to be run on the thread that created the Display. A mode switch inside
	 * readAndDispatch disposes the old shell and assigns a new one before the loop condition is
	 * checked again, so only a close that leaves window disposed ends the loop and quits the
	 * application.
	 */
	public void startWindowThread(){
		while (!window.isDisposed()) {
			if (display == null || display.isDisposed())
				continue;
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		closeApplication();		
	}

	/**
	 * Dispatches at most one pending event and returns at once without sleeping. It does nothing
	 * if the window is already disposed.
	 */
	public void updateWindow(){
		if (window.isDisposed())
			return;
		if (display == null)
			return;
		if (!display.readAndDispatch()) {
			
		}		
	}

	/**
	 * Only stores the flag. The tray menu is rebuilt on each showing, so the next menu picks up
	 * the new enabled state of its settings item.
	 */
	public void setTrayIconSettingsMenuItem(boolean b) {
		settingsWindowEnabled = b;
		Debug.debug(this, "Enable/disable tray icon: "+b);
	}

	/**
	 * Creates the SWT browser hidden and hands it to the shared browser object, which
	 * getBrowserGUI later reads back. It must run after the new Shell exists, because the Shell is
	 * its parent.
	 */
	private void addBrowser() {
		ConfigFactory.getConfigManager();
		browserGUI = new Browser(window, SWT.BORDER);
		browserGUI.setVisible(false);
		daldalio.gui.browser.Browser browser = BrowserFactory.getBrowser();
		browser.setUIElement(browserGUI);
	}

	/**
	 * Micro window: an always-on-top shell with no trim, placed at the top-left corner, holding
	 * only the search row and a collapsed browser. Pack and open must come after layoutMicroMode
	 * so the first size reflects the layout.
	 */
	private void createMicroWindow() {
		int style = SWT.ON_TOP;
		ConfigFactory.getConfigManager();

		window = new Shell(display, style);

		window.setLocation(0, 0);
		window.setMinimumSize(240,20);

		addMiniModeEssentials(window);
		addBrowser();
		layoutMicroMode();

		window.pack();
		window.open();

		
		window.addShellListener(windowListener);
	}

	private void createMiniWindow() {
		int style = SWT.SHELL_TRIM;
		ConfigManager configManager = ConfigFactory.getConfigManager();
		// Always-on-top is applied only when the user asked for it and the platform is not Linux.
		if (MyPageSettings.getInstance().isAlwaysOnTop()
				&& configManager.getOperatingSystem() != OperatingSystem.LINUX) {
			style |= SWT.ON_TOP;
		}

		window = new Shell(display, style);

		window.setLocation(0, 0);
		window.setMinimumSize(240,20);

		addMiniModeEssentials(window);
		extras = addMiniModeExtras(window);
		addBrowser();
		layoutMiniMode();

		window.pack();
		window.open();
		

		window.addShellListener(windowListener);
	}

	/**
	 * Shutdown order: stop the screen grabber, let the context close its data source, then hide
	 * and dispose the tray icon before the JVM exits with status 0. The call does not return.
	 */
	private void closeApplication() {
		Debug.debug(this, "---- Stopping screen grabber");
		ApplicationContext.getInstance().stopScreenGrabber();
		System.out.println("Stopped screengrabber");
		context.cleanDataSourceExit();
		trayItem.setVisible(false);
		trayItem.dispose();
		System.out.println("--- Stange");
		System.exit(0);
	}

	/**
	 * Picks a font family per platform. If the operating system is unknown the name stays null.
	 * Each call creates a new Font on the Display.
	 */
	private Font getFont(int size) {
		ConfigManager configManager = ConfigFactory.getConfigManager();
		String fontName = null;
		if (null != configManager.getOperatingSystem()) {
			switch (configManager.getOperatingSystem()) {
			case WINDOWS:
				fontName = "Arial Unicode MS";
				break;
			case MACOSX:
				fontName = "Helvetica Neue";
				break;
			default:
				fontName = "Arial";
				break;
			}
		}

		return new Font(display, fontName, size, SWT.NORMAL);
	}

	public void setSearchText(String searchText) {
		this.searchText.setText(searchText);
	}

	public String getSearchText() {
		return searchText.getText();
	}

	/**
	 * Refinements exist only in normal mode, because only createNormalWindow builds
	 * refinementListPanel.
	 */
	public void showRefinementsForSearch(String words, boolean normalMode) {
		Debug.track(this, "showRefinementsForSearch.");
		if (mode == WindowMode.NORMAL)
			refinementListPanel.createRefinementsForSearch(words, normalMode);
	}

	/**
	 * Hides the suggestion list first. The browser is grown only if it was hidden, using the
	 * height saved by hideSearchResults and a bottom gap of 30 px on Mac OS X or 20 px elsewhere,
	 * which leaves room below for the close button. The window is then resized to fit.
	 */
	public void showSearchResults() {
		hideAutoCompleteBox();
		Browser browser = getBrowserGUI();
		
		if (browser == null)
			return;

		if (!browser.getVisible()) {
			browser.setVisible(true);

			if (browser.getLayoutData() instanceof FormData) {
				FormData formData = (FormData) browser.getLayoutData();
				formData.height = searchResultHeight;
				ConfigManager configManager = ConfigFactory.getConfigManager();
				if (null != configManager.getOperatingSystem()) {
					switch (configManager.getOperatingSystem()) {
					case MACOSX:
						formData.bottom = new FormAttachment(100, -30);
						break;
					case LINUX:
						formData.bottom = new FormAttachment(100, -20);
						break;
					default:
						formData.bottom = new FormAttachment(100, -20);
						break;
					}
				}
				if (searchCloseButton != null && !searchCloseButton.isDisposed())
					searchCloseButton.setVisible(true);
			}
			optimizeWindowSize();
		}
	}

	/**
	 * Expects getBrowserGUI to return a browser here. It saves the current height for the next
	 * showSearchResults, collapses the browser to height 0 against the bottom edge, and hides the
	 * close button.
	 */
	public void hideSearchResults() {
		Browser browser = getBrowserGUI();
		browser.setVisible(false);
		if (browser.getLayoutData() instanceof FormData) {
			FormData formData = (FormData) browser.getLayoutData();
			searchResultHeight = browser.getSize().y;
			formData.height = 0;
			formData.bottom = new FormAttachment(100, 0);
			if (searchCloseButton != null && !searchCloseButton.isDisposed())
				searchCloseButton.setVisible(false);
		}
		optimizeWindowSize();
	}

	/**
	 * Returns null and logs an error when the shared browser holds a UI element that is not an SWT
	 * Browser, so callers that may meet that case check for null.
	 */
	private Browser getBrowserGUI() {
		daldalio.gui.browser.Browser browser  = BrowserFactory.getBrowser();
		if (browser.getUIElement() instanceof Browser)
			return (Browser) browser.getUIElement();
		Debug.error(this, "Trying to embed browser of type "+browser.getUIElement().getClass()+" in SWT context.");
		return null;
	}

	/**
	 * Lays out the search row that all three modes share: the text field stretches to 5 px left of
	 * the search button, the button sits 7 px left of the settings button, and the settings button
	 * is pinned top-right. On Mac OS X the row is fixed at 30 px high and the button is moved down
	 * 3 px.
	 */
	private void layoutMiniAndMicroEssentials() {
		ConfigManager configManager = ConfigFactory.getConfigManager();
		FormLayout essentialsLayout = new FormLayout();
		essentialsLayout.marginWidth = 0;
		essentialsLayout.marginHeight = 0;
		miniModeEssentials.setLayout(essentialsLayout);

		FormData fd = new FormData();
		fd.top = new FormAttachment(0, 0);
		fd.left = new FormAttachment(0, 0);
		fd.right = new FormAttachment(100, 0);
		if (configManager.getOperatingSystem() == OperatingSystem.MACOSX)
			fd.bottom = new FormAttachment(0, 30);
		miniModeEssentials.setLayoutData(fd);

		fd = new FormData();
		fd.top = new FormAttachment(0, 0);
		fd.bottom = new FormAttachment(100, 0);
		fd.right = new FormAttachment(searchButton, -5, SWT.LEFT);
		fd.left = new FormAttachment(0, 0);
		searchText.setLayoutData(fd);
		
		if (configManager.getOperatingSystem() == OperatingSystem.MACOSX)
			this.autoCompleteOffset = 30;
		
		fd = new FormData();
		// The suggestion list hangs below the search field, starting autoCompleteOffset pixels
		// down and ending 120 px down. Mini mode and the show and hide helpers replace this layout
		// data.
		fd.top = new FormAttachment(searchText, this.autoCompleteOffset, SWT.BOTTOM);
		fd.bottom = new FormAttachment(searchText, 120, SWT.BOTTOM);
		fd.right = new FormAttachment(100, 0);
		fd.left = new FormAttachment(0, 0);
		autoCompleteBox.setLayoutData(fd);

		fd = new FormData();
		if (configManager.getOperatingSystem() == OperatingSystem.MACOSX)
			fd.top = new FormAttachment(0, 3);
		else
			fd.top = new FormAttachment(0, 0);
		fd.bottom = new FormAttachment(100, 0);
		fd.right = new FormAttachment(settingsButton, -7, SWT.LEFT);
		searchButton.setLayoutData(fd);

		fd = new FormData();
		fd.top = new FormAttachment(0, 0);
		fd.right = new FormAttachment(100, 0);
		settingsButton.setLayoutData(fd);
	}

	/**
	 * Mini layout: the search row on top, the radio and flag extras 3 px below it, then the
	 * browser with height 0 and hidden until a search. Must be called after addMiniModeEssentials,
	 * addMiniModeExtras and addBrowser, because it attaches to the widgets they create.
	 */
	private void layoutMiniMode() {
		FormLayout layout = new FormLayout();
		layout.marginHeight = 3;
		layout.marginWidth = 3;
		layout.spacing = 0;
		window.setLayout(layout);

		layoutMiniAndMicroEssentials();

		FormData fd = new FormData();
		fd.top = new FormAttachment(miniModeEssentials, 3, SWT.BOTTOM);
		fd.left = new FormAttachment(0, 0);
		fd.right = new FormAttachment(100, 0);
		extras.setLayoutData(fd);

		fd = new FormData();
		fd.right = new FormAttachment(100, 0);
		fd.left = new FormAttachment(0, 0);
		fd.bottom = new FormAttachment(100, -3);
		fd.top = new FormAttachment(extras, 3, SWT.BOTTOM);
		fd.height = 0;
		browserGUI.setLayoutData(fd);
		browserGUI.setVisible(false);

		// In mini mode the suggestion list is 180 px wide and has no bottom attachment, so it
		// takes its preferred height.
		fd = new FormData();
		fd.top = new FormAttachment(searchText, this.autoCompleteOffset, SWT.BOTTOM);
		fd.right = new FormAttachment(0, 180);
		fd.left = new FormAttachment(0, 0);
		autoCompleteBox.setLayoutData(fd);

		String iconPath = ConfigFactory.getConfigManager().getAbsoluteIconFilename(
				"arrow_up.png");

		Image image = new Image(display, iconPath);

		// A new close button is created on each mini layout, anchored to the bottom-right corner
		// below the browser. It collapses the results when clicked and stays hidden until
		// showSearchResults reveals it.
		searchCloseButton = new Button(window, SWT.PUSH);
		searchCloseButton.setForeground(Display.getDefault().getSystemColor(
				SWT.COLOR_BLACK));
		searchCloseButton.setImage(image);

		FormData bfd = new FormData();
		bfd.right = new FormAttachment(100, 0);
		bfd.bottom = new FormAttachment(100, 0);
		bfd.top = new FormAttachment(browserGUI, 0, SWT.BOTTOM);
		searchCloseButton.setLayoutData(bfd);

		searchCloseButton.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {
				hideSearchResults();
			}
		});
		searchCloseButton.setVisible(false);
	}

	/**
	 * Micro layout: no extras row, so the browser attaches directly under the search row with no
	 * margin above it. The close button is set up the same way as in mini mode.
	 */
	private void layoutMicroMode() {
		FormLayout layout = new FormLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 2;
		layout.spacing = 0;
		window.setLayout(layout);

		layoutMiniAndMicroEssentials();

		FormData fd = new FormData();
		fd.right = new FormAttachment(100, 0);
		fd.left = new FormAttachment(0, 0);
		fd.bottom = new FormAttachment(100, 0);
		fd.top = new FormAttachment(miniModeEssentials, 0, SWT.BOTTOM);
		fd.height = 0;
		browserGUI.setLayoutData(fd);
		browserGUI.setVisible(false);

		String iconPath = ConfigFactory.getConfigManager().getAbsoluteIconFilename(
				"arrow_up.png");

		Image image = new Image(display, iconPath);

		searchCloseButton = new Button(window, SWT.PUSH);
		searchCloseButton.setForeground(Display.getDefault().getSystemColor(
				SWT.COLOR_BLACK));
		searchCloseButton.setImage(image);

		FormData bfd = new FormData();
		bfd.right = new FormAttachment(100, 0);
		bfd.bottom = new FormAttachment(100, 0);
		bfd.top = new FormAttachment(browserGUI, 0, SWT.BOTTOM);
		searchCloseButton.setLayoutData(bfd);

		searchCloseButton.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {
				hideSearchResults();
			}
		});
		searchCloseButton.setVisible(false);
	}

	/**
	 * Builds the second row used in mini and normal modes: a vertical pair of radio buttons
	 * (headword only or full text) with the flag panel 7 px to their right. The headword button
	 * starts from the saved searchOnlyHeadword choice.
	 */
	private Control addMiniModeExtras(Shell shell) {
		FormLayout miniModeExtrasLayout = new FormLayout();
		miniModeExtrasLayout.marginWidth = 2;
		miniModeExtrasLayout.marginHeight = 2;
		Composite miniModeExtras = new Composite(shell, SWT.NONE);
		miniModeExtras.setLayout(miniModeExtrasLayout);

		FormData searchModeLayoutData = new FormData();
		searchModeLayoutData.top = new FormAttachment(0, 0);
		searchModeLayoutData.left = new FormAttachment(0, 0);

		FillLayout searchModeLayout = new FillLayout();
		searchModeLayout.type = SWT.VERTICAL;

		Composite searchModes = new Composite(miniModeExtras, SWT.NONE);
		searchModes.setLayoutData(searchModeLayoutData);
		searchModes.setLayout(searchModeLayout);

		headwordButton = new Button(searchModes, SWT.RADIO);
		headwordButton.setForeground(Display.getDefault().getSystemColor(
				SWT.COLOR_BLACK));
		headwordButton.setText("Oppslagsord");
		headwordButton.setSelection(searchOnlyHeadword);

		fulltextButton = new Button(searchModes, SWT.RADIO);
		fulltextButton.setForeground(Display.getDefault().getSystemColor(
				SWT.COLOR_BLACK));

		fulltextButton.setText("All tekst");

		flagPanel = new FlagPanel(miniModeExtras);
		FormData flagPanelLayoutData = new FormData();
		flagPanelLayoutData.left = new FormAttachment(searchModes, 7, SWT.RIGHT);
		flagPanelLayoutData.top = new FormAttachment(0, 0);
		flagPanel.getComponent().setLayoutData(flagPanelLayoutData);

		String opIconPath = ConfigFactory.getConfigManager().getAbsoluteIconFilename(
				"ordnettplussicon.png");
		Image opIcon = new Image(display, opIconPath);
		shell.setImage(opIcon);

		return miniModeExtras;
	}

	/**
	 * Sends the field's text, the context's selected publications and the current headword choice
	 * to the context, then clears and hides the suggestion list.
	 */
	private void search() {
		java.util.List<Integer> selectedPublications = ApplicationContext.getInstance().getSelectedPublicationsAsIntegers();
		context.doSearch(getSearchText(), selectedPublications, searchOnlyHeadword());
		hideAutoCompleteBox();
	}

	/**
	 * Builds a new pop-up menu on every call, so the check marks always reflect the current mode.
	 * A check item only acts when it becomes selected, so unchecking the current mode's item
	 * leaves the mode unchanged.
	 */
	private void showTrayMenu() {
		Menu menu = new Menu(window, SWT.POP_UP);
		MenuItem exitItem = new MenuItem(menu, SWT.PUSH);
		exitItem.setText("Avslutt Ordnett Pluss");
		exitItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				window.dispose();
				closeApplication();
			}
		});
		menu.setDefaultItem(exitItem);
		new MenuItem(menu, SWT.SEPARATOR);
		ConfigManager configManager = ConfigFactory.getConfigManager();
		final MenuItem miniModeItem = new MenuItem(menu, SWT.CHECK);
		final MenuItem fullModeItem = new MenuItem(menu, SWT.CHECK);
		if (configManager.getOperatingSystem() != OperatingSystem.LINUX && configManager.getOperatingSystem() != OperatingSystem.MACOSX) {
			// micro mode is not offered on Linux and Mac OS X
			final MenuItem microModeItem = new MenuItem(menu, SWT.CHECK);
			microModeItem.setText("Mikromodus");
			// Micro is checked when mode is neither NORMAL nor MINI, and mini or full are checked
			// in the same way by ruling out the other two modes.
			microModeItem.setSelection(mode != WindowMode.NORMAL && mode != WindowMode.MINI);
			microModeItem.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					if (microModeItem.getSelection())
						setMode(WindowMode.MICRO);
				}
			});
		}
		miniModeItem.setText("Minimodus");
		miniModeItem.setSelection(mode != WindowMode.NORMAL && mode != WindowMode.MICRO);
		miniModeItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				if (miniModeItem.getSelection())
					setMode(WindowMode.MINI);
			}
		});
		fullModeItem.setText("Fullmodus");
		fullModeItem.setSelection(mode != WindowMode.MINI && mode != WindowMode.MICRO);
		fullModeItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				if (fullModeItem.getSelection())
					setMode(WindowMode.NORMAL);
			}
		});
		new MenuItem(menu, SWT.SEPARATOR);
		MenuItem settingsItem = new MenuItem(menu, SWT.PUSH);
		settingsItem.setText("Innstillinger");
		settingsItem.setEnabled(settingsWindowEnabled);
		settingsItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				showSettingsWindow();
				ApplicationContext.getInstance().setSettingsTrayIconEnabled(false);
			}
		});

		MenuItem miniGrammarItem = new MenuItem(menu, SWT.PUSH);
		miniGrammarItem.setText("Minigrammatikk");
		miniGrammarItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// The file URL is built from the program directory, and spaces are encoded as %20
				// so the path stays a valid URL.
				String url = "file://"+ConfigFactory.getConfigManager().getAbsoluteFilenameInProgramDirectory("/html/minigrammatikker/Minigrammatikker.html");
				ApplicationContext.getInstance().browseUrl(url.replaceAll(" ", "%20"));
			}
		});

		MenuItem helpItem = new MenuItem(menu, SWT.PUSH);
		helpItem.setText("Hjelp");
		helpItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				String url = "";
				// The help page is chosen per platform: Mac OS X, Linux, or the Windows page for
				// any other system. If the system is unknown the URL stays empty.
				if (null != configManager.getOperatingSystem()) {
					switch (configManager.getOperatingSystem()) {
					case MACOSX:
						url = "file://" + ConfigFactory.getConfigManager().getAbsoluteFilenameInProgramDirectory("/html/hjelp/mac/hjelp.html");
						break;
					case LINUX:
						url = "file://" + ConfigFactory.getConfigManager().getAbsoluteFilenameInProgramDirectory("/html/hjelp/linux/hjelp.html");
						break;
					default:
						url = "file://" + ConfigFactory.getConfigManager().getAbsoluteFilenameInProgramDirectory("/html/hjelp/windows/hjelp.html");
						break;
					}
				}
				ApplicationContext.getInstance().browseUrl(url.replaceAll(" ", "%20"));
			}
		});

		if (menu != null && menu.isDisposed() == false) {
			menu.setVisible(true);
		}
	}

	/**
	 * If the platform has no system tray only an error is logged and trayItem stays null. A left
	 * click brings the main window to the front, and a menu request opens the same menu as the
	 * settings button.
	 */
	private void createTrayIcon() {
		final Tray tray = display.getSystemTray();
		if (tray == null) {
			Debug.error(this, "The system tray is not available");
		} else {
			trayItem = new TrayItem(tray, SWT.NONE);
			trayItem.setToolTipText("Ordnett Pluss");

			String iconFileName = "ordnettplussicon.png";
			String iconFileNameAbsolute = ConfigFactory.getConfigManager()
					.getAbsoluteIconFilename(iconFileName);
			Image icon = new Image(display, iconFileNameAbsolute);
			trayItem.setImage(icon);

			trayItem.addListener(SWT.Show, new Listener() {
				public void handleEvent(Event event) {
					Debug.debug(this, "show event in tray not implemented.");
				}
			});

			trayItem.addListener(SWT.Hide, new Listener() {
				public void handleEvent(Event event) {
					Debug.debug(this, "hide event in tray not implemented");
				}
			});

			trayItem.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					Debug.debug(this, "Click on tray icon forces window active.");
					window.forceActive();
				}
			});

			trayItem.addListener(SWT.DefaultSelection, new Listener() {
				public void handleEvent(Event event) {
					Debug.debug(this, "default selection event in tray not implemented.");
				}
			});

			trayItem.addListener(SWT.MenuDetect, new Listener() {
				public void handleEvent(Event event) {
					showTrayMenu();
				}
			});
		}
	}

	/**
	 * Keeps the new dialog in the dialog field so getSettingsDialog can return it.
	 * removeSettingsDialog clears it again.
	 */
	public void showSettingsWindow() {
		Debug.debug(this, "Showing settings window.");
		dialog = new SettingsDialog(window);
	}

	public void showAboutWindow() {
		Debug.debug(this, "Showing settings window with about.");
		dialog = new SettingsDialog(window, true);
	}

	/**
	 * The point is in display coordinates, since it is tested against the shell's bounds.
	 */
	public boolean doesWindowContainPoint(int x, int y) {
		return window.getBounds().contains(x, y);
	}

	/**
	 * Registers a timer without starting it. The wrapper runs the timer's task and then schedules
	 * itself again after getDelay() for as long as isRunning() is true. For example, with a delay
	 * of 500 ms it runs at 500, 1000, 1500 ms after the start and stops at the first run that
	 * finds the timer stopped. Registering the same timer again replaces its wrapper.
	 */
	public void addRepeatableGuiTimer(final GuiTimer timer) {
		Debug.debug(this, "Adding GUI Timer. ");

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if (timer.isRunning()) {
					timer.getRunnable().run();
					display.timerExec(timer.getDelay(), this);
				} else {
					Debug.debug(this, "Timer has been stopped.");
				}
			}
		};
		guiTimers.put(timer, runnable);
	}

	/**
	 * Schedules the first run after the timer's delay. A timer that was never registered is
	 * ignored.
	 */
	public void startRepeatableGuiTimer(GuiTimer timer) {
		Runnable runnable = guiTimers.get(timer);

		if (runnable != null) {
			Debug.debug(this, "Starting GUI Timer. Will trigger in "
					+ timer.getDelay() + " milliseconds.");
			display.timerExec(timer.getDelay(), runnable);
		}
	}

	public void stopRepeatableGuiTimer(GuiTimer timer) {
		Debug.debug(this, "Stopping GUI Timer.");
		Runnable runnable = guiTimers.get(timer);
		if (runnable != null) {
			// A negative delay makes Display.timerExec cancel the pending run of this wrapper
			// instead of scheduling it.
			display.timerExec(-1, runnable);
		}
	}

	public boolean isBrowserVisible() {
		Browser browser = getBrowserGUI();
		return (browser != null && browser.isVisible());
	}

	/**
	 * Only selects the headword radio button. No search is run here.
	 */
	public void setSearchWordAndSearchModeToSingleWord(String lastWordFromScreen) {
		searchText.setText(lastWordFromScreen);
		headwordButton.setSelection(true);
	}

	public boolean hasFocus() {
		return searchText.isFocusControl();
	}

	public Coordinate getCurrentMousePosition() {
		Point point = display.getCursorLocation();
		return new Coordinate(point.x, point.y);
	}

	/**
	 * Queues the runnable to run later on the UI thread and returns at once. Callers on other
	 * threads use this to touch widgets.
	 */
	public void runInGuiThread(Runnable runnable) {
		display.asyncExec(runnable);
		
	}
	
	/**
	 * Collapses the list to zero height by giving top and bottom the same attachment, clears its
	 * items and hides it. The window is then shrunk so no empty space remains where the list was.
	 */
	private void hideAutoCompleteBox(){
		autoCompleteBox.setItems(new String[0]);
		
		
		FormData fd = new FormData();
		fd.top = new FormAttachment(searchText, this.autoCompleteOffset, SWT.BOTTOM);
		fd.bottom = new FormAttachment(searchText, this.autoCompleteOffset, SWT.BOTTOM);
		fd.right = new FormAttachment(0, 180);
		fd.left = new FormAttachment(0, 0);
		autoCompleteBox.setLayoutData(fd);
		autoCompleteBox.pack();
		autoCompleteBox.setVisible(false);
		this.optimizeWindowSize();
	}
	
	/**
	 * Replaces the items with the given words. The list spans the full width in micro mode and is
	 * 180 px wide otherwise, with no bottom attachment, so it takes its preferred height.
	 */
	private void showAutoCompleteBox(java.util.List<String> words){
		FormData fd = new FormData();
		autoCompleteBox.setItems(new String[0]);
		for (String s : words){
			autoCompleteBox.add(s);
		}
		fd.top = new FormAttachment(searchText, this.autoCompleteOffset, SWT.BOTTOM);
		if (mode == WindowMode.MICRO){
			fd.right = new FormAttachment(100, 0);
		} else {
			fd.right = new FormAttachment(0, 180);
		}
		fd.left = new FormAttachment(0, 0);
		autoCompleteBox.setLayoutData(fd);
		autoCompleteBox.setVisible(true);
	}
	
	/**
	 * Resizes the shell to its preferred size. Outside mini mode a hidden suggestion list still
	 * counts in that size, so its height is taken off and 3 px added back. For example, a
	 * preferred height of 260 with a 90 px list gives 173.
	 */
	private void optimizeWindowSize(){
		window.layout();
		Point size = window.computeSize(-1,-1,true);
		if (!autoCompleteBox.getVisible() && this.mode != WindowMode.MINI){
			size.y -= autoCompleteBox.getSize().y;
			size.y += 3;		
		}
		window.setSize(size);
		display.update();
	}

	/**
	 * Does nothing until startup is complete. Outside normal mode the status panel lives in its
	 * own dialog shell, which is created if it is missing. In normal mode it goes into the status
	 * bar. A new panel takes over the values of the snapshot saved in createNormalWindow.
	 */
	public void showOnlineWorkerStatus() {
		ApplicationContext.getInstance();
		if (!ApplicationContext.isStartupComplete()){
			return;
		}
		Debug.debug(this, "Showing OnlineWorkerStatus");
		Composite statusParent = null;
		if (this.mode != WindowMode.NORMAL) {
			if (this.onlineWorkerStatusDialog == null || onlineWorkerStatusDialog.isDisposed()) {

				hideOnlineWorkerStatus();
				Debug.debug(this, "Creating new dialog.");
				this.onlineWorkerStatusDialog = new Shell(display, SWT.TITLE
						| SWT.MIN | SWT.RESIZE);
				this.onlineWorkerStatusDialog
						.setText("Status på kommunikasjon med Ordnett Pluss tjener.");
				this.onlineWorkerStatusDialog.open();
			}
			statusParent = this.onlineWorkerStatusDialog;
			onlineWorkerStatusDialog.setActive();
			onlineWorkerStatusDialog.setFocus();
		} else {
			statusParent = statusBar;
		}
		if (onlineWorkerStatus == null) {
			Debug.debug(this, "Creating new worker status panel");
			onlineWorkerStatus = new OnlineWorkerStatusPanel(statusParent);
			if (oldOnlineWorkerStatus != null) {
				onlineWorkerStatus.setCurrentWord(oldOnlineWorkerStatus
						.getCurrentWord());
				onlineWorkerStatus.setProgressCurrent(oldOnlineWorkerStatus
						.getProgressCurrent());
				onlineWorkerStatus.setProgressMax(oldOnlineWorkerStatus
						.getProgressMax());
				onlineWorkerStatus.setProgressMin(oldOnlineWorkerStatus
						.getProgressMin());
				onlineWorkerStatus.setPublicationCurrent(oldOnlineWorkerStatus
						.getPublicationCurrent());
				onlineWorkerStatus.setPublicationsMax(oldOnlineWorkerStatus
						.getPublicationsMax());
				onlineWorkerStatus.setPublicationsMin(oldOnlineWorkerStatus
						.getPublicationsMin());
				onlineWorkerStatus.setStatusMessage(oldOnlineWorkerStatus
						.getStatusMessage());
			}
		}

		// Only the separate dialog gets a cancel button. The button and closing the dialog both
		// mark the online work as cancelled in the context and then dispose the panel and dialog.
		if (statusParent instanceof Shell) {
			Button cancelButton = new Button(statusParent, SWT.PUSH);
			cancelButton.setForeground(Display.getDefault().getSystemColor(
					SWT.COLOR_BLACK));
			cancelButton.setText("Avbryt");
			cancelButton.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					Debug.debug(this, "User cancelled online worker tasks");
					ApplicationContext.getInstance().setOnlineWorkerCancelled(
							true);
					hideOnlineWorkerStatus();
				}
			});

			this.onlineWorkerStatusDialog
					.addShellListener(new org.eclipse.swt.events.ShellListener() {

						@Override
						public void shellClosed(ShellEvent event) {
							Debug.debug(this, "User cancelled online worker tasks");
							ApplicationContext.getInstance().setOnlineWorkerCancelled(
									true);
							hideOnlineWorkerStatus();

						}

						@Override
						public void shellActivated(ShellEvent se) {
						}

						@Override
						public void shellDeactivated(ShellEvent se) {
						}

						@Override
						public void shellDeiconified(ShellEvent se) {
						}

						@Override
						public void shellIconified(ShellEvent se) {
						}
					});

			FormLayout dialogLayout = new FormLayout();
			dialogLayout.marginHeight = 10;
			dialogLayout.marginWidth = 10;
			statusParent.setLayout(dialogLayout);

			FormData fd = new FormData();
			fd.top = new FormAttachment(0, 0);
			fd.left = new FormAttachment(0, 0);
			fd.right = new FormAttachment(100, 0);
			// The panel fills the dialog above the cancel button, and the button is centred under
			// it.
			fd.bottom = new FormAttachment(cancelButton, -5, SWT.TOP);
			onlineWorkerStatus.getComponent().setLayoutData(fd);

			fd = new FormData();
			fd.left = new FormAttachment(onlineWorkerStatus.getComponent(), 0,
					SWT.CENTER);
			fd.bottom = new FormAttachment(100, 0);
			cancelButton.setLayoutData(fd);

			statusParent.pack();
			statusParent.redraw();
		}

		window.redraw();
	}

	/**
	 * Creates the panel on demand through showOnlineWorkerStatus. Before startup is complete no
	 * panel is made, and null is returned.
	 */
	public OnlineWorkerStatus getOnlineWorkerStatus() {
		if (onlineWorkerStatus == null) {
			showOnlineWorkerStatus();
		}
		return onlineWorkerStatus;
	}

	public void updatePublicationList() {
	}

	/**
	 * Rebuilds the flag panel from scratch and repacks it. The window is resized even when there
	 * is no flag panel, as in micro mode.
	 */
	public void updateFlags() {
		if (flagPanel != null) {
			flagPanel.emptyPanel();
			flagPanel.populateFlags();
			if (flagPanel.getComponent() != null) {
				flagPanel.getComponent().pack();
			}
		}
		optimizeWindowSize();
	}

	/**
	 * Shows a modal login dialog and blocks in a nested event loop until it is disposed. OK copies
	 * both fields into the User before closing. Cancel shuts the whole application down. Closing
	 * with the title bar returns the User without either setter having been called.
	 */
	public User askForUsernamePassword(){
		final User user = new User();
		ConfigFactory.getConfigManager();
		Debug.debug(this, "Need username and password, showing dialog");
		final Shell dialog = new Shell(window, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		dialog.setText("Skriv inn brukernavn og passord.");
		Label descriptionLabel = new Label(dialog, SWT.NONE);
		descriptionLabel.setText("Logg på med din Ordnett-bruker (Gyldendal-bruker)");
		descriptionLabel.setForeground(Display.getDefault().getSystemColor(
				SWT.COLOR_BLACK));
		Label usernameLabel = new Label(dialog, SWT.NONE);
		usernameLabel.setText("Brukernavn: ");
		usernameLabel.setForeground(Display.getDefault().getSystemColor(
				SWT.COLOR_BLACK));
		final Text username = new Text(dialog, SWT.BORDER);
		username.setText("");
		Label passwordLabel = new Label(dialog, SWT.NONE);
		passwordLabel.setText("Passord: ");
		passwordLabel.setForeground(Display.getDefault().getSystemColor(
				SWT.COLOR_BLACK));
		final Text password = new Text(dialog, SWT.PASSWORD | SWT.BORDER);
		password.setText("");

		Button ok = new Button(dialog, SWT.PUSH);
		ok.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
		ok.setText("OK");
		ok.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				user.setUsername(username.getText());
				user.setPassword(password.getText());
				Debug.debug(this, "The user pushed ok in login window: "+user.getUsername());
				dialog.close();
			}
		});
		Button cancel = new Button(dialog, SWT.PUSH);
		cancel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
		cancel.setText("Avbryt");
		cancel.setToolTipText("Hvis du avbryter her vil programmet avsluttes.");
		cancel.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				closeApplication();
			}
		});
		FormLayout dialogLayout = new FormLayout();
		dialogLayout.marginHeight = 10;
		dialogLayout.marginWidth = 10;
		dialog.setLayout(dialogLayout);

		FormData fd = new FormData();
		fd.top = new FormAttachment(0, 0);
		fd.left = new FormAttachment(0, 0);
		fd.right = new FormAttachment(100, 0);
		descriptionLabel.setLayoutData(fd);

		fd = new FormData();
		fd.top = new FormAttachment(descriptionLabel, 10, SWT.BOTTOM);
		fd.left = new FormAttachment(0, 0);
		usernameLabel.setLayoutData(fd);

		fd = new FormData();
		fd.left = new FormAttachment(usernameLabel, 10, SWT.RIGHT);
		fd.right = new FormAttachment(100, 0);
		// The username field lines up with its label's bottom, and the password label lines up
		// with the password field's bottom, so each label sits beside its field.
		fd.bottom = new FormAttachment(usernameLabel, 0, SWT.BOTTOM);
		username.setLayoutData(fd);

		fd = new FormData();
		fd.left = new FormAttachment(0, 0);
		fd.bottom = new FormAttachment(password, 0, SWT.BOTTOM);
		passwordLabel.setLayoutData(fd);

		fd = new FormData();
		fd.left = new FormAttachment(username, 0, SWT.LEFT);
		fd.top = new FormAttachment(username, 5, SWT.BOTTOM);
		fd.right = new FormAttachment(100, 0);
		password.setLayoutData(fd);

		fd = new FormData();
		fd.right = new FormAttachment(100, 0);
		fd.top = new FormAttachment(password, 10, SWT.BOTTOM);
		cancel.setLayoutData(fd);

		fd = new FormData();
		fd.right = new FormAttachment(cancel, -20, SWT.LEFT);
		fd.top = new FormAttachment(cancel, 0, SWT.TOP);
		ok.setLayoutData(fd);


		dialog.pack();

		dialog.open();



		while (!dialog.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return user;
	}

	public void updateUserData() {
	}

	/**
	 * Disposes the panel and the separate dialog if they exist and clears both fields, so the next
	 * show builds them again. A second call does nothing.
	 */
	public void hideOnlineWorkerStatus() {
		if (onlineWorkerStatus != null) {
			onlineWorkerStatus.getComponent().dispose();
			onlineWorkerStatus = null;
		}
		if (onlineWorkerStatusDialog != null) {
			onlineWorkerStatusDialog.dispose();
			onlineWorkerStatusDialog = null;
		}
	}

	/**
	 * Opens the message without running a nested loop, so the call returns while the dialog is
	 * still open.
	 */
	public void askForLicenseKey() {
		showMessageDialog("Programmet trenger tilgang til Ordnett din autentiseringsserver for førstegangs aktivering.");
	}

	public boolean isAskForPublicationsToInstallIsVisible(){
		return askForPublicationsToInstallIsVisible;
	}
	
	/**
	 * Shows a modal dialog with the publication settings panel and blocks in a nested event loop
	 * until it is disposed. The panel asks for a preferred size of 400 by 500 px above the OK
	 * button. A null text keeps the panel's own description.
	 */
	public void askForPublicationsToInstall(String text) {
		Debug.debug(this, "User must select publications to install.");
		askForPublicationsToInstallIsVisible = true;
		final Shell dialog = new Shell(window, SWT.TITLE | SWT.CLOSE | SWT.RESIZE | SWT.APPLICATION_MODAL);
		dialog.setText("Velg ordbøker som skal installeres");
		PublicationSettingsPanel pubPanel = new PublicationSettingsPanel(dialog);
		if (text != null){
			pubPanel.setDescriptionLabel(text);
		}
		Button ok = new Button(dialog, SWT.PUSH);
		ok.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
		ok.setText("OK");
		ok.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				dialog.close();
				askForPublicationsToInstallIsVisible = false;
			}
		});
		FormLayout dialogLayout = new FormLayout();
		dialogLayout.marginHeight = 10;
		dialogLayout.marginWidth = 10;
		dialog.setLayout(dialogLayout);

		FormData fd = new FormData(400, 500);
		fd.top = new FormAttachment(0, 0);
		fd.left = new FormAttachment(0, 0);
		fd.right = new FormAttachment(100, 0);
		fd.bottom = new FormAttachment(ok, -10, SWT.TOP);
		pubPanel.getComponent().setLayoutData(fd);

		fd = new FormData();
		fd.bottom = new FormAttachment(100, 0);
		fd.right = new FormAttachment(100, 0);
		ok.setLayoutData(fd);

		dialog.pack();

		dialog.open();

		while (!dialog.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}


	public void showMessageDialog(String userErrorMessage) {
		showMessageDialog(userErrorMessage, false);
	}

	/**
	 * With runDisplayLoop true the call blocks in a nested event loop until the dialog is closed.
	 * Otherwise it returns right after opening and the dialog stays up on its own.
	 */
	public void showMessageDialog(String userErrorMessage, boolean runDisplayLoop) {
		final Shell dialog = new Shell(window, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		Label message = new Label(dialog, SWT.NONE);
		message.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
		message.setText(userErrorMessage);
		Button ok = new Button(dialog, SWT.PUSH);
		ok.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
		ok.setText("OK");
		ok.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				dialog.close();
			}
		});
		FormLayout dialogLayout = new FormLayout();
		dialogLayout.marginHeight = 10;
		dialogLayout.marginWidth = 10;
		dialog.setLayout(dialogLayout);

		FormData fd = new FormData();
		fd.top = new FormAttachment(0, 0);
		fd.left = new FormAttachment(0, 0);
		fd.right = new FormAttachment(100, 0);
		message.setLayoutData(fd);

		fd = new FormData();
		fd.top = new FormAttachment(message, 5, SWT.BOTTOM);
		fd.left = new FormAttachment(message, 0, SWT.CENTER);
		ok.setLayoutData(fd);

		dialog.pack();
		dialog.open();
		if (runDisplayLoop) {
			System.out.println("START DISPLAY LOOP");
			while (!dialog.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		}
	}

	public boolean isOkToInstallNewPublication() {
		return true;
	}

	/**
	 * A call with the current mode does nothing. Micro and mini modes start the mini and micro
	 * timers and the screen grabber, while normal mode stops the grabber and the mini timer. The
	 * old shell must be closed before a create method runs, because those methods overwrite window
	 * and the widget fields. Afterwards the status dialog is reopened if needed, an earlier search
	 * is repeated, and the window is resized.
	 */
	public void setMode(WindowMode windowMode) {
		if (windowMode == mode)
			return;
		mode = windowMode;
		
		if (windowMode != WindowMode.NORMAL){
			context.startMiniModusTimer();
			context.startMicroModusTimer();
			context.startScreenGrabber();
		} else {
			context.stopScreenGrabber();
			context.stopMiniModusTimer();
		}
		
		if (window != null && !window.isDisposed()) {
			// Reads the headword choice before closeWindow disposes the radio buttons, so the
			// rebuilt window can start from it.
			searchOnlyHeadword = searchOnlyHeadword();
			closeWindow();
		}
		if (windowMode == WindowMode.MICRO)
			createMicroWindow();
		else if (windowMode == WindowMode.MINI)
			createMiniWindow();
		else if (windowMode == WindowMode.NORMAL)
			createNormalWindow();

		// Outside normal mode the status panel needs its own dialog. If a panel exists but its
		// dialog is gone, it is shown again in a new dialog.
		if (windowMode != WindowMode.NORMAL && onlineWorkerStatus != null
				&& (onlineWorkerStatusDialog == null || onlineWorkerStatusDialog
						.isDisposed())) {
			showOnlineWorkerStatus();
		}
		if (browserWasVisible) {
			search();
		}
		
		hideAutoCompleteBox();

		optimizeWindowSize();
		ApplicationContext.getInstance().setSettingsTrayIconEnabled(true);
	}

	public boolean isMode(WindowMode windowMode) {
		return mode == windowMode;
	}

	/**
	 * Builds the search row (text field, search button, settings button) and the suggestion list,
	 * and wires all their input handling. The window parameter is the shell being built, not the
	 * field of the same name. The suggestion list is a child of the shell rather than of the row,
	 * so it can overlap the content below it.
	 */
	private void addMiniModeEssentials(final Shell window) {
		miniModeEssentials = new Composite(window, SWT.NONE);
		ConfigManager configManager = ConfigFactory.getConfigManager();
		
		searchText = new org.eclipse.swt.widgets.Text(miniModeEssentials, SWT.BORDER|SWT.MULTI);

		autoCompleteBox = new List(window, SWT.V_SCROLL|SWT.BORDER|SWT.SINGLE);
		
		autoCompleteBox.setItems(new String[0]);
		autoCompleteBox.setBackground(new Color(display, 255, 255, 185));
		autoCompleteBox.setForeground(new Color(display, 0, 0, 0));
		autoCompleteBox.setVisible(false);
		autoCompleteBox.pack();
		
		autoCompleteBox.addMouseListener(new MouseListener(){
			public void mouseDown(MouseEvent e) {
			}
			// After a click in the list, focus goes back to the search field so the user can keep
			// typing.
			public void mouseUp(MouseEvent e) {
				searchText.setFocus();
			}
			public void mouseDoubleClick(MouseEvent e) {
				Debug.debug(this, "User double clicked in auto completer");
				// A suggestion is accepted only if one is selected and the list still belongs to
				// the current text. The suggestion request is then reset with an empty string and
				// the search runs.
				if (autoCompleteBox.isVisible() && autoCompleteBox.getSelectionCount() > 0 && activeAutoCompleteSearchText.equals(searchText.getText())){
					searchText.setText(autoCompleteBox.getItem(autoCompleteBox.getSelectionIndex()));
					ApplicationContext.getInstance().findAutoCompleteSuggestions("");
					MainWindow.this.search();
				}
			}
		});
		
		DropTarget target = new DropTarget(searchText, DND.DROP_MOVE | DND.DROP_COPY | DND.DROP_DEFAULT | DND.DROP_LINK);
	    target.setTransfer(new Transfer[] { TextTransfer.getInstance()});
	    target.addDropListener(new DropTargetAdapter() {
	    	public void dragEnter(DropTargetEvent event) {
                // A default drop is turned into a copy, so the dragged text is not removed from
                // its source.
                if (event.detail == DND.DROP_DEFAULT) {
                    event.detail = DND.DROP_COPY;
                }
            }
            public void dragOperationChanged(DropTargetEvent event) {
                if (event.detail == DND.DROP_DEFAULT) {
                    event.detail = DND.DROP_COPY;
                }
            }

	      public void drop(DropTargetEvent event) {
	    	  // Clearing the flag makes the modify listener search for the dropped text as soon as
	    	  // setText changes the field.
	    	  setKeyPressed(false);
	    	  if (event.data != null){
	    		  searchText.setText((String) event.data);  
	    	  }
	      }
	    });
	    
		searchText.setSize(200, 15);
		if (configManager.getOperatingSystem() == OperatingSystem.MACOSX) {
			searchText.setFont(getFont(12));
			searchText.setSize(400, 10);
		} else {
			searchText.setFont(getFont(9));
		}

		searchText.setText(currentSearchText);

		searchText.addListener(SWT.DefaultSelection, new Listener() {
			public void handleEvent(Event e) {
				search();
			}
		});
		searchText.addKeyListener(new KeyListener(){
			public void keyPressed(KeyEvent ke) {
				setKeyPressed(true);
				String ch = "";
				try {
					ch = Character.toString(ke.character);
				} catch (Exception ex){ex.printStackTrace();}
				
				if (ke.keyCode != SWT.ARROW_DOWN && ke.keyCode != SWT.ARROW_UP && ke.character != '\r') {
				}
				// Enter is swallowed so the multi-line field gets no line break. An accepted
				// suggestion has its '|' characters removed before it replaces the text, and the
				// search always runs.
				if (ke.character == '\r'){
					ke.doit = false;
					if (autoCompleteBox.isVisible() && autoCompleteBox.getSelectionCount() > 0 && activeAutoCompleteSearchText.equals(searchText.getText())){
						searchText.setText(autoCompleteBox.getItem(autoCompleteBox.getSelectionIndex()).replaceAll("\\|", ""));
					} 
					ApplicationContext.getInstance().findAutoCompleteSuggestions("");
					MainWindow.this.search();
				} else if (ke.character == 27){
					MainWindow.this.hideSearchResults();
				} else if (ke.keyCode == 97 && ke.stateMask == SWT.CTRL){
					//Ctrl+A selects all text
					MainWindow.this.searchText.setSelection(0, MainWindow.this.searchText.getText().length());
				} else if (ke.keyCode == SWT.ARROW_DOWN){
					// With no selection getSelectionIndex returns -1, so Down selects the first
					// item. Up from the first item asks for index -1, which List.select ignores.
					autoCompleteBox.select(autoCompleteBox.getSelectionIndex()+1);
				} else if (ke.keyCode == SWT.ARROW_UP){
					autoCompleteBox.select(autoCompleteBox.getSelectionIndex()-1);
				} else if (ke.character == 27){
					hideAutoCompleteBox();
				} else if (!ch.matches("[a-zA-ZæøåÆØÅ]") && ke.keyCode != 8){
					hideAutoCompleteBox();
				}
			}
			public void keyReleased(KeyEvent ke) {
				String ch = "";
				try {
					ch = Character.toString(ke.character);
				} catch (Exception ex){ex.printStackTrace();}
				
				// Suggestions are requested after a letter, space or backspace, only when the
				// field holds at least two characters and auto-complete is switched on. For
				// example, "ab" sends a request, while after deleting down to "a" the list is
				// hidden instead.
				if ((ch.matches("[a-zA-ZæøåÆØÅ ]") || ke.character == '\b') && MainWindow.this.searchText.getText().length() > 1 && MyPageSettings.getInstance().isAutoComplete()){
					ApplicationContext.getInstance().findAutoCompleteSuggestions(MainWindow.this.searchText.getText());
				}
				if (MainWindow.this.searchText.getText().length() < 2){
					hideAutoCompleteBox();
				}
			}
		});
		
		
		
		// Searches on every change while keyPressed is false, for example after a drop. Typed
		// changes are skipped because each key press sets the flag to true first.
		searchText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent me) {
				if (!isKeyPressed()){
					MainWindow.this.search();
					setKeyPressed(false);
				}
			}
		});
	
		searchButton = new Button(miniModeEssentials, SWT.PUSH);
		searchButton.setText("Søk");
		searchButton.setForeground(Display.getDefault().getSystemColor(
				SWT.COLOR_BLACK));
		if (configManager.getOperatingSystem() == OperatingSystem.MACOSX)
			searchButton.setFont(getFont(11));
		else
			searchButton.setFont(getFont(7));
		searchButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				MainWindow.this.search();
			}
		});

		settingsButton = new Button(miniModeEssentials, SWT.PUSH);

		String iconPath = ConfigFactory.getConfigManager().getAbsoluteIconFilename(
				"settings.png");
		Image image = new Image(display, iconPath);
		settingsButton.setImage(image);
		settingsButton.setBackground(new Color(display, 255, 255, 255));

		// The settings button opens the same pop-up menu as the tray icon.
		settingsButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				MainWindow.this.showTrayMenu();
			}
		});
	}

	/**
	 * Prefers the live radio button and falls back to the saved choice when no button exists, as
	 * in micro mode.
	 */
	private boolean searchOnlyHeadword() {
		if (headwordButton != null)
			return headwordButton.getSelection();
		return searchOnlyHeadword;
	}

	/**
	 * Saves browser visibility, the headword choice and the search text into fields before the
	 * widgets go away, then clears the widget references and disposes the shell. setMode and
	 * restartWindow read these saved values when they build the next window.
	 */
	private void closeWindow() {
		if (browserGUI != null && browserGUI.isVisible())
			browserWasVisible = true;
		browserGUI = null;
		extras = null;
		if (headwordButton != null) {
			searchOnlyHeadword = headwordButton.getSelection();
		}
		headwordButton = null;
		fulltextButton = null;
		miniModeEssentials = null;
		searchButton = null;
		if (searchText != null) {
			currentSearchText = searchText.getText();
		}
		searchText = null;
		window.dispose();
		window = null;
	}

	/**
	 * Normal window: a framed shell of at least 700 by 700 px with the browser shown from the
	 * start. The current status panel is kept as a snapshot. If a separate status dialog is open,
	 * the panel is moved into the new status bar by hiding and showing it again. This must come
	 * after statusBar is created, and mode is already NORMAL at this point.
	 */
	private void createNormalWindow() {
		window = new Shell(display, SWT.SHELL_TRIM);
		window.setLocation(0, 0);
		window.setMinimumSize(700, 700);
		window.setSize(700, 800);

		oldOnlineWorkerStatus = onlineWorkerStatus;

		addMiniModeEssentials(window);
		extras = addMiniModeExtras(window);
		addBrowser();
		browserGUI.setVisible(true);
		refinementListPanel = new RefinementListPanel(window);
		statusBar = new Composite(window, SWT.NONE);
		statusBar.setLayout(new FillLayout());
		if (onlineWorkerStatusDialog != null && !onlineWorkerStatusDialog.isDisposed()) {
			hideOnlineWorkerStatus();
			showOnlineWorkerStatus();
		}
		layoutNormalMode();
		window.open();

		window.addShellListener(windowListener);
	}

	/**
	 * The browser takes the left 70% and runs down to 10 px above the status bar. The refinement
	 * panel fills the rest of the width at the browser's height, and the status bar spans the
	 * bottom.
	 */
	private void layoutNormalMode() {
		FormLayout layout = new FormLayout();
		layout.marginHeight = 10;
		layout.marginWidth = 10;
		layout.spacing = 0;
		window.setLayout(layout);

		layoutMiniAndMicroEssentials();

		FormData fd = new FormData();
		fd.top = new FormAttachment(miniModeEssentials, 10, SWT.BOTTOM);
		fd.left = new FormAttachment(0, 0);
		fd.right = new FormAttachment(100, 0);
		extras.setLayoutData(fd);

		fd = new FormData();
		fd.right = new FormAttachment(70, 0);
		fd.left = new FormAttachment(0, 0);
		fd.bottom = new FormAttachment(statusBar, -10, SWT.TOP);
		fd.top = new FormAttachment(extras, 10, SWT.BOTTOM);
		browserGUI.setLayoutData(fd);

		fd = new FormData();
		fd.left = new FormAttachment(browserGUI, 10, SWT.RIGHT);
		fd.right = new FormAttachment(100, 0);
		fd.top = new FormAttachment(browserGUI, 0, SWT.TOP);
		fd.bottom = new FormAttachment(browserGUI, 0, SWT.BOTTOM);
		refinementListPanel.getComponent().setLayoutData(fd);

		fd = new FormData();
		fd.bottom = new FormAttachment(100, 0);
		fd.left = new FormAttachment(0, 0);
		fd.right = new FormAttachment(100, 0);
		statusBar.setLayoutData(fd);
	}

	/**
	 * Without a live headword button this answers true, unlike searchOnlyHeadword, which falls
	 * back to the saved field.
	 */
	public boolean getSearchOnlyHeadword() {
		if (headwordButton == null || headwordButton.isDisposed())
			return true;
		else
			return headwordButton.getSelection();
	}

	/**
	 * The parameter means headword-only search. Both radio buttons are set by hand because
	 * setSelection on one SWT radio button does not clear its neighbour.
	 */
	public void setSearchOnlyHeadword(boolean normalMode) {
		searchOnlyHeadword = normalMode;
		if (headwordButton != null && !headwordButton.isDisposed()) {
			if (normalMode) {
				fulltextButton.setSelection(false);
				headwordButton.setSelection(true);
			} else {
				headwordButton.setSelection(false);
				fulltextButton.setSelection(true);
			}
		}
	}
	
	/**
	 * Suggestions that arrive for text the user has since changed are dropped. For example,
	 * results for "hu" that come back after the field reads "hus" are ignored. Accepted results
	 * record their search word so Enter and double-click can check it.
	 */
	public void setAutoCompleteWords(java.util.List<String> words, String searchWord) {
		if (searchWord.equals(this.searchText.getText())){
			showAutoCompleteBox(words);
			optimizeWindowSize();
			this.activeAutoCompleteSearchText = searchWord;
		}
	}
	
	public void hideAutoCompleteWords(){
		this.activeAutoCompleteSearchText = "";
		this.hideAutoCompleteBox();
		
	}
	
	/**
	 * The clipboard is created on first use and then reused. The result is null when the clipboard
	 * holds no text.
	 */
	public String getSelectionFromClipboard(){
		if (this.clipboard == null)
			this.clipboard = new Clipboard(this.display);
			
		//get the data from the clipboard
		TextTransfer transfer = TextTransfer.getInstance();
		return (String) clipboard.getContents(transfer);
	}
	
	public UserInfoDialog getUserInfoDialog(String text){
		return new UserInfoDialog(display, text);
	}

	/**
	 * Rebuilds the window in its current mode. mode is cleared first so setMode does not return
	 * early. Since closeWindow has already set window to null, setMode does not close a second
	 * time.
	 */
	public void restartWindow(){
		if (mode == null)
			return;
		closeWindow();
		WindowMode thisMode = mode;
		mode = null;
		this.setMode(thisMode);
	}
}

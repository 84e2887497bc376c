/*
 * Builds and drives the Swing main frame of a dictionary search application: a search field with a
 * drop-down suggestion list, two search-mode radios, a browser pane for results and HTML pages, a
 * refinement side panel, a user page (MyPage) and a row of page toggle buttons. Children are
 * placed by hand with null layouts. Every frame resize goes through FrameResizeListener into
 * resizeComponents. Mini mode saves the bounds of six components in oldPositions, and
 * showMaxiModus puts them back. Startup runs in this order: main installs the browser factory and
 * builds the frame on the event thread, then showYourself shows it and a background thread adds
 * MyPage, flags and side panel, starts the timers, the browser (except on Linux) and the index,
 * and finally enables the search field. The static mainWindow field and ApplicationContext both
 * hold the frame, and ApplicationContext calls back through the interface methods, several of
 * which do nothing.
 */
package daldalio.gui.swingcomponents;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import daldalio.ApplicationContext;
import daldalio.Debug;
import daldalio.configuration.ConfigFactory;
import daldalio.configuration.ConfigManager;
import daldalio.configuration.MyPageSettings;
import daldalio.configuration.OperatingSystem;
import daldalio.gui.GuiTimer;
import daldalio.gui.SettingsDialog;
import daldalio.gui.UserInfoDialog;
import daldalio.gui.WindowMode;
import daldalio.gui.browser.Browser;
import daldalio.gui.browser.BrowserFactory;
import daldalio.gui.swingcomponents.flags.FlagIcon;
import daldalio.index.IndexFactory;
import daldalio.license.LicenseFactory;
import daldalio.license.LicenseManager;
import daldalio.license.exceptions.UsedLicenseException;
import daldalio.objects.Coordinate;
import daldalio.objects.User;
import daldalio.output.FileCopyStatus;
import daldalio.output.OnlineWorkerStatus;
import daldalio.output.OutputFactory;
import daldalio.output.generator.OutputGenerator;
import daldalio.output.manager.OutputManager;

import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Frame that implements the application's window interface; the constructor hands it to
 * ApplicationContext through setWindow.
 */
public class MainWindow extends javax.swing.JFrame implements daldalio.gui.MainWindow {

    /**
     * Browser that shows search results and HTML pages. It stays null until startBrowserComponent
     * runs, which happens during construction on Linux and later, on the background thread of
     * showYourself, on other systems.
     */
    private Browser iBrowser;
    /**
     * Output manager taken from OutputFactory in startBrowserComponent and passed to the browser
     * so it knows where output files are.
     */
    private OutputManager outputManager;
    /**
     * Maps each GuiTimer registered through addRepeatableGuiTimer to the Swing timer that runs it;
     * start and stop look timers up here, so they use the same GuiTimer instance as key.
     */
    private Map<GuiTimer, javax.swing.Timer> guiTimers = new HashMap<GuiTimer, javax.swing.Timer>();
    /**
     * Message panel from OutputFactory, added in the constructor; getOnlineWorkerStatus returns
     * this same object, so status text and progress go to it.
     */
    private MessagePanel messagePanel = null;
    /**
     * Refinement list created in showFlagsAndSidePanel on the background thread; until then it is
     * null, which hideRefinements checks for.
     */
    private RefinementListPanel refinementListPanel = null;
    /**
     * Height in pixels of the small mini mode. showMiniModus first sets 104 (114 - 10), then
     * showMiniModusSmall sets 114, and resizeComponents treats any other mini height as the large
     * mode.
     */
    public final static int minimodusInitialHeight = 114;

    /**
     * Does nothing in this frame; the interface requires the method.
     */
    @Override
    public void setAutoCompleteWords(List<String> words, String searchWord) {
    };

    @Override
    public void hideAutoCompleteWords() {
    };

    /**
     * Always returns null, so interface callers get no settings dialog from this frame.
     */
    @Override
    public SettingsDialog getSettingsDialog() {
        return null;
    }

    @Override
    public void removeSettingsDialog() {
    }

    /**
     * Background panel drawn behind paper; created in the constructor, sized in resizeComponents
     * and moved to the origin in mini mode.
     */
    BackPanel backPanel;
    /**
     * Config manager fetched once when the fields are initialised and used to resolve the icon
     * paths below.
     */
    ConfigManager configManager = ConfigFactory.getConfigManager();
    /**
     * Top background image; its width fixes the frame width in normal mode, and resizeBrowser
     * subtracts its height.
     */
    Icon iconTop = new ImageIcon(configManager.getAbsoluteIconFilename("bakgrunn_topp_RK.png"));
    /**
     * Bottom background image; resizeBrowser and addMyPage subtract its height from the space left
     * for content.
     */
    Icon iconBottom = new ImageIcon(configManager.getAbsoluteIconFilename("bakgrunn_bunn_uten_log_RK.png"));
    /**
     * Mini-mode background image; its width fixes the frame width while mini mode is on.
     */
    Icon iconMini = new ImageIcon(configManager.getAbsoluteIconFilename("mini_uteninnhold.png"));
    /**
     * Static, so isMyPageVisible can be read without an instance. It starts true, so the first
     * hideMyPage call does its work even if showMyPage never ran.
     */
    private static boolean myPageVisible = true;
    /**
     * Created in addMyPage on the background thread; updatePublicationList and updateUserData need
     * it to exist.
     */
    MyPage myPage;
    /**
     * Set to the newly built frame in the constructor; getMainWindow returns it, and
     * resizeComponents and hideMyPage reach the frame through it.
     */
    private static MainWindow mainWindow;
    /**
     * True between showMiniModus and showMaxiModus; resizeComponents chooses its branch from this
     * flag.
     */
    private boolean miniModus = false;
    /**
     * Last height of the large mini mode: resizeComponents records it while the large mode is on,
     * and showMiniModusLarge restores it. The default is 300.
     */
    private int miniModusHeight = 300;
    /**
     * Tells the large mini mode (browser visible) from the small one (search field only, 114 px
     * high).
     */
    private boolean miniModusLarge = true;
    int inactiveTimer = 0;

    /**
     * Container for å lagre posisjon og størrelse for en komponent.
     */
    class OldPosition {

        /**
         * Location within the parent, size and component, saved when mini mode starts so
         * showMaxiModus can restore each one.
         */
        public Point point;
        public Dimension size;
        public Component component;

        OldPosition(Point p, Dimension s, Component c) {
            point = p;
            component = c;
            size = s;
        }
    };
    /**
     * Snapshot list filled by showMiniModus and cleared each time before it is filled, so only the
     * latest normal layout is kept; showMaxiModus restores only when the list is not empty.
     */
    List<OldPosition> oldPositions = new ArrayList<OldPosition>();
    /**
     * Frame size just before mini mode; showMaxiModus reads it only when oldPositions is
     * non-empty, which means showMiniModus has set it.
     */
    Dimension oldMaxiSize = null;

    private void showMiniModus() {
        // Skal ikke lagre informasjon hvis allerede er i minimodus.
        if (miniModus) {
            // A second entry would overwrite the snapshot with the mini layout, and the normal
            // layout could not be restored.
            return;
        }
        // Set before any resizing, so the resize events caused by setSize below take the mini
        // branch of resizeComponents.
        miniModus = true;

        // Slå på skjermleser
        ApplicationContext.getInstance().startScreenGrabber();
        // Mini mode stays on top only if the user setting asks for it; showMaxiModus always turns
        // this off again.
        setAlwaysOnTop(MyPageSettings.getInstance().isAlwaysOnTop());

        // Lagra posisjon og størrelse for alle innblanda komponenter
        oldMaxiSize = this.getSize();
        Debug.debug(this, "Window size before resize: " + oldMaxiSize.toString());

        // Lagre posisjoner i oldPositions slik at en kan gå tilbake til "maksi-modus" senere..
        Component comps[] = {paper, backPanel, pagePanel, searchPanel, browserContainer, miniButton};
        // Clearing first means each component appears once and only bounds from this entry are
        // restored.
        oldPositions.clear();
        for (Component comp : comps) {
            oldPositions.add(new OldPosition(comp.getLocation(), comp.getSize(), comp));
        }

        // Gjør det mulig å slippe til miniModus panel
        paper.setLocation(0, 0);
        // paper and backPanel go to the origin, and searchPanel moves 10 px left and 17 px up
        // (from (30,30) to (20,13) within paper); the snapshot undoes all of this later.
        backPanel.setLocation(0, 0);
        pagePanel.setVisible(false);
        searchPanel.setLocation(searchPanel.getX() - 10, searchPanel.getY() - 17);

        // Skjul det meste av MainWindow
        hideMyPage();

        // Setter en standard startstørrelse.
        setSize(getWidth(), minimodusInitialHeight - 10);
        Debug.debug(this, "Mini mode size: " + getSize().toString());

        // Melder at vi nå er i store minimoduset.
        miniModusLarge = true;

        // Bytt til det vanlige minimoduset
        showMiniModusSmall();

        // Legg inn fokus i søkefeltet
        searchText.requestFocus();
    }

    /**
     * Switches from large to small mini mode, and only when both flags say large mini mode is
     * active. Setting the height to exactly minimodusInitialHeight lets resizeComponents keep the
     * small state; any other height would switch it back to large.
     */
    private void showMiniModusSmall() {

        // Hvis vi er i det store minimoduset..
        if (miniModusLarge && miniModus) {

            // Skjul suggestion listen.
            makeSuggestionListNonVisible();

            // Det lille modusen.
            miniModusLarge = false;
            // The flag is cleared before setSize, because the resize it triggers reads
            // miniModusLarge.
            setSize(getWidth(), minimodusInitialHeight);
            return;
        }
    }

    /**
     * Resets the inactivity timer on every call, even when the large mode is already on. It then
     * restores miniModusHeight (300 at first, then the last large height). It does not check
     * miniModus itself; the callers shown check isMiniModus first.
     */
    public void showMiniModusLarge() {
        ApplicationContext.getInstance().resetInActiveTimer();

        // Hvis vi er i det store minimoduset, hopp ut..
        if (miniModusLarge) {
            return;
        }

        // Vi er ikke i det store modusen. Bytt til det store.
        miniModusLarge = true;
        setSize(getWidth(), miniModusHeight);
        // Repaints the background and the frame after the height change so the larger area is
        // drawn.
        backPanel.repaint();
        this.repaint();
    }

    /**
     * Lets MyPage take over the browser area: hides the browser and side panel and sets the static
     * flag that hideMyPage checks. myPage must already exist.
     */
    private void showMyPage() {
        myPage.setVisible(true);
        hideBrowser();
        sidePanel.setVisible(false);
        setMyPageVisible(true);
    }

    /**
     * Reverses showMyPage: shows the browser container and side panel again, resizes the browser
     * for the current frame height and hides MyPage. It returns at once when the flag is already
     * false.
     */
    public void hideMyPage() {
        if (!isMyPageVisible()) {
            return;
        }
        browserContainer.setVisible(true);
        // Passes the whole frame height; resizeBrowser subtracts both background images and 80 px.
        resizeBrowser(browserContainer.getWidth(), getHeight());
        setMyPageVisible(false);
        myPage.setVisible(false);
        sidePanel.setVisible(true);

        // Endrer høgda med ein piksel opp eller ned for å tvinge fram ny layout.
        MainWindow.getMainWindow().setSize((int) MainWindow.getMainWindow().getSize().getWidth(),
                (int) MainWindow.getMainWindow().getSize().getHeight() + 1 - 2 * new Random().nextInt(2));
        // hideBrowser hides the browser's own component apart from its container, so it is made
        // visible here as well.
        Component browser = (Component) getIBrowser().getUIElement();
        if (browser != null) {
            browser.setVisible(true);
        }
    }

    /**
     * Builds MyPage over the browser area plus the side panel. Its height is paper height minus
     * bottom image height minus frame y minus 50. Bounds are set on the calling background thread;
     * adding to paper runs on the event thread. Selecting myPageButton there fires
     * myPageButtonStateChanged, which calls showMyPage, so MyPage is what shows after startup.
     */
    private void addMyPage() {
        Debug.debug(this, "Showing myPage");
        myPage = new MyPage();
        // Offset 2 px right, the same as the browser inside its container.
        myPage.setLocation(browserContainer.getX() + 2, browserContainer.getY());
        myPage.setSize(browserContainer.getWidth() + sidePanel.getWidth() - 2,
                paper.getHeight() - iconBottom.getIconHeight() - getY() - 50);
        runInGuiThread(new Runnable() {
            public void run() {
                paper.add(myPage);
                myPageButton.setSelected(true);
                resizeComponents(getSize());
            }
        });
    }

    private void showMaxiModus() {
        // Cleared first, so the setSize calls below take the normal branch of resizeComponents.
        miniModus = false;

        // The screen grabber runs only in mini mode and at startup; showMiniModus starts it again.
        ApplicationContext.getInstance().stopScreenGrabber();
        setAlwaysOnTop(false);

        // Gjenoppretter alle komponentenes tidligere posisjon og størrelse.
        if (oldPositions.size() > 0) {
            // Puts back each component's saved location and size, then the frame size from before
            // mini mode.
            for (OldPosition op : oldPositions) {
                op.component.setLocation(op.point);
                op.component.setSize(op.size);
            }
            Debug.debug(this, "Setting window size to " + oldMaxiSize.toString());
            setSize(oldMaxiSize);
            Debug.debug(this, "New window size " + getSize().toString());
        }

        // Vis sideknappene
        pagePanel.setVisible(true);

        // Flytt fokuset til søkefeltet
        searchText.grabFocus();

        // Flytter vinduet innenfor skjermen.
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // Moves the frame back onto the screen, edge by edge. Example: screen width 1920, frame
        // width 959 at x 1200; 1200 + 959 > 1920, so x becomes 1920 - 959 = 961. Later checks read
        // the location after earlier moves.
        if (this.getLocationOnScreen().getX() < 0) {
            setLocation(0, (int) this.getLocation().getY());
        }
        if (this.getLocationOnScreen().getX() + this.getSize().getWidth() > screen.getWidth()) {
            setLocation((int) screen.getWidth() - (int) this.getSize().getWidth(), (int) this.getLocation().getY());
        }
        if (this.getLocationOnScreen().getY() < 0) {
            setLocation((int) this.getLocation().getX(), 0);
        }
        if (this.getLocationOnScreen().getY() + this.getSize().getHeight() > screen.getHeight()) {
            setLocation((int) this.getLocation().getX(), (int) screen.getHeight() - (int) this.getSize().getHeight());
        }
    }

    /**
     * Creates new form MainWindow
     */
    public MainWindow() {
        // Stays hidden while it is built; showYourself makes the frame visible.
        setVisible(false);

        ImageIcon icon = new ImageIcon(ConfigFactory.getConfigManager().getAbsoluteIconFilename("ordnettplussicon.png"));
        if (icon != null) {
            setIconImage(icon.getImage());
        }

        // Alpha 0 makes the content pane background fully transparent, so backPanel's images show
        // through.
        getContentPane().setBackground(new Color(0, 0, 0, 0));

        // Creates every component field; all code below uses them, so this call must come first.
        initComponents();
        paper.setBackground(new Color(0, 0, 0, 0));
        // Hides the suggestion list from the start; makeSuggestionListNonVisible acts only if the
        // list is visible.
        makeSuggestionListNonVisible();
        // With null layouts, only setLocation and setSize place children from now on, keeping the
        // bounds that the absolute layout and pack gave them; resizeComponents has to place each
        // one by hand.
        getContentPane().setLayout(null);

        paper.setLayout(null);
        searchPanel.setLayout(null);

        // Legger til bakgrunnen..
        backPanel = new BackPanel();
        this.getContentPane().add(backPanel);
        // backPanel gets paper's bounds so it can draw around the content area.
        backPanel.setPaperRect(paper.getBounds());
        backPanel.setSize(this.getSize());
        backPanel.setLocation(0, 0);

        // The width comes from the top background image. The resize listener is added only after
        // this, so this setSize does not run resizeComponents.
        this.setSize(iconTop.getIconWidth(), 800);
        this.getContentPane().setLayout(null);

        // Fjern layout-manager
        this.setLayout(null);

        // Legg til lyttar som endrer storleiken når vindauget endrer storleik.
        this.addComponentListener(new FrameResizeListener());

        // Lagre referanse til mainWindow.
        mainWindow = this;
        // Registers the frame with the context before the audio player and message panel are set
        // up.
        ApplicationContext.getInstance().setWindow(this);
        ApplicationContext.getInstance().initializeAudioPlayer();

        // Legg til meldingspanel
        messagePanel = OutputFactory.getMessagePanel();
        // The message panel takes the frame width at this point; resizeComponents later sets it to
        // 450 wide in normal mode.
        messagePanel.setSize(getWidth(), messagePanel.getHeight());
        messagePanel.hideProgressBar();
        messagePanel.setVisible(true);
        messagePanel.setStatusMessage(null);
        // Index 0 puts the panel first in z-order, on top of the other children.
        this.add(messagePanel, 0);

        // Register shutdown hook
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                // Cleanup also runs at JVM exit, including after the System.exit call in
                // closeApplication.
                ApplicationContext.getInstance().cleanDataSourceExit();
            }
        });

        // Flytt minimodusknappen på plass        
        miniButton.setLocation(paper.getWidth() + this.getX() - 200 - 28, 10);
        // 644 is the side panel's x (409) plus its width (235), so paper ends at the right edge of
        // the side panel.
        paper.setSize(644, paper.getHeight());

        // Applies macOS-only position corrections; on other systems it does nothing.
        cleanGui();

        // Hente ut instans av ConfigManager-objektet.
        ConfigManager configManager = ConfigFactory.getConfigManager();
        // On Linux the browser starts during construction, which runs on the event thread from
        // main; other systems start it later in showYourself.
        if (configManager.getOperatingSystem() == OperatingSystem.LINUX) {
            // På Linux startes nettleserkomponenten med en gang.
            startBrowserComponent();
        }
    }

    @Override
    public void updateFlags() {
    };

    @Override
    public void setTrayIconSettingsMenuItem(boolean b) {
    };

    /**
     * Builds the flag panel, a horizontal divider and the refinement list (230x200 at y 40, below
     * the header label at y 10) on the calling background thread. The event thread then puts them
     * into flagPanel and sidePanel.
     */
    private void showFlagsAndSidePanel() {
        JPanel flagSubPanel = FlagIcon.getFlagPanel();
        flagSubPanel.setLocation(0, 0);
        ImageIcon divIcon = new ImageIcon(ConfigFactory.getConfigManager().getAbsoluteIconFilename("skygge_horisontal.png"));
        JLabel divider = new JLabel(divIcon);
        divider.setSize(divIcon.getIconWidth(), divIcon.getIconHeight());
        divider.setLocation(0, 0);

        // Lag et suggestion panel for refinements
        refinementListPanel = new RefinementListPanel(this);
        refinementListPanel.setSize(230, 200);
        refinementListPanel.setLocation(0, 40);

        runInGuiThread(new Runnable() {
            public void run() {
                suggestionList.setLayout(null);
                flagPanel.add(flagSubPanel);
                flagPanel.setSize(flagSubPanel.getPreferredSize());
                sidePanel.add(divider);
                sidePanel.add(refinementListPanel);
            }

        });

    }

    /**
     * Viser vindauget og setter opp browserkomponenten og vinduet i sin helhet.
     */
    private void showYourself() {
        // Starter en ny tråd som altså brukes til dette arbeidet.
        Thread backgroundThread = new Thread() {
            // Steps run one after another on this thread. addMyPage assigns myPage synchronously,
            // so setUserData can use it right away; the yields give the event thread a chance to
            // handle the queued GUI work in between.
            public void run() {

                addMyPage();
                Thread.yield();
                showFlagsAndSidePanel();
                Thread.yield();

                // Oppdater MinSide med brukardata
                myPage.setUserData();
                Thread.yield();

                // Starter minimodus-timeren (hvor lang tid skal gå før appen krymper ned)
                ApplicationContext.getInstance().startMiniModusTimer();
                // Starts the timers that shrink the window after inactivity, for both mini and
                // micro modes.
                ApplicationContext.getInstance().startMicroModusTimer();

                Thread.yield();

                // Utenom Linux startes nettleserkomponenten her.
                ConfigManager configManager = ConfigFactory.getConfigManager();
                // Non-Linux path: invokeAndWait blocks this thread until the event thread has
                // created the browser, so index start-up and enabling the search field come after
                // it. A failure is logged, and the search field is still enabled.
                if (configManager.getOperatingSystem() != OperatingSystem.LINUX) {
                    // Starte browser og legg til opsjoner, i GUI-tråden som endrer storleiken
                    try {
                        java.awt.EventQueue.invokeAndWait(new Runnable() {
                            public void run() {
                                startBrowserComponent();
                            }
                        });
                    } catch (Exception ex) {
                        Debug.error(this, "Could not start the browser: " + ex.getMessage());
                    }
                }

                // Initialiser indeksen.
                IndexFactory.getIndexManager();
                Thread.yield();

                // Aktiver søkefeltet.
                runInGuiThread(new Runnable() {
                    public void run() {
                        // The search field is disabled in initComponents and enabled only here,
                        // after the index and browser start-up, so no search can begin before
                        // them.
                        searchText.setEnabled(true);

                        // Starter oppdatering ved behov
                        ApplicationContext.getInstance().runOnlineUpdateIfNeeded();
                    }
                });

            }
        };

        // Viser hovedvinduet..
        setVisible(true);

        // Starter "baktrådene".
        backgroundThread.start();

        // Slå på skjermleser
        ApplicationContext.getInstance().startScreenGrabber();
    }

    /**
     * macOS only: switches pagePanel from its flow layout to AbsoluteLayout, then moves the help,
     * info and guide buttons 10, 20 and 30 px left, the mini button 9 px right and 2 px up, and
     * the radios 5 and 4 px down.
     */
    private void cleanGui() {
        // Rydd opp for Mac sin skyld..
        ConfigManager configManager = ConfigFactory.getConfigManager();
        if (configManager.getOperatingSystem() == OperatingSystem.MACOSX) {
            pagePanel.setLayout(new AbsoluteLayout());
            myPageButton.setLocation((int) myPageButton.getLocation().getX(), (int) myPageButton.getLocation().getY());
            helpButton.setLocation((int) helpButton.getLocation().getX() - 10, (int) helpButton.getLocation().getY());
            infoButton.setLocation((int) infoButton.getLocation().getX() - 20, (int) infoButton.getLocation().getY());
            guideButton.setLocation((int) guideButton.getLocation().getX() - 30, (int) guideButton.getLocation().getY());
            miniButton.setLocation((int) miniButton.getLocation().getX() + 9, (int) miniButton.getLocation().getY() - 2);
            searchModeNormalRadio.setLocation((int) searchModeNormalRadio.getLocation().getX(), (int) searchModeNormalRadio.getLocation().getY() + 5);
            searchModeFullTextRadio.setLocation((int) searchModeFullTextRadio.getLocation().getX(), (int) searchModeFullTextRadio.getLocation().getY() + 4);
        }
    }

    /**
     * Browser height is the given height minus both background image heights minus 80. For
     * example, images 100 and 50 px high with a frame 800 px high give 570. The browser is 2 px
     * narrower than its container and starts at x 2, leaving a 2 px strip on the left.
     */
    private void resizeBrowser(int width, int height) {
        int updatedHeight = height - iconTop.getIconHeight() - iconBottom.getIconHeight() - 80;
        if (browserContainer != null) {
            browserContainer.setSize(width, updatedHeight);
        }
        Browser browser = getIBrowser();
        if (browser != null) {
            browser.setSize(width - 2, updatedHeight);
            ((Component) browser.getUIElement()).setLocation(2, 0);
        }
    }

    private void startBrowserComponent() {
        // Takes the output manager and browser from their factories. The container gets a null
        // layout and transparent background, and the browser's component is added on the event
        // thread, so it appears after this call returns.
        outputManager = OutputFactory.getOutputManager();
        setIBrowser(BrowserFactory.getBrowser());

        browserContainer.setLayout(null);
        browserContainer.setBackground(new Color(0, 0, 0, 0));

        // Sier i fra til browserobjektet hvor output-filene er
        getIBrowser().setOutputManager(outputManager);

        runInGuiThread(new Runnable() {
            public void run() {
                browserContainer.add((Component) getIBrowser().getUIElement());
            }

        });
    }

    private void hideBrowser() {

        // Hides both the container and the browser's component; either may be missing this early,
        // so each is checked.
        if (browserContainer != null) {
            browserContainer.setVisible(false);
        }
        // Utenom Linux kan Min side visast før nettleseren er starta
        if (getIBrowser() == null) {
            return;
        }
        Component browserComponent = (Component) getIBrowser().getUIElement();
        if (browserComponent != null) {
            browserComponent.setVisible(false);
        }
    }

    public void displayStatusMessage(String text) {
        // Status text goes to the message panel, which is the OnlineWorkerStatus.
        getOnlineWorkerStatus().setStatusMessage(text);
    }

    /**
     * Vertical position of the mini button in mini mode: -8 on macOS, -5 elsewhere.
     */
    private int getMinimodeIconDownShift() {
        ConfigManager configManager = ConfigFactory.getConfigManager();
        if (configManager.getOperatingSystem() == OperatingSystem.MACOSX) {
            return -8;
        }
        return -5;
    }

    /**
     * Distance of the mini button from the right edge in mini mode: 58 on macOS, 67 elsewhere.
     * Example: a mini image 300 px wide puts the button at x 233 on Windows.
     */
    private int getMinimodeIconLeftShift() {
        ConfigManager configManager = ConfigFactory.getConfigManager();
        if (configManager.getOperatingSystem() == OperatingSystem.MACOSX) {
            return 58;
        }
        return 67;
    }

    // Henter breidda til scrollpanel i miniModus..
    private int getScrollbarWidth() {
        // Subtracted from the frame width to get the browser width in mini mode: 0 on macOS, 12 on
        // Linux, 18 elsewhere.
        ConfigManager configManager = ConfigFactory.getConfigManager();
        if (configManager.getOperatingSystem() == OperatingSystem.MACOSX) {
            return 0;
        }
        if (configManager.getOperatingSystem() == OperatingSystem.LINUX) {
            return 12;
        }
        return 18;
    }

    /**
     * Oppdaterer objektene i vinduet, du bør kalle denne funksjonen når vinduet
     * gjøres større eller mindre.
     *
     * @param d - the new size of the new window
     */
    private void resizeComponents(Dimension d) {
        // Runs on every frame resize through FrameResizeListener, and also from addMyPage. It
        // changes its argument and ends by calling setSize on the frame. That call fires another
        // resize only if the size really changes, so the cycle stops once the bounds settle. The
        // width is always reset to the background image width plus insets; only the height follows
        // the user.
        makeSuggestionListNonVisible();
        // paper first takes the full new size; the normal branch later sets its height again.
        paper.setSize(d.getSize());

        // Minimodus: plasser knapp og nettleser.
        if (MainWindow.getMainWindow().isMiniModus()) {

            d.setSize(iconMini.getIconWidth(), d.getHeight());
            miniButton.setLocation((int) d.getWidth() - getMinimodeIconLeftShift(), getMinimodeIconDownShift());
            Component browser = (Component) getIBrowser().getUIElement();

            // Browser height is frame height minus the search panel, 30 px, and the top and bottom
            // insets. Example: 300 high, search panel 70, insets 30 and 8 give 300 - 70 - 30 - 38
            // = 162.
            int browserHeight = (int) d.getHeight() - searchPanel.getHeight() - 30;
            browserHeight -= this.getInsets().top + this.getInsets().bottom;

            Dimension browserSize = new Dimension((int) (getWidth() - getScrollbarWidth()),
                    browserHeight);
            browser.setSize(browserSize);
            browser.setPreferredSize(browserSize);

            // The browser's parent is 2 px larger in each direction than the browser.
            browser.getParent().setSize((int) browserSize.getWidth() + 2, (int) browserSize.getHeight() + 2);

            Component c = browser;
            while (c != null) {
                c = c.getParent();
            }

            // Any height other than 114 means the large mini mode, whether the user dragged the
            // frame or showMiniModusLarge set it.
            if (d.getHeight() != minimodusInitialHeight) {
                if (!miniModusLarge) {
                    miniModusLarge = true;
                }
            }
            // The large height is remembered so showMiniModusLarge can return to it.
            if (miniModusLarge) {
                miniModusHeight = (int) d.getHeight();
            }
            // Frame width is the mini image width plus the left and right insets; the height is
            // kept.
            this.setSize((int) d.getWidth() + this.getInsets().right + this.getInsets().left, (int) d.getHeight());
        } else {

            d.setSize(iconTop.getIconWidth(), d.getHeight());
            // backPanel is 34 px shorter than the frame.
            backPanel.setSize((int) d.getWidth(), (int) d.getHeight() - 34);

            // The browser keeps its current width; only its height follows the frame.
            resizeBrowser(browserContainer.getWidth(), (int) d.getHeight());

            // The side panel matches the browser container's height, and paper extends 200 px
            // below it.
            sidePanel.setSize(sidePanel.getWidth(), browserContainer.getHeight());

            paper.setSize(paper.getWidth(), sidePanel.getHeight() + 200);

            // Sett vindusstørrelsen.
            this.setSize((int) d.getWidth() + this.getInsets().right + this.getInsets().left, (int) d.getHeight());

            // MyPage covers the container plus the side panel, minus 3 px, and is null until
            // addMyPage has run.
            if (myPage != null) {
                myPage.setSize(browserContainer.getWidth() + sidePanel.getWidth() - 3, browserContainer.getHeight());
            }

            // The message panel is 450 wide at x 270 and sits 40 px above the bottom. Example:
            // frame height 800 and panel height 30 give y 730.
            messagePanel.setSize(450, (int) messagePanel.getPreferredSize().getHeight());
            messagePanel.setLocation(270, (int) d.getHeight() - messagePanel.getHeight() - 40);
        }
        this.repaint();
    }

    @Override
    public void setSearchText(String searchText) {
        this.searchText.setText(searchText);
    }

    @Override
    public String getSearchText() {
        return searchText.getText();
    }

    /**
     * showSuggestionsSynchronized compares this text with the typed text and shows no suggestions
     * when they match.
     */
    private String currentSearchResultText = null;

    @Override
    public void showRefinementsForSearch(String words, boolean normalMode) {
        // The header label that hideRefinements hid is shown again; the panel builds entries for
        // the words and mode.
        refinementsHeaderLabel.setVisible(true);
        refinementListPanel.createRefinementsForSearch(words, normalMode);
    }

    @Override
    public void showSearchResults() {
        // Søkeresultatet erstattar HTML-sida, så neste gotoHtmlPage må gå dit på nytt
        lastUrl = null;
        // hideBrowser hides the container and the browser component separately, so both are made
        // visible again here.
        browserContainer.setVisible(true);
        ((Component) getIBrowser().getUIElement()).setVisible(true);
    }

    @Override
    public void hideSearchResults() {
        hideBrowser();
    }

    @Override
    public boolean doesWindowContainPoint(int x, int y) {
        // x and y are screen coordinates; the frame must be showing for the check to work.
        return getFrameRectangleOnScreen().contains(new Point(x, y));
    }

    @Override
    public void addRepeatableGuiTimer(final GuiTimer timer) {
        // The runnable runs on the event thread each time the Swing timer fires. The timer is
        // created stopped and only runs after startRepeatableGuiTimer. Registering the same
        // GuiTimer again replaces its map entry.
        ActionListener taskPerformer = new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                timer.getRunnable().run();
            }
        };
        guiTimers.put(timer, new javax.swing.Timer(timer.getDelay(), taskPerformer));
    }

    @Override
    public void startRepeatableGuiTimer(final GuiTimer timer) {
        // An unregistered timer is logged and ignored rather than causing an error.
        javax.swing.Timer swingTimer = guiTimers.get(timer);
        if (swingTimer == null) {
            Debug.error(this, "Trying to start GuiTimer that does not exist.");
            return;
        }
        swingTimer.start();
    }

    @Override
    public void stopRepeatableGuiTimer(GuiTimer timer) {
        javax.swing.Timer swingTimer = guiTimers.get(timer);
        if (swingTimer == null) {
            Debug.error(this, "Trying to stop GuiTimer that does not exist.");
            return;
        }
        swingTimer.stop();
    }

    @Override
    public boolean isBrowserVisible() {
        // Answers with the large-mini flag rather than looking at the browser component.
        return miniModusLarge;
    }

    /**
     * Returnerer den nåværende posisjonen til musepekeren.
     */
    @Override
    public Coordinate getCurrentMousePosition() {
        // Pointer location in screen coordinates, from MouseInfo.
        Point mouseLocation = java.awt.MouseInfo.getPointerInfo().getLocation();
        Coordinate coord = new Coordinate(mouseLocation.x, mouseLocation.y);
        return coord;
    }

    /**
     * Utfører Runnable i GUI tråden.
     *
     * @param runnable - koden du vil at skal kjøres i GUI tråden
     */
    @Override
    public void runInGuiThread(Runnable runnable) {
        // Always queues the runnable, even when called on the event thread, so the caller
        // continues before the runnable runs.
        java.awt.EventQueue.invokeLater(runnable);
    }

    @Override
    public void showOnlineWorkerStatus() {
        messagePanel.setVisible(true);
    }

    @Override
    public OnlineWorkerStatus getOnlineWorkerStatus() {
        return messagePanel;
    }

    @Override
    public void updatePublicationList() {
        // Needs myPage, which exists only after the background thread of showYourself has run
        // addMyPage.
        myPage.regeneratePublicationList();
    }

    @Override
    public void updateUserData() {
        myPage.setUserData();
    }

    @Override
    public void hideOnlineWorkerStatus() {
        messagePanel.setVisible(false);
    }

    @Override
    public void showMessageDialog(final String userErrorMessage) {

        // The dialog is queued on the event thread, so this returns before the user closes it.
        runInGuiThread(new Runnable() {
            public void run() {
                JOptionPane.showMessageDialog(MainWindow.getMainWindow(), userErrorMessage);
            }
        });

    }

    /**
     * True while the first-time publication dialog is open; isOkToInstallNewPublication then
     * agrees without asking.
     */
    private boolean userIsSelectingFirstTimePublications = false;

    @Override
    public boolean isOkToInstallNewPublication() {
        // Shows a modal option dialog on the calling thread. Only the first option returns true;
        // the second option or closing the dialog (-1) returns false.
        if (!userIsSelectingFirstTimePublications) {
            Object[] possibleValues = {"Last ned nå", "Last ned senere"};
            Debug.debug(this, "Showing dialog asking user if he wants to install now.");
            int selectedValue = javax.swing.JOptionPane.showOptionDialog(
                    null,
                    "Denne ordboken er ennå ikke lastet ned fra Ordnetts server. Nedlastingen tar litt tid, og søk kan gå litt tregere under oppdatering.",
                    "Bekreft nedlasting",
                    javax.swing.JOptionPane.DEFAULT_OPTION,
                    javax.swing.JOptionPane.WARNING_MESSAGE,
                    null,
                    possibleValues,
                    possibleValues[0]);
            // Dialogen kan lukkast utan val, då er selectedValue -1.
            Debug.debug(this, "Result: " + (selectedValue >= 0 ? possibleValues[selectedValue] : "closed"));
            if (selectedValue == 0) {
                return true;
            }
            return false;
        } else {
            return true;
        }
    }
    /**
     * Holds only NORMAL or MINI, since setMode maps any mode other than NORMAL, MICRO included, to
     * MINI. It stays null until setMode is called, so isMode is false for every value before then.
     */
    private WindowMode mode;

    @Override
    public void setMode(WindowMode windowMode) {
        if (windowMode == WindowMode.NORMAL) {
            mode = WindowMode.NORMAL;
            setMiniModus(false);
        } else {
            mode = WindowMode.MINI;
            setMiniModus(true);
        }
    }

    @Override
    public void setSearchOnlyHeadword(boolean normalMode) {
        // getSearchOnlyHeadword below always returns false, whatever the radio this sets.
        setSearchModeNormal(normalMode);
    }

    @Override
    public boolean getSearchOnlyHeadword() {
        return false;
    }

    @Override
    public void showMessageDialog(String userErrorMessage, boolean runDisplayLoop) {
        // runDisplayLoop is ignored; the dialog is always queued in the same way.
        showMessageDialog(userErrorMessage);
    }

    class FrameResizeListener implements ComponentListener {

        public void componentHidden(ComponentEvent e) {
        }

        public void componentMoved(ComponentEvent e) {
        }

        public void componentResized(ComponentEvent e) {
            // getSize returns a new Dimension, so resizeComponents can change its argument without
            // affecting the frame.
            resizeComponents(e.getComponent().getSize());
        }

        public void componentShown(ComponentEvent e) {
        }
    }

    public static boolean isMyPageVisible() {
        return myPageVisible;
    }

    public static void setMyPageVisible(boolean aMyPageVisible) {
        myPageVisible = aMyPageVisible;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Two groups: SearchMode makes the radios exclusive, and pageButton allows at most one
        // page toggle to be selected; doSearch clears pageButton.
        SearchMode = new ButtonGroup();
        pageButton = new ButtonGroup();
        paper = new javax.swing.JPanel();
        searchPanel = new javax.swing.JPanel();
        searchPanel.setBackground(new Color(0, 0, 0, 0));
        searchText = new javax.swing.JTextField();
        searchModeNormalRadio = new javax.swing.JRadioButton();
        searchModeFullTextRadio = new javax.swing.JRadioButton();
        searchButton = new javax.swing.JButton(new ImageIcon(ConfigFactory.getConfigManager().getAbsoluteIconFilename("sok_opp.png")));
        searchButton.setSelectedIcon(new ImageIcon(ConfigFactory.getConfigManager().getAbsoluteIconFilename("sok_ned.png")));
        searchButton.setBackground(new Color(0, 0, 0, 0));
        flagPanel = new javax.swing.JPanel();
        flagPanel.setBackground(new Color(0, 0, 0, 0));
        suggestionListPanePanel = new java.awt.Panel();
        suggestionListPane = new javax.swing.JScrollPane();
        suggestionList = new javax.swing.JList();
        browserContainer = new javax.swing.JPanel();
        sidePanel = new javax.swing.JPanel();
        refinementsHeaderLabel = new Label();
        pagePanel = new javax.swing.JPanel();
        myPageButton = new javax.swing.JToggleButton(new ImageIcon(ConfigFactory.getConfigManager().getAbsoluteIconFilename("minside_opp.png")));
        myPageButton.setSelectedIcon(new ImageIcon(ConfigFactory.getConfigManager().getAbsoluteIconFilename("minside_ned.png")));
        helpButton = new javax.swing.JToggleButton(new ImageIcon(ConfigFactory.getConfigManager().getAbsoluteIconFilename("hjelp_opp.png")));
        helpButton.setSelectedIcon(new ImageIcon(ConfigFactory.getConfigManager().getAbsoluteIconFilename("hjelp_ned.png")));
        infoButton = new javax.swing.JToggleButton(new ImageIcon(ConfigFactory.getConfigManager().getAbsoluteIconFilename("info_opp.png")));
        infoButton.setSelectedIcon(new ImageIcon(ConfigFactory.getConfigManager().getAbsoluteIconFilename("info_ned.png")));
        guideButton = new javax.swing.JToggleButton(new ImageIcon(ConfigFactory.getConfigManager().getAbsoluteIconFilename("sprak_opp.png")));
        guideButton.setSelectedIcon(new ImageIcon(ConfigFactory.getConfigManager().getAbsoluteIconFilename("sprak_ned.png")));
        miniButton = new javax.swing.JToggleButton(new ImageIcon(ConfigFactory.getConfigManager().getAbsoluteIconFilename("minimodus_opp.png")));
        miniButton.setSelectedIcon(new ImageIcon(ConfigFactory.getConfigManager().getAbsoluteIconFilename("minimodus_ned.png")));

        setTitle("Ordnett pluss");
        setBackground(new java.awt.Color(255, 255, 255));
        addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                formMouseEntered(evt);
            }

            public void mouseExited(java.awt.event.MouseEvent evt) {
                formMouseExited(evt);
            }
        });
        // Closing the frame runs closeApplication, which shuts everything down and exits.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        paper.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        searchPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        searchText.setDoubleBuffered(true);


        // Disabled until the background thread of showYourself enables it.
        searchText.setEnabled(false);
        searchText.setNextFocusableComponent(suggestionList);
        searchText.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                searchTextActionPerformed(evt);
            }
        });
        // Key presses start searches or move focus to the list; releases do nothing.
        searchText.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                searchTextKeyPressed(evt);
            }

            public void keyReleased(java.awt.event.KeyEvent evt) {
                searchTextKeyReleased(evt);
            }
        });
        // The search field is 250 px wide at the origin of searchPanel, and the search button sits
        // to its right at x 260.
        searchPanel.add(searchText, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 250, -1));

        SearchMode.add(searchModeNormalRadio);
        // Headword search is the default mode.
        searchModeNormalRadio.setSelected(true);
        searchModeNormalRadio.setText("Oppslagsord");
        searchModeNormalRadio.setContentAreaFilled(false);
        searchModeNormalRadio.setDoubleBuffered(true);
        searchModeNormalRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                searchModeNormalRadioActionPerformed(evt);
            }
        });
        searchModeNormalRadio.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                searchModeNormalRadioStateChanged(evt);
            }
        });
        // The radios are at y 20 and y 40. The suggestion panel is placed over the same area and
        // covers them while it is visible.
        searchPanel.add(searchModeNormalRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 20, 120, -1));

        SearchMode.add(searchModeFullTextRadio);
        searchModeFullTextRadio.setText("All tekst");
        searchModeFullTextRadio.setActionCommand("S\ufffdk i innholdet i oppslagsordet");
        searchModeFullTextRadio.setContentAreaFilled(false);
        searchModeFullTextRadio.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                searchModeFullTextRadioStateChanged(evt);
            }
        });
        searchPanel.add(searchModeFullTextRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 40, 97, -1));

        searchButton.setBorderPainted(false);
        searchButton.setContentAreaFilled(false);
        searchButton.setFocusPainted(false);
        searchButton.setIconTextGap(0);

        searchButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                searchButtonActionPerformed(evt);
            }
        });
        searchButton.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                searchButtonFocusGained(evt);
            }
        });
        searchButton.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                searchButtonStateChanged(evt);
            }
        });
        searchPanel.add(searchButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 0, 68, 21));

        flagPanel.setBackground(new java.awt.Color(255, 255, 255));
        flagPanel.setOpaque(false);

        // An empty group layout; showFlagsAndSidePanel later adds the real flag panel.
        org.jdesktop.layout.GroupLayout flagPanelLayout = new org.jdesktop.layout.GroupLayout(flagPanel);
        flagPanel.setLayout(flagPanelLayout);
        flagPanelLayout.setHorizontalGroup(
                flagPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(0, 0, Short.MAX_VALUE)
                );
        flagPanelLayout.setVerticalGroup(
                flagPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(0, 0, Short.MAX_VALUE)
                );
        searchPanel.add(flagPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 35, -1, -1));

        suggestionListPanePanel.setLayout(null);

        suggestionListPane.setDoubleBuffered(true);
        suggestionListPane.setOpaque(false);
        suggestionList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        suggestionList.setDoubleBuffered(true);

        suggestionList.setFocusCycleRoot(true);
        // The list is fixed to 250 px, the width of the search field.
        suggestionList.setMaximumSize(new java.awt.Dimension(250, 0));
        suggestionList.setMinimumSize(new java.awt.Dimension(250, 0));
        // Tab inside the list is handled by suggestionListKeyPressed, which moves the selection
        // down instead of leaving the list.
        suggestionList.setNextFocusableComponent(suggestionList);
        suggestionList.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                suggestionListMouseClicked(evt);
            }
        });
        suggestionList.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                suggestionListFocusGained(evt);
            }
        });
        suggestionList.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                suggestionListKeyPressed(evt);
            }
        });
        suggestionListPane.setViewportView(suggestionList);

        org.jdesktop.layout.GroupLayout suggestionListPanePanelLayout = new org.jdesktop.layout.GroupLayout(suggestionListPanePanel);
        suggestionListPanePanel.setLayout(suggestionListPanePanelLayout);
        suggestionListPanePanelLayout.setHorizontalGroup(
                suggestionListPanePanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(suggestionListPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                );
        // A starting pane height of 119 px; showSuggestionsSynchronized resizes it to fit the
        // suggestions.
        suggestionListPanePanelLayout.setVerticalGroup(
                suggestionListPanePanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(suggestionListPanePanelLayout.createSequentialGroup()
                .add(suggestionListPane, javax.swing.GroupLayout.PREFERRED_SIZE, 119, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );
        searchPanel.add(suggestionListPanePanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 20, 250, 100));

        // searchPanel sits at (30,30) in paper, 370x70. Suggestion positions are worked out from
        // this origin.
        paper.add(searchPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 30, 370, 70));

        browserContainer.setBackground(new Color(254, 254, 254));
        browserContainer.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                browserContainerMouseEntered(evt);
            }
        });

        org.jdesktop.layout.GroupLayout browserContainerLayout = new org.jdesktop.layout.GroupLayout(browserContainer);
        browserContainer.setLayout(browserContainerLayout);
        browserContainerLayout.setHorizontalGroup(
                browserContainerLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(0, 410, Short.MAX_VALUE)
                );
        browserContainerLayout.setVerticalGroup(
                browserContainerLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(0, 510, Short.MAX_VALUE)
                );
        // The browser area starts 100 px down in paper, below the search panel, at 410x510.
        paper.add(browserContainer, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 100, 410, 510));

        sidePanel.setBackground(new Color(247, 247, 247));
        sidePanel.setLayout(null);

        // Style 1 equals Font.BOLD.
        refinementsHeaderLabel.setFont(new Font("Arial Unicode MS", 1, 14));
        refinementsHeaderLabel.setText("Forbedre søket ditt:");
        sidePanel.add(refinementsHeaderLabel);
        refinementsHeaderLabel.setBounds(20, 10, 200, 23);
        // At x 409 the side panel overlaps the browser container's last pixel; 409 + 235 = 644,
        // the paper width set in the constructor.
        paper.add(sidePanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(409, 100, 235, 320));

        // paper starts at (75,66) and 884 wide; the constructor then sets its width to 644, and
        // mini mode moves it to the origin.
        getContentPane().add(paper, new org.netbeans.lib.awtextra.AbsoluteConstraints(75, 66, 884, 600));

        pagePanel.setBackground(new java.awt.Color(255, 255, 255));
        pagePanel.setOpaque(false);
        // Centered flow with 3 px horizontal and 5 px vertical gaps; cleanGui replaces it on
        // macOS.
        pagePanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 3, 5));

        // All four page toggles share one group, so selecting one deselects the others and fires
        // their change handlers.
        pageButton.add(myPageButton);
        myPageButton.setToolTipText("Sett innstillinger og velg spr\ufffdk");
        myPageButton.setBorder(null);
        myPageButton.setBorderPainted(false);
        myPageButton.setContentAreaFilled(false);
        myPageButton.setFocusPainted(false);
        myPageButton.setIconTextGap(0);

        myPageButton.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                myPageButtonStateChanged(evt);
            }
        });
        pagePanel.add(myPageButton);

        pageButton.add(helpButton);
        helpButton.setToolTipText("Hjelp om bruken av tjenesten");
        helpButton.setBorder(null);
        helpButton.setBorderPainted(false);
        helpButton.setContentAreaFilled(false);
        helpButton.setFocusPainted(false);
        helpButton.setIconTextGap(0);

        helpButton.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                helpButtonStateChanged(evt);
            }
        });
        pagePanel.add(helpButton);

        infoButton.setBackground(new java.awt.Color(0, 0, 204));
        pageButton.add(infoButton);
        infoButton.setToolTipText("Se informasjon");
        infoButton.setBorder(null);
        infoButton.setBorderPainted(false);
        infoButton.setContentAreaFilled(false);
        infoButton.setFocusPainted(false);
        infoButton.setIconTextGap(0);

        infoButton.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                infoButtonStateChanged(evt);
            }
        });
        pagePanel.add(infoButton);

        pageButton.add(guideButton);
        guideButton.setToolTipText("Se minigrammatikk");
        guideButton.setBorder(null);
        guideButton.setBorderPainted(false);
        guideButton.setContentAreaFilled(false);
        guideButton.setFocusPainted(false);
        guideButton.setIconTextGap(0);

        guideButton.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                guideButtonStateChanged(evt);
            }
        });
        pagePanel.add(guideButton);

        getContentPane().add(pagePanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(370, 45, 400, 40));

        miniButton.setBorderPainted(false);
        miniButton.setContentAreaFilled(false);
        // Not focusable, so clicking it leaves focus in the search field.
        miniButton.setFocusable(false);
        miniButton.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                miniButtonStateChanged(evt);
            }
        });
        // Starting position only; the constructor and resizeComponents move the mini button again.
        getContentPane().add(miniButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(656, 10, -1, -1));

        // pack sizes the frame from preferred sizes; the constructor then sets the width from the
        // top image and the height to 800.
        pack();
    }//GEN-END:initComponents

    private void suggestionListMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_suggestionListMouseClicked

        // locationToIndex gives the row nearest the click, which is selected before the search.
        suggestionList.setSelectedIndex(suggestionList.locationToIndex(evt.getPoint()));
        selectWordAndSearch();
    }//GEN-LAST:event_suggestionListMouseClicked

    private void searchModeFullTextRadioStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_searchModeFullTextRadioStateChanged
        // The radio has no filled content area, so the whole top-level window is repainted as
        // well.
        searchModeFullTextRadio.repaint();
        searchModeFullTextRadio.getTopLevelAncestor().repaint();
    }//GEN-LAST:event_searchModeFullTextRadioStateChanged

    private void searchModeNormalRadioStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_searchModeNormalRadioStateChanged
        searchModeNormalRadio.repaint();
        searchModeNormalRadio.getTopLevelAncestor().repaint();
    }//GEN-LAST:event_searchModeNormalRadioStateChanged

    private void searchModeNormalRadioActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_searchModeNormalRadioActionPerformed

    }//GEN-LAST:event_searchModeNormalRadioActionPerformed

    private void searchTextActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_searchTextActionPerformed

    }//GEN-LAST:event_searchTextActionPerformed

    private void searchButtonStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_searchButtonStateChanged
        searchButton.getTopLevelAncestor().repaint();
    }//GEN-LAST:event_searchButtonStateChanged

    private void searchButtonFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_searchButtonFocusGained
    }//GEN-LAST:event_searchButtonFocusGained

    private void miniButtonStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_miniButtonStateChanged
        // The toggle state alone chooses the mode: selected enters mini mode, deselected restores
        // the normal layout.
        if (miniButton.isSelected()) {
            showMiniModus();
        } else {
            showMaxiModus();
        }
    }//GEN-LAST:event_miniButtonStateChanged

    private void formMouseExited(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_formMouseExited
    }//GEN-LAST:event_formMouseExited

    private void formMouseEntered(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_formMouseEntered

    }//GEN-LAST:event_formMouseEntered

    /**
     * URL of the last page requested; gotoHtmlPage skips reloading when it matches, and
     * showSearchResults resets it.
     */
    private String lastUrl = null;

    private void gotoHtmlPage(String file) {

        // Hides refinements, then builds a file URL under the program's html folder, adding
        // ".html" unless the name already contains "htm". "help" becomes /html/help.html, while
        // "Minigrammatikker.htm" stays as given. The browser then goes to the URI the output
        // generator gives after filtering the page as a template, not to the raw file URL.
        hideRefinements();
        // Bygg URL til HTML-sida.
        String url = "file://" + ConfigFactory.getConfigManager().getAbsoluteFilenameInProgramDirectory("/html/" + file + (file.contains("htm") ? "" : ".html"));

        // Sjekk om vi er allereie på denne sida..
        if (!url.equals(lastUrl)) {
            // Hvis ikkje, gå til den.
            OutputGenerator generator = OutputFactory.getOutputGenerator();
            generator.filterHtmlAsTemplate(url);
            Debug.debug(this, "gotoHtmlPage: Going to HTML-page " + generator.getUri());
            Debug.track(this, "gotoHtmlPage: Going to URL.");
            getIBrowser().gotoUrl(generator.getUri());
            Debug.track(this, "gotoHtmlPage: Done going to URL.");
        }
        // Stored even when unchanged, so a repeated request for the same page does nothing until
        // showSearchResults clears it.
        lastUrl = url;
    }

    /**
     * Skjuler alle elementene i forbedringspanelet.
     *
     */
    private void hideRefinements() {
        // The panel is created on the background thread, so it may still be null here.
        refinementsHeaderLabel.setVisible(false);
        if (refinementListPanel != null) {
            refinementListPanel.clearAll();
        }
    }

    private void guideButtonStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_guideButtonStateChanged
        // Only selection navigates; the deselection fired when another toggle in the group is
        // chosen is ignored.
        if (guideButton.isSelected()) {
            gotoHtmlPage("Minigrammatikker.htm");
        }
    }//GEN-LAST:event_guideButtonStateChanged

    private void helpButtonStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_helpButtonStateChanged
        if (helpButton.isSelected()) {
            // Each operating system gets its own help page name.
            ConfigManager configManager = ConfigFactory.getConfigManager();
            switch (configManager.getOperatingSystem()) {
                case LINUX:
                    gotoHtmlPage("help_linux");
                    break;
                case MACOSX:
                    gotoHtmlPage("help_mac");
                    break;
                default:
                    gotoHtmlPage("help");
                    break;
            }
        }

    }//GEN-LAST:event_helpButtonStateChanged

    private void infoButtonStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_infoButtonStateChanged
        if (infoButton.isSelected()) {
            // Each operating system gets its own info page name.
            ConfigManager configManager = ConfigFactory.getConfigManager();
            switch (configManager.getOperatingSystem()) {
                case LINUX:
                    gotoHtmlPage("info_linux");
                    break;
                case MACOSX:
                    gotoHtmlPage("info_mac");
                    break;
                default:
                    gotoHtmlPage("info");
                    break;
            }
        }

    }//GEN-LAST:event_infoButtonStateChanged

    private void myPageButtonStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_myPageButtonStateChanged
        // Deselection also happens when another page toggle is chosen or doSearch clears the
        // group, and hideMyPage then shows the browser again.
        if (myPageButton.isSelected()) {
            showMyPage();
        } else {
            hideMyPage();
        }
    }//GEN-LAST:event_myPageButtonStateChanged

    private void makeSuggestionListVisible() {
        // Shows the list only when autocomplete is on in the user settings. In mini mode it first
        // switches to the large mode. Positioning is done only when the list is hidden.
        Debug.debug(this, "Showing suggestion list.");
        Debug.track(this, "makeSuggestionListVisible: Start");
        if (!MyPageSettings.getInstance().isAutoComplete()) {
            return;
        }
        if (this.isMiniModus()) {
            // I mini-modus, bytt til det store minimoduset..
            showMiniModusLarge();
        }

        if (!suggestionList.isVisible()) {
            suggestionListPane.setVisible(true);
            suggestionList.setVisible(true);
            // Flytter suggestionlist opp på toppen.
            paper.setComponentZOrder(suggestionListPanePanel, 0);

            // Plasser lista under søkefeltet.
            ConfigManager configManager = ConfigFactory.getConfigManager();
            if (configManager.getOperatingSystem() == OperatingSystem.MACOSX) {
                if (isMiniModus()) {
                    suggestionListPanePanel.setLocation(20, 41);
                } else {
                    suggestionListPanePanel.setLocation(30, 55);
                }
            } else {
                if (isMiniModus()) {
                    suggestionListPanePanel.setLocation(20, 31);
                } else {
                    suggestionListPanePanel.setLocation(30, 48);
                }
            }
            suggestionListPanePanel.setVisible(true);
            suggestionList.repaint();
        }
        Debug.track(this, "makeSuggestionListVisible: Stop");
    }

    private void makeSuggestionListNonVisible() {
        // Hides and repaints every layer from the list up to the top-level window, so nothing of
        // the list is left on screen.
        Debug.track(this, "makeSuggestionListNonVisible: Start");
        if (suggestionList.isVisible()) {
            suggestionListPanePanel.setVisible(false);
            suggestionListPane.setVisible(false);
            suggestionList.setVisible(false);
            suggestionList.repaint();
            suggestionListPane.repaint();
            suggestionListPanePanel.repaint();
            searchPanel.repaint();
            paper.repaint();
            paper.getTopLevelAncestor().repaint();
        }
        Debug.track(this, "makeSuggestionListNonVisible: Stop");
    }

    private void browserContainerMouseEntered(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_browserContainerMouseEntered
    }//GEN-LAST:event_browserContainerMouseEntered

    private void suggestionListKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_suggestionListKeyPressed
        Debug.debug(this, "User pressed " + evt.getKeyCode());
        // Tab moves the selection one row down; on the last row, JList ignores an index past the
        // end.
        if (evt.getKeyCode() == java.awt.event.KeyEvent.VK_TAB) {
            // Går til neste ordet
            suggestionList.setSelectedIndex(suggestionList.getSelectedIndex() + 1);
            return;
        }
        if (evt.getKeyCode() == java.awt.event.KeyEvent.VK_ENTER) {
            // ENTER
            selectWordAndSearch();
        }
        // Up on the first row, or with nothing selected (-1), sends focus back to the search
        // field.
        if (evt.getKeyCode() == java.awt.event.KeyEvent.VK_UP
                && suggestionList.getSelectedIndex() < 1) {
            // Hvis pilknappen har nådd øvste ordet,
            // bytt fokus tilbake til tekstfeltet.
            searchText.grabFocus();
        }
    }//GEN-LAST:event_suggestionListKeyPressed

    private void selectWordAndSearch() {
        // Copies the selected word into the field, puts focus back there, hides the list and then
        // searches for the word.
        Debug.track(this, "selectWordAndSearch: Selecting word from suggestion list.");
        String selectedText = (String) suggestionList.getSelectedValue();
        searchText.setText(selectedText);
        searchText.grabFocus();
        Debug.track(this, "selectWordAndSearch: Selected " + selectedText + ". Hiding suggestion list.");
        makeSuggestionListNonVisible();
        Debug.track(this, "selectWordAndSearch: Suggestion list hidden, do the search.");
        doSearch(selectedText);
        Debug.track(this, "selectWordAndSearch: Search done.");
    }

    private void suggestionListFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_suggestionListFocusGained
        // Gaining focus selects the first row, so Down from the search field lands on the first
        // suggestion.
        suggestionList.setSelectedIndex(0);
    }//GEN-LAST:event_suggestionListFocusGained

    private void searchTextKeyReleased(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            return;
        }
    }

    private synchronized void showSuggestionsSynchronized(String searchText, List<String> suggestions) {
        // Teksten kan ha endra seg medan vi venta..
        // Dette er for å unngå feil.
        if (searchText == null || searchText.length() == 0
                || !searchText.equals(this.searchText.getText())
                || searchText.equals(currentSearchResultText)) {
            return;
        }
        DefaultListModel suggestionListModel = new DefaultListModel();

        if (suggestions != null && suggestions.size() >= 1
                && !(suggestions.size() == 1 && searchText.equals(suggestions.get(0)))) {
            Debug.debug(this, "Showing " + suggestions.size() + " suggestion starting with " + suggestions.get(0) + " for " + searchText);
            for (String suggestion : suggestions) {
                suggestionListModel.addElement(suggestion);
            }
            suggestionList.setModel(suggestionListModel);

            // Setter størrelsa på vindauget til å samsvare med storleiken
            // på innhaldet i ruta, + litt ekstra.
            int newHeight = (int) suggestionList.getPreferredSize().getHeight();
            Component components[] = {suggestionListPanePanel, suggestionListPane};
            for (Component comp : components) {
                comp.setSize(250, newHeight + 5);
                comp.setPreferredSize(comp.getSize());
                comp.setMinimumSize(comp.getSize());
                comp.setMaximumSize(comp.getSize());
            }
            suggestionListPanePanel.setLayout(null);
            suggestionListPane.setLocation(0, 0);
            suggestionList.setSize(250, newHeight);
            suggestionList.repaint();

            makeSuggestionListVisible();
        } else {
            suggestionList.setModel(suggestionListModel);
            makeSuggestionListNonVisible();
        }
    }

    private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        closeApplication();
    }//GEN-LAST:event_formWindowClosing

    private void searchTextKeyPressed(KeyEvent evt) {//GEN-FIRST:event_searchTextKeyPressed
        // An empty field ignores every key, Down included. Enter searches, and Down moves focus to
        // a visible suggestion list, which then selects its first row.
        String searchText = this.searchText.getText();
        if (searchText == null || searchText.length() <= 0) {
            return;
        } else if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            // Enter utløser søk
            doSearch(searchText);
        } else if (evt.getKeyCode() == java.awt.event.KeyEvent.VK_DOWN
                && suggestionListPane.isVisible()) {
            suggestionList.grabFocus();
        }

    }//GEN-LAST:event_searchTextKeyPressed

    private void searchButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_searchButtonActionPerformed
        // The search runs on the event thread; afterwards the button and its window are repainted.
        Debug.track(this, "searchButtonActionPerformed: Search button was pressed. Do search.");
        doSearch(searchText.getText());
        Debug.track(this, "searchButtonActionPerformed: Search done. Repainting search button.");
        searchButton.repaint();
        Debug.track(this, "searchButtonActionPerformed: Repainting done. Repaint buttons parrent.");
        searchButton.getTopLevelAncestor().repaint();
        Debug.track(this, "searchButtonActionPerformed: Repainting done.");
    }//GEN-LAST:event_searchButtonActionPerformed

    /**
     * Send ordene som skal søkast til funksjonen som søker.
     *
     * @param words - words to search for
     */
    public void doSearch(String words) {

        // MyPage is hidden first so the results are visible. The radio sets the mode, and the
        // user's selected publications go to ApplicationContext with the words. Clearing
        // pageButton deselects the page toggles; their handlers ignore deselection, and hideMyPage
        // returns at once because its flag is already false. In mini mode the large mode opens to
        // show results.
        hideMyPage();

        boolean normalMode = false;
        if (searchModeNormalRadio.isSelected()) {
            normalMode = true;
        }

        // Hent brukars utval av publiseringar
        List<Integer> selectedPublications = ApplicationContext.getInstance().getSelectedPublicationsAsIntegers();

        // Utfør søket.
        ApplicationContext.getInstance().doSearch(words, selectedPublications, normalMode);

        // Fjern markering av panelknappene
        pageButton.clearSelection();

        // Hvis vi er i mini-modus, gå til den store modusen slik at vi kan se søkeresultata.
        if (this.isMiniModus()) {
            this.showMiniModusLarge();
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup SearchMode;
    private javax.swing.ButtonGroup pageButton;
    private javax.swing.JPanel browserContainer;
    private javax.swing.JPanel flagPanel;
    private javax.swing.JToggleButton guideButton;
    private javax.swing.JToggleButton helpButton;
    private javax.swing.JToggleButton infoButton;
    private javax.swing.JToggleButton miniButton;
    private javax.swing.JToggleButton myPageButton;
    private javax.swing.JPanel pagePanel;
    /**
     * The main content panel holding the search panel, browser container, side panel and later
     * MyPage.
     */
    private javax.swing.JPanel paper;
    private Label refinementsHeaderLabel;
    private javax.swing.JButton searchButton;
    private javax.swing.JRadioButton searchModeFullTextRadio;
    private javax.swing.JRadioButton searchModeNormalRadio;
    private javax.swing.JPanel searchPanel;
    private javax.swing.JTextField searchText;
    private javax.swing.JPanel sidePanel;
    private javax.swing.JList suggestionList;
    private javax.swing.JScrollPane suggestionListPane;
    /**
     * An AWT panel holding the suggestion scroll pane; makeSuggestionListVisible places it inside
     * paper.
     */
    private java.awt.Panel suggestionListPanePanel;
    // End of variables declaration//GEN-END:variables

    public static void main(String args[]) {
        // The browser factory is set before the frame is built, because on Linux the constructor
        // already starts the browser. The frame is built on the event thread, and the nested
        // invokeLater runs showYourself only after construction has finished.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                Debug.debug(this, "Initializing Main Window.");
                // The Swing window shows its pages in a Swing browser.
                BrowserFactory.setBrowser(new daldalio.gui.browser.jxbrowser.HtmlViewer());

                final MainWindow window = new MainWindow();
                Debug.debug(this, "Switch to Swing thread before showing the window.");

                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        Debug.debug(this, "Displaying Main Window.");
                        window.showYourself();
                        // Startup is marked complete as soon as showYourself returns, while its
                        // background thread may still be working.
                        ApplicationContext.setStartupComplete(true);
                    }
                });
                Debug.debug(this, "GUI Thread started.");
            }
        });
    }

    private void closeApplication() {
        Debug.debug(this, "Sl\ufffdr av skjermleser.");
        // Stops the screen grabber, hides the frame and creates the exit splash, then stops the
        // online worker before cleanup starts.
        ApplicationContext.getInstance().stopScreenGrabber();

        // Hide gui for the time being.
        Debug.debug(this, "Skjuler hovedvindu.");
        this.setVisible(false);
        exitSplash = new ExitSplash();

        // Be the worker thread to finnish up whatever
        // it's doing first.
        Debug.debug(this, "Stenger worker thread.");
        ApplicationContext.getInstance().stopOnlineWorker();

        // Now finnish up, closing any files and connections.
        Thread finnishThread = new Thread() {
            public void run() {
                ApplicationContext.getInstance().cleanDataSourceExit();
                exitSplash.setVisible(false);
                System.exit(0);
            }
        };
        finnishThread.start();
    }
    /**
     * Set in closeApplication and read by its cleanup thread to hide the splash before exit.
     */
    private ExitSplash exitSplash = null;

    @Override
    public User askForUsernamePassword() {
        Debug.debug(this, "Need username and password, showing dialog");
        // The modal dialog blocks until the user closes it; cancelling shuts the application down
        // and exits without returning.
        final UsernamePasswordDialog usernamePasswordDialog = new UsernamePasswordDialog(this, true);
        usernamePasswordDialog.setVisible(true); // Dialogen blokkerar vindauget.
        if (usernamePasswordDialog.isCanceled()) {
            closeApplication();
            System.exit(0);
        }
        User user = new User();
        user.setUsername(usernamePasswordDialog.getUsername());
        user.setPassword(usernamePasswordDialog.getPassword());
        return user;
    }

    @Override
    public void askForLicenseKey() {
        // Shows the modal dialog until the user enters a non-empty key; cancelling exits. An
        // already-used key is only logged, and the worker is restarted in every case that reaches
        // the end.
        LicenseManager licenseManager = LicenseFactory.getLicenseManager();
        Debug.debug(this, "Needs license key");
        EnterLicenseKeyDialog licenseKeyDialog = new EnterLicenseKeyDialog(this, true);
        String licenseKey = null;
        while (licenseKey == null || licenseKey.length() == 0) {
            licenseKeyDialog.setVisible(true); // Dialogen blokkerar vindauget.
            if (licenseKeyDialog.isCanceled()) {
                this.closeApplication();
                System.exit(0);
            }
            licenseKey = licenseKeyDialog.getLicenseKey();
        }
        try {
            licenseManager.addLicenseKey(licenseKey);
        } catch (UsedLicenseException ex) {
            Debug.error(this, "License key has allready been used.");
        }
        // Start opp nedlasting nå
        ApplicationContext.getInstance().restartOrdnettWorker();
    }

    /**
     * Vis dialogboksen for å velge publikasjoner.
     */
    @Override
    public void askForPublicationsToInstall(String text) {
        // The flag is set around the modal dialog; setVisible blocks until it closes, so the flag
        // covers the whole selection.
        userIsSelectingFirstTimePublications = true;
        SelectPublicationsToInstallDialog dialog = new SelectPublicationsToInstallDialog(this, true);
        dialog.setVisible(true); // Dialogen blokkerar vindauget.
        userIsSelectingFirstTimePublications = false;
    }

    public void setSearchModeNormal(boolean b) {
        // Both radios are set explicitly, although the button group would already keep them
        // exclusive.
        searchModeNormalRadio.setSelected(b);
        searchModeFullTextRadio.setSelected(!b);
    }

    public static MainWindow getMainWindow() {
        return mainWindow;
    }

    public static void setMainWindow(MainWindow aMainWindow) {
        mainWindow = aMainWindow;
    }

    public Browser getIBrowser() {
        return iBrowser;
    }

    public void setIBrowser(Browser iBrowser) {
        this.iBrowser = iBrowser;
    }

    /**
     * Returnerer om vi er i mini-modus. Vil returnerere false for maksi-modus.
     *
     * @return - true|false
     */
    private boolean isMiniModus() {
        // Reads the flag that showMiniModus sets and showMaxiModus clears.
        return miniModus;
    }

    @Override
    public boolean isMode(WindowMode mode) {
        // MINI reknast òg som MICRO.
        if (this.mode == WindowMode.MINI && mode == WindowMode.MICRO) {
            return true;
        }
        return this.mode == mode;
    }

    private void setMiniModus(boolean miniModus) {
        // Setter programstate.
        if (miniModus) {
            // showMiniModus and showMaxiModus already set miniModus; the assignment afterwards
            // makes the requested value final either way.
            showMiniModus();
        } else {
            showMaxiModus();
        }
        this.miniModus = miniModus;
    }

    /**
     * Returnerer hoved-vindauget sin posisjon og rektangel på skjermen.
     *
     * @return - vindauget sitt <code>Rectangle</code>
     */
    public Rectangle getFrameRectangleOnScreen() {
        // Screen rectangle of the frame. getLocationOnScreen needs the frame to be showing,
        // otherwise it throws IllegalComponentStateException.
        return new Rectangle((int) this.getLocationOnScreen().getX(),
                (int) this.getLocationOnScreen().getY(),
                this.getWidth(),
                this.getHeight());

    }

    // Setter søkeordet og velger oppslagsord-modus.
    @Override
    public void setSearchWordAndSearchModeToSingleWord(String word) {
        // Only fills the field and selects headword mode; no search is started.
        searchText.setText(word);
        searchModeNormalRadio.setSelected(true);
    }

    @Override
    public FileCopyStatus getFileCopyStatusPanel() {
        return null; //Metode ikkje implementera!
    }

    @Override
    public void updateWindow() {
    }

    @Override
    public String getSelectionFromClipboard() {
        // Returns an empty string instead of reading the clipboard.
        return "";
    }


    @Override
    public UserInfoDialog getUserInfoDialog(String text) {
        return null;
    }

    @Override
    public void restartWindow() {
    }
}

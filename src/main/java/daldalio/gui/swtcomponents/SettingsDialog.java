package daldalio.gui.swtcomponents;

import daldalio.ApplicationContext;
import daldalio.Debug;
import daldalio.configuration.ConfigFactory;
import daldalio.configuration.ConfigManager;
import daldalio.configuration.OperatingSystem;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * Settings window with four tabs and an OK button; the constructor builds and opens it, so
 * creating an instance shows it.
 */
public class SettingsDialog implements daldalio.gui.SettingsDialog {

    private PublicationSettingsPanel publicationSettings;
    
    public SettingsDialog(Shell parent) {
        this(parent, false);
    }

    public SettingsDialog(Shell parent, boolean aboutFirst) {
        // The shell is created on the parent's display, not as a child of the parent shell, so it
        // is a separate top-level window kept on top.
        final Shell shell = new Shell(parent.getDisplay(), SWT.ON_TOP |
                                        SWT.TITLE | SWT.MIN | SWT.RESIZE);
        ConfigManager configManager = ConfigFactory.getConfigManager();

        FormLayout layout  = new FormLayout();
        layout.marginHeight = 5;
        layout.marginWidth  = 5;
        shell.setText("Innstillinger for Ordnett Pluss");
        shell.setSize(640, 850);
        shell.setLayout(layout);

        FormData fd = new FormData();
        fd.top      = new FormAttachment(0, 0);
        fd.left     = new FormAttachment(0, 0);
        fd.right    = new FormAttachment(100, 0);
        // The tab folder stops 35 px above the bottom on Mac OS X and 25 px elsewhere to leave
        // room for the OK button, whose top sits at 33 and 23 px; change each pair together or the
        // button overlaps the tabs.
        if (configManager.getOperatingSystem()==OperatingSystem.MACOSX) {
            fd.bottom   = new FormAttachment(100, -35);
        } else {
            fd.bottom   = new FormAttachment(100, -25);
        }


        TabFolder tabFolder = new TabFolder(shell, SWT.NONE);
        tabFolder.setLayoutData(fd);
        tabFolder.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));

        // General settings
        TabItem itemSettings      = new TabItem(tabFolder, SWT.NONE);
        itemSettings.setText("Generelt");
        MyPageSettingsPanel myPageSettings     = new MyPageSettingsPanel(tabFolder);
        itemSettings.setControl(myPageSettings.getComponent());

        // Publication / dictionary settings
        TabItem itemPublications     = new TabItem(tabFolder, SWT.NONE);
        itemPublications.setText("Ordbøker");
        publicationSettings    = new PublicationSettingsPanel(tabFolder);
        itemPublications.setControl(publicationSettings.getComponent());

        // User words
        TabItem itemUserWords       = new TabItem(tabFolder, SWT.NONE);
        itemUserWords.setText("Egendefinerte ord");
        // This is checked once, when the dialog is built: during an index update the tab gets a
        // fixed notice instead of the user words panel, and it does not switch over when the
        // update ends.
        if (!ApplicationContext.getInstance().isUpdatingIndex()) {
            UserWordsSettingsPanel userWordsSettings    = new UserWordsSettingsPanel(tabFolder, this);
            itemUserWords.setControl(userWordsSettings.getComponent());
        }
        else {
            Composite component = new Composite(tabFolder, SWT.NONE);
            org.eclipse.swt.widgets.Label descriptionLabel  = new org.eclipse.swt.widgets.Label(component, SWT.NONE);
            descriptionLabel.setText("Oppdatering av ordbøker pågår. Forsøk igjen senere.");
            descriptionLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));

            FormLayout infoLayout = new FormLayout();
            infoLayout.marginHeight = 5;
            infoLayout.marginWidth  = 5;
            component.setLayout(infoLayout);

            fd              = new FormData();
            fd.top  = new FormAttachment(0, 10);
            fd.left = new FormAttachment(0, 0);
            descriptionLabel.setLayoutData(fd);
            component.pack();
            itemUserWords.setControl(component);
        }


        
        // Information
        TabItem itemInformation     = new TabItem(tabFolder, SWT.NONE);
        itemInformation.setText("Informasjon");
        SettingsInformationPanel informationPanel   = new SettingsInformationPanel(tabFolder);
        itemInformation.setControl(informationPanel.getComponent());

        tabFolder.pack();

        FormData bfd = new FormData();
        if (configManager.getOperatingSystem()==OperatingSystem.MACOSX) {
            bfd.top = new FormAttachment(100, -33);
        } else {
            bfd.top = new FormAttachment(100, -23);
        }
        // The OK button fills the rightmost 20% of the width.
        bfd.left = new FormAttachment(80, 0);
        bfd.right = new FormAttachment(100, 0);
        bfd.bottom = new FormAttachment(100,0);

        Button saveButton = new Button(shell, SWT.PUSH);
        saveButton.setText("OK");
        saveButton.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
        saveButton.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                Debug.debug(this, "User pushed save button in settings - closing window");
                // close, not dispose: shellClosed removes the dialog from the context
                shell.close();
                ApplicationContext.getInstance().setSettingsTrayIconEnabled(true);
            }
        });

        shell.addShellListener(new ShellListener() {

            public void shellActivated(ShellEvent shell) {}

            public void shellDeactivated(ShellEvent event) {}

            public void shellDeiconified(ShellEvent event) {}

            public void shellIconified(ShellEvent event) {}

            // This runs both for the OK button and for closing the window, so the tray icon is
            // re-enabled and the dialog is removed from the context on either path.
            public void shellClosed(ShellEvent event) {
                Debug.debug(this, "User closed settings window");
                ApplicationContext.getInstance().setSettingsTrayIconEnabled(true);
                ApplicationContext.getInstance().removeSettingsDialog();
            }

        });

        saveButton.setLayoutData(bfd);

        if (aboutFirst) {
            // Index 3 is the Information tab only because it is the fourth tab added above;
            // reordering the tabs changes which page opens.
            tabFolder.setSelection(3);
        }
        shell.open();
    }

    /**
     * Forwarded to the dictionary tab, whose panel always exists once the constructor has run.
     */
    public void populatePublications() {
        publicationSettings.populatePublications();
    }



    public void updateActiveLanguages() {
        publicationSettings.updateActiveLanguages();
    }
}

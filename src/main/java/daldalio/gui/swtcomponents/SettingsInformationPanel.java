package daldalio.gui.swtcomponents;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import daldalio.ApplicationContext;
import daldalio.Debug;
import daldalio.configuration.ConfigFactory;
import daldalio.configuration.ConfigManager;
import daldalio.configuration.OperatingSystem;
import daldalio.db.DBFactory;
import daldalio.objects.User;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class SettingsInformationPanel {

    private final Composite component;

    /**
     * Building the panel also writes and deletes a test file in the user directory and in the
     * program data directory, on the thread that creates it.
     */
    public SettingsInformationPanel(Composite parent) {

        component = new Composite(parent, SWT.NONE);

        String softwareInfoText = "© Eksempelutgiveren 2025\n";
        softwareInfoText += "https://www.utgiver.example/programvare\n";
        // If the program.version property is unset, string concatenation shows "Versjon: null".
        softwareInfoText += "Versjon: " + System.getProperty("program.version");
        Text softwareInfo = new Text(component, SWT.MULTI);
        softwareInfo.setText(softwareInfoText);

        String copyrightInfoText = "";
        copyrightInfoText += "Lydfiler for engelsk: \nOxford Soundbank (ISBN 9780199560028)\n© Oxford University Press 2008\nwww.oup.com\n\n";
        copyrightInfoText += "Lydfiler for italiensk, fransk, spansk og tysk:\nLarousse Editorial, S.L.,\nwww.larousse.es";

        ConfigManager configManager = ConfigFactory.getConfigManager();
        Text copyrightInfo = new Text(component, SWT.MULTI);
        copyrightInfo.setText(copyrightInfoText);

        Button pubInfoButton = new Button(component, SWT.PUSH);
        pubInfoButton.setText("Informasjon om ordbøkene");
        pubInfoButton.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
        pubInfoButton.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                Debug.debug(this, "User pushed button for information about publications");
                
                ConfigManager configManager = ConfigFactory.getConfigManager();
                String url = "";
                if (configManager.getOperatingSystem()==OperatingSystem.MACOSX) {
                    url = "file://" + ConfigFactory.getConfigManager().getAbsoluteFilenameInProgramDirectory("/html/hjelp/mac/info.html");
                }
                else if (configManager.getOperatingSystem()==OperatingSystem.LINUX) {
                    url = "file://" + ConfigFactory.getConfigManager().getAbsoluteFilenameInProgramDirectory("/html/hjelp/linux/info.html");
                }
                else {
                    url = "file://" + ConfigFactory.getConfigManager().getAbsoluteFilenameInProgramDirectory("/html/hjelp/windows/info.html");
                }
                // Only spaces are escaped, so a program directory such as "C:/Program Files/x"
                // becomes "C:/Program%20Files/x" in the file URL.
                ApplicationContext.getInstance().browseUrl(url.replaceAll(" ", "%20"));
            }
        });

        Label userFullname  = new Label(component, SWT.NONE);
        userFullname.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
        User user = DBFactory.getDBManager().getUserObject();

        String displayName = "";
        if (user == null) {
            Debug.debug(this, "No user logged in");
        }
        else if ((user.getForname() == null || "null".equals(user.getForname())) && (user.getSirname() == null || "null".equals(user.getSirname()))) {
            displayName = "Bruker: " + user.getCompanyName();
        }
        else {
            displayName = "Navn: " + user.getForname() + " " + user.getSirname();
        }
        userFullname.setText(displayName);

        String displayUserName = "";
        // Empty unless a user exists with a username that is neither null nor the text "null".
        if (user != null && user.getUsername() != null && !"null".equals(user.getUsername())) {
            displayUserName = "Brukernavn: " + user.getUsername();
        }
        Label username      = new Label(component, SWT.NONE);
        username.setText(displayUserName);
        username.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));

        Label indexDirLabel = new Label(component, SWT.NONE);
        indexDirLabel.setText("Katalog for ordbøker");
        indexDirLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
        Label indexDir      = new Label(component, SWT.NONE);
        indexDir.setText(configManager.getProgramDataDir());
        indexDir.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));

        String logDirString = configManager.getProgramDataDir();
        // Logs are shown as the program data directory except on Windows, where they are in the
        // application data directory under "ordnettpluss".
        if (configManager.getOperatingSystem() == OperatingSystem.WINDOWS) {
            logDirString = configManager.getWindowsApplicationDataDir() + "\\ordnettpluss\\";
        }
        Label logDirLabel   = new Label(component, SWT.NONE);
        logDirLabel.setText("Katalog for logger");
        logDirLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
        Label logDir        = new Label(component, SWT.NONE);
        logDir.setText(logDirString);
        logDir.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));

        Label userDirLabel  = new Label(component, SWT.NONE);
        userDirLabel.setText("Katalog for brukerinformasjon");
        userDirLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
        Label userDir       = new Label(component, SWT.NONE);
        userDir.setText(configManager.getOrdnettUserDirectory());
        userDir.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));

        String logFileError = "";
        // Write test: creating and closing the file shows that the directory accepts new files.
        // Any exception adds a message to the red label instead of stopping construction.
        String testUserLogFileName = configManager.getOrdnettUserDirectory() + File.separator + "testUserWrite.log";
        try {
            FileOutputStream fileOut = new FileOutputStream(testUserLogFileName);
            PrintStream testLog = new PrintStream(fileOut);
            testLog.close();
            File test = new File(testUserLogFileName);
            test.delete();
        }catch (Exception ex) {
            System.out.println("Unable to open test log file for user dir! Where will this message go? " + ex.getMessage());
            // This ends with a newline so that an index error appended after it starts on its own
            // line; with both failures the label shows two lines.
            logFileError = "Feil: Kunne ikke opprette loggfil (user) i " + configManager.getOrdnettUserDirectory() + "\n";
        }

        String testIndexLogFileName = configManager.getProgramDataDir() + File.separator + "testIndexWrite.log";
        try {
            FileOutputStream fileOut = new FileOutputStream(testIndexLogFileName);
            PrintStream testLog = new PrintStream(fileOut);
            testLog.close();
            File test = new File(testIndexLogFileName);
            test.delete();
        }catch (Exception ex) {
            System.out.println("Unable to open test log file for index dir! Where will this message go? " + ex.getMessage());
            logFileError += "Feil: Kunne ikke opprette loggfil (index) i " + configManager.getProgramDataDir();
        }

        // This label is always created; its text is empty when both write tests succeed.
        Label logErrorLabel   = new Label(component, SWT.NONE);
        logErrorLabel.setText(logFileError);
        logErrorLabel.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_RED));



        FormLayout layout  = new FormLayout();
        layout.marginHeight = 5;
        layout.marginWidth  = 5;
        component.setLayout(layout);

        // Each widget is attached 5 to 20 px below the previous one in a single chain; moving or
        // removing one means reattaching the next.
        FormData fd;

        fd              = new FormData();
        fd.top  = new FormAttachment(0, 10);
        fd.left = new FormAttachment(0, 0);
        fd.right= new FormAttachment(100, 0);
        softwareInfo.setLayoutData(fd);

        fd              = new FormData();
        fd.top  = new FormAttachment(softwareInfo, 20, SWT.BOTTOM);
        fd.left = new FormAttachment(0, 0);
        fd.right= new FormAttachment(100, 0);
        copyrightInfo.setLayoutData(fd);

        fd              = new FormData();
        fd.top  = new FormAttachment(copyrightInfo, 20);
        fd.left = new FormAttachment(0, 0);
        // The help button is fixed at 200 px wide from the left edge.
        fd.right= new FormAttachment(0, 200);
        pubInfoButton.setLayoutData(fd);

        fd              = new FormData();
        fd.top  = new FormAttachment(pubInfoButton, 20);
        fd.left = new FormAttachment(0, 0);
        userFullname.setLayoutData(fd);

        fd              = new FormData();
        fd.top  = new FormAttachment(userFullname, 20);
        fd.left = new FormAttachment(0, 0);
        username.setLayoutData(fd);

        fd              = new FormData();
        fd.top  = new FormAttachment(username, 20);
        fd.left = new FormAttachment(0, 0);
        indexDirLabel.setLayoutData(fd);

        fd              = new FormData();
        fd.top  = new FormAttachment(indexDirLabel, 5);
        fd.left = new FormAttachment(0, 0);
        indexDir.setLayoutData(fd);

        fd              = new FormData();
        fd.top  = new FormAttachment(indexDir, 10);
        fd.left = new FormAttachment(0, 0);
        userDirLabel.setLayoutData(fd);

        fd              = new FormData();
        fd.top  = new FormAttachment(userDirLabel, 5);
        fd.left = new FormAttachment(0, 0);
        userDir.setLayoutData(fd);

        fd              = new FormData();
        // The log directory is laid out after the user directory although it was created first;
        // the attachments, not the creation order, set the display order.
        fd.top  = new FormAttachment(userDir, 10);
        fd.left = new FormAttachment(0, 0);
        logDirLabel.setLayoutData(fd);

        fd              = new FormData();
        fd.top  = new FormAttachment(logDirLabel, 5);
        fd.left = new FormAttachment(0, 0);
        logDir.setLayoutData(fd);

        fd              = new FormData();
        fd.top  = new FormAttachment(logDir, 5);
        fd.left = new FormAttachment(0, 0);
        logErrorLabel.setLayoutData(fd);
    }

    public Composite getComponent() {
        return component;
    }
}

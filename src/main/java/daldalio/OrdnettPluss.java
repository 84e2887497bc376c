package daldalio;

import java.util.Arrays;

import daldalio.configuration.ConfigFactory;
import daldalio.gui.swtcomponents.MainWindow;
import daldalio.gui.swtcomponents.ResetDataDirConfirmDialog;
import daldalio.index.IndexFactory;

/**
 * Starts Ordnett Pluss, the SWT program. The start argument "reset" asks
 * whether the data folders shall be reset first.
 */
public class OrdnettPluss {

	public static void main(String[] args) {
		String manifestVersion = OrdnettPluss.class.getPackage().getImplementationVersion();
		if (System.getProperty("program.version") == null && manifestVersion != null) {
			System.setProperty("program.version", manifestVersion);
		}
		Debug.info("OrdnettPluss", "Starting version " + System.getProperty("program.version"));
		StatusChecker.ensureVersionTwoFolders("2.0.0");
		// Creates the user directory at the first start.
		ConfigFactory.getConfigManager().getOrdnettUserDirectory();
		StatusChecker.ensureFirstUseInfo();
		if (Arrays.asList(args).contains("reset") && new ResetDataDirConfirmDialog().confirmReset()) {
			StatusChecker.resetDataFolders();
		}
		// Takes the application lock; another copy running makes this one read only.
		IndexFactory.getIndexManager();

		MainWindow window = new MainWindow();
		ApplicationContext.setStartupComplete(true);
		window.startWindowThread();
	}
}

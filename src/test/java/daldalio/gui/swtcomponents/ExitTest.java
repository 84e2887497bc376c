/*
 * Opens the window and searches, which creates the database lock file. It then calls
 * cleanDataSourceExit and checks that the database and index lock files are gone and that the
 * program lock file can be locked again.
 */
package daldalio.gui.swtcomponents;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileLock;

import org.junit.Test;

import daldalio.ApplicationContext;
import daldalio.TestProgram;

public class ExitTest {

	@Test
	public void exitClosesDatabaseAndIndexAndReleasesTheLock() throws Exception {
		File temp = TestProgram.start();
		SwtWindow app = new SwtWindow();
		app.typeAndEnter("bil");
		File databaseLock = new File(temp, "user/data/ordnettplussdb.lck");
		File lock = new File(temp, "data/daldaLio.lock");
		assertTrue(databaseLock.exists());

		ApplicationContext.getInstance().cleanDataSourceExit();

		assertFalse(databaseLock.exists());
		assertFalse(new File(temp, "data/ordnettIndex/write.lock").exists());
		// Append mode keeps the file's contents; tryLock gives null while another process holds
		// the lock.
		try (FileOutputStream stream = new FileOutputStream(lock, true)) {
			FileLock fileLock = stream.getChannel().tryLock();
			assertNotNull(fileLock);
			fileLock.release();
		}
	}
}

package daldalio;

import java.io.File;
import java.nio.file.Files;

import daldalio.configuration.ConfigFactory;

/**
 * Points the program at the repository's program folder, with the user and
 * program data directories in a new temporary folder. Called before the
 * program's first use in a test JVM (each test class runs in its own JVM).
 */
public class TestProgram {

	/**
	 * Every call makes a new temporary folder, so a test JVM never sees user or program data from
	 * an earlier run.
	 */
	public static File start() throws Exception {
		File temp = Files.createTempDirectory("ordnett").toFile();
		System.setProperty("installed.directory", new File("program").getAbsolutePath());
		System.setProperty("ant.directory.user", new File(temp, "user").getAbsolutePath());
		System.setProperty("ant.directory.programdata", new File(temp, "data").getAbsolutePath());
		// The settings tests look for "Versjon: 2.0.0", so they depend on this value.
		System.setProperty("program.version", "2.0.0");
		// no web API unless a test starts the stand-in
		ConfigFactory.getConfigManager().setProperty("api.url", "http://127.0.0.1:9/api/daldalio/v1");
		return temp;
	}
}

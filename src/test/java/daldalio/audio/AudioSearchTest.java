/*
 * Runs audio searches against a local word service loaded from a JSON data file. TestProgram.start
 * runs first so the system properties and temporary directories exist before configuration is
 * used. Then audio.api.url is set to the address the service returns, and the service stops after
 * the last test.
 */
package daldalio.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import daldalio.ApplicationContext;
import daldalio.TestProgram;
import daldalio.configuration.ConfigFactory;
import ordnettapi.OrdnettApiStandIn;

/** Audio search against the word-service stand-in. */
public class AudioSearchTest {

	private static OrdnettApiStandIn api;

	@BeforeClass
	public static void start() throws Exception {
		TestProgram.start();
		api = new OrdnettApiStandIn(new File("stubs/ordnettapi/ordnett-api-data.json"));
		ConfigFactory.getConfigManager().setProperty("audio.api.url", api.start(0));
	}

	@AfterClass
	public static void stop() {
		api.stop();
	}

	@Test
	public void oneSoundGivesItsListAndItsUrlToPlay() {
		SearchResult result = Search.audioSearch("house", "en");
		assertTrue(result.getUrl().endsWith("/sounds/sound.mp3"));
		assertTrue(result.getHtml().contains("href=\"?audioFile=" + result.getUrl() + "\">Britisk</a>"));
		assertFalse(result.getHtml().contains("::"));
	}

	@Test
	public void severalSoundsGiveTheListOnly() {
		SearchResult result = Search.audioSearch("car", "en");
		// Several sounds give no single URL to play, only the list of links.
		assertNull(result.getUrl());
		assertTrue(result.getHtml().contains(">Britisk</a>"));
		assertTrue(result.getHtml().contains(">Amerikansk</a>"));
	}

	@Test
	public void serverErrorGivesNoSoundAndLeavesTheProgramOnline() throws Exception {
		// TestProgram.start points api.url at an unreachable address, so pointing it at the
		// running service lets the program go online; the loop polls up to 50 times, 100 ms apart,
		// about five seconds.
		String url = ConfigFactory.getConfigManager().getProperty("audio.api.url");
		ConfigFactory.getConfigManager().setProperty("api.url", url);
		for (int i = 0; i < 50 && !ApplicationContext.getInstance().isOnline(); i++) {
			Thread.sleep(100);
		}
		assertTrue(ApplicationContext.getInstance().isOnline());
		// An unknown path makes the audio request fail; the finally restores the address for the
		// other tests, and the last assertion requires that a failed audio request leaves the
		// program online.
		ConfigFactory.getConfigManager().setProperty("audio.api.url", url + "/ukjent");
		try {
			assertNull(Search.audioSearch("house", "en").getUrl());
		} finally {
			ConfigFactory.getConfigManager().setProperty("audio.api.url", url);
		}
		assertTrue(ApplicationContext.getInstance().isOnline());
	}

	@Test
	public void noSoundGivesNoUrlAndNoLinks() {
		SearchResult result = Search.audioSearch("house", "de");
		assertNull(result.getUrl());
		assertEquals(-1, result.getHtml().indexOf("audioFile"));
	}
}

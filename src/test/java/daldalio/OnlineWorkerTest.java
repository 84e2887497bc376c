/*
 * Runs the online worker against a local API server that serves a copy of a JSON data file.
 * Between runs the test rewrites that copy, so each run sees changed, deleted or newly accessible
 * articles. The single test is one ordered story, and each step depends on the state the earlier
 * steps left: login, install, update and delete, new access, the output page, a partial update
 * failure and a rejected access key.
 */
package daldalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.InputSource;

import daldalio.configuration.ConfigFactory;
import daldalio.db.DBFactory;
import daldalio.db.DBManager;
import daldalio.index.IndexFactory;
import daldalio.index.IndexManager;
import daldalio.objects.Publication;
import daldalio.objects.Term;
import daldalio.objects.User;
import daldalio.output.OutputFactory;
import daldalio.output.manager.OutputManager;
import daldalio.termupdate.TermUpdater;
import daldalio.termupdate.TermUpdaterFactory;
import ordnettapi.OrdnettApiStandIn;

/** The online install and update against the web-API stand-in. */
public class OnlineWorkerTest {

	/**
	 * The server and its data file are shared by setup, editData and teardown.
	 */
	private static OrdnettApiStandIn api;
	private static File data;

	@BeforeClass
	public static void start() throws Exception {
		File temp = TestProgram.start();
		data = new File(temp, "api.json");
		// The data is copied, so the edits below never touch the file under stubs/.
		Files.copy(new File("stubs/ordnettapi/ordnett-api-data.json").toPath(), data.toPath());
		api = new OrdnettApiStandIn(data);
		// The value start() returns becomes api.url, which is how the worker reaches this server.
		ConfigFactory.getConfigManager().setProperty("api.url", api.start(0));
		IndexFactory.getIndexManager();
	}

	@AfterClass
	public static void stop() {
		// Stops the server once all tests have run.
		api.stop();
	}

	private static List<Term> find(String word, int publication) {
		IndexManager indexManager = IndexFactory.getIndexManager();
		return indexManager.findTermsByPhrase(indexManager.putInQuotes(word), Collections.singletonList(publication));
	}

	/** Edits the stand-in's data file, as the publisher changes its articles. */
	private static void editData(String from, String to) throws Exception {
		// The assertion makes a mistyped edit fail the test, where a plain replace would quietly
		// change nothing.
		String json = new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8);
		assertTrue(json.contains(from));
		Files.write(data.toPath(), json.replace(from, to).getBytes(StandardCharsets.UTF_8));
	}

	private static Object runWorker(boolean packageBuilder) throws Exception {
		// doInBackground is called directly on the test thread; the status string it returns is
		// what the assertions compare.
		return new OrdnettOnlineWorker(packageBuilder).doInBackground();
	}

	@Test
	public void loginInstallUpdateAndNewAccess() throws Exception {
		DBManager dbManager = DBFactory.getDBManager();
		TermUpdater termUpdater = TermUpdaterFactory.getTermUpdater();
		// No user is saved yet, so the first run asks for username and password.
		assertEquals("Needs username and password", runWorker(true));

		// A wrong password returns null; the right one returns the user with source id 1001, which
		// is saved so that later runs are logged in.
		assertNull(termUpdater.getUserByUsernamePassword("ola@example.no", "feil"));
		User user = termUpdater.getUserByUsernamePassword("ola@example.no", "hemmelig");
		assertEquals(Integer.valueOf(1001), user.getSourceId());
		dbManager.saveOrUpdate(user);

		// Installs publication 1 through its binary index, 2 through the article updates.
		assertEquals("Online task done", runWorker(true));
		// Publication 3 yields nothing yet, because the data grants no access to it until the edit
		// further down.
		assertEquals("<div class=\"article\"><b>house</b> <i>substantiv</i> hus, bolig</div>", find("house", 1).get(0).getHtml());
		assertTrue(dbManager.getPublicationById(1).isInstalled());
		assertEquals(1, find("båt", 2).size());
		assertTrue(find("Auto", 3).isEmpty());

		// Later: an article changed and another deleted on the server.
		String now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(System.currentTimeMillis() + 60000));
		editData("kjøretøy med motor og fire hjul</div>", "motorvogn</div>");
		editData("\"phrase\": \"bil\", \"sort_order\": \"bil\", \"keywords\": \"bil\", \"changed\": \"2026-01-10T10:00:00\"",
				"\"phrase\": \"bil\", \"sort_order\": \"bil\", \"keywords\": \"bil\", \"changed\": \"" + now + "\"");
		editData("\"deleted\": []", "\"deleted\": [{\"art_id\": 203, \"pub_id\": 2, \"deleted\": \"" + now + "\"}]");
		Thread.sleep(1000);
		assertEquals("Online task done", runWorker(true));
		// After this run "bil" carries the new text, article 203 ("båt") is gone, and "hus" is
		// still there.
		assertTrue(find("bil", 2).get(0).getHtml().contains("motorvogn"));
		assertTrue(find("båt", 2).isEmpty());
		assertEquals(1, find("hus", 2).size());

		// Access to a new publication is detected by the program's worker.
		ApplicationContext.setStartupComplete(true);
		editData("{\"id\": 2, \"expires\": \"2031-12-31 00:00:00\"}",
				"{\"id\": 2, \"expires\": \"2031-12-31 00:00:00\"}, {\"id\": 3, \"expires\": \"2031-12-31 00:00:00\"}");
		// Run with packageBuilder false, the worker reports the added access to publication 3 and
		// does not install it.
		assertEquals("Detected new access to one ore more publications", runWorker(false));

		// Installed as the new-access dialog does, it gives the output manager's start its article.
		Publication german = dbManager.getPublicationById(3);
		// Marking publication 3 installed and active and saving it lets the next run install its
		// articles.
		german.setInstalled(true);
		german.setActive(true);
		dbManager.saveOrUpdate(german);
		assertEquals("Online task done", runWorker(true));
		OutputManager.main(new String[0]);
		// The page written by OutputManager.main is read back from its file: URI and must show
		// publication 3's article.
		String page = new String(Files.readAllBytes(new File(new URI(OutputFactory.getOutputGenerator().getUri())).toPath()), StandardCharsets.UTF_8);
		assertTrue(page.contains("Abt, leder av et kloster"));

		// The updates API fails for publication 2 (a bad change time): publication 3 is still updated.
		Thread.sleep(1000);
		now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(System.currentTimeMillis() + 60000));
		editData("\"keywords\": \"bil\", \"changed\": \"", "\"keywords\": \"bil\", \"changed\": \"snart");
		editData("\"keywords\": \"abbed\", \"changed\": \"2026-01-10T10:00:00\"", "\"keywords\": \"abbed\", \"changed\": \"" + now + "\"");
		editData("Abt, leder av et kloster", "Abt, forstander for et kloster");
		Thread.sleep(1000);
		assertEquals("Online task done", runWorker(true));
		assertTrue(find("abbed", 3).get(0).getHtml().contains("forstander"));

		// A rejected access key leaves the user a publication list that can be read.
		User keyUser = dbManager.getUserObject();
		// An unknown access key sends the worker back to asking for username and password.
		keyUser.setAccessKey("UKJENT-1");
		dbManager.saveOrUpdate(keyUser);
		assertEquals("Needs username and password", runWorker(true));
		// The parse throws, and so fails the test, if the stored publication list is not
		// well-formed XML.
		DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(dbManager.getUserObject().getPublications())));
	}
}

/*
 * Tests the offline install from the installation media and the licence rules, both against one
 * temporary program folder prepared once in start(). The setup copies the program folder and the
 * media's xml/ into that folder, points installed.directory at it, and saves a user that has only
 * a username. The first test checks that the worker stops at the licence check while the media's
 * publication data is already in the database, and that it installs once each publication has a
 * licence. The second test checks how licence days combine and that a used key is refused.
 */
package daldalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;

import daldalio.db.DBFactory;
import daldalio.db.DBManager;
import daldalio.index.IndexFactory;
import daldalio.index.IndexManager;
import daldalio.license.LicenseFactory;
import daldalio.license.LicenseManager;
import daldalio.license.exceptions.UsedLicenseException;
import daldalio.objects.Term;
import daldalio.objects.User;

/** Offline install from the installation media, behind the licence check. */
public class OfflineInstallTest {

	@BeforeClass
	public static void start() throws Exception {
		// The folder returned here is the parent of everything the setup copies.
		File temp = TestProgram.start();
		// a program folder with the installation media's xml/ in it
		File program = new File(temp, "program");
		FileUtils.copyDirectory(new File("program"), program);
		FileUtils.copyDirectory(new File("stubs/installmedia/xml"), new File(program, "xml"));
		// The property names the copy, which now holds both the program files and the media's
		// xml/.
		System.setProperty("installed.directory", program.getAbsolutePath());
		// Only a username is set on this user; with it, the worker's first run below returns
		// "Needs license key".
		User user = new User();
		user.setUsername("ola@example.no");
		DBFactory.getDBManager().saveOrUpdate(user);
		IndexFactory.getIndexManager();
	}

	private static List<Term> find(String word, int publication) {
		IndexManager indexManager = IndexFactory.getIndexManager();
		// putInQuotes makes the search a phrase search, and the singleton list limits it to the
		// one publication given.
		return indexManager.findTermsByPhrase(indexManager.putInQuotes(word), Collections.singletonList(publication));
	}

	@Test
	public void offlineStartNeedsALicenceThenInstallsFromTheFiles() throws Exception {
		DBManager dbManager = DBFactory.getDBManager();
		// Without a licence the worker stops with this message, yet the next two lines show that
		// the publication names and the product's two publications are already stored.
		assertEquals("Needs license key", new OrdnettOnlineWorker(true).doInBackground());
		assertEquals("Norsk skoleordbok", dbManager.getPublicationById(11).getName());
		assertEquals(2, dbManager.getPublicationsInProduct(20).size());

		LicenseManager licenseManager = LicenseFactory.getLicenseManager();
		// Each publication of product 20 gets a 30-day licence; the next run then finds "skole" in
		// 11 and "teacher" in 12, and sets 12's update time.
		for (Integer publication : dbManager.getPublicationsInProduct(20)) {
			licenseManager.addLicenseForPublication(publication, 30);
		}
		assertEquals("Online task done", new OrdnettOnlineWorker(true).doInBackground());
		assertTrue(find("skole", 11).get(0).getHtml().contains("sted for undervisning"));
		assertEquals(1, find("teacher", 12).size());
		assertTrue(dbManager.getPublicationById(12).getUpdated() != null);
	}

	@Test
	public void licenceRules() {
		DBManager dbManager = DBFactory.getDBManager();
		LicenseManager licenseManager = LicenseFactory.getLicenseManager();
		licenseManager.cancelLicenseForPublication(11);
		assertFalse(licenseManager.isLicensedForPublication(11));
		licenseManager.addLicenseForPublication(11, 10);
		assertTrue(licenseManager.isLicensedForPublication(11));
		assertEquals(10, licenseManager.publicationLicenseValidDays(11));
		// 10 days followed by -3 days still reports 10 valid days; only after a cancel does -3
		// leave the publication unlicensed.
		licenseManager.addLicenseForPublication(11, -3);
		assertEquals("a shorter licence keeps the longer one", 10, licenseManager.publicationLicenseValidDays(11));
		licenseManager.cancelLicenseForPublication(11);
		licenseManager.addLicenseForPublication(11, -3);
		assertFalse("an expired publication is not licensed", licenseManager.isLicensedForPublication(11));

		// The key is recorded as used in the database first, so addLicenseKey must throw
		// UsedLicenseException; the empty catch is the passing path.
		dbManager.addUsedLicenseKey("6b6579");
		try {
			licenseManager.addLicenseKey("6b6579");
			fail("a used key is refused");
		} catch (UsedLicenseException expected) {
		}
	}
}

package daldalio.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import daldalio.ApplicationContext;
import daldalio.TestProgram;
import daldalio.db.DBFactory;
import daldalio.db.DBManager;
import daldalio.objects.Publication;
import daldalio.objects.Term;
import daldalio.objects.User;

public class DomXmlHelperTest {

	/**
	 * This is the directory that TestProgram.start returns; the export file is written into it.
	 */
	private static File temp;

	@BeforeClass
	public static void setUp() throws Exception {
		temp = TestProgram.start();
	}

	@Test
	public void userXmlGivesTheUserToLogInWith() {
		// Username and EMail differ, so the assertions show that the username comes from Username.
		// The XML has no password, so it is passed in separately.
		String userXml = "<ordnettUserInfo><CustomerID><![CDATA[1000001]]></CustomerID>"
				+ "<Username><![CDATA[test.user@mail.example]]></Username><FirstName><![CDATA[Test]]></FirstName>"
				+ "<LastName><![CDATA[User]]></LastName><EMail><![CDATA[test@mail.example]]></EMail>"
				+ "<publications><publication><id>18</id><expiresDate>2030-12-01 00:00:00</expiresDate></publication></publications>"
				+ "</ordnettUserInfo>";
		User user = XMLFactory.getXMLHelper().getUserFromXML(userXml, "hemmelig");
		assertEquals("test.user@mail.example", user.getUsername());
		assertEquals("hemmelig", user.getPassword());
		assertEquals(Integer.valueOf(1000001), user.getSourceId());
		assertEquals("Test", user.getForname());
		assertEquals("User", user.getSirname());
		assertNull(user.getAccessKey());
		assertTrue(user.isPersonal());
	}

	@Test
	public void allowedPublicationsComeBackFromTheDatabaseWithExpires() throws Exception {
		DBManager dbManager = DBFactory.getDBManager();
		// Publication 21 is saved first. Publication 999 is never saved, so only 21 may come back.
		dbManager.saveOrUpdate(new Publication(21, "Tysk stor ordbok", null, "de", "Tysk-norsk", true, null, true, true));
		String publications = "<publications><publication><id><![CDATA[21]]></id><expiresDate><![CDATA[2030-12-01 00:00:00]]></expiresDate></publication>"
				+ "<publication><id>999</id><expiresDate>2030-12-01 00:00:00</expiresDate></publication></publications>";

		List<Publication> allowed = XMLFactory.getXMLHelper().getAllowedPublicationsFromXML(publications);
		assertEquals(1, allowed.size());
		assertEquals("Tysk stor ordbok", allowed.get(0).getName());
		assertTrue(allowed.get(0).isInstalled());
		// The saved publication had no expiry, so this value comes from the XML's expiresDate,
		// read as midnight in the default time zone.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2030-12-01"), allowed.get(0).getExpires());
	}

	@Test
	public void userWordsExportedAndImportedAgainAreTheSame() {
		ApplicationContext context = ApplicationContext.getInstance();
		context.createIndexTerm(0, "fjellbu", "liten hytte i fjellet", "Egendefinert Norsk");
		String file = new File(temp, "ord.xml").getAbsolutePath();
		XMLHelper xmlHelper = XMLFactory.getXMLHelper();
		// The export runs before the delete, so the file still holds the word.
		xmlHelper.exportUserDefinedWords(file);

		Term word = context.getAllLocalTerms().get(0);
		context.deleteIndexTerm(word);
		// This shows that the new word was the only local term, which makes get(0) above the right
		// one.
		assertTrue(context.getAllLocalTerms().isEmpty());

		xmlHelper.importUserDefinedWords(file);
		List<Term> words = context.getAllLocalTerms();
		assertEquals(1, words.size());
		// The import must keep the exported id, not assign a new one.
		assertEquals(word.getId(), words.get(0).getId());
		assertEquals("fjellbu", words.get(0).getPhrase());
		assertEquals("liten hytte i fjellet", words.get(0).getExplanationFromHtml());
		assertEquals(word.getPublicationId(), words.get(0).getPublicationId());
	}
}

package daldalio.output;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

import daldalio.TestProgram;
import daldalio.db.DBFactory;
import daldalio.index.IndexFactory;
import daldalio.index.IndexManager;
import daldalio.objects.Publication;
import daldalio.objects.Term;
import daldalio.output.generator.OutputGenerator;
import daldalio.output.manager.OutputManager;

public class ResultPageTest {

	/**
	 * This is the publication saved in setUp; every term here is indexed under it.
	 */
	private static final int PUBLICATION = 18;

	@BeforeClass
	public static void setUp() throws Exception {
		TestProgram.start();
		// The 365L keeps the product in long: 365 * 24 * 3600 * 1000 = 31,536,000,000, which is
		// more than an int holds.
		Date nextYear = new Date(System.currentTimeMillis() + 365L * 24 * 3600 * 1000);
		DBFactory.getDBManager().saveOrUpdate(new Publication(PUBLICATION, "Engelsk stor ordbok", nextYear,
				"en", "Engelsk-norsk", true, null, true, true));
		IndexManager indexManager = IndexFactory.getIndexManager();
		indexManager.indexTerm(term(1, "car", "<p>bil, vogn</p>"));
		// "carpet" starts with "car", so a quoted search for "car" must leave it out; the page
		// check for "teppe" tests this.
		indexManager.indexTerm(term(2, "carpet", "<p>teppe</p>"));
		indexManager.flushCache();
	}

	private static Term term(int id, String phrase, String html) {
		// The search text is the phrase plus the html, for example "car <p>bil, vogn</p>".
		Term term = new Term(id, PUBLICATION, phrase, phrase, null, null, html, phrase + " " + html, null, new Date());
		term.setKeywords(phrase);
		return term;
	}

	private static String read(String uri) throws Exception {
		// File(URI) throws on a URI with a query, so only plain file URIs may be read here.
		assertFalse(uri.contains("?"));
		return new String(Files.readAllBytes(new File(new URI(uri)).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void resultPageShowsTermsAndItsSearchLinkSearchesAgain() throws Exception {
		IndexManager indexManager = IndexFactory.getIndexManager();
		List<Term> terms = indexManager.findTermsByPhrase("\"car\"", Collections.singletonList(PUBLICATION));
		OutputGenerator generator = OutputFactory.getOutputGenerator();
		generator.generateHtmlResultList("car", terms, Arrays.asList("cars"), null);
		String page = read(generator.getUri());
		assertTrue(page.contains("<p>bil, vogn</p>"));
		assertFalse(page.contains("teppe"));
		assertTrue(page.contains("function setContent(id, html)"));
		assertTrue(page.contains("href=\"?search=cars\""));
		assertTrue(page.contains("href=\"?searchAllWords=car\""));

		// This takes the first search link that carries a publication. Its relative href is
		// appended to the page URI, and the new page must show the hit again.
		Matcher link = Pattern.compile("href=\"(\\?search=[^\"]*&publications=\\d+)\"").matcher(page);
		assertTrue(link.find());
		String newPage = read(new OutputManager().createHtmlFromHrefWithNewSearch(generator.getUri() + link.group(1)));
		assertTrue(newPage.contains("<p>bil, vogn</p>"));

		// a search of only whitespace gives a page without hits
		assertFalse(read(new OutputManager().createHtmlResultList(" ", PUBLICATION)).contains("<p>bil, vogn</p>"));
	}

	@Test
	public void errorPageShowsTheMessage() throws Exception {
		OutputGenerator generator = OutputFactory.getOutputGenerator();
		generator.generateHtmlErrorMessage("c*", "For mange treff.");
		String page = read(generator.getUri());
		assertTrue(page.contains("For mange treff."));
		// No {{CONTENT}} may be left in the page next to the message.
		assertEquals(-1, page.indexOf("{{CONTENT}}"));
	}
}

package daldalio.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import daldalio.TestProgram;
import daldalio.db.DBFactory;
import daldalio.objects.Publication;
import daldalio.objects.Term;

public class IndexSearchTest {

	@BeforeClass
	public static void setUp() throws Exception {
		TestProgram.start();
	}

	@Test
	public void indexedTermIsFoundByPhrase() {
		Publication publication = DBFactory.getDBManager().getLocalPublications().get(0);
		List<Integer> publications = Collections.singletonList(publication.getId());
		Term term = new Term(-7, publication.getId(), "fjord", "fjord", null, null,
				"<p>smal havarm</p>", "fjord smal havarm", null, new Date());
		term.setKeywords("fjord");

		IndexManager indexManager = IndexFactory.getIndexManager();
		assertTrue(indexManager.findTermsByPhrase(indexManager.putInQuotes("fjord"), publications).isEmpty());
		indexManager.indexTerm(term);
		indexManager.flushCache();

		List<Term> found = indexManager.findTermsByPhrase(indexManager.putInQuotes("fjord"), publications);
		assertEquals(1, found.size());
		assertEquals("fjord", found.get(0).getPhrase());
		assertEquals("<p>smal havarm</p>", found.get(0).getHtml());
		assertTrue(indexManager.findTermsByPhrase(indexManager.putInQuotes("havarm"), publications).isEmpty());
	}
}

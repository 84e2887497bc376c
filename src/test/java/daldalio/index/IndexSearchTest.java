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

/**
 * The program is started once for the whole class, so both tests share one database and index.
 */
public class IndexSearchTest {

	@BeforeClass
	public static void setUp() throws Exception {
		TestProgram.start();
	}

	@Test
	public void indexedTermIsFoundByPhrase() {
		// This needs at least one local publication; the second test uses the second one, so their
		// terms stay apart.
		Publication publication = DBFactory.getDBManager().getLocalPublications().get(0);
		List<Integer> publications = Collections.singletonList(publication.getId());
		// The id -7 is used by no other term in these tests.
		Term term = new Term(-7, publication.getId(), "fjord", "fjord", null, null,
				"<p>smal havarm</p>", "fjord smal havarm", null, new Date());
		term.setKeywords("fjord");

		IndexManager indexManager = IndexFactory.getIndexManager();
		// This is checked before indexing, so a hit afterwards can only come from this indexTerm.
		assertTrue(indexManager.findTermsByPhrase(indexManager.putInQuotes("fjord"), publications).isEmpty());
		indexManager.indexTerm(term);
		indexManager.flushCache();

		List<Term> found = indexManager.findTermsByPhrase(indexManager.putInQuotes("fjord"), publications);
		assertEquals(1, found.size());
		assertEquals("fjord", found.get(0).getPhrase());
		assertEquals("<p>smal havarm</p>", found.get(0).getHtml());
		// "havarm" is in the term's html and search text but not in its phrase or keywords, so a
		// phrase search must not hit it.
		assertTrue(indexManager.findTermsByPhrase(indexManager.putInQuotes("havarm"), publications).isEmpty());
	}

	@Test
	public void ownWordsAreReplacedFoundByIdAndAllListed() {
		// This needs at least two local publications. The count of 150 below holds only if this
		// publication has no other terms.
		Publication publication = DBFactory.getDBManager().getLocalPublications().get(1);
		List<Integer> publications = Collections.singletonList(publication.getId());
		IndexManager indexManager = IndexFactory.getIndexManager();
		// This gives ids -1001 to -1150 with phrases ord1 to ord150; for example, id 1 gives -1001
		// and "ord1".
		for (int id = 1; id <= 150; id++) {
			Term term = new Term(-1000 - id, publication.getId(), "ord" + id, "ord" + id, null, null,
					"<p>forklaring</p>", "ord" + id, null, new Date());
			term.setKeywords("ord" + id);
			indexManager.indexTerm(term);
		}
		// This has the same id and publication as "ord1" from the loop, with new html, so indexing
		// it must replace that term, not add one.
		Term changed = new Term(-1001, publication.getId(), "ord1", "ord1", null, null,
				"<p>ny forklaring</p>", "ord1", null, new Date());
		changed.setKeywords("ord1");
		indexManager.indexTerm(changed);
		indexManager.flushCache();

		// There must be exactly one hit: the old ord1 is not kept beside the new one, and ord10 to
		// ord19 do not match "ord1".
		assertEquals(1, indexManager.findTermsByPhrase(indexManager.putInQuotes("ord1"), publications).size());
		assertEquals("<p>ny forklaring</p>", indexManager.getTermById(-1001, publication.getId()).getHtml());
		List<Term> all = indexManager.findAllTerms(publications);
		// The count is 150, not 151, because the replacement added no term.
		assertEquals(150, all.size());
		assertTrue(all.get(0).getLastUpdate() != null);
	}
}

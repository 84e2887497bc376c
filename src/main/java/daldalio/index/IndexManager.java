package daldalio.index;

import java.util.List;

import daldalio.objects.Publication;
import daldalio.objects.Term;

public interface IndexManager {

	// Finn begreper med streng
	public List<Term> findTerms(String query, List<Integer> limitArray);

	// Finn alle begreper, begrenset av antall bøker
	public List<Term> findAllTerms(List<Integer> limitArray);

	// Finn antall begreper med streng
	public Integer findTermsCount(String query, List<Integer> limitArray);

	/**
	 * Phrase-search counterpart of findTerms, taking the same limitArray filter.
	 */
	public List<Term> findTermsByPhrase(String query, List<Integer> limitArray);

	/**
	 * Phrase-search counterpart of findTermsCount; it pairs with findTermsByPhrase as
	 * findTermsCount pairs with findTerms.
	 */
	public Integer findTermsCountByPhrase(String query, List<Integer> limitArray);

	// Finn alle ord begynner med streng
	public List<String> findWordsForWordwheel(String query, int limit);

	// Finn antall begreper i bok
	public Integer findTermCountInPublication(Publication publication);

	// Legg til begrep i Lucene-databasen
	public void indexTerm(Term term);

	// Slett begrep fra Lucene-databasen
	public void deleteTerm(Term term);

	// Slett begrep fra Lucene-databasen
	public void deleteTerm(int id);

	// Lukke indeksen
	public void close();

	// Optimalisering av indeksen
	public void optimize();
	
	public Term getTermById(Integer id, Integer publicationId);
	public Term getOrdnettTermById(int id);

	public String getErrorMessage();
	public void flushCache();

	public boolean mergeIndex(String path);
	public void flushAllowedPublicationsMap();
	public String putInQuotes(String query);
}

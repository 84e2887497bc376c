package daldalio.output.manager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import daldalio.ApplicationContext;
import daldalio.Debug;
import daldalio.db.DBFactory;
import daldalio.db.DBManager;
import daldalio.index.IndexFactory;
import daldalio.index.IndexManager;
import daldalio.objects.Term;
import daldalio.output.OutputFactory;
import daldalio.output.generator.OutputGenerator;

public class OutputManager {
    public OutputGenerator outputGenerator;
    /**
     * Holds the hits of the most recent search only, since every search method clears it first.
     * setResultList swaps in the caller's list, which later searches then clear and refill.
     */
    private List<Term> resultList = new ArrayList<Term>();
    private String fileName;

    private static final int KEYWORD_SEARCH = 1;
    private static final int KEYWORD_SEARCH_WITH_FULLFORMS = 2;
    private static final int FULLTEXT_SEARCH = 3;
    private static final int KEYWORD_SEARCH_OMIT_WHITESPACE = 4;
    private static final int FULLTEXT_SEARCH_AND = 5;
    private static final int KEYWORD_SEARCH_OR = 6;
    /**
     * Must equal the highest mode value, because the fallback loops try modes 1 to
     * NUM_SEARCH_MODES in numeric order.
     */
    private static final int NUM_SEARCH_MODES = 6;
	

    public OutputManager() {
    	this.outputGenerator = OutputFactory.getOutputGenerator();
    }

    /** Create a htmlfile based on an href link.
     * An href link has the following structure: 
     * url?searchXXX&publications=YYY
     * @param href link of the form url?searchXXX&publications=YYY
     * @return URI to the created file, or "No file created" if the link is not on that form
	*/
    public String createHtmlFromHrefWithNewSearch(String href) {    	
    	fileName = "";
    	
		//Replace escaped spaces in href
		href = href.replaceAll("%20", " ");
		// Runs after %20 is decoded, so "search=%20abc" becomes "search=abc".
		href = href.replaceAll("= +", "=");
		
		// Remove reference parameters if any
		href = href.replaceFirst("&(article|element)Refid=.*?$", "");
		href = href.replaceFirst("&omitFullforms=true", "");
		
		// The greedy ".*" anchors on the last "search=". The lazy group stops at "&publications=",
		// which must be followed only by digits.
		Pattern p = Pattern.compile(".*search=(.*?)&publications=(\\d+)$");
		Matcher m = p.matcher(href);
		int pubId;
		if (!m.find()) {
			try {
				throw new Exception();
			} catch (Exception ex) {
				System.err
						.print("Probably not a correct link: should be on the form url?searchXXX&=publications=dddd");
				ex.printStackTrace();
				return "No file created";
			}
		}
		try {
			// A digit run too long for an int also fails here, so the link is rejected instead of
			// the method throwing.
			pubId = Integer.parseInt(m.group(2));
		} catch (NumberFormatException ex) {
			System.err
					.print("Probably not a correct link: should be on the form url?searchXXX&=publications=dddd");
			ex.printStackTrace();
			return "No file created";
		}		
		// Trailing digits are cut from the search term, so "abbed12" is searched as "abbed".
		createHtmlResultList(m.group(1).replaceFirst("\\d+$",""), pubId);
		return outputGenerator.getUri();
	}
    
    
    public String createHtmlFromHrefWithoutPubWithNewSearch(String href) {
        Debug.debug(this, href);
        // The search term is everything after "search="
        String searchTerm = "";
        if (href != null) {
            // A null href leaves the search term empty.
            searchTerm = href.substring(href.indexOf("search=") + 7);
        }

        List<Integer> pubs = ApplicationContext.getInstance().getSelectedPublicationsAsIntegers();
    	createHtmlResultListMultiplePubs(searchTerm,pubs);
    	return outputGenerator.getUri();    	
    }
   
    
    public String createHtmlFromHrefId(String href) {
        fileName = "";
        // Takes the digits after the last "=", so "x?artId=42" gives 42.
        Pattern p = Pattern.compile(".*=(\\d+)$");
        Matcher m = p.matcher(href);
        if (!m.find()) {
            try {
                throw new Exception();
            } catch (Exception ex) {
                System.err
                        .print("Probably not a correct link: should be on the form url?artId=dddd");
                ex.printStackTrace();
                return "No file created";
            }
        }
        int artId;
        try {
            Debug.debug(null, "Group: " + m.group(1));
            artId = Integer.parseInt(m.group(1));          
        } catch (NumberFormatException ex) {
            System.err
                    .print("Probably not a correct link: should be on the form url?artId=dddd");
            ex.printStackTrace();
            return "No file created";
        }
        createHtmlFromArticleSourceId(artId);
        return outputGenerator.getUri();
    }

    private ArrayList<String> lemmatizeAllLanguages(String searchTerm) {
        HashSet<String> lemmaSet = new HashSet<String>();
        DBManager sqLiteDBManager = DBFactory.getSQLiteDBManager();
        // A term of only whitespace splits into an empty array. An empty term splits into one
        // empty word.
        String[] searchTerms = searchTerm.split("\\s");
        String[][] searchTermLemmas = new String[searchTerms.length][];
        for (int i = 0; i < searchTerms.length; i++) {
            List<String> lemmasForTerm = new ArrayList<String>();
            String searchWord = searchTerms[i];
            // Boolean operators, in English or Norwegian, are not stemmed. They are kept as the
            // word's only "lemma" so they stay in place in every combined phrase.
            if (!searchWord.equals("AND") && !searchWord.equals("OG")
                    && !searchWord.equals("OR") && !searchWord.equals("ELLER")
                    && !searchWord.equals("NEAR") && !searchWord.equals("VED")) { // Don't look up boolean operators in DB
                for (String lang : ApplicationContext.getInstance().getFullformLanguageCodesFromFlagList()) {
                    List<String> stemmedLemmas = sqLiteDBManager.getStemFromFullform(searchWord, lang);
                    for (String lemmaForTerm : stemmedLemmas) {
                        lemmasForTerm.add(lemmaForTerm);
                    }
                }
            } else {
                // the operator stays between the other words' lemmas
                lemmasForTerm.add(searchWord);
            }
            searchTermLemmas[i] = lemmasForTerm.toArray(new String[lemmasForTerm.size()]);
        }
        for (int i = 0; i < searchTermLemmas.length; i++) {
            searchTermLemmas[i] = removeDuplicates(searchTermLemmas[i]);
        }

        // Every combination of one lemma per word. If any word has no lemma in any language, the
        // result is empty.
        List<String> combinedLemmas = combineLemmas(0, searchTermLemmas);

        for (String lemma : combinedLemmas) {
            lemmaSet.add(lemma);
        }

        ArrayList<String> lemmaList = new ArrayList<String>();
        // The original search term always comes first, with no duplicate of it later. The other
        // phrases follow in no fixed order.
        lemmaSet.remove(searchTerm);
        lemmaList.add(searchTerm);
        lemmaList.addAll(lemmaSet);
        return lemmaList;
    }

    public String createHtmlResultList(String searchTerm, int pub) {
        ArrayList<Integer> pubs = new ArrayList<Integer>();
        pubs.add(Integer.valueOf(pub));
        fileName = "";
        resultList.clear();
        // A fresh generator for each search, so getUri refers to this search's file.
        outputGenerator = OutputFactory.getOutputGenerator();
        IndexManager indexManager = IndexFactory.getIndexManager();

        ArrayList<String> lemmas = lemmatizeAllLanguages(searchTerm);

        for (String term : lemmas) {
            addResults(KEYWORD_SEARCH, term, true, indexManager, pubs);
        }
  
        outputGenerator.generateHtmlResultList(searchTerm, resultList, null, null);
        fileName = outputGenerator.getUri();
        return fileName;
    }
    
    public String createHtmlResultListMultiplePubs(String searchTerm, List<Integer> pubs) {
        fileName = "";
        resultList.clear();
        outputGenerator = OutputFactory.getOutputGenerator();
        IndexManager indexManager = IndexFactory.getIndexManager();

        ArrayList<String> lemmas = lemmatizeAllLanguages(searchTerm);

        for (String term : lemmas) {
            addResults(KEYWORD_SEARCH, term, true, indexManager, pubs);
        }
        
        outputGenerator.generateHtmlResultList(searchTerm, resultList, null, null);
        fileName = outputGenerator.getUri();
        return fileName;
    }

    /**
     * 
     * @param searchTerm
     *            the search string
     */
    public String createHtmlResultListLemmatizeAllLanguages(String searchTerm, List<Integer> pubs) {       
    	fileName = "";
        resultList.clear();
        outputGenerator = OutputFactory.getOutputGenerator();
        IndexManager indexManager = IndexFactory.getIndexManager();
        
        ArrayList<String> lemmas = lemmatizeAllLanguages(searchTerm);

        System.out.println("pht antall lemmas : " +lemmas.size());
        int searchmode = KEYWORD_SEARCH;
        boolean nothingFound = true;
        // Modes are tried in order until one gives hits. Results are only added while resultList
        // is still empty, so the output holds a single mode's hits.
        while (nothingFound && searchmode <= NUM_SEARCH_MODES) {
            boolean isKeywordSearch = isKeywordSearch(searchmode);
            // Only the fullforms mode searches each lemma combination. Every other mode searches
            // the raw term.
            if (searchmode == KEYWORD_SEARCH_WITH_FULLFORMS) {
                for (String term : lemmas) {
                    addResults(searchmode, term, isKeywordSearch, indexManager, pubs);
                }
            } else {
                addResults(searchmode, searchTerm, isKeywordSearch, indexManager, pubs);
            }
            
            if (resultList.size() > 0)
                nothingFound = false;
            
            searchmode++;
        }

        //An empty result together with an index error message means the search failed
        if (resultList.isEmpty() && indexManager.getErrorMessage()!=null) {
            outputGenerator.generateHtmlErrorMessage(searchTerm, indexManager.getErrorMessage());
        } else { //normal search
            List<String> helperForms = getHelperForms(lemmas, searchTerm);
            
            // searchmode was incremented past the mode that found hits, hence the "- 1". Forms
            // count as related when the plain keyword search succeeded. They count as expansions
            // when the fullform phrases produced the hits. If no mode found anything, searchmode
            // ends at 7 and neither list is passed.
            List<String> relatedForms = (searchmode - 1 == KEYWORD_SEARCH && helperForms.size() > 0) ? helperForms : null;
            List<String> expansionForms = (searchmode - 1 == KEYWORD_SEARCH_WITH_FULLFORMS && helperForms.size() > 0) ? helperForms : null;
            
            outputGenerator.generateHtmlResultList(searchTerm, resultList, relatedForms, expansionForms);
        }
        
        fileName = outputGenerator.getUri();
        return fileName;
    }

    private List<String> getHelperForms(List<String> lemmas, String searchTerm) {
        // Drops the original term, leaving only the lemma-derived phrases.
        return lemmas.stream().filter(lemma -> !searchTerm.equals(lemma)).collect(Collectors.toList());
    }

    public String createHtmlFromArticleSourceId(int artId) {
        fileName = "";
        IndexManager indexManager = IndexFactory.getIndexManager();
        Term term = indexManager.getOrdnettTermById(artId);
        outputGenerator = OutputFactory.getOutputGenerator();
        outputGenerator.generateHtmlArticle(term.getPhrase(), term.getHtml());
        fileName = outputGenerator.getUri();
        return fileName;
    }

    public static void main(String[] args) {
        OutputManager m = new OutputManager();
        m.createHtmlFromHrefWithNewSearch("test?search=abbed&publications=3");
    }

    /**
     * @return the resultList
     */
    public List<Term> getResultList() {
        return resultList;
    }

    /**
     * @param resultList
     *            the resultList to set
     */
    public void setResultList(List<Term> resultList) {
        this.resultList = resultList;
    }

    /**
     * @return the fileName
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * @param fileName
     *            the fileName to set
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * 
     * @param searchTerm
     *            the search terms; used as given if it contains "~", otherwise put in quotes
     * @param pubs
     *            the publications to search in
     * @return URI to the created file
     */
    public String createHtmlResultListFullSearch(String searchTerm, List<Integer> pubs) {
        fileName = "";
        resultList.clear();
        outputGenerator = OutputFactory.getOutputGenerator();
        IndexManager indexManager = IndexFactory.getIndexManager();
        String[] lemmas = { searchTerm };

        for (String term : lemmas) {
            // Terms containing "~" are used as given, others are put in quotes
            String termPossiblyInQuotes = (term.contains("~")) ? term : indexManager.putInQuotes(term);
            resultList.addAll(indexManager.findTerms(termPossiblyInQuotes, pubs));
        }
        outputGenerator.generateHtmlResultList(searchTerm, resultList, null, null);
        fileName = outputGenerator.getUri();
        return fileName;
    }

    public Integer findTermsCountLemmatizeAllLanguages(String searchTerm, List<Integer> pubs) {
        int count = 0;
        IndexManager indexManager = IndexFactory.getIndexManager();

        ArrayList<String> lemmas = lemmatizeAllLanguages(searchTerm);

        int searchmode = KEYWORD_SEARCH;
        boolean nothingFound = true;
        // Same mode order and stopping rule as createHtmlResultListLemmatizeAllLanguages, so the
        // count matches the number of hits that method would list.
        while (nothingFound && searchmode <= NUM_SEARCH_MODES) {
            boolean isKeywordSearch = isKeywordSearch(searchmode);
            if (searchmode == KEYWORD_SEARCH_WITH_FULLFORMS) {
                for (String term : lemmas) {
                    Integer partCount = countHitsForTerm(searchmode, term, isKeywordSearch, indexManager, pubs);
                    // A null part count means the index lookup failed. The whole count is then
                    // reported as null rather than a partial sum.
                    if (partCount == null) {
                        Debug.error(this, "Error while finding count for " + term);
                        return null;
                    }
                    // Counts for all lemma phrases are summed. A hit found by several phrases is
                    // counted once per phrase.
                    count += partCount;
                }
            } else {
                Integer partCount = countHitsForTerm(searchmode, searchTerm, isKeywordSearch, indexManager, pubs);
                if (partCount == null) {
                    Debug.error(this, "Error while finding count for " + searchTerm);
                    return null;
                }
                count += partCount;
            }
            if (count > 0)
                nothingFound = false;
            searchmode++;
        }
        return count;
    }

    public Integer findTermsCountByFullSearch(String searchTerm, List<Integer> pubs) {
        int count = 0;
        IndexManager indexManager = IndexFactory.getIndexManager();

        String[] lemmas = { searchTerm };
        for (String term : lemmas) {
            Integer partCount = indexManager.findTermsCount(term, pubs);
            if (partCount == null) {
                Debug.error(this, "Error getting count for " + searchTerm);
                return null;
            }
            count += partCount;
        }
        return count;
    }

    /**
     * Recursive cartesian product from startIndex onward. With lemmas {a,b} then {x,y,z}, it gives
     * "a x","a y","a z","b x","b y","b z". The tail is recomputed for each lemma at startIndex.
     */
    private List<String> combineLemmas(int startIndex, String[][] searchTermLemmas) {
        List<String> combinedLemmas = new ArrayList<String>();
        if (searchTermLemmas.length == 0) {
            // only whitespace: no words to combine
            return combinedLemmas;
        }
        // The last word ends the recursion: its lemmas are returned without a following space.
        if (startIndex >= searchTermLemmas.length - 1) {
            for (String lemma : searchTermLemmas[searchTermLemmas.length - 1]) {
                combinedLemmas.add(lemma);
            }
            return combinedLemmas;
        }

        for (int i = 0; i < searchTermLemmas[startIndex].length; i++) {
            String lemma = searchTermLemmas[startIndex][i];
            List<String> partial = combineLemmas(startIndex + 1, searchTermLemmas);
            for (String str : partial) {
                combinedLemmas.add(lemma + " " + str);
            }
        }
        return combinedLemmas;
    }

    private String[] removeDuplicates(String[] strings) {
        Set<String> hash = new HashSet<String>();
        for (String string : strings) {
            hash.add(string);
        }
        // Order is not kept, so lemma combinations come out in hash order.
        return hash.toArray(new String[hash.size()]);
    }

    /**
     * Keyword modes query by phrase. The fulltext modes query the general term index. Unknown
     * modes fall back to phrase search.
     */
    private boolean isKeywordSearch(int searchmode) {
        switch (searchmode) {
            case KEYWORD_SEARCH:
                return true;

            case KEYWORD_SEARCH_WITH_FULLFORMS:
                return true;

            case FULLTEXT_SEARCH:
                return false;

            case KEYWORD_SEARCH_OMIT_WHITESPACE:
                return true;
            case FULLTEXT_SEARCH_AND:
                return false;

            case KEYWORD_SEARCH_OR:
                return true;

            default:
                return true;
        }
    }

    private String processTermForMode(int searchmode, String searchText, IndexManager indexManager) {
        switch (searchmode) {
            case KEYWORD_SEARCH:
                return indexManager.putInQuotes(searchText);

            case KEYWORD_SEARCH_WITH_FULLFORMS:
                return indexManager.putInQuotes(searchText);

            case FULLTEXT_SEARCH:
                return indexManager.putInQuotes(searchText);

            case KEYWORD_SEARCH_OMIT_WHITESPACE:
                return searchText.replaceAll(" ", "");

            case FULLTEXT_SEARCH_AND:
                // Wildcards are removed and runs of spaces collapsed before joining, so " a  b* "
                // becomes "a AND b".
                String processedSearchText = searchText.replaceAll("\\*|\\?", "");
                processedSearchText = processedSearchText.trim().replaceAll(" +", " ");
                processedSearchText = processedSearchText.replaceAll(" ", " AND ");

                return processedSearchText;

            case KEYWORD_SEARCH_OR:
                // Unlike the AND mode, spaces are not trimmed or collapsed before the words are
                // joined.
                processedSearchText = searchText.replaceAll("\\*|\\?", "");
                processedSearchText = processedSearchText.replaceAll(" ", " OR ");

                return processedSearchText;

            default:
                return searchText;
        }
    }

    private Integer countHitsForTerm(int searchmode, String term, boolean isKeywordSearch, IndexManager indexManager,
            List<Integer> pubs) {
        String processedTermForMode = processTermForMode(searchmode, term, indexManager);

        Integer partCount = 0;
        if (isKeywordSearch) {
            partCount = indexManager.findTermsCountByPhrase(processedTermForMode, pubs);
        } else {
            partCount = indexManager.findTermsCount(processedTermForMode, pubs);
        }
        return partCount;
    }

    private void addResults(int searchmode, String term, boolean isKeywordSearch, IndexManager indexManager,
            List<Integer> pubs) {
        String processedTermForMode = processTermForMode(searchmode, term, indexManager);

        if (isKeywordSearch) {
            resultList.addAll(indexManager.findTermsByPhrase(processedTermForMode, pubs));
        } else {
            resultList.addAll(indexManager.findTerms(processedTermForMode, pubs));
        }
    }
}

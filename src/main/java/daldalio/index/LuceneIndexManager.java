package daldalio.index;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import daldalio.ApplicationContext;
import daldalio.Debug;
import daldalio.StatusChecker;
import daldalio.configuration.ConfigFactory;
import daldalio.configuration.ConfigManager;
import daldalio.db.DBFactory;
import daldalio.db.DBManager;
import daldalio.objects.Publication;
import daldalio.objects.Term;

import org.apache.commons.io.FileUtils;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.KeywordAnalyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.TermDocs;
import org.apache.lucene.index.TermEnum;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopDocCollector;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

/**
 * Responsible for all indexing and searches using the Lucene search engine.
 *<P>
 * Lucene uses fields in documents to hold important data. The fields used are the following:
 <UL>
 <LI>id - id of term matching article in the database. Must be unique.</LI>
 <LI>publicationId - publication where the term is found.</LI>
 <LI>phrase - The term/phrase the information is the tagged with.</LI>
 <LI>shortForm - shortened form of the term.</LI>
 <LI>searchText - The term itself plus all variations that are normalized. Understands AND queries.</LI>
 <LI>normalizedPhrase - the normalized term. This field is tokenized and used to search for the beginning of phrases.</LI>
 <LI>keyword - all keywords that are normalized. Since these are not tokenized, no sentences can be searched for.</LI>
 <LI>sortString - precalculated sort string.</LI>
 <LI>homographNo - In case of multiple terms with the same phrase.</LI>
 <LI>wordType - different word types</LI>
 <LI>html - html formatted string for showing in a browser.</LI>
 <LI>alternateFormId - if there are more forms, we can specify the id of the next entry here</LI>
 <LI>lastUpdate - when this term was last changed</LI>
 </UL>
 *
 */
public class LuceneIndexManager extends IndexManagerImpl
{
    /**
     * Parses the searchText that the user enters
     */
    private Analyzer analyzer = null;

    private Analyzer keywordAnalyzer = null;

    /**
     * Indexed information goes here
     */
    private Directory directory = null;

    /**
     * Used for adding terms to the index
     */
    private IndexWriter iwriter = null;

    /**
     * Used for searching the index
     */
    private IndexSearcher isearcher = null;        
    
    /**
     * Used for reading the terms of the index
     */
    public IndexReader ireader = null;

    /**
     * These names are stored in the index files, so renaming one stops it from matching existing
     * indexes.
     */
    private final String SEARCH_TEXT_FIELD = "searchText";    
    
    private final String NORMALIZED_PHRASE_FIELD = "normalizedPhrase";

    private final String ID_FIELD = "id";
    
    private final String PUBLICATION_ID_FIELD = "publicationId";

    private final String PHRASE_FIELD = "phrase";
        
    private final String SORT_STRING_FIELD = "sortString";
    
    private final String HOMOGRAPH_NO_FIELD = "homographNo";
    
    private final String WORD_TYPE_FIELD = "wordType";
    
    private final String HTML_FIELD = "html";    
    
    private final String ALTERNATE_FORM_ID_FIELD = "alternateFormId";
    
    private final String LAST_UPDATE_FIELD = "lastUpdate";
    
    private final String SHORTFORM_FIELD = "shortForm";
    
    private final String KEYWORD_FIELD = "keyword";
    
    /**
     * Locks when accessing the reader, since the reader probably is not
     * thread safe
     */
    private Object readerMutex = new Object();

    /**
     * Set by failed searches and by index repair, and cleared at the start of every findHits.
     */
    private String errorMessage;
    
    private Map<Integer, Publication> allowedPublicationsMap;
    
    /**Creates the index manager. Loads/creates
     * the index. 
     */
    public LuceneIndexManager()
    {                
        // An empty stop word set means no word is dropped from queries or indexed text.
        analyzer = new StandardAnalyzer(Version.LUCENE_29, Collections.<String>emptySet());
        
        try 
        {            
            String indexDir = getIndexDirectoryName();
            // If opening fails, directory stays null.
            directory = FSDirectory.open(new File(indexDir));              
        }
        catch (IOException ex)
        {
            Debug.error(this, "IOException while creating index manager: " + ex.getMessage());
            ex.printStackTrace();
        }
        
        keywordAnalyzer = new KeywordAnalyzer();
    
    }
    
    /**
     * Builds the query string based on search text and publications selected. Checks the length
     * of the search text to ensure the query is not too long.
     * @param searchText The search text entered by the user.
     * @param publications The publications the search will be run on.
     * @return String including the search text and publications.
     */
    private String buildQueryString(String searchText, List<Integer> publications)
    {
        // Example: "hus" with publications [3, -2] gives (hus) AND publicationId:(3 local2). The
        // space between the ids acts as OR under QueryParser's default operator. An empty search
        // text gives only the publication clause, which matches every document of those
        // publications.
        StringBuilder queryStringBuilder = new StringBuilder();
        searchText = searchText.trim();

        if (searchText != null && searchText.length() > 0)
        {
            queryStringBuilder.append("(");

            // Long input is cut to its first 100 characters and trimmed again, so the cut leaves
            // no trailing space inside the parentheses.
            if (searchText.length() > 100)
            {
                queryStringBuilder.append(searchText.substring(0, 100).trim());
            } else
            {
                queryStringBuilder.append(searchText);
            }
            queryStringBuilder.append(")");
        }

        if (publications != null && publications.size() > 0)
        {
            if (searchText != null && searchText.length() > 0)
            {
                queryStringBuilder.append(" AND ");
            }
            queryStringBuilder.append(PUBLICATION_ID_FIELD);
            queryStringBuilder.append(':');

            // Parentheses are added only for more than one id; a single id gives publicationId:3.
            if (publications.size() > 1)
            {
                queryStringBuilder.append('(');
            }
            for (int i = 0; i < publications.size(); i++)
            {
                Integer publicationId = publications.get(i);
                String pubIdStr = publicationId.toString();
                // Negative publication ids are indexed as "local" plus the absolute value, so -2
                // becomes local2 to match.
                pubIdStr = pubIdStr.replaceAll("-", "local");

                queryStringBuilder.append(pubIdStr);
                if (i + 1 < publications.size())
                {
                    queryStringBuilder.append(' ');
                }
            }
            if (publications.size() > 1)
            {
                queryStringBuilder.append(')');
            }
        }
        Debug.debug(this, "QUERY STRING: " + queryStringBuilder.toString());
        return queryStringBuilder.toString();
    }
    
    /**
     * Creates a map between publication ids and the actual publications that are allowed,
     * using the unexpired publications from the database.
     */
    private void createMapBetweenPublicationIdsAndUnexpiredPublications() 
    {
        // A new map replaces the old one on each call, so publications that are no longer listed
        // drop out.
        allowedPublicationsMap = new HashMap<Integer, Publication>();
        
        DBManager dbManager = DBFactory.getDBManager();                
        
        List<Publication> allowedPublications = 
            dbManager.getUnexpiredPublicationList();            
        
        Debug.debug(this, "Finding allowed publications.");
        String allowedText = "";
        for (Publication allowedPublication : allowedPublications)
        {
            allowedText += allowedPublication.getId() + "";
            allowedPublicationsMap.put(allowedPublication.getId(), allowedPublication);
        }
        Debug.debug(this, "Allowed publication: " +allowedText);                       
    }
    
    /**
     * Removes publications that the server is not allowed to search on
     * @param publications
     * @return filtered publications
     */
    private List<Integer> filterOnlyAllowedPublications(List<Integer> publications)
    {
        // Null or empty input is returned unchanged. Otherwise the order and duplicates of the
        // allowed ids are kept. allowedPublicationsMap must be built before this is called.
        if (publications != null && publications.size() > 0)
        {           
            List<Integer> allowedPublications = 
                new ArrayList<Integer>(publications.size()); 
            
            for (Integer publicationId : publications)
            {
                if (allowedPublicationsMap.containsKey(publicationId))
                {
                    allowedPublications.add(publicationId);
                }            
            }
            
            if(publications.size() > allowedPublications.size())
            {
                Debug.debug(this, "Some publications will not be searched.");               
            }
            
            publications = allowedPublications;
        }
        
        return publications;
    }

   
    private TopDocCollector findUnfilteredHits(String searchText, List<Integer> publications, boolean phraseOnly, Integer maxHits) throws ParseException, IOException
    {        
        Query query = null;              
        
        //If searching with wildcards, unquote
                
        if (searchText.contains("*") || searchText.contains("?"))        
        {
            // Inside quotes, QueryParser treats * and ? as plain phrase text, so the quotes are
            // dropped to let the wildcards expand.
            searchText = unQuote(searchText);            
        }
        
        Analyzer queryAnalyzer = analyzer;        
        String defaultField = SEARCH_TEXT_FIELD;
        
        if (phraseOnly)
        {
            defaultField = KEYWORD_FIELD;
            // The keyword field is stored untokenized, so without wildcards the whole search text
            // must stay one token to match a keyword value exactly. KeywordAnalyzer keeps it as
            // one token; with wildcards the standard analyzer stays.
            if (!searchText.contains("*") && !searchText.contains("?"))
            {            
                queryAnalyzer = keywordAnalyzer;                                
            }
        } 
                
                        
        String queryString = buildQueryString(searchText, publications);
        
        Debug.debug(this, "Searching using query string " + queryString+" in " + defaultField) ;
        QueryParser queryParser = new QueryParser(Version.LUCENE_29, defaultField, queryAnalyzer);
        
        
        // QueryParser rejects a leading * or ? by default. Allowing it lets a query like *hus
        // match words ending in hus.
        queryParser.setAllowLeadingWildcard(true);
        
        query = queryParser.parse(queryString);                
        
        //Ensure that the reader is updated the first time running a query after editing the index
        synchronized (readerMutex)
        {                                   
            IndexSearcher isearcher = getSearcher();
            if (isearcher == null)            
            {
                Debug.warn(this, "Unable to perform query for " + queryString + " because index reader is not available.");                        
                return null;
            }
            
            //Query started
            Date before = new Date();                       

            // The collector keeps only the best maxHits documents, but getTotalHits counts every
            // match, and that total is what the count methods return. For example,
            // findTermCountInPublication collects 100 yet reports the full number.
            TopDocCollector resultHits = new TopDocCollector(maxHits);        

            try
            {     
                isearcher.search(query, resultHits);

            }
            catch (BooleanQuery.TooManyClauses ex)
            {
                // A wildcard that expands to more terms than the BooleanQuery clause limit ends up
                // here. Null and the user message are returned, so callers show no hits.
                Debug.error(this, "Too many posibilities to complete query. Returning empty list");
                setErrorMessage("For mange treff. Forsøk å søke etter et lengre ord, eller uten jokertegn (*).");
                return null;
            }
                        
                        
            Date after = new Date();
            Debug.debug(this, "Search took " + (after.getTime() - before.getTime()) / 1000.0 + " seconds.");     
            return resultHits;
        }            
    }
    
    /**
     * Finds the document in the index with the given id. Returns null if no
     * document was found.
     * @param termId
     * @return Document
     */
    private Document getDocumentById(Integer termId, Integer publicationId)
    {                
        Query query = null;
        try
        {
            // local (negative) ids are stored as "local" and the number, as in indexTerm
            String queryString = ID_FIELD + ":" + (termId < 0 ? "local" + termId * -1 : termId);
            if (publicationId != null)
            {
                queryString = queryString + " AND "+PUBLICATION_ID_FIELD+":"+(publicationId < 0 ? "local" + publicationId * -1 : publicationId);
            }
            // Both clauses name their field, so the default field given here is never used. The
            // one-slot collector keeps only the best match, so without a publication id, the term
            // with this id from any single publication is returned.
            query = new QueryParser(PUBLICATION_ID_FIELD, analyzer)
                    .parse(queryString);
            
        }
        catch (ParseException ex)
        {
            ex.printStackTrace();
            return null;
        }
        
        TopDocCollector collector = new TopDocCollector(1);
        synchronized (readerMutex)
        {
            try
            {
                isearcher = getSearcher();
                if(isearcher == null)
                {
                    Debug.warn(this, "Unable to search for object with id " + termId +
                            " in publication " + publicationId+ ". No index searcher available.");                    
                    return null;
                }
                isearcher.search(query, collector);
                             
                ScoreDoc[] hits = collector.topDocs().scoreDocs;                
                // No hit gives null; the collector can never hold more than one.
                if (hits.length != 1)
                {                                        
                    return null;
                }
                return isearcher.doc(hits[0].doc);
                
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
                return null;
            }
            
        }
    }      

    /**
     * Returns a list of terms in the index that match the search text. The search text is
     * matched against the search field of the term. 
     * @param searchText The text to search for.
     * @param publications Which publications to search within.
     * @return List of terms that match the search. If no terms match an empty list is returned. 
     */
    @Override
    public List<Term> findTerms(String searchText, List<Integer> publications)
    {
        return findTerms(searchText, publications, false);
    }
       
    
    
    /**
     * Returns null, meaning no hits, for empty or operator-only text, when no publication is
     * available, or when the search itself yields null. Any user message is then in
     * getErrorMessage.
     */
    private TopDocCollector findHits(String searchText, List<Integer> publications, boolean phraseOnly,Integer maxHits) throws ParseException, IOException
    {
        // Clears the previous message, so getErrorMessage reflects only this search.
        setErrorMessage(null);
        if (searchText.length() > 100)
        {
            searchText = searchText.substring(0, 100);
        }

        //Empty search text or only boolean
        if (isBooleanOrEmpty(searchText))
        {
            // Checked before quotes are removed and operators are translated. A lone operator word
            // such as OG returns no hits.
            return null;
        }

        // Quotes are removed before the words are normalized and put back afterwards. The query
        // thus stays a phrase, and the quote characters are not treated as part of the first and
        // last word.
        boolean isQuoted = isQuoted(searchText);
        if (isQuoted)
        {
            searchText = unQuote(searchText);
        }

        searchText = splitAndNormalizeSearchText(searchText);

        if (isQuoted)
        {
            searchText = putInQuotes(searchText);
        }

        // Rebuilt from the database on every search, so a publication that expires is excluded
        // from the next search.
        createMapBetweenPublicationIdsAndUnexpiredPublications();

        publications = filterOnlyAllowedPublications(publications);

        // When nothing requested is allowed, including when every requested publication has
        // expired, the search widens to every allowed publication instead of returning nothing.
        if (publications == null || publications.size() == 0)
        {
            Debug.debug(this, "Trying to search in no publications, limiting to only allowed.");
            publications = new ArrayList<Integer>(allowedPublicationsMap.size());
            publications.addAll(allowedPublicationsMap.keySet());
        }

        // Only reached when the database lists no unexpired publication at all.
        if (publications.size() == 0)
        {
            Debug.error(this, "Trying to search in empty list of publications.");
            setErrorMessage("Mangler tilgang til ordbøker. Sjekk om tilgang har løpt ut på Min side og ta kontakt med brukerstøtte.");
            return null;
        }

        return findUnfilteredHits(searchText, publications, phraseOnly,maxHits);
    }    
    
    private List<Term> findTerms(String searchText, List<Integer> publications, boolean phraseOnly)
    {
        Integer maxHits = ConfigFactory.getConfigManager().getMaxSearchHits();
        List<Term> hitTerms = new ArrayList<Term>(maxHits.intValue());        
        
        // The mutex is held from the search until the last stored document is read. This keeps
        // closeIndexReaders, called from indexTerm or deleteTerm, from closing the searcher in
        // between.
        synchronized (readerMutex)
        {
            try
            {
                // One hit beyond the configured maximum is collected and converted, so the
                // returned list can hold maxHits + 1 terms, for example 201 when the maximum is
                // 200.
                TopDocCollector hitCollector = findHits(searchText, publications,phraseOnly,maxHits+1);
                if (hitCollector==null)
                {
                    return hitTerms;
                }
                Debug.debug(this, "Found " + hitCollector.getTotalHits() + " hits.");
                ScoreDoc[] hits = hitCollector.topDocs().scoreDocs;        
                // Java monitors are reentrant, so taking readerMutex again on this thread never
                // blocks.
                synchronized (readerMutex) 
                {            
                    for (int i = 0; i < hits.length && i < maxHits+1; i++)
                    {
                        // Reads through the isearcher field, which getSearcher filled during
                        // findHits. It is still the same searcher because the mutex has been held
                        // since then.
                        Document hitDoc = isearcher.doc(hits[i].doc);
                        Term term = docToTerm(hitDoc, hits[i].score);
                        if (term != null)
                        {
                            hitTerms.add(term);
                        }
                    }
                }
            }
            catch (ParseException ex)
            {                
                Debug.error(this,"Bad search query: ");                
            }            
            catch (IOException ex)
            {
                ex.printStackTrace();
                Debug.error(this, "Got exception while searching index: "+ex.getMessage());
            }
        }
        return hitTerms;
    }
            
    /**
     * Adds a term to the index
     * @param term The term to be added.
     */
    @Override
    public void indexTerm(Term term)
    {                
       
                
        // Returns without indexing when no writer is available, which is always the case in read
        // only mode.
        try
        {
            IndexWriter writer = null;
            
            try 
            {
                writer = getWriter();
                if (writer == null)
                {
                    Debug.debug(this, "No index writer. Probably read only mode.");                    
                    return; 
                }
            }
            catch (IOException ex) { ex.printStackTrace();  return;  }
                             
            //Add new document to index
            Document doc = new Document();           
            
            try
            {
                String artId = term.getId().toString();
                if(term.getId() < 0)
                {
                    // Negative ids are stored as "local" followed by the absolute value, so -42
                    // becomes local42. docToTerm, getDocumentById and deleteTerm reverse or repeat
                    // this mapping.
                    artId  = "local"+term.getId()*-1;
                }
                doc.add(new Field(ID_FIELD, artId, Field.Store.YES, Field.Index.NOT_ANALYZED));
                
                String pubId = term.getPublicationId().toString();
                if(term.getPublicationId() < 0)
                {
                    pubId = "local"+term.getPublicationId()*-1;
                }
                doc.add(new Field(PUBLICATION_ID_FIELD, pubId, Field.Store.YES, Field.Index.NOT_ANALYZED));
                
                String shortForm = term.getShortForm();
                // Lucene's Field does not take a null value, so a missing short form is stored as
                // an empty string. The other optional fields below are left out instead and read
                // back as null.
                if (shortForm == null)
                {
                    shortForm = "";                    
                }
                
                doc.add(new Field(SHORTFORM_FIELD, shortForm, Field.Store.YES, Field.Index.NOT_ANALYZED));
                
                if (term.getSearchText() != null)
                {
                    // Indexed but not stored: the search text can be matched, but docToTerm cannot
                    // read it back.
                    doc.add(new Field(SEARCH_TEXT_FIELD, Term.normalizeString(term.getSearchText()), Field.Store.NO, Field.Index.ANALYZED));
                }                

                // Keywords are normalized as one string and then split on |, giving one
                // untokenized keyword value per part. For "a|b" the document gets two keyword
                // values.
                String normalizedKeywords = Term.normalizeString(term.getKeywords());
                
                //Keywords are separated by |
                String[] keywords = normalizedKeywords.split("\\|");
                                
                for (String keyword : keywords)
                {
                    doc.add(new Field(KEYWORD_FIELD, keyword, Field.Store.YES, Field.Index.NOT_ANALYZED));
                }
                
                // Stored as well as analyzed, because findWordsForWordwheel compares this stored
                // value with a matched keyword.
                doc.add(new Field(NORMALIZED_PHRASE_FIELD, Term.normalizeString(term.getPhrase()), Field.Store.YES, Field.Index.ANALYZED));
                
                // Phrase and sort string have no null check. A null in either throws inside this
                // block, which logs it and leaves the term unindexed.
                doc.add(new Field(PHRASE_FIELD, term.getPhrase(), Field.Store.YES, Field.Index.NO));                                
                
                doc.add(new Field(SORT_STRING_FIELD, term.getSortString(), Field.Store.YES, Field.Index.NO));
                
                Integer homographNo = term.getHomographNo();
                if (homographNo != null)
                {
                    doc.add(new Field(HOMOGRAPH_NO_FIELD, homographNo.toString(), Field.Store.YES, Field.Index.NO));
                }

                if (term.getWordType() != null)
                {
                    doc.add(new Field(WORD_TYPE_FIELD, term.getWordType(), Field.Store.YES, Field.Index.NO));
                }

                if (term.getHtml() != null)
                {
                    doc.add(new Field(HTML_FIELD, term.getHtml(), Field.Store.YES, Field.Index.NO));
                }

                Integer alternateFormId = term.getAlternateFormId();
                if (alternateFormId != null)
                {
                    doc.add(new Field(ALTERNATE_FORM_ID_FIELD, alternateFormId.toString(), Field.Store.YES, Field.Index.NO));
                }

                if (term.getLastUpdate() != null)
                {
                    doc.add(new Field(LAST_UPDATE_FIELD, term.getLastUpdate().toString(), Field.Store.YES, Field.Index.NO));
                }
                
               
            }
            catch (Exception e)
            {
                Debug.error(this, "Error while creating document in index: " + e.getMessage());
                e.printStackTrace();
                return;
            }
            try
            {
                // The id term alone is the key. updateDocument first deletes every document whose
                // id field equals this value, whatever its publication, and then adds the new one,
                // so re-indexing a term replaces it instead of duplicating it.
                org.apache.lucene.index.Term deleteTerm = new org.apache.lucene.index.Term(ID_FIELD, doc.get(ID_FIELD));
                writer.updateDocument(deleteTerm, doc);            
                
                //Readers are reopened on the next search
                closeIndexReaders();
            }
            catch (IOException ex)
            {
                ex.printStackTrace();                
            }
        }
        catch (Exception e){
            e.printStackTrace();
            
        }
    }

    private void closeIndexReaders() throws IOException
    {
        synchronized (readerMutex)
        {
            if (isearcher != null)
            {
                isearcher.close();
                isearcher = null;
            }
            if (ireader != null)
            {
                ireader.close();
                ireader = null;
            }
        }
    }

    /**
     * Returns the full path to the index directory.
     * @return index path
     */
    private String getIndexDirectoryName()
    {
        ConfigManager configManager = ConfigFactory.getConfigManager();
        
        String programDataDir = configManager.getProgramDataDir();
        String indexDir = configManager.getProperty("index.dir");
        // index.dir is written with /, which is converted to the platform separator before being
        // appended to the program data directory.
        indexDir = indexDir.replace('/', File.separatorChar);
        return programDataDir + File.separator + indexDir;        
    }
   
    /**
     * Builds an IndexWriter for the index. Does not create a new writer if there is one already
     * created.
     * @return the IndexWriter of the index.
     * @throws IOException
     */
    private synchronized IndexWriter getWriter()  throws IOException
    {
        //No writer is created in read only mode
        if (iwriter==null && !StatusChecker.isReadOnly())
        {              
            // A corrupt index is replaced through handleBrokenIndex, and opening is tried once
            // more. A second failure propagates as an IOException.
            try
            {
                iwriter = new IndexWriter(directory, analyzer);
            }
            catch (CorruptIndexException e)
            {
                handleBrokenIndex(getIndexDirectoryName());
                iwriter = new IndexWriter(directory, analyzer);
            }
            // Only the first 25000 tokens of a field are indexed. A merge factor of 200 merges
            // segments less often than the default.
            iwriter.setMaxFieldLength(25000);
            iwriter.setMergeFactor(200);
        }
        return iwriter;
    }

    /**
     * Returns the IndexSearcher for the index.
     * @return The IndexSearcher for the index, ready for searching
     * @throws IOException
     */
    private IndexSearcher getSearcher() throws IOException
    {
        synchronized (readerMutex)
        {
            if (isearcher == null)
            {                
                try
                {
                    isearcher = new IndexSearcher(directory);
                } catch (CorruptIndexException e)
                {
                    Debug.warn(this, "Corrupt Index Exception " + e.getMessage());
                    // handleBrokenIndex replaces the directory but not the searcher. This call
                    // therefore still returns null, and the next call opens the new index.
                    handleBrokenIndex(getIndexDirectoryName());
                } catch (FileNotFoundException e)
                {
                    Debug.warn(this, "Could not find the index. Maybe it has not been created yet?");                    
                    // A missing index gives null without any repair. FileNotFoundException must be
                    // caught before IOException, its superclass.
                    return null;
                } catch (IOException e)
                {                    
                    Debug.warn(this, "Generic IO exception " + e.getMessage());
                    handleBrokenIndex(getIndexDirectoryName());
                }
            }
            return isearcher;
        }
    }

    /**
     * Gets a lucene reader for the index.
     * @return reader
     */
    private IndexReader getIndexReader()
    {
        synchronized (readerMutex)
        {
            if (ireader == null)
            {                
                try
                {
                    ireader = IndexReader.open(directory);
                }
                catch (CorruptIndexException e)
                {
                    handleBrokenIndex(getIndexDirectoryName());
                }
                catch (IOException ex)
                {
                    Debug.error(this, "Unable to open index for reading: " + ex.getMessage());
                    handleBrokenIndex(getIndexDirectoryName());
                }
            }

        }
        // Read after the mutex is released, so another thread may already have closed and cleared
        // the field.
        return ireader;
    }

    /**
     * This code will optimize the index for better access performance.
     */
    @Override
    public synchronized void optimize()
    {
        try
        {  
            getIndexReader();
            getSearcher();
            Debug.debug(this, "Optimizing fileindex");
            IndexWriter writer = getWriter();
            if(writer != null){
                // Closing the writer after optimizing commits its changes. iwriter is cleared so
                // that getWriter builds a new writer with the settings above. The readers are
                // closed afterwards, so the next search opens the optimized index.
                writer.optimize();
                writer.close();
                iwriter = null;
            }
            closeIndexReaders();
        }
        catch (IOException ex)
        {                    
            ex.printStackTrace();
            
        }
    }
    
    /**
     * Close the index.
     */
    @Override
    public synchronized void close()
    {
        try
        {
            synchronized (readerMutex)
            {
                if (ireader != null)
                {
                    Debug.track(this, "Stenger iReader");
                    ireader.close(); 
                    ireader = null;
                }
                if (isearcher != null)
                {
                    Debug.track(this, "Stenger iSearcher");
                    isearcher.close();
                    isearcher = null;
                }
            }
            if (iwriter != null)
            {
                Debug.track(this, "Stenger iWriter");
                iwriter.close();
                iwriter = null;                
            }
            Debug.debug(this, "Stenger directory");
            // The directory is closed here; only handleBrokenIndex assigns a new one afterwards.
            directory.close();
        }
        catch (IOException ex)
        {                    
            ex.printStackTrace();                        
        }            
    }

    /**
     * Searches the index for terms that have a phrase (and normalized phrase)
     * matching the query. The query is not quoted, but treated as is.
     * @param phrase The search phrase entered by the user. May contain wildcards.
     * @param publications The publications to search within
     * @return A list of terms matching the search phrase.
     */
    @Override
    public List<Term> findTermsByPhrase(String phrase, List<Integer> publications)
    {        
        return findTerms(phrase, publications, true);                
    }
    
    private Integer findTermsCount(String searchText, List<Integer> publications,boolean phraseOnly)
    {
        synchronized (readerMutex)
        {
            Integer maxHits = ConfigFactory.getConfigManager().getMaxSearchHits();
            try
            {
                TopDocCollector hits = findHits(searchText, publications, phraseOnly, maxHits);
                if(hits==null)
                {
                    return null;
                }
                return hits.getTotalHits();
            } catch (IOException ex)
            {
                ex.printStackTrace();
                return null;
            } catch (ParseException ex)
            {
                ex.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Provides the number of terms that match the search string entered.
     * @param searchString The text the user has search for
     * @param publications The publications to search in. If empty, only allowed publications are searched.
     * @return The total number of terms matching the search string from the given publications.
     */
    @Override
    public Integer findTermsCount(String searchString, List<Integer> publications)
    {
        return findTermsCount(searchString, publications, false);
       
    }

    /**
     * Searches for the number of terms by phrase.
     * @param phrase
     * @param publications
     * @return The total number of terms matching the phrase.
     */
    @Override
    public Integer findTermsCountByPhrase(String phrase, List<Integer> publications)
    {
        return findTermsCount(phrase, publications, true);
    }

    /**
     * Iterates over the list of all keywords in the index to find words that
     * start with the phrase entered by the user. Returns a list of all matching
     * words.
     * @param searchWord The phrase the user is currently entering.
     * @param number The maximum number of words to return
     * @return Sorted list of matching words, or null if the index cannot be read
     */
    @Override
    public List<String> findWordsForWordwheel(String searchWord, int number)
    {
        // The TreeSet sorts the words and drops duplicates, so number limits distinct words.
        TreeSet<String> words = new TreeSet<String>();
        List<Integer> selectedPublications = ApplicationContext.getInstance().getSelectedPublicationsAsIntegers();
        org.apache.lucene.index.Term searchTerm = new org.apache.lucene.index.Term(KEYWORD_FIELD, searchWord);
        List<String> res = new ArrayList<String>();
        // Words longer than 25 characters give an empty list at once. An unreadable index gives
        // null instead.
        if (searchWord.length() > 25)
        {
            return res;
        }
        synchronized (readerMutex)
        {
            try
            {
                IndexReader ireader = getIndexReader();
                if(ireader == null)
                {                    
                    return null;
                }
                // terms(t) starts at the first term at or after t in field-then-text order. The
                // loop stops at the first term whose text does not start with searchWord. An empty
                // searchWord matches every following term until number words are found.
                TermEnum termEnum = ireader.terms(searchTerm);
                while (termEnum.term() != null)
                {
                    String currentPhrase = termEnum.term().text();
                    if (!currentPhrase.startsWith(searchWord))
                    {
                        break;
                    }                    
                    TermDocs termDocs = ireader.termDocs(new org.apache.lucene.index.Term(KEYWORD_FIELD, currentPhrase));        
                    boolean break2Loop = false;
                    while (termDocs.next())
                    {                    
                        int docId = termDocs.doc();
                        Document doc = ireader.document(docId);
                        int pubId = -1;
                        try
                        {
                            String pubIdStr = doc.getField(PUBLICATION_ID_FIELD).stringValue();
                            pubIdStr = pubIdStr.replaceAll("local", "-");
                            pubId = Integer.parseInt(pubIdStr);
                            String normPhrase = doc.get(NORMALIZED_PHRASE_FIELD);
                            // Only documents from the publications currently selected in the
                            // application add a word.
                            boolean inSelectedPublications = selectedPublications.contains(pubId);
                        
                            if(inSelectedPublications && normPhrase != null)
                            {  
                                // A keyword equal to the document's normalized phrase, ignoring
                                // case, is shown as the original phrase. Any other keyword is
                                // shown in its normalized form.
                                if(normPhrase.equalsIgnoreCase(currentPhrase))
                                {
                                    words.add(doc.getField(PHRASE_FIELD).stringValue());
                                }
                                else
                                {
                                    words.add(currentPhrase);
                                }
                            }   
                            else if(normPhrase == null)
                            {  
                                Debug.error(this,"The phrase " + doc.get(PHRASE_FIELD)+ " does not have a normalized phrase...");                        
                            }

                            if (words.size() >= number)
                            {                                                                
                                break2Loop = true;
                                break;                            
                            }  
                        }
                        catch (NumberFormatException ex)
                        {
                            // A document whose publication id cannot be parsed is skipped.
                            ex.printStackTrace();
                            continue;
                        }                        
                    }
                    termDocs.close();
                    // Ends the outer loop as well once number words are collected.
                    if(break2Loop||words.size() >= number)
                    {                        
                        break;
                    }
                    termEnum.next();                    
                }
                termEnum.close();
            } catch (IOException ex)
            {
                ex.printStackTrace();
            }
        }        
        for (String word : words) 
        {
            res.add(word);
        }        
        return res;
    }

    /**
     * Rebuilds a Term from the stored fields. Returns null when the id or publication id cannot be
     * parsed, and callers skip such documents. A bad homograph number, alternate form id or date
     * is logged and left unset. The score is null for lookups that are not searches.
     */
    private Term docToTerm(Document doc, Float score)
    {
        Term term = new Term();
        term.setScore(score);
        
        String idString = doc.get(ID_FIELD);
        // Reverses the indexing mapping, so local42 becomes -42.
        idString = idString.replaceAll("local", "-");
                
        try
        {
            Integer id = Integer.parseInt(idString);
            term.setId(id);
        } catch (NumberFormatException nfe) 
        {
            Debug.error(this, "Bad ID for term: "+ idString+" ("+nfe.getMessage()+").");
            return null;
        }    
        
        String publicationIdString = doc.get(PUBLICATION_ID_FIELD);        
        publicationIdString = publicationIdString.replaceAll("local", "-");
        
        try
        {   
            Integer publicationId;

            publicationId = Integer.parseInt(publicationIdString);
            term.setPublicationId(publicationId);
        } catch (NumberFormatException nfe)
        {
            Debug.error(this, "Bad publication ID for term: "+ publicationIdString+" ("+nfe.getMessage()+").");
            return null;
        }
        
        String phrase = doc.get(PHRASE_FIELD);
        term.setPhrase(phrase);
        
        String shortForm = doc.get(SHORTFORM_FIELD);
        term.setShortForm(shortForm);
                        
        String sortString = doc.get(SORT_STRING_FIELD);        
        term.setSortString(sortString);
        
        String homographNoString = doc.get(HOMOGRAPH_NO_FIELD);        
        if (homographNoString!=null)
        {
            try
            {
                Integer homographNo = Integer.parseInt(homographNoString);
                term.setHomographNo(homographNo);
            } catch (NumberFormatException nfe) 
            {                
                Debug.error(this, "Bad homograph number for term: "+ homographNoString+" ("+nfe.getMessage()+").");
            }    
        }
        
        String wordType = doc.get(WORD_TYPE_FIELD);
        term.setWordType(wordType);
                
        String html = doc.get(HTML_FIELD);        
        term.setHtml(html);
        
        String alternateFormIdString = doc.get(ALTERNATE_FORM_ID_FIELD);            
        if (alternateFormIdString!=null)
        {
            try
            {
                Integer alternateFormId = Integer.parseInt(alternateFormIdString);
                term.setAlternateFormId(alternateFormId);                
            } catch (NumberFormatException nfe) 
            {
                Debug.error(this, "Bad alternate form id for term: "+alternateFormIdString+" ("+nfe.getMessage()+").");                
            }    
        }
        
        String lastUpdateString = doc.get(LAST_UPDATE_FIELD);
        if (lastUpdateString != null)
        {
            try
            {
                // indexTerm stores the date's toString()
                term.setLastUpdate(new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(lastUpdateString));
            } catch (java.text.ParseException pe)
            {
                Debug.error(this, "Bad last update for term: "+lastUpdateString+" ("+pe.getMessage()+").");
            }
        }
                
        return term;
    }

    /**
     * Retrieves the term in the index with the given id.
     * @param id The id matching the term in the database.
     * @return The term in the index
     */
    @Override
    public Term getTermById(Integer id, Integer publicationId) 
    {
        Document document = getDocumentById(id, publicationId);
        if (document != null)
        {
            return docToTerm(document, null);
        }
        return null;
    }

    @Override
    public Term getOrdnettTermById(int artId) {
        // No publication restriction: this returns the top hit with this id from any publication.
        return this.getTermById(artId, null);
    }
    
    /**
     * Order matters: everything is closed before the directory is deleted, the index is restored
     * through StatusChecker before the directory is reopened, and the worker restarts last. The
     * message stays in getErrorMessage until the next search clears it.
     */
    private void handleBrokenIndex(String directoryName)
    {        
        String userErrorMessage = "Det ble oppdaget en uopprettelig feil i filene som " +
                "inneholder ordbøkene. Programmet forsøker nå å rette opp feilen og " +
                "installere ordbøkene på nytt. Dette kan ta noe tid.";
        setErrorMessage(userErrorMessage);
                
        Debug.error(this, "Index is broken. Will copy from original.");        
        ApplicationContext.getInstance().showMessageDialog(userErrorMessage, false);
        // close() synchronizes on this instance. Callers such as getWriter already hold that lock,
        // and reentry does not block.
        close();
        try
        {
            File dir = new File(directoryName);                  
            FileUtils.deleteDirectory(dir);
        }
        catch (IOException ex)
        {
            Debug.error(this, "Error while deleting broken index: "+ex.getMessage());
        }
        
        //Copy from original
        StatusChecker.checkIndexStatus();
        
        try
        {
            directory = FSDirectory.getDirectory(directoryName);
        }
        catch (IOException ex)
        {
            Debug.error(this, "Error while reading newly copied index. Uanble fix broken index: "+ex.getMessage());
        }
        
        //Restart the worker
        ApplicationContext.getInstance().restartOrdnettWorker();        
    }

    /**
     * Only exact, uppercase matches count, so "og" or " AND" pass on to the search.
     */
    private boolean isBooleanOrEmpty(String searchText)
    {
        return searchText.equals("AND") || searchText.equals("OG") || searchText.equals("OR") || searchText.equals("ELLER") || searchText.equals("NEAR") || searchText.equals("VED") || searchText.length() == 0;
    }

    private void setErrorMessage(String errorMessage)
    {
        this.errorMessage = errorMessage;
    }

    /**
     * Message telling the user why the last search or index operation failed.
     * Null if no such error occurred.
     */
    @Override
    public String getErrorMessage()
    {
        return errorMessage;
    }

    /**
     * Deletes a term from the index. Will only delete the exact
     * term, not other terms that map to the same term in the
     * database.
     * @param term to delete
     */
    @Override
    public void deleteTerm(Term term)
    {
       deleteTerm(term.getId());      
    }

    @Override
    public void deleteTerm(int id)
    {
        try
        {
            IndexWriter writer = null;
            try
            {
                writer = getWriter();
                if (writer == null)
                {
                    return;
                }
                String artIdStr = ""+id;
                if(id < 0){
                    artIdStr = "local"+id*-1;
                }
                // Deletes every document with this id, whatever its publication, using the same
                // local mapping as indexTerm; -5 becomes local5.
                org.apache.lucene.index.Term deleteTerm = new org.apache.lucene.index.Term(ID_FIELD, artIdStr);
                writer.deleteDocuments(deleteTerm);
                closeIndexReaders();
            } catch (IOException ex)
            {
                ex.printStackTrace();
                
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Example: "katt OG hund" becomes normalized katt, AND, normalized hund, joined by single
     * spaces. ELLER, OG and VED are translated to OR, AND and NEAR. Operators skip normalization
     * so they stay uppercase, which QueryParser needs in order to read AND and OR as operators.
     */
    private String splitAndNormalizeSearchText(String searchText)
    {        
        // Splits on each single whitespace character, so two spaces in a row give an empty word
        // between them.
        String words[] = searchText.split("\\s");
        searchText = "";
        for (String word : words)
        {            
            if(word.equals("ELLER"))
            {
                word = "OR";
            }
            else if(word.equals("OG"))
            {
                word = "AND";
            }
            else if(word.equals("VED"))
            {
                word = "NEAR";
            }
            if (!word.equals("AND") && !word.equals("OR") && !word.equals("NEAR")) 
            {
                word = Term.normalizeString(word);
            }
            searchText += word+" ";   
            Debug.debug(this, "Search text is : "+searchText);
        }
        
        return searchText.trim();
    }
    
    

    /**
     * Lists at most 10000 terms of the given publications. There is no check against unexpired
     * publications here, unlike findHits. Empty text in phrase mode gives a query on publicationId
     * alone.
     */
    @Override
    public List<Term> findAllTerms(List<Integer> publications)
    {        
        int maxHits = 10000;
        List<Integer> publicationList = new ArrayList<Integer>(1);
        List<Term> hitTerms = new ArrayList<Term>(maxHits);
        for (Integer pubId : publications)
        {                        
            publicationList.add(pubId);            
        }
        // the searcher is held from the search to the last read, as in findTerms
        synchronized (readerMutex)
        {
            try
            {
                TopDocCollector hitCollector = findUnfilteredHits("", publicationList, true, maxHits);
                if (hitCollector==null)
                {
                    // Null when no searcher is available, whereas findTerms returns an empty list
                    // in that case.
                    return null;
                }
                Debug.debug(this, "Found " + hitCollector.getTotalHits() + " hits.");
                ScoreDoc[] hits = hitCollector.topDocs().scoreDocs;        
                for (int i = 0; i < hits.length && i < maxHits+1; i++)
                {
                    Document hitDoc = isearcher.doc(hits[i].doc);
                    Term term = docToTerm(hitDoc, null);
                    if (term != null)
                    {
                        hitTerms.add(term);
                    }
                }
                return hitTerms;
            }                
            catch (ParseException ex)
            {
                Debug.error(this,"Parse exception while finding all terms: "+ex.getMessage());
                return null;
            }
            catch (IOException ex)
            {
                Debug.error(this,"IOException while finding all terms: "+ex.getMessage());
                 return null;
            }
        }
    }

   
    /**
     * Counts every document of the publication, without the unexpired check. The collector size of
     * 100 limits only the kept hits, not the total. Returns 0 when the search fails or no searcher
     * exists.
     */
    @Override
    public Integer findTermCountInPublication(Publication publication) 
    {
        List<Integer> publicationList = new ArrayList<Integer>(1);
        publicationList.add(publication.getId());
        
        try
        {
            TopDocCollector hits = findUnfilteredHits("",publicationList, true,100);
            if(hits != null)
            {
                return hits.getTotalHits();
            }
        }                
        catch (ParseException ex)
        {
            Debug.error(this,"Parse exception while counting terms in publication" +
                    " "+publication.getId()+" ("+publication.getName()+"): "+ex.getMessage());            
        }
        catch (IOException ex)
        {
            Debug.error(this,"IOException while counting terms in publication " +
                    ""+publication.getId()+" ("+publication.getName()+"): "+ex.getMessage());            
        }
        
        return 0;
    }

    /**
     * Flushes the buffered changes of the index writer to the index.
     */
    @Override
    public void flushCache()
    {
        try
        {
            // no writer yet, or none in read only mode: nothing to flush
            if (iwriter != null)
            {
                // Commit writes the buffered additions and deletions, so readers opened afterwards
                // see them.
                iwriter.commit();
            }
        }
        catch (CorruptIndexException ex)
        {
            Debug.error(this, "Error flushing index cache: "+ex.toString());            
        }
        catch (IOException ex)
        {
            Debug.error(this, "Error flushing index cache: "+ex.toString());
        }
    }

    /**
     * Merges the index found in the given directory into this index.
     * @param dirPath directory of the index to merge in
     * @return true if the merge succeeded
     */
    @Override
    public boolean mergeIndex(String dirPath)
    {      
        IndexWriter writer = null;
        try 
        {
            writer = getWriter();
        } 
        catch (Exception ex) 
        {            
            Debug.error(this,ex.toString());                
            ex.printStackTrace();
            return false;
        }     
        if (writer == null)
        {
            Debug.debug(this, "No index writer. Probably read only mode.");
            return false;
        }
        // These settings stay on the shared writer after the merge, until optimize closes it and
        // getWriter builds a new one.
        writer.setMergeFactor(1000); //Prep for merging
        writer.setRAMBufferSizeMB(50);
        Directory []indexes = new Directory[1];
        try 
        {            
            indexes[0] = FSDirectory.open(new File(dirPath));      
            
            Debug.debug(this, "Merging indexes "+dirPath);                             
            
            // Copies the segments of the other index without optimizing. The source directory is
            // closed in finally, whether or not the merge worked.
            writer.addIndexesNoOptimize(indexes);         
                     
            Debug.debug(this, "Optimizing index");      
            
            
            Debug.debug(this, "Done merging and optimizing index");
            
            return true;
        }
        catch(Exception ex)
        {            
            Debug.error(this,ex.toString());            
            ex.printStackTrace();
            return false;
        }                
        finally
        {
            try
            {
                if (indexes[0] != null)
                {
                    indexes[0].close();
                }
            }
            catch (IOException ex)
            {
                Debug.error(this,ex.toString());
            }
        }
       
    }    

    /**
     * Resets the allowed publications map so that the next time search is
     * run a new lookup is performed and publications which have been expired
     * cannot be searched.
     */
    @Override
    public void flushAllowedPublicationsMap()
    {
        // findHits rebuilds the map before using it, so searches never read the null.
        allowedPublicationsMap = null;
    }

    /**
     * Checks if the query from the user has quotes.
     * @param text
     * @return true if the text starts and ends with a quote
     */
    private boolean isQuoted(String text)
    {
        // A lone " both starts and ends with a quote, so it counts as quoted.
        return text.startsWith("\"") && text.endsWith("\"");
    }

    /**
     * Makes the string a phrase for searching.
     * @param string
     * @return the trimmed string surrounded by quotes
     */
    @Override
    public String putInQuotes(String string)
    {
        // Adds only missing quotes: hus gives "hus", "hus gives "hus", and "hus" is unchanged.
        String trimmedString = string.trim();
        StringBuilder stringBuilder = new StringBuilder();
        if (!trimmedString.startsWith("\""))
        {
            stringBuilder.append("\"");
        }
        stringBuilder.append(trimmedString);
        if (!trimmedString.endsWith("\""))
        {
            stringBuilder.append("\"");
        }
        return stringBuilder.toString();
    }

    private String unQuote(String text)
    {
        // Removes at most one leading and one trailing quote; inner quotes stay.
        return text.replaceAll("^\"|\"$", "");
    }

    
}

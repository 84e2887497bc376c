/*
 * Holds one term's text, sort key, HTML and metadata as a bean, filled through setters or the
 * ten-argument constructor, and derives a few values from them. Language and sound availability
 * are not stored: they are looked up through the DBManager from DBFactory on every call, keyed by
 * publicationId. Identity is the pair of id and publicationId, so both must be set before a Term
 * is compared or put in a hash-based collection. A static normalizer lowercases text and rewrites
 * characters through a lookup map that is built once and shared by all callers.
 */
package daldalio.objects;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import daldalio.db.DBFactory;
import daldalio.db.DBManager;

public class Term {

	private Integer id;
	private Integer publicationId;
	private String phrase;
	private String sortString;
	private Integer homographNo;
	private String wordType;
	private String html;
	private Integer alternateFormId;
	private String searchText;
	private Date lastUpdate;
	/**
	 * keywords, shortForm and score are left null by the full constructor and are filled only
	 * through their own setters.
	 */
	private String keywords;
	private String shortForm;
	private Float score;

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getShortForm() {
		return shortForm;
	}

	public void setShortForm(String shortForm) {
		this.shortForm = shortForm;
	}
	
	public Float getScore() {
		return score;
	}

	public void setScore(Float score) {
		this.score = score;
	}

	public Term() {
		
	}
	
	/**
	 * Parameters are in a different order from the fields: searchText comes before
	 * alternateFormId, so positional callers must follow this signature.
	 */
	public Term(Integer id, Integer publicationId, String phrase,
			String sortString, Integer homographNo, String wordType,
			String html, String searchText, Integer alternateFormId,
			Date lastUpdate) {
		setId(id);
		setPublicationId(publicationId);
		setPhrase(phrase);
		setSortString(sortString);
		setHomographNo(homographNo);
		setWordType(wordType);
		setHtml(html);
		setSearchText(searchText);
		setAlternateFormId(alternateFormId);
		setLastUpdate(lastUpdate);
	}

	/**
	 * Does a database lookup on every call, so publicationId must already be set; the language is
	 * read from the Publication, not cached here.
	 */
	public String getLanguage() {
		DBManager dbManager = DBFactory.getDBManager();
		return dbManager.getPublicationById(getPublicationId()).getLanguage();
	}

	public String getHtml() {
		return html;
	}
	
	/**
	 * Returns the text inside the explanation span when one is found, otherwise the whole html
	 * unchanged; html must be non-null or the matcher throws a NullPointerException.
	 */
	public String getExplanationFromHtml(){
		
		String expl = html;
		// The group is greedy and dot does not cross line breaks, so with two spans on one line
		// the match runs from the explanation span's opening tag to the last closing span tag on
		// that line.
		String patternStr = "<span class=\"explanation\">(.+)</span>";
		
		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(expl);
		boolean matchFound = matcher.find();
		
		// This pattern always has exactly one group, so the result is decided by matchFound alone;
		// for example, html "<b>x</b><span class=\"explanation\">to run</span>" yields "to run".
		if( matchFound && matcher.groupCount() > 0 ) {
			return matcher.group(1);
		} else {
			return expl;
		}
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getPhrase() {
		return phrase;
	}

	/**
	 * Returns the phrase itself, the same value as getPhrase.
	 */
	public String getAudioLink() {
		return phrase;
	}

	public void setPhrase(String phrase) {
		this.phrase = phrase;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getPublicationId() {
		return publicationId;
	}

	public void setPublicationId(Integer publicationId) {
		this.publicationId = publicationId;
	}

	public String getSortString() {
		return sortString;
	}

	public void setSortString(String sortString) {
		this.sortString = sortString;
	}

	public Integer getHomographNo() {
		return homographNo;
	}

	public void setHomographNo(Integer homographNo) {
		this.homographNo = homographNo;
	}

	public String getWordType() {
		return wordType;
	}

	public void setWordType(String wordType) {
		this.wordType = wordType;
	}

	public String getSearchText() {
		return searchText;
	}

	public void setSearchText(String searchText) {
		this.searchText = searchText;
	}

	public Date getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(Date lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public Integer getAlternateFormId() {
		return alternateFormId;
	}

	public void setAlternateFormId(Integer alternateFormId) {
		this.alternateFormId = alternateFormId;
	}
	
	/**
	 * Unboxes id, so a Term with a null id throws a NullPointerException here; using only id stays
	 * consistent with equals, because equal terms share the same id.
	 */
	public int hashCode() {
		return getId();
	}
	
	/**
	 * Both ids and both publicationIds must be non-null, or the unboxed equals calls throw; an
	 * object of any other type is simply unequal.
	 */
	public boolean equals(Object obj) {
		return (obj instanceof Term) ? 
				((Term)obj).getId().equals(getId()) &&
				((Term)obj).getPublicationId().equals(getPublicationId())
				: false;
	}

	/**
	 * Sound is off for any publication whose name contains "norsk-" in any letter case; otherwise
	 * the answer comes from the Language found by the publication's language mnemonic.
	 */
	public boolean getSoundEnabled() {
		DBManager dbManager = DBFactory.getDBManager();
		Publication pub = dbManager.getPublicationById(getPublicationId());
		if(pub.getName().matches("(?i).*norsk-.*"))
			return false;
		else {
			Language lang = dbManager.getLanguageByMnemonic(pub.getLanguage());
			if(lang != null)
				return lang.getSoundEnabled();
		}
		// Reached when no Language matches the mnemonic, so an unknown language means no sound.
		return false;
	}
	
	
	/**
	 * Each entry is a pair of one-element arrays, source string then replacement; only element
	 * zero of each is read when the lookup map is built. Punctuation entries map to the empty
	 * string, which deletes those characters.
	 */
	protected static String[][][] translations = new String[][][] {
            // foreign chars
            new String[][]{new String[]{"\u015f"}, new String[]{"s"}}
            ,new String[][]{new String[]{"&"}, new String[]{"og"}}
            ,new String[][]{new String[]{"\u00b9"}, new String[]{"pi"}}
            ,new String[][]{new String[]{"\u00d7"}, new String[]{"x"}}
            ,new String[][]{new String[]{"\u00de"}, new String[]{"d"}}
            ,new String[][]{new String[]{"\u00df"}, new String[]{"ss"}}
            ,new String[][]{new String[]{"\u00e0"}, new String[]{"a"}}
            ,new String[][]{new String[]{"\u00e1"}, new String[]{"a"}}
            ,new String[][]{new String[]{"\u00e2"}, new String[]{"a"}}
            ,new String[][]{new String[]{"\u00e3"}, new String[]{"a"}}
            ,new String[][]{new String[]{"\u00e4"}, new String[]{"a"}}
            ,new String[][]{new String[]{"\u00e7"}, new String[]{"c"}}
            ,new String[][]{new String[]{"\u010d"}, new String[]{"c"}}
            ,new String[][]{new String[]{"\u0107"}, new String[]{"c"}}
            ,new String[][]{new String[]{"\u0111"}, new String[]{"dj"}}
            ,new String[][]{new String[]{"\u010f"}, new String[]{"d"}}
            ,new String[][]{new String[]{"\u00e8"}, new String[]{"e"}}
            ,new String[][]{new String[]{"\u00e9"}, new String[]{"e"}}
            ,new String[][]{new String[]{"\u00ea"}, new String[]{"e"}}
            ,new String[][]{new String[]{"\u00eb"}, new String[]{"e"}}
            ,new String[][]{new String[]{"\u00ec"}, new String[]{"i"}}
            ,new String[][]{new String[]{"\u00ed"}, new String[]{"i"}}
            ,new String[][]{new String[]{"\u00ee"}, new String[]{"i"}}
            ,new String[][]{new String[]{"\u00ef"}, new String[]{"i"}}
            ,new String[][]{new String[]{"\u00f0"}, new String[]{"d"}}
            ,new String[][]{new String[]{"\u00f1"}, new String[]{"n"}}
            ,new String[][]{new String[]{"\u0144"}, new String[]{"n"}}
            ,new String[][]{new String[]{"\u00f2"}, new String[]{"o"}}
            ,new String[][]{new String[]{"\u00f3"}, new String[]{"o"}}
            ,new String[][]{new String[]{"\u00f4"}, new String[]{"o"}}
            ,new String[][]{new String[]{"\u00f5"}, new String[]{"o"}}
            ,new String[][]{new String[]{"\u00f6"}, new String[]{"o"}}
            ,new String[][]{new String[]{"\u00f9"}, new String[]{"u"}}
            ,new String[][]{new String[]{"\u00fa"}, new String[]{"u"}}
            ,new String[][]{new String[]{"\u00fb"}, new String[]{"u"}}
            ,new String[][]{new String[]{"\u00fc"}, new String[]{"u"}}
            ,new String[][]{new String[]{"\u00fd"}, new String[]{"y"}}
            // pinyin tone marks
            ,new String[][]{new String[]{"\u0101"}, new String[]{"a"}}
            ,new String[][]{new String[]{"\u0113"}, new String[]{"e"}}
            ,new String[][]{new String[]{"\u012b"}, new String[]{"i"}}
            ,new String[][]{new String[]{"\u014d"}, new String[]{"o"}}
            ,new String[][]{new String[]{"\u016b"}, new String[]{"u"}}
            ,new String[][]{new String[]{"\u01d6"}, new String[]{"u"}}
            ,new String[][]{new String[]{"\u0100"}, new String[]{"a"}}
            ,new String[][]{new String[]{"\u0112"}, new String[]{"e"}}
            ,new String[][]{new String[]{"\u012a"}, new String[]{"i"}}
            ,new String[][]{new String[]{"\u014c"}, new String[]{"o"}}
            ,new String[][]{new String[]{"\u016a"}, new String[]{"u"}}
            ,new String[][]{new String[]{"\u01d5"}, new String[]{"u"}}
            ,new String[][]{new String[]{"\u01d8"}, new String[]{"u"}}
            ,new String[][]{new String[]{"\u01d7"}, new String[]{"u"}}
            ,new String[][]{new String[]{"\u01ce"}, new String[]{"a"}}
            ,new String[][]{new String[]{"\u011b"}, new String[]{"e"}}
            ,new String[][]{new String[]{"\u01d0"}, new String[]{"i"}}
            ,new String[][]{new String[]{"\u01d2"}, new String[]{"o"}}
            ,new String[][]{new String[]{"\u01d4"}, new String[]{"u"}}
            ,new String[][]{new String[]{"\u01da"}, new String[]{"u"}}
            ,new String[][]{new String[]{"\u01cd"}, new String[]{"a"}}
            ,new String[][]{new String[]{"\u011a"}, new String[]{"e"}}
            ,new String[][]{new String[]{"\u01cf"}, new String[]{"i"}}
            ,new String[][]{new String[]{"\u01d1"}, new String[]{"o"}}
            ,new String[][]{new String[]{"\u01d3"}, new String[]{"u"}}
            ,new String[][]{new String[]{"\u01d9"}, new String[]{"u"}}
            ,new String[][]{new String[]{"\u01dc"}, new String[]{"u"}}
            ,new String[][]{new String[]{"\u01db"}, new String[]{"u"}}
            // special chars
            ,new String[][]{new String[]{","}, new String[]{""}}
            ,new String[][]{new String[]{"."}, new String[]{""}}
            ,new String[][]{new String[]{"("}, new String[]{""}}
            ,new String[][]{new String[]{")"}, new String[]{""}}
            ,new String[][]{new String[]{"\""}, new String[]{""}}
            ,new String[][]{new String[]{"-"}, new String[]{""}}
            ,new String[][]{new String[]{"!"}, new String[]{""}}
			
		};

	
	/**
	 * Built once from translations and never rebuilt, so later changes to the translations array
	 * have no effect after the first normalizeString call.
	 */
	private static Map<String, String> normalizeMap = null;
	
    /**
     * Synchronized so that two first callers cannot both see null and each fill a separate map;
     * after that every call returns the same instance.
     */
    private static synchronized Map<String, String> getNormalizeMap() {
    	if ( normalizeMap == null ) {
            normalizeMap = new HashMap<String, String>();
    	
    		for (String[][] mapping : translations) {
    			String from = mapping[0][0];
    			String to = mapping[1][0];
    			normalizeMap.put(from, to);
    		}
    	}
    	return normalizeMap;
    }
    
	public static String normalizeString( String phrase ) {
		/* lower-case the phrase and replace foreign
		 * and special characters using the translations table
		 */ 

		phrase = phrase.toLowerCase();

		Map<String, String> normalizeMap = getNormalizeMap();

		// Sized at double the input length because a single character can become two, as the "ss"
		// and "og" replacements do.
		StringBuilder sb = new StringBuilder( phrase.length() * 2 );
		// Looks up one char at a time, so only single-character keys can ever match; a character
		// outside the Basic Multilingual Plane arrives as two surrogate chars, and each is copied
		// through unchanged.
		for ( char c : phrase.toCharArray() ) {
			String normalizedString = normalizeMap.get( String.valueOf( c ) );
			if ( normalizedString == null ) {
				sb.append( c );
			} else {
				sb.append( normalizedString );
			}
		}			
		// For example, "Café (x)" is lowercased to "café (x)", the accented e becomes "e", both
		// parentheses are dropped and the space is kept, giving "cafe x".
		return sb.toString();
	}
}

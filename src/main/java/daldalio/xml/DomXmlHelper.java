/*
 * Turns XML strings and streams into Term, Publication, Language, Product, PublicationImport and
 * User objects, and writes and reads the user-defined words file. Parsing goes through one parse
 * method that logs and returns null on any failure; small helpers read direct child elements by
 * name and convert their trimmed text to integers and dates. Reading allowed publications and the
 * words file also consults the database manager, and word import hands each word to the
 * application context.
 */
package daldalio.xml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import daldalio.ApplicationContext;
import daldalio.Debug;
import daldalio.configuration.ConfigFactory;
import daldalio.db.DBFactory;
import daldalio.db.DBManager;
import daldalio.objects.Language;
import daldalio.objects.Product;
import daldalio.objects.Publication;
import daldalio.objects.PublicationImport;
import daldalio.objects.Term;
import daldalio.objects.User;

/**
 * The XML layer, on the JDK's DOM. The formats are described in README.md:
 * the user XML and the allowed publications (fixed by the web API), the
 * product list, the publication import stream, and the user-defined words
 * file (export/import and the program's global file).
 */
public class DomXmlHelper extends XMLHelperImpl {

	/**
	 * Pattern for every date read here: four-digit year, then month, day, 24-hour time with
	 * seconds.
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Looked for in the program directory by importGlobalUserDefinedWords.
	 */
	public static final String GLOBAL_USER_DEFINED_WORDS_FILE = "globalUserDefinedWords.xml";

	/**
	 * Any exception, parse or configuration, is logged and becomes null, which every caller
	 * checks. The stream is not closed here.
	 */
	private Document parse(InputStream stream) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream);
		} catch (Exception ex) {
			Debug.error(this, "Could not parse XML: " + ex.getMessage());
			return null;
		}
	}

	/**
	 * A null string gives null; otherwise the text is handed to the parser as UTF-8 bytes.
	 */
	private Document parse(String xml) {
		if (xml == null) {
			return null;
		}
		return parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * Only direct children are returned, not deeper descendants. A null parent yields an empty
	 * list, so a missing section reads as empty instead of failing.
	 */
	private static List<Element> children(Node parent, String name) {
		List<Element> elements = new ArrayList<Element>();
		if (parent == null) {
			return elements;
		}
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i) instanceof Element && nodes.item(i).getNodeName().equals(name)) {
				elements.add((Element) nodes.item(i));
			}
		}
		return elements;
	}

	private static Element child(Node parent, String name) {
		List<Element> elements = children(parent, name);
		return elements.isEmpty() ? null : elements.get(0);
	}

	/**
	 * A missing element gives null, an empty one gives "".
	 */
	private static String text(Node parent, String name) {
		Element element = child(parent, name);
		return element == null ? null : element.getTextContent().trim();
	}

	/**
	 * Missing or empty text gives null; text that is not a number throws NumberFormatException,
	 * which is not caught here.
	 */
	private static Integer integer(Node parent, String name) {
		String value = text(parent, name);
		return value == null || value.length() == 0 ? null : Integer.valueOf(value);
	}

	/**
	 * A new SimpleDateFormat per call, because that class is not safe to share between threads.
	 * Missing or empty text gives null, an unreadable date is logged and also gives null.
	 */
	private static Date date(String value) {
		if (value == null || value.length() == 0) {
			return null;
		}
		try {
			return new SimpleDateFormat(DATE_FORMAT).parse(value);
		} catch (ParseException ex) {
			Debug.error("DomXmlHelper", "Bad date: " + value);
			return null;
		}
	}

	/**
	 * Keywords and short form are not constructor arguments and are set afterwards.
	 */
	private Term createTerm(Element element) {
		Term term = new Term(integer(element, "id"), integer(element, "publicationId"), text(element, "phrase"),
				text(element, "sortString"), integer(element, "homographNo"), text(element, "wordType"),
				text(element, "html"), text(element, "searchText"), integer(element, "alternateFormId"),
				date(text(element, "lastUpdate")));
		term.setKeywords(text(element, "keywords"));
		term.setShortForm(text(element, "shortForm"));
		return term;
	}

	private List<Term> createTerms(Element parent) {
		List<Term> terms = new ArrayList<Term>();
		for (Element element : children(parent, "term")) {
			terms.add(createTerm(element));
		}
		return terms;
	}

	/**
	 * Every publication read from a list is marked online; installed and active keep their default
	 * false.
	 */
	private List<Publication> createPublications(Element parent) {
		List<Publication> publications = new ArrayList<Publication>();
		for (Element element : children(parent, "publication")) {
			Publication publication = new Publication();
			publication.setId(integer(element, "id"));
			publication.setName(text(element, "name"));
			publication.setLanguage(text(element, "language"));
			publication.setAbout(text(element, "about"));
			publication.setExpires(date(text(element, "expires")));
			publication.setOnline(true);
			publications.add(publication);
		}
		return publications;
	}

	private List<Language> createLanguages(Element parent) {
		List<Language> languages = new ArrayList<Language>();
		for (Element element : children(parent, "language")) {
			languages.add(new Language(integer(element, "id"), text(element, "name"), text(element, "mnemonic"),
					text(element, "soundLabel"), text(element, "altSoundLabel"),
					Boolean.parseBoolean(text(element, "soundEnabled"))));
		}
		return languages;
	}

	private List<Product> createProducts(Element parent) {
		List<Product> products = new ArrayList<Product>();
		for (Element element : children(parent, "product")) {
			// The update time is always null for products read from XML.
			Product product = new Product(integer(element, "id"), text(element, "name"), text(element, "about"), null);
			// A product without a publications element gets an empty set. Each publication here is
			// a placeholder carrying only the id; an empty id text throws NumberFormatException.
			for (Element publicationId : children(child(element, "publications"), "publication")) {
				Publication publication = new Publication();
				publication.setId(Integer.valueOf(publicationId.getTextContent().trim()));
				product.getPublications().add(publication);
			}
			products.add(product);
		}
		return products;
	}

	public Term getTermFromXML(String resultXML) {
		List<Term> terms = getTermsFromXML(resultXML);
		return terms.isEmpty() ? null : terms.get(0);
	}

	/** Reads &lt;terms&gt;&lt;term&gt;...&lt;/term&gt;&lt;/terms&gt;, or one &lt;term&gt;. */
	public List<Term> getTermsFromXML(String resultXML) {
		Document document = parse(resultXML);
		if (document == null) {
			return new ArrayList<Term>();
		}
		Element root = document.getDocumentElement();
		// A root named term is read as one term. Any other root is read for its direct term
		// children, so an unexpected root gives an empty list rather than null.
		if (root.getNodeName().equals("term")) {
			List<Term> terms = new ArrayList<Term>();
			terms.add(createTerm(root));
			return terms;
		}
		return createTerms(root);
	}

	/**
	 * Unlike getTermsFromXML, this and the next two return null when the XML cannot be parsed, and
	 * a list, possibly empty, otherwise.
	 */
	public List<Publication> getPublicationsFromXml(String publicationListXml) {
		Document document = parse(publicationListXml);
		return document == null ? null : createPublications(document.getDocumentElement());
	}

	public List<Language> getLanguagesFromXml(String languageListXml) {
		Document document = parse(languageListXml);
		return document == null ? null : createLanguages(document.getDocumentElement());
	}

	public List<Product> getProductListFromXml(String productListXml) {
		Document document = parse(productListXml);
		return document == null ? null : createProducts(document.getDocumentElement());
	}

	public PublicationImport getPublicationImportFromStream(InputStream xmlStream) {
		Document document = parse(xmlStream);
		if (document == null) {
			return null;
		}
		Element root = document.getDocumentElement();
		PublicationImport publicationImport = new PublicationImport();
		// getAttribute returns "" for a missing attribute, which date turns into null.
		publicationImport.setGeneratedTime(date(root.getAttribute("generated")));
		// Missing products, publications or terms sections add nothing, because the child helpers
		// accept a null parent.
		publicationImport.getProducts().addAll(createProducts(child(root, "products")));
		publicationImport.getPublications().addAll(createPublications(child(root, "publications")));
		publicationImport.getTerms().addAll(createTerms(child(root, "terms")));
		return publicationImport;
	}

	public User getUserFromXML(String userXml, String password) {
		Document document = parse(userXml);
		if (document == null) {
			return null;
		}
		Element root = document.getDocumentElement();
		// The id stays null and the password comes from the argument, not the XML; registered is
		// false and the company id null, so the user counts as personal.
		return new User(null, integer(root, "CustomerID"), text(root, "FirstName"), text(root, "LastName"),
				text(root, "EMail"), text(root, "Username"), password, false, null, null, null, null);
	}

	public List<Publication> getAllowedPublicationsFromXML(String userXml) {
		List<Publication> allowedPublications = new ArrayList<Publication>();
		Document document = parse(userXml);
		if (document == null) {
			return allowedPublications;
		}
		DBManager dbManager = DBFactory.getDBManager();
		// Unlike the child helpers, this finds publication elements at any depth, in document
		// order.
		NodeList publicationNodes = document.getElementsByTagName("publication");
		for (int i = 0; i < publicationNodes.getLength(); i++) {
			Element element = (Element) publicationNodes.item(i);
			// Only publications the database knows are kept; the rest are logged and skipped.
			Publication publication = dbManager.getPublicationById(integer(element, "id"));
			if (publication == null) {
				Debug.warn(this, "User has access to unknown publication " + text(element, "id"));
				continue;
			}
			// The expiry from the XML replaces the one on the database object; a missing
			// expiresDate sets it to null. Nothing is saved here.
			publication.setExpires(date(text(element, "expiresDate")));
			allowedPublications.add(publication);
		}
		return allowedPublications;
	}

	public void exportUserDefinedWords(String filename) {
		try {
			DBManager dbManager = DBFactory.getDBManager();
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = document.createElement("userDefinedWords");
			document.appendChild(root);
			for (Term term : ApplicationContext.getInstance().getAllLocalTerms()) {
				Element word = document.createElement("word");
				word.setAttribute("id", String.valueOf(term.getId()));
				// The word stores the publication's name, not its id, and import matches it back
				// by name.
				word.setAttribute("publication", dbManager.getPublicationById(term.getPublicationId()).getName());
				appendText(document, word, "phrase", term.getPhrase());
				appendText(document, word, "explanation", term.getExplanationFromHtml());
				root.appendChild(word);
			}
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// Written as indented UTF-8; any failure while building or writing is logged and the
			// method returns without an exception.
			transformer.transform(new DOMSource(document), new StreamResult(new File(filename)));
		} catch (Exception ex) {
			Debug.error(this, "Could not export user defined words to " + filename + ": " + ex.getMessage());
		}
	}

	private static void appendText(Document document, Element parent, String name, String value) {
		Element element = document.createElement(name);
		element.setTextContent(value);
		parent.appendChild(element);
	}

	public void importUserDefinedWords(String filename) {
		Document document;
		// The stream is closed once parsing ends, whatever parse returned.
		try (InputStream stream = new FileInputStream(filename)) {
			document = parse(stream);
		} catch (IOException ex) {
			Debug.error(this, "Could not read user defined words from " + filename + ": " + ex.getMessage());
			return;
		}
		if (document == null) {
			return;
		}
		DBManager dbManager = DBFactory.getDBManager();
		for (Element word : children(document.getDocumentElement(), "word")) {
			String publicationName = word.getAttribute("publication");
			// A word is skipped, with a warning, when no publication has that name.
			if (dbManager.getPublicationByName(publicationName) == null) {
				Debug.warn(this, "Unknown publication for user defined word: " + publicationName);
				continue;
			}
			String id = word.getAttribute("id");
			// A missing id attribute becomes 0; an id that is not a number throws
			// NumberFormatException.
			ApplicationContext.getInstance().createIndexTerm(id.length() == 0 ? 0 : Integer.parseInt(id),
					text(word, "phrase"), text(word, "explanation"), publicationName);
		}
	}

	public void importGlobalUserDefinedWords() {
		// Silently does nothing when the file is not in the program directory.
		File file = new File(ConfigFactory.getConfigManager().getProgramDirectory(), GLOBAL_USER_DEFINED_WORDS_FILE);
		if (file.exists()) {
			Debug.info(this, "Importing global user defined words from " + file);
			importUserDefinedWords(file.getAbsolutePath());
		}
	}
}

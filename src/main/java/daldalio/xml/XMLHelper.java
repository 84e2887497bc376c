/*
 * Declares the conversions between XML and the program's objects: XML strings or a stream are
 * parsed into terms, publications, languages, products, publication imports and users, and
 * user-defined words are exported or imported by file name.
 */
package daldalio.xml;

import java.io.InputStream;
import java.util.List;

import daldalio.objects.Language;
import daldalio.objects.Product;
import daldalio.objects.Publication;
import daldalio.objects.PublicationImport;
import daldalio.objects.Term;
import daldalio.objects.User;

/**
 * XML layer that performs marshalling/unmarshalling of objects.
 *
 */
public interface XMLHelper {

	Term getTermFromXML(String resultXML);
	List<Term> getTermsFromXML(String resultXML);
	
	List<Publication> getPublicationsFromXml(String publicationListXml);

	List<Language> getLanguagesFromXml(String languageListXml);

	List<Product> getProductListFromXml(String productListXml);

	/**
	 * Unlike the other parsers here, this one reads from an InputStream instead of a String.
	 */
	PublicationImport getPublicationImportFromStream(InputStream xmlStream);

	User getUserFromXML(String userXml, String password);
	List<Publication> getAllowedPublicationsFromXML(String userXml);
	
	void exportUserDefinedWords(String filename);
	void importUserDefinedWords(String filename);
	/**
	 * Takes no file name, unlike the two methods above it.
	 */
	void importGlobalUserDefinedWords();
	
}

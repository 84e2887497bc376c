package daldalio.output.generator;

import java.util.List;

import daldalio.objects.Term;

/**
 * Writes the pages shown in the browser. Each generate call writes a new
 * page; getUri() gives the file: URL of the page written last.
 */
public interface OutputGenerator {

	/**
	 * The result can be opened as a File through java.net.URI.
	 */
	public String getUri();

	/**
	 * Results and both form lists may be null.
	 */
	public void generateHtmlResultList(String term, List<Term> results,
			List<String> relatedForms, List<String> expansionForms);

	public void generateHtmlErrorMessage(String term, String message);

	public void generateHtmlArticle(String phrase, String html);

	public void filterHtmlAsTemplate(String fileUrl);
}

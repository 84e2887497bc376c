package daldalio.output.generator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import daldalio.Debug;
import daldalio.configuration.ConfigFactory;
import daldalio.configuration.ConfigManager;
import daldalio.configuration.MyPageSettings;
import daldalio.objects.Term;

/**
 * Writes the result pages as HTML files in the user directory, from the
 * template templates/page.html of the program directory. The template's
 * placeholders are {{TITLE}}, {{FONTSIZE}} and {{CONTENT}}; it holds the
 * JavaScript function setContent(id, html) that the browser calls.
 *
 * The links of a page are the ones the browser intercepts: ?search=,
 * ?searchAllWords=, ?searchSimilarWords=, ?audioSearch= and
 * destination=external.
 */
public class HTMLOutputGenerator implements OutputGenerator {

	/**
	 * File name of the template, looked up under the configured template location on every page
	 * write.
	 */
	private static final String TEMPLATE = "page.html";

	/**
	 * file: URL of the last page written. Stays null until a write succeeds, and keeps the
	 * previous URL when a write or template read fails.
	 */
	private String uri = null;
	/**
	 * Only the parity of this count is used, to pick result0.html or result1.html.
	 */
	private int pageCount = 0;

	public String getUri() {
		return uri;
	}

	public void generateHtmlResultList(String term, List<Term> results,
			List<String> relatedForms, List<String> expansionForms) {
		StringBuilder content = new StringBuilder();
		// Null and empty results both give the no-hits line. The loop below still has to guard
		// against null.
		if (results == null || results.isEmpty()) {
			content.append("<p class=\"nohits\">Ingen treff for &laquo;").append(escape(term)).append("&raquo;.</p>\n");
		} else {
			content.append("<p class=\"hits\">").append(results.size()).append(" treff for &laquo;")
					.append(escape(term)).append("&raquo;</p>\n");
		}
		appendForms(content, "Treff også for", relatedForms);
		appendForms(content, "Viser treff for", expansionForms);
		if (results != null) {
			for (Term result : results) {
				appendTerm(content, result);
			}
		}
		// encode writes spaces as %20, so "hus båt" goes into the link as "hus%20b%C3%A5t".
		content.append("<p class=\"more\"><a href=\"?searchAllWords=").append(encode(term))
				.append("\">Søk i alle ord</a> | <a href=\"?searchSimilarWords=").append(encode(term))
				.append("\">Søk etter lignende ord</a> | <a href=\"http://www.ordnett.no/?destination=external\">Ordnett.no</a></p>\n");
		writePage(term, content.toString());
	}

	public void generateHtmlErrorMessage(String term, String message) {
		writePage(term, "<p class=\"error\">Søket etter &laquo;" + escape(term) + "&raquo; feilet: "
				+ escape(message) + "</p>\n");
	}

	public void generateHtmlArticle(String phrase, String html) {
		writePage(phrase, "<div class=\"article\">" + html + "</div>\n");
	}

	/**
	 * Reads whatever the URL opens, as UTF-8, and fills its placeholders with an empty CONTENT. If
	 * the read fails, an error page is written instead, so getUri still moves on.
	 */
	public void filterHtmlAsTemplate(String fileUrl) {
		try (InputStream in = new URL(fileUrl).openStream()) {
			String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			writeFile(fillIn(html, "Ordnett Pluss", ""));
		} catch (IOException ex) {
			Debug.error(this, "Could not read page " + fileUrl + ": " + ex.getMessage());
			generateHtmlErrorMessage(fileUrl, "Fant ikke siden.");
		}
	}

	private void appendForms(StringBuilder content, String label, List<String> forms) {
		if (forms == null || forms.isEmpty()) {
			return;
		}
		content.append("<p class=\"forms\">").append(label).append(": ");
		for (int i = 0; i < forms.size(); i++) {
			String form = forms.get(i);
			content.append(i > 0 ? ", " : "").append("<a href=\"?search=").append(encode(form)).append("\">")
					.append(escape(form)).append("</a>");
		}
		content.append("</p>\n");
	}

	private void appendTerm(StringBuilder content, Term term) {
		String phrase = term.getPhrase() == null ? "" : term.getPhrase();
		content.append("<div class=\"term\">\n<h2><a href=\"?search=").append(encode(phrase));
		// OutputManager reads only a positive publication id from a link; local ones search the selected
		if (term.getPublicationId() >= 0) {
			content.append("&publications=").append(term.getPublicationId());
		}
		content.append("\">").append(escape(phrase)).append("</a>");
		if (term.getSoundEnabled()) {
			// The sound link and the empty span after it share this id. For example, term id 42
			// gives lyd42.
			String id = "lyd" + term.getId();
			// Phrase, language and span id are joined by underscores. Only the phrase is
			// URL-encoded.
			content.append(" <a class=\"sound\" href=\"?audioSearch=").append(encode(phrase)).append("_")
					.append(term.getLanguage()).append("_").append(id).append("\">&#9835;</a><span id=\"")
					.append(id).append("\"></span>");
		}
		content.append("</h2>\n");
		// Without HTML, the escaped short form is shown. A null short form gives an empty article.
		String html = term.getHtml() != null ? term.getHtml() : escape(term.getShortForm());
		content.append("<div class=\"article\">").append(html).append("</div>\n</div>\n");
	}

	private void writePage(String title, String content) {
		ConfigManager configManager = ConfigFactory.getConfigManager();
		File template = new File(configManager.getTemplateLocation(), TEMPLATE);
		try {
			String html = new String(Files.readAllBytes(template.toPath()), StandardCharsets.UTF_8);
			// Only the title is escaped here. Content goes in as given, so callers escape their
			// own text.
			writeFile(fillIn(html, escape(title), content));
		} catch (IOException ex) {
			// Nothing is written here, so uri still points at the previous page.
			Debug.error(this, "Could not read template " + template + ": " + ex.getMessage());
		}
	}

	private String fillIn(String html, String title, String content) {
		int fontSize = MyPageSettings.getInstance().calcSelectedFontSize();
		// String.replace substitutes every occurrence of a placeholder, not just the first.
		return html.replace("{{TITLE}}", title).replace("{{FONTSIZE}}", String.valueOf(fontSize))
				.replace("{{CONTENT}}", content);
	}

	/**
	 * Writes the page to one of two files in turn, so that the browser
	 * always goes to a new location.
	 */
	private void writeFile(String html) {
		ConfigManager configManager = ConfigFactory.getConfigManager();
		File directory = new File(configManager.getOrdnettUserDirectory(), "output");
		// The mkdirs result is not checked. A directory that cannot be made shows up as the
		// write's IOException.
		directory.mkdirs();
		File file = new File(directory, "result" + (pageCount++ % 2) + ".html");
		try {
			Files.write(file.toPath(), html.getBytes(StandardCharsets.UTF_8));
			// Set only after the bytes are on disk, so uri never names a half-written page.
			uri = file.toURI().toString();
		} catch (IOException ex) {
			Debug.error(this, "Could not write page " + file + ": " + ex.getMessage());
		}
	}

	private static String encode(String text) {
		// URLEncoder writes a space as "+" and a literal "+" as "%2B", so this replace only
		// changes former spaces.
		return URLEncoder.encode(text == null ? "" : text, StandardCharsets.UTF_8).replace("+", "%20");
	}

	private static String escape(String text) {
		if (text == null) {
			return "";
		}
		// "&" goes first so the entities added by the later replaces are not escaped again. The
		// four characters cover element text and double-quoted attributes.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}

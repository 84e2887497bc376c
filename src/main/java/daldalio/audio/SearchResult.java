package daldalio.audio;

/**
 * The result of an audio search: the HTML list of sounds, and the URL of the
 * sound to play when there is exactly one.
 */
public class SearchResult {

	private String html;
	private String url;

	public SearchResult(String html, String url) {
		this.html = html;
		this.url = url;
	}

	public String getHtml() {
		return html;
	}

	public String getUrl() {
		return url;
	}
}

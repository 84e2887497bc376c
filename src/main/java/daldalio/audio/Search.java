package daldalio.audio;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.stream.Collectors;

import javax.xml.XMLConstants;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import daldalio.ApplicationContext;
import daldalio.Debug;
import daldalio.configuration.ConfigFactory;

public class Search {

	/**
	 * Fetches the sound XML for a phrase and turns it into HTML with the audioSearchResult.xslt
	 * template. Network failures mark the application as offline.
	 */
	public static SearchResult audioSearch(String phrase, String language) {
		String xmlResult = "";
		HttpURLConnection conn = null;
		try {
			String baseUrl = ConfigFactory.getConfigManager().getProperty("audio.api.url", "https://api.wordservice.example/api/daldalio/v1");
			URL url = new URL(baseUrl + "/soundsxml?term=" + encodeValue(phrase)
					+ "&langMnemonic=" + encodeValue(language));
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept", "application/json");
			Debug.debug("daldalio.audio.Search", "Status code from sounds API " + conn.getResponseCode());
			// On a non-200 status, xmlResult stays empty and the transform below still runs.
			if (conn.getResponseCode() != 200) {
				Debug.error("daldalio.audio.Search", "Could not connect to sounds API");
				
			} else {

				BufferedReader br = new BufferedReader(
						new InputStreamReader(conn.getInputStream(), "UTF-8"));

				String response = br.lines().
						collect(Collectors.joining());
				// Encoding to UTF-8 and decoding it again returns the same text.
				String encodedResponse = encodeString(response);
				JsonObject jsonObject = JsonParser.parseString(encodedResponse).getAsJsonObject();
			
				if (jsonObject.has("soundsXml")) {
					xmlResult = jsonObject.get("soundsXml").getAsString();
				}
			}
		} catch (JsonParseException | IllegalStateException e) {
			// the server answered, so we are online; the answer was no JSON object
			Debug.error("daldalio.audio.Search", "Bad answer from the sounds API: " + e.toString());
		} catch (MalformedURLException e) {
			ApplicationContext.getInstance().setIsOnline(false);
			Debug.debug("daldalio.audio.Search",
					"Detected that we are offline when trying to get soundfileinfo. isOnline is set to false in context: " + e.toString());
			e.printStackTrace();

		} catch (IOException e) {
			ApplicationContext.getInstance().setIsOnline(false);
			Debug.debug("daldalio.audio.Search",
					"Detected that we are offline when trying to get soundfileinfo. isOnline is set to false in context: " + e.toString());

			e.printStackTrace();
		} catch (Exception e) {
			ApplicationContext.getInstance().setIsOnline(false);
			Debug.debug("daldalio.audio.Search",
					"Detected that we are offline when trying to get soundfileinfo. isOnline is set to false in context: " + e.toString());

			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		
		// This runs even after a failed fetch. An empty xmlResult cannot be parsed, so the output
		// stays empty and an empty html is returned.
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		try {
			String xsltPath = ConfigFactory.getConfigManager().getProgramDirectory() + File.separator + "templates" + File.separator + "audioSearchResult.xslt";
			File xsltFile = new File(xsltPath);
			Source xmlSource = new StreamSource(new StringReader(xmlResult));
	        Source xsltSource = new StreamSource(xsltFile);
	        Result result = new StreamResult(outputStream);
	        TransformerFactory transFact = TransformerFactory.newInstance();
	        // The XML comes from the network; do not resolve external DTDs or entities in it
	        try {
	        	transFact.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
	        } catch (IllegalArgumentException ignored) {
	        	// attribute not supported by this transformer implementation
	        }
	        Transformer trans = transFact.newTransformer(xsltSource);
	    
	        trans.transform(xmlSource, result);    			
		} catch (Exception e) {
			Debug.error("daldalio.audio.Search", "Could not make the sound list from the sounds API's answer: " + e.toString());
		} 
	
		
		String html = outputStream.toString();
		// Every '#' in the output is percent-encoded as %23.
		html = html.replaceAll("#", "%23");
		if (html.indexOf("single::") >= 0) {
			
			html = html.replaceAll("single::", "");
				
			String audiofile = html.split("::")[1];
			html = html.split("::")[0];
				
			return new SearchResult(html, audiofile);
		}
		
		return new SearchResult(html, null);
	}

	private static String encodeValue(String value) {
		try {
			// Spaces are encoded as '+'.
			return URLEncoder.encode(value, StandardCharsets.UTF_8.toString());
		} catch (UnsupportedEncodingException e) {
			// Reached only if UTF-8 is unsupported, which every JVM provides.
			return null;
		}
	}
	
	private static String encodeString(String string) {
		byte[] stringBytes = string.getBytes(StandardCharsets.UTF_8);
		String utf8String = new String(stringBytes, StandardCharsets.UTF_8);
		return utf8String;
	}
}

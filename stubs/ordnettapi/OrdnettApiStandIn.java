/*
 * Stand-in for Ordnett's web API (https://api.ordnett.no/api/daldalio/v1),
 * and for the word service's sounds API (/soundsxml and the MP3 files it
 * names), which cannot be reached from here. A small working replacement on
 * 127.0.0.1: it answers every call TermUpdaterOrdnett makes, in the shapes
 * the client reads, computed from the request and from one data file
 * (stubs/ordnettapi/ordnett-api-data.json, read anew on every request).
 *
 *   mvn -B -q compile exec:exec -Dmain.class=ordnettapi.OrdnettApiStandIn
 *
 * Arguments: [port, default 8123] [data file].
 */
package ordnettapi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import daldalio.objects.Term;

public class OrdnettApiStandIn {

	public static final String BASE = "/api/daldalio/v1";
	private static final String ARTICLE_TIME = "yyyy-MM-dd'T'HH:mm:ss";

	private final File dataFile;
	private HttpServer server;

	public OrdnettApiStandIn(File dataFile) {
		this.dataFile = dataFile;
	}

	public static void main(String[] args) throws IOException {
		// an empty first argument is the README command's empty program.args
		int port = args.length > 0 && !args[0].isEmpty() ? Integer.parseInt(args[0]) : 8123;
		File data = new File(args.length > 1 ? args[1] : "stubs/ordnettapi/ordnett-api-data.json");
		new OrdnettApiStandIn(data).start(port);
		System.out.println("Ordnett API stand-in on http://127.0.0.1:" + port + BASE + " with " + data);
	}

	/** Starts on the port (0: a free one) and returns the API's base address. */
	public String start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(BASE, this::handle);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + BASE;
	}

	public void stop() {
		server.stop(0);
	}

	private JsonObject data() throws IOException {
		try (Reader reader = new InputStreamReader(Files.newInputStream(dataFile.toPath()), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(reader).getAsJsonObject();
		}
	}

	private static Map<String, String> query(URI uri) {
		Map<String, String> parameters = new HashMap<String, String>();
		String raw = uri.getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					parameters.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return parameters;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String call = exchange.getRequestURI().getPath().substring(BASE.length());
		Map<String, String> query = query(exchange.getRequestURI());
		JsonObject data = data();
		JsonObject answer = new JsonObject();
		int status = 200;
		try {
			switch (call) {
			case "/time":
				answer.addProperty("now", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm.ssSSSZ").format(new Date()));
				break;
			case "/languages":
				answer.add("languages", data.get("languages"));
				break;
			case "/publications":
				answer.add("publications", data.get("publications"));
				answer.addProperty("products", productsXml(data));
				break;
			case "/updates":
				answer.add("termupdates", changedArticles(data, query.get("publicationId"), query.get("lastUpdate")));
				break;
			case "/articles":
				answer.add("articles", articles(data, query.get("idList")));
				break;
			case "/deleted":
				answer.add("deleted", deletedArticles(data, query.get("publicationId"), query.get("sinceDate")));
				break;
			case "/login":
				JsonObject login = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
				JsonObject user = user(data, login.get("username").getAsString(), login.get("password").getAsString());
				if (user == null) {
					status = 401;
				} else {
					answer.addProperty("user", userXml(user));
				}
				break;
			case "/accesskey":
				JsonObject company = accessKey(data, query.get("access_key"));
				if (company == null) {
					status = 404;
				} else {
					JsonObject keyUser = new JsonObject();
					keyUser.add("publications", company.get("publications"));
					JsonArray companies = new JsonArray();
					JsonObject companyInfo = new JsonObject();
					companyInfo.add("company_id", company.get("company_id"));
					companyInfo.add("name", company.get("name"));
					companies.add(companyInfo);
					keyUser.add("companies", companies);
					answer.add("user", keyUser);
				}
				break;
			case "/count":
				exchange.getRequestBody().readAllBytes();
				break;
			case "/log":
				exchange.getRequestBody().readAllBytes();
				status = 201;
				break;
			case "/indexes":
				if (publication(data, query.get("publicationId")) == null
						|| !publication(data, query.get("publicationId")).has("binary_index")) {
					status = 404;
				} else {
					String host = exchange.getRequestHeaders().getFirst("Host");
					answer.addProperty("url", "http://" + host + BASE + "/indexfiles/" + query.get("publicationId") + ".zip");
				}
				break;
			case "/soundsxml":
				answer.addProperty("soundsXml", soundsXml(data, query.get("term"), query.get("langMnemonic"),
						"http://" + exchange.getRequestHeaders().getFirst("Host") + BASE + "/sounds/"));
				break;
			default:
				if (call.startsWith("/sounds/")) {
					File sound = new File(dataFile.getParentFile(), new File(call).getName());
					exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
					send(exchange, 200, Files.readAllBytes(sound.toPath()));
					return;
				}
				if (call.startsWith("/indexfiles/") && call.endsWith(".zip")) {
					byte[] zip = indexZip(data, call.substring("/indexfiles/".length(), call.length() - 4));
					exchange.getResponseHeaders().set("Content-Type", "application/zip");
					send(exchange, 200, zip);
					return;
				}
				status = 404;
			}
		} catch (ParseException | RuntimeException ex) {
			status = 400;
			answer.addProperty("error", ex.toString());
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		send(exchange, status, answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static JsonObject publication(JsonObject data, String id) {
		for (JsonElement publication : data.getAsJsonArray("publications")) {
			if (publication.getAsJsonObject().get("pub_id").getAsString().equals(id)) {
				return publication.getAsJsonObject();
			}
		}
		return null;
	}

	/** The product list in DomXmlHelper's format. */
	private static String productsXml(JsonObject data) {
		StringBuilder xml = new StringBuilder("<products>");
		for (JsonElement element : data.getAsJsonArray("products")) {
			JsonObject product = element.getAsJsonObject();
			xml.append("<product><id>").append(product.get("id").getAsInt()).append("</id><name>")
					.append(escape(product.get("name").getAsString())).append("</name><about>")
					.append(escape(product.get("about").getAsString())).append("</about><publications>");
			for (JsonElement id : product.getAsJsonArray("publications")) {
				xml.append("<publication>").append(id.getAsInt()).append("</publication>");
			}
			xml.append("</publications></product>");
		}
		return xml.append("</products>").toString();
	}

	private static Date time(String value) throws ParseException {
		return new SimpleDateFormat(ARTICLE_TIME).parse(value);
	}

	private static JsonArray changedArticles(JsonObject data, String publicationId, String lastUpdate) throws ParseException {
		Date since = time(lastUpdate);
		Set<String> deleted = deletedIds(data);
		JsonArray updates = new JsonArray();
		for (JsonElement element : data.getAsJsonArray("articles")) {
			JsonObject article = element.getAsJsonObject();
			if (article.get("pub_id").getAsString().equals(publicationId) && !deleted.contains(article.get("art_id").getAsString())
					&& time(article.get("changed").getAsString()).after(since)) {
				JsonObject update = new JsonObject();
				update.add("id", article.get("art_id"));
				updates.add(update);
			}
		}
		return updates;
	}

	private static Set<String> deletedIds(JsonObject data) {
		Set<String> ids = new HashSet<String>();
		for (JsonElement element : data.getAsJsonArray("deleted")) {
			ids.add(element.getAsJsonObject().get("art_id").getAsString());
		}
		return ids;
	}

	private static JsonArray articles(JsonObject data, String idList) {
		Set<String> wanted = new HashSet<String>();
		Collections.addAll(wanted, idList.trim().split("\\s+"));
		Set<String> deleted = deletedIds(data);
		JsonArray articles = new JsonArray();
		for (JsonElement element : data.getAsJsonArray("articles")) {
			String id = element.getAsJsonObject().get("art_id").getAsString();
			if (wanted.contains(id) && !deleted.contains(id)) {
				articles.add(element);
			}
		}
		return articles;
	}

	private static JsonArray deletedArticles(JsonObject data, String publicationId, String sinceDate) throws ParseException {
		Date since = time(sinceDate);
		JsonArray deleted = new JsonArray();
		for (JsonElement element : data.getAsJsonArray("deleted")) {
			JsonObject article = element.getAsJsonObject();
			if (article.get("pub_id").getAsString().equals(publicationId) && time(article.get("deleted").getAsString()).after(since)) {
				JsonObject id = new JsonObject();
				id.add("art_id", article.get("art_id"));
				deleted.add(id);
			}
		}
		return deleted;
	}

	private static JsonObject user(JsonObject data, String username, String password) {
		for (JsonElement element : data.getAsJsonArray("users")) {
			JsonObject user = element.getAsJsonObject();
			if (user.get("username").getAsString().equalsIgnoreCase(username) && user.get("password").getAsString().equals(password)) {
				return user;
			}
		}
		return null;
	}

	/** The user XML of /login, in the shape the client fixes. */
	private static String userXml(JsonObject user) {
		StringBuilder xml = new StringBuilder("<ordnettUserInfo><CustomerID>").append(user.get("customer_id").getAsInt())
				.append("</CustomerID><Username>").append(escape(user.get("username").getAsString()))
				.append("</Username><FirstName>").append(escape(user.get("first_name").getAsString()))
				.append("</FirstName><LastName>").append(escape(user.get("last_name").getAsString()))
				.append("</LastName><EMail>").append(escape(user.get("email").getAsString())).append("</EMail><publications>");
		for (JsonElement element : user.getAsJsonArray("publications")) {
			JsonObject access = element.getAsJsonObject();
			xml.append("<publication><id>").append(access.get("id").getAsInt()).append("</id><expiresDate>")
					.append(access.get("expires").getAsString()).append("</expiresDate></publication>");
		}
		return xml.append("</publications></ordnettUserInfo>").toString();
	}

	/** The sounds of a term in a language, for templates/audioSearchResult.xslt. */
	private static String soundsXml(JsonObject data, String term, String language, String soundsUrl) {
		StringBuilder xml = new StringBuilder("<sounds>");
		for (JsonElement element : data.getAsJsonArray("sounds")) {
			JsonObject sounds = element.getAsJsonObject();
			if (sounds.get("term").getAsString().equalsIgnoreCase(term) && sounds.get("lang").getAsString().equals(language)) {
				for (JsonElement file : sounds.getAsJsonArray("files")) {
					xml.append("<sound url=\"").append(soundsUrl).append(file.getAsJsonObject().get("file").getAsString())
							.append("\" label=\"").append(escape(file.getAsJsonObject().get("label").getAsString())).append("\"/>");
				}
			}
		}
		return xml.append("</sounds>").toString();
	}

	private static JsonObject accessKey(JsonObject data, String key) {
		for (JsonElement element : data.getAsJsonArray("access_keys")) {
			if (element.getAsJsonObject().get("access_key").getAsString().equals(key)) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * A flat zip of updated.dat (the newest change, in milliseconds) and a
	 * Lucene 2.9 index of the publication's articles, in the fields
	 * LuceneIndexManager reads.
	 */
	private static byte[] indexZip(JsonObject data, String publicationId) throws IOException, ParseException {
		File directory = Files.createTempDirectory("index-" + publicationId).toFile();
		IndexWriter writer = new IndexWriter(FSDirectory.open(directory),
				new StandardAnalyzer(Version.LUCENE_29, Collections.<String>emptySet()), true, IndexWriter.MaxFieldLength.UNLIMITED);
		Set<String> deleted = deletedIds(data);
		long updated = 0;
		for (JsonElement element : data.getAsJsonArray("articles")) {
			JsonObject article = element.getAsJsonObject();
			if (!article.get("pub_id").getAsString().equals(publicationId) || deleted.contains(article.get("art_id").getAsString())) {
				continue;
			}
			updated = Math.max(updated, time(article.get("changed").getAsString()).getTime());
			Document doc = new Document();
			doc.add(new Field("id", article.get("art_id").getAsString(), Field.Store.YES, Field.Index.NOT_ANALYZED));
			doc.add(new Field("publicationId", publicationId, Field.Store.YES, Field.Index.NOT_ANALYZED));
			doc.add(new Field("shortForm", article.get("shortform").getAsString(), Field.Store.YES, Field.Index.NOT_ANALYZED));
			doc.add(new Field("searchText", Term.normalizeString(article.get("fulltext").getAsString()), Field.Store.NO, Field.Index.ANALYZED));
			for (String keyword : Term.normalizeString(article.get("keywords").getAsString()).split("\\|")) {
				doc.add(new Field("keyword", keyword, Field.Store.YES, Field.Index.NOT_ANALYZED));
			}
			String phrase = article.get("phrase").getAsString();
			doc.add(new Field("normalizedPhrase", Term.normalizeString(phrase), Field.Store.YES, Field.Index.ANALYZED));
			doc.add(new Field("phrase", phrase, Field.Store.YES, Field.Index.NO));
			doc.add(new Field("sortString", article.get("sort_order").getAsString(), Field.Store.YES, Field.Index.NO));
			doc.add(new Field("html", article.get("html").getAsString(), Field.Store.YES, Field.Index.NO));
			writer.addDocument(doc);
		}
		writer.optimize();
		writer.close();
		Files.write(new File(directory, "updated.dat").toPath(), String.valueOf(updated).getBytes(StandardCharsets.UTF_8));

		File zip = new File(directory.getParentFile(), directory.getName() + ".zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (File file : directory.listFiles()) {
				out.putNextEntry(new ZipEntry(file.getName()));
				out.write(Files.readAllBytes(file.toPath()));
				out.closeEntry();
				file.delete();
			}
		}
		directory.delete();
		byte[] bytes = Files.readAllBytes(zip.toPath());
		zip.delete();
		return bytes;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}

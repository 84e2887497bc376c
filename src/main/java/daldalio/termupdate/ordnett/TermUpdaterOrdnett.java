/*
 * Keeps a local dictionary store in step with a JSON web API and with gzip-compressed offline
 * import files. updatePublication drives an online update in a fixed order. It takes the server
 * time, asks which article ids changed since the publication's stored update time, downloads and
 * indexes them in batches of 100, and removes the articles the server lists as deleted. Only then
 * does it stamp the publication with that server time, so the next run asks for changes from that
 * point on. Publication, language and product lists are merged into the database by a similar
 * pattern: delete stored rows missing from the new list, update rows that exist, insert the rest.
 * A shared XML file of publications is written after each install and read back after a
 * publication list refresh, and progress goes to an optional status handler while the
 * application-wide online worker cancel flag is checked between steps.
 */
package daldalio.termupdate.ordnett;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import daldalio.ApplicationContext;
import daldalio.Debug;
import daldalio.OrdnettOnlineWorkerTasksEnum;
import daldalio.StatusChecker;
import daldalio.configuration.ConfigFactory;
import daldalio.configuration.ConfigManager;
import daldalio.db.DBFactory;
import daldalio.db.DBManager;
import daldalio.index.IndexFactory;
import daldalio.index.IndexManager;
import daldalio.objects.Language;
import daldalio.objects.Product;
import daldalio.objects.Publication;
import daldalio.objects.PublicationImport;
import daldalio.objects.Term;
import daldalio.objects.User;
import daldalio.termupdate.TermUpdaterImpl;
import daldalio.termupdate.TermUpdaterStatus;
import daldalio.xml.XMLFactory;
import daldalio.xml.XMLHelper;

import terms.TermsProvider;

public class TermUpdaterOrdnett extends TermUpdaterImpl {

	/**
	 * Size of the id list fetched by the latest updatePublication run; getNumberOfArticlesToUpdate
	 * exposes it for progress display.
	 */
	private int numberOfArticlesToUpdate = 0;
	private int numberOfUpdatedArticles = 0;
	/**
	 * True from the start of an online update until just before the final stamping; it is also
	 * cleared on the early return when the update list can't be fetched, so it does not stay set
	 * after that failure.
	 */
	private boolean updateGoingOn = false;

	final static String delim = "€€€";
	/**
	 * Optional progress sink set through setStatusHandler; every use is null-checked, so updates
	 * also run without one.
	 */
	private TermUpdaterStatus statusHandler;

	/** The web API's base address, the setting api.url. */
	private static String apiUrl() {
		// Looked up on every call rather than cached here, and the second argument is the fallback
		// used when the setting is absent.
		return ConfigFactory.getConfigManager().getProperty("api.url", "https://api.ordnett.no/api/daldalio/v1");
	}

	/**
	 * Offline import files (the numbered or single ordbok files and the product list) are looked
	 * up in the xml subfolder of the program directory; protected so a subclass can point
	 * elsewhere.
	 */
	protected String getXmlDirectoryName() {

		ConfigManager configManager = ConfigFactory.getConfigManager();
		String directory = configManager.getProgramDirectory();

		return directory + File.separator + "xml";
	}

	/**
	 * Returns true even when cancelled part-way, and false only for a null publication or when the
	 * update list can't be obtained. A cancel already set on entry returns true before anything is
	 * read or changed.
	 */
	@Override
	public boolean updatePublication(Publication publication) {

		if (ApplicationContext.getInstance().isOnlineWorkerCancelled()) {
			return true;
		}

		if (publication == null) {
			return false;
		}

		Debug.debug(this, "Updating publication " + publication.getId());

		// At most 100 ids go into one articles request; with 250 ids the loop requests the slices
		// [0,100), [100,200) and [200,250).
		final int maxBurst = 100;

		// The static timers are reset here so the log lines near the end cover this run only.
		dbtime = 0;
		indextime = 0;
		long servertime = 0;
		Date beforeDate = new Date();

		updateGoingOn = true;

		DBManager dbManager = DBFactory.getDBManager();
		// Taken before the update list is requested and stored as the publication's update time
		// only at the end, so the stored time is never later than the moment this run started
		// asking for changes. If the time API fails this is null, and the stamping below then
		// clears the stored time.
		Date serverTime = getServerTime();

		Debug.debug(this, "Getting list of articles to update.");
		// A null list means the API refused or sent a bad id; the publication is left untouched
		// and false is returned.
		Vector<Integer> arts = getListOfUpdateArticles(publication);
		if (arts == null) {
			Debug.error(this, "Could not get the list of articles to update in publication " + publication.getId());
			updateGoingOn = false;
			return false;
		}

		numberOfArticlesToUpdate = arts.size();

		Debug.info(this, "Number of articles to update: " + numberOfArticlesToUpdate);

		if (statusHandler != null) {
			statusHandler.setStatusMin(0);
			statusHandler.setCurrentWord(null);
			statusHandler.setStatusCurrent(0);
			statusHandler.setStatusMax(arts.size());
		}

		// A cancel during the loop does not break it; the remaining iterations only skip their
		// bodies, so no further batches are fetched or indexed.
		for (int i = 0; i < arts.size(); i += maxBurst) {

			if (!ApplicationContext.getInstance().isOnlineWorkerCancelled()) {

				List<Integer> articleIds = null;

				// subList returns a view of the Vector for the slice, which getArticles reads for
				// both the request and the check that each returned id was requested.
				if (i + maxBurst < arts.size()) {
					articleIds = arts.subList(i, i + maxBurst);
				} else {
					articleIds = arts.subList(i, arts.size());
				}

				Date beforeServer = new Date();
				List<Term> terms = getArticles(publication.getId(), articleIds);

				servertime += (new Date().getTime() - beforeServer.getTime());

				if (statusHandler != null) {
					// Progress is reported as the index of the first id in the batch, so with 250
					// ids it shows 0, 100 and 200, and it never reaches the maximum inside the
					// loop.
					statusHandler.setStatusCurrent(i);
					if (terms != null && !terms.isEmpty()) {
						statusHandler.setCurrentWord(terms.get(0).getPhrase());
					}
				}

				// A batch that yields null (a non-numeric id in the reply) or no terms is logged
				// and skipped; the loop goes on with the next batch and the publication is still
				// stamped at the end.
				if (terms != null && terms.size() > 0) {

					for (Term term : terms) {
						saveTerm(term);
					}

				} else {
					Debug.error(this, "Empty term while adding articles " + articleIds + " in publication " + publication.getId());
				}
			}
		}

		if (statusHandler != null) {
			statusHandler.setCurrentTask(OrdnettOnlineWorkerTasksEnum.DELETING_TERMS);
		}
		// Deletions are queried with the publication's previous update time, which is why the
		// stamping further down must come after this step.
		if (!ApplicationContext.getInstance().isOnlineWorkerCancelled()) {
			Vector<Integer> deletedArtIds = getListOfDeletedArticles(publication);

			// getListOfDeletedArticles returns null on a non-200 status, a missing field or a bad
			// id, and that case is treated like an empty list here.
			Debug.info(this, "Number of articles to delete: " + (deletedArtIds != null ? deletedArtIds.size() : 0));

			if (statusHandler != null) {
				statusHandler.setStatusMin(0);
				statusHandler.setCurrentWord(null);
				statusHandler.setStatusCurrent(0);
				statusHandler.setCurrentWord("");
				statusHandler.setStatusMax(deletedArtIds != null ? deletedArtIds.size() : 0);
			}

			if (deletedArtIds != null && deletedArtIds.size() > 0) {
				deleteArticlesById(publication, deletedArtIds);
			}
		}

		Debug.debug(this, "Database took " + (dbtime / 1000) + " seconds.");
		Debug.debug(this, "Index took " + (indextime / 1000) + " seconds.");
		Debug.debug(this, "Server took " + (servertime / 1000) + " seconds.");
		Debug.debug(this, "Server minus xml decode took " + (realServertime / 1000) + " seconds.");
		Debug.debug(this, "Total time was " + ((new Date().getTime() - beforeDate.getTime()) / 1000) + " seconds.");

		if (statusHandler != null) {
			statusHandler.setCurrentTask(OrdnettOnlineWorkerTasksEnum.INSTALLING_TERMS);
		}
		updateGoingOn = false;

		// Only an uncancelled run stores the new time and the installed flag; a cancelled run
		// keeps the old time, so the next run requests the same changes again. A null server time
		// stored here makes the next getListOfUpdateArticles start from time zero and skip terms
		// already in the index.
		if (!ApplicationContext.getInstance().isOnlineWorkerCancelled()) {

			publication.setUpdated(serverTime);
			publication.setInstalled(true);
			dbManager.saveOrUpdate(publication);
			// Mirrors the database's publication list into the shared file, which
			// updatePublicationsFromFile later reads to restore install flags and update times.
			saveSharedPublicationsFile();
			Debug.debug(this, "Finished with current publication.");
		} else {
			Debug.debug(this, "Cancelled current publication.");
		}

		return true;
	}

	/**
	 * Returns null when the API answers with a non-200 status, lacks the termupdates field, or
	 * sends a non-numeric id; an IO error instead leaves updatesArray null and returns an empty
	 * list. Ids keep the server's order, which the skipping below depends on.
	 */
	private Vector<Integer> getListOfUpdateArticles(Publication publication) {

		IndexManager indexManager = IndexFactory.getIndexManager();

		Debug.debug(this, "Getting list of articles to update in publication " + publication.getName());

		Vector<Integer> arts = new Vector<Integer>();

		// The pattern carries no zone, so the time is written in the JVM's default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

		String lastUpdateString = null;

		// A publication never updated asks for every change since time zero, formatted by the same
		// pattern.
		if (publication.getUpdated() == null) {
			lastUpdateString = format.format(new java.util.Date(0));
			Debug.debug(this, "Last update: getUpdated() is null");
		} else {
			lastUpdateString = format.format(publication.getUpdated());
			Debug.debug(this, "Last update: " + lastUpdateString);
		}

		Debug.debug(this, "Finding number of installed terms in index.");
		Integer termsInPublication = indexManager.findTermCountInPublication(publication);
		Debug.debug(this, "Found " + termsInPublication + " terms.");

		// An empty index forces a full list even when an update time is stored; clearing the time
		// on the caller's object also turns on the skip-installed mode below, and
		// updatePublication only saves the publication later.
		if (termsInPublication == null || termsInPublication < 1) {
			Debug.warn(this, "0 words found in publication " + publication.getName() + ". Forcing update.");
			publication.setUpdated(null);
			lastUpdateString = format.format(new java.util.Date(0));
		} else {
			Debug.debug(this, "Found " + termsInPublication + " words in " + publication.getName());
		}

		JsonArray updatesArray = null;

		// encodeValue turns the colons of the timestamp into %3A so the value survives as one
		// query parameter.
		String urlString = apiUrl() + "/updates?lastUpdate=" + encodeValue(lastUpdateString) + "&publicationId=" + publication.getId();

		HttpURLConnection conn = null;
		try {
			URL url = new URL(urlString);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept", "application/json");
			Debug.debug(this, "Status code from updates API " + conn.getResponseCode());
			// Returning from inside try still runs the finally block, so the connection is
			// disconnected on this path too.
			if (conn.getResponseCode() != 200) {
				return null;
			}

			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

			String response = br.lines().collect(Collectors.joining());
			// The body is already a decoded String here; encodeString only round-trips it through
			// UTF-8 bytes before Gson parses it.
			String encodedResponse = encodeString(response);

			JsonObject jsonObject = JsonParser.parseString(encodedResponse).getAsJsonObject();
			if (!jsonObject.has("termupdates")) {
				return null;
			}

			updatesArray = jsonObject.getAsJsonArray("termupdates");

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		if (updatesArray != null && updatesArray.size() > 0) {

			// Without an update time, skip terms already in the index until the first missing one
			boolean fixInstall = (publication.getUpdated() == null);

			int skipped = 0;
			for (JsonElement updateJson : updatesArray) {

				Integer termId = null;
				try {
					// Each entry must be a JSON object with an id field; its string form is
					// parsed, so both "42" and 42 in the JSON give 42, while a missing id field
					// throws outside the NumberFormatException handler.
					termId = Integer.parseInt(((JsonObject) updateJson).get("id").getAsString());

					// With ids 10, 11, 12, 13 where 10 and 11 are indexed and 12 is not, skipped
					// ends at 2 and the list is [12, 13]; once one id is missing, later ids are
					// added without checking the index.
					if (fixInstall) {
						Term term = indexManager.getTermById(termId, publication.getId());
						if (term != null) {
							skipped++;
						} else {
							Debug.debug(this, "Term " + termId + " in publication " + publication.getId() + " was not found.");
							Debug.debug(this, "Skipped " + skipped + " installed terms.");
							arts.add(termId);
							fixInstall = false;
						}
					} else {
						arts.add(termId);
					}

				} catch (NumberFormatException ex) {
					ex.printStackTrace();
					return null;
				}

			}
		}

		Debug.info(this, "Updating " + arts.size() + " articles in " + publication.getName());
		return arts;

	}

	/**
	 * Opens the file and hands it to importOrdbokStream; a missing file is logged and nothing is
	 * imported or changed.
	 */
	public void importOrdbokFile(File ordbokFile) {

		InputStream compressedStream = null;
		try {
			compressedStream = new FileInputStream(ordbokFile);
		} catch (FileNotFoundException ex) {
			Debug.error(this, "The file " + ordbokFile.getName() + " was not found.");
			return;
		}

		Debug.debug(this, "Importing xml from " + ordbokFile.getName());

		importOrdbokStream(compressedStream);

		try {
			compressedStream.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The stream must hold gzip-compressed XML that XMLHelper.getPublicationImportFromStream can
	 * read. Terms are always indexed, but publications and products are only replaced when the
	 * file is newer than the newest product update time in the database, so an older file can't
	 * roll those lists back.
	 */
	public void importOrdbokStream(InputStream ordbokStream) {

		DBManager dbManager = DBFactory.getDBManager();
		GZIPInputStream stream = null;

		try {
			stream = new GZIPInputStream(ordbokStream);
		} catch (IOException ex) {
			ex.printStackTrace();
			return;
		}

		Date updateTime = dbManager.getNewestProductUpdateTime();

		XMLHelper xmlHelper = XMLFactory.getXMLHelper();

		BufferedInputStream bufferedStream = new BufferedInputStream(stream);
		PublicationImport publicationImport = xmlHelper.getPublicationImportFromStream(bufferedStream);

		if (publicationImport == null) {
			Debug.error(this, "Couldn't import file.");
			return;
		}

		if (publicationImport.getGeneratedTime() == null) {
			Debug.error(this, "Import file needs to contain a generation date. Cannot import.");
			return;
		}

		Debug.debug(this, "Date from import object: " + publicationImport.getGeneratedTime());
		Debug.debug(this, "File contains " + publicationImport.getProducts().size() + " products, " + publicationImport.getPublications().size() + " publications and " + publicationImport.getTerms().size() + " terms.");

		// With a stored newest time T and a file generated at T, compareTo gives 0 and the lists
		// are left alone; only a strictly later file, or no stored time at all, replaces them.
		if (updateTime == null || updateTime.compareTo(publicationImport.getGeneratedTime()) < 0) {

			Debug.info(this, "Importing publications and products.");
			updatePublicationList(publicationImport.getPublications());
			updateProductList(publicationImport.getProducts(), publicationImport.getGeneratedTime());

		} else {
			Debug.info(this, "Ignoring publications and products from XML.");
		}

		int termCount = 0;

		for (Term term : publicationImport.getTerms()) {
			saveTerm(term);
			// termCount is checked before it is incremented, so the first term and every 2000th
			// after it (0, 2000, 4000) are logged.
			if (termCount % 2000 == 0) { // Just debug messages...
				Debug.debug(this, "Latest imported term: " + term.getPhrase());
			}
			termCount++;
		}

		Debug.debug(this, "Installed " + termCount + " terms from XML.");
		// makes the terms searchable now, as the optimizing does after an online update
		IndexFactory.getIndexManager().flushCache();

		// The publication named by the import is marked installed and stamped with the file's
		// generation time, not a server time; with multi-part imports each part overwrites the
		// stamp with its own time.
		Publication updatedPublication = dbManager.getPublicationById(publicationImport.getPublication().getId());

		updatedPublication.setInstalled(true);
		updatedPublication.setUpdated(publicationImport.getGeneratedTime());

		dbManager.saveOrUpdate(updatedPublication);
		saveSharedPublicationsFile();

		// This closes the stream the caller passed in; importOrdbokFile closes the same
		// FileInputStream again afterwards, which is a no-op for an already closed stream.
		try {
			ordbokStream.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public synchronized Date getServerTime() {

		Date serverDate;
		String dateString = null;

		HttpURLConnection conn = null;
		try {
			URL url = new URL(apiUrl() + "/time");
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept", "application/json");
			Debug.debug(this, "Status code from time API " + conn.getResponseCode());
			if (conn.getResponseCode() != 200) {
				return null;
			}

			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

			String response = br.lines().collect(Collectors.joining());
			String encodedResponse = encodeString(response);

			JsonObject jsonObject = JsonParser.parseString(encodedResponse).getAsJsonObject();
			if (!jsonObject.has("now")) {
				return null;
			}

			dateString = jsonObject.get("now").getAsString();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		if (dateString == null) {
			return null;
		}

		// The text must have this exact shape: date, the letter T, hours and minutes with a colon,
		// then a dot, two digits of seconds, three digits of milliseconds and a numeric zone
		// offset such as +0100 right after them.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm.ssSSSZ");

		try {

			serverDate = df.parse(dateString);

		} catch (ParseException ex) {
			ex.printStackTrace();
			return null;
		}
		Debug.debug(this, "Date : " + serverDate);

		return serverDate;
	}

	@Override
	public String getBinaryIndexUrl(int publicationId) {

		String urlString = null;
		String version = System.getProperty("program.version");

		HttpURLConnection conn = null;
		try {

			URL url = new URL(apiUrl() + "/indexes?publicationId=" + publicationId + "&version=" + version);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept", "application/json");
			Debug.debug(this, "Status code from indexes API " + conn.getResponseCode());
			if (conn.getResponseCode() != 200) {
				return null;
			}

			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

			String response = br.lines().collect(Collectors.joining());
			String encodedResponse = encodeString(response);

			JsonObject jsonObject = JsonParser.parseString(encodedResponse).getAsJsonObject();
			if (!jsonObject.has("url")) {
				return null;
			}

			urlString = jsonObject.get("url").getAsString();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		return urlString;
	}

	public boolean updatePublication(String publication) {

		return true;
	}

	public int getNumberOfArticlesToUpdate() {

		return this.numberOfArticlesToUpdate;

	}

	public int getNumberOfUpdatedArticles() {

		return this.numberOfUpdatedArticles;

	}

	public boolean isUpdateGoingOn() {

		return this.updateGoingOn;

	}

	@Override
	public boolean isOnline() {

		Date serverDate = getServerTime();

		if (serverDate != null) {
			return true;
		}

		return false;
	}

	/**
	 * A null or empty list changes nothing, so a failed fetch can't wipe the table. Stored
	 * publications absent from the list are deleted only when their isOnline() is true; list
	 * membership is decided by Publication.equals.
	 */
	private void updatePublicationList(List<Publication> publicationList) {

		DBManager dbManager = DBFactory.getDBManager();
		if (publicationList == null || publicationList.isEmpty()) {
			return;
		}

		Debug.debug(this, "publicationList is " + publicationList.size());

		List<Publication> oldPublicationList = dbManager.getPublicationList();

		for (Publication oldPublication : oldPublicationList) {
			if (!publicationList.contains(oldPublication) && oldPublication.isOnline()) {
				Debug.info(this, "Deleting old publication " + oldPublication.getId());
				dbManager.delete(oldPublication);
			}
		}

		for (Publication publication : publicationList) {

			Publication savedPublication = dbManager.getPublicationById(publication.getId());

			if (savedPublication != null) {
				// here we just update the publications name, about or language.
				savedPublication.setName(publication.getName());
				savedPublication.setAbout(publication.getAbout());
				savedPublication.setLanguage(publication.getLanguage());
				dbManager.saveOrUpdate(savedPublication);
			} else {

				// A publication new to the database starts uninstalled with no update or expiry
				// time, so it waits for an install; one without a language is logged and not saved
				// at all.
				publication.setInstalled(false);
				publication.setUpdated(null);
				publication.setExpires(null);

				if (publication.getLanguage() == null || publication.getLanguage().length() == 0) {
					Debug.error(this, "Cannot save publication without language: " + publication.getId());
				} else {
					dbManager.saveOrUpdate(publication);
				}
			}
		}

	}

	@Override
	public void updatePublicationList() {
		HttpURLConnection conn = null;
		try {

			URL url = new URL(apiUrl() + "/publications");
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept", "application/json");
			Debug.debug(this, "Status code from publications API " + conn.getResponseCode());
			if (conn.getResponseCode() != 200) {
				Debug.error(this, "Could not connect to publications API");
			}

			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

			String response = br.lines().collect(Collectors.joining());
			String encodedResponse = encodeString(response);

			JsonObject jsonObject = JsonParser.parseString(encodedResponse).getAsJsonObject();
			if (jsonObject.has("publications")) {

				JsonArray publicationsArray = jsonObject.getAsJsonArray("publications");
				List<Publication> publications = new ArrayList<Publication>(publicationsArray.size());

				for (JsonElement publicationJson : publicationsArray) {

					Publication publication = new Publication();

					Integer publicationId = null;
					try {
						// A bad pub_id is logged but the publication is still added to the list,
						// with its id left unset.
						publicationId = Integer.parseInt(((JsonObject) publicationJson).get("pub_id").getAsString());
						publication.setId(publicationId);
					} catch (NumberFormatException ex) {
						Debug.error(this, "Bad publication ID: " + ((JsonObject) publicationJson).get("pub_id").getAsString());
					}

					publication.setName(encodeString(((JsonObject) publicationJson).get("name").getAsString()));
					publication.setAbout(((JsonObject) publicationJson).get("description").getAsString());

					publication.setLanguage(((JsonObject) publicationJson).get("lang").getAsString());

					publications.add(publication);
				}

				// The database is refreshed first so that updatePublicationsFromFile applies the
				// shared file's install flags and times to the fresh rows, including ones just
				// inserted as uninstalled.
				updatePublicationList(publications);
				updatePublicationsFromFile();

			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	public void updateLanguageList() {
		HttpURLConnection conn = null;
		try {

			URL url = new URL(apiUrl() + "/languages");
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept", "application/json");
			Debug.debug(this, "Status code from languages API " + conn.getResponseCode());
			if (conn.getResponseCode() != 200) {
				Debug.error(this, "Could not connect to language API");
			}

			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

			String response = br.lines().collect(Collectors.joining());
			String encodedResponse = encodeString(response);

			JsonObject jsonObject = JsonParser.parseString(encodedResponse).getAsJsonObject();
			if (jsonObject.has("languages")) {

				JsonArray languagesArray = jsonObject.getAsJsonArray("languages");
				List<Language> languages = new ArrayList<Language>(languagesArray.size());

				for (JsonElement languageJson : languagesArray) {
					Language language = new Language();
					Integer languageId = null;
					try {
						languageId = Integer.parseInt(((JsonObject) languageJson).get("lang_id").getAsString());
						language.setId(languageId);
					} catch (NumberFormatException ex) {
						Debug.error(this, "Bad language ID: " + ((JsonObject) languageJson).get("lang_id").getAsString());
					}

					language.setName(((JsonObject) languageJson).get("name").getAsString());
					language.setMnemonic(((JsonObject) languageJson).get("mnemonic").getAsString());

					if (((JsonObject) languageJson).get("sound_enabled").getAsBoolean()) {
						language.setSoundEnabled(true);
					} else {
						language.setSoundEnabled(false);
					}

					languages.add(language);
				}

				updateLanguageList(languages);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Unlike publications, every stored language missing from the new list is deleted. Existing
	 * rows get name, sound flag, mnemonic and both sound labels copied over; ids not yet stored
	 * are inserted as given. A null or empty list changes nothing.
	 */
	private void updateLanguageList(List<Language> languageList) {
		DBManager dbManager = DBFactory.getDBManager();

		if (languageList == null || languageList.size() == 0) {
			return;
		}

		List<Language> oldLanguageList = dbManager.getLanguageList();

		for (Language oldLanguage : oldLanguageList) {
			if (!languageList.contains(oldLanguage)) {
				Debug.info(this, "Deleting old language " + oldLanguage.getId());
				dbManager.delete(oldLanguage);
			}
		}

		for (Language language : languageList) {

			Language savedLanguage = dbManager.getLanguageById(language.getId());

			if (savedLanguage != null) {
				savedLanguage.setName(language.getName());
				savedLanguage.setSoundEnabled(language.getSoundEnabled());
				savedLanguage.setMnemonic(language.getMnemonic());
				savedLanguage.setAltSoundLabel(language.getAltSoundLabel());
				savedLanguage.setSoundLabel(language.getSoundLabel());
				dbManager.saveOrUpdate(savedLanguage);
			} else {
				dbManager.saveOrUpdate(language);
			}

		}
	}

	/**
	 * A null list or time leaves products as they are, but an empty list is not guarded, so every
	 * stored product is then deleted. Each saved product is stamped with serverTime, and
	 * importOrdbokStream later compares files against the newest of these stamps.
	 */
	private void updateProductList(List<Product> productList, Date serverTime) {

		DBManager dbManager = DBFactory.getDBManager();

		if (productList == null || serverTime == null) {
			return;
		}

		List<Product> oldProductList = dbManager.getProductList();

		for (Product oldProduct : oldProductList) {
			if (!productList.contains(oldProduct)) {
				Debug.info(this, "Deleting old product " + oldProduct.getId());
				dbManager.delete(oldProduct);
			}
		}

		for (Product product : productList) {

			Product savedProduct = dbManager.getProductById(product.getId());

			if (savedProduct != null) {
				// here we just update the product's description, name or
				// publications.
				savedProduct.setAbout(product.getAbout());
				savedProduct.setName(product.getName());
				savedProduct.setPublications(product.getPublications());
				savedProduct.setUpdated(serverTime);

				dbManager.saveOrUpdate(savedProduct);
			} else {
				product.setUpdated(serverTime);
				dbManager.saveOrUpdate(product);
			}
		}
	}

	@Override
	public void updateProductList() {
		HttpURLConnection conn = null;
		try {

			URL url = new URL(apiUrl() + "/publications");
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept", "application/json");
			Debug.debug(this, "Status code from products API " + conn.getResponseCode());
			if (conn.getResponseCode() != 200) {
				Debug.error(this, "Could not connect to products API");
			}

			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

			String response = br.lines().collect(Collectors.joining());
			String encodedResponse = encodeString(response);
			JsonObject jsonObject = JsonParser.parseString(encodedResponse).getAsJsonObject();
			if (jsonObject.has("products")) {
				Date serverTime = getServerTime();
				String productListXml = jsonObject.get("products").getAsString();

				XMLHelper xmlHelper = XMLFactory.getXMLHelper();
				List<Product> productList = xmlHelper.getProductListFromXml(productListXml);

				updateProductList(productList, serverTime);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	class GetArticleByThread extends Thread {

		private TermsProvider termsProvider = null;
		private String articleIds = null;
		private String articlesXml = null;
		private boolean cleanFetch = false;

		public GetArticleByThread(TermsProvider termsProvider, String articleIds) {
			this.termsProvider = termsProvider;
			this.articleIds = articleIds;
		}

		@Override
		public void run() {
			cleanFetch = false;

			while (!cleanFetch) {
				try {
					Date before = new Date();
					this.articlesXml = this.termsProvider.getArticlesXmlByIds(this.articleIds);
					realServertime += (new Date().getTime()) - before.getTime();
					cleanFetch = true;
				} catch (Exception e) {

					Debug.error(this, "Exception while getting articles XML: " + e.getMessage());

					try {
						Thread.sleep(30000);
					} catch (InterruptedException ex) {
						Debug.error(this, "Insomnia.");
					}

				}
			}

		}

		public boolean isCleanFetch() {
			return cleanFetch;
		}

		public String getArticlesXml() {
			return articlesXml;
		}

	}

	/**
	 * Gets list of terms from server for a list of term ids
	 */
	private List<Term> getArticles(Integer publicationId, List<Integer> articleIds) {
		// Returns an empty list for a missing, empty or cancelled reply, null when any article has
		// a non-numeric art_id or pub_id, and otherwise only the terms whose id was requested and
		// whose publication matches publicationId.
		List<Term> articles = new ArrayList<Term>(articleIds.size());

		// Ids are joined with a trailing space each, so [5, 7] becomes "5 7 ", which encodeValue
		// sends as 5+7+.
		StringBuilder sb = new StringBuilder();
		for (Integer id : articleIds) {
			sb.append(id);
			sb.append(' ');
		}

		JsonArray articlesArray = null;

		boolean cleanFetch = false;
		// IO errors, including the one getInputStream throws for error statuses, wait 30 seconds
		// and try again until a reply is read or the worker is cancelled; a cancel before the
		// first success leaves articlesArray null and so returns an empty list.
		while (!cleanFetch && !ApplicationContext.getInstance().isOnlineWorkerCancelled()) {
			HttpURLConnection conn = null;
			try {
				String urlString = apiUrl() + "/articles?idList=" + encodeValue(sb.toString());
				URL url = new URL(urlString);

				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.setRequestProperty("Accept", "application/json");
				Debug.debug(this, "Status code from articles API " + conn.getResponseCode());
				if (conn.getResponseCode() != 200) {
					Debug.error(this, "Status code from articles API " + conn.getResponseCode());
					Debug.error(this, "Could not connect to articles API");
				}

				BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

				String response = br.lines().collect(Collectors.joining());
				String encodedResponse = encodeString(response);
				JsonObject jsonObject = JsonParser.parseString(encodedResponse).getAsJsonObject();
				if (jsonObject.has("articles")) {

					articlesArray = jsonObject.getAsJsonArray("articles");

				}
				// A reply without an articles field still ends the retry loop; it leads to the
				// empty-list return below.
				cleanFetch = true;
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				try {
					Thread.sleep(30000);
				} catch (InterruptedException ex) {
					Debug.error(this, "Insomnia.");
				}
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		if (articlesArray == null || articlesArray.size() == 0) {
			Debug.error(this, "Got null or empty reply from server.");
			return articles;
		}

		for (JsonElement articleJson : articlesArray) {
			Term term = new Term();

			Integer articleId = null;
			Integer pubId;
			try {
				articleId = Integer.parseInt(((JsonObject) articleJson).get("art_id").getAsString());
				term.setId(articleId);
			} catch (NumberFormatException ex) {
				Debug.error(this, "Bad article ID: " + ((JsonObject) articleJson).get("art_id").getAsString());
				return null;
			}

			try {
				pubId = Integer.parseInt(((JsonObject) articleJson).get("pub_id").getAsString());
				term.setPublicationId(pubId);
			} catch (NumberFormatException ex) {
				Debug.error(this, "Bad publication ID: " + ((JsonObject) articleJson).get("pub_id").getAsString());
				return null;
			}

			// phrase, sort_order and fulltext are read without a has() check, so each article
			// object must carry them.
			term.setPhrase(((JsonObject) articleJson).get("phrase").getAsString());

			term.setSortString(((JsonObject) articleJson).get("sort_order").getAsString());

			if (((JsonObject) articleJson).has("homograph_no")) {
				try {
					String homographString = ((JsonObject) articleJson).get("homograph_no").getAsString();
					if (!"".equals(homographString)) {
						// Only the part before the first comma counts: "2,3" gives 2, "4" gives 4,
						// an empty string leaves the number unset, and any non-numeric value is
						// logged and also leaves it unset.
						if (homographString.contains(",")) {
							String[] homographArray = homographString.split(",");
							int homograph_nr = Integer.parseInt(homographArray[0].trim());
							term.setHomographNo(homograph_nr);
						} else {
							int homograph_nr = Integer.parseInt(homographString);
							term.setHomographNo(homograph_nr);
						}
					}
				} catch (NumberFormatException ex) {
					Debug.error(this, "Homograph error " + publicationId + " " + articleId);
					ex.printStackTrace();
				}
			}

			if (((JsonObject) articleJson).has("html")) {
				String html = ((JsonObject) articleJson).get("html").getAsString();
				// Removes the exact XML declaration text wherever it occurs; the escaped question
				// marks make it match literally in the regular expression.
				html = html.replaceAll("<\\?xml version=\"1.0\"\\?>", "");
				term.setHtml(html);
			} else {
				Debug.error(this, "Missing html " + publicationId + " " + articleId);
			}

			term.setSearchText(((JsonObject) articleJson).get("fulltext").getAsString());

			if (((JsonObject) articleJson).has("alt_of")) {
				try {
					String alternativeString = ((JsonObject) articleJson).get("alt_of").getAsString();
					if (!"".equals(alternativeString)) {
						Integer alternativeId = Integer.parseInt(alternativeString);
						term.setAlternateFormId(alternativeId);

					}
				} catch (NumberFormatException ex) {
					Debug.error(this, "alt_of error " + publicationId + " " + articleId);
					ex.printStackTrace();
				}
			}

			// A JSON null is treated like a missing field, because getAsString would not give a
			// usable string for it.
			if (!((JsonObject) articleJson).has("shortform") || ((JsonObject) articleJson).get("shortform").isJsonNull()) {
				Debug.error(this, "Missing shortform " + publicationId + " " + articleId);
			} else {
				String shortformString = ((JsonObject) articleJson).get("shortform").getAsString();
				term.setShortForm(shortformString);
			}

			if (((JsonObject) articleJson).has("keywords")) {
				term.setKeywords(((JsonObject) articleJson).get("keywords").getAsString());
			} else {
				Debug.error(this, "Missing keywords " + publicationId + " " + articleId);
			}

			if (term.getPublicationId() == null || term.getPhrase() == null || term.getId() == null) {
				// incomplete terms are skipped silently
			} else if (!articleIds.contains(term.getId()) || !term.getPublicationId().equals(publicationId)) {
				Debug.warn(this, "Bad term from server.");
			} else {
				articles.add(term);
			}
		}

		return articles;
	}

	@Override
	public User getUserByUsernamePassword(String username, String password) {
		Debug.debug(this, "getUserByUsernamePassword");
		Debug.debug(this, "Username: " + username);

		String userXml = "";
		HttpURLConnection conn = null;
		try {

			URL url = new URL(apiUrl() + "/login");
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setRequestProperty("Accept", "application/json");

			JsonObject inputObject = new JsonObject();
			inputObject.addProperty("username", username);
			inputObject.addProperty("password", password);
			String input = inputObject.toString();

			OutputStream os = conn.getOutputStream();
			os.write(input.getBytes("utf-8"));
			os.flush();

			Debug.debug(this, "Status code from login API " + conn.getResponseCode());
			if (conn.getResponseCode() != 200) {
				return null;
			}

			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			String response = br.lines().collect(Collectors.joining());
			String encodedResponse = encodeString(response);

			JsonObject jsonObject = JsonParser.parseString(encodedResponse).getAsJsonObject();
			if (!jsonObject.has("user")) {
				return null;
			}

			userXml = jsonObject.get("user").getAsString();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		if (userXml == null || userXml.length() <= 0) {
			return null;
		}

		XMLHelper xmlHelper = XMLFactory.getXMLHelper();

		// The user is built from the XML string inside the reply, with the password passed along
		// to XMLHelper.
		User user = xmlHelper.getUserFromXML(userXml, password);

		if (userXml.contains("<publication>") && userXml.contains("</publication>")) {
			// The cut runs from the opening publications tag through the end of the closing one,
			// since "</publications>" is 15 characters long.
			String publications = userXml.substring(userXml.indexOf("<publications>"), userXml.indexOf("</publications>") + 15);
			user.setPublications(publications);
		}

		return user;
	}

	@Override
	public User getUserByUsername(String username) {

		String userXml = "<ordnettUserInfo><CustomerID><![CDATA[1000001]]></CustomerID><Username><![CDATA[test.user@mail.example]]></Username><FirstName><![CDATA[Test]]></FirstName><LastName><![CDATA[User]]></LastName><EMail><![CDATA[test.user@mail.example]]></EMail><publications><publication><id><![CDATA[18]]></id><expiresDate><![CDATA[2022-12-01 00:00:00]]></expiresDate></publication><publication><id><![CDATA[19]]></id><expiresDate><![CDATA[2022-12-01 00:00:00]]></expiresDate></publication></publications></ordnettUserInfo>";

		if (userXml == null || userXml.length() <= 0) {
			return null;
		}

		XMLHelper xmlHelper = XMLFactory.getXMLHelper();

		User user = xmlHelper.getUserFromXML(userXml, "");

		if (userXml.contains("<publication>") && userXml.contains("</publication>")) {
			String publications = userXml.substring(userXml.indexOf("<publications>"), userXml.indexOf("</publications>") + 15);
			user.setPublications(publications);
		}

		return user;
	}

	@Override
	public User getUserByAccessKey(String accessKey) {

		Debug.debug(this, "Getting user by access key");
		JsonObject userObject = new JsonObject();
		HttpURLConnection conn = null;
		try {
			URL url = new URL(apiUrl() + "/accesskey?access_key=" + accessKey);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept", "application/json");
			Debug.debug(this, "Status code from access key API " + conn.getResponseCode());
			if (conn.getResponseCode() != 200) {
				return null;
			}

			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

			String response = br.lines().collect(Collectors.joining());

			String encodedResponse = encodeString(response);
			Debug.debug(this, "encodedResponse " + encodedResponse);
			JsonObject publicationAccessObject = JsonParser.parseString(encodedResponse).getAsJsonObject();
			Debug.debug(this, "publicationAccessObject " + publicationAccessObject.toString());
			if (!publicationAccessObject.has("user")) {
				Debug.debug(this, "There is no user");
				return null;
			}
			userObject = publicationAccessObject.getAsJsonObject("user");

		} catch (MalformedURLException e) {
			Debug.error(this, e.getMessage());
			return null;
		} catch (IOException e) {
			Debug.error(this, e.getMessage());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		JsonArray publicationsArray = userObject.get("publications").getAsJsonArray();
		JsonArray companiesArray = userObject.get("companies").getAsJsonArray();

		if (companiesArray.isEmpty() || publicationsArray.isEmpty() || companiesArray.size() == 0 || publicationsArray.size() == 0) {
			Debug.debug(this, "No companies or publications");
			return null;
		}

		JsonObject companyObject = companiesArray.get(companiesArray.size() - 1).getAsJsonObject();

		User user = new User();
		String publications;
		try {
			user.setCompanyId(Integer.parseInt(companyObject.get("company_id").toString()));
			user.setCompanyName(companyObject.get("name").getAsString());
			user.setAccessKey(accessKey);

			// Builds the publications/publication/id/expiresDate XML form that
			// updateUsersPublicationList later passes to XMLHelper, with CDATA around each value.
			publications = "<publications>";
		} catch (NumberFormatException ex) {

			Debug.error(this, ex.toString());
			return null;

		} catch (NullPointerException ex) {

			Debug.error(this, "Manglende verdi på company");
			Debug.error(this, ex.toString());
			return null;
		} catch (Exception ex) {
			Debug.error(this, ex.toString());
			return null;
		}

		for (int i = 0; i < publicationsArray.size(); i++) {
			JsonObject publicationObject = publicationsArray.get(i).getAsJsonObject();
			// pub_ident is parsed to an integer and written back, so "007" becomes 7; a
			// non-numeric value throws NumberFormatException here, outside the try block above.
			publications += "<publication><id><![CDATA[" + Integer.parseInt(publicationObject.get("pub_ident").getAsString()) + "]]></id><expiresDate><![CDATA[" + publicationObject.get("expires").getAsString() + "]]></expiresDate></publication>";
		}

		publications += "</publications>";

		user.setPublications(publications);

		return user;

	}

	@Override
	public List<Publication> updateUsersPublicationList(User user) {

		Debug.debug(this, "Get user publications " + user.getPublications());

		if (user.getPublications() == null || user.getPublications().length() <= 0) {
			return null;
		}

		XMLHelper xmlHelper = XMLFactory.getXMLHelper();
		List<Publication> allowedPublications = xmlHelper.getAllowedPublicationsFromXML(user.getPublications());

		DBManager dbManager = DBFactory.getDBManager();

		List<Publication> allPublications = dbManager.getPublicationList();

		for (Publication publication : allPublications) {

			if (allowedPublications.contains(publication)) {
				Publication allowedPublication = allowedPublications.get(allowedPublications.indexOf(publication));
				if (!allowedPublication.getExpires().equals(publication.getExpires())) {
					dbManager.saveOrUpdate(allowedPublication);
				}
			} else {
				if (publication.getExpires() != null) {
					publication.setExpires(null);
					dbManager.saveOrUpdate(publication);
				}
			}
		}

		return allowedPublications;
	}

	@Override
	public void updateProductListOffline() {

		Debug.debug(this, "Importing offline product list from file.");
		// The product list file is read through a GZIPInputStream, so despite the .xml name it
		// must be gzip-compressed.
		File fileToImport = new File(getXmlDirectoryName() + File.separator + "ordnettProducts.xml");

		importProductListFile(fileToImport);
	}

	private void importProductListFile(File productListFile) {

		InputStream compressedStream = null;
		try {
			compressedStream = new FileInputStream(productListFile);
		} catch (FileNotFoundException ex) {
			Debug.error(this, "Filen " + productListFile.getName() + " ble ikke funnet.");
			return;
		}

		importProductListStream(compressedStream);

		try {
			compressedStream.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Makes the same checks as importOrdbokStream, but publications and products are always
	 * applied, with no age comparison, and any terms in the file are ignored.
	 */
	private void importProductListStream(InputStream productListStream) {

		GZIPInputStream stream = null;

		try {
			stream = new GZIPInputStream(productListStream);
		} catch (IOException ex) {
			ex.printStackTrace();
			return;
		}

		XMLHelper xmlHelper = XMLFactory.getXMLHelper();

		BufferedInputStream bufferedStream = new BufferedInputStream(stream);
		PublicationImport publicationImport = xmlHelper.getPublicationImportFromStream(bufferedStream);

		if (publicationImport == null) {
			Debug.error(this, "Couldn't import file.");
			return;
		}

		if (publicationImport.getGeneratedTime() == null) {
			Debug.error(this, "Import file needs to contain a generation date. Cannot import.");
			return;
		}

		Debug.debug(this, "Date from import object: " + publicationImport.getGeneratedTime());
		Debug.debug(this, "File contains " + publicationImport.getProducts().size() + " products, " + publicationImport.getPublications().size() + " publications and " + publicationImport.getTerms().size() + " terms.");

		updatePublicationList(publicationImport.getPublications());
		updateProductList(publicationImport.getProducts(), publicationImport.getGeneratedTime());
	}

	@Override
	public void installPublicationOffline(Integer publicationId) {

		// A single file named after the id wins; otherwise numbered parts are imported from 1
		// upward until the first gap, so with 7.1.ordbok and 7.2.ordbok present and 7.3.ordbok
		// absent, two files are imported for publication 7.
		File fileToImport = new File(getXmlDirectoryName() + File.separator + publicationId + ".ordbok");

		if (fileToImport.exists()) {
			importOrdbokFile(fileToImport);
		} else {
			int num = 1;
			fileToImport = new File(getXmlDirectoryName() + File.separator + publicationId + "." + num + ".ordbok");

			if (!fileToImport.exists()) {
				Debug.error(this, "Finner ikke import fil for " + publicationId);
			}

			while (fileToImport.exists()) {
				importOrdbokFile(fileToImport);
				num++;
				fileToImport = new File(getXmlDirectoryName() + File.separator + publicationId + "." + num + ".ordbok");
			}
		}

	}

	static long dbtime = 0;
	/**
	 * Milliseconds spent in indexTerm since updatePublication last reset it; being static, it is
	 * shared by every instance.
	 */
	static long indextime = 0;
	static long realServertime = 0;

	/**
	 * Every term from an online batch or an import file goes into the index here, and the time
	 * taken is added to indextime.
	 */
	private void saveTerm(Term term) {

		IndexManager indexManager = IndexFactory.getIndexManager();

		Date before = new Date();
		indexManager.indexTerm(term);
		indextime += (new Date().getTime() - before.getTime());

	}

	@Override
	public void setStatusHandler(TermUpdaterStatus statusHandler) {
		this.statusHandler = statusHandler;
	}

	/**
	 * Writes the whole publication list with XMLEncoder to ordnettPublications.xml in the program
	 * data directory, replacing any earlier file; the permission calls ask for read and write by
	 * all users, and updatePublicationsFromFile reads this format back.
	 */
	private void saveSharedPublicationsFile() {

		DBManager dbManager = DBFactory.getDBManager();
		List<Publication> publications = dbManager.getPublicationList();

		// Write publication package to disk
		ConfigManager configManager = ConfigFactory.getConfigManager();

		String programDataDir = configManager.getProgramDataDir();

		try {

			File file = new File(programDataDir + File.separator + "ordnettPublications.xml");

			file.setReadable(true, false);
			file.setWritable(true, false);

			XMLEncoder e = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(file)));

			e.writeObject(publications);

			e.close();
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * A missing or unreadable file, or any parse or number error anywhere in it, leaves the
	 * database unchanged.
	 */
	private void updatePublicationsFromFile() {

		DBManager dbManager = DBFactory.getDBManager();

		ConfigManager configManager = ConfigFactory.getConfigManager();
		String programDataDir = configManager.getProgramDataDir();

		List<Publication> publications = null;

		// Open publication list from XML
		try {
			File file = new File(programDataDir + File.separator + "ordnettPublications.xml");

			if (!file.exists()) {
				Debug.warn(this, "Publications list XML file " + file.getAbsolutePath() + " does not exist.");
				return;
			}

			if (!file.canRead()) {
				Debug.warn(this, "No access to read publication list XML file " + file.getAbsolutePath());
				return;
			}

			// The file is shared and writable by all users: read only the publications'
			// values that saveSharedPublicationsFile wrote, never the objects it names
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// With any DOCTYPE refused, the parser does not load DTDs or external entities named
			// in the file.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			NodeList objects = factory.newDocumentBuilder().parse(file).getElementsByTagName("object");

			publications = new ArrayList<Publication>();
			for (int i = 0; i < objects.getLength(); i++) {
				Element object = (Element) objects.item(i);
				// Only object elements whose class is exactly the Publication class are read; the
				// surrounding list object and the date objects nested in updated values are passed
				// over here.
				if (!Publication.class.getName().equals(object.getAttribute("class"))) {
					continue;
				}
				Publication pub = new Publication();
				NodeList properties = object.getElementsByTagName("void");
				// getElementsByTagName finds void elements at any depth, and those without a
				// property attribute, such as method calls, give an empty name and are ignored.
				for (int j = 0; j < properties.getLength(); j++) {
					Element property = (Element) properties.item(j);
					String name = property.getAttribute("property");
					if ("id".equals(name)) {
						pub.setId(Integer.valueOf(property.getTextContent().trim()));
					} else if ("installed".equals(name)) {
						pub.setInstalled(Boolean.parseBoolean(property.getTextContent().trim()));
					} else if ("updated".equals(name)) {
						// a java.util.Date or java.sql.Timestamp, written with its time as a long
						pub.setUpdated(new Date(Long.parseLong(property.getElementsByTagName("long").item(0).getTextContent().trim())));
					}
				}
				publications.add(pub);
			}
		} catch (Exception e) {
			Debug.error(this, "Error while updateing publication update times from XML: " + e.getMessage());
			return;
		}

		List<Publication> dbPublications = dbManager.getPublicationList();

		for (Publication publication : publications) {

			// The file's publication is matched to a database row through Publication.equals; rows
			// the file doesn't mention are left alone.
			int index = dbPublications.indexOf(publication);

			if (index >= 0) {
				Publication dbPublication = dbPublications.get(index);

				if (dbPublication != null) {

					// Flags only go from false to true and times only move later: a file time
					// earlier than the stored one is ignored, while any file time replaces a null.
					if (publication.isInstalled() && !dbPublication.isInstalled()) {
						Debug.debug(this, "Marking publication " + dbPublication.getId() + " as installed.");
						dbPublication.setInstalled(true);
					}

					if (publication.getUpdated() != null && (dbPublication.getUpdated() == null || publication.getUpdated().compareTo(dbPublication.getUpdated()) > 0)) {

						Debug.debug(this, "Updating update time for publication " + dbPublication.getId() + " from " + dbPublication.getUpdated() + " to " + publication.getUpdated());
						dbPublication.setUpdated(publication.getUpdated());
					}
					dbManager.saveOrUpdate(dbPublication);
				} else {
					Debug.warn(this, "Publication with ID " + publication.getId() + " found in XML but not in database.");
				}
			} else {
				Debug.warn(this, "Publication with ID " + publication.getId() + " found in XML but not in database.");
			}
		}
	}

	/**
	 * Uses the same time format and epoch fallback as getListOfUpdateArticles. Returns null on a
	 * non-200 status, a missing deleted field or a non-numeric art_id; an IO error returns an
	 * empty list.
	 */
	private Vector<Integer> getListOfDeletedArticles(Publication publication) {

		Vector<Integer> deletedArts = new Vector<Integer>();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

		String lastUpdateString = null;

		if (publication.getUpdated() == null) {
			lastUpdateString = format.format(new java.util.Date(0));
		} else {
			lastUpdateString = format.format(publication.getUpdated());
		}

		JsonArray deletedArtsAsJson = null;

		HttpURLConnection conn = null;
		try {
			String urlString = apiUrl() + "/deleted?sinceDate=" + encodeValue(lastUpdateString) + "&publicationId=" + publication.getId();
			URL url = new URL(urlString);
			conn = (HttpURLConnection) url.openConnection();

			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept", "application/json");
			Debug.debug(this, "Status code from deleted API " + conn.getResponseCode());
			if (conn.getResponseCode() != 200) {
				return null;
			}

			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			String response = br.lines().collect(Collectors.joining());
			String encodedResponse = encodeString(response);

			JsonObject jsonObject = JsonParser.parseString(encodedResponse).getAsJsonObject();
			if (!jsonObject.has("deleted")) {
				return null;
			}

			deletedArtsAsJson = jsonObject.get("deleted").getAsJsonArray();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		if (deletedArtsAsJson != null && deletedArtsAsJson.size() > 0) {

			for (JsonElement deleteJson : deletedArtsAsJson) {

				Integer termId = null;
				try {
					termId = Integer.parseInt(((JsonObject) deleteJson).get("art_id").getAsString());
					deletedArts.add(termId);
				} catch (NumberFormatException ex) {
					Debug.error(this, "Bad article ID: " + ((JsonObject) deleteJson).get("art_id").getAsString());
					return null;
				}

			}
		}

		Debug.info(this, "Deleting " + deletedArts.size() + " articles in " + publication.getName());

		return deletedArts;
	}

	/**
	 * Each id is removed from the index; progress counts up from 0 because counter is incremented
	 * after it is reported.
	 */
	private void deleteArticlesById(Publication publication, Vector<Integer> deletedArtIds)
	{
		IndexManager indexManager = IndexFactory.getIndexManager();
		int counter = 0;

		for (Integer articleId : deletedArtIds) {
			Debug.debug(this, "Deleting term with id " + articleId);
			indexManager.deleteTerm(articleId);

			if (statusHandler != null) {
				statusHandler.setStatusCurrent(counter++);

			}

		}

	}

	@Override
	public void countUser(User user) {
		System.out.println("isPersonal: " + user.isPersonal());
		if (user.isPersonal()) {
			HttpURLConnection conn = null;
			try {

				URL url = new URL(apiUrl() + "/count");
				conn = (HttpURLConnection) url.openConnection();
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/json");
				conn.setRequestProperty("Accept", "application/json");

				String input = "{\"userId\": \"" + user.getSourceId() + "\",\"isRegistered\":\"" + !user.isRegistered() + "\"}";

				OutputStream os = conn.getOutputStream();
				os.write(input.getBytes("utf-8"));
				os.flush();

				Debug.debug(this, "Status code from count API " + conn.getResponseCode());
				if (conn.getResponseCode() != 200) {
					Debug.error(this, "Could not count user");
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

	@Override
	public void logUse(User user) {

		ConfigManager configManager = ConfigFactory.getConfigManager();
		String userDir = configManager.getOrdnettUserDirectoryString();

		String uuid = "";

		File installationIdFile = new File(userDir + File.separator + "installationid");

		if (!installationIdFile.exists()) {
			Debug.debug("StatusChecker", "Did not find file " + installationIdFile.getAbsolutePath() + ". Creating one.");

			StatusChecker.writeInstallationIdFile();
		}

		try {
			FileInputStream fstream = new FileInputStream(installationIdFile.getAbsoluteFile());

			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			uuid = br.readLine();
			in.close();

		} catch (Exception ex) {
			Debug.error("StatusChecker", "Error reading file " + installationIdFile.getAbsolutePath() + " " + ex.toString());

		}

		HttpURLConnection conn = null;
		try {

			URL url = new URL(apiUrl() + "/log");
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setRequestProperty("Accept", "application/json");

			String input = "{\"uuid\": \"" + uuid + "\",\"version\":\"" + System.getProperty("program.version") + "\",\"company\":\"" + user.getCompanyId() + "\",\"platform\":\"" + configManager.getOperatingSystem() + "\"}";

			OutputStream os = conn.getOutputStream();
			os.write(input.getBytes("utf-8"));
			os.flush();

			Debug.debug(this, "Status code from log API " + conn.getResponseCode());
			if (conn.getResponseCode() != 201) {
				Debug.error(this, "Could not log installation");
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

	}

	/**
	 * UTF-8 is always supported by the platform, so the null branch is not reached in practice;
	 * spaces become + and reserved characters become percent escapes.
	 */
	private String encodeValue(String value) {
		try {
			return URLEncoder.encode(value, StandardCharsets.UTF_8.toString());
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/**
	 * Encodes to UTF-8 and decodes straight back, so a string without unpaired surrogates comes
	 * out equal to the input; an unpaired surrogate is replaced by a substitute character.
	 */
	private String encodeString(String string) {

		byte[] stringBytes = string.getBytes(StandardCharsets.UTF_8);

		String utf8String = new String(stringBytes, StandardCharsets.UTF_8);

		return utf8String;
	}
}

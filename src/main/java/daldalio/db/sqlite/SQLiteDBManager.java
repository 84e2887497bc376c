/*
 * Looks up the stems stored for a word form in a SQLite table named fullforms, as a database
 * manager built on DBManagerImpl. The JDBC driver class and the database file name come from the
 * shared ConfigManager, and the file is located under the program directory. connect opens one
 * JDBC connection and keeps it in a field; getStemFromFullform calls connect on first use and then
 * reuses that connection for each later query. Errors in both methods are printed or logged rather
 * than thrown, so a lookup that cannot reach the database gives back an empty list.
 */
package daldalio.db.sqlite;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import daldalio.Debug;
import daldalio.configuration.ConfigFactory;
import daldalio.configuration.ConfigManager;
import daldalio.db.DBManagerImpl;
import daldalio.objects.Language;
import daldalio.objects.Product;
import daldalio.objects.Publication;
import daldalio.objects.Term;
import daldalio.objects.User;

public class SQLiteDBManager extends DBManagerImpl{

    /**
     * Shared JDBC connection, null until connect succeeds; getStemFromFullform tests it for null
     * to decide whether to connect, so after a failed attempt the next lookup tries to connect
     * again.
     */
    private Connection connection = null;
    /**
     * Fetched once when the manager is created; connect reads the driver class name, the database
     * file name and the program directory from it.
     */
    private ConfigManager configManager = ConfigFactory.getConfigManager();
    private Map<String, String> normalizeMap = null;

    /**
     * Builds the JDBC URL from configuration and opens the connection, storing it in the
     * connection field; it never throws, and on any failure the field keeps its previous value.
     */
    public void connect() {
        try {
            // Loading the class named by sqlite.jdbc.driver runs its static initializer, which is
            // how JDBC drivers register with DriverManager; a ClassNotFoundException here goes to
            // the outer catch, which prints the trace and leaves connection unchanged.
            Class.forName( configManager.getProperty("sqlite.jdbc.driver") );
            String url = configManager.getProperty("sqlite.jdbc.url");
            Debug.debug(this, url);
            String fullformDirectory = configManager.getProgramDirectory();
            Debug.debug(this, fullformDirectory);
            if ( fullformDirectory == null ) {
                Debug.error(this, "Could not find fullform directory");
            }
            // The configured name is joined to the program directory with a slash: a directory d
            // and a property value f give jdbc:sqlite:d/f, so sqlite.jdbc.url holds a file path
            // relative to the program directory rather than a full JDBC URL.
            String jdbcUrl = "jdbc:sqlite:" + fullformDirectory + "/" + url;
            try {
                Debug.debug(this, "connecting to " + jdbcUrl);
                connection = DriverManager.getConnection(jdbcUrl);
            } catch (SQLException ex) {
                Debug.debug(this, "not connecting to " + jdbcUrl);
                Debug.debug(this, "Exception message: " + ex.getMessage());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void disconnect() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Returns the stem of every fullforms row whose form equals the normalized search word and
     * whose lang equals lang exactly.
     */
    @Override
    public List<String> getStemFromFullform(String searchWord, String lang) {
        // Lazy connection: the first lookup opens it, and later lookups reuse the same one.
        if ( connection == null ) {
            connect();
        }

        List<String> resultList = new ArrayList<String>();
        // Try-with-resources closes the statement when the block ends, and closing a JDBC
        // statement also closes the ResultSet it produced.
        try (PreparedStatement prep = connection.prepareStatement("select * from fullforms where form = ? and lang = ?")) {
            // Only the search word goes through Term.normalizeString; lang is bound as given, so a
            // row matches only when its form column equals the normalized value and its lang
            // column equals the argument.
            prep.setString(1, Term.normalizeString(searchWord));
            prep.setString(2, lang);
            ResultSet result = prep.executeQuery();
            // Each matching row adds its stem, so several rows with the same stem give duplicates,
            // and with no ORDER BY the list follows the order SQLite returns; no match leaves the
            // list empty.
            while ( result.next() ) {
                resultList.add( result.getString("stem") );
                Debug.debug(this, "Fra tabell " + result.getString("stem"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return resultList;
    }

    public void saveOrUpdate(Publication publication) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void saveOrUpdate(Language language) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean isLicenseKeyUsed(String licenseKey) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean addUsedLicenseKey(String licenseKey) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public List<Integer> getPublicationsInProduct(Integer productId) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Date getExpireDateForPublication(Integer publicationId) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setExpireDateForPublication(Integer publicationId, Date expireDate) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Publication getPublicationById(Integer publicationId) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setLanguageActive(String language, boolean active) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public List<Publication> getPublicationList() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Language getLanguageById(Integer languageId) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Language getLanguageByMnemonic(String mnemonic) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public List<Language> getLanguageList() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Product getProductById(Integer productId) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void saveOrUpdate(Product savedProduct) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Date getNewestProductUpdateTime() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public List<Product> getProductList() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void delete(Product product) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void delete(Publication publication) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void delete(Language language) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public User getUserObject() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void saveOrUpdate(User user) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public List<Publication> getUnexpiredPublicationList() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public List<Publication> getExpiredOrUnexpiredPublicationList() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public List<Publication> getExpiredOrUnexpiredPublicationList(boolean includeLocal) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setPublicationVisible(Integer publicationId) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Publication getPublicationByName(String publicationName) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public List<Publication> getActivePublicationListForLanguage(String lang) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public List<Publication> getActivePublicationList() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public List<Publication> getActiveOnlinePublicationList() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public List<Publication> getLocalPublications() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean upgradeToVersion(String version) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public String[] getLanguagesSorted() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean setLanguages(String[] list) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean languageIsActive(String language) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public int getNextLocalArtId() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void createUserPublication(String lang, String title) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}

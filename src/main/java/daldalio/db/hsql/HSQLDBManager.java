/*
 * Stores and reads the application's local data (license keys, publications, products and their
 * publication links, languages, language order and one user record) through a single JDBC
 * connection held in the field c. Every public method first opens the connection on demand when c
 * is null, then runs prepared SQL and maps result rows to domain objects through the private
 * create...Mapping helpers. Most errors are printed or logged and turned into a default result
 * (null, false or an empty list) instead of being thrown. upgradeToVersion evolves the schema step
 * by step, and its "post_check" step seeds local publications per language.
 */
package daldalio.db.hsql;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

import daldalio.ApplicationContext;
import daldalio.Debug;
import daldalio.configuration.ConfigFactory;
import daldalio.configuration.ConfigManager;
import daldalio.db.DBManagerImpl;
import daldalio.language.LanguageHelper;
import daldalio.objects.Language;
import daldalio.objects.Product;
import daldalio.objects.Publication;
import daldalio.objects.User;

/**
 * Extends DBManagerImpl; each overridden method is one operation on the shared connection, and the
 * class does no pooling or explicit transaction handling of its own.
 */
public class HSQLDBManager extends DBManagerImpl {

    /**
     * Shared, lazily opened connection; null means "not connected", and each method checks for
     * null and calls connect() before use.
     */
    private Connection c = null;
    private ConfigManager configManager = ConfigFactory.getConfigManager();
    private Map<String, String> normalizeMap = null;

    /**
     * Opens the connection using driver, URL and credentials from the configuration. If anything
     * fails, the stack trace is printed and c stays null. A later prepareStatement on c then
     * throws NullPointerException, which each caller's own catch turns into its default result.
     */
    @Override
    public void connect() {
        try {
            // Loads the driver class by the name given in configuration, so it registers itself
            // with DriverManager before getConnection is called.
            Class.forName(configManager.getProperty("db.jdbc.driver"));
            String url = configManager.getProperty("db.jdbc.url");

            // Link home directory
            String homeDirectory = configManager.getOrdnettUserDirectory();
            homeDirectory = configManager.getAbsoluteDirectoryPath(new File(homeDirectory));
            // Rewrites the file-based URL so the database lives under the user directory; for
            // example "jdbc:x:file:db/data" with home "/h/u" becomes "jdbc:x:file:/h/u/db/data".
            // Only the first "file:" matters in practice, but replace changes every occurrence.
            url = url.replace("file:", "file:" + homeDirectory + "/");

            Debug.debug(this, "Database URL: " + url);

            if (homeDirectory == null) {
                Debug.error(this, "Could not find home directory");
            }

            // Credentials come from the db.user and db.user.password properties; a successful call
            // leaves c non-null for all later methods.
            c = DriverManager.getConnection(url, configManager.getProperty("db.user"), configManager.getProperty("db.user.password"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the "shutdown" statement so the database closes its files, then closes the connection
     * and resets c to null. The next data call then reconnects lazily. If shutdown throws, the
     * trace is printed and c is left as it was.
     */
    @Override
    public void disconnect() {
        // Shutdown the database
        if (c != null) {
            try {
                Statement st = c.createStatement();
                st.execute("shutdown");
                c.close();
                c = null;
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * May run disconnect() when the object is garbage-collected, so the database is shut down even
     * without an explicit disconnect call.
     */
    @Override
    protected void finalize() throws Throwable {
        disconnect();
    }

    /**
     * Returns true when at least one used_licenses row has this key. It returns false when there
     * is no match and also on any error, including a failed connection.
     */
    @Override
    public boolean isLicenseKeyUsed(String licenseKey) {
        if (c == null) {
            connect();
        }

        try {
            PreparedStatement prep = c.prepareStatement("select * from used_licenses where license_key = ?");
            prep.setString(1, licenseKey);
            ResultSet result = prep.executeQuery();

            // Only the existence of a first row matters; the row's columns are never read.
            if (result.next()) {
                return true;

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Records a license key as used. It returns true only when the key was already recorded before
     * this call; after a new insert, or if the insert fails, it returns false.
     */
    @Override
    public boolean addUsedLicenseKey(String licenseKey) {
        if (isLicenseKeyUsed(licenseKey)) {
            return true;
        }

        if (c == null) {
            connect();
        }

        try {
            // id is passed as NULL so the database assigns it; only the key is supplied.
            PreparedStatement prep = c.prepareStatement("insert into used_licenses (id, license_key) values(NULL, ?)");
            prep.setString(1, licenseKey);
            prep.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Collects the publication ids linked to a product through product_publication_link, in the
     * order the rows come back. If there are no links or an error occurs, the list is empty rather
     * than null.
     */
    @Override
    public List<Integer> getPublicationsInProduct(Integer productId) {
        if (c == null) {
            connect();
        }

        List<Integer> resultList = new ArrayList<Integer>();
        try (PreparedStatement prep = c.prepareStatement("select * from product_publication_link where product_id = ?")) {
            prep.setInt(1, productId);
            ResultSet result = prep.executeQuery();

            while (result.next()) {
                resultList.add(result.getInt("publication_id"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return resultList;
    }

    /**
     * Returns the "expires" value of the publication with this id, read as an SQL DATE.
     */
    @Override
    public Date getExpireDateForPublication(Integer publicationId) {
        if (c == null) {
            connect();
        }

        try (PreparedStatement prep = c.prepareStatement("select * from publication where id = ?")) {
            prep.setInt(1, publicationId);
            ResultSet result = prep.executeQuery();

            // The result is accepted only when exactly one row matches: with two rows, next()
            // succeeds but isLast() is false, so null is returned. Null is also returned when no
            // row matches, when the stored value is NULL, or on error.
            if (result.next()) {
                if (result.isLast()) {
                    return result.getDate("expires");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Overwrites only the expires column of one publication; a null date stores SQL NULL.
     */
    @Override
    public void setExpireDateForPublication(Integer publicationId, Date expireDate) {
        if (c == null) {
            connect();
        }

        try (PreparedStatement prep = c.prepareStatement("update publication set expires = ? where id = ?")) {
            // The java.util.Date is converted via its millisecond value into java.sql.Date for
            // setDate. The read methods use setTimestamp and getTimestamp for the same column.
            if (expireDate != null) {
                prep.setDate(1, new java.sql.Date(expireDate.getTime()));
            } else {
                prep.setDate(1, null);
            }
            prep.setInt(2, publicationId);
            prep.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads one publication by primary key through createPublicationMapping. It returns null when
     * no row, more than one row, or an error occurs. saveOrUpdate(Publication) relies on that null
     * to choose between insert and update.
     */
    @Override
    public Publication getPublicationById(Integer publicationId) {
        if (c == null) {
            connect();
        }
        try (PreparedStatement prep = c.prepareStatement("select * from publication where id = ?")) {
            prep.setInt(1, publicationId);
            ResultSet result = prep.executeQuery();

            if (result.next()) {
                if (result.isLast()) {
                    return createPublicationMapping(result);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Same single-row rule as getPublicationById, but the lookup is by name. If two publications
     * share a name, null is returned.
     */
    @Override
    public Publication getPublicationByName(String publicationName) {
        if (c == null) {
            connect();
        }
        try (PreparedStatement prep = c.prepareStatement("select * from publication where name = ?")) {
            prep.setString(1, publicationName);
            ResultSet result = prep.executeQuery();

            if (result.next()) {
                if (result.isLast()) {
                    return createPublicationMapping(result);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Method for mapping a ResultSet to a publication object.
     */
    private Publication createPublicationMapping(ResultSet result) {
        // Reads the current row only; the caller must already have advanced the cursor with
        // next(). The getInt and getBoolean calls turn SQL NULL into 0 and false. A missing
        // column, such as online before the 2.0.0 upgrade, raises SQLException, which this method
        // turns into a null return.
        try {
            Integer id = result.getInt("id");
            String name = result.getString("name");
            Date expires = result.getTimestamp("expires");
            String language = result.getString("language");
            String about = result.getString("about");
            Boolean installed = result.getBoolean("installed");
            Date updated = result.getTimestamp("updated");
            Boolean active = result.getBoolean("active");
            Boolean online = result.getBoolean("online");

            return new Publication(id, name, expires, language, about, installed, updated, active, online);


        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Loads one language by id through createLanguageMapping. It returns null when zero or several
     * rows match, or on error.
     */
    @Override
    public Language getLanguageById(Integer languageId) {
        if (c == null) {
            connect();
        }
        try (PreparedStatement prep = c.prepareStatement("select * from language where id = ?")) {
            prep.setInt(1, languageId);
            ResultSet result = prep.executeQuery();

            if (result.next()) {
                if (result.isLast()) {
                    return createLanguageMapping(result);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Looks up a language by its mnemonic column, with the same exactly-one-row rule as
     * getLanguageById.
     */
    @Override
    public Language getLanguageByMnemonic(String mnemonic) {
        if (c == null) {
            connect();
        }
        try (PreparedStatement prep = c.prepareStatement("select * from language where mnemonic = ?")) {
            prep.setString(1, mnemonic);
            ResultSet result = prep.executeQuery();

            if (result.next()) {
                if (result.isLast()) {
                    return createLanguageMapping(result);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Method for mapping a ResultSet to a languge object.
     */
    private Language createLanguageMapping(ResultSet result) {
        // Maps the current row to a Language. As with publications, any SQLException yields null,
        // and NULL sound_enabled reads as false.
        try {
            Integer id = result.getInt("id");
            String name = result.getString("name");
            String mnemonic = result.getString("mnemonic");

            String soundLabel = result.getString("sound_label");
            String altSoundLabel = result.getString("alt_sound_label");
            boolean soundEnabled = result.getBoolean("sound_enabled");

            return new Language(id, name, mnemonic, soundLabel, altSoundLabel, soundEnabled);


        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Inserts the language when no row with its id exists, otherwise updates every column. The
     * method is synchronized so two threads on this instance cannot both see "absent" and both
     * insert.
     */
    @Override
    public synchronized void saveOrUpdate(Language language) {
        if (language == null) {
            return;
        }

        if (c == null) {
            connect();
        }

        // The existence check reuses getLanguageById. Because that also returns null on an error,
        // a failed lookup leads to an insert attempt.
        Language oldLanguage = getLanguageById(language.getId());
        if (oldLanguage == null) {
            // The id is supplied by the caller, not generated, so the same id can later select the
            // update branch.
            try (PreparedStatement prep = c.prepareStatement("insert into language (id, name, mnemonic, sound_enabled, sound_label, alt_sound_label) values(?, ?, ?, ?, ?, ?)")) {
                prep.setInt(1, language.getId());
                prep.setString(2, language.getName());
                prep.setString(3, language.getMnemonic());

                prep.setBoolean(4, language.getSoundEnabled());
                prep.setString(5, language.getSoundLabel());
                prep.setString(6, language.getAltSoundLabel());

                prep.execute();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            try (PreparedStatement prep = c.prepareStatement("update language set name = ?, mnemonic= ?, sound_enabled = ?, sound_label = ?, " +
                    "    alt_sound_label = ? where id = ?")) {
                prep.setString(1, language.getName());
                prep.setString(2, language.getMnemonic());
                prep.setBoolean(3, language.getSoundEnabled());
                prep.setString(4, language.getSoundLabel());
                prep.setString(5, language.getAltSoundLabel());
                prep.setInt(6, language.getId());
                prep.executeUpdate();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Inserts or updates a publication depending on whether getPublicationById finds its id, and
     * it is synchronized like the language version.
     */
    @Override
    public synchronized void saveOrUpdate(Publication publication) {
        if (publication == null) {
            return;
        }

        if (c == null) {
            connect();
        }

        Publication oldPublication = getPublicationById(publication.getId());
        if (oldPublication == null) {
            // online and visible are not listed, so a new row takes their column defaults; the
            // 2.0.0 upgrade adds both with DEFAULT TRUE. A null expires or updated date is stored
            // as SQL NULL.
            try (PreparedStatement prep = c.prepareStatement("insert into publication (id, name, expires, about, language, installed, updated, active) values(?, ?, ?, ?, ?, ?, ?, ?)")) {
                prep.setInt(1, publication.getId());
                prep.setString(2, publication.getName());
                Date expireDate = publication.getExpires();
                if (expireDate != null) {
                    prep.setTimestamp(3, new java.sql.Timestamp(expireDate.getTime()));
                } else {
                    prep.setTimestamp(3, null);
                }

                prep.setString(4, publication.getAbout());

                prep.setString(5, publication.getLanguage());
                prep.setBoolean(6, publication.isInstalled());

                Date updated = publication.getUpdated();
                if (updated != null) {
                    prep.setTimestamp(7, new java.sql.Timestamp(updated.getTime()));
                } else {
                    prep.setTimestamp(7, null);
                }

                prep.setBoolean(8, publication.isActive());

                prep.execute();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // The update also leaves online and visible untouched, so local (online=false)
            // publications keep that flag when saved here.
            try (PreparedStatement prep = c.prepareStatement("update publication set name = ?, expires = ?, about = ?, language = ?, " +
                     "    installed = ?, updated = ?, active = ? where id = ?")) {
                prep.setString(1, publication.getName());

                Date expireDate = publication.getExpires();
                if (expireDate != null) {
                    prep.setTimestamp(2, new java.sql.Timestamp(publication.getExpires().getTime()));
                } else {
                    prep.setTimestamp(2, null);
                }


                prep.setString(3, publication.getAbout());
                prep.setString(4, publication.getLanguage());
                prep.setBoolean(5, publication.isInstalled());

                Date updated = publication.getUpdated();
                if (updated != null) {
                    prep.setTimestamp(6, new java.sql.Timestamp(publication.getUpdated().getTime()));
                } else {
                    prep.setTimestamp(6, null);
                }


                prep.setBoolean(7, publication.isActive());
                prep.setInt(8, publication.getId());
                prep.executeUpdate();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns every publication row in database order; a row whose mapping fails adds null to the
     * list.
     */
    @Override
    public List<Publication> getPublicationList() {
        List<Publication> publicationList = new ArrayList<Publication>();

        if (c == null) {
            connect();
        }

        // getPublicationUnexpiredOrNot runs the same mapping loop; this method keeps its own copy
        // for the unfiltered query.
        try (PreparedStatement prep = c.prepareStatement("select * from publication")) {
            ResultSet result = prep.executeQuery();

            while (result.next()) {
                Publication publication = createPublicationMapping(result);
                publicationList.add(publication);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return publicationList;
    }

    /**
     * Returns every language row; the list is empty when the table is empty or the query fails.
     */
    @Override
    public List<Language> getLanguageList() {
        List<Language> languageList = new ArrayList<Language>();

        if (c == null) {
            connect();
        }

        try (PreparedStatement prep = c.prepareStatement("select * from language")) {
            ResultSet result = prep.executeQuery();

            while (result.next()) {
                Language language = createLanguageMapping(result);
                languageList.add(language);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return languageList;
    }

    /**
     * Loads a product and fills its publications from the link table. This is the only read path
     * here that attaches publications; getProductList does not.
     */
    @Override
    public Product getProductById(Integer productId) {
        if (c == null) {
            connect();
        }

        try (PreparedStatement prep = c.prepareStatement("select * from product where id = ?")) {
            prep.setInt(1, productId);
            ResultSet result = prep.executeQuery();

            if (result.next()) {
                if (result.isLast()) {
                    Product product = createProductMapping(result);
                    // Each link is resolved with a separate getPublicationById query, so a product
                    // with n links costs n+1 further selects.
                    Set<Publication> publications = getPublicationsForProduct(product.getId());
                    product.setPublications(publications);
                    return product;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Maps id, name, about and updated only; the publication set is left to the caller.
     */
    private Product createProductMapping(ResultSet result) {
        try {
            Integer id = result.getInt("id");
            String name = result.getString("name");
            String about = result.getString("about");
            Date updated = result.getTimestamp("updated");

            return new Product(id, name, about, updated);


        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Saves a product row and then rewrites its publication links. For an existing product, all
     * old links are deleted first and then one link row is inserted per publication in the
     * product's set. Unlike the other saveOrUpdate methods, this one is not synchronized.
     */
    @Override
    public void saveOrUpdate(Product product) {
        if (product == null) {
            return;
        }

        if (c == null) {
            connect();
        }

        // getProductById also loads the old publication links; only its null or non-null result is
        // used here.
        Product oldProduct = getProductById(product.getId());
        if (oldProduct == null) {
            try (PreparedStatement prep = c.prepareStatement("insert into product (id, name, about, updated) values(?, ?, ?, ?)")) {
                prep.setInt(1, product.getId());
                prep.setString(2, product.getName());
                prep.setString(3, product.getAbout());

                Date updated = product.getUpdated();
                if (updated != null) {
                    prep.setTimestamp(4, new java.sql.Timestamp(updated.getTime()));
                } else {
                    prep.setTimestamp(4, null);
                }

                prep.executeUpdate();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // If the product exsist already we have to clear the connection to publications
            try (PreparedStatement deletePrep = c.prepareStatement("delete from product_publication_link where product_id = ?");
                    PreparedStatement prep = c.prepareStatement("update product set name = ?, about = ?, updated = ? where id = ?")) {
                // The links are cleared before the update so the inserts below leave exactly the
                // current set. For example, stored links {3,4} and a product holding {3,5} end up
                // as {3,5}.
                deletePrep.setInt(1, product.getId());
                deletePrep.executeUpdate();

                prep.setString(1, product.getName());
                prep.setString(2, product.getAbout());

                Date updated = product.getUpdated();
                if (updated != null) {
                    prep.setTimestamp(3, new java.sql.Timestamp(updated.getTime()));
                } else {
                    prep.setTimestamp(3, null);
                }


                prep.setInt(4, product.getId());
                prep.executeUpdate();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        // Update the publication links
        Set<Publication> publications = product.getPublications();
        // This runs for both inserted and updated products. With a null or empty set, no links are
        // written, so an updated product ends with no links at all.
        if (publications != null && publications.size() > 0) {
            for (Publication publication : publications) {

                // A failed link insert is logged and the loop continues with the next publication,
                // so the remaining links are still saved.
                try (PreparedStatement prep = c.prepareStatement("insert into product_publication_link(product_id, publication_id) values (?, ?)")) {
                    prep.setInt(1, product.getId());
                    prep.setInt(2, publication.getId());
                    int result = prep.executeUpdate();
                    // executeUpdate returns the affected row count, so anything other than a
                    // positive count is logged as a failed link.
                    if (result > 0) {
                        // Link saved
                    } else {
                        Debug.warn(this, "Failed to save link to publication " + publication.getId());
                    }
                } catch (SQLException ex) {
                    Debug.error(this, "Error while saving relation between product " + product.getId() + " and publication " + publication.getId());
                    ex.printStackTrace();
                }
            }

        }

    }

    /**
     * Builds the publication set for a product from its link rows. A link whose publication cannot
     * be loaded adds null to the set, and the HashSet keeps at most one such null.
     */
    private Set<Publication> getPublicationsForProduct(Integer productId) {
        Set<Publication> publications = new HashSet<Publication>();
        if (c == null) {
            connect();
        }
        try (PreparedStatement prep = c.prepareStatement("select product_id, publication_id from product_publication_link where product_id = ?")) {
            prep.setInt(1, productId);
            ResultSet result = prep.executeQuery();

            // Only publication_id is used; product_id is selected but never read.
            while (result.next()) {
                Integer publicationId = result.getInt("publication_id");
                Publication publication = getPublicationById(publicationId);
                publications.add(publication);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        return publications;
    }

    /**
     * Returns the latest products.updated value, which can be used to tell whether product data
     * has changed.
     */
    @Override
    public Date getNewestProductUpdateTime() {
        if (c == null) {
            connect();
        }

        try (PreparedStatement prep = c.prepareStatement("select max(updated) as updateTime from product")) {
            ResultSet result = prep.executeQuery();

            if (result.next()) {
                // An aggregate query always returns exactly one row, so this check passes whenever
                // the query runs. The value is null when the product table is empty or every
                // updated value is NULL.
                if (result.isLast()) {
                    return result.getTimestamp("updateTime");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Returns all products without their publication sets. Errors are logged through Debug with
     * only the message, not a stack trace.
     */
    @Override
    public List<Product> getProductList() {
        List<Product> productList = new ArrayList<Product>();

        if (c == null) {
            connect();
        }

        try (PreparedStatement prep = c.prepareStatement("select * from product")) {
            ResultSet result = prep.executeQuery();

            while (result.next()) {
                Product product = createProductMapping(result);
                productList.add(product);
            }
        } catch (Exception ex) {
            Debug.error(this, "Error while getting productlist:" + ex.getMessage());
        }

        return productList;
    }

    /**
     * Deletes the product's link rows first and the product row second, so no link is left
     * pointing at a removed product. A null product raises NullPointerException inside the try,
     * which the catch then handles.
     */
    @Override
    public void delete(Product product) {
        if (c == null) {
            connect();
        }

        try (PreparedStatement prepLinks = c.prepareStatement("delete from product_publication_link where product_id = ?");
                PreparedStatement prep = c.prepareStatement("delete from product where id = ?")) {
            prepLinks.setInt(1, product.getId());
            prepLinks.executeUpdate();

            prep.setInt(1, product.getId());
            prep.executeUpdate();

        } catch (Exception ex) {
            Debug.error(this, "Error while deleting product " + product.getId());
            ex.printStackTrace();
        }
    }

    /**
     * Removes a publication together with every product link that references it, with the links
     * going first, as in delete(Product).
     */
    @Override
    public void delete(Publication publication) {
       if (c == null) {
            connect();
        }

        try (PreparedStatement prepLinks = c.prepareStatement("delete from product_publication_link where publication_id = ?");
                PreparedStatement prep = c.prepareStatement("delete from publication where id = ?")) {
            prepLinks.setInt(1, publication.getId());
            prepLinks.executeUpdate();

            prep.setInt(1, publication.getId());
            prep.executeUpdate();

        } catch (Exception ex) {
            Debug.error(this, "Error while deleting publication " + publication.getId());
            ex.printStackTrace();
        }
    }

    /**
     * Deletes only the language row; product links and publications that use the language are not
     * touched.
     */
    @Override
    public void delete(Language language) {
        if (c == null) {
            connect();
        }

        try (PreparedStatement prep = c.prepareStatement("delete from language where id = ?")) {
            prep.setInt(1, language.getId());
            prep.executeUpdate();

        } catch (Exception ex) {
            Debug.error(this, "Error while deleting language " + language.getId());
            ex.printStackTrace();
        }
    }

    /**
     * user_info is treated as holding one record. The user is returned only when exactly one row
     * exists; otherwise, or on error, null is returned.
     */
    @Override
    public User getUserObject() {
        if (c == null) {
            connect();
        }
        try (PreparedStatement prep = c.prepareStatement("select * from user_info")) {
            ResultSet result = prep.executeQuery();

            if (result.next()) {
                if (result.isLast()) {
                    return createUserMapping(result);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Maps the single user_info row. NULL source_id or company_id read as 0, matching how
     * saveOrUpdate(User) stores missing values.
     */
    private User createUserMapping(ResultSet result) {
        try {
            Integer id = result.getInt("id");
            Integer sourceId = result.getInt("source_id");
            String forname = result.getString("forname");
            String sirname = result.getString("sirname");
            String email = result.getString("email");
            String username = result.getString("username");
            String password = result.getString("password");
            Boolean registered = result.getBoolean("registered");
            String publications = result.getString("publications");
            String accessKey = result.getString("access_key");
            Integer companyId = result.getInt("company_id");
            String companyName = result.getString("company_name");

            return new User(id, sourceId, forname, sirname, email, username, password, registered, publications, accessKey, companyId, companyName);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Replaces the whole user_info table with this one user: first all rows are deleted, then one
     * row is inserted. This keeps getUserObject's exactly-one-row rule true after a successful
     * save.
     */
    @Override
    public void saveOrUpdate(User user) {
        if (user == null) {
            return;
        }

        if (c == null) {
            connect();
        }

        Debug.debug(this, "Saving user object");

        // The id column gets NULL so the database generates it; the User's own id is not stored.
        try (PreparedStatement prepDelete = c.prepareStatement("delete from user_info");
                PreparedStatement prepInsert = c.prepareStatement("insert into user_info (id, source_id, forname, sirname, email, username, password, registered, publications, access_key, company_id, company_name) values (NULL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
            prepDelete.executeUpdate();

            // A null sourceId is stored as 0, because setInt cannot take null. The same rule
            // applies to companyId below.
            if (user.getSourceId() == null) {
                prepInsert.setInt(1, 0);
            } else {
                prepInsert.setInt(1, user.getSourceId());
            }

            prepInsert.setString(2, user.getForname());
            prepInsert.setString(3, user.getSirname());
            prepInsert.setString(4, user.getEmail());
            prepInsert.setString(5, user.getUsername());
            prepInsert.setString(6, user.getPassword());
            prepInsert.setBoolean(7, user.isRegistered());
            prepInsert.setString(8, user.getPublications());
            prepInsert.setString(9, user.getAccessKey());
            if (user.getCompanyId() == null) {
                prepInsert.setInt(10, 0);
            } else {
                prepInsert.setInt(10, user.getCompanyId());
            }
            prepInsert.setString(11, user.getCompanyName());

            // Exactly one row is expected. Any other count is logged, but the delete above has
            // already run.
            int rowsInserted = prepInsert.executeUpdate();
            if (rowsInserted != 1) {
                Debug.error(this, "Expected 1 inserted row, got " + rowsInserted);
            }
        } catch (SQLException ex) {
            Debug.error(this, "Error in saveOrUpdate(user)");
            Debug.error(this, ex.toString());
        }
    }

    /**
     * Sets both visible and active to true for one publication; the two flags are not changed
     * separately here.
     */
    @Override
    public void setPublicationVisible(Integer publicationId) {
                if (c == null) {
            connect();
        }

        try (PreparedStatement prep = c.prepareStatement("update publication set visible = true, active = true where id = ?")) {
            prep.setInt(1, publicationId);
            prep.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs any SELECT that returns the publication columns and maps each row with
     * createPublicationMapping. The public list queries below all go through it, each with its own
     * fixed filter.
     */
    public List<Publication> getPublicationUnexpiredOrNot(String sql) {
        List<Publication> publicationList = new ArrayList<Publication>();

        if (c == null) {
            connect();
        }

        // The SQL text is passed in whole; no parameters are bound, so any value in it must
        // already be embedded by the caller.
        try (PreparedStatement prep = c.prepareStatement(sql)) {
            ResultSet result = prep.executeQuery();

            while (result.next()) {
                Publication publication = createPublicationMapping(result);
                publicationList.add(publication);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return publicationList;
    }


    /**
     * Returns publications that expire today or later, plus every local (online=false) one. A row
     * with expires NULL and online true fails both tests, because comparing NULL gives unknown, so
     * it is left out.
     */
    @Override
    public List<Publication> getUnexpiredPublicationList() {
        return  getPublicationUnexpiredOrNot("select * from publication where expires >= curdate() or online=false");
    }

    /**
     * With includeLocal, the result holds every publication with an expiry date plus visible local
     * ones, sorted with online rows first (true before false under desc). Without includeLocal,
     * only publications with an expiry date are returned, in database order.
     */
    @Override
    public List<Publication> getExpiredOrUnexpiredPublicationList(boolean includeLocal) {
       if (includeLocal) return  getPublicationUnexpiredOrNot("select * from publication where (expires is not null) or (online=false and visible=true) order by online desc");
       return  getPublicationUnexpiredOrNot("select * from publication where expires is not null");
    }

    /**
     * Local publications are those with online=false, sorted by name.
     */
    @Override
    public List<Publication> getLocalPublications() {
       return  getPublicationUnexpiredOrNot("select * from publication where online=false order by name");
    }

    /**
     * Same filter as the includeLocal branch above, but without ordering.
     */
    @Override
    public List<Publication> getExpiredOrUnexpiredPublicationList() {
       return  getPublicationUnexpiredOrNot("select * from publication where expires is not null or (online=false and visible=true)");
    }

    /**
     * Active publications that are either unexpired or local; an active online publication with a
     * NULL expires date is excluded.
     */
    @Override
    public List<Publication> getActivePublicationList() {
        return  getPublicationUnexpiredOrNot("select * from publication where active = true and (expires >= curdate() or online=false)");
    }


    /**
     * Active online publications whose expiry is today or later; local ones are never included.
     */
    @Override
    public List<Publication> getActiveOnlinePublicationList() {
        return  getPublicationUnexpiredOrNot("select * from publication where active = true and expires >= curdate() and online=true");
    }

    /**
     * Selects active publications whose language column equals lang exactly, with no check on
     * expiry or online.
     */
    @Override
    public List<Publication> getActivePublicationListForLanguage(String lang) {
         // Escape quotes since the value is embedded in the SQL literal
         String safeLang = lang == null ? null : lang.replace("'", "''");
         // Doubling quotes keeps the value inside the literal: "a'b" becomes language ='a''b'. A
         // null lang turns into the text null, so the filter compares against the string 'null'.
         return  getPublicationUnexpiredOrNot("select * from publication where active = true and language ='" + safeLang + "'");
    }

    /**
     * Returns one below the smallest id among local publications, so local ids grow downward. For
     * example, existing ids -1 and -2 give -3. With no local rows, MIN is NULL, getInt returns 0,
     * and the result is -1. It uses c directly without connecting, so callers must run after
     * connect().
     */
    private int getNextUserPublicationId() {
        try (PreparedStatement prep = c.prepareStatement("select min(id) from PUBLICATION where online=false")) {
            ResultSet result = prep.executeQuery();
            result.next();
            int min = result.getInt(1);
            // An error returns 0 after logging, and createUserPublication would then try to insert
            // with id 0.
            return min - 1;
        } catch (Exception ex) {
            ex.printStackTrace();
            Debug.debug(this,"DB: Error getting next UserPublicationId ");
            return 0;
        }
    }

    /**
     * Builds a pseudo-random local id that is never positive, from the current time and a random
     * int taken from ApplicationContext.
     */
    @Override
    public int getNextLocalArtId() {
        Calendar now = Calendar.getInstance();
        int rand = ApplicationContext.getInstance().getRandomInt();
        // The sum becomes a decimal string, whose bytes are then checksummed, so nearby times or
        // random values give unrelated CRC32 results.
        long time = now.getTimeInMillis() - 1103760000 + rand;
        byte[] bytes = Long.toString(time).getBytes();
        Checksum checksum = new CRC32();
        checksum.update(bytes, 0, bytes.length);
        // The cast applies before the division: the unsigned 32-bit CRC is truncated to a signed
        // int and then halved, which gives a value from -1073741824 to 1073741823.
        int val = (int) checksum.getValue() / 2;
        // Positive values are negated, so the result always lies between -1073741824 and 0. For
        // example, a halved value of 500 is returned as -500.
        if (val > 0)
            val = 0-val;
        return val;
    }

    /**
     * Inserts a local publication for one language, with its id taken from
     * getNextUserPublicationId. The title is used for both name and about. expires and updated are
     * NULL, installed is 1, and active, online and visible are false. Failures are logged and
     * rethrown so ensureUserPublication and upgradeToVersion can stop.
     */
    @Override
    public void createUserPublication(String lang, String title) throws Exception {
        int nextId = getNextUserPublicationId();
        try (PreparedStatement insertUserDefPub = c.prepareStatement("INSERT INTO publication (ID,NAME,EXPIRES,LANGUAGE,ABOUT,INSTALLED,UPDATED,ACTIVE,ONLINE,VISIBLE) " +
                "VALUES (?,?,null,?,?,1,null,'false','false','false')")) {
            insertUserDefPub.setInt(1,nextId);
            insertUserDefPub.setString(2,title);
            insertUserDefPub.setString(3,lang);
            insertUserDefPub.setString(4, title);
            insertUserDefPub.execute();
        }catch ( Exception ex) {
            Debug.error(this, "Error in createUserPublication for lang " + lang +": " + ex.getMessage());
            throw ex;

        }
    }

    /**
     * Creates local publications for a language only if none exists yet, so repeated runs add
     * nothing. The language code "no" gets one publication; any other language gets two, one for
     * each direction between it and Norwegian.
     */
    private void ensureUserPublication(String lang) throws Exception {
        boolean found;
        try (PreparedStatement getUserDefPub = c.prepareStatement("SELECT * FROM PUBLICATION WHERE online=false and language = ?")) {
            getUserDefPub.setString(1, lang);
            ResultSet getUserDefResult = getUserDefPub.executeQuery();
            // The check is only for existence; which local publication matched does not matter.
            found = getUserDefResult != null && getUserDefResult.next();
        }
        if (!found) {
            if (lang.equals("no")) {
                createUserPublication(lang, "Egendefinert Norsk");
            } else {
                // Each createUserPublication call recomputes the next id, so the second insert
                // gets an id one lower than the first. For example, if the smallest local id is
                // -4, the new ids are -5 and -6. A language with no langNames entry produces
                // titles containing the text null.
                createUserPublication(lang, "Egendefinert Norsk-" + LanguageHelper.langNames.get(lang));
                createUserPublication(lang, "Egendefinert " + LanguageHelper.langNames.get(lang) + "-Norsk");
            }
        }

    }


    /**
     * Applies one named schema step selected by exact version string and reports success; an
     * unknown string logs an error and returns false. The 2.0.0 and post_check steps check before
     * they change anything, so they can be run again. The 1.0.4 ALTER fails if the column already
     * exists, which yields false.
     */
    @Override
    public boolean upgradeToVersion(String version) {
        if (c == null) {
            connect();
        }


        // Adds the registered column to user_info with default false, so older rows get a value.
        if (version.equals("1.0.4")) {
            Debug.debug(this, "Upgrading database to version 1.0.4");

            try (PreparedStatement prepAlter = c.prepareStatement("ALTER TABLE user_info " +
                        "ADD registered BOOLEAN DEFAULT FALSE NOT NULL")) {
                // execute() tells whether a result set came back, which DDL never gives
                prepAlter.execute();
                return true;

            } catch (Exception ex) {
                Debug.error(this, "Error while altering table while upgrading to version " + version + ": " + ex.getMessage());
                return false;
            }
        }

        // Drops the foreign key from publication.language, if one is present, and then drops the
        // language_info table. Finding no such constraint counts as success.
        if (version.equals("1.0.11")) {
            Debug.debug(this, "Upgrading database to version 1.0.11");

            // Catalog names are stored in upper case for unquoted identifiers, so the filters
            // compare with 'PUBLICATION' and 'LANGUAGE'.
            try (PreparedStatement getConstraintName = c.prepareStatement("SELECT FK_NAME FROM INFORMATION_SCHEMA.SYSTEM_CROSSREFERENCE "
                        + "WHERE FKTABLE_NAME = 'PUBLICATION' AND FKCOLUMN_NAME = 'LANGUAGE'")) {
                ResultSet getConstraintNameResult = getConstraintName.executeQuery();
                if (getConstraintNameResult == null || !getConstraintNameResult.next()) {
                    Debug.info(this, "Constraint not found - ok, moving on");
                    return true;

                }

                Debug.debug(this, "Found constraint. Removing it.");
                String constraintName = getConstraintNameResult.getString("FK_NAME");
                Debug.debug(this, "Removing constraint " + constraintName);
                PreparedStatement dropConstraint = c.prepareStatement("ALTER TABLE publication DROP CONSTRAINT " + constraintName);
                // execute() returns false for statements without a result set, so false here means
                // the ALTER ran and success is true.
                boolean success = !dropConstraint.execute();
                if (success) {
                    Debug.debug(this, "Removing obsolete table language_info");
                    PreparedStatement dropTable = c.prepareStatement("DROP TABLE language_info");
                    return !dropTable.execute();
                } else {
                     // In this branch there is no return, so control falls through the later
                     // version checks to "Don't know how to upgrade", and the method returns
                     // false.
                     Debug.error(this, "Unable to drop constraint.");
                }
            } catch (Exception ex) {
                Debug.error(this, "Error while altering table while upgrading to version " + version + ": " + ex.getMessage());
                return false;
            }
        }

        // Four checked steps: create language_order, create localartcounter, and add the online
        // and visible columns to publication. Each step is skipped if its table or column already
        // exists, and the first failure returns false.
        if (version.equals("2.0.0")) {
            Debug.debug(this, "Upgrading database to version 2.0.0");

            //create language order table
            try (PreparedStatement getTableName = c.prepareStatement("SELECT table_name from INFORMATION_SCHEMA.SYSTEM_TABLES WHERE table_name = 'LANGUAGE_ORDER'")) {
                // A matching row from SYSTEM_TABLES means the table exists, so it is only logged
                // and not created again.
                ResultSet getTableNameResult = getTableName.executeQuery();
                if (getTableNameResult != null && getTableNameResult.next())        {
                   Debug.info(this, "Could not create table 'language_order' while upgrading to version " + version +": It already exist");
                } else {
                    // language_order holds one row per language id with an active flag and a sort
                    // position; pos defaults to 9999 when not given.
                    PreparedStatement prepAlter = c.prepareStatement("CREATE CACHED TABLE language_order (id VARCHAR NOT NULL, active BOOLEAN  DEFAULT true NOT NULL, pos INTEGER DEFAULT 9999, PRIMARY KEY(id))");
                    prepAlter.execute();
                    c.commit();
                }
            } catch (Exception ex) {
                Debug.error(this, "Error while creating table language while upgrading to version " + version + ": " + ex.getMessage());
                return false;
            }
             // localartcounter is created and seeded with a single row whose lastid is 0.
             try (PreparedStatement getTableName = c.prepareStatement("SELECT table_name from INFORMATION_SCHEMA.SYSTEM_TABLES WHERE table_name = 'LOCALARTCOUNTER'")) {
                ResultSet getTableNameResult = getTableName.executeQuery();
                if (getTableNameResult != null && getTableNameResult.next())        {
                   Debug.info(this, "Could not create table 'localartcounter' while upgrading to version " + version +": It already exist");
                } else {
                    PreparedStatement prepAlter = c.prepareStatement("CREATE CACHED TABLE localartcounter (lastid INTEGER DEFAULT -1) ");
                    prepAlter.execute();
                    PreparedStatement prepInsert = c.prepareStatement("insert into localartcounter (lastid) values (?)");
                    prepInsert.setInt(1, 0);
                    prepInsert.executeUpdate();
                    c.commit();
                }
            } catch (Exception ex) {
                Debug.error(this, "Error while creating table localartcounter while upgrading to version " + version + ": " + ex.getMessage());
                return false;
            }

             //add online column
             try (PreparedStatement getOnlineColumnName = c.prepareStatement("SELECT * FROM INFORMATION_SCHEMA.SYSTEM_COLUMNS where table_name = 'PUBLICATION' and column_name = 'ONLINE'")) {
                // Adding online with DEFAULT TRUE marks all existing publications as online, so
                // publications from before this step are not treated as local.
                ResultSet getOnlineColumnNameResult = getOnlineColumnName.executeQuery();

                if (getOnlineColumnNameResult != null && getOnlineColumnNameResult.next()) {
                  Debug.debug(this, "Column online in table publication already exists");
                } else {
                    Debug.debug(this, "Adding column online to table publication");
                    PreparedStatement prepAlter = c.prepareStatement("ALTER TABLE publication " +
                            "ADD online BOOLEAN DEFAULT TRUE NOT NULL");
                    prepAlter.execute();
                }

            } catch (Exception ex) {
                Debug.error(this, "Error while altering table while upgrading to version " + version + ": " + ex.getMessage());
                return false;
            }

            //add visible column
             try (PreparedStatement getVisibleColumnName = c.prepareStatement("SELECT * FROM INFORMATION_SCHEMA.SYSTEM_COLUMNS where table_name = 'PUBLICATION' and column_name = 'VISIBLE'")) {
                // visible also defaults to true, so existing publications stay shown by the
                // includeLocal queries.
                ResultSet getVisibleColumnNameResult = getVisibleColumnName.executeQuery();

                if (getVisibleColumnNameResult != null && getVisibleColumnNameResult.next()) {
                  Debug.debug(this, "Column visible in table publication already exists");
                } else {
                    Debug.debug(this, "Adding column visible to table publication");
                    PreparedStatement prepAlter = c.prepareStatement("ALTER TABLE publication " +
                            "ADD visible BOOLEAN DEFAULT TRUE NOT NULL");
                    prepAlter.execute();
                }
               // true is returned only after all four steps have been checked or applied.
               return true;
            } catch (Exception ex) {
                Debug.error(this, "Error while altering table while upgrading to version " + version + ": " + ex.getMessage());
                return false;
            }

        }

        // Ensures local publications exist for every language in LanguageHelper.langs. The first
        // exception stops the loop and returns false, and languages after that point are not
        // processed.
        if (version.equals("post_check")) {
            try {
                for (String lang : LanguageHelper.langs)
                ensureUserPublication(lang);
            } catch (Exception ex) {
                Debug.error(this, "Error while ensuring existens of user (local) publications " + version + ": " + ex.getMessage());
                return false;
            }
            return true;
        }
        Debug.error(this, "Don't know how to upgrade to version " + version);
        return false;
    }

    /**
     * Replaces the language order. Each entry must look like "id,flag", and flag "1" means active.
     * For example, ["en,1","de,0"] stores en as active at pos 0 and de as inactive at pos 1. It
     * returns false on the first failure, leaving the table partly filled.
     */
    @Override
    public boolean setLanguages(String[] langs) {
        if (c == null) {
            connect();
        }

        // The table is cleared first, so the new array fully defines the order; if the clear
        // fails, nothing is inserted.
        try (PreparedStatement prepLinks = c.prepareStatement("delete from language_order")) {
            prepLinks.executeUpdate();
        } catch (Exception ex) {

            Debug.error(this, "Error while deleting languages in DB");
            ex.printStackTrace();
            return false;
        }
        for (int ii = 0; ii < langs.length; ii++) {
            // An entry without a comma makes split return one element, so index 1 throws
            // ArrayIndexOutOfBoundsException, which this method does not catch.
            String lang = langs[ii].split(",")[0];
            String active = langs[ii].split(",")[1];
            try (PreparedStatement prepInsert = c.prepareStatement("insert into language_order (id, active, pos) values (?, ?, ?)")) {
                prepInsert.setString(1, lang);
                if (active.equals("1"))
                    prepInsert.setBoolean(2, true);
                else
                    prepInsert.setBoolean(2, false);
                // The array index becomes pos, which getLanguagesSorted uses for ordering.
                prepInsert.setInt(3, ii);
                prepInsert.executeUpdate();
                // Each row is committed as soon as it is inserted, so rows written before a
                // failure stay stored.
                c.commit();
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Returns language ids in ascending pos order, including inactive ones; the array is empty
     * when the table is empty or on error.
     */
    @Override
    public String[] getLanguagesSorted() {
         if (c == null) {
            connect();
        }
         List<String> resultList = new ArrayList<String>();

        try (PreparedStatement prep = c.prepareStatement("select id from language_order order by pos asc")) {
            ResultSet result = prep.executeQuery();

            while (result.next()) {
                resultList.add(result.getString("id"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return resultList.toArray(new String[0]);
    }

    @Override
    public void setLanguageActive(String language, boolean active) {
        if (c == null) {
            connect();
        }

        // Changes only the active flag of an existing language_order row; an unknown id updates
        // nothing.
        try (PreparedStatement prep = c.prepareStatement("update language_order set active = ? where id = ?")) {
            prep.setBoolean(1, active);
            prep.setString(2, language);
            prep.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the active flag from language_order. A language that is not listed, or any error,
     * counts as active.
     */
    @Override
    public boolean languageIsActive(String language) {
        if (c == null) {
            connect();
        }
        try (PreparedStatement prep = c.prepareStatement("select active from language_order where id = ?")) {
            prep.setString(1, language);
            ResultSet result = prep.executeQuery();

            if (result.next()) {
                return result.getBoolean("active");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return true;
        }
        return true;
    }




    @Override
    public List<String> getStemFromFullform(String searchWord, String lang) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}

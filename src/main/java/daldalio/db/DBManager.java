package daldalio.db;

import java.util.Date;
import java.util.List;

import daldalio.objects.Language;
import daldalio.objects.Product;
import daldalio.objects.Publication;
import daldalio.objects.User;

/**
 * This class provides access to execute database search and modification on.
 */
public interface DBManager {

    /**
     * Connect to the database storage.
     */
    public void connect();

    /**
     * DBFactory calls this from closeDBManager and then drops the instance.
     */
    void disconnect();

    /**
     * Save a Publication object to database.
     *
     * @param publication The publication object to save.
     */
    public void saveOrUpdate(Publication publication);

    /**
     * saveOrUpdate and delete are overloaded per type. The overload is chosen by the argument's
     * compile-time type.
     */
    void saveOrUpdate(Language language);

    /**
     * Check if a license key is already in use.
     *
     * @param licenseKey Licence key to check
     * @return True if it is already in use, false otherwise.
     */
    public boolean isLicenseKeyUsed(String licenseKey);

    /**
     * Returns a boolean, unlike isLicenseKeyUsed's documented meaning. Check implementations for
     * what false signals.
     */
    public boolean addUsedLicenseKey(String licenseKey);

    public List<Integer> getPublicationsInProduct(Integer productId);

    public Date getExpireDateForPublication(Integer publicationId);

    public void setExpireDateForPublication(Integer publicationId, Date expireDate);

    public Publication getPublicationById(Integer publicationId);

    public void setLanguageActive(String languageId, boolean active);

    public List<Publication> getPublicationList();

    public Language getLanguageById(Integer languageId);

    public Language getLanguageByMnemonic(String mnemonic);

    public List<Language> getLanguageList();

    public Product getProductById(Integer productId);

    public void saveOrUpdate(Product product);

    public Date getNewestProductUpdateTime();

    public List<Product> getProductList();

    public void delete(Product product);

    void delete(Publication publication);

    void delete(Language language);

    public User getUserObject();

    public void saveOrUpdate(User user);

    public List<Publication> getUnexpiredPublicationList();

    public List<Publication> getExpiredOrUnexpiredPublicationList();

    /**
     * The overload taking includeLocal lets callers choose whether local publications are part of
     * the list.
     */
    public List<Publication> getExpiredOrUnexpiredPublicationList(boolean includeLocal);

    public void setPublicationVisible(Integer publId);

    public Publication getPublicationByName(String publicationName);

    public List<Publication> getActivePublicationListForLanguage(String languageId);

    public List<Publication> getActivePublicationList();

    public List<Publication> getActiveOnlinePublicationList();

    public List<Publication> getLocalPublications();

    public boolean upgradeToVersion(String version);

    public String[] getLanguagesSorted();

    /**
     * Takes the same array type that getLanguagesSorted returns.
     */
    public boolean setLanguages(String[] languages);

    public boolean languageIsActive(String languageId);

    public int getNextLocalArtId();

    /**
     * Declared to throw Exception, so every caller must catch or declare a checked exception.
     */
    public void createUserPublication(String lang, String title) throws Exception;

    public List<String> getStemFromFullform(String word, String languageId);

}

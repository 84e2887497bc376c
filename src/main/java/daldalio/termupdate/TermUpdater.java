package daldalio.termupdate;

import java.util.Date;
import java.util.List;

import daldalio.objects.Publication;
import daldalio.objects.User;

/**
 * Interface for communication with the framework from the TermUpdater. And the other way around
 * Use this to make online connections to retrieve the latest updates
 *
 */
public interface TermUpdater {

	void setStatusHandler(TermUpdaterStatus statusHandler);

	boolean updatePublication(Publication p);

	boolean isOnline();

	/**
	 * Updates the list with all the products. Termwise.
	 * 
	 */
	void updateProductList();

	/**
	 * Gets all new publications available
	 * 
	 */
	void updatePublicationList();

	/**
	 * Update the list with supported languages
	 */
	void updateLanguageList();

	/**
	 * Gets servertime date.
	 * 
	 */
	Date getServerTime();

	User getUserByUsernamePassword(String username, String password);

	User getUserByUsername(String username);

	/**
	 * Gets the users independant of what server it is on
	 */
	User getUserByAccessKey(String accessKey);

	/**
	 * Unlike the other update methods, which return nothing, this one takes a user and returns the
	 * publication list.
	 */
	List<Publication> updateUsersPublicationList(User user);

	/* Used to standardize offline-mode for every TermUpdater */
	void updateProductListOffline();

	/**
	 * The id is a boxed Integer, so null can reach implementations, unlike getBinaryIndexUrl,
	 * which takes a primitive int.
	 */
	void installPublicationOffline(Integer publicationId);

	void countUser(User user);

	void logUse(User user);

	String getBinaryIndexUrl(int publicationId);
}

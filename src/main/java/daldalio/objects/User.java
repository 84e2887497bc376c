/*
 * The user with identity, contact, login and access data; whether the user is personal follows
 * only from the company id.
 */
package daldalio.objects;

/**
 * The user of the program, as known by the Ordnett web API.
 */
public class User {

	private Integer id;
	private Integer sourceId;
	private String forname;
	private String sirname;
	private String email;
	private String username;
	private String password;
	private boolean registered;
	private String publications;
	private String accessKey;
	private Integer companyId;
	private String companyName;

	public User() {

	}

	/**
	 * Fields are set directly; registered is unboxed, so passing null for it throws
	 * NullPointerException.
	 */
	public User(Integer id, Integer sourceId, String forname, String sirname, String email, String username, String password, Boolean registered, String publications, String accessKey, Integer companyId, String companyName) {
		this.id = id;
		this.sourceId = sourceId;
		this.forname = forname;
		this.sirname = sirname;
		this.email = email;
		this.username = username;
		this.password = password;
		this.registered = registered;
		this.publications = publications;
		this.accessKey = accessKey;
		this.companyId = companyId;
		this.companyName = companyName;
	}

	/**
	 * Id, source id, names and email have getters only, so they stay as the constructor set them.
	 */
	public Integer getId() {
		return id;
	}

	public Integer getSourceId() {
		return sourceId;
	}

	public String getForname() {
		return forname;
	}

	public String getSirname() {
		return sirname;
	}

	public String getEmail() {
		return email;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isRegistered() {
		return registered;
	}

	public void setRegistered(boolean registered) {
		this.registered = registered;
	}

	public String getPublications() {
		return publications;
	}

	public void setPublications(String publications) {
		this.publications = publications;
	}

	public String getAccessKey() {
		return accessKey;
	}

	public void setAccessKey(String accessKey) {
		this.accessKey = accessKey;
	}

	public Integer getCompanyId() {
		return companyId;
	}

	public void setCompanyId(Integer companyId) {
		this.companyId = companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	/**
	 * A personal user logs in with username and password; a company user
	 * comes through an access key and has a company.
	 */
	public boolean isPersonal() {
		// True exactly when no company id is set; setCompanyId(null) makes a user personal. Users
		// built by DomXmlHelper.getUserFromXML get no company id and are therefore personal.
		return companyId == null;
	}
}

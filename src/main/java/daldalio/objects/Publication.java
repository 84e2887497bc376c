/*
 * A dictionary record: id, name, expiry, language, description, update time and the installed,
 * active and online flags. Identity rests on the id alone, so a copy read from XML equals the
 * database copy with the same id.
 */
package daldalio.objects;

import java.util.Date;

/**
 * A publication (dictionary) the user may have access to. A JavaBean: the
 * publication list is saved and read with XMLEncoder/XMLDecoder.
 */
public class Publication {

	private Integer id;
	private String name;
	private Date expires;
	private String language;
	private String about;
	private boolean installed;
	private Date updated;
	private boolean active;
	private boolean online;

	/**
	 * The public no-argument constructor and the get/set pairs are what XMLDecoder needs to
	 * rebuild the object.
	 */
	public Publication() {

	}

	/**
	 * The Boolean arguments are unboxed by the setters, so null for installed, active or online
	 * throws NullPointerException.
	 */
	public Publication(Integer id, String name, Date expires, String language,
			String about, Boolean installed, Date updated, Boolean active,
			Boolean online) {
		setId(id);
		setName(name);
		setExpires(expires);
		setLanguage(language);
		setAbout(about);
		setInstalled(installed);
		setUpdated(updated);
		setActive(active);
		setOnline(online);
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getExpires() {
		return expires;
	}

	public void setExpires(Date expires) {
		this.expires = expires;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getAbout() {
		return about;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	public boolean isInstalled() {
		return installed;
	}

	public void setInstalled(boolean installed) {
		this.installed = installed;
	}

	public Date getUpdated() {
		return updated;
	}

	public void setUpdated(Date updated) {
		this.updated = updated;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	/**
	 * Equal ids mean equal publications, both null included; this is what lets sets and lists
	 * match copies from different sources.
	 */
	@Override
	public boolean equals(Object other) {
		if (!(other instanceof Publication)) {
			return false;
		}
		Integer otherId = ((Publication) other).getId();
		return id == null ? otherId == null : id.equals(otherId);
	}

	/**
	 * Matches equals: equal ids give equal hashes, and a null id hashes to 0.
	 */
	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}

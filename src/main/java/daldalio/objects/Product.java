/*
 * A product with id, name, description, update time and its set of publications; identity rests on
 * the id alone, as in Publication.
 */
package daldalio.objects;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * A product: a set of publications sold together.
 */
public class Product {

	private Integer id;
	private String name;
	private String about;
	private Date updated;
	/**
	 * Starts empty. Since Publication compares by id, adding two publications with the same id
	 * keeps one. setPublications replaces the whole set.
	 */
	private Set<Publication> publications = new HashSet<Publication>();

	/**
	 * The set of publications is not set here; it starts empty and is filled afterwards.
	 */
	public Product(Integer id, String name, String about, Date updated) {
		setId(id);
		setName(name);
		setAbout(about);
		setUpdated(updated);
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

	public String getAbout() {
		return about;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	public Date getUpdated() {
		return updated;
	}

	public void setUpdated(Date updated) {
		this.updated = updated;
	}

	public Set<Publication> getPublications() {
		return publications;
	}

	public void setPublications(Set<Publication> publications) {
		this.publications = publications;
	}

	/**
	 * Equal ids mean equal products, both null included; name and publications are ignored.
	 */
	@Override
	public boolean equals(Object other) {
		if (!(other instanceof Product)) {
			return false;
		}
		Integer otherId = ((Product) other).getId();
		return id == null ? otherId == null : id.equals(otherId);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}

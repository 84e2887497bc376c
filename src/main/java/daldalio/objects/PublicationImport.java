package daldalio.objects;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The content of a publication import file (xml/ordnettProducts.xml or
 * xml/&lt;id&gt;.ordbok): when it was generated, its products, publications
 * and terms.
 */
public class PublicationImport {

	private Date generatedTime;
	private List<Product> products = new ArrayList<Product>();
	private List<Publication> publications = new ArrayList<Publication>();
	private List<Term> terms = new ArrayList<Term>();

	public Date getGeneratedTime() {
		return generatedTime;
	}

	public void setGeneratedTime(Date generatedTime) {
		this.generatedTime = generatedTime;
	}

	public List<Product> getProducts() {
		return products;
	}

	public List<Publication> getPublications() {
		return publications;
	}

	public List<Term> getTerms() {
		return terms;
	}

	/**
	 * The publication the file installs: the first one it holds.
	 */
	public Publication getPublication() {
		return publications.isEmpty() ? null : publications.get(0);
	}
}

/**
 * Gives JAXB the XML namespace used for types and root elements mapped from this package's
 * classes.
 */
@XmlSchema(namespace = "http://terms/")
package terms;

import javax.xml.bind.annotation.XmlSchema;

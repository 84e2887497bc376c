package terms;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for getArticlesXmlByIds complex type.
 * 
 * <pre>
 * &lt;complexType name="getArticlesXmlByIds">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="idList" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getArticlesXmlByIds", propOrder = {
    "idList"
})
public class GetArticlesXmlByIds {

    protected String idList;

    /**
     * Gets the value of the idList property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIdList() {
        return idList;
    }

    /**
     * Sets the value of the idList property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIdList(String value) {
        this.idList = value;
    }

}

package daldalio.xml;

/**
 * Context for XML helper
 *
 */
public class XMLFactory {

	private static XMLHelper xmlHelper = null;
			
		
	private XMLFactory() {}    // intended not for instantiation
	
	public static XMLHelper getXMLHelper() {
		if (xmlHelper == null)
			xmlHelper = new DomXmlHelper();

		return xmlHelper;
	}
	
}

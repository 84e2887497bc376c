/*
 * Builds client proxies for the terms service. A static initializer parses the fixed WSDL location
 * once and keeps either the URL or the resulting exception. Constructors that take no URL go
 * through __getWsdlLocation, which rethrows that exception. Constructors given a URL skip the
 * stored exception. getTermsProviderPort then returns a TermsProvider bound to the
 * TermsProviderPort port.
 */
package terms;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

/**
 * This wsdlLocation must stay identical to the URL parsed in the static block.
 */
@WebServiceClient(name = "TermsProviderService", targetNamespace = "http://terms/", wsdlLocation = "file:/C:/Users/user/Documents/GitHub/sample-project/xml-resources/web-service-references/TermsProvider/wsdl/terms.example/TermsServer/TermsProvider.wsdl")
public class TermsProviderService
    extends Service
{

    private final static URL TERMSPROVIDERSERVICE_WSDL_LOCATION;
    /**
     * Exactly one of this field and the URL field is non-null after class initialization.
     */
    private final static WebServiceException TERMSPROVIDERSERVICE_EXCEPTION;
    private final static QName TERMSPROVIDERSERVICE_QNAME = new QName("http://terms/", "TermsProviderService");

    static {
        // Locals are needed because a static final field may be assigned only once, and assigning
        // it in both the try and the catch would fail the definite-assignment check.
        URL url = null;
        WebServiceException e = null;
        try {
            url = new URL("file:/C:/Users/user/Documents/GitHub/sample-project/xml-resources/web-service-references/TermsProvider/wsdl/terms.example/TermsServer/TermsProvider.wsdl");
        } catch (MalformedURLException ex) {
            // The unchecked wrapper defers the failure to construction time, so class loading
            // itself never fails.
            e = new WebServiceException(ex);
        }
        TERMSPROVIDERSERVICE_WSDL_LOCATION = url;
        TERMSPROVIDERSERVICE_EXCEPTION = e;
    }

    /**
     * The WSDL is read from the fixed location when this constructor runs.
     */
    public TermsProviderService() {
        super(__getWsdlLocation(), TERMSPROVIDERSERVICE_QNAME);
    }

    public TermsProviderService(WebServiceFeature... features) {
        super(__getWsdlLocation(), TERMSPROVIDERSERVICE_QNAME, features);
    }

    /**
     * A caller-supplied location works even if the fixed URL failed to parse.
     */
    public TermsProviderService(URL wsdlLocation) {
        super(wsdlLocation, TERMSPROVIDERSERVICE_QNAME);
    }

    public TermsProviderService(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, TERMSPROVIDERSERVICE_QNAME, features);
    }

    /**
     * The service name must match a service in the supplied WSDL.
     */
    public TermsProviderService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public TermsProviderService(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns TermsProvider
     */
    @WebEndpoint(name = "TermsProviderPort")
    public TermsProvider getTermsProviderPort() {
        // The port QName must match a port in the loaded WSDL.
        return super.getPort(new QName("http://terms/", "TermsProviderPort"), TermsProvider.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns TermsProvider
     */
    @WebEndpoint(name = "TermsProviderPort")
    public TermsProvider getTermsProviderPort(WebServiceFeature... features) {
        return super.getPort(new QName("http://terms/", "TermsProviderPort"), TermsProvider.class, features);
    }

    /**
     * Rethrows the same stored exception instance on every call.
     */
    private static URL __getWsdlLocation() {
        if (TERMSPROVIDERSERVICE_EXCEPTION!= null) {
            throw TERMSPROVIDERSERVICE_EXCEPTION;
        }
        return TERMSPROVIDERSERVICE_WSDL_LOCATION;
    }

}

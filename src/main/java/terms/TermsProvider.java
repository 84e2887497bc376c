package terms;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.Action;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * The port type name and namespace set here must agree with the namespace in every wrapper and
 * action annotation below; otherwise the messages built by the client will not match what the
 * service expects.
 */
@WebService(targetNamespace = "http://terms/", name = "TermsProvider")
@XmlSeeAlso({
    // Listing ObjectFactory brings it, and the types it refers to, into the JAXB context the
    // runtime builds when it binds this interface.
    ObjectFactory.class
})
public interface TermsProvider {


    /**
     *
     * @return
     *     returns java.lang.String
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getTime", targetNamespace = "http://terms/", className = "terms.GetTime")
    @ResponseWrapper(localName = "getTimeResponse", targetNamespace = "http://terms/", className = "terms.GetTimeResponse")
    @Action(input = "http://terms/TermsProvider/getTimeRequest", output = "http://terms/TermsProvider/getTimeResponse")
    public String getTime();

    /**
     *
     * @param changesSince
     * @param arg1
     * @return
     *     returns java.lang.String
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getTermUpdateIds", targetNamespace = "http://terms/", className = "terms.GetTermUpdateIds")
    @ResponseWrapper(localName = "getTermUpdateIdsResponse", targetNamespace = "http://terms/", className = "terms.GetTermUpdateIdsResponse")
    @Action(input = "http://terms/TermsProvider/getTermUpdateIdsRequest", output = "http://terms/TermsProvider/getTermUpdateIdsResponse")
    public String getTermUpdateIds(
        @WebParam(name = "lastUpdate", targetNamespace = "")
        String changesSince,
        @WebParam(name = "arg1", targetNamespace = "")
        Integer arg1);

    /**
     *
     * @param artId
     * @param u
     * @param p
     * @return
     *     returns java.lang.String
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getArticleById", targetNamespace = "http://terms/", className = "terms.GetArticleById")
    @ResponseWrapper(localName = "getArticleByIdResponse", targetNamespace = "http://terms/", className = "terms.GetArticleByIdResponse")
    @Action(input = "http://terms/TermsProvider/getArticleByIdRequest", output = "http://terms/TermsProvider/getArticleByIdResponse")
    public String getArticleById(
        @WebParam(name = "artId", targetNamespace = "")
        int artId,
        @WebParam(name = "u", targetNamespace = "")
        String u,
        @WebParam(name = "p", targetNamespace = "")
        String p);

    /**
     *
     * @return
     *     returns java.lang.String
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getPublicationListXML", targetNamespace = "http://terms/", className = "terms.GetPublicationListXML")
    @ResponseWrapper(localName = "getPublicationListXMLResponse", targetNamespace = "http://terms/", className = "terms.GetPublicationListXMLResponse")
    @Action(input = "http://terms/TermsProvider/getPublicationListXMLRequest", output = "http://terms/TermsProvider/getPublicationListXMLResponse")
    public String getPublicationListXML();

    /**
     *
     * @return
     *     returns java.lang.String
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getProductListXML", targetNamespace = "http://terms/", className = "terms.GetProductListXML")
    @ResponseWrapper(localName = "getProductListXMLResponse", targetNamespace = "http://terms/", className = "terms.GetProductListXMLResponse")
    @Action(input = "http://terms/TermsProvider/getProductListXMLRequest", output = "http://terms/TermsProvider/getProductListXMLResponse")
    public String getProductListXML();

    /**
     *
     * @param idList
     * @return
     *     returns java.lang.String
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getArticlesXmlByIds", targetNamespace = "http://terms/", className = "terms.GetArticlesXmlByIds")
    @ResponseWrapper(localName = "getArticlesXmlByIdsResponse", targetNamespace = "http://terms/", className = "terms.GetArticlesXmlByIdsResponse")
    @Action(input = "http://terms/TermsProvider/getArticlesXmlByIdsRequest", output = "http://terms/TermsProvider/getArticlesXmlByIdsResponse")
    public String getArticlesXmlByIds(
        @WebParam(name = "idList", targetNamespace = "")
        String idList);

    /**
     *
     * @param username
     * @param password
     * @return
     *     returns java.lang.String
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getUserInfoXML", targetNamespace = "http://terms/", className = "terms.GetUserInfoXML")
    @ResponseWrapper(localName = "getUserInfoXMLResponse", targetNamespace = "http://terms/", className = "terms.GetUserInfoXMLResponse")
    @Action(input = "http://terms/TermsProvider/getUserInfoXMLRequest", output = "http://terms/TermsProvider/getUserInfoXMLResponse")
    public String getUserInfoXML(
        @WebParam(name = "username", targetNamespace = "")
        String username,
        @WebParam(name = "password", targetNamespace = "")
        String password);

    /**
     *
     * @param accessKey
     * @return
     *     returns java.lang.String
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getPublicationAccess", targetNamespace = "http://terms/", className = "terms.GetPublicationAccess")
    @ResponseWrapper(localName = "getPublicationAccessResponse", targetNamespace = "http://terms/", className = "terms.GetPublicationAccessResponse")
    @Action(input = "http://terms/TermsProvider/getPublicationAccessRequest", output = "http://terms/TermsProvider/getPublicationAccessResponse")
    public String getPublicationAccess(
        @WebParam(name = "accessKey", targetNamespace = "")
        String accessKey);

    /**
     *
     * @param userId
     * @return
     *     returns java.lang.String
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getUserCredentialXmlByUID", targetNamespace = "http://terms/", className = "terms.GetUserCredentialXmlByUID")
    @ResponseWrapper(localName = "getUserCredentialXmlByUIDResponse", targetNamespace = "http://terms/", className = "terms.GetUserCredentialXmlByUIDResponse")
    @Action(input = "http://terms/TermsProvider/getUserCredentialXmlByUIDRequest", output = "http://terms/TermsProvider/getUserCredentialXmlByUIDResponse")
    public String getUserCredentialXmlByUID(
        @WebParam(name = "userId", targetNamespace = "")
        Integer userId);

    /**
     *
     * @param changesSince
     * @param publicationId
     * @return
     *     returns java.lang.String
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getTermDeleteIds", targetNamespace = "http://terms/", className = "terms.GetTermDeleteIds")
    @ResponseWrapper(localName = "getTermDeleteIdsResponse", targetNamespace = "http://terms/", className = "terms.GetTermDeleteIdsResponse")
    @Action(input = "http://terms/TermsProvider/getTermDeleteIdsRequest", output = "http://terms/TermsProvider/getTermDeleteIdsResponse")
    public String getTermDeleteIds(
        @WebParam(name = "sinceDate", targetNamespace = "")
        String changesSince,
        @WebParam(name = "publicationId", targetNamespace = "")
        int publicationId);

    /**
     *
     * @param userId
     * @param firstRegistration
     * @return
     *     returns int
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "countUser", targetNamespace = "http://terms/", className = "terms.CountUser")
    @ResponseWrapper(localName = "countUserResponse", targetNamespace = "http://terms/", className = "terms.CountUserResponse")
    @Action(input = "http://terms/TermsProvider/countUserRequest", output = "http://terms/TermsProvider/countUserResponse")
    public int countUser(
        @WebParam(name = "userId", targetNamespace = "")
        Integer userId,
        @WebParam(name = "firstRegistration", targetNamespace = "")
        boolean firstRegistration);

    /**
     *
     * @param uuid
     * @param version
     * @param company
     * @return
     *     returns boolean
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "logUse", targetNamespace = "http://terms/", className = "terms.LogUse")
    @ResponseWrapper(localName = "logUseResponse", targetNamespace = "http://terms/", className = "terms.LogUseResponse")
    @Action(input = "http://terms/TermsProvider/logUseRequest", output = "http://terms/TermsProvider/logUseResponse")
    public boolean logUse(
        @WebParam(name = "uuid", targetNamespace = "")
        String uuid,
        @WebParam(name = "version", targetNamespace = "")
        String version,
        @WebParam(name = "company", targetNamespace = "")
        Integer company);

    /**
     *
     * @param term
     * @param langMnemonic
     * @return
     *     returns java.lang.String
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getSoundinfo", targetNamespace = "http://terms/", className = "terms.GetSoundinfo")
    @ResponseWrapper(localName = "getSoundinfoResponse", targetNamespace = "http://terms/", className = "terms.GetSoundinfoResponse")
    @Action(input = "http://terms/TermsProvider/getSoundinfoRequest", output = "http://terms/TermsProvider/getSoundinfoResponse")
    public String getSoundinfo(
        @WebParam(name = "term", targetNamespace = "")
        String term,
        @WebParam(name = "langMnemonic", targetNamespace = "")
        String langMnemonic);

    /**
     *
     * @return
     *     returns java.lang.String
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getLangListXML", targetNamespace = "http://terms/", className = "terms.GetLangListXML")
    @ResponseWrapper(localName = "getLangListXMLResponse", targetNamespace = "http://terms/", className = "terms.GetLangListXMLResponse")
    @Action(input = "http://terms/TermsProvider/getLangListXMLRequest", output = "http://terms/TermsProvider/getLangListXMLResponse")
    public String getLangListXML();

    /**
     *
     * @param currentClientVersion
     * @param publicationId
     * @return
     *     returns java.lang.String
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getBinaryIndexUrl", targetNamespace = "http://terms/", className = "terms.GetBinaryIndexUrl")
    @ResponseWrapper(localName = "getBinaryIndexUrlResponse", targetNamespace = "http://terms/", className = "terms.GetBinaryIndexUrlResponse")
    @Action(input = "http://terms/TermsProvider/getBinaryIndexUrlRequest", output = "http://terms/TermsProvider/getBinaryIndexUrlResponse")
    public String getBinaryIndexUrl(
        @WebParam(name = "version", targetNamespace = "")
        String currentClientVersion,
        @WebParam(name = "publicationId", targetNamespace = "")
        int publicationId);

}

/*
 * Maps thirty XML element names, all in one namespace, to Java types so that JAXB can read and
 * write them. The element names are held as constants at the top of the class. The no-argument
 * create methods hand out newly constructed objects of each type. The one-argument overloads with
 * the same names wrap such an object in a JAXBElement tagged with its matching constant. To
 * produce a tagged element, a caller builds a value with the first kind of method, sets its
 * fields, and passes it to the second kind. The class holds only static final constants, so it
 * keeps no mutable state between calls.
 */
package terms;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * The registry annotation lets a JAXBContext that is given this class, or its package, find the
 * create methods and the element declarations below. Without it, JAXB would have no record of
 * which Java type each of these element names maps to.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Every constant shares one namespace and differs only in its local part. The local parts come
     * in fifteen pairs: a plain name and the same name ending in Response. Each constant is used
     * by exactly one wrapping method further down, whose annotation repeats the same namespace and
     * local name. QName is immutable, so these static instances serve every call instead of being
     * rebuilt for each element.
     */
    private final static QName _GetTermDeleteIds_QNAME = new QName("http://terms/", "getTermDeleteIds");
    private final static QName _GetSoundinfoResponse_QNAME = new QName("http://terms/", "getSoundinfoResponse");
    private final static QName _GetBinaryIndexUrl_QNAME = new QName("http://terms/", "getBinaryIndexUrl");
    private final static QName _GetTime_QNAME = new QName("http://terms/", "getTime");
    private final static QName _CountUserResponse_QNAME = new QName("http://terms/", "countUserResponse");
    private final static QName _GetArticlesXmlByIdsResponse_QNAME = new QName("http://terms/", "getArticlesXmlByIdsResponse");
    private final static QName _GetUserInfoXML_QNAME = new QName("http://terms/", "getUserInfoXML");
    private final static QName _GetUserCredentialXmlByUIDResponse_QNAME = new QName("http://terms/", "getUserCredentialXmlByUIDResponse");
    private final static QName _GetTermUpdateIds_QNAME = new QName("http://terms/", "getTermUpdateIds");
    private final static QName _LogUseResponse_QNAME = new QName("http://terms/", "logUseResponse");
    private final static QName _GetArticleByIdResponse_QNAME = new QName("http://terms/", "getArticleByIdResponse");
    private final static QName _GetBinaryIndexUrlResponse_QNAME = new QName("http://terms/", "getBinaryIndexUrlResponse");
    private final static QName _GetProductListXML_QNAME = new QName("http://terms/", "getProductListXML");
    private final static QName _GetTermDeleteIdsResponse_QNAME = new QName("http://terms/", "getTermDeleteIdsResponse");
    private final static QName _GetArticlesXmlByIds_QNAME = new QName("http://terms/", "getArticlesXmlByIds");
    private final static QName _GetProductListXMLResponse_QNAME = new QName("http://terms/", "getProductListXMLResponse");
    private final static QName _GetUserCredentialXmlByUID_QNAME = new QName("http://terms/", "getUserCredentialXmlByUID");
    private final static QName _CountUser_QNAME = new QName("http://terms/", "countUser");
    private final static QName _GetPublicationListXML_QNAME = new QName("http://terms/", "getPublicationListXML");
    private final static QName _GetSoundinfo_QNAME = new QName("http://terms/", "getSoundinfo");
    private final static QName _GetUserInfoXMLResponse_QNAME = new QName("http://terms/", "getUserInfoXMLResponse");
    private final static QName _GetLangListXML_QNAME = new QName("http://terms/", "getLangListXML");
    private final static QName _GetArticleById_QNAME = new QName("http://terms/", "getArticleById");
    private final static QName _GetLangListXMLResponse_QNAME = new QName("http://terms/", "getLangListXMLResponse");
    private final static QName _GetPublicationListXMLResponse_QNAME = new QName("http://terms/", "getPublicationListXMLResponse");
    private final static QName _GetTermUpdateIdsResponse_QNAME = new QName("http://terms/", "getTermUpdateIdsResponse");
    private final static QName _GetTimeResponse_QNAME = new QName("http://terms/", "getTimeResponse");
    private final static QName _GetPublicationAccessResponse_QNAME = new QName("http://terms/", "getPublicationAccessResponse");
    private final static QName _GetPublicationAccess_QNAME = new QName("http://terms/", "getPublicationAccess");
    /**
     * A local part in these constants and the name attribute of the matching annotation have to be
     * edited together. If only one of them changes, the name the element is registered under and
     * the name the wrapped element actually carries no longer agree.
     */
    private final static QName _LogUse_QNAME = new QName("http://terms/", "logUse");

    /**
     * JAXB instantiates the registry itself through this public no-argument constructor, so the
     * constructor has to stay public and take no arguments.
     */
    public ObjectFactory() {
    }

    /**
     * Each no-argument create method constructs a new object on every call. Nothing is cached, so
     * two calls never return the same instance, and the caller sets any fields afterwards.
     */
    public GetPublicationListXMLResponse createGetPublicationListXMLResponse() {
        return new GetPublicationListXMLResponse();
    }

    public GetProductListXML createGetProductListXML() {
        return new GetProductListXML();
    }

    public GetSoundinfo createGetSoundinfo() {
        return new GetSoundinfo();
    }

    public GetTermUpdateIdsResponse createGetTermUpdateIdsResponse() {
        return new GetTermUpdateIdsResponse();
    }

    /**
     * The order of these methods has no meaning to Java reflection. A new element type needs its
     * own method, but where it is placed in the class does not matter.
     */
    public GetTermUpdateIds createGetTermUpdateIds() {
        return new GetTermUpdateIds();
    }

    public GetPublicationAccessResponse createGetPublicationAccessResponse() {
        return new GetPublicationAccessResponse();
    }

    public GetBinaryIndexUrlResponse createGetBinaryIndexUrlResponse() {
        return new GetBinaryIndexUrlResponse();
    }

    public GetProductListXMLResponse createGetProductListXMLResponse() {
        return new GetProductListXMLResponse();
    }

    public GetUserInfoXMLResponse createGetUserInfoXMLResponse() {
        return new GetUserInfoXMLResponse();
    }

    public GetBinaryIndexUrl createGetBinaryIndexUrl() {
        return new GetBinaryIndexUrl();
    }

    /**
     * This method shares its name with a one-argument overload further down. Java tells the two
     * apart by parameter list, so a call with no argument yields the bare GetTime object, never a
     * JAXBElement.
     */
    public GetTime createGetTime() {
        return new GetTime();
    }

    public GetArticleByIdResponse createGetArticleByIdResponse() {
        return new GetArticleByIdResponse();
    }

    public GetArticleById createGetArticleById() {
        return new GetArticleById();
    }

    public GetTermDeleteIds createGetTermDeleteIds() {
        return new GetTermDeleteIds();
    }

    public GetLangListXMLResponse createGetLangListXMLResponse() {
        return new GetLangListXMLResponse();
    }

    public GetPublicationListXML createGetPublicationListXML() {
        return new GetPublicationListXML();
    }

    public GetArticlesXmlByIds createGetArticlesXmlByIds() {
        return new GetArticlesXmlByIds();
    }

    public GetLangListXML createGetLangListXML() {
        return new GetLangListXML();
    }

    public CountUserResponse createCountUserResponse() {
        return new CountUserResponse();
    }

    public GetArticlesXmlByIdsResponse createGetArticlesXmlByIdsResponse() {
        return new GetArticlesXmlByIdsResponse();
    }

    /**
     * Like its neighbours, this method only constructs the object. Writing it out under its
     * element name takes the one-argument createLogUse at the end of the class.
     */
    public LogUse createLogUse() {
        return new LogUse();
    }

    public GetUserCredentialXmlByUIDResponse createGetUserCredentialXmlByUIDResponse() {
        return new GetUserCredentialXmlByUIDResponse();
    }

    public CountUser createCountUser() {
        return new CountUser();
    }

    public GetSoundinfoResponse createGetSoundinfoResponse() {
        return new GetSoundinfoResponse();
    }

    public LogUseResponse createLogUseResponse() {
        return new LogUseResponse();
    }

    public GetTermDeleteIdsResponse createGetTermDeleteIdsResponse() {
        return new GetTermDeleteIdsResponse();
    }

    public GetUserCredentialXmlByUID createGetUserCredentialXmlByUID() {
        return new GetUserCredentialXmlByUID();
    }

    public GetPublicationAccess createGetPublicationAccess() {
        return new GetPublicationAccess();
    }

    public GetTimeResponse createGetTimeResponse() {
        return new GetTimeResponse();
    }

    /**
     * This is the last of the bare constructors. The wrapping methods below accept any instance of
     * their type, however it was made, so using these create methods first is a convention, not a
     * requirement.
     */
    public GetUserInfoXML createGetUserInfoXML() {
        return new GetUserInfoXML();
    }

    /**
     * Wraps a GetTermDeleteIds value in a JAXBElement named by the getTermDeleteIds constant. For
     * example, passing an object from createGetTermDeleteIds() yields an element whose name is
     * that constant, whose declared type is GetTermDeleteIds, and whose value is the object passed
     * in. The annotation registers this pairing of tag and type with JAXB, so the same mapping is
     * used when the tag is read back.
     */
    @XmlElementDecl(namespace = "http://terms/", name = "getTermDeleteIds")
    public JAXBElement<GetTermDeleteIds> createGetTermDeleteIds(GetTermDeleteIds value) {
        // The constructor arguments are, in order, the element name, the declared Java class, the
        // scope and the value. The scope is null here, consistent with the annotation above, which
        // names no scope.
        return new JAXBElement<GetTermDeleteIds>(_GetTermDeleteIds_QNAME, GetTermDeleteIds.class, null, value);
    }

    /**
     * This follows the same pattern as the method above, for the response name. The annotation's
     * name attribute registers the tag, while the constant is what the returned element actually
     * carries, so the two must spell the same local name.
     */
    @XmlElementDecl(namespace = "http://terms/", name = "getSoundinfoResponse")
    public JAXBElement<GetSoundinfoResponse> createGetSoundinfoResponse(GetSoundinfoResponse value) {
        return new JAXBElement<GetSoundinfoResponse>(_GetSoundinfoResponse_QNAME, GetSoundinfoResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://terms/", name = "getBinaryIndexUrl")
    public JAXBElement<GetBinaryIndexUrl> createGetBinaryIndexUrl(GetBinaryIndexUrl value) {
        return new JAXBElement<GetBinaryIndexUrl>(_GetBinaryIndexUrl_QNAME, GetBinaryIndexUrl.class, null, value);
    }

    /**
     * getTime and getTimeResponse are wired separately. Each needs its own constant, annotation,
     * class and method here, so adding only one half of a pair leaves the other unregistered.
     */
    @XmlElementDecl(namespace = "http://terms/", name = "getTime")
    public JAXBElement<GetTime> createGetTime(GetTime value) {
        return new JAXBElement<GetTime>(_GetTime_QNAME, GetTime.class, null, value);
    }

    /**
     * This method wraps the response half of the countUser pair; its plain counterpart is declared
     * further down. Method order does not link the two, only their shared local-name stem.
     */
    @XmlElementDecl(namespace = "http://terms/", name = "countUserResponse")
    public JAXBElement<CountUserResponse> createCountUserResponse(CountUserResponse value) {
        return new JAXBElement<CountUserResponse>(_CountUserResponse_QNAME, CountUserResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://terms/", name = "getArticlesXmlByIdsResponse")
    public JAXBElement<GetArticlesXmlByIdsResponse> createGetArticlesXmlByIdsResponse(GetArticlesXmlByIdsResponse value) {
        return new JAXBElement<GetArticlesXmlByIdsResponse>(_GetArticlesXmlByIdsResponse_QNAME, GetArticlesXmlByIdsResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://terms/", name = "getUserInfoXML")
    public JAXBElement<GetUserInfoXML> createGetUserInfoXML(GetUserInfoXML value) {
        return new JAXBElement<GetUserInfoXML>(_GetUserInfoXML_QNAME, GetUserInfoXML.class, null, value);
    }

    @XmlElementDecl(namespace = "http://terms/", name = "getUserCredentialXmlByUIDResponse")
    public JAXBElement<GetUserCredentialXmlByUIDResponse> createGetUserCredentialXmlByUIDResponse(GetUserCredentialXmlByUIDResponse value) {
        return new JAXBElement<GetUserCredentialXmlByUIDResponse>(_GetUserCredentialXmlByUIDResponse_QNAME, GetUserCredentialXmlByUIDResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://terms/", name = "getTermUpdateIds")
    public JAXBElement<GetTermUpdateIds> createGetTermUpdateIds(GetTermUpdateIds value) {
        return new JAXBElement<GetTermUpdateIds>(_GetTermUpdateIds_QNAME, GetTermUpdateIds.class, null, value);
    }

    /**
     * The logUseResponse element is tied to LogUseResponse through this annotation and constant.
     * The logUse element, with its own class, is handled separately by the final method.
     */
    @XmlElementDecl(namespace = "http://terms/", name = "logUseResponse")
    public JAXBElement<LogUseResponse> createLogUseResponse(LogUseResponse value) {
        return new JAXBElement<LogUseResponse>(_LogUseResponse_QNAME, LogUseResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://terms/", name = "getArticleByIdResponse")
    public JAXBElement<GetArticleByIdResponse> createGetArticleByIdResponse(GetArticleByIdResponse value) {
        return new JAXBElement<GetArticleByIdResponse>(_GetArticleByIdResponse_QNAME, GetArticleByIdResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://terms/", name = "getBinaryIndexUrlResponse")
    public JAXBElement<GetBinaryIndexUrlResponse> createGetBinaryIndexUrlResponse(GetBinaryIndexUrlResponse value) {
        return new JAXBElement<GetBinaryIndexUrlResponse>(_GetBinaryIndexUrlResponse_QNAME, GetBinaryIndexUrlResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://terms/", name = "getProductListXML")
    public JAXBElement<GetProductListXML> createGetProductListXML(GetProductListXML value) {
        return new JAXBElement<GetProductListXML>(_GetProductListXML_QNAME, GetProductListXML.class, null, value);
    }

    @XmlElementDecl(namespace = "http://terms/", name = "getTermDeleteIdsResponse")
    public JAXBElement<GetTermDeleteIdsResponse> createGetTermDeleteIdsResponse(GetTermDeleteIdsResponse value) {
        return new JAXBElement<GetTermDeleteIdsResponse>(_GetTermDeleteIdsResponse_QNAME, GetTermDeleteIdsResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://terms/", name = "getArticlesXmlByIds")
    public JAXBElement<GetArticlesXmlByIds> createGetArticlesXmlByIds(GetArticlesXmlByIds value) {
        return new JAXBElement<GetArticlesXmlByIds>(_GetArticlesXmlByIds_QNAME, GetArticlesXmlByIds.class, null, value);
    }

    @XmlElementDecl(namespace = "http://terms/", name = "getProductListXMLResponse")
    public JAXBElement<GetProductListXMLResponse> createGetProductListXMLResponse(GetProductListXMLResponse value) {
        return new JAXBElement<GetProductListXMLResponse>(_GetProductListXMLResponse_QNAME, GetProductListXMLResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://terms/", name = "getUserCredentialXmlByUID")
    public JAXBElement<GetUserCredentialXmlByUID> createGetUserCredentialXmlByUID(GetUserCredentialXmlByUID value) {
        return new JAXBElement<GetUserCredentialXmlByUID>(_GetUserCredentialXmlByUID_QNAME, GetUserCredentialXmlByUID.class, null, value);
    }

    /**
     * No check is made on the value. Whatever instance is passed in, including one with no fields
     * set, is wrapped without changes under the countUser name.
     */
    @XmlElementDecl(namespace = "http://terms/", name = "countUser")
    public JAXBElement<CountUser> createCountUser(CountUser value) {
        return new JAXBElement<CountUser>(_CountUser_QNAME, CountUser.class, null, value);
    }

    @XmlElementDecl(namespace = "http://terms/", name = "getPublicationListXML")
    public JAXBElement<GetPublicationListXML> createGetPublicationListXML(GetPublicationListXML value) {
        return new JAXBElement<GetPublicationListXML>(_GetPublicationListXML_QNAME, GetPublicationListXML.class, null, value);
    }

    @XmlElementDecl(namespace = "http://terms/", name = "getSoundinfo")
    public JAXBElement<GetSoundinfo> createGetSoundinfo(GetSoundinfo value) {
        return new JAXBElement<GetSoundinfo>(_GetSoundinfo_QNAME, GetSoundinfo.class, null, value);
    }

    @XmlElementDecl(namespace = "http://terms/", name = "getUserInfoXMLResponse")
    public JAXBElement<GetUserInfoXMLResponse> createGetUserInfoXMLResponse(GetUserInfoXMLResponse value) {
        return new JAXBElement<GetUserInfoXMLResponse>(_GetUserInfoXMLResponse_QNAME, GetUserInfoXMLResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://terms/", name = "getLangListXML")
    public JAXBElement<GetLangListXML> createGetLangListXML(GetLangListXML value) {
        return new JAXBElement<GetLangListXML>(_GetLangListXML_QNAME, GetLangListXML.class, null, value);
    }

    /**
     * The element name and the declared class both come from fixed constants, so the only thing
     * that varies between calls is the value argument.
     */
    @XmlElementDecl(namespace = "http://terms/", name = "getArticleById")
    public JAXBElement<GetArticleById> createGetArticleById(GetArticleById value) {
        return new JAXBElement<GetArticleById>(_GetArticleById_QNAME, GetArticleById.class, null, value);
    }

    @XmlElementDecl(namespace = "http://terms/", name = "getLangListXMLResponse")
    public JAXBElement<GetLangListXMLResponse> createGetLangListXMLResponse(GetLangListXMLResponse value) {
        return new JAXBElement<GetLangListXMLResponse>(_GetLangListXMLResponse_QNAME, GetLangListXMLResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://terms/", name = "getPublicationListXMLResponse")
    public JAXBElement<GetPublicationListXMLResponse> createGetPublicationListXMLResponse(GetPublicationListXMLResponse value) {
        return new JAXBElement<GetPublicationListXMLResponse>(_GetPublicationListXMLResponse_QNAME, GetPublicationListXMLResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://terms/", name = "getTermUpdateIdsResponse")
    public JAXBElement<GetTermUpdateIdsResponse> createGetTermUpdateIdsResponse(GetTermUpdateIdsResponse value) {
        return new JAXBElement<GetTermUpdateIdsResponse>(_GetTermUpdateIdsResponse_QNAME, GetTermUpdateIdsResponse.class, null, value);
    }

    /**
     * This method pairs with the getTime wrapper above. Both follow the shared pattern: one static
     * name, one declared class, a null scope and the caller's value.
     */
    @XmlElementDecl(namespace = "http://terms/", name = "getTimeResponse")
    public JAXBElement<GetTimeResponse> createGetTimeResponse(GetTimeResponse value) {
        return new JAXBElement<GetTimeResponse>(_GetTimeResponse_QNAME, GetTimeResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://terms/", name = "getPublicationAccessResponse")
    public JAXBElement<GetPublicationAccessResponse> createGetPublicationAccessResponse(GetPublicationAccessResponse value) {
        return new JAXBElement<GetPublicationAccessResponse>(_GetPublicationAccessResponse_QNAME, GetPublicationAccessResponse.class, null, value);
    }

    /**
     * The plain and Response methods of this pair happen to sit next to each other. As everywhere
     * else in the class, that placement has no effect on registration.
     */
    @XmlElementDecl(namespace = "http://terms/", name = "getPublicationAccess")
    public JAXBElement<GetPublicationAccess> createGetPublicationAccess(GetPublicationAccess value) {
        return new JAXBElement<GetPublicationAccess>(_GetPublicationAccess_QNAME, GetPublicationAccess.class, null, value);
    }


    /**
     * The last declaration registers logUse. Its bare counterpart, createLogUse(), sits among the
     * no-argument methods, and together the two let LogUse values be built and then written under
     * their tag.
     */
    @XmlElementDecl(namespace = "http://terms/", name = "logUse")
    public JAXBElement<LogUse> createLogUse(LogUse value) {
        return new JAXBElement<LogUse>(_LogUse_QNAME, LogUse.class, null, value);
    }

}

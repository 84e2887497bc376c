/*
 * Abstract base implementing XMLHelper, adding no fields or methods of its own.
 */
package daldalio.xml;

public abstract class XMLHelperImpl implements XMLHelper {

}

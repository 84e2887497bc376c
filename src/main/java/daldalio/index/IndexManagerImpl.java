/*
 * Empty abstract base implementing IndexManager, adding no members.
 */
package daldalio.index;

public abstract class IndexManagerImpl implements IndexManager {

}

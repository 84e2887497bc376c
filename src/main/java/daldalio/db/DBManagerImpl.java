package daldalio.db;

/**
 * Boilerplate abstract class for DBManager.
 */
public abstract class DBManagerImpl implements DBManager {

}

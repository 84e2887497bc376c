package daldalio.db;

import static daldalio.Debug.debug;
import static daldalio.Debug.error;

import java.util.Date;

import daldalio.StatusChecker;
import daldalio.db.hsql.HSQLDBManager;
import daldalio.db.sqlite.SQLiteDBManager;

/**
 * This factory ensures correct creation of DBManager. It is implemented as a
 * singleton, and maintains a single instance of each database manager.
 */
public class DBFactory {

    /**
     * Created lazily and kept until closeDBManager. All methods lock on the class, so creating and
     * closing never interleave.
     */
    private static DBManager manager = null;
    private static DBManager sqliteManager = null;

    private DBFactory() {
        // Private constructor.
    }

    /**
     * Provide access to the single DBManager instance that all database
     * manipulation should go through.
     *
     * @return An instance of DBManager
     */
    public static synchronized DBManager getDBManager() {
        if (manager == null) {
            manager = new HSQLDBManager();

            Date beforeDb = new Date();

            // Check database status before connecting.
            if (!StatusChecker.checkDatabaseStatus()) {
                // A failed status check is only logged; connect still runs.
                error("DBFactory", "Something is wrong with the database.");
            }

            manager.connect();

            // Integer division gives whole seconds, e.g. 1500 ms logs "1s.".
            debug("DBFactory", "Done loading database. (" + ((new Date()).getTime() - beforeDb.getTime()) / 1000 + "s.)");
        }
        return manager;
    }

    public static synchronized DBManager getSQLiteDBManager() {
        if (sqliteManager == null) {
            sqliteManager = new SQLiteDBManager();

            Date beforeDb = new Date();
            sqliteManager.connect();
            debug("DBFactory", "Done loading SQLite database. (" + ((new Date()).getTime() - beforeDb.getTime()) / 1000 + "s.)");
        }
        return sqliteManager;
    }

    /**
     * This method is called at the end of the application. It disconnects
     * the database managers.
     */
    public static synchronized void closeDBManager() {
        if (manager != null) {
            manager.disconnect();
            // Cleared so the next get call builds and connects a fresh instance.
            manager = null;
        }
        if (sqliteManager != null) {
            sqliteManager.disconnect();
            sqliteManager = null;
        }
    }
}

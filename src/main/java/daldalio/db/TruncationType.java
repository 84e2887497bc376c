package daldalio.db;

/**
 * Enumeration of truncation types.
 */
public enum TruncationType {

    LEFT, RIGHT, BOTH
}

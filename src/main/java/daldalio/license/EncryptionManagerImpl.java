package daldalio.license;

/**
 * Abstract base for encryption managers used with license keys.
 * 
 */
public abstract class EncryptionManagerImpl implements EncryptionManager {
}

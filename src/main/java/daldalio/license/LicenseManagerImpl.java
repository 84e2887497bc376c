package daldalio.license;

/**
 * Abstract base for implementations of the {@link LicenseManager}.
 * 
 */
public abstract class LicenseManagerImpl implements LicenseManager {

}

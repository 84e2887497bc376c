package daldalio.license;

/**
 * Factory class for obtaining the license manager and the encryption manager.
 * 
 */
public class LicenseFactory {
	/** The lazily created license manager. */
	private static LicenseManager licenseManager = null;

	private static SimpleEncryptionManager encryptionManager;

	private LicenseFactory() {

	}

	public static LicenseManager getLicenseManager() {
		if (licenseManager == null) {
			licenseManager = new OfflineLicenseManager();
		}
		return licenseManager;
	}

	protected static EncryptionManager getEncryptionManager() {
		if (encryptionManager == null) {
			encryptionManager = new SimpleEncryptionManager();
		}
		return encryptionManager;
	}
}

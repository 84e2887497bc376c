package daldalio.license;

/**
 * Encryption manager interface.
 * 
 */
public interface EncryptionManager {
	/** Encrypt the given string. */
	public String encryptString(String unencrypted);

	/** Decrypt a supposed encrypted string. */
	public String decryptString(String encrypted);
}

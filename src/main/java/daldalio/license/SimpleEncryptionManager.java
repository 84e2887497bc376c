package daldalio.license;

import java.io.UnsupportedEncodingException;

import daldalio.Debug;

/**
 * Simple encryption manager.
 * 
 */
public class SimpleEncryptionManager extends EncryptionManagerImpl {

	// Created through the LicenseFactory.
	protected SimpleEncryptionManager() {

	}

	/**
	 * Encrypt/decrypt with XOR-by-i encryption. This is not recommended for use (would be better with a pseudorandom
	 * generator, simply put).
	 */
	private String xorByI(String unencrypted) {
		String encoding = "ISO-8859-1";
		try {
			byte[] array = unencrypted.getBytes(encoding);
			for (int i = 0; i < array.length; i++) {
				// XOR the byte with the current position as i mod 256.
				array[i] = (byte) (array[i] ^ (byte)(i % 256));
			}
			return new String(array, encoding);
		} catch (UnsupportedEncodingException ex) {
			Debug.error(this, "Unsupported encoding while trying to convert string " + unencrypted + " as " + encoding + ": "
					+ ex.getMessage());
			return null;
		}
	}

	@Override
	public String encryptString(String unencrypted) {
		return xorByI(unencrypted);
	}

	@Override
	public String decryptString(String encrypted) {
		return xorByI(encrypted);
	}
}

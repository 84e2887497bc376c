package daldalio.license;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import daldalio.Debug;
import daldalio.db.DBFactory;
import daldalio.db.DBManager;
import daldalio.license.exceptions.UsedLicenseException;

/**
 * Offline implementation of the license manager. Do not connect to Net for license resolution.
 * 
 */
public class OfflineLicenseManager extends LicenseManagerImpl {
	/**
	 * Encode string to hexadecimal string
	 *
	 */
	protected String hexEncode(String input) {
		if (input == null) {
			return null;
		}

		if (input.length() == 0) {
			return input;
		}

		byte[] inputArray = input.getBytes();
		StringBuffer result = new StringBuffer();

		char[] digits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

		for (int i = 0; i < inputArray.length; i++) {
			byte b = inputArray[i];

			result.append(digits[(b & 0xf0) >> 4]);
			result.append(digits[b & 0x0f]);
		}

		return result.toString();
	}

	/**
	 * Decode a string of hexadecimal characters (2 per byte) to a string.
	 * 
	 * @param input
	 *            A string of lowercase hexadecimal character pairs (each of 16 possible like 2f or 5a).
	 */
	protected String hexDecode(String input) {
		if (input == null) {
			return null;
		}

		if (input.length() == 0) {
			return input;
		}

		byte previousValue = -1;
		ArrayList<Byte> result = new ArrayList<Byte>();
		char[] digits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

		for (int i = 0; i < input.length(); i++) {
			char hexChar = input.charAt(i);
			byte value = -1;
			for (byte j = 0; j < digits.length; j++) {
				if (digits[j] == hexChar) {
					value = j;
					break;
				}
			}
			if (value < 0) {
				Debug.error(this, "Invalid input character " + hexChar + " in " + input);
				return null;
			}
			if (i % 2 == 1) {
				byte resultByte = (byte) ((previousValue << 4) | value);
				result.add(resultByte);
			} else {
				previousValue = value;
			}
		}
		// Convert Byte list to byte array
		Byte[] resultBytes = result.toArray(new Byte[result.size()]);
		byte[] resBytes = new byte[resultBytes.length];
		for (int i = 0; i < resultBytes.length; i++) {
			resBytes[i] = resultBytes[i];
		}
		return new String(resBytes);
	}

	/**
	 * Adds the license key and validate if already used.
	 * 
	 * @throws UsedLicenseException
	 *             if the license key has been used before
	 */
	@Override
	public void addLicenseKey(String licenseKey) throws UsedLicenseException {
		DBManager dbManager = DBFactory.getDBManager();
		EncryptionManager encryptionManager = LicenseFactory.getEncryptionManager();

		// Validate this license key
		boolean exists = dbManager.isLicenseKeyUsed(licenseKey);
		if (exists) {
			// Used already!
			throw new UsedLicenseException();
		}

		// Decode and decrypt the license key
		String decodedLicenseKey = hexDecode(licenseKey);
		String unencryptedLicenseKey = encryptionManager.decryptString(decodedLicenseKey);

		StringTokenizer st = new StringTokenizer(unencryptedLicenseKey, ";");
		while (st.hasMoreTokens()) {
			String licensePart = st.nextToken();
			// Fields separated by ':', the third is the product ID and the fourth the days of validity
			String[] licensePartElements = licensePart.split(":");
			String productIdString = licensePartElements[2];
			String validDaysString = licensePartElements[3];
			Debug.debug(this, "Adding license for product " + productIdString + " for " + validDaysString + " days.");

			Integer productId = Integer.decode(productIdString);
			Integer validDays = Integer.decode(validDaysString);
			// Get the list of publications for this product
			List<Integer> publications = dbManager.getPublicationsInProduct(productId);
			for (Integer publicationId : publications) {
				Debug.info(this, "Adding license to " + publicationId + " for " + validDays + " days.");
				addLicenseForPublication(publicationId, validDays);
			}
		}
		// Add the used license to the DB so it will never be used again
		dbManager.addUsedLicenseKey(licenseKey);
	}

	@Override
	public void addLicenseForPublication(Integer publicationId, int validDays) {
		DBManager dbManager = DBFactory.getDBManager();
		int oldValidDays = publicationLicenseValidDays(publicationId);
		if (oldValidDays == 0 || validDays > oldValidDays) {
			// No current license for this, or the new is longer than the old
			Date expireDate = new Date();
			Calendar cal = Calendar.getInstance();
			cal.setTime(expireDate);

			cal.add(Calendar.DAY_OF_YEAR, validDays);
			expireDate = cal.getTime();
			Debug.info(this, "Setting " + validDays + " license for publication to expire " + expireDate);
			dbManager.setExpireDateForPublication(publicationId, expireDate);
		}
	}

	@Override
	public boolean isLicensedForPublication(Integer publicationId) {
		if (publicationLicenseValidDays(publicationId) > 0) {
			// This publication has a license longer than a zero days (ie, it expires in the future)
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int publicationLicenseValidDays(Integer publicationId) {
		DBManager dbManager = DBFactory.getDBManager();
		Date expireDate = dbManager.getExpireDateForPublication(publicationId);
		int validDays = 0; // Default to expired
		if (expireDate != null) {
			long millisecondsExpire = expireDate.getTime();
			long millisecondsNow = (new Date()).getTime();
			long difference = millisecondsExpire - millisecondsNow;
			validDays = (int) Math.floorDiv(difference, (long) (1000 * 60 * 60 * 24)) + 1;
			Debug.debug(this, "License expiring on " + expireDate + " expires in " + validDays + " days.");
		}
		return validDays;
	}

	@Override
	public void cancelLicenseForPublication(Integer publicationId) {
		DBManager dbManager = DBFactory.getDBManager();
		dbManager.setExpireDateForPublication(publicationId, null);
	}
}

package daldalio.license;

import daldalio.license.exceptions.UsedLicenseException;

/**
 * Abstract layer for checking the license for all publications.
 * 
 */
public interface LicenseManager {
	/** Add the automatically generated license key for all publications according to product. */
	public void addLicenseKey(String licenseKey) throws UsedLicenseException;

	/**
	 * Set a license for the given publication ID.
	 */
	public void addLicenseForPublication(Integer publicationId, int validDays);

	/**
	 * Check if there is a license for the given publication ID.
	 */
	public boolean isLicensedForPublication(Integer publicationId);

	/** Check the number of validity days left for the license of this publication ID. */
	public int publicationLicenseValidDays(Integer publicationId);

	/** Cancel license on a given publication. */
	public void cancelLicenseForPublication(Integer publicationId);
}

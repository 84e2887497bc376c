/*
 * Checked exception; callers must catch or declare it, optionally with a message.
 */
package daldalio.license.exceptions;

public class UsedLicenseException extends Exception {

	public UsedLicenseException()
	{
		
	}
	
	public UsedLicenseException(String msg)
	{
		super(msg);
		
	}
}

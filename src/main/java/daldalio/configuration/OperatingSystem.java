/*
 * Lists the three operating systems, Linux, Windows and Mac OS X, that
 * ConfigManager.getOperatingSystem can report.
 */
package daldalio.configuration;

public enum OperatingSystem {
	LINUX,
	WINDOWS,
	MACOSX
	
}

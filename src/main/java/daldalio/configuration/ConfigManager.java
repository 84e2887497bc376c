/*
 * Declares the configuration contract that ConfigFactory serves. It covers string properties, read
 * with or without a default, and setters. It also covers choosing an Environment and looking up
 * program, data, user and icon locations. Further lookups return the debug level, the maximum
 * search hits, the ProgramMode and the OperatingSystem.
 */
package daldalio.configuration;

import java.io.File;

import daldalio.DebugLevel;

public interface ConfigManager {

	public String getProperty(String name);
	
	public String getProperty(String name, String defaultValue);
	
	public void setProperty(String name, String value);

	public void setEnvironment(Environment environment);
	
	public String getProgramDirectory();
	
	public String getWindowsApplicationDataDir();
	
	public String getAbsoluteFilenameInProgramDirectory(String name);
	
	public String getTemplateLocation();
	
	public DebugLevel getDebugLevel();
	
	public int getMaxSearchHits();
	
	public String getOrdnettUserDirectory();
	
	public String getOrdnettUserDirectoryString();
	
	public String getProgramDataDir();
	
	public String getProgramDataDirString();
	
	public String getAbsoluteDirectoryPath(File directory);

	public ProgramMode getProgramMode();

	public String getAbsoluteIconFilename(String filename);

	public OperatingSystem getOperatingSystem();

}

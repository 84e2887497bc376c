/*
 * Answers configuration queries from JVM system properties and the environment. These cover
 * program mode, operating system (cached in os after the first lookup) and paths. The paths hang
 * off the program directory, which is the installed.directory property or, failing that, user.dir.
 * getDebugLevel depends on getProperty, which is not implemented in this class.
 */
package daldalio.configuration;

import java.io.File;
import java.util.List;

import daldalio.Debug;
import daldalio.DebugLevel;
import daldalio.objects.Publication;

public abstract class ConfigManagerImpl implements ConfigManager {
	
	OperatingSystem os = null;
	
	List<Publication> selectedPublications;
	
	protected ConfigManagerImpl() {
		
	}
	
	
	public ProgramMode getProgramMode() {
		// Only the exact string mapped to GYLDENDALDK selects it. Any other value, including the
		// default, gives DALDALIO.
		String programModeProperty = System.getProperty("program.mode", "Ordnett Pluss");
		Debug.debug(this, "Program Mode: " + programModeProperty);
		if (programModeProperty.equals("Gyldendal Danmark")) {
			return ProgramMode.GYLDENDALDK;
		} else {
			return ProgramMode.DALDALIO;
		}
	}
	
	public String getWindowsApplicationDataDir() {
		return System.getenv("APPDATA");
	}
	
	public OperatingSystem getOperatingSystem() {
		if (os != null) {
			return os;
		}
		String osName = System.getProperty("os.name");
		Debug.debug(this, "Operating System name: " + osName);
		// Names are matched by prefix, so an unrecognised name such as "SunOS" falls through to
		// WINDOWS.
		if (osName.startsWith("Linux")) {
			os = OperatingSystem.LINUX;
		} else if (osName.startsWith("Mac")) {
			os = OperatingSystem.MACOSX;
		} else {
			// use windows as default
			os = OperatingSystem.WINDOWS;
		}
		return os;
	}
	
	
	public String getProgramDirectory() {
		String workingDirectory = this.getProgramDataDir();
		
		String programDirectory = System.getProperty("installed.directory", workingDirectory);
		return programDirectory;
	}
	
	
	public String getAbsoluteFilenameInProgramDirectory(String file) {
		String programDirectoryString = this.getProgramDirectory();
		File programDirectory = new File(programDirectoryString);
		
		// No separator is inserted, so file should start with a slash. For example, directory
		// C:\app and file "\x.txt" give "/C:/app/x.txt".
		return getAbsoluteDirectoryPath(programDirectory) + file.replace('\\', '/');
		
	}
	
	
	/**
	 * Normalises the path to forward slashes with exactly one leading slash and no trailing slash.
	 * For example, "C:\Program Files\app\" becomes "/C:/Program Files/app", and "/opt/app" stays
	 * "/opt/app".
	 */
	public String getAbsoluteDirectoryPath(File directory) {
		String retUrl = directory.getAbsolutePath().replace('\\', '/');
		if (retUrl.startsWith("/")) {
			retUrl = retUrl.substring(1);
		}
		if (retUrl.endsWith("/")) {
			retUrl = retUrl.substring(0,retUrl.length()-1);
		}
		
		retUrl = "/" + retUrl;
		retUrl = retUrl.replaceAll("%20", " ");
		return retUrl;
	}
	
	
	public String getProgramDataDir() {
		return System.getProperty("user.dir");
		
	}
	
	
	public String getTemplateLocation() {
		String programDir = this.getProgramDirectory();
		// This path uses the platform separator, unlike the forward-slash paths above.
		return programDir + File.separator + "templates";
	}
	

	public DebugLevel getDebugLevel() {
		String debugLevel = getProperty("debug.level");
		// An empty or absent value falls back to ERROR. A non-empty value that names no constant
		// makes valueOf throw IllegalArgumentException.
		if (debugLevel == null || debugLevel.length() == 0) {
			System.out.println("Unknown debug level...");
			return DebugLevel.ERROR;
		} else {
			return DebugLevel.valueOf(debugLevel);
		}
	}
	
}

package daldalio.configuration;

import static com.jniwrapper.win32.registry.RegistryKey.LOCAL_MACHINE;
import static daldalio.Debug.debug;
import static daldalio.Debug.warn;

import com.jniwrapper.win32.registry.RegistryKey;
import com.jniwrapper.win32.registry.RegistryKeyValues;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import daldalio.StatusChecker;

/**
 * Properties based config manager.
 */
public class PropertiesConfigManager
extends ConfigManagerImpl {

    /**
     * Null means the file is not loaded yet. getProperty and setProperty load it on first use, and
     * uninitialize sets it back to null.
     */
    private Properties ordnettProperties = null;
    private String programDataDir = null;
    private String ordnettUserDirectory = null;

    /**
     * Picks the properties file that initialize loads. TEST reads daldalio.test.properties; every
     * other value reads daldalio.properties.
     */
    Environment currentEnvironment = Environment.PROD;

    /**
     * Protected constructor.
     */
    protected PropertiesConfigManager() {
    }

    /**
     * Returns null when the key is absent under HKEY_LOCAL_MACHINE, so callers must handle null.
     */
    private RegistryKeyValues getDaldaLioRegistryKeyValues() {
        String key = "SOFTWARE\\Gyldendal\\Ordnett Pluss";
        if (LOCAL_MACHINE.exists(key)) {
            RegistryKey registryKey = LOCAL_MACHINE.openSubKey(key);
            return registryKey.values();
        } else {
            return null;
        }
    }

    private String getOrdnettProgramDataDirectoryFromRegistry() {
        RegistryKeyValues registryValues = getDaldaLioRegistryKeyValues();
        if (registryValues == null) {
            debug(this, "REGISTRY no values found.");
            return null;
        }
        debug(this, "REGISTRY UseAllUsersDirForIndexDirectory: " + registryValues.get("UseAllUsersDirForIndexDirectory"));
        debug(this, "REGISTRY IndexDirectory: " + registryValues.get("IndexDirectory"));

        String useAllUsersDirForIndexDirectory = (String) registryValues.get("UseAllUsersDirForIndexDirectory");

        // Only the exact, case-sensitive string "True" skips IndexDirectory. A missing flag also
        // reads IndexDirectory, which may itself be null.
        if (!"True".equals(useAllUsersDirForIndexDirectory)) {
            return (String) registryValues.get("IndexDirectory");
        } else {
            return null;
        }
    }

    private String getOrdnettUserDirectoryFromHomeEnvironment() {
        String ordnettHomeDir = null;

        // On windows we use HOMEDRIVE + HOMEPATH:
        if (System.getenv("HOMEDRIVE") != null &&
                System.getenv("HOMEPATH") != null) {
            ordnettHomeDir = System.getenv("HOMEDRIVE") +
                    System.getenv("HOMEPATH");
            debug(this, "Users home directory found by " +
                    "reading HOMEDRIVE+HOMEPATH windows environment variables: " + ordnettHomeDir);

            // On unix we use HOME:
        } else if (System.getenv("HOME") != null) {
            ordnettHomeDir = System.getenv("HOME");
            debug(this, "Users home directory found by " +
                    "reading HOME unix environment variables: " +
                    ordnettHomeDir);
        }
        return ordnettHomeDir;
    }

    private String getOrdnettUserDirectoryFromRegistry() {
        RegistryKeyValues registryValues = getDaldaLioRegistryKeyValues();
        if (registryValues == null) {
            debug(this, "REGISTRY values not found.");
            return null;
        }
        debug(this, "REGISTRY UseHomeDirForUserDataDirectory: " + registryValues.get("UseHomeDirForUserDataDirectory"));
        debug(this, "REGISTRY UserDataDirectory: " + registryValues.get("UserDataDirectory"));

        String useHomeDirForUserDataDirectory = (String) registryValues.get("UseHomeDirForUserDataDirectory");

        // Only the exact string "True" skips UserDataDirectory. A missing flag reads
        // UserDataDirectory, which may be null.
        if (!"True".equals(useHomeDirForUserDataDirectory)) {
            return (String) registryValues.get("UserDataDirectory");
        } else {
            return null;
        }
    }

    /**
     * Lookup order: ant property, then the registry (Windows only), then directory.user, then the
     * environment, then user.home. Only the last two get "daldaLio" appended. The earlier sources
     * are returned unchanged.
     */
    @Override
    public String getOrdnettUserDirectoryString() {

        String ordnettHomeDir = null;

        // First check if we are in ant mode, or in ant debug mode:
        ordnettHomeDir = System.getProperty("ant.directory.user", null);
        if (ordnettHomeDir != null && ordnettHomeDir.length() != 0) {
            debug(this, "Ant mode: User directory found in property. " + ordnettHomeDir);
            return ordnettHomeDir;
        }

        // On windows, check registry if we should use home directory first:
        if (getOperatingSystem() == OperatingSystem.WINDOWS) {
            String userDirectoryFromRegistry = getOrdnettUserDirectoryFromRegistry();
            if (userDirectoryFromRegistry != null) {
                debug(this, "Users home directory found by reading registry.");
                return userDirectoryFromRegistry;
            }
        }

        // Try to check if the directory.user property is set to a place to put user dir:
        ordnettHomeDir = getProperty("directory.user", null);
        if (ordnettHomeDir != null && ordnettHomeDir.length() != 0) {
            debug(this, "Users home directory found by " +
                    "reading directory.user property for Ordnett Pluss.");
            return ordnettHomeDir;
        }

        ordnettHomeDir = getOrdnettUserDirectoryFromHomeEnvironment();

        // Still not found, use default.
        if (ordnettHomeDir == null || ordnettHomeDir.length() == 0) {
            ordnettHomeDir = System.getProperty("user.home");
            warn(this, "HOME or HOMEPATH+HOMEDRIVE environment " +
                    "variables is not set, using Java proerty " +
                    "user.home instead: " + ordnettHomeDir);
        }
        return ordnettHomeDir + File.separator + "daldaLio";
    }

    /**
     * Same order as the user directory. Without any setting, Mac OS X uses the user directory and
     * other systems use the superclass's program data directory.
     */
    @Override
    public String getProgramDataDirString() {

        String programDataDirectory = null;

        // First check if we are in ant mode:
        programDataDirectory = System.getProperty("ant.directory.programdata", null);
        if (programDataDirectory != null && programDataDirectory.length() != 0) {
            debug(this, "Ant mode: Program data directory found in property. " + programDataDirectory);
            return programDataDirectory;
        }

        // On windows, check registry:
        if (getOperatingSystem() == OperatingSystem.WINDOWS) {
            programDataDirectory = getOrdnettProgramDataDirectoryFromRegistry();
            if (programDataDirectory != null) {
                debug(this, "ProgramDataDirectory found in registry: " + programDataDirectory);
                return programDataDirectory;
            }
        }

        // Try to check if the directory.data property is set to a place to put data dir:
        programDataDirectory = getProperty("directory.data", null);
        if (programDataDirectory == null || programDataDirectory.length() == 0) {
            // getOrdnettUserDirectory caches its result and creates the directory, so on Mac this
            // call can create it.
            if (getOperatingSystem() == OperatingSystem.MACOSX) {
                // On Mac OS X the user directory is used as program data dir:
                programDataDirectory = getOrdnettUserDirectory();
            } else {
                programDataDirectory = super.getProgramDataDir();
            }
        }
        return programDataDirectory;
    }

    /* ******************************************************
     * Methods for ConfigManager interface.
     * ****************************************************** */

    /**
     * Initialize configuration by loading the properties file for the
     * current environment.
     */
    private void initialize() {
        if (ordnettProperties == null) {
            System.out.println("Initializing config manager.");
            Properties defaultProps = new Properties();
            // Assigned before loading so a getProperty call made during loading sees a non-null
            // object and does not start initialize again.
            this.ordnettProperties = defaultProps;

            String programDir = getProgramDirectory();

            FileInputStream propertiesStream;

            try {
                String propertiesFile;
                switch (this.currentEnvironment) {
                case TEST:
                    propertiesFile="daldalio.test.properties";
                    break;
                default:
                    propertiesFile="daldalio.properties";
                    break;
                }
                // Example: programDir/properties/daldalio.properties.
                propertiesStream = new FileInputStream(programDir +
                        File.separator + "properties" + File.separator
                        + propertiesFile);
                try {
                    defaultProps.load(propertiesStream);
                } finally {
                    propertiesStream.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            // File values become the defaults layer. setProperty writes to the outer layer, so set
            // values shadow file values and never change the defaults.
            ordnettProperties = new Properties(defaultProps);
            // the directories found while the settings were still empty are found again
            programDataDir = null;
            ordnettUserDirectory = null;
        }
    }

    /**
     * Uninitialize configuration. The properties are loaded again on next
     * access.
     */
    private void uninitialize() {
        // Values set through setProperty are lost here. The cached directories are kept until the
        // next initialize clears them.
        this.ordnettProperties = null;
    }

    /**
     * Get a configuration property from the storage.
     *
     * @param key Key to get properties from.
     * @return String value of property or null.
     */
    @Override
    public String getProperty(String key) {
        if (ordnettProperties == null) {
            initialize();
        }
        return ordnettProperties.getProperty(key);
    }

    /**
     * Set a configuration property to storage.
     *
     * @param key Key to get properties from.
     * @param value Property value to be set.
     */
    @Override
    public void setProperty(String key, String value) {
        if (ordnettProperties == null) {
            initialize();
        }
        // Held in memory only; nothing is written back to the file.
        ordnettProperties.setProperty(key, value);
    }

    /**
     * Get a configuration property from the storage.
     *
     * @param key Key to get properties from.
     * @param defaultValue Default value if property is not found
     * @return Value of property.
     */
    @Override
    public String getProperty(String key, String defaultValue) {
        // Only null is replaced. A key present with an empty value returns "".
        String property = getProperty(key);
        if (property == null) {
            return defaultValue;
        }
        return property;
    }

    @Override
    public void setEnvironment(Environment environment) {
        // Drops the loaded properties before the switch, so the next access loads the file for the
        // new environment.
        uninitialize();
        currentEnvironment = environment;
    }


    @Override
    public int getMaxSearchHits() {
        // Non-numeric text falls back to 100. Zero or negative numbers are returned as they are.
        String maxHitsString = this.getProperty("index.hits.max", "100");
        Integer maxHits = null;
        try {
            maxHits = Integer.parseInt(maxHitsString);
        } catch (NumberFormatException ex) {
            warn(this, "Bad max hits number: " + maxHitsString);
            maxHits = 100;
            warn(this, "Using default number of hits: " + maxHits);
        }
        return maxHits;
    }

    /**
     * Get the directory where the program stores data files. The directory
     * is created if it does not exist.
     *
     * @return Program data directory
     */
    @Override
    public String getProgramDataDir() {
        // Resolved and created only on the first call. Later changes to settings are not seen
        // until initialize clears the cache.
        if (programDataDir == null) {
            programDataDir = getProgramDataDirString();
            StatusChecker.createDirectoryIfNotExists(programDataDir);
        }
        return programDataDir;
    }

    @Override
    public String getOrdnettUserDirectory() {

        if (ordnettUserDirectory == null) {
            ordnettUserDirectory = getOrdnettUserDirectoryString();

            StatusChecker.createDirectoryIfNotExists(ordnettUserDirectory);
        }

        return ordnettUserDirectory;
    }

    /**
     * Util method to get the absolute path of a program image.
     *
     * @param iconName
     * @return Absolute path.
     */
    @Override
    public String getAbsoluteIconFilename(String iconName) {
        // Example: programDir/images/iconName. The file is not checked for existence.
        return getProgramDirectory() +
                File.separator + "images" +
                File.separator + iconName;
    }
}

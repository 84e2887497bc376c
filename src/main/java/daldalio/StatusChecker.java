package daldalio;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import daldalio.configuration.ConfigFactory;
import daldalio.configuration.ConfigManager;
import daldalio.configuration.OperatingSystem;
import daldalio.db.DBFactory;
import daldalio.db.DBManager;
import daldalio.gui.swingcomponents.MainWindow;
import daldalio.output.FileCopyStatus;

public class StatusChecker {
    private static FileLock programLock = null;
    private static PrintStream programLockFilePrintStream = null;
    private static boolean hasCopiedIndex = false;
    /**
     * Starts true, so the program counts as read-only until checkApplicationLock has actually
     * taken the lock. It is set false only there.
     */
    private static boolean readOnlyMode = true;
    private static boolean forceInstall = false;
    
    public static boolean isForceInstall() {
        return forceInstall;
    }

    public static void setForceInstall(boolean forceInstall) {
        StatusChecker.forceInstall = forceInstall;
    }

    public static boolean hasCopiedIndex() {
        return hasCopiedIndex;
    }

    public static void setCopiedIndex(boolean hasCopied) {
        StatusChecker.hasCopiedIndex = hasCopied;
    }

    private static void writeFirstUseFile() {
        ConfigManager configManager = ConfigFactory.getConfigManager(); 
        String userDir = configManager.getOrdnettUserDirectoryString();
        File firstUseFile =
                new File(userDir + File.separator + "versionused");
        Debug.debug("daldalio.StatusChecker.writeFirstUseFile",
                "First use of this version: Writing version number to " + 
                firstUseFile.getAbsolutePath());
        try {
            // FileWriter replaces any earlier content. Closing the BufferedWriter also closes
            // fstream.
            FileWriter fstream =
                    new FileWriter(firstUseFile.getAbsoluteFile());
            try (BufferedWriter out = new BufferedWriter(fstream)) {
                out.write(System.getProperty("program.version"));
            } catch (Exception ex) {
                Debug.error("daldalio.StatusChecker.writeFirstUseFile",
                        ex.toString());
            }
        } catch (IOException ex) {
            Debug.error("daldalio.StatusChecker.writeFirstUseFile",
                    "Error writing to file " + firstUseFile.getAbsolutePath() +
                    " " + ex.toString());
        }
    }
    
    public static void writeInstallationIdFile() {
        ConfigManager configManager = ConfigFactory.getConfigManager(); 
        String userDir = configManager.getOrdnettUserDirectoryString();
        File firstUseFile =
                new File(userDir + File.separator + "installationid");
        Debug.debug("daldalio.StatusChecker.writeInstallationIdFile",
                "Writing installation id to " + 
                firstUseFile.getAbsolutePath());
        try {
            FileWriter fstream =
                    new FileWriter(firstUseFile.getAbsoluteFile());
            try (BufferedWriter out = new BufferedWriter(fstream)) {
                // Each call makes a new random UUID and overwrites any id already stored.
                UUID uuid = UUID.randomUUID();
                out.write(uuid.toString());
            } catch (Exception ex) {
                Debug.error("daldalio.StatusChecker.writeInstallationIdFile",
                        ex.toString());
            }
        } catch (IOException ex) {
            Debug.error("daldalio.StatusChecker.writeInstallationIdFile",
                    "Error writing to file " + firstUseFile.getAbsolutePath() +
                    " " + ex.toString());
        }
    }
    
    private static void showFirstUseHtml() {
        ConfigManager configManager = ConfigFactory.getConfigManager(); 
        String url =
                "file://" +
                configManager.getAbsoluteFilenameInProgramDirectory(
                "/html/hjelp/windows/oppstart.html");
        // The Windows page is the default, and macOS and Linux replace it.
        if (configManager.getOperatingSystem() == OperatingSystem.MACOSX) {
            url = 
                    "file://" +
                    ConfigFactory.getConfigManager().
                    getAbsoluteFilenameInProgramDirectory(
                    "/html/hjelp/mac/oppstart.html");
        } else if (
                configManager.getOperatingSystem() == OperatingSystem.LINUX) {
            url =
                    "file://" +
                    ConfigFactory.getConfigManager().
                    getAbsoluteFilenameInProgramDirectory(
                    "/html/hjelp/linux/oppstart.html");
        }
        try {
            // Only spaces are escaped for the file URL; other characters pass through as they are.
            final String urlFixed = url.replaceAll(" ", "%20");
            // The page is opened on its own thread after 4000 ms, so the caller returns at once.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(4000);
                        ApplicationContext.getInstance().browseUrl(urlFixed);
                    } catch (InterruptedException e) {
                        Debug.error("daldalio.StatusChecker.showFirstUseHtml",
                                e.toString());
                    }
                }
            }).start();
        } catch(Exception ex) {
            Debug.error("daldalio.StatusChecker.writeInstallationIdFile",
                    "Problems parsing url: " + url);
            Debug.error(ex.toString(), ex.getMessage());
        }
    }
    
    public static void ensureFirstUseInfo() {
        ConfigManager configManager = ConfigFactory.getConfigManager(); 
        String userDir = configManager.getOrdnettUserDirectoryString();
        File firstUseFile =
                new File(userDir + File.separator + "versionused");
        File installationIdFile =
                new File(userDir + File.separator + "installationid");
        // The installation id is written only when its file is missing, so it stays the same
        // across versions. writeInstallationIdFile itself always makes a new UUID.
        if (!installationIdFile.exists()) {
            Debug.debug(
                    "daldalio.StatusChecker.ensureFirstUseInfo",
                    "Did not find file " + installationIdFile.getAbsolutePath() +
                    ". Creating one.l");
            writeInstallationIdFile();
        }
        if (!firstUseFile.exists()) {
            Debug.debug(
                    "daldalio.StatusChecker.ensureFirstUseInfo",
                    "Did not find file " + firstUseFile.getAbsolutePath() +
                    ". Creating one and show html");
            writeFirstUseFile();
            showFirstUseHtml();
        } else {
            try (FileInputStream fstream = new FileInputStream(firstUseFile.
                        getAbsoluteFile())) {
                DataInputStream in = new DataInputStream(fstream);
                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                String version = br.readLine();
                Debug.debug(
                        "daldalio.StatusChecker.ensureFirstUseInfo",
                        "Read version from versionused file: " + version);
                // An empty versionused file yields null and is treated as a different version, so
                // the file is rewritten and the start page is shown again.
                if (version == null || !version.equals(System.getProperty("program.version"))) {
                    Debug.debug("daldalio.StatusChecker.ensureFirstUseInfo",
                            "Version is not the same. Updating " +
                            firstUseFile.getAbsolutePath() +
                            " from version " + version);
                    writeFirstUseFile();
                    showFirstUseHtml();
                } else {
                    Debug.debug(
                            "daldalio.StatusChecker.ensureFirstUseInfo",
                            "Version is the same.  Doing nothing");                    
                }
            } catch (IOException ex) {
                Debug.error("daldalio.StatusChecker.ensureFirstUseInfo",
                        "Error reading file " + firstUseFile.getAbsolutePath() +
                        " " + ex.toString());
            }
        }
    }

    private static void copy(File src, File dst, FileCopyStatus status)
            throws IOException {
        Debug.debug("daldalio.StatusChecker.copy", 
                "Copy from " + 
                src.getAbsolutePath() +
                " to " + dst.getAbsolutePath());
        try (InputStream in = new FileInputStream(src);
                OutputStream out = new FileOutputStream(dst)) {
            // Transfer bytes from in to out
            byte[] buf = new byte[10240000];
            // The buffer is about 10 MB, so a file smaller than that is copied in one read and
            // reports its progress in a single step.
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
                if (status != null) {
                    status.addProgressCurrent(len);
                    ApplicationContext.getInstance().updateWindow();
                }
            }
        }
        // Permissions are adjusted after the streams are closed. A failure to set them is only
        // logged, and the copy still counts as done.
        if (!dst.canWrite() && !dst.setWritable(true)) {
            Debug.error("daldalio.StatusChecker.copy",
                    "Couldn't make " + dst.getAbsolutePath() + " writeable.");
        }
        if (!dst.canRead() && !dst.setReadable(true)) {
            Debug.error("daldalio.StatusChecker.copy",
                    "Couldn't make " + dst.getAbsolutePath() + " readable.");
        }
    }

    /**
     *  Check and possibly copy the database if there is none.
     * @return true if the database exists and is in the correct version
     */
    public static boolean checkDatabaseStatus() {
        showStatusMessage("Sjekker lagrede brukerdata.");
        ConfigManager configManager = ConfigFactory.getConfigManager();
        // User data lives under the user directory, while the index in checkIndexStatus lives
        // under the program data directory.
        String userDir = configManager.getOrdnettUserDirectory();
        File dataDirectory =
                copyDirectoryIfNotExist("data", userDir);
        if (dataDirectory == null) {
            Debug.error("daldalio.StatusChecker.checkDatabaseStatus",
                    "Error while creating database directory.");
            showStatusMessage(
                    "Feil ved oppretting av katalog for brukerdata.");
            return false;
        } else if (!dataDirectory.isDirectory()) {
            Debug.error("daldalio.StatusChecker.checkDatabaseStatus", 
                    dataDirectory.getAbsolutePath() + 
                    " exists, but is not a directory.");
            showStatusMessage(
                    "Det finnes en fil med samme navn som katalog til " +
                    "brukerdata.");
            return false;
        } else {
            Debug.debug("daldalio.StatusChecker.checkDatabaseStatus",
                    "Database directory exists");
            showStatusMessage(null);
            // A database lock file left behind by a crash is deleted here.
            if (!removeLock(dataDirectory, "ordnettplussdb.lck")) {
                return false;
            }
            // Here, we can upgrade database if necessary
            try {
                // The steps must stay in ascending order. Each successful step rewrites VERSION,
                // so a run that fails part way resumes at the first step still newer than VERSION
                // on the next start. A directory freshly copied is marked with program.version, so
                // steps at or below that version are skipped.
                if (!ensureDatabaseVersion(dataDirectory, "1.0.4")) {
                    return false;
                }
                if (!ensureDatabaseVersion(dataDirectory, "1.0.11")) {
                    return false;
                }
                if (!ensureDatabaseVersion(dataDirectory, "2.0.0")) {
                    return false;
                }
                DBManager dbManager = DBFactory.getDBManager();
                // Runs on every start, whether or not any upgrade step ran.
                if (dbManager.upgradeToVersion("post_check")) {
                    return true;
                }
                return false;
            } catch (Exception ex) {
                Debug.error("daldalio.StatusChecker.checkDatabaseStatus",
                        "Exception while getting database version: " +
                        ex.getMessage());
                return false;
            }
        }
    }
    
    /*
     * Checks whether the directory=[destinationDir]/[directoryName] exists,
     * and attempts to copy [programDir]/[directoryName] to [directory] if it
     * does not exist. The copy is marked with program.version from System
     * properties.
     * 
     *     destinationDir: The directory where the directory to be copied is to be placed. Typically user data directory
     *     directoryName: the name of the directory to be copied to destination dir # "data" or "ordnettIndex"
     */
    private static synchronized File copyDirectoryIfNotExist(String directoryName,
            String destinationDir) {
        // The method is synchronized, so a data copy and an index copy never run at the same time.
        ConfigManager configManager = ConfigFactory.getConfigManager();
        String programVersion = System.getProperty("program.version");
        File directory = new File(destinationDir + File.separator +
                directoryName);
        Debug.debug("daldalio.StatusChecker.copyDirectoryIfNotExist",
                "Running program is version " + programVersion);
        Debug.debug("daldalio.StatusChecker.copyDirectoryIfNotExist",
                directoryName + " directory is: " + directory.toString());
        // Only existence is checked. An existing path is returned as is, even if it is a plain
        // file, which is why callers test isDirectory.
        if (!directory.exists()) {
            showStatusMessage(
                    "Kopierer data for bruker. Dette kan ta noe tid.");
            Debug.debug("daldalio.StatusChecker.copyDirectoryIfNotExist",
                    directoryName + " directory does not exist." +
                    " Will create with parent directories now.");
            // make the directory with its parent directories
            if (!createDirectoryIfNotExists(directory)) {
                return null;
            }
            // Copy the directory from program directory
            String programDir = configManager.getProgramDirectory();
            File programDirectory =
                    new File(programDir + File.separator + directoryName);
            // Copy
            Debug.debug("daldalio.StatusChecker.copyDirectoryIfNotExist",
                    "Copying from " + programDirectory.getAbsolutePath());
            if (!programDirectory.exists() || !programDirectory.isDirectory()) {
                Debug.error("daldalio.StatusChecker.copyDirectoryIfNotExist",
                        "Directory " +
                        programDirectory.getAbsolutePath() +
                        " does not exist, or is not a directory.");
            } else {
                // Only the top level is copied. A subdirectory in the source makes copy throw, and
                // the whole partial copy is removed.
                File[] list = programDirectory.listFiles();
                Debug.debug("daldalio.StatusChecker.copyDirectoryIfNotExist",
                            "Directory exists, looping through " + list.length +
                            " files.");
                // For updating status window about progress on copying.
                int totalSize = 0;
                // totalSize sets the progress maximum, and copy adds each chunk to the current
                // value, so progress reaches the maximum when every file is done.
                for (File fromFile : list) {
                    totalSize += fromFile.length();
                }
                FileCopyStatus copyStatus =
                        ApplicationContext.getInstance().
                        getFileCopyStatusWindow();
                if (copyStatus != null) {
                    try {
                        copyStatus.setProgressMax(totalSize);
                        copyStatus.setProgressMin(0);
                        copyStatus.setStatusMessage("Oppdaterer databasen...");
                        copyStatus.pack();
                        copyStatus.show();
                        ApplicationContext.getInstance().updateWindow();
                    } catch (Exception ex) {
                        Debug.error("daldalio.StatusChecker.copyDirectoryIfNotExist",
                                "Error updating file copy status: " +
                                ex.toString());
                        Debug.error(ex.toString(), ex.getMessage());
                    }
                } else {
                        Debug.debug("daldalio.StatusChecker.copyDirectoryIfNotExist",
                                "Missing file copy status window");
                }
                for (File fromFile : list) {
                    Debug.debug("daldalio.StatusChecker.copyDirectoryIfNotExist",
                            "Copying file " + fromFile.getName());
                    File toFile = new File(
                            directory.getAbsolutePath() +
                            File.separator + fromFile.getName());
                    try {
                        copy(fromFile, toFile, copyStatus);
                    } catch (IOException ex) {
                        Debug.error("daldalio.StatusChecker.copyDirectoryIfNotExist",
                                "Error while copying.");
                        Debug.error(ex.toString(), ex.getMessage());
                        // a part copy without VERSION would be taken as whole at the next start
                        deleteDirectory(directory);
                        return null;
                    }
                }
                // Only an index copy sets this flag; a data copy leaves it unchanged.
                if (directoryName.equals("ordnettIndex")) {
                    hasCopiedIndex = true;
                }
                if (copyStatus != null) {
                    copyStatus.hide();
                }
                Debug.debug("daldalio.StatusChecker.copyDirectoryIfNotExist",
                        "Creating version file.");
                if (createVersionFile(directory, programVersion)) {
                    return directory;
                }
            }
            Debug.error("daldalio.StatusChecker.copyDirectoryIfNotExist",
                    "Directory could not be copied.");
            return null;
        } else {
            // The directory seems to exist, we do nothing
            return directory;
        }
    }
    
    /*
     * Creates a file named VERSION under "directory" with "programVersion" as
     * content.
     * Typically used to mark the directory as belonging to that version, or to
     * mark that the database has been upgraded to that version.
     */
    protected static boolean createVersionFile(File directory, String programVersion) {
        File versionFile =
                new File(directory.getAbsolutePath() + File.separator +
                "VERSION");
        OutputStream out = null;
        try {
            out = new FileOutputStream(versionFile);
        } catch (FileNotFoundException ex) {
            Debug.error("daldalio.StatusChecker.createVersionFile",
                    "Could not write to " + versionFile.getAbsolutePath());
            return false;
        }
        // PrintStream does not throw on write errors, so false is returned only when the file
        // can't be opened. The file is overwritten, and the line separator added by println is
        // dropped by readLine in compareVersion.
        PrintStream printOut = new PrintStream(out);
        printOut.println(programVersion);
        printOut.close();
        return true;
    }
    
    /*
     * Checks the version of a directory, and compares the result with
     * programVersion.
     * 
     * Returns -1 if directory is of oldest version.
     * Returns  0 if directory has the same version.
     * Returns  1 if directory is of newest version.
     * 
     * Throws if either version does not match (\d+)(\.(\d+)(\.(\d+))?)?
     */
    protected static Integer compareVersion(File directory, String programVersion)
            throws Exception {
        File versionFile =
                new File(directory.getAbsolutePath() + File.separator +
                "VERSION");
        BufferedReader in = null;
        String directoryVersionString = null;
        try {
            in = new BufferedReader(new InputStreamReader(new FileInputStream(
                    versionFile)));
        } catch (FileNotFoundException ex) {
            Debug.error("daldalio.StatusChecker.compareVersion",
                    "Could not find file " + versionFile.getAbsolutePath());
            throw ex;
        }
        try {
            directoryVersionString = in.readLine();
        } catch (IOException ex) {
            Debug.error("daldalio.StatusChecker.compareVersion",
                    "Could not read from file " + versionFile.getAbsolutePath());
            in.close();
            throw ex;
        }
        in.close();
        // Accepts "major", "major.minor" or "major.minor.release", digits only. Parts are compared
        // as integers, so "1.0.11" against "1.0.4" gives 1, not the -1 a string comparison would
        // give.
        Pattern p = Pattern.compile("(\\d+)(\\.(\\d+)(\\.(\\d+))?)?");
        // An empty VERSION file makes readLine return null and matcher throw, so callers see an
        // exception just as for a bad format. A missing file throws FileNotFoundException.
        Matcher mdirectory = p.matcher(directoryVersionString);
        Matcher mprogram = p.matcher(programVersion);
        if (mdirectory.matches() && mprogram.matches()) {
            String dirMajor = mdirectory.group(1);
            String progMajor = mprogram.group(1);
            // A part too long for an int makes parseInt throw NumberFormatException.
            if (Integer.parseInt(dirMajor) < Integer.parseInt(progMajor)) {
                // directory is of oldest version
                return -1;
            } else if (Integer.parseInt(dirMajor) > Integer.parseInt(progMajor)) {
                // directory is of newest version
                return 1;
            }
            String dirMinor = mdirectory.group(3);
            String progMinor = mprogram.group(3);
            // A missing part counts as older than any present one. Directory "2" against program
            // "2.0" gives -1, and "1.0" against "1.0.4" gives -1 as well.
            if (dirMinor != null && progMinor != null) {
                if (Integer.parseInt(dirMinor) < Integer.parseInt(progMinor)) {
                    // directory is of oldest version
                    return -1;
                } else if (Integer.parseInt(dirMinor) > Integer.parseInt(progMinor)) {
                    // directory is of newest version
                    return 1;
                } else {
                    String dirRelease = mdirectory.group(5);
                    String progRelease = mprogram.group(5);
                    if (dirRelease != null && progRelease != null) {
                        if (Integer.parseInt(dirRelease) < Integer.parseInt(
                                progRelease)) {
                            return -1;
                        } else if (Integer.parseInt(dirRelease) > Integer.
                                parseInt(
                                progRelease)) {
                            return 1;
                        } else {
                            return 0;
                        }
                    } else if (dirRelease != null) {
                        // directory is of newest version
                        return 1;
                    } else if (progRelease != null) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            } else if (dirMinor != null) {
                // directory is of newest version
                return 1;
            } else if (progMinor != null) {
                return -1;
            } else {
                return 0;
            }
        } else {
            throw new Exception("Bad version format " + directoryVersionString);
        }
    }

    public static boolean createDirectoryIfNotExists(String directoryName) {
        File directory = new File(directoryName);
        return createDirectoryIfNotExists(directory);
    }
    
    private static boolean createDirectoryIfNotExists(File directory) {
        if (!directory.exists()) {
            directory.setReadable(true);
            directory.setWritable(true);
            // mkdirs creates missing parents too. A path that already exists, even as a plain
            // file, gives true.
            if (!directory.mkdirs()) {
                Debug.error("daldalio.StatusChecker.createDirectoryIfNotExists",
                        "Error while creating " + directory.getAbsoluteFile());
                return false;
            }
        }
        return true;        
    }

    private static boolean deleteDirectory(File path) {
        if (path.exists()) {
            File[] files = path.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        // The result reflects only the deletion of path itself; failures on the files inside are
        // ignored. A path that does not exist gives false.
        return (path.delete());
    }

    public static boolean ensureVersionTwoFolders(String version) {
        ConfigManager configManager = ConfigFactory.getConfigManager();
        String userDir = configManager.getOrdnettUserDirectoryString();
        String programDataDir = configManager.getProgramDataDirString();
        // delete user data directory
        File dataDirectory =
                new File(userDir + File.separator +
                "data");
        try {
            // Only a data directory older than version triggers the reset; an equal or newer one
            // is kept. A missing or unreadable VERSION ends up in the catch below, and nothing is
            // deleted.
            if (compareVersion(dataDirectory, version) < 0) {
                // The application is newer than the user data folder. Therefore delete user data directory
                
                // Close the database before deleting its files
                DBFactory.closeDBManager();

                // Delete "user data directory" (data)
                deleteDirectory(dataDirectory);

                // Delete db-index
                File indexDirectory = new File(programDataDir + File.separator + "ordnettIndex");
                deleteDirectory(indexDirectory);

                // Delete db-publication file               
                File pubXmlFile = new File(programDataDir + File.separator + "ordnettPublications.xml");
                pubXmlFile.delete();
            }

        } catch (Exception ex) {
            Debug.debug("daldalio.StatusChecker.ensureVersionTwoFolders",
                    "Error comparing and/or deleteing in ensureVersionTwoFolders");
        }

        // Always true, whether anything was deleted or an error occurred.
        return true;
    }
    
    public static void resetDataFolders() {
        ConfigManager configManager = ConfigFactory.getConfigManager();
        String userDir = configManager.getOrdnettUserDirectoryString();
        String programDataDir = configManager.getProgramDataDirString();
        // delete user data directory
        File dataDirectory = new File(userDir + File.separator + "data");
        try {
            // Both folders are copied again when missing, so removing them makes the next data and
            // index checks start from the copies in the program directory.
            deleteDirectory(dataDirectory);

            // Delete db-index
            File indexDirectory = new File(programDataDir + File.separator + "ordnettIndex");
            deleteDirectory(indexDirectory);
        } catch (Exception ex) {
            Debug.debug("daldalio.StatusChecker.resetDataFolders",
                    "Error deleteing in resetDataFolders");
        }
    }
    
    /*
     * Updates the application database from one version to another
     * 
     */
    private static boolean ensureDatabaseVersion(File dataDirectory, String version)
            throws Exception {
        if (compareVersion(dataDirectory, version) < 0) {
            showStatusMessage(
                    "Oppgraderer lagringsområde for brukerdata til versjon " +
                    version);
            // we use version as a version in DBManager too
            DBManager dbManager = DBFactory.getDBManager();
            // The version string serves both as the upgrade key for DBManager and as the content
            // written to VERSION.
            boolean result = dbManager.upgradeToVersion(version);
            // Disconnects whether or not the upgrade succeeded.
            dbManager.disconnect();
            showStatusMessage(null);
            if (!result) {
                Debug.error("daldalio.StatusChecker.ensureDatabaseVersion",
                        "Updating database to version " + version + " failed.");
                return false;
            }
            // VERSION is written only after a successful upgrade, so a failed step is tried again
            // on the next start.
            if (!createVersionFile(dataDirectory, version)) {
                Debug.error("daldalio.StatusChecker.ensureDatabaseVersion",
                        "Error while marking database as version " + version);
                return false;
            }
            Debug.debug("daldalio.StatusChecker.ensureDatabaseVersion",
                    "Successfully upgraded database to version " + version + ".");
        }
        return true;
    }
    
    private static boolean removeLock(File directory, String lockFileName) {
        File lockFile =
                new File(directory.getAbsolutePath() + File.separator +
                lockFileName);
        if (lockFile.exists()) {
            Debug.error("daldalio.StatusChecker.removeLock",
                    "The directory " + directory.getAbsolutePath() +
                    " is locked with " + lockFileName + ". Maybe you had a crash?");
            Debug.info("daldalio.StatusChecker.removeLock",
                    "Trying to delete lock.");
            if (!lockFile.delete()) {
                Debug.error("daldalio.StatusChecker.removeLock",
                        "Error while deleting lock file.");
                return false;
            } else {
                Debug.info("daldalio.StatusChecker.removeLock",
                        "Lock file was successfully deleted.");
            }
        }
        return true;
    }

    public static boolean checkIndexStatus() {
        showStatusMessage("Sjekker installerte ordbøker.");
        ConfigManager configManager = ConfigFactory.getConfigManager();
        String programDataDir = configManager.getProgramDataDir();
        File indexDirectory =
                copyDirectoryIfNotExist("ordnettIndex", programDataDir);
        if (indexDirectory == null) {
            Debug.error("daldalio.StatusChecker.checkIndexStatus",
                    "Error while creating index directory.");
            showStatusMessage(
                    "Kunne ikke opprette katalog for ordbøker.");
            return false;
        } else if (!indexDirectory.isDirectory()) {
            showStatusMessage(
                    "Det finnes en fil med samme navn som katalog til ordbøker.");
            Debug.error("daldalio.StatusChecker.checkIndexStatus",
                    "A file exists where the index directory should be.");
            return false;
        } else {
            // We have the index directory; an index lock left behind by a
            // crash is deleted here.
            showStatusMessage(null);
            // The result reports only whether a leftover write.lock could be removed.
            return removeLock(indexDirectory, "write.lock");
        }
    }
    
    public static boolean checkApplicationLock() {
        try {
            // test for another instance running
            ConfigManager configManager =
                    ConfigFactory.getConfigManager();     
            String programDataDir = configManager.getProgramDataDir();
            Debug.debug("daldalio.StatusChecker.checkApplicationLock",
                    "Program Data Directory " + programDataDir);
            String programVersion =
                    System.getProperty("program.version");
            String programLockFilename =
                    programDataDir + File.separator + "daldaLio.lock";
                FileOutputStream programLockFileStream =
                        new FileOutputStream(programLockFilename);
                // tryLock returns null when another process holds the lock, and throws
                // OverlappingFileLockException when this JVM already holds a lock on the file,
                // which is why both cases are handled separately.
                programLock = programLockFileStream.getChannel().tryLock();
                if (programLock != null) {
                    // The lock lives only as long as the channel of programLockFileStream, and
                    // closing that stream would release it. So the stream is kept open in a static
                    // field until closeApplicationLock.
                    programLockFilePrintStream = new PrintStream(programLockFileStream);
                    programLockFilePrintStream.println(programVersion);
                    setReadOnlyMode(false);
                    Debug.debug("daldalio.StatusChecker.checkApplicationLock",
                            "New lock file created.");
                    return true;
                } else {
                    Debug.warn("daldalio.StatusChecker.checkApplicationLock",
                            "Another instance of the program is running.");
                    // Only the stream is closed; the lock file is left in place.
                    programLockFileStream.close();
                    // A crashed instance holds no lock, so the lock is held by a
                    // running one: its lock file stays
                    setReadOnlyMode(true);
                    return false;
                }
        } catch (OverlappingFileLockException ex) {
            // Read-only mode is left as it was in this case and on IOException.
            Debug.warn("daldalio.StatusChecker.checkApplicationLock",
                "This application is trying to lock twice.");
            return false;
        } catch (IOException ex) {
            Debug.error("daldalio.StatusChecker.checkApplicationLock",
                    "Error while getting programLock. " + ex.getMessage());
            return false;
        }
    }

    public static void closeApplicationLock() {
        if (programLock != null) {
            try {
                // The lock is released before the stream that holds its channel is closed.
                programLock.release();
                programLock = null;
            } catch (IOException ex) {
                Debug.error("daldalio.StatusChecker.closeApplicationLock",
                        "Error while releasing programLock: " + ex.getMessage());
                ex.printStackTrace();
            }
        }
        if (programLockFilePrintStream != null) {
            programLockFilePrintStream.close();
        }
    }

    private static void setReadOnlyMode(boolean readOnlyMode) {
        StatusChecker.readOnlyMode = readOnlyMode;
    }

    public static boolean isReadOnly() {
        return StatusChecker.readOnlyMode;
    }

    private static void showStatusMessage(String string) {
        // Does nothing while no main window exists, so these checks may run before it is created.
        MainWindow window = MainWindow.getMainWindow();
        if (window != null) {
            window.displayStatusMessage(string);
        }
    }
}

package daldalio;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.SwingWorker;

import daldalio.configuration.ConfigFactory;
import daldalio.configuration.ConfigManager;
import daldalio.configuration.ProgramMode;
import daldalio.db.DBFactory;
import daldalio.db.DBManager;
import daldalio.gui.swingcomponents.flags.FlagIcon;
import daldalio.index.IndexFactory;
import daldalio.index.IndexManager;
import daldalio.objects.Product;
import daldalio.objects.Publication;
import daldalio.objects.User;
import daldalio.termupdate.TermUpdater;
import daldalio.termupdate.TermUpdaterFactory;
import daldalio.termupdate.TermUpdaterStatus;

/**
 * Background worker that syncs languages, publications, products and the user with the server, or
 * with local files when offline, and then installs indexes. It registers itself as the term
 * updater's status handler, and its fields hold the progress state set through that handler.
 */
public class OrdnettOnlineWorker extends SwingWorker implements TermUpdaterStatus {

    private OrdnettOnlineWorkerTasksEnum currentTask = null;
    private Integer statusMax=null;
    private Integer statusMin=null;
    private Integer statusCurrent=null;
    private Integer publicationsMax;
    private Integer publicationsMin;
    private Integer publicationCurrent;
    private Publication currentPublication = null;
    private String currentWord = null;
    private TermUpdater termUpdater = null;
    private Date serverTime=null;
    private boolean runAgain = true;
    private boolean runningAsPackageBuilder = false;

    public OrdnettOnlineWorker() {
    }

    /**
     * Package-builder mode skips the startup wait and the new-publication check, and it updates
     * terms whenever the program is not read-only.
     */
    public OrdnettOnlineWorker(boolean runningAsPackageBuilder) {
        this.runningAsPackageBuilder = runningAsPackageBuilder;
        Debug.debug(this, "We are running as packagebuilder");
    }

    public Date getServerTime() {
        return serverTime;
    }

    @Override
    protected Object doInBackground() throws Exception {
        Object returnObject = null;
        //Repeat the work as long as another run has been requested.
        while(isRunAgain()) {
            // The flag is cleared before the work starts, so a setRunAgain(true) that arrives
            // during performWork causes one more full pass.
            setRunAgain(false);
            // allow running again while inside the work, just in case.
            returnObject = performWork();
        }
        return returnObject;
    }

    /**
     * Returns a short status string. Each early return leaves currentTask naming the reason.
     * Exceptions are logged and swallowed, in which case the result is "Online task done" and
     * currentTask stays at the step that failed.
     */
    private Object performWork()throws Exception {
        while(true) {
            // Polls once per second until startup completes. The package builder does not wait.
            if(ApplicationContext.getInstance().isStartupComplete()) {
                break;
            }
            if(runningAsPackageBuilder) {
                break; //we are running from packagebuilder
            }
            Debug.debug(this, "Waiting for startup to complete.  Sleeping...");
            Thread.sleep(1000);
        }
        try {
            DBManager dbManager = DBFactory.getDBManager();
                ConfigManager configManager = ConfigFactory.getConfigManager();
                ProgramMode programMode= configManager.getProgramMode();
                boolean online = false;
            Debug.debug(this, "This is the worker thread starting.");
           currentTask = OrdnettOnlineWorkerTasksEnum.IDLE;
            termUpdater=TermUpdaterFactory.getTermUpdater();
            termUpdater.setStatusHandler(this); 
            // Only DALDALIO mode contacts the server. Every other mode, and DALDALIO without a
            // server time, goes to the offline branch.
            if(programMode==ProgramMode.DALDALIO) {// first check that we are online
                // A null server time is the only signal of being offline.
                serverTime = termUpdater.getServerTime();
                if (serverTime!=null) {
                    online=true;
                    Debug.debug(this, "Ordnett Pluss is online");
                }
                else {
                    Debug.debug(this, "PE: we are NOT online");
                }

                if(!online) {
                    if(StatusChecker.isForceInstall()) {
                        ApplicationContext.getInstance().showInfoToUser("Feil ved kobling til tjener. Sjekk nettilgangen.");
                    }
                    User user = DBFactory.getDBManager().getUserObject();
                    if(user==null) {
                        ApplicationContext.getInstance().showInfoToUser("Feil ved kobling til tjener. Sjekk nettilgangen. \n" +
                            "Tilgang til nett er nødvendig ved første oppstart.");
                    }
                }
            }
            if(programMode == ProgramMode.DALDALIO && online) {
                Debug.debug(this, "Ordnett Pluss is online, server time is " + serverTime);

                Debug.debug(this, "Updating languages");
               currentTask = OrdnettOnlineWorkerTasksEnum.UPDATING_LANGUAGES;
                termUpdater.updateLanguageList();

                //get info from db about the status of our listed publications
                List <Publication> oldPublicationList = dbManager.getPublicationList();
                
                Debug.debug(this, "Updating publications");
               currentTask = OrdnettOnlineWorkerTasksEnum.UPDATING_PUBLICATIONS;
                termUpdater.updatePublicationList();

                Debug.debug(this, "Updating products");
               currentTask = OrdnettOnlineWorkerTasksEnum.UPDATING_PRODUCTS;
                termUpdater.updateProductList();

                Debug.debug(this, "Checking user credentials");
                User user = dbManager.getUserObject();

                if(user == null) {
                    currentTask = OrdnettOnlineWorkerTasksEnum.NEEDS_USERNAME_PASSWORD;
                    return "Needs username and password";
                }


                // A stored access key is tried first. Username and password are used only when no
                // non-empty key is stored.
                if(user.getAccessKey()!=null && user.getAccessKey().length() > 0) {
                    Debug.debug(this, "Found access key");
                    user = termUpdater.getUserByAccessKey(user.getAccessKey());
                    if(user == null) {
                        //access key was not accepted -- clear the stored access and publications
                        User oldUser = dbManager.getUserObject();
                        oldUser.setAccessKey("");
                        oldUser.setCompanyName("");
                        oldUser.setCompanyId(null);
                        oldUser.setPublications("<publications></publications>");
                        dbManager.saveOrUpdate(oldUser);
                    }
                }
                else {
                    user = termUpdater.getUserByUsernamePassword(user.getUsername(), user.getPassword());
                }
                if(user == null) {
                    currentTask = OrdnettOnlineWorkerTasksEnum.NEEDS_USERNAME_PASSWORD;
                    return "Needs username and password";
                }
                // The server's copy of the user replaces the stored one before use is counted and
                // logged.
                dbManager.saveOrUpdate(user);
                termUpdater.countUser(user);
                termUpdater.logUse(user);

                if(user.isRegistered() == false) {
                    user.setRegistered(true);
                    dbManager.saveOrUpdate(user);
                }

                currentTask = OrdnettOnlineWorkerTasksEnum.CHECKING_CREDENTIALS;
                List <Publication> publicationList = termUpdater.updateUsersPublicationList(user);

                int numInstalledPublications = getNumInstalledPublications(publicationList);

                Debug.debug(this, "Number of installed publications: " + numInstalledPublications);

                // Auto-install applies only when nothing is installed and there are at most five
                // publications. Three uninstalled publications are all marked installed; six force
                // the user to choose.
                if(numInstalledPublications < 1 && publicationList.size() <= 5) {
                    // nothing installed and at most five publications: mark them all as installed.
                    Debug.debug(this, "Marking all publications as installed.");
                    for(Publication publication : publicationList) {
                        publication.setInstalled(true);
                        publication.setActive(true);
                        dbManager.saveOrUpdate(publication);
                    }
                    ApplicationContext.getInstance().updateFlags();
                }
                else if( numInstalledPublications < 1 ){
                    //show "please install message"
                   currentTask = OrdnettOnlineWorkerTasksEnum.NO_INSTALLED_PUBLICATIONS;
                    StatusChecker.setForceInstall(true);
                    return "Must select publications to install";
                }
                
                // The package builder skips this check, so it never stops to ask the user to
                // choose.
                if(!runningAsPackageBuilder && hasNewPublications(oldPublicationList)) {
                   currentTask = OrdnettOnlineWorkerTasksEnum.HAS_NEW_PUBLICATIONS;
                    Debug.debug(this, "Found new publication access");
                    StatusChecker.setForceInstall(true);
                    return "Detected new access to one ore more publications";
                }

                Debug.debug(this, "StatusChecker: ReadOnly mode: " + StatusChecker.isReadOnly());
                Debug.debug(this, "Packagebuilder mode? " + runningAsPackageBuilder);
                if(!StatusChecker.isReadOnly() &&
                    ( runningAsPackageBuilder ||
                      ApplicationContext.getInstance().shouldUpdateTerms() ||
                      StatusChecker.isForceInstall()
                    )
                    ) {
                    // The force flag is reset before installing, so an error later in this run
                    // does not set it again.
                    StatusChecker.setForceInstall(false);
                    Debug.debug(this, "Updating all publications.");
                    /******** BINARY INDEX INSTALLER ********/
                   currentTask = OrdnettOnlineWorkerTasksEnum.INSTALLING_TERMS;
                    // The maximum is the number of installed publications, and current goes up
                    // once per installed one, so with four installed it runs from 1 to 4.
                    this.setPublicationsMax(getNumInstalledPublications(publicationList));
                    this.setPublicationsMin(0);
                    this.setPublicationCurrent(0);
                    for(Publication publication : publicationList) {
                        currentPublication = publication;
                        // After cancellation the loop keeps going without doing work, so
                        // currentPublication ends on the last element while publicationCurrent
                        // stops where the cancellation happened.
                        if(ApplicationContext.getInstance().isOnlineWorkerCancelled()) {
                            continue;
                        }
                        if(publication.isInstalled()) {
                            setPublicationCurrent(getPublicationCurrent() + 1);
                            // Only publications never updated get the binary index. Installing one
                            // sets its updated time, and the XML pass below then runs for every
                            // installed publication.
                            if(publication.getUpdated() == null) {
                                Debug.debug(this, "Installing publication with binary index " + publication.getId() +
                                        " (" + publication.getName() + ").");
                               currentTask = OrdnettOnlineWorkerTasksEnum.BINARY_INSTALLING_PUBLICATIONS;
                                installIndexBinary(publication);
                            }
                        }
                        else {
                            Debug.debug(this, "Publication " + publication.getId() + " (" + publication.getName() + ") is not installed.");
                        }
                    }
                    // The progress fields are cleared before optimizing so no publication or word
                    // is shown during that step.
                    currentTask = OrdnettOnlineWorkerTasksEnum.OPTIMIZING_INDEX;
                    IndexManager indexManager = IndexFactory.getIndexManager();
                    setPublicationCurrent(null);
                    setPublicationsMax(null);
                    setPublicationsMin(null);
                    setCurrentWord(null);
                    currentPublication = null;
                    indexManager.optimize();

                    /****** xml INSTALLER ********/
                    currentTask = OrdnettOnlineWorkerTasksEnum.INSTALLING_TERMS;
                    setPublicationsMax(getNumInstalledPublications(publicationList));
                    this.setPublicationsMin(0);
                    this.setPublicationCurrent(0);
                    for(Publication publication : publicationList) {
                        currentPublication = publication;
                        if(ApplicationContext.getInstance().isOnlineWorkerCancelled()) {
                            continue;
                        }
                        if(publication.isInstalled()) {
                            setPublicationCurrent(getPublicationCurrent() + 1);
                            Debug.debug(this, "Updating publication " + publication.getId() + " (" + publication.getName() + ").");
                            termUpdater.updatePublication(publication);
                        }
                        else {
                            Debug.debug(this, "Publication " + publication.getId() + " (" + publication.getName() + ") is not installed.");
                        }
                    }
                    currentTask = OrdnettOnlineWorkerTasksEnum.OPTIMIZING_INDEX;
                    indexManager = IndexFactory.getIndexManager();
                    setPublicationCurrent(null);
                    setPublicationsMax(null);
                    setPublicationsMin(null);
                    setCurrentWord(null);
                    currentPublication = null;
                    indexManager.optimize();
               }
                else {
                    Debug.debug(this, "Do not update terms.");
                    Debug.debug(this, "Read only mode: " + StatusChecker.isReadOnly());
                    Debug.debug(this, "shouldUpdateTerms: " + ApplicationContext.getInstance().shouldUpdateTerms());
                    Debug.debug(this, "Force install: " + StatusChecker.isForceInstall());
                }

            }
            else { // we are offline
                // This offline branch is also taken in every program mode other than DALDALIO.
                Debug.debug(this, "We are offline. Checking credentials.");
               currentTask = OrdnettOnlineWorkerTasksEnum.CHECKING_CREDENTIALS;
                List<Product> productList = dbManager.getProductList();
                // Products are loaded from the offline source only while the stored product list
                // is empty.
                if(productList.size() < 1) {
                    //update products if this is first execution in offline mode
                    Debug.debug(this, "Product list size was " + productList.size() + ". Updating products.");
                   currentTask = OrdnettOnlineWorkerTasksEnum.UPDATING_PRODUCTS;
                    Debug.debug(this, "Updating productList Offline.");
                    termUpdater.updateProductListOffline();
                }
                List<Publication> publicationList = dbManager.getUnexpiredPublicationList();
                // the user's own (local) publications need neither a license nor a file
                publicationList.removeIf(publication -> !publication.isOnline());
                if(publicationList.size() < 1) {
                    // this can happen if all the pubs have expired
                    // or if it's the first execution
                   currentTask = OrdnettOnlineWorkerTasksEnum.NEEDS_LICENSE_KEY;
                    return "Needs license key";
                }

                if(StatusChecker.isReadOnly() == false) {
                   currentTask = OrdnettOnlineWorkerTasksEnum.INSTALLING_TERMS;

                    int numInstalledPublications = getNumInstalledPublications(publicationList);

                    if(numInstalledPublications < 1 && publicationList.size() <= 5) {
                        //add all unexpired publications as installed
                        for(Publication publication : publicationList) {
                            publication.setInstalled(true);
                            publication.setActive(true);
                            dbManager.saveOrUpdate(publication);
                        }
                        FlagIcon.recreateFlagPanel();
                        ApplicationContext.getInstance().updateFlags();

                    }
                    else if(numInstalledPublications < 1) {
                        //something went wrong. User has not installed anything.
                       currentTask = OrdnettOnlineWorkerTasksEnum.NO_INSTALLED_PUBLICATIONS;
                        return "Must select publications to install";
                    }

                    // The offline path reports progress through the status fields, counting
                    // installed publications instead of bytes.
                    this.statusMax = numInstalledPublications;
                    this.statusMin = 0;
                    this.statusCurrent = 0;
                    for(Publication publication : publicationList) {
                        if(publication.isInstalled()) {
                            statusCurrent++;
                            currentPublication = publication;
                            // Only installed publications with no updated time are installed from
                            // file, and there is no cancellation check here.
                            if(publication.getUpdated() == null) {
                                Debug.debug(this, "Installing publication "  + publication.getId() +
                                        " (" + publication.getName() + ") from file.");
                                termUpdater.installPublicationOffline(publication.getId() );
                            }
                        }
                    }
                }

            }
            currentTask = OrdnettOnlineWorkerTasksEnum.IDLE;
            Debug.debug(this, "This is the worker thread finnishing.");
        }
        catch(Exception ex) {
            Debug.error(this, "Error on online worker's performWork: " + ex.toString() + ex.getStackTrace().toString());
            ex.printStackTrace();
        }
        return "Online task done";
    }

    public OrdnettOnlineWorkerTasksEnum getCurrentTask() {
        return currentTask;
    }

    @Override
    public Integer getStatusMax() {
        return statusMax;
    }

    @Override
    public void setStatusMax(Integer statusMax) {
        this.statusMax = statusMax;
    }

    @Override
    public Integer getStatusMin() {
        return statusMin;
    }

    @Override
    public void setStatusMin(Integer statusMin) {
        this.statusMin = statusMin;
    }

    @Override
    public Integer getStatusCurrent() {
        return statusCurrent;
    }

    @Override
    public void setStatusCurrent(Integer statusCurrent) {
        this.statusCurrent = statusCurrent;
    }

    public Integer getPublicationsMax() {
        return publicationsMax;
    }

    public void setPublicationsMax(Integer publicationMax) {
        this.publicationsMax = publicationMax;
    }

    public Integer getPublicationsMin() {
        return publicationsMin;
    }

    public void setPublicationsMin(Integer publicationsMin) {
        this.publicationsMin = publicationsMin;
    }

    public Integer getPublicationCurrent() {
        return publicationCurrent;
    }

    public void setPublicationCurrent(Integer publicationCurrent) {
        this.publicationCurrent = publicationCurrent;
    }

    public Publication getCurrentPublication() {
        return currentPublication;
    }

    @Override
    public void setCurrentTask(OrdnettOnlineWorkerTasksEnum task) {
        currentTask = task;
    }

    /**
     * A null list counts as zero installed publications.
     */
    private int getNumInstalledPublications(List<Publication> publicationList) {
        int num = 0;
        if(publicationList != null) {
            for(Publication publication : publicationList) {
                if(publication.isInstalled()) {
                    num++;
                }
            }
        }
        return num;
    }

    public boolean isRunAgain() {
        return runAgain;
    }

    public void setRunAgain(boolean runAgain) {
        this.runAgain = runAgain;
    }

    public String getCurrentWord() {
        return currentWord;
    }

    @Override
    public void setCurrentWord(String currentWord) {
        this.currentWord = currentWord;
    }

    /**
     * Package-builder entry point. It takes the application lock, refuses to run when read-only,
     * runs performWork on this thread, then closes the database and index and releases the lock.
     */
    public static void main(String[] args) {
        if(StatusChecker.checkApplicationLock() == false) {
            Debug.error("OrdnettOnlineWorker", "Unable to lock application.");
            return;
        }
        StatusChecker.checkDatabaseStatus();
        StatusChecker.checkIndexStatus();

        if(StatusChecker.isReadOnly()) {
            Debug.error("OrdnettOnlineWorker", "We are in read only mode. That's no good!");
            StatusChecker.closeApplicationLock();
            return;
        }

        OrdnettOnlineWorker worker = new OrdnettOnlineWorker(true);
        try {
            worker.performWork();
        } catch (Exception ex) {
            Debug.error("OrdnettOnlineWorker", ex.getMessage());
            ex.printStackTrace();
        }

        Debug.debug("OrdnettOnlineWorker", "Stenger database.");
        DBManager dbManager = DBFactory.getDBManager();
        dbManager.disconnect();

        Debug.debug("OrdnettOnlineWorker", "Stenger index.");
        IndexManager indexManager = IndexFactory.getIndexManager();
        indexManager.close();
        StatusChecker.closeApplicationLock();
    }

    //This is the main part of the binary installer
    private String getDownloadedBinaryFilename(Publication publication, File tempDir) {
        // Downloads the publication's binary index to tempDir/index-<id>.zip and returns its path,
        // or null when no URL exists or any step fails.
        try {
            File outFile = new File(tempDir.getAbsolutePath() + File.separator + "index-" + publication.getId() + ".zip");
            Debug.debug(this, "Creating tempfile for binary index: " + outFile.getAbsolutePath());

            TermUpdater termUpdater = TermUpdaterFactory.getTermUpdater();

            String urlString = termUpdater.getBinaryIndexUrl(publication.getId());
            if(urlString == null) {
                return null;
            }

            URL zipUrl = new URL(urlString);

            URLConnection zipConnection = zipUrl.openConnection();
            String sLength = "0";
            try {
                // A missing header throws here and is caught, so sLength stays "0" and the
                // progress maximum becomes 0.
                sLength = zipConnection.getHeaderFields().get("Content-Length").get(0);
            }
            catch(Exception ex) {
                Debug.info(this, "Could not determine zip file size");
            }


            long fileSize = 0;
            if(sLength != null) {
                fileSize = Long.parseLong(sLength);
                this.setStatusMax((int)fileSize);
                this.setStatusMin(0);
                Debug.debug(this, "zip filesize is " + fileSize);
            }

            try (BufferedInputStream in = new BufferedInputStream( zipUrl.openStream() );
                    FileOutputStream fos = new FileOutputStream(outFile.getAbsolutePath());
                    BufferedOutputStream bout = new BufferedOutputStream(fos, 1024*10)) {
                // track how far along we are for the status bar
                byte[] data = new byte[1024*100];
                int count = 0;
                count = in.read(data, 0, 1024*100);
                int fetchedSize = 0;
                // The loop stops at the end of the stream, where read returns -1.
                while (count > 0) {
                    bout.write(data, 0, count);
                    fetchedSize+=count;
                    // Progress is counted in bytes. A 250000-byte file read in 102400-byte chunks
                    // reports 102400, 204800, then 250000.
                    this.setStatusCurrent(fetchedSize);
                    count = in.read(data, 0, 1024*100);
                }
            }

            return outFile.getAbsolutePath();
        }
        catch(Exception ex) {
            Debug.error(this, "Error installing index binary: " + ex.toString());
            return null;
        }
    }

    /**
     * Writes each entry under toDir and skips entries that resolve outside it. Any I/O error
     * returns false, so a partly unzipped index is never merged.
     */
    private boolean unzipIndexFile(String zipFileName, File toDir) {
        try (FileInputStream fis = new FileInputStream(zipFileName);
                ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis))) {
            ZipEntry entry;
            while((entry = zis.getNextEntry()) != null) {
                String newFilename = toDir.getAbsolutePath() + File.separator + entry.getName();
                // never write outside the target directory
                if(!new File(newFilename).getCanonicalPath().startsWith(toDir.getCanonicalPath() + File.separator)) {
                    Debug.error(this, "Skipping zip entry outside target dir: " + entry.getName());
                    continue;
                }
                Debug.debug(this, "Unzipping to " + newFilename);
                int count;
                byte data[] = new byte[1024 * 100];
                try (BufferedOutputStream dest = new BufferedOutputStream(new FileOutputStream(newFilename), 1024 * 100)) {
                    while ((count = zis.read(data, 0, 1024 * 100)) != -1) {
                        dest.write(data, 0, count);
                    }
                    dest.flush();
                }
            }
            return true;
        }
        catch(Exception ex) {
            Debug.error(this, "Error unzipping index file  " + zipFileName + " " + ex.toString());
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Runs download, unzip, merge, then the updated-time step. The temp directory is deleted after
     * an unzip attempt whether or not it succeeded.
     */
    private void installIndexBinary(Publication publication) {
        File tempDir = createTempDir();
        String zipFileName = getDownloadedBinaryFilename(publication, tempDir);
        if(zipFileName == null) {
            Debug.error(this, "Failed to download binary index");
            return;
        }
        Debug.debug(this, "Downloaded file: " + zipFileName);

        //install binary zipfile
        if(unzipIndexFile(zipFileName, tempDir)) {
            IndexManager manager = IndexFactory.getIndexManager();
            manager.mergeIndex(tempDir.getAbsolutePath());
            // The updated time is written only after unzip and merge both succeed. A failed
            // install keeps getUpdated() null, so the binary pass retries it on the next run.
            updatePublicationUpdatedTime(publication, tempDir);
        }

        deleteDirectory(tempDir);

    }


    /**
     * updated.dat holds the update time as milliseconds since the epoch on its first line.
     * Installed, active and updated are saved only if that line parses.
     */
    private void updatePublicationUpdatedTime(Publication pub, File tempDir) {
        String updatedFilename = tempDir.getAbsolutePath() + File.separator + "updated.dat";
        try (FileInputStream fin = new FileInputStream(updatedFilename)) {
            Debug.debug(this, "Reading updated time from index binary zip");
            BufferedReader din = new BufferedReader(new InputStreamReader(fin));
            String val = din.readLine();
            long l = Long.parseLong(val);
            Debug.debug(this, "Updated time is (as long value): " + l);
            pub.setUpdated(new Date(l));
            Debug.debug(this, "Updated time is: " + new Date(l));
            pub.setInstalled(true);
            pub.setActive(true);
            IndexManager indexManager = IndexFactory.getIndexManager();
            // The allowed-publications map is flushed so the newly installed publication is taken
            // into account.
            indexManager.flushAllowedPublicationsMap();
            DBManager dbManager = DBFactory.getDBManager();
            dbManager.saveOrUpdate(pub);
        }
        catch(Exception ex) {
            Debug.error(this, "Error reading updated.dat: " + ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * Picks a random-named directory in java.io.tmpdir. If that name already exists, the existing
     * directory is returned instead of a new one.
     */
    public static File createTempDir() {
        String baseTempPath = System.getProperty("java.io.tmpdir");

        Random rand = new Random();
        int randomInt = 1 + rand.nextInt();

        File tempDir = new File(baseTempPath + File.separator + "tempDir" + randomInt);
        if(!tempDir.exists()) tempDir.mkdir();

        return tempDir;
    }

    /**
     * Children are deleted before the directory itself because File.delete does not remove a
     * non-empty directory.
     */
    private void deleteDirectory(File path) {
        Debug.debug(this, "Deleting temp dir: " + path.getAbsolutePath());
        File[] files = path.listFiles();
        for(File f : files) {
            if(f.isDirectory()) {
                deleteDirectory(f);
            }
            else {
                f.delete();
            }
        }
        path.delete(); // delete temp folder
    }

    private boolean hasNewPublications(List<Publication> oldPublicationList) {
        /*
         * Finds out if we have access to new publications (publications with a newer
         *  expire date than two weeks ago AND later than now )
         */
        Debug.debug(this, "Checking if we have new publications");
        DBManager dbManager = DBFactory.getDBManager();
        List<Publication> newPublicationList = dbManager.getPublicationList();
        final int NUMBER_OF_DAYS_AGO = -14; // Two weeks ago
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.DATE, NUMBER_OF_DAYS_AGO);
        Date twoWeeksAgo = cal.getTime();

        for(Publication publication : newPublicationList) {
            Publication old = null;
            // Matching goes through indexOf, so it depends on how Publication defines equals.
            // Publications that appear only in the new list are never reported.
            if(oldPublicationList.indexOf(publication) > -1) { //publication was also in the old list
                old = oldPublicationList.get(oldPublicationList.indexOf(publication));
                // This counts as new access only for an online publication that now has an expiry
                // date and either had none before or had one more than 14 days ago that the new
                // date extends into the future. For example, an old expiry 20 days ago and a new
                // one next year gives true, while an old expiry 10 days ago gives false.
                if(publication.getExpires() != null &&
                    (old.getExpires() == null || (old.getExpires().before(publication.getExpires()) &&
                    old.getExpires().before(twoWeeksAgo)
                    && publication.getExpires().after(new Date())))
                    && publication.isOnline()
                    )
                {
                    Debug.info(this, "Found access to a new publication " + publication.getName());
                    return true;
                }
            }
        }

        return false;
    }


}

/*
 * Builds one check box per publication returned by getExpiredOrUnexpiredPublicationList(true),
 * checked when active and enabled only when its language is active. With saveOnChange each click
 * is stored at once through publicationChanged, which may also start an install; without it the
 * owner reads the choices from the box-to-publication map.
 */
package daldalio.gui.swingcomponents;

import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import daldalio.ApplicationContext;
import daldalio.Debug;
import daldalio.StatusChecker;
import daldalio.db.DBFactory;
import daldalio.db.DBManager;
import daldalio.objects.Publication;

/**
 * Liste med en avkrysningsboks for hver ordbok brukeren har tilgang til.
 * På "Min side" slår en avkrysning ordboka på eller av med en gang (og
 * installerer den om den ikke er installert); i valgdialogen leser eieren
 * av lista avkrysningene selv.
 */
public class PublicationListPanel extends JPanel {

    /**
     * Keyed by the check box object itself; the map returned by the getter is this live map,
     * emptied and refilled by every regenerateList.
     */
    private Map<JCheckBox, Publication> checkBoxPublicationLink = new HashMap<JCheckBox, Publication>();
    private boolean saveOnChange;

    public PublicationListPanel() {
        this(true);
    }

    public PublicationListPanel(boolean saveOnChange) {
        this.saveOnChange = saveOnChange;
        setLayout(new GridLayout(0, 1));
        // The list is built at construction, so the database manager is already asked for
        // publications here.
        regenerateList();
    }

    public Map<JCheckBox, Publication> getCheckBoxPublicationLink() {
        return checkBoxPublicationLink;
    }

    public void regenerateList() {
        removeAll();
        // Clearing the map together with the components keeps it matching exactly the boxes on
        // screen.
        checkBoxPublicationLink.clear();
        final DBManager dbManager = DBFactory.getDBManager();
        List<Publication> publications = dbManager.getExpiredOrUnexpiredPublicationList(true);
        if (publications == null || publications.isEmpty()) {
            add(new JLabel("Bruker har ikke tilgang til noen publikasjoner."));
        } else {
            for (final Publication publication : publications) {
                final JCheckBox checkBox = new JCheckBox(publication.getName(), publication.isActive());
                checkBox.setOpaque(false);
                checkBox.setToolTipText("Kryss av for å slå på ordbok.");
                // A box whose language is not active cannot be toggled, though it still shows the
                // publication's active state.
                checkBox.setEnabled(dbManager.languageIsActive(publication.getLanguage()));
                checkBoxPublicationLink.put(checkBox, publication);
                if (saveOnChange) {
                    checkBox.addItemListener(new ItemListener() {
                        public void itemStateChanged(ItemEvent e) {
                            // The listener fires on every state change, also the
                            // setSelected(false) done in publicationChanged when an install is
                            // refused; that second call stores the publication as inactive.
                            publicationChanged(checkBox, publication);
                        }
                    });
                }
                add(checkBox);
            }
        }
        // After removeAll and add the panel must be laid out and drawn again for the new boxes to
        // appear.
        revalidate();
        repaint();
    }

    private void publicationChanged(JCheckBox checkBox, Publication publication) {
        ApplicationContext context = ApplicationContext.getInstance();
        // Install steps run only when a box is checked for a publication not yet installed;
        // unchecking never uninstalls, it only deactivates.
        if (checkBox.isSelected() && !publication.isInstalled()) {
            if (!context.isOkToInstallNewPublication()) {
                checkBox.setSelected(false);
                return;
            }
            Debug.debug(this, "User selected to install " + publication.getName());
            // The publication is marked installed, a forced install is requested and any earlier
            // cancel is cleared before the worker restarts, so the restarted worker sees all
            // three.
            publication.setInstalled(true);
            StatusChecker.setForceInstall(true);
            context.setOnlineWorkerCancelled(false);
            context.restartOrdnettWorker();
        }
        // Runs for checks and unchecks alike: the active state follows the box, is saved, and the
        // context flags are updated from it.
        publication.setActive(checkBox.isSelected());
        DBFactory.getDBManager().saveOrUpdate(publication);
        context.updateFlags();
    }
}

/*
 * Builds and opens a form for adding an index term: a word, its explanation and one local
 * publication, picked from a read-only list filled once from the database at construction. The
 * shell opens inside the constructor, so the setters below change an already visible dialog and
 * serve to prefill it. Save checks the three inputs in order and reports only the first one
 * missing. When all are present, it creates the term through the application context, has the
 * settings panel and settings dialog reload their lists, and closes the window.
 */
package daldalio.gui.swtcomponents;

import daldalio.ApplicationContext;
import daldalio.Debug;
import daldalio.configuration.ConfigFactory;
import daldalio.configuration.ConfigManager;
import daldalio.db.DBFactory;
import daldalio.db.DBManager;
import daldalio.objects.Publication;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class UserWordDialog {

    private Shell shell = null;
    /**
     * Passed unchanged to createIndexTerm on save; stays 0 unless setArtId is called first.
     */
    private int artId = 0;

    private final Text wordField;
    private final Text explanationField;
    private final Combo pubSelector;
    private SettingsDialog settingsDialog;

    ConfigManager configManager = ConfigFactory.getConfigManager();

    /**
     * settingsPanel and settingsDialog are called back after a successful save so their word and
     * publication lists include the new term.
     */
    public UserWordDialog(final Shell parent, final UserWordsSettingsPanel settingsPanel, final SettingsDialog settingsDialog) {
        this.settingsDialog = settingsDialog;
        shell = new Shell(parent);
        FormLayout layout  = new FormLayout();
        layout.marginHeight = 5;
        layout.marginWidth  = 5;
        shell.setText("Legg til nytt ord");
        shell.setSize(500, 120);
        shell.setLayout(layout);

        Label wordLabel = new Label(shell, SWT.NONE);
        wordLabel.setText("Oppslagsord");
        wordLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
        wordField     = new Text(shell, SWT.BORDER);

        Label explanationLabel = new Label(shell, SWT.NONE);
        explanationLabel.setText("Forklaring");
        explanationLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
        explanationField = new Text(shell, SWT.BORDER);

        Label pubLabel = new Label(shell, SWT.NONE);
        pubLabel.setText("Publikasjon");
        pubLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
        DBManager dbManager = DBFactory.getDBManager();
        // READ_ONLY means the user can only pick an existing publication name, so the selection
        // index is -1 until one is chosen.
        pubSelector  = new Combo(shell, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
        pubSelector.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
        pubSelector.setToolTipText("Trykk for å velge publikasjon");
        for (Publication pub : dbManager.getLocalPublications()) {
            pubSelector.add(pub.getName());
        }

        Button saveButton = new Button(shell, SWT.PUSH);
        saveButton.setText("Lagre");
        saveButton.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
        saveButton.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                Debug.debug(this, "User pushed save in new word dialog");
                // Only an exactly empty string is rejected; a field holding only spaces passes
                // this check.
                if (wordField.getText().equals("")) {
                    MessageBox alert = new MessageBox(shell);
                    alert.setMessage("Du må fylle ut et oppslagsordfeltet");
                    alert.open();
                }
                else if (explanationField.getText().equals("")) {
                    MessageBox alert = new MessageBox(shell);
                    alert.setMessage("Du må fylle ut forklaringsfeltet");
                    alert.open();
                }
                else if (pubSelector.getSelectionIndex() == -1) {
                    MessageBox alert = new MessageBox(shell);
                    alert.setMessage("Du må velge en publikasjon");
                    alert.open();
                }
                else {
                    // The publication is passed as the displayed name taken from the list, not as
                    // an id.
                    ApplicationContext.getInstance().createIndexTerm(artId,
                                                                     wordField.getText(),
                                                                     explanationField.getText(),
                                                                     pubSelector.getItem(pubSelector.getSelectionIndex()));
                    // Lists are refreshed before close so the new term shows as soon as this
                    // window goes away.
                    settingsPanel.populateWords();
                    settingsDialog.populatePublications();
                    shell.close();
                }
            }
        });

        Button cancelButton = new Button(shell, SWT.PUSH);
        cancelButton.setText("Avbryt");
        cancelButton.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
        cancelButton.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                Debug.debug(this, "User pushed cancel in new word dialog");
                shell.close();
            }
        });

        FormData fd = new FormData();
        fd.top  = new FormAttachment(0, 0);
        fd.left = new FormAttachment(0, 0);
        // Every label spans the left 15 percent of the shell's width, giving the input column a
        // common left edge five pixels further on.
        fd.right = new FormAttachment(15, 0);
        wordLabel.setLayoutData(fd);

        fd              = new FormData();
        fd.top  = new FormAttachment(0, 0);
        fd.left = new FormAttachment(wordLabel, 5, SWT.RIGHT);
        // The word field stops at 60 percent of the width, while the explanation field and
        // publication list reach the right edge.
        fd.right = new FormAttachment(60, 0);
        wordField.setLayoutData(fd);

        fd              = new FormData();
        // Each row starts 20 pixels below the label of the row above, so row spacing follows label
        // height, not field height.
        fd.top  = new FormAttachment(wordLabel, 20, SWT.BOTTOM);
        fd.left = new FormAttachment(0, 0);
        fd.right = new FormAttachment(15, 0);
        explanationLabel.setLayoutData(fd);

        fd              = new FormData();
        fd.top  = new FormAttachment(wordLabel, 20, SWT.BOTTOM);
        fd.left = new FormAttachment(explanationLabel, 5, SWT.RIGHT);
        fd.right = new FormAttachment(100, 0);
        explanationField.setLayoutData(fd);

        fd              = new FormData();
        fd.top  = new FormAttachment(explanationLabel, 20, SWT.BOTTOM);
        fd.left = new FormAttachment(0, 0);
        fd.right = new FormAttachment(15, 0);
        pubLabel.setLayoutData(fd);

        fd              = new FormData();
        fd.top  = new FormAttachment(explanationLabel, 20, SWT.BOTTOM);
        fd.left = new FormAttachment(explanationLabel, 5, SWT.RIGHT);
        fd.right = new FormAttachment(100, 0);
        pubSelector.setLayoutData(fd);

        fd              = new FormData();
        // Buttons sit 40 pixels below the publication list, with Cancel 15 pixels to the right of
        // Save.
        fd.top  = new FormAttachment(pubSelector, 40, SWT.BOTTOM);
        fd.left = new FormAttachment(0, 0);
        saveButton.setLayoutData(fd);

        fd              = new FormData();
        fd.top  = new FormAttachment(pubSelector, 40, SWT.BOTTOM);
        fd.left = new FormAttachment(saveButton, 15, SWT.RIGHT);
        cancelButton.setLayoutData(fd);


        // pack() replaces the 500 by 120 size with one computed from the widgets' preferred sizes.
        shell.pack();
        shell.open();
    }

    public void setWindowTitle(String title) {
        shell.setText(title);
    }

    public void setWord(String word) {
        wordField.setText(word);
    }

    public void setExplanation(String word) {
        explanationField.setText(word);
    }

    /**
     * Finds the publication's name by id and selects the list entry with that exact name. With
     * entries A, B, C and a name of B, the loop selects index 1. If no entry matches, the
     * selection stays as it was; if several match, the last one wins because the loop does not
     * stop.
     */
    public void setPublication(int pubId) {
        DBManager dbManager = DBFactory.getDBManager();
        String pubName = dbManager.getPublicationById(pubId).getName();
        int idx = 0;
        for (String name : pubSelector.getItems()) {
            if (name.equals(pubName)) {
                pubSelector.select(idx);
            }
            idx++;
        }
    }

    public void setArtId(int artId) {
        this.artId = artId;
    }
}

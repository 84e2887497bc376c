package daldalio.gui.swingcomponents;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import daldalio.ApplicationContext;
import daldalio.Debug;
import daldalio.RefinementSearcherThread;
import daldalio.configuration.ConfigFactory;
import daldalio.configuration.MyPageSettings;
import daldalio.db.DBFactory;
import daldalio.db.DBManager;
import daldalio.gui.Refinement;
import daldalio.gui.RefinementList;
import daldalio.gui.WindowMode;
import daldalio.objects.Publication;

/**
 * Klasse som viser en liste med treffsnaut.
 *
 */
public class RefinementListPanel extends JPanel implements RefinementList {

    private List<Refinement> refinements = null;
    private Map<JButton, Refinement> buttonToRefinementMap = null;
    private Map<JLabel, Refinement> labelToRefinementMap = null;
    private GridLayoutDynamic gridLayout = null;
    private MainWindow mainWindow = null;
    private Thread createRefinementsInBackground = null;
    private static RefinementListPanel panel = null;

    public RefinementListPanel() {
        refinements = new ArrayList<Refinement>();

        buttonToRefinementMap = new HashMap<JButton, Refinement>();
        labelToRefinementMap = new HashMap<JLabel, Refinement>();

        gridLayout = new GridLayoutDynamic();
        setLayout(gridLayout);
        gridLayout.setHgap(4);
        gridLayout.setColumns(2);
        // Zero rows lets the column count drive the layout. Rows are then counted up in
        // addRefinement and reset to zero in clearAll.
        gridLayout.setRows(0);
        setOpaque(false);

        // Holds the most recently constructed panel. getPanel returns null until a panel has been
        // created.
        panel=this;

    }

    public static RefinementListPanel getPanel() {
        return panel;
    }

    public RefinementListPanel(MainWindow mainWindow) {
        this();
        this.mainWindow = mainWindow;
    }

    /**
     * Signaliserer en søkeforfining.
     * Starter en ny søkerunde med utgangspunkt i de nye parametrene.
     * @param evt
     */
    protected void refinementIconButtonActionPerformed(java.awt.event.ActionEvent evt) {
        if (evt.getSource() instanceof JButton) {
            Refinement refinement = buttonToRefinementMap.get((JButton) evt.getSource());
            refineSearchTo(refinement);

        }
    }

    /**
     * Signaliserer en søkeforfining.
     * Starter en ny søkerunde med utgangspunkt i de nye parametrene.
     * @param evt
     */
    protected void refinementLabelMouseClicked(java.awt.event.MouseEvent evt) {
        if (evt.getSource() instanceof JLabel) {
            Refinement refinement = labelToRefinementMap.get(evt.getSource());
            refineSearchTo(refinement);

        }
    }

    /**
     * Legger til et resforinement.
     * Overriden.
     * 
     * @param refinement
     */
    @Override
    public void addRefinement(Refinement refinement) {
        // Vertical gap is half the selected font size, e.g. 14 gives 7.
        gridLayout.setVgap(MyPageSettings.getInstance().calcSelectedFontSize() / 2);
        refinements.add(refinement);

        String imageUrl = ConfigFactory.getConfigManager().getProgramDirectory() +
                            File.separator + "images" + File.separator + "pil_hoyre.png" ;

        ImageIcon icon = new ImageIcon(imageUrl);
        JButton iconButton = new JButton(icon);

        // Endrer størrelsen, pga luft med to margere
        iconButton.setPreferredSize(new Dimension(icon.getIconWidth()+14,
                                    icon.getIconHeight()));

        iconButton.setContentAreaFilled(false);
        iconButton.setBorderPainted(false);

        iconButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                refinementIconButtonActionPerformed(evt);
            }
        });
        iconButton.setVerticalAlignment(SwingConstants.TOP);

        // Both handlers share one listener method and find their refinement through the event
        // source. That is why the maps must be filled for every component added.
        buttonToRefinementMap.put(iconButton, refinement);
        add(iconButton);

        // Every occurrence of the search string in the description is bolded. The label below
        // renders it as HTML.
        String description = refinement.getDescription().replace(refinement.getSearchString(),
                "<b>"+refinement.getSearchString()+"</b>");

        if(!refinement.isNormalMode()) {
            description+=" i all tekst";
        }

        // A null list means all publications. With exactly one id, that publication's name is
        // looked up. With two or more ids, nothing is added.
        if(refinement.getPublicationList() == null) {
            description+=" i alle ordbøker";
        } else if (refinement.getPublicationList().size() == 1) {
            DBManager dbManager = DBFactory.getDBManager();
            Publication publication = dbManager.getPublicationById(refinement.getPublicationList().get(0));
            description+=" i "+publication.getName();
        }

        Debug.debug(this, "Description: "+ description +
                " for "+refinement.getSearchString());

        JLabel descriptionLabel = new JLabel("<html><u>"+description +
                "</u> ("+refinement.getHitCount()+" treff)"+"</html>");
        descriptionLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        // Width is estimated from the HTML text length and font size, and the height is whole
        // lines times one line's height. With 100 characters, font 12 and line height 16:
        // 100*12*0.8 = 960, 960/200 = 4 (integer division truncates first), 4*16 = 64.
        int prefWidthLabel = (int) (descriptionLabel.getText().length()*MyPageSettings.getInstance().calcSelectedFontSize()*0.8);
        int prefHeightLabel = (int) descriptionLabel.getPreferredSize().getHeight();
        int labelHeight = prefWidthLabel/200 * prefHeightLabel;

        descriptionLabel.setPreferredSize(new Dimension(200,labelHeight));
        descriptionLabel.setFont(new Font("Arial", Font.PLAIN, MyPageSettings.getInstance().calcSelectedFontSize()+2));

        labelToRefinementMap.put(descriptionLabel, refinement);

        descriptionLabel.addMouseListener(new java.awt.event.MouseListener() {

            @Override
            public void mouseClicked(java.awt.event.MouseEvent e) {
                refinementLabelMouseClicked(e);
            }

            @Override
            public void mousePressed(java.awt.event.MouseEvent e) {
            }

            @Override
            public void mouseReleased(java.awt.event.MouseEvent e) {
            }

            @Override
            public void mouseEntered(java.awt.event.MouseEvent e) {
            }

            @Override
            public void mouseExited(java.awt.event.MouseEvent e) {
            }
        });
        descriptionLabel.setVerticalAlignment(SwingConstants.TOP);
        add(descriptionLabel);

        // Each refinement adds two cells, the icon button and the label. With two columns, that is
        // one more row.
        gridLayout.setRows(gridLayout.getRows() + 1);
        setSize(getPreferredSize());

        revalidate();
        revalidate();
    }

    /**
     * Fjerner alle komponenter.
     * Overriden.
     */
    @Override
    public synchronized void clearAll() {

        // If the thread is still running:
        if (createRefinementsInBackground != null && createRefinementsInBackground.isAlive()) {
            Debug.debug(this, "Stopping old thread.");
            // Stopping it.
            try {
                // interrupt only asks the thread to stop. Clearing below goes on without waiting
                // for it to end.
                createRefinementsInBackground.interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        refinements.clear();
        buttonToRefinementMap.clear();
        labelToRefinementMap.clear();

        removeAll();

        gridLayout.setRows(0);
        revalidate();
    }

    /**
     * Starter en ny søking basert på parameterene i refinementobjektet.
     * @param refinement Objekt for en søkeforfining.
     */
    private void refineSearchTo(Refinement refinement) {
        // Clears the old list and any running background thread before the new search starts.
        clearAll();
        mainWindow.setSearchModeNormal(refinement.isNormalMode());
        ApplicationContext.getInstance().doSearch(refinement.getRefinedSearchString(),
                refinement.getPublicationList(), refinement.isNormalMode());
    }

    /**
     * Synchronized with clearAll, so only one background search is started at a time. Null or
     * empty words, or mini mode, return early and leave the current list untouched.
     */
    @Override
    public synchronized void createRefinementsForSearch(String words, boolean normalMode) {
        // Sjekker om ikke mini-program-visning
        if (words == null || words.length() == 0 || MainWindow.getMainWindow().isMode(WindowMode.MINI)) {
            return;
        }
        clearAll();
        // The thread receives this panel, so it can deliver its results to it.
        createRefinementsInBackground = new RefinementSearcherThread(words, normalMode, this);

        createRefinementsInBackground.start();
    }

}

package daldalio.gui.swingcomponents;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import daldalio.configuration.ConfigFactory;
import daldalio.configuration.ConfigManager;
import daldalio.configuration.MyPageSettings;
import daldalio.configuration.OperatingSystem;
import daldalio.db.DBFactory;
import daldalio.objects.User;
import daldalio.screenreader.ScreenGrabber;
import daldalio.screenreader.ScreenGrabberFactory;

/**
 *
 * Class for building the gui, and adding listeners to that gui
 */
public class MyPage extends javax.swing.JPanel {

    JScrollPane pubScroll;
    PublicationListPanel pubListPanel;
    private MyPageSettings settings;
    private boolean initiated = false;
    private JRadioButton lookforSelection;
    private JRadioButton lookforMouseClick;
    private JRadioButton lookforMouseOver;
    private JRadioButton lookforManual;
    private javax.swing.JCheckBox readFromWord;
    private javax.swing.JPanel adrPanel;
    private javax.swing.JCheckBox autoComplete;
    private javax.swing.JCheckBox autoUpdateOnline;
    private javax.swing.JLabel availableLabel;
    private javax.swing.JLabel completeNameLabel;
    private javax.swing.JLabel custNrLabel;
    private javax.swing.JLabel custNumberDbLabel;
    private javax.swing.JComboBox fontSizeCombo;
    private javax.swing.JLabel fontSizeLabel;
    private javax.swing.JLabel lookforLabel;
    private javax.swing.ButtonGroup lookforPrefs;
    private javax.swing.JCheckBox miniWindow;
    private javax.swing.JLabel myPrefs;
    private javax.swing.JLabel nameLabel;
    private javax.swing.JPanel namePanel;
    private javax.swing.JPanel publicationPanel;
    private javax.swing.JPanel rightPanel;
    private javax.swing.JPanel screenReaderOptionsPanel;
    private javax.swing.JButton seeAllButton;
    private javax.swing.JLabel userInfoLabel;
    private javax.swing.JLabel userNameFromDbLabel;
    private javax.swing.JLabel userNameLabel;
    private javax.swing.JPanel userSettingsPanel;

    /**
     * The order matters. initComponents creates the panels and the button group that
     * placeReaderChoices fills. pubListPanel must exist before setCompSizes wraps it in a scroll
     * pane. The settings must be stored before they are read back into the controls.
     */
    public MyPage() {

        //set fontcolor
        setForeground(Look.blue);

        // Build the gui
        initComponents();

        placeReaderChoices();

        // Add all publications
        pubListPanel = new PublicationListPanel();
        pubListPanel.revalidate();

        // call to set component sizes
        setCompSizes(0);

        // get user settings saved earlier so they may be set
        setSettings(MyPageSettings.getInstance());
        // This must run after setSettings, since it reads through getSettings. It runs before
        // initiated is set, so the selections it makes do not trigger a save.
        getSerializedSettings();

        // From here on every listener that calls setSerializedSettings saves the whole form again.
        initiated = true;
    }

    protected void placeReaderChoices() {

        // layout for screenReaderOptionsPanel
        GridLayout gridLayout = (GridLayout) screenReaderOptionsPanel.getLayout();
        // The panel is built with three rows. GridLayout uses the column count only when rows is
        // zero, so the number of components added decides the real layout.
        gridLayout.setColumns(2);

        // Get the screenreader specific for the operating system
        ScreenGrabber screenGrabber = ScreenGrabberFactory.getScreenGrabber();

        // Just manualInput, always available
        lookforManual = createReaderChoice("Kun manuell inntasting");
        // All reader choices join one button group, so at most one of them is selected at a time.
        lookforPrefs.add(lookforManual);
        screenReaderOptionsPanel.add(lookforManual);

        // Add a striped filler, cheated via borderline
        screenReaderOptionsPanel.add(filler());

        // Add radiobutton "look for selection" if supported by os
        if (screenGrabber.canLookForSelection()) {
            // the label depends on the operating system
            ConfigManager configManager = ConfigFactory.getConfigManager();
            // The same choice reads copied text on macOS and marked text elsewhere, so only the
            // label differs.
            if ((configManager.getOperatingSystem() == OperatingSystem.MACOSX)) {

                lookforSelection = createReaderChoice("Kopiert ord");
            } else {
                lookforSelection = createReaderChoice("Markert ord");
            }
            lookforPrefs.add(lookforSelection);
            screenReaderOptionsPanel.add(lookforSelection);

            // Add a striped filler, cheated via borderline
            screenReaderOptionsPanel.add(filler());
        }

        // Add radiobutton "look for mouseclick" if supported by os
        if (screenGrabber.canLookforMouseClick()) {
            lookforMouseClick = createReaderChoice("CTRL + SHIFT + Mus over");
            lookforPrefs.add(lookforMouseClick);
            screenReaderOptionsPanel.add(lookforMouseClick);

            // Add a striped filler, cheated via borderline
            screenReaderOptionsPanel.add(filler());
        }

        // add radiobutton "look for mouseover" if supported by the os
        if (screenGrabber.canLookforMouseOver()) {
            lookforMouseOver = createReaderChoice("Mus over (hold i 2 sek)");

            // Mouse over is the last reader choice, so no filler follows it.
            lookforPrefs.add(lookforMouseOver);
            screenReaderOptionsPanel.add(lookforMouseOver);
        }

        // Check if enabled by os, use checkbox so don't need a group
        if (screenGrabber.canReadFromWord()) {
            readFromWord = new JCheckBox();
            readFromWord.setFont(new java.awt.Font("Arial", 0, 11));
            readFromWord.setText("Skrivehjelp i Microsoft Word");
            readFromWord.setFocusPainted(false);
            readFromWord.setFocusable(false);
            readFromWord.addItemListener(new java.awt.event.ItemListener() {

                @Override
                public void itemStateChanged(java.awt.event.ItemEvent evt) {
                    readFromWordItemStateChanged(evt);
                }

                private void readFromWordItemStateChanged(ItemEvent evt) {
                }
            });
            readFromWord.addActionListener(new java.awt.event.ActionListener() {

                @Override
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    readFromWordActionPerformed(evt);
                }

                private void readFromWordActionPerformed(ActionEvent evt) {
                }
            });

            screenReaderOptionsPanel.add(readFromWord);
        } else {
            // The filler takes the cell the Word checkbox would have used.
            screenReaderOptionsPanel.add(filler());
        }


    }

    public void regeneratePublicationList() {
        // The list contents change its preferred height, so the scroll pane is rebuilt at the
        // default cap.
        pubListPanel.regenerateList();
        setCompSizes(0);
    }

    /**
     * Does basic layout and validation for creating a readerChoice
     *
     * @param text name of the reader choice
     * @return the created readerChoice
     */
    private JRadioButton createReaderChoice(String text) {
        // Create the readerChoice
        JRadioButton readerChoice = new JRadioButton();
        // Set font properties
        readerChoice.setFont(new java.awt.Font("Arial", 0, 11));
        // Set text for the choice
        readerChoice.setText(text);
        // Get rid of anoying visuals
        readerChoice.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        readerChoice.setMargin(new java.awt.Insets(0, 0, 0, 0));
        // Set correct colors
        readerChoice.setForeground(Look.blue);
        readerChoice.setBackground(Color.WHITE);
        // Save the settings when the choice changes
        readerChoice.addChangeListener(new javax.swing.event.ChangeListener() {

            @Override
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                readerChoiceStateChanged(evt);
            }

            private void readerChoiceStateChanged(ChangeEvent evt) {
                // Set the changes
                setSerializedSettings();
            }
        });
        // The item listener fires when the selection itself changes. Together with the change
        // listener above, one click can save more than once.
        readerChoice.addItemListener(new java.awt.event.ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent evt) {
                readerChoiceItemStateChanged(evt);
            }

            private void readerChoiceItemStateChanged(ItemEvent evt) {
                // set the changes
                setSerializedSettings();
            }
        });

        // Return the readerChoice
        return readerChoice;
    }

    private int getPublicationListHeight() {
        ConfigManager configManager = ConfigFactory.getConfigManager();
        if ((configManager.getOperatingSystem() == OperatingSystem.MACOSX)) {
            // These heights cap the publication scroll pane per operating system before the resize
            // decrement is applied. The result is 250 on macOS, 270 on Linux and 263 on the
            // others.
            return 250;
        } else if (configManager.getOperatingSystem() == OperatingSystem.LINUX) {
            return 270;
        } else {
            return 255 + 8;
        }
    }

    private int getPublicationListWidth() {
        ConfigManager configManager = ConfigFactory.getConfigManager();
        // The scroll pane width is 393 on Windows and 390 on every other system.
        if (configManager.getOperatingSystem() == OperatingSystem.WINDOWS) {
            return 387 + 6;
        } else {
            return 387 + 3;
        }
    }

    /**
     * Get all settings from the serialized config-file
     */
    private void getSerializedSettings() {

        // font size combo
        fontSizeCombo.setSelectedItem(MyPageSettings.FONT_SIZES[getSettings().getFontSize()]);

        // autocomplete
        autoComplete.setSelected(getSettings().isAutoComplete());

        // Office
        // Check that we have a readFromWord option
        if (readFromWord != null) {
            // This stays null when the screen grabber cannot read from Word. That is why both the
            // read here and the write in setSerializedSettings check for it.
            readFromWord.setSelected(getSettings().isReadFromOffice());
        }

        // autoupdate online
        autoUpdateOnline.setSelected(getSettings().isAutoUpdateOnline());
        // mini window
        miniWindow.setSelected(getSettings().isAlwaysOnTop());

        // looks for
        List<JRadioButton> buttons = new ArrayList<JRadioButton>();

        // Only the manual choice is always created. The others stay null when the screen grabber
        // does not support them.
        if (lookforManual != null) {
            buttons.add(lookforManual);
        }
        if (lookforMouseClick != null) {
            buttons.add(lookforMouseClick);
        }
        if (lookforMouseOver != null) {
            buttons.add(lookforMouseOver);
        }
        if (lookforSelection != null) {
            buttons.add(lookforSelection);
        }

        // The stored search type is used as a position in this list, not matched against the
        // MyPageSettings constants. The list holds only the choices the screen grabber offered, in
        // the order manual, mouse click, mouse over, selection. So the same stored number can
        // select a different button on another operating system. If the number is not below the
        // list size, nothing is selected.
        if (getSettings().getAutoSearchType() < buttons.size()) {
            buttons.get(getSettings().getAutoSearchType()).setSelected(true);
        }
    } // END getSerializedSettings

    private JPanel filler() {
        JPanel filler = new JPanel();
        filler.setBackground(new java.awt.Color(255, 255, 255));
        filler.setForeground(new java.awt.Color(0, 0, 0));
        return filler;
    }

    /**
     * Set all settings for serialized config-file
     */
    private void setSerializedSettings() {
        // Check that the constructor has completed
        if (!initiated) {
            return;
        }

        // Update settings
        // fonsize
        getSettings().setFontSize(java.util.Arrays.asList(MyPageSettings.FONT_SIZES).indexOf(fontSizeCombo.getSelectedItem()));

        // autocomplete
        getSettings().setAutoComplete(autoComplete.isSelected());

        // updateonline
        getSettings().setAutoUpdateOnline(autoUpdateOnline.isSelected());
        // always ontop
        getSettings().setAlwaysOnTop(miniWindow.isSelected());

        // office
        getSettings().setReadFromOffice((readFromWord != null && readFromWord.isSelected()));

        // If no button is selected grabOnMouseOver is autoSet
        getSettings().setAutoSearchType(((lookforManual != null && lookforManual.isSelected()) ? MyPageSettings.AUTOSEARCH_MANUAL
                : (lookforMouseClick != null && lookforMouseClick.isSelected()) ? MyPageSettings.AUTOSEARCH_CTRL_SHIFT
                : (lookforMouseOver != null && lookforMouseOver.isSelected()) ? MyPageSettings.AUTOSEARCH_MOUSE_OVER
                : (lookforSelection != null && lookforSelection.isSelected()) ? MyPageSettings.AUTOSEARCH_CTRL_SHIFT
                : MyPageSettings.AUTOSEARCH_MOUSE_OVER));

        // Do the save
        getSettings().save();

    }

    /**
     * Method for setting sizes on components on mypage
     *
     * @param scrollSizeDecr number of pixels to remove from max scroll height
     */
    public void setCompSizes(int scrollSizeDecr) {
        // gets size of publicationpanel
        int pubListPanelSizeY = publicationPanel.getHeight() - 10 * 2;

        // preferred height of the list
        int prefSizeY = (int) pubListPanel.getPreferredSize().getHeight();

        // Set size of the list and scrollpane
        publicationPanel.removeAll();
        // publicationPanel has a null layout, so the scroll pane is placed only by the setSize and
        // setLocation calls below. Every call discards the previous scroll pane and wraps
        // pubListPanel in a new one.
        pubScroll = new JScrollPane(pubListPanel);
        publicationPanel.add(pubScroll);

        pubListPanel.setBackground(Color.white);
        pubListPanel.setForeground(Color.black);
        // The scroll height is the list's preferred height plus 20, capped at the per-OS limit
        // minus scrollSizeDecr. For example, on Windows with a preferred height of 300 and a
        // decrement of 0, this gives min(320, 263) = 263.
        pubScroll.setSize(getPublicationListWidth(),
                Math.min(prefSizeY + 10 * 2, getPublicationListHeight() - scrollSizeDecr));
        // The preferred size is set too, so anything that asks for it gets the same size that was
        // set directly.
        pubScroll.setPreferredSize(pubScroll.getSize());
        pubScroll.setLocation(0, 10);
        pubScroll.setBorder(null);

        publicationPanel.setPreferredSize(new Dimension((int) pubListPanel.getSize().getWidth(), prefSizeY));
        publicationPanel.setSize((int) pubScroll.getSize().getWidth(), (int) pubScroll.getSize().getHeight() + 10);
        // This minimum is what publicationPanelComponentResized restores when the panel is shrunk
        // below it.
        publicationPanel.setMinimumSize(publicationPanel.getSize());

        // set colors
        javax.swing.JComponent[] subComps = {autoComplete, availableLabel, lookforLabel, lookforManual,
            lookforMouseClick, lookforMouseOver, autoUpdateOnline, readFromWord, miniWindow,
            myPrefs, publicationPanel, fontSizeLabel, userNameLabel, userInfoLabel, nameLabel, custNrLabel,
            completeNameLabel, userNameFromDbLabel, custNumberDbLabel, seeAllButton};
        for (javax.swing.JComponent comp : subComps) {
            // The optional reader choices and the Word checkbox may be null, so they are skipped
            // here.
            if (comp != null) {
                comp.setForeground(Look.blue);
                comp.setBackground(Color.white);
            }
        }


    } // END mypage.setCompSizes

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        lookforPrefs = new javax.swing.ButtonGroup();
        publicationPanel = new javax.swing.JPanel();
        myPrefs = new javax.swing.JLabel();
        lookforLabel = new javax.swing.JLabel();
        availableLabel = new javax.swing.JLabel();
        rightPanel = new javax.swing.JPanel();
        userNameLabel = new javax.swing.JLabel();
        userInfoLabel = new javax.swing.JLabel();
        nameLabel = new javax.swing.JLabel();
        custNrLabel = new javax.swing.JLabel();
        adrPanel = new javax.swing.JPanel();
        namePanel = new javax.swing.JPanel();
        userNameFromDbLabel = new javax.swing.JLabel();
        custNumberDbLabel = new javax.swing.JLabel();
        seeAllButton = new javax.swing.JButton();
        seeAllButton.setIcon(
                new javax.swing.ImageIcon(ConfigFactory.getConfigManager().getAbsoluteIconFilename( "til_butt_opp.png" )));
        seeAllButton.setSelectedIcon(new javax.swing.ImageIcon(ConfigFactory.getConfigManager().getAbsoluteIconFilename( "til_butt_ned.png" )));
        seeAllButton.setRolloverIcon(new javax.swing.ImageIcon(ConfigFactory.getConfigManager().getAbsoluteIconFilename( "til_butt_ned.png" )));
        completeNameLabel = new javax.swing.JLabel();
        fontSizeCombo = new javax.swing.JComboBox<>();
        fontSizeLabel = new javax.swing.JLabel();
        screenReaderOptionsPanel = new javax.swing.JPanel();
        userSettingsPanel = new javax.swing.JPanel();
        miniWindow = new javax.swing.JCheckBox();
        autoUpdateOnline = new javax.swing.JCheckBox();
        autoComplete = new javax.swing.JCheckBox();

        setBackground(new java.awt.Color(255, 255, 255));
        setFont(new java.awt.Font("Arial", 1, 11)); // NOI18N
        // Minimum, preferred and maximum all use width 640, so only the height of the page can
        // change.
        setMaximumSize(new java.awt.Dimension(640, 32767));
        setMinimumSize(new java.awt.Dimension(640, 400));
        setPreferredSize(new java.awt.Dimension(640, 400));
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                formComponentResized(evt);
            }
        });

        publicationPanel.setBackground(new java.awt.Color(204, 204, 204));
        publicationPanel.setMinimumSize(new java.awt.Dimension(210, 230));
        publicationPanel.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                publicationPanelComponentResized(evt);
            }
        });
        // With no layout manager, publicationPanel shows only what setCompSizes places by hand.
        publicationPanel.setLayout(null);

        myPrefs.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        myPrefs.setText("Mine innstillinger:");

        lookforLabel.setFont(new java.awt.Font("Arial", 1, 12)); // NOI18N
        lookforLabel.setText("Grensesnitt for søkeord (minimodus):");

        availableLabel.setFont(new java.awt.Font("Arial", 1, 12)); // NOI18N
        availableLabel.setText("Aktivering av ordbøker");

        userNameLabel.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        userNameLabel.setText("Brukernavn:");

        userInfoLabel.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        userInfoLabel.setText("Brukerinformasjon");

        nameLabel.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        nameLabel.setText("Navn:");

        custNrLabel.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        custNrLabel.setText("Kunde nr:");

        namePanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        userNameFromDbLabel.setFont(new java.awt.Font("Arial", 1, 12)); // NOI18N
        userNameFromDbLabel.setText("Username");

        custNumberDbLabel.setFont(new java.awt.Font("Arial", 1, 12)); // NOI18N
        custNumberDbLabel.setText("nr");

        seeAllButton.setFont(new java.awt.Font("Arial", 1, 12)); // NOI18N
        seeAllButton.setText("<html><u>Til Butikk</u></html>");
        seeAllButton.setBorderPainted(false);
        seeAllButton.setContentAreaFilled(false);
        // This clears the text set above, so the button shows only its icons.
        seeAllButton.setText("");
        seeAllButton.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                seeAllButtonItemStateChanged(evt);
            }
        });
        seeAllButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                seeAllButtonActionPerformed(evt);
            }
        });

        completeNameLabel.setFont(new java.awt.Font("Arial", 1, 12)); // NOI18N
        completeNameLabel.setText("Name");

        javax.swing.GroupLayout rightPanelLayout = new javax.swing.GroupLayout(rightPanel);
        rightPanel.setLayout(rightPanelLayout);
        rightPanelLayout.setHorizontalGroup(
            rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(rightPanelLayout.createSequentialGroup()
                .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(rightPanelLayout.createSequentialGroup()
                        .addGap(23, 23, 23)
                        .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(userInfoLabel)
                            .addGroup(rightPanelLayout.createSequentialGroup()
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(nameLabel)
                                    .addComponent(completeNameLabel)
                                    .addComponent(userNameFromDbLabel)
                                    .addComponent(custNumberDbLabel)
                                    .addComponent(custNrLabel)
                                    .addGroup(rightPanelLayout.createSequentialGroup()
                                        .addGap(89, 89, 89)
                                        .addComponent(namePanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                                    .addComponent(userNameLabel)))))
                    .addGroup(rightPanelLayout.createSequentialGroup()
                        .addGap(109, 109, 109)
                        .addComponent(adrPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(seeAllButton))
                .addContainerGap(41, Short.MAX_VALUE))
        );
        rightPanelLayout.setVerticalGroup(
            rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(rightPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(userInfoLabel)
                .addGroup(rightPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(rightPanelLayout.createSequentialGroup()
                        .addGap(61, 61, 61)
                        .addComponent(namePanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(rightPanelLayout.createSequentialGroup()
                        .addGap(23, 23, 23)
                        .addComponent(nameLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(completeNameLabel)
                        .addGap(19, 19, 19)
                        .addComponent(userNameLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(userNameFromDbLabel)
                        .addGap(20, 20, 20)
                        .addComponent(custNrLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(custNumberDbLabel)))
                .addGap(45, 45, 45)
                .addComponent(seeAllButton)
                .addGap(93, 93, 93)
                .addComponent(adrPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(98, Short.MAX_VALUE))
        );

        fontSizeCombo.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
        fontSizeCombo.setMaximumRowCount(11);
        // The saved font size is looked up against MyPageSettings.FONT_SIZES, so these entries
        // must appear in that array for the selection to be stored and restored.
        fontSizeCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Middels", "Liten", "Stor" }));
        // A combo box sends one event for the entry that loses selection and one for the entry
        // that gains it, so one change saves twice.
        fontSizeCombo.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                fontSizeComboItemStateChanged(evt);
            }
        });

        fontSizeLabel.setFont(new java.awt.Font("Arial", 1, 12)); // NOI18N
        fontSizeLabel.setText("Skriftstørrelse:");

        screenReaderOptionsPanel.setBackground(new java.awt.Color(254, 254, 254));
        screenReaderOptionsPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        // The screen reader options get a fixed height of 51 in the vertical layout below. Adding
        // rows there does not make the panel taller.
        screenReaderOptionsPanel.setLayout(new java.awt.GridLayout(3, 2, 3, 0));

        userSettingsPanel.setBackground(new java.awt.Color(254, 254, 254));
        userSettingsPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        // This grid has four cells for the three checkboxes added below.
        userSettingsPanel.setLayout(new java.awt.GridLayout(2, 2, 3, 0));

        miniWindow.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
        miniWindow.setText("Alltid på topp (minimodus)");
        miniWindow.setMargin(new java.awt.Insets(0, 0, 0, 2));
        miniWindow.setOpaque(false);
        miniWindow.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                miniWindowStateChanged(evt);
            }
        });
        miniWindow.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                miniWindowItemStateChanged(evt);
            }
        });
        userSettingsPanel.add(miniWindow);

        autoUpdateOnline.setBackground(new java.awt.Color(255, 255, 255));
        autoUpdateOnline.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
        autoUpdateOnline.setText("Oppdater ordbøker automatisk");
        autoUpdateOnline.setMargin(new java.awt.Insets(0, 2, 0, 2));
        autoUpdateOnline.setOpaque(false);
        autoUpdateOnline.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                autoUpdateOnlineItemStateChanged(evt);
            }
        });
        userSettingsPanel.add(autoUpdateOnline);

        autoComplete.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
        autoComplete.setText("Ordhjul");
        autoComplete.setMargin(new java.awt.Insets(0, 0, 0, 2));
        autoComplete.setOpaque(false);
        autoComplete.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                autoCompleteStateChanged(evt);
            }
        });
        autoComplete.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                autoCompleteItemStateChanged(evt);
            }
        });
        userSettingsPanel.add(autoComplete);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(30, 30, 30)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(publicationPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 369, Short.MAX_VALUE)
                    .addComponent(userSettingsPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 369, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(myPrefs, javax.swing.GroupLayout.PREFERRED_SIZE, 179, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(190, 190, 190))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(lookforLabel)
                        .addGap(157, 157, 157))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(availableLabel)
                        .addGap(241, 241, 241))
                    .addComponent(screenReaderOptionsPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 369, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(fontSizeLabel)
                        .addGap(8, 8, 8)
                        .addComponent(fontSizeCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(rightPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(myPrefs, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(userSettingsPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(17, 17, 17)
                .addComponent(lookforLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(screenReaderOptionsPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 51, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(19, 19, 19)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(fontSizeLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 18, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(fontSizeCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(availableLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(publicationPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE))
            .addComponent(rightPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents

    private void publicationPanelComponentResized(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_publicationPanelComponentResized
        // Ensures that publicationPanel not can be less than the minimum size
        java.awt.Component comp = evt.getComponent();
        // Calling setSize here causes another resize event. That event no longer matches the
        // condition, so the correction happens only once.
        if (comp.equals(publicationPanel) && (comp.getSize().getWidth() < comp.getMinimumSize().getWidth() || comp.getSize().getHeight() < comp.getMinimumSize().getHeight())) {
            comp.setSize(comp.getMinimumSize());
        }
    } //GEN-LAST:event_publicationPanelComponentResized

    private void formComponentResized(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentResized
        // The page height is turned into a decrement against 553. At a height of 553 the decrement
        // is 0. At 600 it is -47, which raises the Windows cap from 263 to 310. At 500 it is 53,
        // which lowers the cap to 210.
        setCompSizes((int) (553 - getSize().getHeight()));
    } //GEN-LAST:event_formComponentResized

    private void seeAllButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_seeAllButtonActionPerformed
        try {
            // Only these two checked exceptions are caught. Their stack traces are printed and the
            // page stays as it is.
            java.awt.Desktop.getDesktop().browse(
                    new java.net.URI("https://www.ordnett.no"));

        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (URISyntaxException ex) {
            ex.printStackTrace();
        }
    } //GEN-LAST:event_seeAllButtonActionPerformed

    private void seeAllButtonItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_seeAllButtonItemStateChanged
    } //GEN-LAST:event_seeAllButtonItemStateChanged

    /**
     * Like every setting listener, this saves nothing until the constructor has finished.
     */
    private void fontSizeComboItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_fontSizeComboItemStateChanged
        setSerializedSettings();
    } //GEN-LAST:event_fontSizeComboItemStateChanged

    private void autoCompleteItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_autoCompleteItemStateChanged
        setSerializedSettings();
    } //GEN-LAST:event_autoCompleteItemStateChanged

    private void miniWindowItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_miniWindowItemStateChanged
        setSerializedSettings();
    } //GEN-LAST:event_miniWindowItemStateChanged

    private void autoCompleteStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_autoCompleteStateChanged
    } //GEN-LAST:event_autoCompleteStateChanged

    private void miniWindowStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_miniWindowStateChanged
    } //GEN-LAST:event_miniWindowStateChanged

    private void autoUpdateOnlineItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_autoUpdateOnlineItemStateChanged
        setSerializedSettings();
    } //GEN-LAST:event_autoUpdateOnlineItemStateChanged

    /**
     * Brukes for å hente innstillinger.
     */
    private MyPageSettings getSettings() {
        return settings;
    }

    /**
     * Setter brukerinnstillinger
     */
    private void setSettings(MyPageSettings pageSettings) {
        this.settings = pageSettings;
    }

    public void setUserData() {

        User user = DBFactory.getDBManager().getUserObject();

        // With no user, the labels keep the placeholder texts set in initComponents.
        if (user != null) {
            userNameFromDbLabel.setText(user.getUsername());
            // The full name is the first name and surname joined by one space.
            completeNameLabel.setText(user.getForname() + " " + user.getSirname());
            custNumberDbLabel.setText(user.getSourceId().toString());
        }

    }
}

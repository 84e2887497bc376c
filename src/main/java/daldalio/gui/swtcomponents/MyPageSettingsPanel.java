/*
 * Builds the "my settings" page as an SWT composite of check boxes, radio buttons and read-only
 * combos, and keeps it in sync with the MyPageSettings singleton in both directions. The
 * constructor creates the widgets and adds the auto-search radio buttons only for capabilities the
 * screen grabber reports. It then fills them from the stored settings, lays everything out with
 * FormLayout attachments, and finally attaches one Selection listener per control. Any later user
 * change runs updateSettings, which copies every control back into the settings and saves them.
 * The page also restarts the main window when always-on-top changes, and offers a button that
 * forces a dictionary reinstall.
 */
package daldalio.gui.swtcomponents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import daldalio.ApplicationContext;
import daldalio.Debug;
import daldalio.OrdnettOnlineWorkerTasksEnum;
import daldalio.StatusChecker;
import daldalio.configuration.ConfigFactory;
import daldalio.configuration.ConfigManager;
import daldalio.configuration.MyPageSettings;
import daldalio.configuration.OperatingSystem;
import daldalio.screenreader.ScreenGrabber;
import daldalio.screenreader.ScreenGrabberFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

class MyPageSettingsPanel {
	
	/**
	 * The composite that owns every widget below; callers embed it through getComponent.
	 */
	private final Composite component;
	private final Label mySettingsLabel;
	private final Button alwaysOnTopCheckBox;
	private final Button autoHideCheckBox;
	private final Button autoUpdateCheckBox;
	private final Button wordWheelCheckBox;
	private final Label fontSizeLabel;
	private final Combo fontSizeCombo;
	private final Label defaultModeLabel;
	private final Combo defaultModeCombo;
	private final Label lexinLabel;
	private final Combo lexinCombo;
	private final Label autoSearchOptionsLabel;

	/**
	 * The optional auto-search radios and the Word check box stay null when the screen grabber
	 * lacks the matching capability, so every use of them is null-checked or goes through
	 * getAllAutoSearchCheckBoxes.
	 */
	private Button autoSearchOnlyManual = null;
	private Button autoSearchClipboardLookup = null;
	private Button autoSearchMouseOverWithKeyCombo = null;
	private Button autoSearchMouseOver = null;
	private Button autoSearchWordLookup = null;
	private Button lexiconWikipedia = null;
	private Button lexiconSnl = null;

	/**
	 * The most recently placed radio, which createReaderChoice anchors the next radio under; it
	 * starts as the auto-search label and ends as the last radio created.
	 */
	private Control lastReaderChoice;
	
	public MyPageSettingsPanel(Composite parent) {
		component = new Composite(parent, SWT.NONE);
		
		mySettingsLabel = new Label(component, SWT.NONE);
		mySettingsLabel.setText("Mine innstillinger: ");
		mySettingsLabel.setForeground(Display.getDefault().getSystemColor( SWT.COLOR_BLACK ));
		
		alwaysOnTopCheckBox = new Button(component, SWT.CHECK);
		alwaysOnTopCheckBox.setText("Alltid på topp (minimodus)");
		alwaysOnTopCheckBox.setForeground(Display.getDefault().getSystemColor( SWT.COLOR_BLACK ));
		
		autoHideCheckBox = new Button(component, SWT.CHECK);
		autoHideCheckBox.setText("Skjul etter 10 sek.");
		autoHideCheckBox.setForeground(Display.getDefault().getSystemColor( SWT.COLOR_BLACK ));
		
		autoUpdateCheckBox = new Button(component, SWT.CHECK);
		autoUpdateCheckBox.setText("Oppdater ordbøker automatisk");
		autoUpdateCheckBox.setForeground(Display.getDefault().getSystemColor( SWT.COLOR_BLACK ));
		
		wordWheelCheckBox = new Button(component, SWT.CHECK);
		wordWheelCheckBox.setText("Ordhjul");
		wordWheelCheckBox.setForeground(Display.getDefault().getSystemColor( SWT.COLOR_BLACK ));
		
		autoSearchOptionsLabel = new Label(component, SWT.NONE);
		autoSearchOptionsLabel.setText("Grensesnitt for søkeord :");
		autoSearchOptionsLabel.setForeground(Display.getDefault().getSystemColor( SWT.COLOR_BLACK ));

		lexiconWikipedia = new Button(component, SWT.CHECK);
		lexiconWikipedia.setText("Søk i Wikipedia");
		lexiconWikipedia.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));

		lexiconSnl = new Button(component, SWT.CHECK);
		lexiconSnl.setText("Søk i Store norske leksikon");
		lexiconSnl.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
		
		// Radios are created in a fixed on-screen order (manual, copied word, key combo plus
		// mouse-over, mouse-over), each below the previous one; only manual is unconditional, so
		// at least one radio always exists.
		ScreenGrabber screenGrabber = ScreenGrabberFactory.getScreenGrabber();
		lastReaderChoice = autoSearchOptionsLabel;
		autoSearchOnlyManual = createReaderChoice(component, "Kun manuell inntasting");
		if(screenGrabber.canLookForSelection()) {
			ConfigFactory.getConfigManager();
			autoSearchClipboardLookup = createReaderChoice(component, "Kopiert ord"); 
		}
		if(screenGrabber.canLookforMouseClick()) {
			autoSearchMouseOverWithKeyCombo = createReaderChoice(component, "CTRL + SHIFT + Mus over");
		}
		if(screenGrabber.canLookforMouseOver()) {
			autoSearchMouseOver = createReaderChoice(component, "Mus over (hold i 2 sek)");
		}
		// The Word check box sits in the right-hand column, aligned with the auto-update box, and
		// is level with the mouse-over radio when that radio exists; without it, the box gets no
		// top attachment.
		if(screenGrabber.canReadFromWord()) {
			autoSearchWordLookup = new Button(component, SWT.CHECK);
			autoSearchWordLookup.setText("Skrivehjelp i Microsoft Word");
			autoSearchWordLookup.setForeground(Display.getDefault().getSystemColor( SWT.COLOR_BLACK ));
			FormData fd = new FormData();
			fd.left = new FormAttachment(autoUpdateCheckBox, 0, SWT.LEFT);
			if(autoSearchMouseOver != null) {
				fd.top = new FormAttachment(autoSearchMouseOver, 0, SWT.TOP );
			}
			autoSearchWordLookup.setLayoutData(fd);			
		}
		
		fontSizeLabel = new Label(component, SWT.NONE);
		fontSizeLabel.setText("Skriftstørrelse: ");
		fontSizeLabel.setForeground(Display.getDefault().getSystemColor( SWT.COLOR_BLACK ));
		
		fontSizeCombo = new Combo(component, SWT.READ_ONLY);
		fontSizeCombo.setItems(MyPageSettings.FONT_SIZES);
		fontSizeCombo.setForeground(Display.getDefault().getSystemColor( SWT.COLOR_BLACK ));
		
		defaultModeLabel = new Label(component, SWT.NONE);
		defaultModeLabel.setText("Oppstartsmodus: ");
		defaultModeLabel.setForeground(Display.getDefault().getSystemColor( SWT.COLOR_BLACK ));
		
		defaultModeCombo = new Combo(component, SWT.READ_ONLY);
		ConfigManager configManager = ConfigFactory.getConfigManager();
		// Linux and Mac OS X get two start modes, other systems three; the item count chosen here
		// drives the index arithmetic in updateControlsFromSettings and updateSettings.
		if(configManager.getOperatingSystem() == OperatingSystem.LINUX || 
			configManager.getOperatingSystem() == OperatingSystem.MACOSX){
			defaultModeCombo.setItems(new String[]{"Minimodus","Fullmodus"});	
		} else {
			defaultModeCombo.setItems(new String[]{"Mikromodus","Minimodus","Fullmodus"});
		}
		defaultModeCombo.setForeground(Display.getDefault().getSystemColor( SWT.COLOR_BLACK ));
		
		lexinLabel = new Label(component, SWT.NONE);
		lexinLabel.setText("Språk for søk i Lexin: ");
		lexinLabel.setForeground(Display.getDefault().getSystemColor( SWT.COLOR_BLACK ));
		
		lexinCombo = new Combo(component, SWT.READ_ONLY);
		lexinCombo.setItems(new String[]{"Somalisk", "Fransk",  "Urdu"});
		// The Lexin row is hidden but still laid out, and its label's right edge is the left
		// anchor for both the font-size and start-mode combos.
		lexinCombo.setVisible(false);
		lexinLabel.setVisible(false);
		
		final Button updateButton = new Button(component, SWT.PUSH );
		updateButton.setText("Oppdater ordbøker");
		updateButton.setForeground(Display.getDefault().getSystemColor( SWT.COLOR_BLACK ));
		// Forces a reinstall on the next worker run, restarts the worker, and disables the button
		// so it cannot be pressed again while that run is pending.
		updateButton.addListener( SWT.Selection, new Listener(){
			public void handleEvent(Event event) {
				Debug.debug(this, "User pushed update publications button");
				StatusChecker.setForceInstall(true);
				ApplicationContext.getInstance().restartOrdnettWorker();
				updateButton.setEnabled(false);
			}			
		});
		// The button starts disabled whenever the worker is already doing something other than
		// idling.
		if(ApplicationContext.getInstance().getOrdnettWorkerStatus() != OrdnettOnlineWorkerTasksEnum.IDLE){
			updateButton.setEnabled( false );
		}
		
		// Controls are filled from the settings before any listener is attached, so loading the
		// page does not write the settings back.
		updateControlsFromSettings();
		
		FormLayout layout = new FormLayout();
		layout.marginHeight = 5;
		layout.marginWidth = 5;
		component.setLayout( layout );
		
		// Layout
		FormData fd = new FormData();
		fd.top = new FormAttachment(0,0);
		fd.left = new FormAttachment(0,0);
		mySettingsLabel.setLayoutData( fd );	
		
		fd = new FormData();
		fd.left = new FormAttachment(mySettingsLabel, 0, SWT.LEFT);
		fd.top = new FormAttachment(mySettingsLabel, 5, SWT.BOTTOM );
		alwaysOnTopCheckBox.setLayoutData( fd );
			
		fd = new FormData();
		fd.left = new FormAttachment(alwaysOnTopCheckBox, 0, SWT.LEFT);
		fd.top = new FormAttachment(alwaysOnTopCheckBox, 0, SWT.BOTTOM);
		autoHideCheckBox.setLayoutData( fd );	
		
		fd = new FormData();
		fd.left = new FormAttachment(autoHideCheckBox, 0, SWT.LEFT );
		fd.top = new FormAttachment(autoHideCheckBox, 0, SWT.BOTTOM);
		wordWheelCheckBox.setLayoutData( fd );	
		
		fd = new FormData();
		fd.left = new FormAttachment(alwaysOnTopCheckBox, 50, SWT.RIGHT);
		fd.top = new FormAttachment(alwaysOnTopCheckBox, 0, SWT.TOP);
		autoUpdateCheckBox.setLayoutData(fd);	

		// Auto search options
		fd = new FormData();
		fd.left = new FormAttachment(0,0);
		fd.top = new FormAttachment(wordWheelCheckBox, 40, SWT.BOTTOM );
		autoSearchOptionsLabel.setLayoutData( fd );	
		
		fd = new FormData();
		fd.left = new FormAttachment(0,0);
		// Anchored to whichever radio was created last, so this layout must run after all
		// createReaderChoice calls; the rows below shift up or down with the number of supported
		// radios.
		fd.top = new FormAttachment(lastReaderChoice, 20, SWT.BOTTOM );
		fontSizeLabel.setLayoutData( fd );		
		
		fd = new FormData();
		fd.left = new FormAttachment(lexinLabel, 0, SWT.RIGHT);
		fd.top = new FormAttachment(fontSizeLabel, 0, SWT.CENTER );
		fontSizeCombo.setLayoutData( fd );	
		
		fd = new FormData();
		fd.left = new FormAttachment(0,0);
		fd.top = new FormAttachment(fontSizeCombo, 20, SWT.BOTTOM );
		defaultModeLabel.setLayoutData( fd );		
		
		fd = new FormData();
		fd.left = new FormAttachment(lexinLabel, 0, SWT.RIGHT);
		fd.top = new FormAttachment(defaultModeLabel, 0, SWT.CENTER );
		defaultModeCombo.setLayoutData( fd );			

		// Lookup checkboxes
		fd = new FormData();
		fd.top = new FormAttachment(autoUpdateCheckBox, 0, SWT.BOTTOM );
		fd.left = new FormAttachment(autoUpdateCheckBox, 0, SWT.LEFT);
		lexiconSnl.setLayoutData( fd );

		fd = new FormData();
		fd.top = new FormAttachment(lexiconSnl, 0, SWT.BOTTOM );
		fd.left = new FormAttachment(lexiconSnl, 0, SWT.LEFT);
		lexiconWikipedia.setLayoutData( fd );
		
		fd = new FormData();
		fd.left = new FormAttachment( defaultModeLabel, 0, SWT.LEFT );
		fd.top = new FormAttachment( defaultModeLabel, 20, SWT.BOTTOM);
		lexinLabel.setLayoutData(fd);
		
		fd = new FormData();
		fd.left = new FormAttachment( lexinLabel, 4, SWT.RIGHT);
		fd.top = new FormAttachment( lexinLabel, 0, SWT.TOP);
		lexinCombo.setLayoutData(fd);	
		
		// Buttons
		fd = new FormData();
		fd.left = new FormAttachment(lexinLabel, 0, SWT.LEFT);
		// The update button sits 40 pixels below the hidden Lexin label, in the left column.
		fd.top = new FormAttachment(lexinLabel, 40, SWT.BOTTOM );
		
		updateButton.setLayoutData( fd );
		
		// Listeners
		for(Control control : getAllControls()) {
			if(control != null) {
				control.addListener(SWT.Selection, new Listener(){
					public void handleEvent( Event event ) {
						updateSettings();
					}			
				});				
			}
		}		
	}

	public Composite getComponent() {
		return component;
	}
	
	/**
	 * Creates a radio left-aligned with and one pixel below lastReaderChoice, then makes it the
	 * new anchor, so call order decides vertical order; radios in the same composite are mutually
	 * exclusive under SWT.
	 */
	private Button createReaderChoice(Composite parent, String text) {
		Button choice = new Button(parent, SWT.RADIO);
		choice.setText(text);
		choice.setForeground(Display.getDefault().getSystemColor( SWT.COLOR_BLACK ));
		FormData fd = new FormData();
		fd.left = new FormAttachment(lastReaderChoice, 0, SWT.LEFT);
		fd.top = new FormAttachment(lastReaderChoice, 1, SWT.BOTTOM );
		choice.setLayoutData(fd);	
		lastReaderChoice = choice;
		return choice;
	}
	
	/**
	 * Returns a fresh list of the fixed controls plus whichever auto-search radios exist; the Word
	 * entry may be null.
	 */
	private List<Control> getAllControls() {
		List<Control> list = new ArrayList<Control>(
				Arrays.asList(new Control[]{alwaysOnTopCheckBox,
				autoHideCheckBox,
				fontSizeCombo,
				defaultModeCombo,
				wordWheelCheckBox,
				autoUpdateCheckBox,
				lexiconSnl,
				lexiconWikipedia,
				autoSearchWordLookup}));
		for(Control control : getAllAutoSearchCheckBoxes()) {
			list.add(control); 
		}
		return list;
	}
	
	/**
	 * The position of a radio in this list is the value stored as auto-search type, and the order
	 * here differs from the on-screen order. With all four radios present, "Kopiert ord" is shown
	 * second but stored as 3. With only manual and copied word, it is stored as 1.
	 */
	private List<Button> getAllAutoSearchCheckBoxes() {
		List<Button> allAutoSearchCheckBoxes = new ArrayList<Button>();
		if(autoSearchOnlyManual != null) allAutoSearchCheckBoxes.add(autoSearchOnlyManual);
		if(autoSearchMouseOverWithKeyCombo != null) 
			allAutoSearchCheckBoxes.add(autoSearchMouseOverWithKeyCombo);
		if(autoSearchMouseOver != null) allAutoSearchCheckBoxes.add(autoSearchMouseOver);
		if(autoSearchClipboardLookup != null) 
			allAutoSearchCheckBoxes.add(autoSearchClipboardLookup);
		return allAutoSearchCheckBoxes;
	}
	
	
	private void updateControlsFromSettings() {
		MyPageSettings settings = MyPageSettings.getInstance();
		
		this.wordWheelCheckBox.setSelection(settings.isAutoComplete());
		if(autoSearchWordLookup != null) {
			this.autoSearchWordLookup.setSelection(settings.isReadFromOffice());			
		}
		this.autoUpdateCheckBox.setSelection(settings.isAutoUpdateOnline());
		this.alwaysOnTopCheckBox.setSelection(settings.isAlwaysOnTop());
		this.autoHideCheckBox.setSelection(settings.isAutoHide());
		this.lexiconSnl.setSelection(settings.isLexiconSnl());
		this.lexiconWikipedia.setSelection(settings.isLexiconWiki());
		
		List<Button> allAutoSearchCheckBoxes = getAllAutoSearchCheckBoxes();
		for(Button button : allAutoSearchCheckBoxes){
			button.setSelection(false);
		}
		// A stored type beyond the available radios, as when settings move to a machine with fewer
		// capabilities, falls back to index 0, the always-present manual radio.
		if(settings.getAutoSearchType() < allAutoSearchCheckBoxes.size()) {
			allAutoSearchCheckBoxes.get(settings.getAutoSearchType()).setSelection(true);
		} else {
			allAutoSearchCheckBoxes.get(0).setSelection(true);
		}
		
		// The stored font size is used directly as the combo index into MyPageSettings.FONT_SIZES.
		this.fontSizeCombo.select(settings.getFontSize());
		// the mode is 0 micro, 1 mini, 2 full; Linux and Mac OS X offer no micro mode
		this.defaultModeCombo.select(settings.getDefaultMode() - 3 + this.defaultModeCombo.getItemCount());
	}
	
	private void updateSettings() {
		Debug.debug(this, "Updating settings.");
		MyPageSettings settings = MyPageSettings.getInstance();
		// Captured before any setter runs, so the restart check at the end can compare against the
		// previous value.
		boolean oldAlwaysOnTop = settings.isAlwaysOnTop();
		
		settings.setAutoComplete(this.wordWheelCheckBox.getSelection());	
		if(autoSearchWordLookup != null) {
			settings.setReadFromOffice(this.autoSearchWordLookup.getSelection());			
		}		
		settings.setAutoUpdateOnline(this.autoUpdateCheckBox.getSelection());
		settings.setAlwaysOnTop(this.alwaysOnTopCheckBox.getSelection());
		settings.setAutoHide(this.autoHideCheckBox.getSelection());
		settings.setLexiconSnl(this.lexiconSnl.getSelection());
		settings.setLexiconWiki(this.lexiconWikipedia.getSelection());
		
		List<Button> allAutoSearchCheckBoxes = getAllAutoSearchCheckBoxes();
		// If several radios read as selected, the highest index wins; with SWT radio grouping,
		// normally exactly one is selected.
		for(int i=0; i<allAutoSearchCheckBoxes.size(); i++){
			Button checkBox = allAutoSearchCheckBoxes.get(i);
			if(checkBox.getSelection()) {
				settings.setAutoSearchType(i);
			}			
		}
		
		settings.setFontSize(this.fontSizeCombo.getSelectionIndex());
		// Inverse of the mapping in updateControlsFromSettings: on a two-item combo, index 0
		// "Minimodus" becomes 0 + 3 - 2 = 1.
		settings.setDefaultMode(this.defaultModeCombo.getSelectionIndex() + 3 - this.defaultModeCombo.getItemCount());
		
		// Saves on every change, because this method runs for each Selection event on any control.
		settings.save();
		
		// The main window is rebuilt only when always-on-top actually changed, so other edits
		// leave it alone.
		if(oldAlwaysOnTop != alwaysOnTopCheckBox.getSelection()) {
			Debug.debug(this, "Restarting main window since always on top setting was changed");
			ApplicationContext.getInstance().restartMainWindow();
		}
	}
}

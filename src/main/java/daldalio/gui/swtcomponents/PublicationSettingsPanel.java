package daldalio.gui.swtcomponents;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import daldalio.ApplicationContext;
import daldalio.Debug;
import daldalio.StatusChecker;
import daldalio.db.DBFactory;
import daldalio.db.DBManager;
import daldalio.language.LanguageHelper;
import daldalio.objects.Language;
import daldalio.objects.Publication;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;

/**
 * Panel for choosing via checkboxes what publications to use in
 * search.
 * To update the panel (list of publications) call populatePublications() method.
 * 
 *
 */
public class PublicationSettingsPanel
{
	/**
	 * Root of this panel; getComponent hands it to the caller for placement.
	 */
	private final Composite component; 					// GUI component for class
	private Composite publicationsComposite;				// Composite object for publications selction
	private final ScrolledComposite publicationsScroll; 	// ScrollComposite to hold check buttons
	/**
	 * Rebuilt by populatePublications with one entry per code from LanguageHelper. The lists hold
	 * only the publication checkboxes.
	 */
	private Map<String, List<Widget>> langPubCompListMap;	// Maps language to list of gui components for publications in this language
	private Map<String, FlagButton> langFlagMap;			// Maps language to language flag
	/**
	 * Replaced with a fresh list on each populatePublications, so select all only sees the
	 * checkboxes currently shown.
	 */
	private List<ButtonPublicationPair> publicationSelectButtons = null;
	private Label descriptionLabel = null;

    public PublicationSettingsPanel(Composite parent)
    {
        // Create pane for component
        component = new Composite(parent, SWT.NORMAL);
        
        descriptionLabel = new Label(component, SWT.NORMAL);
        descriptionLabel.setText("Velg hvilke ordbøker som skal være aktivert under.");
        descriptionLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
        
        Button selectAllButton = new Button(component, SWT.NORMAL);
        
        selectAllButton.setText("Velg alle");
        selectAllButton.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
        
        // Create scroll composite
        publicationsScroll = new ScrolledComposite(component, SWT.BORDER | SWT.V_SCROLL);

		// Create pane for placing controls for publications
		publicationsComposite = new Composite(publicationsScroll, SWT.NORMAL);
        
        // Populate compositi with publication-checkbox dialog
        populatePublications();
        
        // Set composite as scroll content
        publicationsScroll.setContent(publicationsComposite);
        
        // Set scrolling settings
        publicationsScroll.setExpandVertical(true);
        publicationsScroll.setExpandHorizontal(true);

        // The minimum size is recomputed on every resize so the content wraps to the current
        // client width. Without it, the size from populatePublications stays stale.
        publicationsScroll.addControlListener(new ControlAdapter()
        {
        	public void controlResized(ControlEvent e)
			{
	            Rectangle r = publicationsScroll.getClientArea();
        		
                // Width is fixed to the client width and height is computed from it. With both
                // expand flags set, the vertical scrollbar appears only when that height exceeds
                // the viewport.
                publicationsScroll.setMinSize(publicationsComposite.computeSize(r.width, SWT.DEFAULT));
			}
		});
        // Turns on every enabled checkbox and installs any uninstalled publication when installing
        // is allowed. If installing is refused, that checkbox stays off and its publication is not
        // saved.
        selectAllButton.addListener(SWT.Selection, new Listener()
        {
			
			@Override
			public void handleEvent(Event event) {
				Debug.debug(this,"User pushed select all publications button");
		    	if (publicationSelectButtons != null)
		    	{
		    		DBManager dbManager = DBFactory.getDBManager();
	    			for (ButtonPublicationPair b : publicationSelectButtons)
	    			{
	    				// Only unchecked, uninstalled publications enter this branch. Installed
	    				// ones go straight to the enabled check.
	    				if (!b.button.getSelection() && !b.publication.isInstalled()) //We are turning on - Install og force download of this
	    				{
	    					if (ApplicationContext.getInstance().isOkToInstallNewPublication())
	    					{
	    						b.publication.setInstalled(true);
	    						b.button.setSelection(true);
	    						// Both worker flags are set before the restart call so the
	    						// restarted worker sees them.
	    						StatusChecker.setForceInstall(true);
	    						ApplicationContext.getInstance().setOnlineWorkerCancelled(false);
	    						ApplicationContext.getInstance().restartOrdnettWorker();
	    					}
	    					else
	    					{
	    						b.button.setSelection(false);
	    						// not allowed to install: it stays off
	    						continue;
	    					}
	    				}
	    				// Checkboxes of inactive languages are disabled, so select all never
	    				// activates a publication whose language is off.
	    				if (b.button.isEnabled())
	    				{
		    				b.button.setSelection(true);
	    					Debug.debug(this,"Check: "+b.button.getText());
			    			b.publication.setActive(b.button.getSelection());
			    			// Saved and flags updated once per checkbox, so 5 enabled checkboxes
			    			// mean 5 saves and 5 updateFlags calls.
			    			dbManager.saveOrUpdate(b.publication);
			    			ApplicationContext.getInstance().updateFlags();
		    			}
	    			}
			    }
		    	else
		    	{
		    		Debug.debug(this,"No publication checkboxes");
		    	}
			}
		});
        // Set layout for component
        FormLayout layout = new FormLayout();
        layout.marginHeight = 3;
        layout.marginWidth = 3;
        component.setLayout(layout);
        // Set layout for description label
        FormData fd = new FormData();
        
        fd.top   = new FormAttachment(0, 0);
        fd.left  = new FormAttachment(0, 0);
        fd.right = new FormAttachment(100, 0);
        
        descriptionLabel.setLayoutData(fd);
        
        fd = new FormData();
        
        fd.top   = new FormAttachment(descriptionLabel, 5, SWT.BOTTOM);
        fd.left  = new FormAttachment(0, 0);
        
        selectAllButton.setLayoutData(fd);
        
        // Set layout for scroll compiste
        fd = new FormData();
        
        // Attached to the bottom edge, the scroll area takes whatever height the label and button
        // leave.
        fd.top    = new FormAttachment(selectAllButton, 5, SWT.BOTTOM);
        fd.left   = new FormAttachment(0, 0);
        fd.right  = new FormAttachment(100, 0);
        fd.bottom = new FormAttachment(100, 0);
        
        publicationsScroll.setLayoutData(fd);
    }
    
    /**
     * Return the GUI component this class builds
     * @return The GUI component
     */
    public Composite getComponent()
    {
        return component;
    }
    
    /**
     * Set the description label to the given text.
     * Default description text is: "Velg hvilke ordbøker som skal være aktivert under."
     * @param text
     */
    public void setDescriptionLabel(String text)
    {
    	descriptionLabel.setText(text);
    }
    
    /**
     * Goes through languages and en/disables the publication list
     * as well as check/uncheck the flag dependant on the set of active 
     * languages in the database.
     */
    public void updateActiveLanguages()
    {
    	// Both maps are assigned in populatePublications, which the constructor calls.
    	if (langFlagMap != null && langPubCompListMap != null)
		{
    		DBManager dbManager = DBFactory.getDBManager();
    		List<Language> langs = dbManager.getLanguageList();
    		
    		for (Language lang : langs)
    		{
    			boolean active = dbManager.languageIsActive(lang.getMnemonic());
    			
    			// Flags exist only for languages that have at least one publication. Every other
    			// language lands in the error branch, and so does every language when no
    			// publications were found.
    			FlagButton button = langFlagMap.get(lang.getMnemonic());
    			
    			if (button == null)
    			{
    				Debug.error(this,"Language "+lang.getMnemonic()+" is missing in flagbutton map");
    			}
    			else
    			{
    				// SWT throws when state is set on a disposed widget, so disposed flags and
    				// checkboxes are skipped.
    				if (!button.getComponent().isDisposed())
    				{
    					button.setSelected(active);
    				}
    			}
    			
    			List<Widget> wiList = langPubCompListMap.get(lang.getMnemonic());
    			if (wiList != null)
    			{
    				for (Widget wi : wiList)
    				{
    					// The cast holds because only checkboxes go into these lists; expiry
    					// labels are never added.
    					Button b = (Button) wi;
    					
    					if (!b.isDisposed())
    					{
    						b.setEnabled(active);
    					}
    				}
    			}
    			else
    			{
    				Debug.error(this,"Language "+lang.getMnemonic()+" is missing in widgetlist map");
    			}
    		}
		}
    }
    class ButtonPublicationPair 
    {
    	public Button button = null;
    	public Publication publication = null;
    	public ButtonPublicationPair(Button button, Publication pub)
    	{
    		publication = pub;
    		this.button = button;
    	}
    }
    /**
     * Clears out old publication widgets <br>
     * and adds new publications to list of open publcations.
     * The list is split up into the different language groups that exists. 
     */
    public void populatePublications()
    {
    	// Dispose all old child widgets in composite.
    	for (Control c: publicationsComposite.getChildren())
    	{
    		// Disposing the old children first makes repeated calls replace the rows instead of
    		// stacking them.
    		c.dispose();
    	}
        publicationsComposite.pack(true);
        
        // A fresh list drops the pairs whose buttons were just disposed.
        publicationSelectButtons = new ArrayList<ButtonPublicationPair>();

        // Create layout for composite
        FormLayout layout = new FormLayout();
		
		layout.marginLeft = 0;
		layout.marginRight = 20;
		layout.marginHeight = 3;

		publicationsComposite.setLayout(layout);
		
		// Every known code gets an empty list up front, so a null lookup below means the
		// publication's language is unknown. Such a publication is logged and gets no checkbox.
		Map<String, List<Publication>> langPubListMap = new HashMap<String, List<Publication>>();
		langPubCompListMap = new HashMap<String, List<Widget>>();
		langFlagMap = new HashMap<String, FlagButton>();

		String[] languages = LanguageHelper.getLanguageCodeList();
		
		for (String lang : languages)
		{
			langPubListMap.put(lang, new ArrayList<Publication>());
			langPubCompListMap.put(lang, new ArrayList<Widget>());
		}
		
		DBManager dbManager = DBFactory.getDBManager();
		
		List<Publication> pubs = DBFactory.getDBManager().getExpiredOrUnexpiredPublicationList(true);

		// On null or empty, only the message label is shown. The maps keep empty lists and no
		// flags, and select all sees an empty list.
		if (pubs != null && pubs.size() != 0) {
	        // Populate lists
			for (Publication pub : pubs)
			{
				List<Publication> pubList = langPubListMap.get(pub.getLanguage());
				if (pubList == null)
				{
					Debug.error(this,"Publication "+pub.getId()+" (" +pub.getName()+") has unknown language: \""+pub.getLanguage()+"\"");
				}
				else
				{
					pubList.add(pub);
				}
			}
			
	        // Carries the last checkbox of the previous group so the next flag sits 3 pixels below
	        // it. It is reset to null before the group's own checkboxes.
	        Button prevCheck = null;
	        
	        // Create group for each language
	        for (String lang : languages)
	        {
	        	if (langPubListMap.get(lang).size() != 0)
				{
	                FormData fd = new FormData();
	                fd.top = new FormAttachment(0, 0);
					
					// Create language flag
					FlagButton flagButton =  new FlagButton(publicationsComposite, lang, false);
					
					langFlagMap.put(lang, flagButton);
					
					// The flag is positioned only if FlagButton already gave it FormData.
					if (flagButton.getComponent().getLayoutData() instanceof FormData)
					{
						FormData formData = (FormData) flagButton.getComponent().getLayoutData();
						
					    formData.left = new FormAttachment(0, 0);
					    if (prevCheck == null)
					    {
					    	formData.top = new FormAttachment(0, 0);
					    }
					    else
					    {
					    	formData.top = new FormAttachment(prevCheck, 3, SWT.BOTTOM);
					    }
					}
					
					// If the language is not active - uncheck its flag
					if (!dbManager.languageIsActive(lang))
					{
						flagButton.setSelected(false);
					}
					
					// Create checkboxes for publications in this language
					prevCheck = null;
					
					// Every publication is scanned once per language, so order within a group
					// follows the database list.
					for (final Publication pub: pubs)
					{
						List<Widget> compList = langPubCompListMap.get(pub.getLanguage());
						
						if (lang.equals(pub.getLanguage()))
						{
							// Create checkbox for publication
							final Button checkBox = new Button(publicationsComposite, SWT.CHECK);
							checkBox.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
							publicationSelectButtons.add(new ButtonPublicationPair(checkBox,pub));
							compList.add(checkBox);
						
							checkBox.setText(pub.getName());
							checkBox.setSelection(pub.isActive());
							
							fd = new FormData();
							
							if (prevCheck == null)
							{
								// Set layout to be same top level as related langauge flag
								fd.top = new FormAttachment(flagButton.getComponent(), 0, SWT.TOP);
							}
							else
							{
								// set layout to be 3 pixels below last checkbox
								fd.top = new FormAttachment(prevCheck, 3, SWT.BOTTOM);
							}
							
							// Left align 10 pixels from related language flag
							fd.left = new FormAttachment(flagButton.getComponent(), 10, SWT.RIGHT);
							
							checkBox.setLayoutData(fd);
							
							checkBox.addSelectionListener(new SelectionListener()
							{
						        public void widgetSelected(SelectionEvent event)
						        {
						        	// Only checking an uninstalled publication triggers an
						        	// install. Unchecking, or checking an installed one, just
						        	// saves the active state.
						        	if (checkBox.getSelection() && !pub.isInstalled()) //We are turning on - Install og force download of this
						        	{
						        		if (ApplicationContext.getInstance().isOkToInstallNewPublication())
										{
						        			pub.setInstalled(true);
						        			checkBox.setSelection(true);
						        			StatusChecker.setForceInstall(true);
						        			ApplicationContext.getInstance().setOnlineWorkerCancelled(false);
						        			ApplicationContext.getInstance().restartOrdnettWorker();
										}
										else
										{
											// When installing is refused the box is forced back
											// off, so the publication is saved as inactive.
											checkBox.setSelection(false);
										}
							        }
						        	// The state is read back from the checkbox after the install
						        	// branch may have changed it.
						        	pub.setActive(checkBox.getSelection());
					            	dbManager.saveOrUpdate(pub);
					            	ApplicationContext.getInstance().updateFlags();
						        }
						        
						        public void widgetDefaultSelected(SelectionEvent event)
						        {
						        	Debug.debug(this,"This should not be called.");
						        }
						    });
							// Set checkbox as previous
							prevCheck = checkBox;
							checkBox.setToolTipText("Kryss av for å slå på ordbok.");
							
							//Disable checkbox is language is disabled
							if (!dbManager.languageIsActive(pub.getLanguage()))
							{
								checkBox.setEnabled(false);
							}
							
                            // The expiry label is not added to compList, so updateActiveLanguages
                            // never enables or disables it.
                            Label expireLabel = new Label(publicationsComposite, SWT.NORMAL);

							expireLabel.setForeground(publicationsComposite.getDisplay().getSystemColor(SWT.COLOR_DARK_YELLOW));
							
							DateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyy");
							
							Date expires = pub.getExpires();
							
							if (expires == null)
							{
								expireLabel.setText("");
							}
							else
							{
								// Compared with the time the panel is built; the prefix only
								// changes when populatePublications runs again.
								expireLabel.setText((pub.getExpires().before(new Date())?"Utløpt: ":"Utløper: ")+dateFormatter.format(pub.getExpires()));
							}
							fd = new FormData();
							
							// Set layout to be same top level as related checkbox
							fd.top = new FormAttachment(checkBox, 0, SWT.TOP);
							// Place 120 pixels from the right edge
							fd.left = new FormAttachment(100, -120);
							
							// In a 400 pixel wide composite the label starts at x = 280.
							expireLabel.setLayoutData(fd);
						}
					}
				}
			}
	        // The resize listener fires only on resizes, so the minimum size is set here after new
	        // content is built.
	        publicationsComposite.pack();
	        
            Rectangle r = publicationsScroll.getClientArea();
            // Resize the composite
            publicationsScroll.setMinSize(publicationsComposite.computeSize(r.width, SWT.DEFAULT));
		}
		else
		{
			// In this branch neither pack nor setMinSize is called.
			Label errorLabel = new Label(publicationsComposite, SWT.NORMAL);
			errorLabel.setText("Bruker har ikke tilgang til noen publikasjoner.");
			errorLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
		}
	}
}

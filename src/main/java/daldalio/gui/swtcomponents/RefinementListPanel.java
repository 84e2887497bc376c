package daldalio.gui.swtcomponents;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import daldalio.configuration.ConfigFactory;
import daldalio.gui.Refinement;
import daldalio.gui.RefinementListAbstract;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

/**
 * Panel which shows the list of refinements connected to current search
 *
 */
class RefinementListPanel extends RefinementListAbstract
{
	private Composite component; 		// GUI component for class
	
	private final Label header;				// Header of refinement
	private Composite refinements;			// Panel for placing refinements in
	
	// Objects to keep track of
	private final List<Refinement> refinementList = new ArrayList<Refinement>();	// List of current refinements
	/**
	 * Null when no refinement is shown; each new label attaches below this one.
	 */
	private Label lastRefinementLabel;									// Keep track of label to place new refinements under

    public RefinementListPanel(Composite parent)
    {
        // Create pane for component
        component = new Composite(parent, SWT.NORMAL);
        
        // Create header label
        header = new Label(component, SWT.NORMAL);
        header.setText("Forbedre søket ditt: ");
        header.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
        
        // Set layout for component
        FormLayout layout = new FormLayout();
        
        layout.marginHeight = 4;
        layout.marginWidth = 4;
        
        component.setLayout(layout);
        
        // Set layout for Header
        FormData fd = new FormData();
        
        fd.top   = new FormAttachment(0, 0);
        fd.left  = new FormAttachment(0, 0);
        fd.right = new FormAttachment(100, 0);

        header.setLayoutData(fd);
        
        // Clear previous refinements
        clearAll();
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
     * Disposing and recreating the refinements composite removes all rows at once. The rows'
     * dispose listeners then free their images and cursors. The header stays hidden until
     * createRefinementsForSearch shows it.
     */
    @Override
	public void clearAll()
	{
    	refinementList.clear();
		
		header.setVisible(false);
		
    	if (refinements != null)
    	{
    		refinements.dispose();
    	}
    	
        // Recreated on every clear, under the header with a 5 pixel gap and filling the remaining
        // height.
        refinements = new Composite(component, SWT.NORMAL);
        FormData fd = new FormData();
        
        fd.top    = new FormAttachment(header, 5, SWT.BOTTOM);
        fd.bottom = new FormAttachment(100, 0);
        fd.left   = new FormAttachment(0, 0);
        fd.right  = new FormAttachment(100, 0);
        
        refinements.setLayoutData(fd);
		
    	lastRefinementLabel = null;
    	
		// Create layout for composite
        FormLayout layout = new FormLayout();
		
		layout.marginLeft = 5;
		layout.marginTop = 5;
		layout.marginRight = 5;
		layout.marginBottom = 5;
		layout.spacing = 2;

		refinements.setLayout(layout);
		
        // Relayout so the new composite takes the place of the disposed one.
        component.layout();
	}

    @Override
	public synchronized void createRefinementsForSearch(String words, boolean normalMode)
	{
    	super.createRefinementsForSearch(words,normalMode);
    	header.setVisible(true);
	}


    /**
     * Add a new refinement to show in panel.
     * @param refinement The refinement to add
     */
    @Override
	public void addRefinement(final Refinement refinement)
    {
    	refinementList.add(refinement);
    	
        // Create arrow icon label
        
        String imageUrl = ConfigFactory.getConfigManager().getProgramDirectory()+File.separator+"images"+File.separator+"pil_hoyre.png";
        // Each row loads its own copy of the arrow image, freed when its icon label is disposed.
        Image icon = new Image(component.getDisplay(), imageUrl);
    	
        Label refinementIcon = new Label(refinements, SWT.NORMAL);
        
        refinementIcon.setImage(icon);
        // the image and the cursor go with their labels (clearAll disposes them)
        refinementIcon.addListener(SWT.Dispose, new Listener()
        {
        	public void handleEvent(Event e)
			{
				icon.dispose();
			}
        });

        refinementIcon.pack();
        
		String descriptionText = createDescriptionText(refinement);

        // Create refinement description label
        
        Label refinementLabel = new Label(refinements, SWT.WRAP);
        
        refinementLabel.addListener(SWT.MouseUp, new Listener()
        {
        	public void handleEvent(Event e)
			{
				refineSearchTo(refinement);
			}
        });
        
        // Likewise one hand cursor per row, freed with its label.
        Cursor cursorHand = new Cursor(refinementLabel.getDisplay(), SWT.CURSOR_HAND);
        
        refinementLabel.setCursor(cursorHand);
        refinementLabel.addListener(SWT.Dispose, new Listener()
        {
        	public void handleEvent(Event e)
			{
				cursorHand.dispose();
			}
        });
        refinementLabel.setText(descriptionText + " ("+refinement.getHitCount()+" treff)");
		refinementLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
        FormData fd = new FormData();
        
        // Align towards previous refinements label or parent composite
        if (lastRefinementLabel == null)
        {
        	fd.top = new FormAttachment(0, 0);
        }
        else
        {
        	// Rows after the first go 3 pixels below the previous label.
        	fd.top = new FormAttachment(lastRefinementLabel, 3, SWT.BOTTOM);
        }
        
        // Align left towards refinement icon
        fd.left = new FormAttachment(refinementIcon, 3, SWT.RIGHT);
        // Align right towards parent
        fd.right = new FormAttachment(100, 0);
        
        refinementLabel.setLayoutData(fd);

        fd = new FormData();

        // Align leftmost towards parent
        fd.left = new FormAttachment(0, 0);
        // Align towards refinement label
        fd.top = new FormAttachment(refinementLabel, 3, SWT.TOP);
        
        // The icon's top is 3 pixels below the label's top.
        refinementIcon.setLayoutData(fd);
        
        lastRefinementLabel = refinementLabel;
        
        // Without this layout call, rows added after the first layout would not be placed.
        refinements.layout();
    }
}

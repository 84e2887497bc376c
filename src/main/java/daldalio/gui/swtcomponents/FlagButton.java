package daldalio.gui.swtcomponents;

import daldalio.ApplicationContext;
import daldalio.db.DBFactory;
import daldalio.db.DBManager;
import daldalio.language.LanguageHelper;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Create one flag icon as an SWT component. 
 *  
 *
 */
public class FlagButton
	{
	private final String language;
	private final Image icon;
	private final Canvas component;
	private final Image iconDown;
	/**
	 * Buttons start selected. The paint listener draws the up icon while selected and the down
	 * icon otherwise.
	 */
	private boolean selected = true;
	private boolean inMainWindow = true;
	
	public FlagButton(Composite parent, String language)
		{
		this(parent, language, true);
		}
	public FlagButton(Composite parent, String language, final boolean inMainWindow)
	{
	this.language = language;
	this.inMainWindow  = inMainWindow;
	String iconFileNameUp = LanguageHelper.getIconFileNameForLanguage(language, true);
	this.icon = new Image(parent.getDisplay(), iconFileNameUp);
	String iconFileNameDown = LanguageHelper.getIconFileNameForLanguage(language, false);
	this.iconDown = new Image(parent.getDisplay(), iconFileNameDown);
	// The canvas is sized to the up icon, so both icon files are expected to have the same size.
	this.component =  new Canvas(parent, SWT.NO_REDRAW_RESIZE);
	this.component.setSize(icon.getImageData().width ,icon.getImageData().height);
	this.component.addPaintListener(new PaintListener() 
		{
	
		@Override
		public void paintControl(PaintEvent e)
			{
			if (selected)
				{
				if (icon != null)
					{
					e.gc.drawImage(icon, 0, 0);
					}
				}
			else
				{
				if (iconDown != null)
					{
					e.gc.drawImage(iconDown, 0,0);
					}
				}
			
			}});
	// the images go with the button's canvas
	this.component.addListener(SWT.Dispose, new Listener() 
		{
	
		@Override
		public void handleEvent(Event event)
			{
			// Both images belong to this canvas and are freed when it is disposed, so they must
			// not be handed to other widgets.
			icon.dispose();
			iconDown.dispose();
			}});
	final DBManager dbManager = DBFactory.getDBManager();
	final String lang = this.language;
	this.component.addListener(SWT.MouseUp, new Listener() 
		{
	
		@Override
		public void handleEvent(Event event)
			{
			// The database gets the inverted state while isSelected() still returns the old value.
			// The local flip happens afterwards, after the main window's flags are refreshed.
			dbManager.setLanguageActive(lang, !isSelected());
			if (!inMainWindow)
				{
				ApplicationContext.getInstance().updateFlags();
				}
			setSelected(!isSelected());
			ApplicationContext.getInstance().updateActiveLanguagesInSettingsDialog();
			}
	
	});
	
	// FlagPanelFlag.setPrevFlag only re-anchors the canvas while this FormData is in place.
	this.component.setLayoutData(new FormData(icon.getImageData().width ,icon.getImageData().height));
	}

	
	
	public String getLanguage()
		{
		return language;
		}

	public Canvas getComponent()
		{
		return this.component;
		}

	public void setSelected(boolean selected)
		{
		this.selected = selected;
		component.redraw();
		}
	public boolean isSelected()
		{
		return this.selected;
		}

	}

package daldalio.gui.swtcomponents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import daldalio.ApplicationContext;
import daldalio.Debug;
import daldalio.db.DBFactory;
import daldalio.db.DBManager;
import daldalio.language.Flag;
import daldalio.language.LanguageHelper;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Keeps its flags as a doubly linked list that starts at firstFlagToggle. The list order is the
 * order published to ApplicationContext.
 */
public class FlagPanel
	{

	private Composite component = null;
	private Composite parent = null;

	private FlagPanelFlag firstFlagToggle = null;
	private Map<String,FlagPanelFlag> languageToFlag = new HashMap<String,FlagPanelFlag>();
	
	public FlagPanel(Composite parent)
		{
		this.parent  = parent;
		FormLayout layout = new FormLayout();
		layout.marginHeight = 0;
		layout.marginWidth  = 0;
		component = new Composite(parent, SWT.NONE);
		component.setLayout(layout);
		populateFlags();
		}
	
	
	/**
	 * Empty the flags
	 */
	public void emptyPanel()
		{
		// Only the widgets are disposed. languageToFlag and firstFlagToggle keep their old entries
		// until populateFlags runs again.
		if (component != null && !component.isDisposed())
			{
			for (Control c : component.getChildren())
				{
				if (!c.isDisposed())
					{
					Debug.debug(this, "Disposed a flag");
					c.dispose();
					}
				}
			component.pack(true);
			}

		}
	
	/**
	 * Create the flags from available languages. 
	 */
	synchronized public void populateFlags()
	{
	// There are two passes. Active languages come first in the database's sorted order, then any
	// active language missing from that order is appended, so each active language gets one flag.
	List<String> activeLanguages = LanguageHelper.getActiveLanguageCodeList();
	
	languageToFlag.clear();

	FlagPanelFlag prev = null;
	List<String> tmpLangs = new ArrayList<String>();
	
	
	DBManager dbManager = DBFactory.getDBManager();
	String[] orderedLanguages = dbManager.getLanguagesSorted();
	for (int idx = 0; idx < orderedLanguages .length; idx++)
		{
		if (activeLanguages.indexOf(orderedLanguages[idx]) > -1)
			{
			// The sorted language is among the active languages.
			FlagPanelFlag flag = new FlagPanelFlag(this, orderedLanguages[idx]);
			flag.setPrevFlag(prev);
			
			// Whether a flag is drawn selected comes from the database, apart from whether it is
			// in the list.
			flag.setSelected(dbManager.languageIsActive(orderedLanguages[idx]));
			if (prev != null)
				{
				prev.setNextFlag(flag);
				}
			else
				{
				firstFlagToggle  = flag;
				Debug.debug(this,"Setting first flag (preference loop)");
				}
			prev = flag;
			languageToFlag.put(orderedLanguages[idx], flag);
			Debug.debug(this, orderedLanguages[idx] + " (old)");
			tmpLangs.add(orderedLanguages[idx]);
			}
		else
			{
			Debug.debug(this, orderedLanguages[idx] + " (remove)");
			}
		}
	
	for (String lang : activeLanguages)
		{
		if (tmpLangs.indexOf(lang) == -1)
			{
			// The language is new or hasn't been added to the panel earlier!
			FlagPanelFlag flag = new FlagPanelFlag(this, lang);
			flag.setPrevFlag(prev);
			flag.setSelected (dbManager.languageIsActive(lang));

			if (prev != null)
				{
				prev.setNextFlag(flag);
				}
			else
				{
				firstFlagToggle  = flag;
				Debug.debug(this,"Setting first flag (missing loop)");
				}
			prev = flag;
			languageToFlag.put(lang, flag);
			Debug.debug(this, lang + " (new)");
			}
		else
			{
			Debug.debug(this, lang + " (already included)");
			}
		}
	updateGlobalFlags();
	}
	
	public Composite getComponent()
		{
		return component;			
		}

	public void updateGlobalFlags()
		{
		List<Flag> globalFlags = new ArrayList<Flag>();
		FlagPanelFlag flag = firstFlagToggle;
		Debug.debug(this,"Updating global flags: ");
		while (flag != null)
			{
			globalFlags.add(flag);
			flag = flag.getNextFlag();
			}
		ApplicationContext.getInstance().setFlags(globalFlags);					
		}

	/**
	 * Move first flag before second and update global flag list
	 */
	void moveFlag(String languageToMove, String languageToBeReplaced)
		{
		// Unlinks toMove and relinks it directly before toBeReplaced. For A B C, moving C before A
		// gives C A B, and moving A before C gives B A C.
		FlagPanelFlag toMove = languageToFlag.get(languageToMove);
		FlagPanelFlag toBeReplaced = languageToFlag.get(languageToBeReplaced);
		if (toMove == null)
			{
			// dropped text that is no flag of this panel
			return;
			}
		
		// The head is fixed before relinking. If toMove is the head and already sits right before
		// the target, the order stays as it is.
		if (firstFlagToggle == toBeReplaced)
			{
			firstFlagToggle = toMove;
			}
		else if (firstFlagToggle == toMove && toMove.getNextFlag() != toBeReplaced)
			{
			firstFlagToggle = toMove.getNextFlag();
			}
 		// toMove must be unlinked before the target's previous link is read. Otherwise moving C
 		// before B in A B C would read the wrong neighbour.
 		if (toMove.getNextFlag() != null)
			{
			toMove.getNextFlag().setPrevFlag(toMove.getPrevFlag());
			}
 		if (toMove.getPrevFlag() != null)
			{
			toMove.getPrevFlag().setNextFlag(toMove.getNextFlag());
			}
		if (toBeReplaced.getPrevFlag() != null)
			{
			toBeReplaced.getPrevFlag().setNextFlag(toMove);
			}
		toMove.setPrevFlag(toBeReplaced.getPrevFlag());
		toBeReplaced.setPrevFlag(toMove);
		toMove.setNextFlag(toBeReplaced);
		// setPrevFlag has changed the FormAttachments, and layout() applies the new positions.
		updateGlobalFlags();
		component.layout();
		}


	/**
	 * Select or unselect all flags
	 */
	void toggleAllFlags(boolean b)
		{
		// This only changes the buttons, not the database. The panel publishes them when the
		// pointer leaves a flag.
		FlagPanelFlag flag = firstFlagToggle;
		while (flag != null)
			{
			flag.setSelected(b);
			flag = flag.getNextFlag();
			}		
		}
	}

/*
 * Builds one toggle button per active language, each showing a selected and an unselected flag
 * image, and lays them out in a single-row panel. The static list of buttons is copied into the
 * ApplicationContext as Flag objects whenever it is built or cleared. Each getFlagPanel call makes
 * new buttons and puts them on one shared panel. recreateFlagPanel clears the list and the panel,
 * but only once that panel exists.
 */
package daldalio.gui.swingcomponents.flags;

import java.awt.Color;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import daldalio.ApplicationContext;
import daldalio.gui.swingcomponents.GridLayoutDynamic;
import daldalio.gui.swingcomponents.MainWindow;
import daldalio.language.Flag;
import daldalio.language.LanguageHelper;

/**
 * A Toggle button that handles images of two flags, the selected and the unselected. The current selection
 * may be retrieved from the ApplicationContext class.
 *
 *
 */
public class FlagIcon extends JToggleButton implements Flag
	{
	static List<FlagIcon> allFlags;
	static JPanel flagPanel;
	/**
	 * Stores the list and gives the application context a copy typed as Flag; passing null clears
	 * both.
	 */
	private static void setFlags(List<FlagIcon> flags)
		{
		allFlags = flags;
		List<Flag> globalFlags = null;
		if (flags != null)
			{
			globalFlags = new ArrayList<Flag>();
			for (Flag flag : flags)
				{
				globalFlags.add(flag);
				}
			}
		ApplicationContext.getInstance().setFlags(globalFlags);
		}
	
	private String language = "";
	
	public FlagIcon(Icon iconSelected, Icon iconUnselected, boolean flagSelected)
		{
		super(iconUnselected, flagSelected);
		setContentAreaFilled(false);
		setSelectedIcon(iconSelected);
		this.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		this.setMargin(new Insets(0, 0, 0, 0));
		// The transparent background, together with setOpaque(false), leaves only the flag image
		// painted.
		this.setBackground(new Color(0,0,0,0));
		this.setOpaque(false);
		this.addChangeListener(new ChangeListener()
			{
			@Override
			public void stateChanged(ChangeEvent e)
				{
				// Repaints the whole main window on any state change of the button model,
				// including rollover and press.
				MainWindow.getMainWindow().repaint();
				}
			});
		}

	/**
	 * Creates a flag button with a single icon.
	 */
	public FlagIcon(Icon iconUnselected)
		{
		super(iconUnselected);
		}
	
	public static ImageIcon getFlagIcon(String lang, boolean on)
		{
		String absolutefilename = LanguageHelper.getIconFileNameForLanguage(lang, on);
		return new ImageIcon(absolutefilename);
		}
	private static List<FlagIcon> createFlags()
		{
		ArrayList<FlagIcon> flags = new ArrayList<FlagIcon>();
		
		for (String language : LanguageHelper.getActiveLanguageCodeList())
			{
			// Every flag starts out selected.
			FlagIcon flag = new FlagIcon(getFlagIcon(language, true), getFlagIcon(language, false), true);
			flags.add(flag);
			flag.setLanguage(language);
			}
		setFlags(flags);
		return flags;
		}

	/** 
	 * Get all globally available flags. To update global flags, use recreateFlagPanel()
	 */
	public static List<FlagIcon> getFlags()
		{
		// Builds the list lazily; createFlags already calls setFlags, so setFlags runs twice here
		// with the same list.
		if (allFlags == null)
			{
			setFlags(createFlags());
			}
		return allFlags;

		}
	
	/**
	 * Recreate the flag panel to remove unavailable flags
	 */
	public static void recreateFlagPanel()
		{
		if (flagPanel == null)
			{
			return; // no Swing window, no flag panel (the SWT program, the package builder)
			}
		// With the list cleared, the next getFlags call builds fresh buttons for the currently
		// active languages.
		setFlags(null);
		flagPanel.removeAll();
		getFlagPanel().revalidate();
		}
	public static JPanel getFlagPanel()
		{
		
		if (flagPanel == null)
			{
			flagPanel = new JPanel();
			}
		GridLayoutDynamic gld = new GridLayoutDynamic();
		gld.setHgap(7);
		gld.setVgap(0);
		gld.setRows(1);
		List<FlagIcon> flags = FlagIcon.createFlags();
		// One row with one column per language, so three languages give a 1x3 grid with 7-pixel
		// gaps.
		gld.setColumns(flags.size());
		
		flagPanel.setLayout(gld);
		for (FlagIcon flag : flags)
			{
			flagPanel.add(flag);
			}
		flagPanel.setSize(flagPanel.getPreferredSize());
		// Resizes the enclosing container to fit the new flag row.
		if (flagPanel.getParent() != null)
			{
			flagPanel.getParent().setSize(flagPanel.getPreferredSize());
			}
		flagPanel.setOpaque(false);
		return flagPanel;
		}
	
	@Override
	public String getLanguage()
		{
		return language;
		}

	/**
	 * The value stored here is what getLanguage returns.
	 */
	public void setLanguage(String country)
		{
		this.language = country;		
		}
	}

/*
 * Wraps one language's FlagButton as a flag within a FlagPanel, forwarding selection and language
 * queries to the button. A double click deselects every flag through the panel, and leaving the
 * button asks the panel to publish the flags. Flags form a doubly linked chain, and setting the
 * previous link also places this button in the panel's form layout. Dragging one flag onto another
 * sends its language as text, and the target calls the panel's moveFlag with the dropped language
 * and its own.
 */
package daldalio.gui.swtcomponents;

import daldalio.Debug;
import daldalio.language.Flag;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class FlagPanelFlag implements Flag
	{
	private final FlagPanel panel;
	/**
	 * Neighbours in the panel's chain of flags; null marks the first or last flag.
	 */
	private FlagPanelFlag nextFlag = null;
	private FlagPanelFlag prevFlag = null;
	private FlagButton button = null;
	public FlagPanelFlag(final FlagPanel flagPanel, final String language)
		{
		this.panel = flagPanel;
		Debug.debug(this,"Creating FlagToggle for language " + language);
		button = new FlagButton(flagPanel.getComponent(), language);
		button.getComponent().addListener(SWT.MouseDoubleClick, new Listener() 
			{
		
			@Override
			public void handleEvent(Event event)
				{
				// Double click unselects all flags
				flagPanel.toggleAllFlags(false);
				}
		
		});
		button.getComponent().addListener(SWT.MouseExit, new Listener() 
			{
		
			@Override
			public void handleEvent(Event event)
				{
				// Leaving the flag publishes the current flag selection
				panel.updateGlobalFlags();
				}
		
		});
        
        // Drag source for this button. 
        int operations = DND.DROP_MOVE;
        // Plain text is the only format, so a drag carries nothing but a language string.
        Transfer[] types = new Transfer[] {TextTransfer.getInstance()};
        
        DragSource source = new DragSource(button.getComponent(), operations);
        source.setTransfer(types);
        source.addDragListener(new DragSourceListener() 
	        {
	
			@Override
			public void dragStart(DragSourceEvent event)
				{
                // A drag is only allowed to begin when the button reports a non-empty language.
                event.doit = getLanguage().length() != 0;
				}
			@Override
			public void dragSetData(DragSourceEvent event)
				{
			    // The payload is the language given to the constructor, not a fresh call to
			    // getLanguage().
			    event.data = language;
				}
	
			@Override
			public void dragFinished(DragSourceEvent event)
				{
	            if (event.detail == DND.DROP_MOVE) 
	                {
	        	    Debug.debug(this, "Should do something here");
	                }
				}
	        });

        
        DropTarget target = new DropTarget(button.getComponent(), operations);
        target.setTransfer(types);
        target.addDropListener (new DropTargetAdapter() 
	        {
            public void drop(DropTargetEvent event) 
                {
                // Marking the drop as DROP_NONE refuses it when no data arrived.
                if (event.data == null) 
	                {
                    event.detail = DND.DROP_NONE;
                    return;
                	}
        		Debug.debug(this,"I am " + language + " and was attempted replaced by " + event.data);
                // Dropping a flag on itself, or dropping data that is not a String, changes
                // nothing.
                if (event.data instanceof String && !language.equals(event.data)) 
	                {
	                // Move the dropped flag in front of this one
                    panel.moveFlag((String) event.data, language);
                	}
                
                }});

		}
	@Override
	public boolean isSelected()
		{
		return button.isSelected();
		}

	@Override
	public String getLanguage()
		{
		return button.getLanguage();
		}
	Canvas getComponent()
		{
		return button.getComponent();
		}
	public FlagPanelFlag getNextFlag()
		{
		return nextFlag;
		}
	public void setNextFlag(FlagPanelFlag nextFlag)
		{
		this.nextFlag = nextFlag;
		}
	public FlagPanelFlag getPrevFlag()
		{
		return prevFlag;
		}

	/**
	 * Only this setter touches the layout, so each flag's position follows from its previous link
	 * alone.
	 */
	public void setPrevFlag(FlagPanelFlag prevFlag)
		{
		this.prevFlag = prevFlag;
		// Without FormData layout data only the link changes. With it, a previous flag puts this
		// left edge 5 pixels right of that flag's right edge, and null puts it flush at offset 0
		// with the panel's left edge.
		if (getComponent().getLayoutData() instanceof FormData)
			{
			FormData flow = (FormData) getComponent().getLayoutData();
			if (prevFlag != null)
				{
				flow.left = new FormAttachment(prevFlag.getComponent(), 5, SWT.RIGHT);
				}
			else
				{
				flow.left = new FormAttachment(panel.getComponent(), 0, SWT.LEFT);
				}
			}
		}
	void setSelected(boolean b)
		{
		Debug.debug(this,"Setting button value to " + b);
		button.setSelected(b);
		}
	}

/*
 * Asks the user, in a small SWT window, to confirm resetting the data files, and returns the
 * answer as a boolean. confirmReset builds its own Display and Shell and lays out a question label
 * with OK and cancel buttons. It then blocks in an event loop until one of the buttons, or closing
 * the window, disposes the shell. Only the OK listener sets the static flag that the method
 * returns once the loop ends.
 */
package daldalio.gui.swtcomponents;

import daldalio.Debug;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class ResetDataDirConfirmDialog implements daldalio.gui.ResetDataDirConfirmDialog
{
	/**
	 * Static, so all instances share it; the OK listener writes it and confirmReset reads it after
	 * its event loop.
	 */
	private static boolean confirmedReset = false;
	
	public boolean confirmReset()
	{
        // only this showing's OK confirms
        confirmedReset = false;
        // Each call creates its own Display here and disposes it before returning.
        Display display = new Display();
        final Shell shell = new Shell(display);
        
        FormLayout layout = new FormLayout();
        
        layout.marginHeight = 5;
        layout.marginWidth = 5;
        
        shell.setText("Bekreft nullstilling");
        shell.setSize(500, 120);
        shell.setLayout(layout);
        
        Label questionLabel = new Label(shell, SWT.NORMAL);
        
        questionLabel.setText("Vil du virkelig nullstille Ordnett Pluss' datafiler?");
        
        questionLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
        
        questionLabel.pack();

        Button okButton = new Button(shell, SWT.PUSH);
        
        okButton.setText("OK");
        
        okButton.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
        
        okButton.addListener(SWT.Selection, new Listener()
        {
        	public void handleEvent(Event event)
			{
				Debug.debug(this,"User confirmed resetting of datadir");
				confirmedReset = true;
				// Disposing the shell ends the wait loop in confirmReset, which then returns true.
				shell.dispose();
			}
		});
        
        Button cancelButton = new Button(shell, SWT.PUSH);
        
        cancelButton.setText("Avbryt");
        
        cancelButton.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
        
        cancelButton.addListener(SWT.Selection, new Listener()
        {
        	public void handleEvent(Event event)
			{
				Debug.debug(this,"User aborted resetting of datadir");
				// The flag stays false, so cancelling gives the same result as closing the window.
				shell.dispose();
			}
		});

        FormData fd = new FormData();
        
        fd.top = new FormAttachment(0, 0);
        fd.left = new FormAttachment(0, 0);
        questionLabel.setLayoutData(fd);
        
        fd = new FormData();

        // OK sits 40 pixels below the label's bottom edge, at the left margin.
        fd.top = new FormAttachment(questionLabel, 40, SWT.BOTTOM);
        fd.left = new FormAttachment(0, 0);
        
        okButton.setLayoutData(fd);
        
        fd = new FormData();
        
        fd.top = new FormAttachment(questionLabel, 40, SWT.BOTTOM);
        // Cancel uses OK's top offset and starts 50 pixels right of OK's right edge, so both
        // buttons share one row.
        fd.left = new FormAttachment(okButton, 50, SWT.RIGHT);
        
        cancelButton.setLayoutData(fd);

        // pack sizes the shell to fit its contents, replacing the 500 by 120 size set earlier.
        shell.pack();
        shell.open();

        // Dispatches events, sleeping when none are pending, until the shell is disposed; the
        // caller is blocked until then.
        while (!shell.isDisposed())
        {
            if (!display.readAndDispatch())
            {
                display.sleep();
            }
        }
        display.dispose();
        
		return confirmedReset;
	}
}

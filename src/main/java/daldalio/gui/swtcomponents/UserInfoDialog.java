/*
 * Shows a small window with one line of text and an OK button that closes it. The constructor
 * builds, lays out and opens the shell, then returns without an event loop, so the caller's
 * display loop must keep dispatching events for the dialog to work.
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

public class UserInfoDialog implements daldalio.gui.UserInfoDialog {

    private static boolean confirmedReset = false;
    private Label infoText = null;

    public UserInfoDialog(Display display, String text) {
        final Shell shell = new Shell(display);
        FormLayout layout  = new FormLayout();
        layout.marginHeight = 5;
        layout.marginWidth  = 5;
        shell.setText("Informasjon");
        shell.setSize(500, 120);
        shell.setLayout(layout);

        infoText = new Label(shell, SWT.NONE);
        infoText.setText(text);
        infoText.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
        infoText.pack();

        Button okButton = new Button(shell, SWT.PUSH);
        okButton.setText("OK");
        okButton.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
        okButton.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                Debug.debug(this, "User pressed OK in UserInfoDialog");
                // Disposing frees the shell and its widgets; this dialog object cannot show them
                // again.
                shell.dispose();
            }
        });

        FormData fd = new FormData();
        fd.top  = new FormAttachment(0, 0);
        fd.left = new FormAttachment(0, 0);
        infoText.setLayoutData(fd);

        fd              = new FormData();
        fd.top  = new FormAttachment(infoText, 40, SWT.BOTTOM);
        // The button sits 40 pixels below the label, centred on the label's horizontal midpoint.
        fd.left = new FormAttachment(infoText, 0, SWT.CENTER);
        okButton.setLayoutData(fd);


        // pack() replaces the 500 by 120 size with one fitted to the text.
        shell.pack();
        shell.open();
    }
}

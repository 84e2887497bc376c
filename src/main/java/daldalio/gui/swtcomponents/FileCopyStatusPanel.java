package daldalio.gui.swtcomponents;

import daldalio.Debug;
import daldalio.output.FileCopyStatus;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * Copy progress view held in its own shell, which starts hidden. Only show() makes it visible, and
 * pack() sizes that shell.
 */
public class FileCopyStatusPanel implements FileCopyStatus
	{

	private final Composite component;
	private final Label statusTextLabel;
	private final ProgressBar progressBar;
	private int progressCurrent;
	private int progressMax;
	private int progressMin;
	private Shell parent = null;
	private Display display = null;
	private String statusMessage;

	public FileCopyStatusPanel(Object display)
		{
		// The argument must be an SWT Display. Any other object throws ClassCastException here,
		// before any widget is created.
		this.display = (Display) display;
		this.parent = new Shell((Display) display);
		parent.setVisible(false);
		component = new Composite(this.parent, SWT.NONE);

		statusTextLabel = new Label(component, SWT.NONE);
		statusTextLabel.setText("");
		statusTextLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
		progressBar = new ProgressBar(component, SWT.SMOOTH);
		progressBar.setMinimum(0);
		// The bar stays at 0..0 until setProgressMax is called, so selections set before that
		// cannot show progress.
		progressBar.setMaximum(0);
		
		parent.addShellListener(new ShellListener() {

			@Override
			public void shellActivated(ShellEvent e) {
				
			}

			@Override
			public void shellClosed(ShellEvent e) {
				// Vetoing the close event keeps the shell and its widgets alive. The user cannot
				// close it, and hide() is the way to remove it from the screen.
				e.doit = false;
			}

			@Override
			public void shellDeactivated(ShellEvent e) {
				
			}

			@Override
			public void shellDeiconified(ShellEvent e) {
				
			}

			@Override
			public void shellIconified(ShellEvent e) {
				
			}});
		
		
		layoutForDialog();
		component.pack(true);
		}
	
	
	public Display getDisplay()
		{
		return display;
		}
	
	/**
	 * Reset current progress state. 
	 */
	public void setProgressCurrent(int progress)
		{
		progressCurrent = progress;
		progressBar.setVisible(true);

		progressBar.setSelection(progress);
		}
	
	
	
	public void addProgressCurrent(int progress)
		{
		// Progress accumulates, so current 40 plus 15 gives 55. The counter is updated even if the
		// bar update below throws. setProgressCurrent has no such guard.
		progressCurrent += progress;
		try
			{
			progressBar.setSelection(progressCurrent);
			}
		catch (Exception e)
			{
			try
				{
				Debug.error(this, "SWT thread access error: " + e.toString());
				}
			catch (Exception e2)
				{
				System.out.println("Error writing error: ");
				e2.printStackTrace();
				}
			// We have most likely caught SWT thread access error!
			e.printStackTrace();
			}
		}

	/**
	 * Set maximum progress level (100 % progress)
	 */
	public void setProgressMax(int max)
		{
		progressMax = max;
		progressBar.setMaximum(max);
		}
	public int getProgressMax()
		{
		return progressMax;
		}
	
	// FIXME: Implement progress min?
	/**
	 * Set progress start level (normal 0 %)
	 */
	public void setProgressMin(int min)
		{
		progressMin = min;
		}
	public int getProgressMin()
		{
		return progressMin;
		}
	
	
	/**
	 * Set message text to display
	 */
	public void setStatusMessage(String messageText)
		{
		
		Debug.debug(this, "Setting status message to " + messageText);
		this.statusMessage = messageText;
		
		// Null and "" both hide the label, but getStatusMessage still returns the value exactly as
		// passed.
		if (messageText != null && !"".equals(messageText))
			{
			statusTextLabel.setVisible(true);
			statusTextLabel.setText(messageText);
			}
		else
			{
			statusTextLabel.setVisible(false);
			statusTextLabel.setText("");
			}
	
		}

	public String getStatusMessage()
		{
		return statusMessage;
		}
	public Composite getComponent()
		{

		return component;
		}

	
	int getProgressCurrent()
		{
		return this.progressCurrent;
		}
	private void layoutForDialog()
		{
		FormLayout layout = new FormLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;

		component.setLayout(layout);

		FormData fd;
		// The fixed 400x50 label hint sets the panel's width. The bar fills the space below it,
		// with 10 pixel margins.
		fd = new FormData(400,50);
		fd.top = new FormAttachment(0, 10);
		fd.left = new FormAttachment(0, 10);
		fd.right = new FormAttachment(100, -10);
		statusTextLabel.setLayoutData(fd);

		fd = new FormData();	
		fd.top = new FormAttachment(statusTextLabel, 0, SWT.BOTTOM);
		fd.left = new FormAttachment(0, 10);
		fd.right = new FormAttachment(100, -10);
		fd.bottom = new FormAttachment(100, -10);
		progressBar.setLayoutData(fd);
		}
	
	
	@Override
	public void hide()
		{
		parent.setVisible(false);
		component.setVisible(false);
		}
	@Override
	public void show()
		{

		// The shell is shown before the composite so that the focus request has a visible target.
		parent.setVisible(true);
		component.setVisible(true);
		component.forceFocus();
		}
	@Override
	public void pack()
		{
		parent.pack();		
		}

	}

package daldalio.gui.swtcomponents;

import daldalio.Debug;
import daldalio.output.OnlineWorkerStatus;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

public class OnlineWorkerStatusPanel implements OnlineWorkerStatus {
	private final Composite component;
	private final Label statusTextLabel;
	private final Label warningMessage;
	private final ProgressBar progressBar;
	private final Label currentWordLabel;
	private final Button cancelButton;
	
	private Integer publicationsMax;
	private Integer publicationsMin;
	private final Label publicationTextLabel;
	private int progressCurrent;
	private int progressMax;
	private int progressMin;
	
	private Integer publicationCurrent = null;
	private String currentWord = null;
	private String statusMessage;

	public OnlineWorkerStatusPanel(Composite parent) {
		component = new Composite( parent, SWT.NONE );
		
		statusTextLabel = new Label(component, SWT.NONE);
		statusTextLabel.setText("");
		statusTextLabel.setForeground(Display.getDefault().getSystemColor( SWT.COLOR_BLACK ));
		
		warningMessage = new Label( component, SWT.NONE );
		warningMessage.setText( "Merk at søk går tregt mens oppdatering pågår" );
		warningMessage.setForeground(Display.getDefault().getSystemColor( SWT.COLOR_BLACK ));
		
		publicationTextLabel = new Label(component, SWT.NONE);
		publicationTextLabel.setVisible(false);
		publicationTextLabel.setText("");
		publicationTextLabel.setForeground(Display.getDefault().getSystemColor( SWT.COLOR_BLACK ));
		
		progressBar = new ProgressBar(component, SWT.SMOOTH);
		progressBar.setVisible(false);
		progressBar.setMinimum( 0 );
		progressBar.setMaximum( 0 );
		
		currentWordLabel = new Label(component, SWT.NONE);
		currentWordLabel.setText( "" );
		currentWordLabel.setVisible( false );
		currentWordLabel.setForeground(Display.getDefault().getSystemColor( SWT.COLOR_BLACK ));
		
		cancelButton = new Button(component, SWT.NONE );
		cancelButton.setText("Avbryt");
		cancelButton.setVisible(false);
		cancelButton.setForeground(Display.getDefault().getSystemColor( SWT.COLOR_BLACK ));
		
		// A Shell parent gets the stacked dialog layout; any other parent gets the single-row
		// panel layout and is packed so it resizes to fit.
		if(parent instanceof Shell){
			layoutForDialog();	
		} else {
			layoutForPanel();
			parent.pack();
		}
	}
	
	public Integer getPublicationCurrent() {
		return publicationCurrent;
	}

	public Integer getPublicationsMax() {
		return publicationsMax;
	}

	public Integer getPublicationsMin() {
		return publicationsMin;
	}

	public void hideProgressBar() {
		// Only this method checks for disposal, so it can be called after the widget tree is torn
		// down.
		if(! progressBar.isDisposed() ) {
			progressBar.setVisible(false);
		}
	}
	
	public void hideStatusMessage() {
		// This hides the whole parent, not just this composite. The next non-empty status message
		// shows it again.
		component.getParent().setVisible(false);
	}

	public void setCurrentWord(String word) {
		this.currentWord = word;
		if(word == null){
			currentWordLabel.setVisible( false );
			currentWordLabel.setText("");
			return;
		}
		currentWordLabel.setVisible( true );
		currentWordLabel.setText(word);
	}
	
	public String getCurrentWord(){
		return currentWord;
	}

	public void setProgressCurrent(int progress) {
		progressCurrent = progress;
		// The bar is hidden only while both progress and max are 0, its initial state before any
		// range is set.
		if(progress == 0 && progressMax == 0){
			progressBar.setVisible(false);
			return;
		}
		progressBar.setVisible(true);
		progressBar.setSelection(progress);
	}

	public void setProgressMax(int max) {
		// This does not change visibility; that takes effect on the next setProgressCurrent call.
		progressMax = max;
		progressBar.setMaximum(max);
	}
	
	public int getProgressMax() {
		return progressMax;
	}

	public void setProgressMin(int min){
		progressMin = min;
		progressBar.setMinimum(min);
	}
	
	public int getProgressMin() {
		return progressMin;
	}

	public void setPublicationCurrent(Integer publicationCurrent) {
		this.publicationCurrent = publicationCurrent;
		// The label and the bar are shown only when current is non-zero and max is non-null and
		// non-zero. Min must be set but is not used in the text. For example, current 2 and max 5
		// gives "Ordbok 2 av 5".
		if(publicationCurrent == null || publicationCurrent == 0 
				|| publicationsMin == null || publicationsMax == null 
				|| publicationsMax == 0) {
			publicationTextLabel.setText("");
			publicationTextLabel.setVisible(false);
			progressBar.setVisible(false);
		} else {
			progressBar.setVisible(true);
			publicationTextLabel.setVisible(true);
			publicationTextLabel.setText("Ordbok " + publicationCurrent +
					" av " + publicationsMax);
		}		
	}

	public void setPublicationsMax(Integer publicationMax) {
		// These setters do not refresh the label. Call setPublicationCurrent afterwards to redraw
		// it.
		publicationsMax = publicationMax;
	}

	public void setPublicationsMin(Integer publicationsMin) {
		this.publicationsMin = publicationsMin;
	}

	public void setStatusMessage(String messageText) {
		Debug.debug(this, "Setting status message to " + messageText);
		statusMessage = messageText;
		// Null, empty and the exact "0 av 0" message hide the label. Any other text also makes the
		// parent visible again, which undoes hideStatusMessage.
		if(messageText == null || "".equals(messageText)
				|| "Oppdaterer ordbok 0 av 0".equals(messageText)){
			statusTextLabel.setVisible(false);
			statusTextLabel.setText("");
		} else {
			statusTextLabel.setVisible(true);
			statusTextLabel.setText(messageText);
			component.getParent().setVisible(true);
		}
	}
	
	public String getStatusMessage() {
		return statusMessage;
	}

	public Composite getComponent() {
		return component;
	}
	
	int getProgressCurrent(){
		return progressCurrent;
	}

	private void layoutForDialog() {
		FormLayout layout = new FormLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		component.setLayout( layout );
		FormData fd;
		
		fd = new FormData(400, 20);
		fd.top = new FormAttachment(0, 0);
		fd.left = new FormAttachment(0, 0);
		fd.right = new FormAttachment(100, 0);
		statusTextLabel.setLayoutData(fd);

		fd = new FormData(400, 20);
		fd.top = new FormAttachment(statusTextLabel, 5, SWT.BOTTOM);
		fd.left = new FormAttachment(0, 0);
		fd.right = new FormAttachment(100, 0);
		warningMessage.setLayoutData(fd);

		fd = new FormData();
		fd.top = new FormAttachment(warningMessage, 5, SWT.BOTTOM);
		fd.left = new FormAttachment(0, 0);
		fd.right = new FormAttachment(100, 0);
		
		publicationTextLabel.setLayoutData(fd);
		fd = new FormData();
		fd.top = new FormAttachment(publicationTextLabel, 5, SWT.BOTTOM);
		fd.left = new FormAttachment(0, 0);
		// The bar ends 5 px left of the word label, which starts at 70% of the width. The label's
		// top is in turn aligned to the bar, so both share one row.
		fd.right = new FormAttachment(currentWordLabel, -5, SWT.LEFT);
		progressBar.setLayoutData(fd);
		
		fd = new FormData();
		fd.left = new FormAttachment(70, 0);
		fd.right = new FormAttachment(100, 0);
		fd.top = new FormAttachment(progressBar, 0, SWT.TOP);
		currentWordLabel.setLayoutData(fd);
	}

	private void layoutForPanel() {
		FormLayout layout = new FormLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		component.setLayout(layout);
		FormData fd;

		fd = new FormData(400, 20);
		fd.top = new FormAttachment(0, 0);
		fd.left = new FormAttachment(0, 0);
		statusTextLabel.setLayoutData(fd);

		fd = new FormData();
		fd.top = new FormAttachment(0, 0);
		// In panel layout the warning sits on the top row, ending 10 px short of 80%. The bar
		// fills 80–100% on that same row, and the word label sits beneath it.
		fd.right = new FormAttachment(80, -10);
		warningMessage.setLayoutData(fd);

		fd = new FormData();
		fd.top = new FormAttachment(statusTextLabel, 5, SWT.BOTTOM);
		fd.left = new FormAttachment(0, 0);
		publicationTextLabel.setLayoutData( fd );
		fd = new FormData();
		fd.top = new FormAttachment( statusTextLabel,
				0, SWT.TOP );
		fd.left = new FormAttachment( 80, 0 );
		fd.right = new FormAttachment( 100, 0 );
		progressBar.setLayoutData( fd );
		fd = new FormData();
		fd.left = new FormAttachment( progressBar, 0, SWT.LEFT );
		fd.right = new FormAttachment( progressBar, 0, SWT.RIGHT );
		fd.top = new FormAttachment( publicationTextLabel, 0, SWT.TOP );
		currentWordLabel.setLayoutData( fd );
	}
}

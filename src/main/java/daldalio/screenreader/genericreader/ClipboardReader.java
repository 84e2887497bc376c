/*
 * Supplies lookup words from the application's clipboard selection instead of from the screen
 * under the mouse, and its capability flags report selection lookup as the only supported mode.
 */
package daldalio.screenreader.genericreader;

import daldalio.ApplicationContext;
import daldalio.Debug;
import daldalio.screenreader.ScreenGrabberImp;

public class ClipboardReader extends ScreenGrabberImp{
	
	private Object current_word;
	private boolean word_has_changed = false;
	
	public ClipboardReader() {
		super();
	}
	
	/**
	 * Delegates to the application context's clipboard selection, so no screen position is
	 * involved.
	 */
	public String wordFromScreen() {
		return ApplicationContext.getInstance().getSelectionFromClipboard();
	}
	
	/**
	 * A clipboard selection carries no surrounding text, so callers get null.
	 */
	public String contextFromScreen() {
		return null;
	}
	
	public boolean mouseOnStablePoint(){
		return false;
	}
	
	private void notImplementedYet(String methodName){
		Debug.warn(this, methodName + " in ClipboardReader has not been implemented yet.");
	}
	
	public void stopScreenGrabber(){
		notImplementedYet("stopScreenGrabber");
	}
	
	public void addLookupTimer() {
		super.addLookupTimer();
    }
	
	@Override
	public boolean canLookforMouseClick() {
		return false;
	}
	@Override
	public boolean canLookforMouseOver() {
		return false;
	}
	@Override
	public boolean canReadFromWord() {
		return false;
	}
	/**
	 * This is the only capability that returns true.
	 */
	@Override
	public boolean canLookForSelection() {
		return true;
	}
	
}

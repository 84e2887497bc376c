/*
 * Contract for a progress display: a status message, a bounded progress value and visibility
 * control.
 */
package daldalio.output;

public interface FileCopyStatus {
	
	public void setStatusMessage(String text);
	
	public void setProgressMax(int max);
	
	public void setProgressMin(int min);
	
	public void setProgressCurrent(int current);
	
	/**
	 * Increments the current value instead of replacing it.
	 */
	public void addProgressCurrent(int amount);
	
	public void pack();
	
	public void show();
	
	public void hide();
}

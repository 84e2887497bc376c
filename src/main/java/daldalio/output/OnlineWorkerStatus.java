package daldalio.output;

public interface OnlineWorkerStatus {
	
	
	public void setCurrentWord(String word);
	
	/**
	 * Set the number of publications to load and sort.
	 */
	public void setPublicationsMax(Integer pubMax);
	
	public void setPublicationsMin(Integer pubMin);
	
	public Integer getPublicationsMax();
	
	public Integer getPublicationsMin();
	

	public void setPublicationCurrent(Integer current);
	
	public Integer getPublicationCurrent();
	
	public void setProgressMax(int max);
	
	public void setProgressMin(int min);
	
	public void setProgressCurrent(int current);
	
	public void setStatusMessage(String text);
	
	
    /**
     * Hide the status message, instead of setting an empty string.
     */
    public void hideStatusMessage();
    
    /**
     * Hide the progress bar, instead of setting it to zero.
     */
    public void hideProgressBar();
}

package daldalio.language;

/**
 * Interface for a flag, viewed as a boolean selectable object with an ISO language code.
 * 
 */
public interface Flag {
	/** Is this language flag currently selected? */
	public boolean isSelected();

	/** Get the language ISO code belonging to this flag. */
	public String getLanguage();
}

/*
 * Lazily creates and returns one shared Ordnett-backed TermUpdater for all callers.
 */
package daldalio.termupdate;

import daldalio.termupdate.ordnett.TermUpdaterOrdnett;

public class TermUpdaterFactory {

	private static TermUpdater termUpdater = null;
	
	private TermUpdaterFactory() { }
	
	public static synchronized TermUpdater getTermUpdater() {
		// Method-level synchronization stops concurrent first calls from creating two instances.
		if (termUpdater == null)
			termUpdater = new TermUpdaterOrdnett();
		
		return termUpdater;
	}

}

/*
 * Lazily creates one shared Lucene-backed IndexManager under a class-wide lock; resetIndexManager
 * clears it so the next get builds a fresh one.
 */
package daldalio.index;

import daldalio.Debug;
import daldalio.StatusChecker;

public class IndexFactory {

	private static IndexManager indexManager = null;

	private IndexFactory() {
	}
	
	public synchronized static void resetIndexManager() {
		indexManager = null;
	}

	public synchronized static IndexManager getIndexManager() {
		if (indexManager == null) {
			// Both checks only log; the manager is created whatever their results.
			if (!StatusChecker.checkApplicationLock()) {
				Debug.warn("IndexFactory", "Another copy is running.");
			} else if (!StatusChecker.checkIndexStatus()) {
				Debug.error("IndexFactory", "Something is wrong with the index.");
			}
			indexManager = new LuceneIndexManager();
		}
		return indexManager;
	}
}

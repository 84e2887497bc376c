/*
 * Contract for a list of search refinements that is filled, cleared and built per search.
 */
package daldalio.gui;

public interface RefinementList {
    public void addRefinement(Refinement refinement);
    public void clearAll();
    public void createRefinementsForSearch(String searchWords, boolean normalMode);
}

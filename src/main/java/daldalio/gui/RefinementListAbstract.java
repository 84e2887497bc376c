/*
 * Fills a refinement list for a search by clearing it and starting a RefinementSearcherThread that
 * is given this list, and turns a chosen refinement into a new search through ApplicationContext.
 * Subclasses supply addRefinement and clearAll, and can build display text for a refinement from
 * its mode and publication list.
 */
package daldalio.gui;

import daldalio.ApplicationContext;
import daldalio.Debug;
import daldalio.RefinementSearcherThread;
import daldalio.db.DBFactory;
import daldalio.db.DBManager;
import daldalio.objects.Publication;

/**
 * A list of refinements that automatically gets created for a specific search.
 */
public abstract class RefinementListAbstract implements RefinementList {

    /**
     * Holds only the most recently started background thread; a new search replaces the reference.
     */
    private RefinementSearcherThread createRefinementsInBackground;

    public void createRefinementsForSearch(String searchWords, boolean normalMode) {
        // An empty or null search returns before clearAll, so the refinements already shown stay
        // in place.
        if (searchWords == null || searchWords.length() == 0) {
            return;
        }

        clearAll();

        createRefinementsInBackground = new RefinementSearcherThread(searchWords, normalMode, this);
        createRefinementsInBackground.start();
    }

    protected String createDescriptionText(Refinement refinement) {
        String replacement = refinement.getSearchString();
        String description = refinement.getDescription().replace(refinement.getSearchString(), replacement);
        if (!refinement.isNormalMode()) {
            description += " i all tekst";
        }
        if (refinement.getPublicationList() == null) {
            description += " i alle ordb\u00f8ker";
        } else if ( refinement.getPublicationList().size() == 1 ) {
            DBManager dbManager = DBFactory.getDBManager();
            // The name comes from the manager returned by DBFactory, looked up by the single
            // publication id.
            Publication publication = dbManager.getPublicationById( refinement.getPublicationList().get(0) );
            description += " i " + publication.getName();
        }
        Debug.debug(this, "Description: " + description + " for " + refinement.getSearchString());
        return description;
    }

    public void refineSearchTo(Refinement refinement) {
        // The list is cleared before the refined search starts, which passes on the refined
        // string, the publication list and the mode unchanged.
        clearAll();
        ApplicationContext.getInstance().doSearch(refinement.getRefinedSearchString(), refinement.getPublicationList(), refinement.isNormalMode());
    }

}

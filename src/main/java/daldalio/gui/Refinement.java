package daldalio.gui;

import java.util.List;

/**
 * Represents a suggested narrowing of a search result, such as a search in a
 * specific dictionary.
 */
public class Refinement {

    private String refinedSearchString = null;
    private String searchString = null;
    private String description = null;
    private Integer hitCount = null;
    private List<Integer> publicationList = null;
    private boolean normalMode = true;
    private boolean narrowMode = false;

    public Refinement() {
    }

    public Refinement(String searchString, String refinedSearchString, String description, Integer hitCount, boolean normalMode, List<Integer> publicationList) {
        setSearchString(searchString);
        setRefinedSearchString(refinedSearchString);
        setDescription(description);
        setHitCount(hitCount);
        setNormalMode(normalMode);
        setPublicationList(publicationList);
    }

    public Refinement(String searchString, String refinedSearchString, String description) {
        this(searchString, refinedSearchString, description, null, true, null);
    }

    /**
     * The text that will fill out the search field if the user clicks the refinement.
     */
    public String getRefinedSearchString() {
        return refinedSearchString;
    }

    public void setRefinedSearchString(String refinedSearchString) {
        this.refinedSearchString = refinedSearchString;
    }

    /**
     * The description is a purely descriptive text (shown to the user) describing the refined search.
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getHitCount() {
        return hitCount;
    }

    public void setHitCount(Integer hitCount) {
        this.hitCount = hitCount;
    }

    public boolean isNormalMode() {
        return normalMode;
    }

    public void setNormalMode(boolean normalMode) {
        this.normalMode = normalMode;
    }

    public String getSearchString() {
        return searchString;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    public List<Integer> getPublicationList() {
        return publicationList;
    }

    public void setPublicationList(List<Integer> publicationList) {
        this.publicationList = publicationList;
    }

    public boolean isNarrowMode() {
        return narrowMode;
    }

    public void setNarrowMode(boolean isNarrowRefinement) {
        this.narrowMode = isNarrowRefinement;
    }


}

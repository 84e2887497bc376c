package daldalio;

import java.util.ArrayList;
import java.util.List;

import daldalio.gui.Refinement;
import daldalio.gui.RefinementList;
import daldalio.output.OutputFactory;
import daldalio.output.manager.OutputManager;

/**
 * This is a refinement thread that runs in the background
 */
public class RefinementSearcherThread extends Thread {

	private String words;
	private boolean normalMode;
	protected RefinementList panel;

	public RefinementSearcherThread(String words, boolean normalMode, RefinementList refinementList) {
		this.words = words;
		this.normalMode = normalMode;
		this.panel = refinementList;
	}

	public void run() {
		// Splits on any single whitespace or hyphen, so "a  b" also yields an empty part; the
		// length guards further down drop parts shorter than two characters. An input made only of
		// separators, e.g. "-", gives an empty array and skips both branches.
		String[] splittedWords = words.split("\\s|-");
		if (splittedWords.length == 1) {
			addSingleWordRefinements(words, normalMode);
		} else if (splittedWords.length > 1) {
			addJoinedWordsRefinements(splittedWords, normalMode);
			for (String word : splittedWords) {
				addSingleWordRefinement(word, normalMode);
			}
		}
		// Each refinement costs a count query, so a stale search stops here before the remaining
		// ones.
		if (isInterrupted()) {
			return;
		}
		// Add search with other normal mode
		addSingleWordRefinement(words, !normalMode);
		// Add narrow search
		addSingleWordRefinement(words, normalMode, null, true);
		// Add narrow search in single publications
		List<Integer> publications = ApplicationContext.getInstance().getSelectedPublicationsAsIntegers();
		// With exactly one publication selected, the narrow search just above already covers it.
		if (publications.size() > 1) {
			for (Integer publicationId : publications) {
				if (isInterrupted()) {
					return;
				}
				List<Integer> singlePublicationList = new ArrayList<Integer>(1);
				singlePublicationList.add(publicationId);
				addSingleWordRefinement(words, normalMode, singlePublicationList, true);
			}
		}
	}

	private void addSingleWordRefinements(String word, boolean normalMode) {

		// All '*' and '~' are removed, but the checks below look at the original word: "lemvig*"
		// offers only "lemvig~", and "lemvig~" offers only "lemvig*".
		String cleanedWord = word.replaceAll("[*~]", "");
		// Search right truncated (e.g lemvig*)
		if (!word.endsWith("*")) {
			addRightTruncatedRefinement(cleanedWord, normalMode);
		}
		// Search similar words (e.g lemvig~)
		if (!word.endsWith("~")) {
			addSimilarSpellingRefinement(cleanedWord, normalMode);
		}
	}

	private void addRightTruncatedRefinement(String word, boolean normalMode) {
		// Words shorter than two characters are never offered.
		if (word == null || word.length() < 2) {
			return;
		}
		String refinedSearch = word + "*";
		List<Integer> refinedPublications = ApplicationContext.getInstance().getSelectedPublicationsAsIntegers();
		Integer count = getRefinedSearchCount(refinedSearch, refinedPublications, normalMode);
		// A null or zero count means no hits, so no refinement is shown.
		if (count == null || count.equals(0)) {
			return;
		}
		String description = "Søk etter ord som begynner med " + word;
		Refinement rightTruncated = new Refinement(word, refinedSearch, description, count, normalMode, refinedPublications);
		addRefinement(rightTruncated);
	}

	/**
	 * Adds a refinement searching for the word as given, if it has any hits
	 * in the given publications.
	 */
	private void addSingleWordRefinement(String word, boolean normalMode, List<Integer> refinedPublications,
			boolean narrowMode) {

		String refinedSearch = word;
		Integer count = getRefinedSearchCount(refinedSearch, refinedPublications, normalMode);
		if (count == null || count.equals(0)) {
			return;
		}
		String descriptionBase = "";
		// Narrow refinements show the bare word as their description.
		if (!narrowMode) {
			descriptionBase = "Søk etter ";
		}
		Refinement refinement = new Refinement(word, refinedSearch, descriptionBase + word, count, normalMode,
				refinedPublications);
		refinement.setNarrowMode(narrowMode);
		addRefinement(refinement);
	}

	/**
	 * Uses the publications selected at the moment of the call.
	 */
	private void addSingleWordRefinement(String word, boolean normalMode) {
		if (word == null || word.length() < 2) {
			return;
		}
		List<Integer> refinedPublications = ApplicationContext.getInstance().getSelectedPublicationsAsIntegers();
		addSingleWordRefinement(word, normalMode, refinedPublications, false);
	}

	private void addSimilarSpellingRefinement(String word, boolean normalMode) {
		if (word == null || word.length() < 2) {
			return;
		}
		String refinedSearch = word + "~";
		List<Integer> refinedPublications = ApplicationContext.getInstance().getSelectedPublicationsAsIntegers();
		Integer count = getRefinedSearchCount(refinedSearch, refinedPublications, normalMode);
		if (count == null || count.equals(0)) {
			return;
		}
		Refinement similarWords = new Refinement(word, refinedSearch, "Søk etter liknende stavemåter av " + word, count,
				normalMode, refinedPublications);
		addRefinement(similarWords);
	}

	private void addJoinedWordsRefinements(String[] words, boolean normalMode) {
		// Offers each run of two or more consecutive words, both joined and dashed: "a b c" gives
		// ab, a-b, abc, a-b-c, bc and b-c.
		for (int i = 0; i + 1 < words.length; i++) {
			String word = words[i];
			String wordDashed = word;
			for (int j = i + 1; j < words.length; j++) {
				if (isInterrupted()) {
					return;
				}
				word = word + words[j];
				wordDashed = wordDashed + "-" + words[j];
				addSingleWordRefinement(word, normalMode);
				addSingleWordRefinement(wordDashed, normalMode);
			}
		}
	}

	/**
	 * Normal mode counts lemmatized hits across languages; otherwise it counts full-search hits.
	 */
	private Integer getRefinedSearchCount(String refinedSearch, List<Integer> refinedPublications, boolean normalMode) {
		Integer count = null;
		OutputManager outputManager = OutputFactory.getOutputManager();
		if (normalMode) {
			count = outputManager.findTermsCountLemmatizeAllLanguages(refinedSearch, refinedPublications);
		} else {
			count = outputManager.findTermsCountByFullSearch(refinedSearch, refinedPublications);
		}
		return count;
	}

	/**
	 * The panel is changed only on the GUI thread. The interruption check covers only refinements
	 * found after the interrupt; ones already posted still arrive.
	 */
	private void addRefinement(final Refinement refinement) {
		if (isInterrupted()) {
			return;
		}
		ApplicationContext.getInstance().runInGuiThread(new Runnable() {
			public void run() {
				panel.addRefinement(refinement);
			}
		});
	}

}

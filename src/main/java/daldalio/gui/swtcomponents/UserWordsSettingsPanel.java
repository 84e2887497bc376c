/*
 * Builds an SWT settings panel listing the locally stored user-defined terms in a scrollable area.
 * Each term gets one row with its shortened phrase in bold, its explanation, its publication name,
 * and edit and delete buttons. The constructor creates the header label, the scroll area and the
 * new, export and import buttons, calls populateWords once, and then lays everything out with
 * FormLayout. populateWords disposes every row and rebuilds them from ApplicationContext, so
 * deletes and imports refresh the list by calling it again. Editing an existing term and adding a
 * new one both go through UserWordDialog, which receives this panel and the settings dialog.
 */
package daldalio.gui.swtcomponents;

import java.io.File;
import java.util.Collections;
import java.util.List;

import daldalio.ApplicationContext;
import daldalio.Debug;
import daldalio.db.DBFactory;
import daldalio.db.DBManager;
import daldalio.objects.Term;
import daldalio.xml.XMLFactory;
import daldalio.xml.XMLHelper;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

public class UserWordsSettingsPanel {

	private final Composite component; // Container for this panel

	/**
	 * Parent of all term rows; its children are disposed and recreated on each populateWords call.
	 */
	private Composite wordsComposite = null;
	private final ScrolledComposite wordsScroll;
	/**
	 * Holds the most recently opened word dialog; each edit or new-word click replaces it.
	 */
	private UserWordDialog userWordDialog = null;
	private SettingsDialog settingsDialog;

	/**
	 * Returns "" for null, and otherwise cuts the text to maxLength characters and appends "...",
	 * so a result can be up to maxLength + 3 long; "kommunikasjon" (13 chars) with maxLength 10
	 * gives "kommunikas...".
	 */
	private String shortenWord(final String word, final int maxLength) {
		if (word == null) return "";
		if (word.length() > maxLength) {
			return word.substring(0, maxLength) + "...";
		}
		return word;
	}

	/**
	 * Rebuilds every row from the current local terms, then updates the scroll area's minimum size
	 * so the scrollbar matches the new content height.
	 */
	public void populateWords() {
		final int distanceTop = 10;
		final int buttonHeightDiff = 3;

		// Old rows must be disposed first, or repeated calls would stack duplicate widgets on top
		// of each other.
		for (final Control c : wordsComposite.getChildren()) {
			c.dispose();
		}
		wordsComposite.pack(true);

		final DBManager dbManager = DBFactory.getDBManager();

		final List<Term> terms = ApplicationContext.getInstance().getAllLocalTerms();
		final UserTermComparator sorter = new UserTermComparator();
		// If the comparator throws, the error is logged and the rows follow whatever order the
		// list is left in.
		if (terms != null && terms.size() > 0) {
			try {
				Collections.sort(terms, sorter);
			} catch (final Exception ex) {
				Debug.error(this, "Error sorting user defined words: ");
				ex.printStackTrace();
			}
		}
		// Label of the previous row; each new row's widgets are attached below it, and null means
		// the row goes at the top.
		StyledText prev = null;
		if (terms != null) {

			for (final Term term: terms) {
				final StyledText wordLabel = new StyledText(wordsComposite, SWT.NONE);
				final String shortWord = shortenWord(term.getPhrase(), 15);
				wordLabel.setText(shortWord);
				final StyleRange wordStyle = new StyleRange();
				wordStyle.start = 0;
				wordStyle.length = shortWord.length();
				wordStyle.fontStyle = SWT.BOLD;
				wordStyle.background = component.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
				wordLabel.setStyleRange(wordStyle);
				FormData fd = new FormData();
				// The first row sits 3 px from the top and later rows 13 px below the previous
				// label, while the buttons use 0 and 10, so text on each row sits 3 px lower than
				// its buttons.
				if (prev == null) {
					fd.top = new FormAttachment(0, 3);
				} else {
					fd.top = new FormAttachment(prev, 13);
				}
				wordLabel.setLayoutData(fd);

				final Label explanationLabel = new Label(wordsComposite, SWT.NONE);
				explanationLabel.setText(shortenWord(term.getExplanationFromHtml(), 20));
				explanationLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
				fd = new FormData();
				if (prev == null) {
					fd.top = new FormAttachment(0, 3);
				} else {
					fd.top = new FormAttachment(prev, 13);
				}
				// Explanation column starts at 30% of the width and publication column at 60%.
				fd.left = new FormAttachment(30, 0);
				explanationLabel.setLayoutData(fd);

				final Label pubLabel = new Label(wordsComposite, SWT.NONE);
				// The publication is looked up by the term's id, the "Egendefinert " prefix is
				// removed from its name, and the remainder is shortened to 25 characters.
				pubLabel.setText(shortenWord(dbManager.getPublicationById(term.getPublicationId()).getName().replaceAll("Egendefinert ", ""), 25));
				pubLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
				fd = new FormData();
				if (prev == null) {
					fd.top = new FormAttachment(0, 3);
				} else {
					fd.top = new FormAttachment(prev, 13);
				}
				fd.left = new FormAttachment(60, 0);
				pubLabel.setLayoutData(fd);

				final Button deleteButton = new Button(wordsComposite, SWT.PUSH);
				deleteButton.setText("Slett");
				deleteButton.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
				final UserWordsSettingsPanel wordsPanel = this;
				// The listener captures this row's term, deletes it through ApplicationContext and
				// rebuilds the whole list.
				deleteButton.addListener(SWT.Selection, new Listener() {
					@Override
					public void handleEvent(final Event event) {
						Debug.debug(this, "User pushed delete on word: " + term.getPhrase());
						ApplicationContext.getInstance().deleteIndexTerm(term);
						populateWords();
					}
				});
				fd = new FormData();
				if (prev == null) {
					fd.top = new FormAttachment(0, 0);
				} else {
					fd.top = new FormAttachment(prev, distanceTop);
				}
				fd.right = new FormAttachment(100, 0);
				deleteButton.setLayoutData(fd);

				final Button editButton = new Button(wordsComposite, SWT.PUSH);
				editButton.setText("Rediger");
				editButton.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
				// Opens a new dialog prefilled with this term's id, phrase, explanation and
				// publication, replacing any earlier dialog in the field.
				editButton.addListener(SWT.Selection, new Listener() {
					@Override
					public void handleEvent(final Event event) {
						Debug.debug(this, "User pushed edit on word: " + term.getPhrase());
						userWordDialog = new UserWordDialog(component.getShell(), wordsPanel, settingsDialog);
						userWordDialog.setWindowTitle("Rediger oppslagsord");
						userWordDialog.setArtId(term.getId());
						userWordDialog.setWord(term.getPhrase());
						userWordDialog.setExplanation(term.getExplanationFromHtml());
						userWordDialog.setPublication(term.getPublicationId());
					}
				});
				fd = new FormData();
				if (prev == null) {
					fd.top = new FormAttachment(0, 0);
				} else {
					fd.top = new FormAttachment(prev, distanceTop);
				}

				// Edit sits 5 px left of delete, which is pinned to the right edge.
				fd.right = new FormAttachment(deleteButton, -5);
				editButton.setLayoutData(fd);

				// The next row is placed relative to this row's word label.
				prev = wordLabel;
			}
		}
		wordsComposite.pack();
		final Rectangle r = wordsScroll.getClientArea();
		// Minimum size is computed at the current visible width so the vertical scrollbar covers
		// the full height of the rows.
		wordsScroll.setMinSize(wordsComposite.computeSize(r.width, SWT.DEFAULT));
	}

	public UserWordsSettingsPanel(final Composite parent, final SettingsDialog settingsDialog) {
		component = new Composite(parent, SWT.NONE);
		this.settingsDialog = settingsDialog;

		final Label descriptionLabel = new Label(component, SWT.NONE);
		descriptionLabel.setText("Administrer egendefinerte ord");
		descriptionLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));

		wordsScroll = new ScrolledComposite(component, SWT.V_SCROLL | SWT.BORDER);
		wordsComposite = new Composite(wordsScroll, SWT.NONE);

		// Rows are built here, before setContent and before wordsComposite's FormLayout is
		// assigned further down.
		populateWords();

		wordsScroll.setContent(wordsComposite);
		// With both expand flags set, the scroll area only scrolls once it is smaller than the
		// minimum size set by populateWords and the resize listener.
		wordsScroll.setExpandVertical(true);
		wordsScroll.setExpandHorizontal(true);
		// Recompute the minimum size on every resize, since content height depends on the
		// available width.
		wordsScroll.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(final ControlEvent e) {
				final Rectangle r = wordsScroll.getClientArea();
				wordsScroll.setMinSize(wordsComposite.computeSize(r.width, SWT.DEFAULT));
			}
		});

		final UserWordsSettingsPanel settingsPanel = this;

		final Button newWordButton = new Button(component, SWT.PUSH);
		newWordButton.setText("Nytt ord");
		newWordButton.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
		newWordButton.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(final Event event) {
				Debug.debug(this, "User pushed new word in settings");
				userWordDialog = new UserWordDialog(parent.getShell(), settingsPanel, settingsDialog);
			}
		});

		final Button exportButton = new Button(component, SWT.PUSH);
		exportButton.setText("Eksporter");
		exportButton.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
		exportButton.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(final Event event) {
				Debug.debug(this, "User pushed export user defined words in settings dialog");
				final FileDialog dialog = new FileDialog(parent.getShell(), SWT.SAVE);
				dialog.setFilterNames(new String[] {"XML-filer (*.xml)", "Alle Filer (*.*)"});
				dialog.setFilterExtensions(new String[] {"*.xml"});
				final String selected = dialog.open();
				// Joins the dialog's folder and file name, for example "/data" and "ord.xml" give
				// "/data/ord.xml"; the path is only used when the dialog was not cancelled.
				final String fileName = dialog.getFilterPath() + File.separator + dialog.getFileName();
				// Skip when the dialog was cancelled
				if (selected != null && !dialog.getFileName().equals("")) {
					final XMLHelper xmlHelper = XMLFactory.getXMLHelper();
					// Unlike import, export does not rebuild the list afterwards.
					xmlHelper.exportUserDefinedWords(fileName);
				}
			}
		});

		final Button importButton = new Button(component, SWT.PUSH);
		importButton.setText("Importer");
		importButton.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
		importButton.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(final Event event) {
				Debug.debug(this, "User pushed import user defined words in settings dialog");
				final FileDialog dialog = new FileDialog(parent.getShell(), SWT.OPEN);
				dialog.setFilterNames(new String[] {"XML-filer (*.xml)", "Alle Filer (*.*)"});
				dialog.setFilterExtensions(new String[] {"*.xml"});
				final String selected = dialog.open();
				final String fileName = dialog.getFilterPath() + File.separator + dialog.getFileName();
				// Skip when the dialog was cancelled
				if (selected != null && !dialog.getFileName().equals("")) {
					Debug.debug(this, "import: " + fileName);
					final XMLHelper xmlHelper = XMLFactory.getXMLHelper();
					xmlHelper.importUserDefinedWords(fileName);
					// Rebuild so the imported terms appear in the list.
					populateWords();
				}
			}
		});

		// Outer panel uses a 3 px margin on all sides.
		final FormLayout scrollLayout = new FormLayout();
		scrollLayout.marginHeight = 3;
		scrollLayout.marginWidth = 3;
		component.setLayout(scrollLayout);

		final FormLayout wordsLayout = new FormLayout();
		wordsLayout.marginLeft = 0;
		// A 5 px right margin keeps the right-pinned delete buttons off the scroll border.
		wordsLayout.marginRight = 5;
		wordsLayout.marginHeight = 3;
		wordsComposite.setLayout(wordsLayout);

		FormData fd = new FormData();
		fd.top = new FormAttachment(0, 0);
		fd.left = new FormAttachment(0, 0);
		fd.right = new FormAttachment(100, 0);
		descriptionLabel.setLayoutData(fd);

		fd = new FormData();
		// The button row sits 5 px below the description: new word on the left, import on the
		// right, and export 5 px left of import.
		fd.top = new FormAttachment(descriptionLabel, 5, SWT.BOTTOM);
		fd.left = new FormAttachment(0, 0);
		newWordButton.setLayoutData(fd);

		fd = new FormData();
		fd.top = new FormAttachment(descriptionLabel, 5, SWT.BOTTOM);
		fd.right = new FormAttachment(100, 0);
		importButton.setLayoutData(fd);

		fd = new FormData();
		fd.top = new FormAttachment(descriptionLabel, 5, SWT.BOTTOM);
		fd.right = new FormAttachment(importButton, -5, SWT.LEFT);
		exportButton.setLayoutData(fd);

		fd = new FormData();
		// The scroll area takes all remaining space below the button row down to the panel's
		// bottom.
		fd.top = new FormAttachment(newWordButton, 5, SWT.BOTTOM);
		fd.left = new FormAttachment(0, 0);
		fd.right = new FormAttachment(100, 0);
		fd.bottom = new FormAttachment(100, 0);
		wordsScroll.setLayoutData(fd);
	}

	public Composite getComponent() {
		return component;
	}
}

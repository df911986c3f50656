/*
 * Lists word entries: either the closest matches from a search, or pages of a category read
 * through a DictionaryReader. When a page is incomplete, a trailing "more..." item creates a new
 * MatchList that takes over the same reader, so the next page continues from the stream's
 * position. Selecting a word fills a detail form that is reused across selections.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

final class MatchList extends MenuList {

    private DictEntry[] entries = null;

    private InfoForm detailScreen = null;

    private boolean complete;

    DictionaryReader reader;

    MatchList(Displayable parent, AppConfig config, DictEntry[] entries) {
	super("Closest Match", parent, config, AppConfig.backCommand);
	this.entries = entries;
	appendWords();
	// Index 1 holds the first word sorting after the searched one, since index 0 is the word just
	// before it.
	setSelectedIndex(1, true);
	complete = true;
    }

    MatchList(String title, Displayable parent, AppConfig config) {
	super(title, parent, config, AppConfig.backCommand);
    }

    final void loadMore(Displayable currentScreen) {
	currentScreen.removeCommand(AppConfig.okCommand);
	currentScreen.addCommand(AppConfig.loadingCommand);
	if (reader == null) {
	    reader = new DictionaryReader(super.config, 20);
	}
	complete = reader.search(null);
	entries = reader.getResults();
	appendWords();
	if (!complete) {
	    super.append("more...", null);
	}
	currentScreen.removeCommand(AppConfig.loadingCommand);
	currentScreen.addCommand(AppConfig.okCommand);
	Display.getDisplay(LawDictMIDlet.instance).setCurrent(this);
    }

    private void appendWords() {
	for (int i = 0; i < entries.length; ++i) {
	    if (entries[i] != null) {
		super.append(entries[i].word, null);
	    }
	}
    }

    final void select() {
	int index = getSelectedIndex();
	// The last item is "more..." only while the page is incomplete; otherwise it is an ordinary
	// word.
	if (!complete && index == super.size() - 1) {
	    entries = null;
	    detailScreen = null;
	    MatchList nextPage = new MatchList(this.getTitle(), super.parent, super.config);
	    nextPage.reader = reader;
	    nextPage.loadMore(this);
	}
	else {
	    if (detailScreen == null) {
		detailScreen = new InfoForm("Poorman's Law", this, super.config, AppConfig.okCommand, null);
	    }
	    DictEntry.showEntry(entries[index], detailScreen);
	    Display.getDisplay(LawDictMIDlet.instance).setCurrent(detailScreen);
	}
    }

    /**
     * Releases the stream held by this list's reader before returning to the parent.
     */
    final void back() throws Exception {
	entries = null;
	detailScreen = null;
	if (reader != null) {
	    reader.close();
	}
	reader = null;
	super.back();
    }
}

/*
 * Pairs a word with its definition and renders one entry onto a detail form, emptying the form
 * first so the same form can be reused.
 */
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

final class DictEntry {

    String word;

    String definition;

    DictEntry(String word, String definition) {
	this.word = word;
	this.definition = definition;
    }

    static final void showEntry(DictEntry entry, Form detailForm) {
	while (detailForm.size() != 0) {
	    detailForm.delete(0);
	}
	detailForm.append(new StringItem(entry.word, null));
	// With the English bundle, the definition becomes its own item; otherwise it is placed as the
	// text under the word label, on a new line.
	if (AppConfig.hasEnglishBundle) {
	    detailForm.append(new StringItem(null, "  " +  entry.definition));
	}
	else {
	    StringItem item = (StringItem) detailForm.get(0);
	    item.setText("\n  " +  entry.definition);
	}
    }

}

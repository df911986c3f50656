/*
 * Drives the law dictionary MIDlet through its screens inside a headless MicroEmulator host,
 * checking the menu, browsing, definitions, search, help, registration and error alerts. startHost
 * loads every word and definition from the compressed resource into two parallel lists, which hold
 * the expected values, then starts the host and waits for the main menu. The helpers wrap screen
 * use: waitFor polls the current screen, press fires a command and waits for the screen to change,
 * choose selects a list row and presses OK, and menu goes back to the main menu first. All jobs
 * share one running MIDlet and run in name order, so job1 to job8 run in number order and the
 * unprefixed search check runs after them.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.Headless;

/**
 * The jobs of the law dictionary MIDlet, run in MicroEmulator's headless host
 * and used through its screens as a user would. Exit runs last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LawDictMIDletTest {

    /**
     * Words in resource order; index i here pairs with index i in definitions, and tests address
     * entries by that index.
     */
    static List<String> words = new ArrayList<String>();

    static List<String> definitions = new ArrayList<String>();

    @BeforeClass
    public static void startHost() throws Exception {
	// The first byte is read and dropped; only the bytes after it are decompressed as gzip and
	// read as US-ASCII lines.
	InputStream in = LawDictMIDletTest.class.getResourceAsStream("/A.res");
	in.read();
	BufferedReader r = new BufferedReader(new InputStreamReader(new GZIPInputStream(in), "US-ASCII"));
	for (String line; (line = r.readLine()) != null; ) {
	    // Each line splits at its first tab into word and definition; a line without a tab gives
	    // indexOf -1, so substring throws and class setup fails.
	    words.add(line.substring(0, line.indexOf('\t')));
	    definitions.add(line.substring(line.indexOf('\t') + 1));
	}
	Headless.main(new String[] {"--usesystemclassloader", "LawDictMIDlet"});
	// The host starts the MIDlet by class name, and the test then reads its static instance and
	// mainMenu directly.
	waitFor(LawDictMIDlet.mainMenu);
    }

    static Displayable current() {
	return Display.getDisplay(LawDictMIDlet.instance).getCurrent();
    }

    static void waitFor(Displayable screen) throws InterruptedException {
	// Polls every 10 ms up to 500 times, about five seconds, so a screen that never appears fails
	// the assertion instead of hanging.
	for (int i = 0; i < 500 && current() != screen; ++i) {
	    Thread.sleep(10);
	}
	assertSame(screen, current());
    }

    /** Waits for the screen to be shown, presses the command on it and returns the screen that follows. */
    static Displayable press(Displayable screen, Command c) throws InterruptedException {
	waitFor(screen);
	((CommandListener) screen).commandAction(c, screen);
	// If the command leaves the same screen showing, this loop runs out its five seconds and
	// returns that screen.
	for (int i = 0; i < 500 && current() == screen; ++i) {
	    Thread.sleep(10);
	}
	return current();
    }

    static Displayable choose(Displayable list, String item) throws InterruptedException {
	javax.microedition.lcdui.List l = (javax.microedition.lcdui.List) list;
	for (int i = 0; i < l.size(); ++i) {
	    if (l.getString(i).equals(item)) {
		// The row is selected before OK is pressed so the screen's handler reads this selection.
		l.setSelectedIndex(i, true);
		return press(list, AppConfig.okCommand);
	    }
	}
	throw new AssertionError(item + " not in " + items(l));
    }

    static List<String> items(Displayable list) {
	javax.microedition.lcdui.List l = (javax.microedition.lcdui.List) list;
	List<String> out = new ArrayList<String>();
	for (int i = 0; i < l.size(); ++i) {
	    out.add(l.getString(i));
	}
	return out;
    }

    /** Shows the main menu and opens one of its items. */
    static Displayable menu(String item) throws InterruptedException {
	// Resetting to the main menu makes each job start from the same screen, wherever the previous
	// job left the display.
	Display.getDisplay(LawDictMIDlet.instance).setCurrent(LawDictMIDlet.mainMenu);
	return choose(LawDictMIDlet.mainMenu, item);
    }

    static Displayable search(String word) throws InterruptedException {
	Form form = (Form) menu("Search");
	assertEquals("Search word:", ((TextField) form.get(0)).getLabel());
	((TextField) form.get(0)).setString(word);
	return press(form, AppConfig.okCommand);
    }

    static void assertDefinition(Displayable d, int index) {
	assertEquals(LawDictMIDlet.mainMenu.getTitle(), d.getTitle());
	StringItem item = (StringItem) ((Form) d).get(0);
	assertEquals(words.get(index), item.getLabel());
	// The definition is shown after a newline and two spaces, so a definition "x" must appear as
	// "\n  x".
	assertEquals("\n  " + definitions.get(index), item.getText());
    }

    static void assertAlert(Displayable d, String title, String text) {
	assertTrue(d instanceof Alert);
	assertEquals(title, d.getTitle());
	assertEquals(text, ((Alert) d).getString());
    }

    static String registrationText(Displayable d) {
	assertEquals("Registration", d.getTitle());
	assertEquals("Access Key: ", ((Form) d).get(1).getLabel());
	return ((StringItem) ((Form) d).get(0)).getText();
    }

    @Test
    public void job1Start() throws Exception {
	assertEquals(Arrays.asList("Browse", "Search", "Help"), items(LawDictMIDlet.mainMenu));
	assertFalse(LawDictMIDlet.mainMenu.getTitle().equals(""));
	// Opened without creating, so the store must already exist from startup; the first record's
	// bytes are the saved code.
	RecordStore rs = RecordStore.openRecordStore("LawDict1.0", false);
	String saved = new String(rs.enumerateRecords(null, null, false).nextRecord());
	rs.closeRecordStore();
	LawDictMIDlet.instance.startApp();  // a later start reads the saved code back
	Displayable registration = choose(menu("Browse"), "B");
	assertTrue(registrationText(registration).endsWith("Registration Code is: " + saved));
    }

    @Test
    public void job2Browse() throws Exception {
	Displayable categories = menu("Browse");
	assertEquals(Arrays.asList(AppConfig.categories), items(categories));
	Displayable page = choose(categories, "A");
	assertEquals("Selected DB: A", page.getTitle());
	// A page lists 19 words plus "more..."; with 30 words, page one shows words 0 to 18 and page
	// two words 19 to 29.
	List<String> expected = new ArrayList<String>(words.subList(0, 19));
	expected.add("more...");
	assertEquals(expected, items(page));
	page = choose(page, "more...");
	assertEquals("Selected DB: A", page.getTitle());
	assertEquals(words.subList(19, words.size()), items(page));
	// Back from the second page returns to the categories list, not to page one.
	assertSame(categories, press(page, AppConfig.backCommand));
    }

    @Test
    public void job3Definition() throws Exception {
	Displayable categories = menu("Browse");
	Displayable page = choose(categories, "A");
	Displayable detail = choose(page, words.get(3));
	assertDefinition(detail, 3);
	assertSame(page, press(detail, AppConfig.okCommand));
	// The page still has word 3 selected after returning from the detail, so the select key opens
	// the same entry.
	assertDefinition(press(page, javax.microedition.lcdui.List.SELECT_COMMAND), 3);  // the select key opens it too
    }

    @Test
    public void job4Search() throws Exception {
	// The upper-cased word still finds entry 5, so the lookup ignores case.
	assertDefinition(search(words.get(5).toUpperCase()), 5);
	DictionaryReader reader = new DictionaryReader(LawDictMIDlet.mainMenu.config, 3);
	// An exact match returns false here, and the reader's stream must then be closed, so the read
	// below has to throw IOException.
	assertFalse(reader.search(words.get(5)));  // an exact match closes the resource too
	try {
	    reader.stream.read();
	    fail("stream left open");
	}
	catch (IOException closed) {
	}

	// a word between words 1 and 2: the entry before it, then those after, the first after selected
	String between = words.get(1) + "z";
	// Appending "z" puts the string after word 1; this check confirms it still sorts before word
	// 2.
	assertTrue(between.compareTo(words.get(2)) < 0);
	javax.microedition.lcdui.List matches = (javax.microedition.lcdui.List) search(between);
	assertEquals("Closest Match", matches.getTitle());
	assertEquals(words.subList(1, 4), items(matches));
	// The three rows are words 1 to 3; row 1, word 2, is the first entry after the search string.
	assertEquals(1, matches.getSelectedIndex());
	Displayable detail = press(matches, AppConfig.okCommand);
	assertDefinition(detail, 2);
	assertSame(matches, press(detail, AppConfig.okCommand));

	Displayable form = menu("Search");
	assertAlert(press(form, AppConfig.okCommand), "", "Please enter a word.");
	((TextField) ((Form) form).get(0)).setString(words.get(words.size() - 1) + "z");
	// The last word plus "z" sorts after every entry, which gives the no-match alert.
	assertAlert(press(form, AppConfig.okCommand), "", "No match found.");
    }

    @Test
    public void job5Help() throws Exception {
	Form help = (Form) menu("Help");
	assertEquals("Help", help.getTitle());
	assertTrue(((StringItem) help.get(0)).getText().startsWith("For questions or suggestions, please contact support@mail.example"));
	assertSame(LawDictMIDlet.mainMenu, press(help, AppConfig.okCommand));
    }

    @Test
    public void job6Trial() throws Exception {
	AppConfig config = LawDictMIDlet.mainMenu.config;
	// With the state earlier jobs leave behind, a search opens the registration screen rather than
	// a definition.
	Displayable registration = search("bail");
	assertTrue(registrationText(registration).endsWith("Registration Code is: " + config.registrationCode));
	// OK without a valid access key shows the alert and leaves the config unregistered.
	assertAlert(press(registration, AppConfig.okCommand), "", "Invalid Access Key");
	assertFalse(config.isRegistered());
    }

    @Test
    public void job7Errors() throws Exception {
	File res = new File(LawDictMIDletTest.class.getResource("/A.res").toURI());
	File moved = new File(res.getPath() + ".moved");
	// The resource file is renamed on disk so the MIDlet cannot open it; the finally block renames
	// it back even when an assertion fails.
	assertTrue(res.renameTo(moved));
	try {
	    Displayable categories = menu("Browse");
	    assertAlert(choose(categories, "A"), "ERROR", "Cannot access database.\nPlease report the bug at support@mail.example");
	}
	finally {
	    moved.renameTo(res);
	}
    }

    @Test
    public void job8Exit() throws Exception {
	LawDictMIDlet.mainMenu.commandAction(AppConfig.exitCommand, LawDictMIDlet.mainMenu);
	// The exit command on the main menu clears the static instance.
	assertNull(LawDictMIDlet.instance);
    }

    @Test
    public void searchOutsideTheEntries() {
	// A fresh config and reader, independent of the MIDlet, so this check still works after
	// job8Exit.
	AppConfig config = new AppConfig("0");
	DictionaryReader reader = new DictionaryReader(config, 3);
	reader.search("a");  // before the first entry: the first entries stand as closest matches
	DictEntry[] result = reader.getResults();
	assertEquals(words.subList(0, 3), Arrays.asList(result[0].word, result[1].word, result[2].word));
	reader = new DictionaryReader(config, 3);
	// A first letter outside every category returns true with an empty first result.
	assertTrue(reader.search("zebra"));  // a first letter in no category
	assertNull(reader.getResults()[0]);
    }

}

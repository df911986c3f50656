/*
 * Serves as the MIDlet entry point and as the shared helper for the other screens: it keeps the
 * running instance, builds the main menu from the stored configuration, and shows alerts and
 * errors. The configuration is a record store whose record holds the registration code's bytes.
 * saveConfig rewrites the store to hold just that record, and loadConfig reads its first record.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class LawDictMIDlet extends MIDlet {

    static LawDictMIDlet instance;

    static MenuList mainMenu;

    public LawDictMIDlet() {
	// Other classes reach the Display through this static field, so it must be set before any
	// screen is shown.
	instance = this;
    }

    static final void exit() {
	instance.destroyApp(true);
	instance.notifyDestroyed();
	instance = null;
    }

    static final void showError(Throwable err, Displayable back) {
	String msg = null;
	err.printStackTrace();
	// Runtime exceptions show only their message, which the reader and config code set to readable
	// text; other throwables show their toString.
	if (err instanceof RuntimeException) {
	    msg = err.getMessage() + "\nPlease report the bug at support@mail.example";
	}
	else if (err instanceof OutOfMemoryError) {
	    msg = "OutOfMemryError: JFlashCard requires 120KB of free memory, please contact support@mail.example for one that requires less memory.";
	}
	else {
	    msg = err.toString() + "\nPlease report the bug at support@mail.example";
	}
	showAlert("ERROR", msg, -1, AlertType.ERROR, back);
    }


    static final void showAlert(String title, String msg, int timeout, AlertType type, Displayable back) {
	final Alert alert = new Alert(title, msg, null, type);
	// A timeout of -1 keeps the alert until it is dismissed; with a null back, the Display returns
	// to whatever was current before the alert.
	if (timeout == -1) {
	    alert.setTimeout(Alert.FOREVER);
	}
	else {
	    alert.setTimeout(timeout);
	}
	if (back == null) {
	    Display.getDisplay(instance).setCurrent(alert);
	}
	else {
	    Display.getDisplay(instance).setCurrent(alert, back);
	}
    }

    static final void showInfo(String msg, Displayable back) {
	showAlert("", msg, 1500, AlertType.INFO, back);
    }

    public final void startApp() {
	try {
	    AppConfig config = loadConfig("LawDict1.0");
	    String[] menuItems = new String[] {"Browse","Search","Help"};
	    // A null parent marks the top menu, where select opens menu items and back exits.
	    mainMenu = new MenuList("Poorman's Law", menuItems, null, config, AppConfig.exitCommand);
	    Display.getDisplay(this).setCurrent(mainMenu);
	}
	catch(Exception err) {
	    showError(err, null);
	}
    }

    public final void pauseApp() {
	//nop
    }

    public final void destroyApp(boolean unconditional) {
	mainMenu = null;
    }

    private AppConfig loadConfig(String recordStoreName) {
	RecordStore rs = null;
	String config = null;
	try {
	    rs = RecordStore.openRecordStore(recordStoreName, true);
	    RecordEnumeration re = rs.enumerateRecords(null, null, false);
	    if (re.hasNextElement()) {
		config = new String(re.nextRecord());
	    }
	    rs.closeRecordStore();
	}
	catch (RecordStoreException err) {
	    err.printStackTrace();
	    throw new RuntimeException("Error loading configuration.");
	}
	// openRecordStore with create true makes an empty store on first run, so config stays null and
	// AppConfig generates a new code.
	return new AppConfig(config);
    }

    static final void saveConfig(String recordStoreName, String config) {
	RecordStore rs = null;
	try {
	    // The store must already exist, as loadConfig ensures, because deleting a missing store
	    // throws and is reported as a save error.
	    RecordStore.deleteRecordStore(recordStoreName);
	    rs = RecordStore.openRecordStore(recordStoreName, true);
	    rs.addRecord(config.getBytes(), 0, config.getBytes().length);
	    rs.closeRecordStore();
	}
	catch (RecordStoreException err) {
	    err.printStackTrace();
	    throw new RuntimeException("Error saving configuration: " + err);
	}
    }

}

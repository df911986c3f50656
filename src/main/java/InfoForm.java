/*
 * Builds the Search, Help and Registration forms and handles their commands by dispatching on the
 * form's title. A search lower-cases the input and sends unregistered users to registration unless
 * the word starts with "a". It then runs a three-slot DictionaryReader and shows either a no-match
 * alert, one detail form or a MatchList of nearby words. BACK on any of these forms returns to the
 * displayable the form was created with.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

final class InfoForm extends Form implements CommandListener {

    Displayable parent;

    AppConfig config;

    TextField input = null;

    static final Form createSearchForm(Displayable parent, AppConfig config) {
	final TextField field = new TextField("Search word:", null, 10, TextField.ANY);
	final Form f = new InfoForm("Search", parent, config, AppConfig.okCommand, field);
	f.append(field);
	return f;
    }

    static final Form createHelpForm(Displayable parent, AppConfig config) {
	final Form f = new InfoForm("Help", parent, config, AppConfig.okCommand, null);
	f.append("For questions or suggestions, please contact support@mail.example \n\nJane Doe \u00a9 2004, 2005");
	return f;
    }

    static final Form createRegistrationForm(Displayable parent, AppConfig config) {
	// The access key field accepts at most eight numeric characters.
	final TextField field = new TextField("Access Key: ", null, 8, TextField.NUMERIC);
	final Form f = new InfoForm("Registration", parent, config, AppConfig.okCommand, field);
	StringBuffer buf = new StringBuffer(170);
	buf.append("Trial version can only access the first 20 cards. ");
	buf.append("Please purchase the full version at http://register.example/reg. Registration Code is: ").append(config.registrationCode);
	f.append(buf.toString());
	f.append(field);
	return f;
    }

    InfoForm(String title, Displayable parent, AppConfig config, Command command, TextField input) {
	super(title);
	this.parent = parent;
	this.config = config;
	this.input = input;
	this.setCommandListener(this);
	this.addCommand(AppConfig.backCommand);
	if (command != null) {
	    this.addCommand(command);
	}
    }

    public final void commandAction(Command command, Displayable d) {
	try {
	    // BACK is tested first, so it leaves every form; the title checks depend on the exact
	    // titles passed by the factory methods, and the detail form's title falls through to the
	    // OK branch.
	    if (command.getCommandType() == Command.BACK) {
		goBack();
	    }
	    else if (this.getTitle().equals("Search")) {
		handleSearch(command);
	    }
	    else if (this.getTitle().equals("Registration")) {
		handleRegistration(command);
	    }
	    else if (command.getCommandType() == Command.OK) {
		goBack();
	    }
	}
	catch (Throwable err) {
	    LawDictMIDlet.showError(err, parent);
	}
    }

    private void handleRegistration(Command c) {
	String keyStr = input.getString();
	if (config.isValidKey(keyStr)) {
	    config.activate();
	    LawDictMIDlet.showAlert("", "Thank your for registering.", 1000, AlertType.CONFIRMATION, parent);
	}
	else {
	    LawDictMIDlet.showInfo("Invalid Access Key", null);
	}
    }

    private void handleSearch(Command c) {
	String word = input.getString();
	if (word.equals("")) {
	    LawDictMIDlet.showInfo("Please enter a word.", null);
	    return;
	}
	word = word.toLowerCase();
	if (! (config.isRegistered() || word.startsWith("a"))) {
	    Display.getDisplay(LawDictMIDlet.instance).setCurrent(createRegistrationForm(this, config));
	    return;
	}
	// The OK command is swapped for the Loading command while the blocking read runs, then
	// restored.
	this.removeCommand(AppConfig.okCommand);
	this.addCommand(AppConfig.loadingCommand);
	DictionaryReader reader = new DictionaryReader(config, 3);
	reader.search(word);
	DictEntry[] result = reader.getResults();
	// An exact match stops the scan with only slot 0 filled, so an empty slot 1 means a single
	// hit; otherwise the slots hold the neighbouring words.
	if (result[0] == null) {
	    LawDictMIDlet.showInfo("No match found.", null);
	}
	else if (result[1] == null) {
	    Form detailScreen = new InfoForm("Poorman's Law", this, config, AppConfig.okCommand, null);
	    DictEntry.showEntry(result[0], detailScreen);
	    Display.getDisplay(LawDictMIDlet.instance).setCurrent(detailScreen);
	}
	else {
	    MatchList matchList = new MatchList(this, config, result);
	    Display.getDisplay(LawDictMIDlet.instance).setCurrent(matchList);
	}
	this.removeCommand(AppConfig.loadingCommand);
	this.addCommand(AppConfig.okCommand);
    }

    private void goBack() {
	input = null;
	Display.getDisplay(LawDictMIDlet.instance).setCurrent(parent);
    }

}

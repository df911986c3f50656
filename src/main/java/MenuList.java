/*
 * Serves as the base list screen, routing OK and direct selection to select and BACK to back. With
 * no parent, it is the top menu, whose items open the category list, search form and help form,
 * and whose back exits the MIDlet. With a parent, it is the category list, where choosing a
 * category opens a MatchList loaded with its first page. MatchList overrides select and back for
 * word lists.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

class MenuList extends List implements CommandListener {

    Displayable parent;

    AppConfig config;


    MenuList(String title, String[] items, Displayable parent, AppConfig config, Command backCmd) {
	super(title, List.IMPLICIT, items, null);
	init(parent, config, backCmd);
    }

    MenuList(String title, Displayable parent, AppConfig config, Command backCmd) {
	super(title, List.IMPLICIT);
	init(parent, config, backCmd);
    }

    private void init(Displayable parent, AppConfig config, Command backCmd) {
	this.parent = parent;
	this.setCommandListener(this);
	if (backCmd != null) {
	    this.addCommand(backCmd);
	}
	this.addCommand(AppConfig.okCommand);
	this.config = config;
    }

    public final void commandAction(Command command, Displayable d) {
	try {
	    // An implicit list fires List.SELECT_COMMAND when an item is chosen directly, so it is
	    // handled like OK.
	    if (command.getCommandType() == Command.OK || command == List.SELECT_COMMAND) {
		select();
	    }
	    else if (command.getCommandType() == Command.BACK) {
		back();
	    }
	}
	catch (Throwable err) {
	    LawDictMIDlet.showError(err, parent);
	}
    }

    void select() throws Exception {
	if (this.parent == null) {
	    openMenuItem();
	    return;
	}
	openCategory();
    }

    void back() throws Exception {
	if (parent == null) {
	    LawDictMIDlet.exit();
	}
	else {
	    Display.getDisplay(LawDictMIDlet.instance).setCurrent(parent);
	}
    }


    private void openCategory() {
	int index = getSelectedIndex();
	// Unregistered users may open only the first category; the index is stored in config because
	// DictionaryReader opens the resource named by getCategoryName.
	if (config.isRegistered() || index == 0) {
	    config.categoryIndex = index;
	    MatchList wordList = new MatchList("Selected DB: " +  config.getCategoryName(), this, config);
	    wordList.loadMore(this);
	}
	else {
	    Display.getDisplay(LawDictMIDlet.instance).setCurrent(InfoForm.createRegistrationForm(this, config));
	}
    }

    private void openMenuItem() {
	final int index = getSelectedIndex();
	Displayable d = null;
	switch (index) {
	case 0:
	    d = new MenuList("Poorman's Law", AppConfig.categories, this, config, AppConfig.backCommand);
	    break;
	case 1:
	    d = InfoForm.createSearchForm(this, config);
	    break;
	case 2:
	    d = InfoForm.createHelpForm(this, config);
	    break;
	default:
	    //nop
	}
	Display.getDisplay(LawDictMIDlet.instance).setCurrent(d);
    }

}

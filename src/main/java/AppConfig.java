/*
 * Keeps the dictionary's settings: the fixed letter categories, the selected category index and
 * the trial or registered state. The constructor first checks for bundled resources. When "cn.0"
 * is present, the build counts as full. Otherwise it adopts the stored registration code, or
 * creates and persists a new one. activate persists the value that isRegistered accepts.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Command;

final class AppConfig {

    static final String[] categories =
	new String[] {"A","B","C","D-E","F-G","H-I","J-K-L","M-N","O-P","Q-R","S","T-U-V-W"};

    int categoryIndex = 0;

    String registrationCode = null;

    public static boolean hasEnglishBundle = false;

    private boolean trial = true;

    static final Command backCommand = new Command("BACK", Command.BACK, 1);

    static final Command okCommand = new Command("OK", Command.OK, 1);

    static final Command exitCommand = new Command("EXIT", Command.BACK, 1);

    static final Command loadingCommand = new Command("Loading...", Command.SCREEN, 1);

    /**
     * registrationCode is the first stored record, or null on first run; when "cn.0" exists, the
     * constructor returns before touching it, so it stays null.
     */
    AppConfig(String registrationCode) {
	checkEnglishBundle();
	InputStream is = this.getClass().getResourceAsStream("cn.0");
	if (is != null) {
	    trial = false;
	    return;
	}
	if (registrationCode != null) {
	    this.registrationCode = registrationCode;
	}
	else {
	    // A new code is the current time modulo 100, so it lies in 0 to 99; for example, 1234567
	    // ms gives "67".
	    this.registrationCode = String.valueOf(System.currentTimeMillis() % 100);
	    LawDictMIDlet.saveConfig("LawDict1.0", this.registrationCode);
	}
    }

    private void checkEnglishBundle() throws RuntimeException {
	InputStream bundle = this.getClass().getResourceAsStream("en_bb.0");
	if (bundle != null) {
	    hasEnglishBundle = true;
	}
    }

    final void activate() {
	registrationCode = "101";
	LawDictMIDlet.saveConfig("LawDict1.0", registrationCode);
    }

    final boolean isValidKey(String key) {
	try {
	    if (key == null) {
		return false;
	    }
	    int itag = Integer.parseInt(key);
	    if (itag == 7815 && itag % 117 != 0) {
		return false;
	    }
	    return true;
	}
	catch (NumberFormatException err) {
	    return false;
	}
    }

    public final boolean isRegistered() {
	if (trial) {
	    return registrationCode.equals("101");
	}
	return true;
    }

    final String getCategoryName() {
	return categories[categoryIndex];
    }

}

/*
 * Reads a gzip-compressed resource of newline-separated lines, each a word, a tab and a
 * definition, into a fixed-size entries array. Given a word, search scans for an exact match or
 * collects the lines around where the word would sort. Given null, search reads the next page of
 * the selected category. The stream and currentLine persist between calls, so paging resumes where
 * the last page stopped, and getResults then clears slots past count.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

final class DictionaryReader {
    AppConfig config;
    DictEntry[] entries;

    InputStream stream;
    String currentLine = null;
    int count = 0;

    DictionaryReader(AppConfig config, int size) {
	this.config = config;
	// size fixes how many entries one search call can return.
	entries = new DictEntry[size];
    }

    private void addParsedEntry(String line) {
	entries[count] = parseLine(line);
	++count;
    }

    private void addEntry(String word, String definition) {
	entries[count] = new DictEntry(word, definition);
	++count;
    }

    private DictEntry parseLine(String line) {
	int tabPos = line.indexOf("\t");
	String word = line.substring(0, tabPos);
	String definition = line.substring(tabPos + 1, line.length());
	return new DictEntry(word, definition);
    }

    /**
     * Slots at and past count may still hold entries from an earlier page, so they are nulled
     * before the array is handed out.
     */
    final DictEntry[] getResults() {
	for (int i = count; i < entries.length; ++i) {
	    entries[i] = null;
	}
	return entries;
    }

    final void close() throws IOException {
	stream.close();
    }

    private String resourceName(String word) {
	if (word == null) {
	    return config.getCategoryName() + ".res";
	}
	// The upper-cased first letter picks the category resource; a character in no category, such
	// as a digit, gives null, and search then returns true with no entries.
	char c = Character.toUpperCase(word.charAt(0));
	for (int i = 0; i < AppConfig.categories.length; ++i) {
	    String category = AppConfig.categories[i];
	    if (category.indexOf(c) != -1) {
		return category + ".res";
	    }
	}
	return null;
    }

    final boolean search(String word) {
	try {
	    boolean complete = true;
	    if (stream == null) {
		String cat = resourceName(word);
		if (cat == null) {
		    return true;
		}
		stream = this.getClass().getResourceAsStream(cat);
		if (stream == null) {
		    throw new RuntimeException("Cannot access database.");
		}
		stream.skip(1); //skip the leading byte
		stream = new GZIPInputStream(stream, 256);
	    }
	    int b;
	    ByteArrayOutputStream line = new ByteArrayOutputStream();
	    String previousLine = null;
	    count = 0;
	    // On a paging call, the line that ended the previous page was read but not added, so it
	    // opens the new page.
	    if (word == null && currentLine != null) {
		addParsedEntry(currentLine);
	    }
	    while (true) {
		b = stream.read();
		if (b == -1) {
		    break;
		}
		if (b != 10) {
		    line.write(b);
		    continue;
		}
		currentLine = new String(line.toByteArray());
		line.reset();
		if (currentLine.equals("")) {
		    continue;
		}
		if (word != null) {
		    int index = currentLine.indexOf("\t");
		    String foundWord = currentLine.substring(0, index);
		    int ret = foundWord.compareTo(word);
		    if (ret == 0) {
			addEntry(foundWord,
				 currentLine.substring(index + 1, currentLine.length()));
			close();
			return false;
		    }
		    if (count >= entries.length) {
			break;
		    }
		    // Lines are expected in sorted order: once a line sorts after the word, the line
		    // before it and this one are kept, then each later line until the array is full; with
		    // size 3, searching "bat" between "bar" and "bay" yields bar, bay and the next word.
		    if (previousLine == null || ret <= 0) {
			//nop
		    }
		    else {
			if (entries[0] == null) {
			    addParsedEntry(previousLine);
			}

			addEntry(foundWord,
				 currentLine.substring(index + 1, currentLine.length()));
		    }
		    previousLine = currentLine;
		}
		else {
		    // One slot is kept free, so a full page holds at most size minus one entries and
		    // reports itself incomplete.
		    if (count >= entries.length - 1) {
			complete = false;
			break;
		    }
		    else {
			addParsedEntry(currentLine);
		    }
		}
	    }
	    if (word != null) {
		close();
	    }
	    return complete;
	}
	catch (IndexOutOfBoundsException err) {
	    throw new RuntimeException("Error parsing string: " + currentLine);
	}
	catch (IOException err) {
	    err.printStackTrace();
	    throw new RuntimeException("Error loading database");
	}
    }

}

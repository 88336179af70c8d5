/*
 * Loads all language texts from a UTF-8 resource into a Hashtable that maps each key to its array
 * of per-language columns. load reads the whole text through readText, walks it line by line,
 * strips a trailing '\r', skips lines that start with '#' or have no '=', and splits the value on
 * '|'. getText picks a column by language index, falls back to column 0 when that column is
 * missing or empty, and returns the key itself when the key is unknown.
 */
package dormerix.text;

import java.io.InputStream;
import java.util.Hashtable;

// Texts of all languages: one line per key, "KEY=English|German|...", '#' starts a comment.
public final class TextTable {
    /**
     * Static, so every load() call sets it, whichever table it builds.
     */
    public static int loadedLanguage = 0;
    private Hashtable texts = new Hashtable();
    /**
     * The widest row seen, and at least 1.
     */
    private int languageCount = 1;

    public static TextTable load(String path, int language) {
        TextTable table = new TextTable();
        loadedLanguage = language;
        String data = readText(path);
        int start = 0;
        while(start < data.length()) {
            int end = data.indexOf('\n', start);
            if(end < 0) {
                // A last line without a newline runs to the end of the text.
                end = data.length();
            }

            String line = data.substring(start, end);
            start = end + 1;
            if(line.endsWith("\r")) {
                line = line.substring(0, line.length() - 1);
            }

            int equals = line.indexOf('=');
            if(line.startsWith("#") || equals < 0) {
                continue;
            }

            String[] columns = split(line.substring(equals + 1));
            // The key is trimmed but the columns are not; a repeated key replaces the earlier
            // line.
            table.texts.put(line.substring(0, equals).trim(), columns);
            if(columns.length > table.languageCount) {
                table.languageCount = columns.length;
            }
        }

        return table;
    }

    // the whole resource as UTF-8 text, "" when it is missing
    public static String readText(String path) {
        try {
            // A missing resource yields null, and the resulting exception is caught and returns
            // "".
            InputStream in = TextTable.class.getResourceAsStream(path);
            byte[] buffer = new byte[8192];
            int length = 0;
            int read;
            while((read = in.read(buffer, length, buffer.length - length)) > 0) {
                length += read;
                // When the buffer is full it is doubled, for example from 8192 to 16384, so the
                // next read always has room.
                if(length == buffer.length) {
                    byte[] larger = new byte[buffer.length * 2];
                    System.arraycopy(buffer, 0, larger, 0, length);
                    buffer = larger;
                }
            }

            in.close();
            return new String(buffer, 0, length, "UTF-8");
        }
        catch(Exception e) {
            return "";
        }
    }

    private static String[] split(String value) {
        int count = 1;
        // The count is the number of '|' plus one: "a|b|" gives 3 columns, the last one empty.
        for(int i = value.indexOf('|'); i >= 0; i = value.indexOf('|', i + 1)) {
            count++;
        }

        String[] columns = new String[count];
        int start = 0;
        for(int i = 0; i < count; i++) {
            int end = value.indexOf('|', start);
            if(end < 0) {
                end = value.length();
            }

            columns[i] = value.substring(start, end);
            start = end + 1;
        }

        return columns;
    }

    public String getText(int language, String key) {
        String[] columns = (String[])texts.get(key);
        if(columns == null) {
            return key;
        }

        // Example: for "OK=Ok||" with language 1, the empty column falls back to column 0, "Ok".
        if(language >= 0 && language < columns.length && columns[language].length() > 0) {
            return columns[language];
        }

        return columns[0];
    }

    public int getLanguageCount() {
        return languageCount;
    }
}

/*
 * Tests text handling: lookup in the text table and its fallback, a source scan for text keys,
 * font widths against the glyph sheet, and line splitting.
 */
package dormerix.text;

import static dormerix.a.GameDriver.boot;
import static org.junit.Assert.*;

import java.nio.file.*;
import java.util.*;
import java.util.regex.*;

import javax.imageio.ImageIO;

import org.junit.Test;

import dormerix.a.Sprite;
import dormerix.kartmania.Application;

public class TextTest {
    @Test
    public void tableLooksUpEachLanguageFallsBackToEnglishAndReturnsMissingKeys() throws Exception {
        // Loading a table can change loadedLanguage, so it is saved here and restored in finally.
        int language = TextTable.loadedLanguage;
        try {
            TextTable texts = TextTable.load("/gameTexts.EEE", 0);
            assertEquals(2, texts.getLanguageCount());
            assertEquals("Yes", texts.getText(0, "ID_YES"));
            assertEquals("Ja", texts.getText(1, "ID_YES"));
            assertEquals("Please turn your phone+to portrait mode.", texts.getText(0, "ID_NO_LANDSCAPE"));
            // A language index beyond the two columns falls back to English.
            assertEquals("Yes", texts.getText(5, "ID_YES"));
            // A missing key comes back as the key itself.
            assertEquals("NO_SUCH_KEY", texts.getText(1, "NO_SUCH_KEY"));
            // every key the code looks up by name is in the table
            Matcher m = Pattern.compile("getText\\([^,()]+, *\"(\\w+)\"\\)").matcher("");
            // Each getText call with a literal key is matched in the sources; a missing key would
            // come back equal to itself and fail.
            try (java.util.stream.Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
                for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
                    m.reset(new String(Files.readAllBytes(file), "UTF-8"));
                    while (m.find()) assertNotEquals(file + " uses a missing text", m.group(1), texts.getText(0, m.group(1)));
                }
            }
            // an empty or missing column is English; comments are skipped; CR LF line ends are cut
            TextTable small = TextTable.load("/dormerix/text/t.EEE", 0);
            // Columns left empty or missing fall back to the English text.
            assertEquals("one", small.getText(1, "K"));
            assertEquals("two", small.getText(1, "L"));
            // A commented line is not loaded, so the lookup returns the key.
            assertEquals("# C", small.getText(0, "# C"));
        } finally {
            TextTable.loadedLanguage = language;
        }
    }

    @Test
    public void fontMetricsFollowTheGlyphSheet() throws Exception {
        boot();
        java.awt.image.BufferedImage sheet = ImageIO.read(getClass().getResource("/kimberly.png"));
        String chars = new String(Files.readAllBytes(Paths.get("src/main/resources/kimberly.fte")), "UTF-8").trim();
        // Every glyph takes one equal cell of the sheet: its width divided by the number of
        // characters listed.
        int cell = sheet.getWidth() / chars.length();
        Sprite font = Application.layoutA;
        assertEquals(0, font.stringWidth(""));
        assertEquals(cell, font.stringWidth("W"));
        // Seven characters give seven cells.
        assertEquals(7 * cell, font.stringWidth("Spieler"));
    }

    @Test
    public void linesSplitAtPlusThenWrapAtWordsToTheWidth() {
        boot();
        int cell = Application.layoutA.stringWidth("x");
        assertEquals(Arrays.asList("Please turn your phone", "to portrait mode."),
                TextRenderer.splitLines("Please turn your phone+to portrait mode.", "+", 240, 0));
        // At 7 cells "aaa bbb" just fits, and " ccc" goes to the next line; "++" gives an empty
        // line.
        assertEquals(Arrays.asList("aaa bbb", "ccc", "", "dd"), TextRenderer.splitLines("aaa bbb ccc++dd", "+", 7 * cell, 0));
        // Six cells cannot hold the seven characters of "aaa bbb".
        assertEquals(Arrays.asList("aaa", "bbb"), TextRenderer.splitLines("aaa bbb", "+", 6 * cell, 0));
        // A word wider than the limit is kept whole on its own line.
        assertEquals(Arrays.asList("longword", "x"), TextRenderer.splitLines("longword x", "+", 3 * cell, 0));
        // Empty text yields one empty line, not an empty list.
        assertEquals(Arrays.asList(""), TextRenderer.splitLines("", "+", 240, 0));
    }
}

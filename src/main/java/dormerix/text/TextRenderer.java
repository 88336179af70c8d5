/*
 * Draws and measures text through the bitmap font Sprite from Application.getLayout, falling back
 * to Application.layoutA when the font number has none. drawString turns the lcdui anchor into a
 * top-left position before drawing. splitLines breaks text into lines, and drawLines and
 * drawWrappedText stack those lines one font height apart.
 */
package dormerix.text;

import java.util.Vector;

import dormerix.a.Sprite;
import dormerix.kartmania.Application;

// Draws text with the bitmap fonts; anchors are the lcdui Graphics anchors.
public final class TextRenderer {
    private static Sprite font(int font) {
        Sprite sprite = Application.getLayout(font);
        if(sprite == null) {
            return Application.layoutA;
        }

        return sprite;
    }

    public static void drawString(String text, int x, int y, int anchor, int font) {
        Sprite sprite = font(font);
        // Bit 1 (HCENTER) centres and bit 8 (RIGHT) right-aligns: text 40 px wide at x 100 with
        // anchor 3 starts at 80.
        if((anchor & 1) != 0) {
            x -= sprite.stringWidth(text) / 2;
        }
        else if((anchor & 8) != 0) {
            x -= sprite.stringWidth(text);
        }

        if((anchor & 2) != 0) {
            y -= sprite.getHeight() / 2;
        }
        else if((anchor & 96) != 0) {
            y -= sprite.getHeight();
        }

        sprite.drawString(text, x, y);
    }

    public static void drawNumber(int number, int x, int y, int anchor, int font) {
        drawString(String.valueOf(number), x, y, anchor, font);
    }

    public static void prepare(String text, int font) {
    }

    public static int getTextWidth(String text, int font) {
        return font(font).stringWidth(text);
    }

    // Splits at the separator, then wraps each part at word boundaries to fit the width.
    public static Vector splitLines(String text, String separator, int width, int font) {
        Sprite sprite = font(font);
        Vector lines = new Vector();
        int start = 0;
        while(true) {
            int end = text.indexOf(separator, start);
            String part = text.substring(start, end < 0 ? text.length() : end);
            String line = "";
            int wordStart = 0;
            // Using <= makes one more pass after the last space, so the final word is taken. An
            // empty part, as in "a++b", still gives one empty line.
            while(wordStart <= part.length()) {
                int wordEnd = part.indexOf(' ', wordStart);
                if(wordEnd < 0) {
                    wordEnd = part.length();
                }

                String word = part.substring(wordStart, wordEnd);
                String joined = line.length() == 0 ? word : line + " " + word;
                // A word that alone is wider than width is never split; it gets a line of its own.
                // With "ab cd" and room only for "ab", the lines are "ab" and "cd".
                if(line.length() > 0 && sprite.stringWidth(joined) > width) {
                    lines.addElement(line);
                    line = word;
                }
                else {
                    line = joined;
                }

                wordStart = wordEnd + 1;
            }

            lines.addElement(line);
            if(end < 0) {
                return lines;
            }

            start = end + separator.length();
        }
    }

    public static void drawLines(Vector lines, int x, int y, int anchor, int font) {
        int height = font(font).getHeight();
        for(int i = 0; i < lines.size(); i++) {
            drawString((String)lines.elementAt(i), x, y + i * height, anchor, font);
        }
    }

    public static void drawWrappedText(String text, int x, int y, int anchor, int font, int width) {
        drawLines(splitLines(text, "+", width, font), x, y, anchor, font);
    }
}

/*
 * Loads a fixed-width bitmap font from a character list and one strip image, then measures and
 * draws text cell by cell. load must run before drawing, because it derives the cell size from the
 * image and the number of characters.
 */
package dormerix.a;

import dormerix.c.Image2;
import dormerix.c.ImageLoader;
import dormerix.c.ScreenGraphics;
import dormerix.text.TextTable;

// Bitmap font: the .fte file lists the characters in the order of the equal cells of one glyph row.
public final class Sprite {
    public int offsetX;
    public int offsetY;
    public int offsetTop;
    private String chars;
    private Image2 sheet;
    private int cellWidth;
    private int cellHeight;

    public static Sprite load(String dataPath, int spacing, String imagePath) {
        Sprite font = new Sprite();
        font.chars = TextTable.readText(dataPath);
        int end = font.chars.length();
        // Trailing CR and LF characters are stripped so a newline at the end of the file does not
        // count as a glyph cell and shrink every cell.
        while(end > 0 && (font.chars.charAt(end - 1) == '\n' || font.chars.charAt(end - 1) == '\r')) {
            end--;
        }

        font.chars = font.chars.substring(0, end);
        font.sheet = ImageLoader.load(imagePath);
        // The cell width is the sheet width divided by the glyph count. For example, a 320 px
        // sheet with 40 characters gives 8 px cells. Math.max keeps an empty list from dividing by
        // zero.
        font.cellWidth = font.sheet.getWidth() / Math.max(1, font.chars.length());
        font.cellHeight = font.sheet.getHeight();
        return font;
    }

    public String convert(String text) {
        return text;
    }

    public int getHeight() {
        return cellHeight;
    }

    public int stringWidth(String text) {
        return text.length() * cellWidth;
    }

    // Draws the text with its top-left corner at (x, y).
    public void drawString(String text, int x, int y) {
        for(int i = 0; i < text.length(); i++) {
            // The glyph's position in the list picks its cell. With 8 px cells, index 5 is cut
            // from x = 40.
            int cell = chars.indexOf(text.charAt(i));
            if(cell >= 0) {
                ScreenGraphics.drawRegion(sheet, cell * cellWidth, 0, cellWidth, cellHeight, 0, x, y, 20);
            }

            // A character that is not in the list draws nothing but still moves the pen one cell,
            // which matches stringWidth.
            x += cellWidth;
        }
    }
}

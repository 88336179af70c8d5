/*
 * Text box that wraps its text to its own width in font 0 when setText is called, and keeps those
 * lines until the next call.
 */
package dormerix.ui;

import java.util.Vector;

import dormerix.c.ScreenGraphics;
import dormerix.kartmania.Application;
import dormerix.text.TextRenderer;

// A block of wrapped text ("+" breaks a line) drawn centred in its box.
public class TextBox {
    private int x;
    private int y;
    private int width;
    private int height;
    private Vector lines = new Vector();

    public TextBox(boolean border, int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public final void setText(String text) {
        lines = TextRenderer.splitLines(text, "+", width, 0);
    }

    public final void draw() {
        // This clip cuts off lines past the box. Afterwards the clip is set to the whole screen
        // rather than to any earlier one.
        ScreenGraphics.setClip(x, y, width, height);
        TextRenderer.drawLines(lines, x + width / 2, y + 4, 17, 0);
        ScreenGraphics.setClip(0, 0, Application.screenWidth, Application.screenHeight);
    }
}

/*
 * Title bar control with id -1 that never reports a hit. It spans the screen width unless width is
 * set above 0. It draws a filled background, tiles the header sprite across it and centres the
 * text.
 */
package dormerix.ui;

import dormerix.c.ScreenGraphics;
import dormerix.kartmania.Application;
import dormerix.kartmania.Resources;
import dormerix.text.TextRenderer;

// The title bar of a screen; it takes no touches.
public class HeaderLabel extends Control {
    private String text;
    public int width = 0;

    public HeaderLabel(String text) {
        super(0, 0, -1);
        this.text = text;
    }

    public static int barHeight() {
        // A sprite 20 px tall and a font 16 px tall give max(20, 24) = 24.
        return Math.max(Resources.headerSprite.getHeight(), Application.layoutA.getHeight() + 8);
    }

    public int getWidth() {
        return width > 0 ? width : Application.screenWidth;
    }

    public int getHeight() {
        return barHeight();
    }

    public boolean contains(int px, int py) {
        return false;
    }

    public void draw() {
        int w = getWidth();
        int tile = Resources.headerSprite.getWidth();
        ScreenGraphics.setColor(0x102040);
        ScreenGraphics.fillRect(x, y, w, getHeight());
        // Tiles repeat while they start inside the bar, so the last tile may overhang: w 100 and
        // tile 32 draw 4 tiles.
        for (int i = 0; i * tile < w; i++) {
            ScreenGraphics.drawImage(Resources.headerSprite, x + i * tile, y, 20);
        }
        TextRenderer.drawString(text, x + w / 2, y + getHeight() / 2, 3, 0);
    }
}

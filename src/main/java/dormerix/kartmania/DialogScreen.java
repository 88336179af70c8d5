/*
 * A selection list confined to a rectangle, with a header bar and a bordered dark background.
 */
package dormerix.kartmania;

import dormerix.c.ScreenGraphics;
import dormerix.ui.Control;
import dormerix.ui.HeaderLabel;

// A SelectionScreen drawn in a window.
public class DialogScreen extends SelectionScreen {
    private int windowX;
    private int windowY;
    private int windowWidth;
    private int windowHeight;

    public DialogScreen(int x, int y, int w, int h, boolean modal) {
        windowX = x;
        windowY = y;
        windowWidth = w;
        windowHeight = h;
        listX = x;
        listWidth = w;
        // This runs after the window fields are set, so the view area is computed from this
        // window.
        initLayout();
    }

    public void initLayout() {
        super.initLayout();
        // The list area starts below the header bar. For example, a window at y 40 that is 120
        // tall, with a 20 px bar, gives viewTop 60 and viewHeight 100.
        viewTop = windowY + HeaderLabel.barHeight();
        viewHeight = windowHeight - HeaderLabel.barHeight();
    }

    // the title goes on top of the window
    public void addItem(Control item) {
        if (item instanceof HeaderLabel) {
            item.x = windowX;
            item.y = windowY;
            ((HeaderLabel)item).width = windowWidth;
        }
        super.addItem(item);
    }

    protected void drawBackground() {
        super.drawBackground();
        ScreenGraphics.setColor(0xFFFFFF);
        // A 1 px white frame is filled around the window and then covered by the dark fill,
        // leaving only the border visible.
        ScreenGraphics.fillRect(windowX - 1, windowY - 1, windowWidth + 2, windowHeight + 2);
        ScreenGraphics.setColor(0x202020);
        ScreenGraphics.fillRect(windowX, windowY, windowWidth, windowHeight);
    }
}

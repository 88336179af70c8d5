/*
 * Base for on-screen items, keeping position, id, selection, press and visibility flags and the
 * screen to notify. Subclasses give the size and drawing, and contains uses that size for hit
 * tests. setPressed only changes the drawn state and time stamp. release clears the press and
 * sends onButton(id, false) to the listener, if any.
 */
package dormerix.ui;

// A touchable item of a screen. A press is reported to the listener when it ends.
public abstract class Control {
    public int x;
    public int y;
    protected int id;
    protected boolean selected = false;
    protected boolean pressed = false;
    protected boolean visible = true;
    protected ScreenManager listener = null;
    private long pressTime = 0;

    protected Control(int x, int y, int id) {
        this.x = x;
        this.y = y;
        this.id = id;
    }

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void draw();

    public final int getId() {
        return id;
    }

    public final void setListener(ScreenManager listener) {
        this.listener = listener;
    }

    public final ScreenManager getListener() {
        return listener;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final boolean isFocused() {
        return selected;
    }

    // only shows the press; the action comes with release()
    public final void setPressed(boolean pressed) {
        this.pressed = pressed;
        // The time is taken on both press and unpress, so getPressTime gives the last change.
        pressTime = System.currentTimeMillis();
    }

    public final boolean isPressed() {
        return pressed;
    }

    public final long getPressTime() {
        return pressTime;
    }

    public final void release() {
        pressed = false;
        if (listener != null) {
            listener.onButton(id, false);
        }
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final boolean isVisible() {
        return visible;
    }

    public boolean contains(int px, int py) {
        // The box is half-open: with x 10 and width 20, px 10 to 29 hit and 30 does not.
        return px >= x && py >= y && px < x + getWidth() && py < y + getHeight();
    }
}

/*
 * Base class for screens, with one static current screen that setCurrent replaces, null meaning
 * none. Its hooks default to doing nothing or returning false or null, so a screen overrides only
 * what it uses; render just calls draw.
 */
package dormerix.ui;

import dormerix.core.KeyEvent;
import dormerix.core.PointerEvent;

// One screen base: the application loop drives the current screen.
public abstract class ScreenManager {
    private static ScreenManager current = null;
    /**
     * Set by subclasses; the base never changes it.
     */
    protected boolean finished = false;
    protected float elapsedTime = 0;

    public static void setCurrent(ScreenManager screen) {
        current = screen;
    }

    public static ScreenManager getCurrent() {
        return current;
    }

    public void processInput() {
    }

    public void updateLayout() {
    }

    public void update(float dt) {
        // Subclasses that override update must call super.update to keep elapsedTime counting.
        elapsedTime += dt;
    }

    public void render() {
        draw();
    }

    public abstract void draw();

    public boolean handleKey(KeyEvent event) {
        return false;
    }

    public boolean handlePointer(PointerEvent event) {
        return false;
    }

    public boolean isFinished() {
        return finished;
    }

    public ScreenManager getNextScreen() {
        return null;
    }

    public void onShow() {
    }

    public void addItem(Control item) {
    }

    // a control reports a press (pressed) and its release (!pressed) here
    public boolean onButton(int id, boolean pressed) {
        return false;
    }
}

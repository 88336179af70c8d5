/*
 * An Updatable that, once started, switches straight to a new main menu screen; its other
 * callbacks are empty and pointerReleased returns false.
 */
package dormerix.kartmania;

import dormerix.ui.ScreenManager;

public final class AutoAdvance implements Updatable {
    public final void start() {
        ScreenManager.setCurrent(new MainMenuScreen());
    }

    public final boolean pointerReleased() {
        return false;
    }

    public final void draw() {
    }

    public final void update(float delta) {
    }

    public final void onKey(int keyCode) {
    }

    public final void end() {
    }
}

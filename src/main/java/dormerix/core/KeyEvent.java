/*
 * Holds one key press or release for the queue. The released flag is always the opposite of
 * pressed.
 */
package dormerix.core;

import dormerix.kartmania.Application;

public final class KeyEvent {
    public int code;
    public boolean pressed;
    public boolean released;

    public KeyEvent(int code, boolean pressed) {
        this.code = code;
        this.pressed = pressed;
        this.released = !pressed;
    }

    /**
     * Orientation is judged from the canvas's current width and height each time it is called.
     */
    public static boolean isLandscape() {
        return Application.gameCanvas.getWidth() > Application.gameCanvas.getHeight();
    }
}

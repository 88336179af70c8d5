/*
 * A pointer press or release at screen coordinates x and y.
 */
package dormerix.core;

public final class PointerEvent {
    public int x;
    public int y;
    public boolean pressed;

    public PointerEvent(int x, int y, boolean pressed) {
        this.x = x;
        this.y = y;
        this.pressed = pressed;
    }
}

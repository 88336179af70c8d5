/*
 * Turns the canvas's key and pointer callbacks into event objects and queues them for the game
 * thread. The public mode field is set through setState, and only the value 4 counts as being in a
 * race. Each key press goes to the cheat-key handler before it is queued, and key releases skip
 * that handler. The platform field is public and is read elsewhere, for example by the start-up
 * sound prompt.
 */
package dormerix.a;

import dormerix.core.KeyEvent;
import dormerix.core.PointerEvent;
import dormerix.d.GameView;
import dormerix.kartmania.DebugOverlay;

// The game canvas: queues input for the game thread and knows whether a race is running.
public final class GameScreens extends GameView {
    public int mode = 0;
    public int platform = 0;

    public final void setState(int state) {
        mode = state;
    }

    public final boolean isInGame() {
        return mode == 4;
    }

    protected void keyPressed(int keyCode) {
        DebugOverlay.handleCheatKey(keyCode);
        InputQueue.addKey(new KeyEvent(keyCode, true));
    }

    protected void keyReleased(int keyCode) {
        InputQueue.addKey(new KeyEvent(keyCode, false));
    }

    protected void pointerPressed(int x, int y) {
        InputQueue.addPointer(new PointerEvent(x, y, true));
    }

    protected void pointerReleased(int x, int y) {
        InputQueue.addPointer(new PointerEvent(x, y, false));
    }
}

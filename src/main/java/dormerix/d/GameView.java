/*
 * Full-screen game canvas that reports screen size, exposes its back buffer and polled key states,
 * and reacts to visibility changes. Hiding it clears its input flags, pauses sound, may pause the
 * game to the menu and sets a static hidden marker. Showing it again resumes sound unless this is
 * the first showing or the game engine is paused.
 */
package dormerix.d;

import dormerix.ui.ScreenManager;
import dormerix.kartmania.Application;
import dormerix.kartmania.GameLevel;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public class GameView extends GameCanvas {
    public GameView() {
        // Passing false keeps key events flowing to the canvas's key handlers.
        super(false);
        visible = true;
        paused = false;
        keyHeld = false;
        fireHeld = false;
        firstShow = true;
        this.setFullScreenMode(true);
        Application.hasPointerEvents = this.hasPointerEvents();
    }

    protected void hideNotify() {
        visible = false;
        // Pauses to the menu only when ScreenManager has no current screen.
        if(ScreenManager.getCurrent() == null) {
            GameLevel.pauseToMenu();
        }

        paused = false;
        keyHeld = false;
        fireHeld = false;
        if(Application.soundManager != null) {
            Application.soundManager.pause();
        }

        GameView.wasHidden = true;
    }

    protected void showNotify() {
        visible = true;
        // firstShow skips resuming sound on the canvas's initial showing.
        if(Application.soundManager != null && (!firstShow) && (!Application.gameEngine.isPaused())) {
            Application.soundManager.resume();
        }

        firstShow = false;
    }

    public final int getScreenHeight() {
        return this.getHeight();
    }

    public final int getScreenWidth() {
        return this.getWidth();
    }

    public final Graphics getCanvasGraphics() {
        return this.getGraphics();
    }

    public final void flushBuffer() {
        super.flushGraphics();
    }

    public final boolean isLeftHeld() {
        // The masks 4, 0x20 and 0x40 are the GameCanvas LEFT_PRESSED, RIGHT_PRESSED and
        // DOWN_PRESSED bits.
        if((this.getKeyStates() & 4) == 0) {
            return false;
        }

        return true;
    }

    public final boolean isRightHeld() {
        if((this.getKeyStates() & 0x20) == 0) {
            return false;
        }

        return true;
    }

    public final boolean isDownHeld() {
        if((this.getKeyStates() & 0x40) == 0) {
            return false;
        }

        return true;
    }

    public int getGameAction(int keyCode) {
        return super.getGameAction(keyCode);
    }

    public boolean isShown() {
        return super.isShown();
    }

    private boolean firstShow = true;
    public boolean visible = true;
    private boolean paused = false;
    private boolean keyHeld = false;
    private boolean fireHeld = false;
    /**
     * Static, so it is shared by all instances; nothing in this class clears it.
     */
    public static boolean wasHidden = false;
}

/*
 * A menu screen's frame: render fills the background, calls the subclass hook draw, then draws the
 * visible controls in insertion order and finally the soft keys along the bottom edge. Key presses
 * are only remembered and act on the release of the same key, either as a soft key or as a game
 * action passed to overridable hooks such as onFire and onLeftKey. A touch picks a soft key zone
 * or else the topmost visible control, and the action fires only when the pointer is released over
 * the same target. The layout fields height, viewTop and viewHeight come from initLayout and are
 * recomputed by updateLayout.
 */
package dormerix.kartmania;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import dormerix.c.Image2;
import dormerix.c.ScreenGraphics;
import dormerix.core.KeyEvent;
import dormerix.core.PointerEvent;
import dormerix.text.TextRenderer;
import dormerix.ui.Control;
import dormerix.ui.HeaderLabel;
import dormerix.ui.ScreenManager;

// Menu chrome: background, controls and the two soft keys, worked by keys and by touch.
public class GameScreen extends ScreenManager {
    /**
     * Controls in insertion order: drawn first to last so later ones lie on top, and hit-tested
     * last to first so the topmost one takes a touch.
     */
    protected Vector items = new Vector();
    /**
     * Slots: 0 left normal, 1 left pressed, 2 right normal, 3 right pressed; a null normal image
     * (slot 0 or 2) means that side has no key for drawing, touching and acting.
     */
    private Image2[] softKeys = new Image2[4];
    /**
     * Text ids looked up in Application.textTable, drawn over the left (0) and right (1) key.
     */
    private String[] softTexts = new String[2];
    /**
     * Side of the soft key under the current pointer press, -1 for none; drawSoftKey uses it to
     * pick the pressed image.
     */
    private int softPressed = -1;
    /**
     * Control pressed by the pointer; processInput skips it so it stays pressed while the finger
     * is held.
     */
    private Control touched = null;
    /**
     * Last pressed key code, 0 for none; a release only acts when it matches, so a key released
     * here after being pressed on another screen does nothing.
     */
    private int heldKey = 0;
    protected int marginLeft = 0;
    protected int marginTop = 0;
    protected int marginRight = 0;
    protected int marginBottom = 0;
    public int viewTop;
    public int viewHeight;
    public int height;

    // both soft keys are shown until the screen sets its own
    public GameScreen() {
        setSoftKeys(Resources.leftSoftkey, Resources.leftSoftkeyPressed, Resources.rightSoftkey, Resources.rightSoftkeyPressed);
        initLayout();
    }

    /**
     * The taller of the right key image and a text line plus 8 px, e.g. a 20 px image and a 14 px
     * font give max(20, 22) = 22.
     */
    public static int softKeyHeight() {
        return Math.max(Resources.rightSoftkey.getHeight(), Application.layoutA.getHeight() + 8);
    }

    // the view is the part between the title bar and the soft keys
    public void initLayout() {
        height = Application.screenHeight;
        viewTop = HeaderLabel.barHeight();
        // E.g. a 320 px screen, a 30 px title bar and 22 px soft keys leave a 268 px view.
        viewHeight = height - viewTop - softKeyHeight();
    }

    // a screen built before the canvas size was known is laid out again
    public void updateLayout() {
        if (height != Application.screenHeight) {
            height = Application.screenHeight;
            initLayout();
        }
    }

    public void setMargins(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
    }

    public void addItem(Control item) {
        // A control without its own listener reports to this screen, so onButton here handles its
        // presses.
        if (item.getListener() == null) {
            item.setListener(this);
        }
        items.addElement(item);
    }

    public Control findItem(int id) {
        // The first control with the id wins when ids repeat; null when none matches.
        for (int i = 0; i < items.size(); i++) {
            Control item = (Control)items.elementAt(i);
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    public void deselectAll() {
        for (int i = 0; i < items.size(); i++) {
            ((Control)items.elementAt(i)).setSelected(false);
        }
    }

    // null images = no key
    public void setSoftKeys(Image2 leftNormal, Image2 leftPressed, Image2 rightNormal, Image2 rightPressed) {
        // Image-only keys: both texts are cleared.
        setSoftKeys(leftNormal, leftPressed, null, rightNormal, rightPressed, null);
    }

    public void setSoftKeys(Image2 leftNormal, Image2 leftPressed, String leftText, Image2 rightNormal, Image2 rightPressed, String rightText) {
        softKeys[0] = leftNormal;
        softKeys[1] = leftPressed;
        softKeys[2] = rightNormal;
        softKeys[3] = rightPressed;
        softTexts[0] = leftText;
        softTexts[1] = rightText;
    }

    // a control pressed by a key is released a moment later
    public void processInput() {
        for (int i = 0; i < items.size(); i++) {
            Control item = (Control)items.elementAt(i);
            // A control pressed by a key is released once more than 150 ms have passed since its
            // press time.
            if (item.isPressed() && item != touched && System.currentTimeMillis() - item.getPressTime() > 150) {
                item.release();
            }
        }
    }

    // keys act on release, and only if they were pressed on this screen
    public boolean handleKey(KeyEvent event) {
        if (event.pressed) {
            // A second key pressed before the first is released replaces heldKey, so the first
            // key's release then does nothing.
            heldKey = event.code;
        } else if (event.released && event.code == heldKey) {
            heldKey = 0;
            if (event.code == Application.leftSoftKey) {
                softKeyAction(0);
            } else if (event.code == Application.rightSoftKey) {
                softKeyAction(1);
            } else {
                // Only fire and the four directions are handled; other game actions are ignored,
                // and the event is reported as consumed in every case.
                switch (Application.gameCanvas.getGameAction(event.code)) {
                    case Canvas.FIRE:
                        onFire();
                        break;
                    case Canvas.LEFT:
                        onLeftKey();
                        break;
                    case Canvas.RIGHT:
                        onRightKey();
                        break;
                    case Canvas.UP:
                        onUpKey();
                        break;
                    case Canvas.DOWN:
                        onDownKey();
                        break;
                }
            }
        }
        return true;
    }

    public boolean handlePointer(PointerEvent event) {
        if (event.pressed) {
            // A press in a soft key zone keeps the loop below from running, so it touches no
            // control.
            softPressed = softKeyAt(event.x, event.y);
            touched = null;
            for (int i = items.size() - 1; softPressed < 0 && i >= 0; i--) {
                Control item = (Control)items.elementAt(i);
                if (item.isVisible() && item.contains(event.x, event.y)) {
                    touched = item;
                    item.setPressed(true);
                    // The listener learns of the press at once; with the default onButton this
                    // selects the control.
                    item.getListener().onButton(item.getId(), true);
                    break;
                }
            }
        } else {
            int side = softPressed;
            softPressed = -1;
            // The soft key acts only if the release lands in the same zone as the press.
            if (side >= 0 && softKeyAt(event.x, event.y) == side) {
                softKeyAction(side);
            }
            Control item = touched;
            touched = null;
            // A release outside the control, or after it was already released, only clears the
            // pressed state.
            if (item != null && item.isPressed() && item.contains(event.x, event.y)) {
                item.release();
            } else if (item != null) {
                item.setPressed(false);
            }
        }
        return true;
    }

    private int softKeyAt(int x, int y) {
        // Only the bottom strip of soft key height counts; e.g. on a 240 px wide screen x below 80
        // is the left key, x from 160 up the right key, and the middle third is none.
        if (y < height - softKeyHeight()) {
            return -1;
        }
        if (x < Application.screenWidth / 3 && softKeys[0] != null) {
            return 0;
        }
        if (x >= 2 * Application.screenWidth / 3 && softKeys[2] != null) {
            return 1;
        }
        return -1;
    }

    private void softKeyAction(int side) {
        // Checked again here because key releases reach this method without passing through
        // softKeyAt.
        if (side == 0 && softKeys[0] != null) {
            onSelect();
        } else if (side == 1 && softKeys[2] != null) {
            onBack();
        }
    }

    public void render() {
        // Soft keys are drawn last so they lie above the controls. The anchors read as lcdui
        // flags: 36 bottom-left and 40 bottom-right for the images, 6 and 10 for left- and
        // right-aligned text centred vertically.
        ScreenGraphics.setClip(0, 0, Application.screenWidth, Application.screenHeight);
        drawBackground();
        draw();
        drawItems();
        drawSoftKey(0, 0, 36, 4, 6);
        drawSoftKey(1, Application.screenWidth, 40, Application.screenWidth - 4, 10);
    }

    protected void drawBackground() {
        ScreenGraphics.setColor(0x1A2A4A);
        // The solid colour covers the screen even when the background image is missing or smaller.
        ScreenGraphics.fillRect(0, 0, Application.screenWidth, Application.screenHeight);
        if (Resources.background != null) {
            Resources.background.draw();
        }
    }

    protected void drawItems() {
        for (int i = 0; i < items.size(); i++) {
            Control item = (Control)items.elementAt(i);
            if (item.isVisible()) {
                item.draw();
            }
        }
    }

    private void drawSoftKey(int side, int x, int anchor, int textX, int textAnchor) {
        // The pressed image (slot 2 * side + 1) is shown while the pointer is held on this side.
        Image2 image = softKeys[2 * side + (softPressed == side ? 1 : 0)];
        // Only the normal image decides whether the key exists; a null pressed image just draws no
        // picture while pressed.
        if (softKeys[2 * side] == null) {
            return;
        }
        if (image != null) {
            ScreenGraphics.drawImage(image, x, height, anchor);
        }
        if (softTexts[side] != null) {
            // The text is centred vertically in the soft key strip.
            TextRenderer.drawString(Application.textTable.getText(OptionsMenu.languageIndex, softTexts[side]), textX, height - softKeyHeight() / 2, textAnchor, 0);
        }
    }

    public void draw() {
    }

    // a press focuses the control; the release is for the screen to act on
    public boolean onButton(int id, boolean pressed) {
        // Presses are consumed here; releases return false and are left to subclasses.
        if (pressed) {
            deselectAll();
            Control item = findItem(id);
            if (item != null) {
                item.setSelected(true);
            }
            return true;
        }
        return false;
    }

    public void playClickSound() {
        Application.soundManager.play(0, null);
    }

    public boolean onLeftKey() {
        return false;
    }

    public boolean onRightKey() {
        return false;
    }

    public boolean onUpKey() {
        return false;
    }

    public boolean onDownKey() {
        return false;
    }

    /**
     * Fire does the same as the left soft key unless a subclass overrides it.
     */
    public boolean onFire() {
        return onSelect();
    }

    public boolean onSelect() {
        return false;
    }

    public boolean onBack() {
        return false;
    }

    public boolean hasScrollbar() {
        return true;
    }
}

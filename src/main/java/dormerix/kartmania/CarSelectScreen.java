/*
 * Shows the kart picker: a tiled box row with the current kart's name and image, a
 * power/drive/weight table read from text keys, and a wrapped unlock message below. Left and right
 * arrow buttons (action ids 100 and 101) or the matching keys step kartIndex around a ring of
 * four. Each step reloads the image, swaps the soft keys and rebuilds both message texts. Every
 * change is mirrored into GameProgress2.selectedKart, which other screens read. Confirming a
 * locked kart is refused, and the screen that follows confirm or Back depends on
 * GameMode.currentMode.
 */
package dormerix.kartmania;

import dormerix.text.TextRenderer;
import dormerix.ui.ArrowButton;
import dormerix.ui.Control;
import dormerix.ui.ScreenManager;
import dormerix.ui.HeaderLabel;
import dormerix.c.ImageLoader;
import dormerix.c.Image2;
import dormerix.c.ScreenGraphics;
import java.util.Vector;

public final class CarSelectScreen extends GameScreen {

    /**
     * Index of the shown kart, kept within 0..kartNameKeys.length-1 by nextKart and previousKart;
     * it picks the image file, the stat text keys, the message keys and the unlock check.
     */
    private int kartIndex = 0;
    /**
     * Static, so shared by every instance; update halves it each frame while it is negative, so it
     * decays toward zero without changing sign.
     */
    private static float scrollVelocity = 0;
    private Vector unlockLines;
    private String unlockText;
    private Vector unlockedLines;
    private String unlockedText;
    /**
     * Starts as car_1.png to match kartIndex 0; the step methods reload it as car_(index+1).png.
     */
    private Image2 kartImage = ImageLoader.load("/car_1.png", false);
    private static int scrollSpeed = 40;
    /**
     * Moves left in update and jumps back to the screen width once it passes scrollLimit.
     */
    private int scrollX = 0;
    /**
     * Minus the width of the most recently built message text, so scrollX wraps only after a full
     * text width has gone by; it stays 0 until a text is built.
     */
    private int scrollLimit = 0;
    private Image2 blockedImage;
    /**
     * Its length sets the kart count (four) used for wrap-around in the step methods and the
     * modulo in draw.
     */
    private String[] kartNameKeys = {
        "ID_KART1_NAME", "ID_KART2_NAME", "ID_KART3_NAME", "ID_KART4_NAME",
    };

    public final void onShow() {
    }

    /**
     * Publishes the starting kart as the selection, puts scrollX at the right edge, then adds the
     * header and two arrows. Both arrows share y h1, half an arrow height above a point three
     * quarters of a box height above screen center. The left arrow sits 120 px left of center. The
     * right arrow's x (alignY) ends at 120 px right of center because its own width is subtracted.
     * Example: on a 240-wide screen the left arrow starts at x 0 and the right arrow ends at x
     * 240.
     */
    public CarSelectScreen() {
        super();
        GameProgress2.selectedKart = kartIndex;
        scrollX = Application.screenWidth;
        setSoftKeys(Resources.leftSoftkey, Resources.leftSoftkeyPressed, Resources.rightSoftkey, Resources.rightSoftkeyPressed);
        HeaderLabel label = new HeaderLabel(Application.textTable.getText(OptionsMenu.languageIndex, "ID_SELECT_CAR"));
        blockedImage = ImageLoader.load("/blocked.png", false);
        addItem(label);
        int h1 = (Application.screenHeight / 2 - 3 * Resources.carBox.getHeight() / 4) - Resources.arrowRight.getHeight() / 2;
        int alignX = Application.screenWidth / 2 - 120;
        int alignY = Application.screenWidth / 2 + 120 - Resources.arrowRight.getWidth();
        // Action id 101 marks the right arrow; onRightKey finds it by this id and onButton steps
        // forward on it.
        ArrowButton rag = new ArrowButton(alignY, h1, Resources.arrowRight, Resources.arrowRightPressed, 101);
        rag.setListener(this);
        rag.setDirection(1.0F);
        addItem(rag);
        // Action id 100 marks the left arrow, used by onLeftKey and onButton to step back.
        ArrowButton rag2 = new ArrowButton(alignX, h1, Resources.arrowLeft, Resources.arrowLeftPressed, 100);
        rag2.setListener(this);
        rag2.setDirection(-1.0F);
        addItem(rag2);
    }

    /**
     * Restarts audio mode 3 whenever another mode is active, then advances the clock and scroll.
     * Example: with scrollSpeed 40 and elapsed 0.5, scrollX drops by 20 pixels; the cast
     * truncates, so an elapsed below 0.025 moves nothing.
     */
    public final void update(float elapsed) {
        if(AudioControl.getMode() != 3)
        {
            AudioControl.play(3);
        }
        elapsedTime += elapsed;
        if (scrollVelocity < 0.0F) {
            scrollVelocity /= 2.0F;
        }

        scrollX -= (int)(scrollSpeed * elapsed);
        if (scrollX < scrollLimit) {
            scrollX = Application.screenWidth;
        }
    }

    /**
     * Paints in layer order: background, message, stats, box row, kart name and image, then the
     * blocked icon, so each later item covers the earlier ones.
     */
    public final void draw() {
        Resources.background.draw();

        if (GameProgress2.isUnlocked(kartIndex)) {
            int grad = Application.screenHeight - Resources.rightSoftkey.getHeight();
            // The message sits two layoutA heights (height * 6 / 3) above the soft-key bar; for a
            // 12 px line that is 24 px.
            grad -= Application.layoutA.getHeight() * 6 / 3;
            // Texts are built lazily here on first draw, since the constructor builds neither.
            if (unlockedLines == null) {
                updateUnlockedText();
            }
            
            TextRenderer.drawLines(unlockedLines, Application.screenWidth >> 1, grad, 3, 2);
        } else {        // LOCKED
            int grad = Application.screenHeight - Resources.rightSoftkey.getHeight();
            grad -= Application.layoutA.getHeight() * 6 / 3;
            if (unlockLines == null) {
                updateLockedText();
            }         
            
            TextRenderer.drawLines(unlockLines, Application.screenWidth >> 1, grad, 3, 2);
        }
        
        // The stats block starts half a box height below center; labels sit at center-108 and
        // values at center+12, each row one layoutA height lower.
        int CAR_STATS_Y = Application.screenHeight / 2 + 2 * Resources.carBox.getHeight() / 4;
        int CAR_STATS_X = Application.screenWidth /2 - 108;
        int CAR_STATS_X_EXT = Application.screenWidth /2 + 12;
        int CAR_STATS_Y_SPACE = Application.layoutA.getHeight();

        TextRenderer.drawString(Application.textTable.getText(OptionsMenu.languageIndex, "ID_CAR_POWER"), CAR_STATS_X, CAR_STATS_Y, 20, 0);
        TextRenderer.drawString(Application.textTable.getText(OptionsMenu.languageIndex, "ID_CAR_DRIVE"), CAR_STATS_X, CAR_STATS_Y + CAR_STATS_Y_SPACE, 20, 0);
        TextRenderer.drawString(Application.textTable.getText(OptionsMenu.languageIndex, "ID_CAR_WEIGHT"), CAR_STATS_X, CAR_STATS_Y + CAR_STATS_Y_SPACE * 2, 20, 0);

        // Value keys are the label keys with kartIndex appended, e.g. ID_CAR_POWER_2 for kart 2.
        TextRenderer.drawString(Application.textTable.getText(OptionsMenu.languageIndex, "ID_CAR_POWER_" + kartIndex), CAR_STATS_X_EXT, CAR_STATS_Y, 20, 0);
        TextRenderer.drawString(Application.textTable.getText(OptionsMenu.languageIndex, "ID_CAR_DRIVE_" + kartIndex), CAR_STATS_X_EXT, CAR_STATS_Y + CAR_STATS_Y_SPACE, 20, 0);
        TextRenderer.drawString(Application.textTable.getText(OptionsMenu.languageIndex, "ID_CAR_WEIGHT_" + kartIndex), CAR_STATS_X_EXT, CAR_STATS_Y + CAR_STATS_Y_SPACE * 2, 20, 0);

        Image2 chooseGfx = Resources.carBox;
        int carBoxY = Application.screenHeight / 2 - 3 * Resources.carBox.getHeight() / 4;

        int boxWidth = chooseGfx.getWidth();
        // Draws screenWidth/boxWidth + 1 tiles, e.g. three tiles for a 240-wide screen and
        // 100-wide box, so the remainder of the division is still covered.
        for (int i = 0; i <= Application.screenWidth / boxWidth; ++i) {
            ScreenGraphics.drawImage(chooseGfx, i * boxWidth, carBoxY, 6);
        }

        // The modulo keeps the lookup inside the array even if kartIndex were out of range.
        TextRenderer.drawString(Application.textTable.getText(OptionsMenu.languageIndex, kartNameKeys[kartIndex % kartNameKeys.length]), Application.screenWidth >> 1, carBoxY, 3 | 0, 0);
        // The image is offset right of center by a tenth of the screen width and raised above the
        // box row by half a box height, less an eighth of its own height.
        ScreenGraphics.drawImage(kartImage, Application.screenWidth / 2 + Application.screenWidth / 10, carBoxY - Resources.carBox.getHeight() / 2 - kartImage.getHeight() / 2 + kartImage.getHeight() / 8, 3);
        if (!GameProgress2.isUnlocked(kartIndex)) {
            // Recomputes the box-row y, then lifts the blocked icon half a box height plus 60% of
            // its own height above it.
            carBoxY = Application.screenHeight / 2 - 3 * Resources.carBox.getHeight() / 4;
            carBoxY -= Resources.carBox.getHeight() / 2;
            carBoxY -= 6 * blockedImage.getHeight() / 10;
            ScreenGraphics.drawImage(blockedImage, Application.screenWidth / 2, carBoxY, 3);
        }
        
    }

    /**
     * Picks the way back by GameMode.currentMode: modes 2 and 1 go through ScreenNavigator with
     * their own entry lists, 3 and 5 go straight to a screen. Any other mode only plays the sound
     * and stays here. The key always counts as handled.
     */
    public final boolean onBack() {
        AudioControl.play(4);
        if (GameMode.currentMode == 2) {
            ScreenNavigator.show(new CarSelectScreen(), new MainMenuScreen(), ScreenNavigator.startEntries, "ID_START");
        } else if (GameMode.currentMode == 3) {
            ScreenManager.setCurrent(new PlayerProfile());
        } else if (GameMode.currentMode == 5) {
            ScreenManager.setCurrent(new HotSeatScreen());
        } else if (GameMode.currentMode == 1) {//GAME_TYPE_TIMEATTACK
            ScreenNavigator.show(new CarSelectScreen(), new MainMenuScreen(), ScreenNavigator.timeAttackEntries, "GAME_TYPE_TIMEATTACK");
        }
        return true;
    }

    /**
     * A locked kart returns false and the screen stays. Otherwise the kart is stored as the
     * selection and handed to the player from GameLevel, then mode 3 goes to PlayScreen and every
     * other mode to Settings.
     */
    public final boolean confirmSelection() {
        if (!GameProgress2.isUnlocked(kartIndex)) {
            return false;
        }

        if (GameProgress2.isUnlocked(kartIndex)) {
            GameProgress2.selectedKart = kartIndex;
            GameLevel.getPlayer().setKartIndex(GameProgress2.selectedKart);
            AudioControl.play(4);
        }
        if (GameMode.currentMode == 3) {
            ScreenManager.setCurrent(new PlayScreen());
            AudioControl.play(4);
        } else {
            ScreenManager.setCurrent(new Settings());
            AudioControl.play(4);
        }
        return true;
    }

    /**
     * Only marks the left arrow (id 100) as pressed; the kart changes in onButton, which acts on
     * action 100 when pressed is false. Returns false if no control has that id.
     */
    public final boolean onLeftKey() {
        Control item = findItem(100);
        if (item != null) {
            item.setPressed(true);
            return true;
        }
        return false;
    }

    /**
     * Right-key counterpart of onLeftKey, using the id 101 arrow.
     */
    public final boolean onRightKey() {
        Control item = findItem(101);
        if (item != null) {
            item.setPressed(true);
            return true;
        }
        return false;
    }

    /**
     * The base class handles the action first; if it doesn't, this screen acts only on release
     * (pressed false). The click sound plays for any released action, even one that is not 100 or
     * 101.
     */
    public final boolean onButton(int action, boolean pressed) {
        if (super.onButton(action, pressed)) {
            return true;
        }

        if (!pressed) {
            playClickSound();
            if (action == 100) {
                return previousKart();
            }
            if (action == 101) {
                return nextKart();
            }
        }
        return false;
    }

    /**
     * Steps forward with wrap-around: with four keys, index 3 goes back to 0. Clears the left
     * soft-key images when the new kart is locked. Rebuilds both texts right away.
     * updateUnlockedText runs last, so scrollLimit ends up taken from the unlocked text.
     */
    public final boolean nextKart() {
        kartIndex += 1;
        if (kartIndex >= kartNameKeys.length) {
            kartIndex = 0;
        }
        GameProgress2.selectedKart = kartIndex;

        kartImage = ImageLoader.load("/car_" + (kartIndex + 1) + ".png", false);

        if (GameProgress2.isUnlocked(kartIndex)) {
            setSoftKeys(Resources.leftSoftkey, Resources.leftSoftkeyPressed, Resources.rightSoftkey, Resources.rightSoftkeyPressed);
        } else {
            setSoftKeys(null, null, Resources.rightSoftkey, Resources.rightSoftkeyPressed);
        }

        updateLockedText();
        updateUnlockedText();

        return true;
    }

    /**
     * Mirror of nextKart stepping down; from 0 it wraps to the last index, 3.
     */
    public final boolean previousKart() {
        kartIndex -= 1;
        if (kartIndex < 0) {
            kartIndex = kartNameKeys.length - 1;
        }

        GameProgress2.selectedKart = kartIndex;

        kartImage = ImageLoader.load("/car_" + (kartIndex + 1) + ".png", false);

        if (GameProgress2.isUnlocked(kartIndex)) {
            setSoftKeys(Resources.leftSoftkey, Resources.leftSoftkeyPressed, Resources.rightSoftkey, Resources.rightSoftkeyPressed);
        } else {
            setSoftKeys(null, null, Resources.rightSoftkey, Resources.rightSoftkeyPressed);
        }

        updateLockedText();
        updateUnlockedText();

        return true;
    }

    public final boolean onSelect() {
        return confirmSelection();
    }

    /**
     * Kart 0 has no unlock message, so for it nothing changes and scrollLimit is left alone. For
     * 1..3 it picks the key, wraps the text with splitLines using "+" and the screen width, and
     * sets scrollLimit to minus its width.
     */
    private void updateLockedText() {
        if (kartIndex > 0) {
            String s = null;

            switch (kartIndex) {
                case 1:
                    s = "ID_UNLOCK_KART_1";
                    break;

                case 2:
                    s = "ID_UNLOCK_KART_2";
                    break;

                case 3:
                    s = "ID_UNLOCK_KART_3";
                    break;
            }
            unlockText = Application.textTable.getText(OptionsMenu.languageIndex, s);
            unlockLines = TextRenderer.splitLines(unlockText, "+", Application.screenWidth, 2);
            scrollLimit = -TextRenderer.getTextWidth(unlockText, 2);
        }
    }

    /**
     * Covers every index 0..3 and also sets scrollLimit, which overrides the value from
     * updateLockedText when both run.
     */
    private void updateUnlockedText() {
        String s = null;
        switch (kartIndex) {
            case 0:
                s = "ID_UNLOCKED_KART_0";
                break;

            case 1:
                s = "ID_UNLOCKED_KART_1";
                break;

            case 2:
                s = "ID_UNLOCKED_KART_2";
                break;

            case 3:
                s = "ID_UNLOCKED_KART_3";
                break;
        }
        unlockedText = Application.textTable.getText(OptionsMenu.languageIndex, s);
        unlockedLines = TextRenderer.splitLines(unlockedText, "+", Application.screenWidth, 2);
        scrollLimit = -TextRenderer.getTextWidth(unlockedText, 2);
    }
}

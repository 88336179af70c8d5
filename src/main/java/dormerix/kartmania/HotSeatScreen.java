/*
 * A menu screen where the number of hot-seat players is picked with two arrow buttons or the left
 * and right keys, with the number shown between the arrows and a hint below. The count starts from
 * Settings.lastPlayerCount; confirming or selecting writes it back and opens car selection, while
 * back returns to the main menu.
 */
package dormerix.kartmania;

import dormerix.text.TextRenderer;
import dormerix.ui.ArrowButton;
import dormerix.ui.Control;
import dormerix.ui.ScreenManager;
import dormerix.ui.HeaderLabel;

public final class HotSeatScreen extends GameScreen {
    /**
     * Stays within 2..maxPlayers under previous and next, provided the stored starting value is
     * already in that range.
     */
    private int playerCount;
    private int maxPlayers = 5;

    public HotSeatScreen() {
        playerCount = Settings.lastPlayerCount;
        int margin = Resources.marginLeft;
        setMargins(margin, margin, Resources.marginRight, Resources.marginRight);
        addItem(new HeaderLabel(Application.textTable.getText(OptionsMenu.languageIndex, "ID_HOTSEAT")));
        // Arrow row height, shared with draw; e.g. a 320-pixel-high screen gives 320 - 64 - 115 +
        // 38 = 179.
        int spinnerY = Application.screenHeight - 64 - 115 + 38;
        // The arrows sit one arrow width either side of centre: the left starts two widths left of
        // centre and the right starts one width right, both using the pressed image's width.
        int leftX = Application.screenWidth / 2 - (Resources.arrowRightPressed.getWidth() << 1);
        int rightX = Application.screenWidth / 2 + Resources.arrowRightPressed.getWidth();
        // Action ids 100 and 101 link each arrow to onButton and to the left and right key
        // handlers.
        ArrowButton leftArrow = new ArrowButton(leftX, spinnerY, Resources.arrowLeft, Resources.arrowLeftPressed, 100);
        leftArrow.setListener(this);
        leftArrow.setDirection(1.0F);
        addItem(leftArrow);
        ArrowButton rightArrow = new ArrowButton(rightX, spinnerY, Resources.arrowRight, Resources.arrowRightPressed, 101);
        rightArrow.setListener(this);
        rightArrow.setDirection(-1.0F);
        addItem(rightArrow);
    }

    public final void draw() {
        int spinnerY = Application.screenHeight - 64 - 115 + 38;
        // The number is centred horizontally and lined up with the middle of the arrow image.
        TextRenderer.drawString(Application.layoutA.convert(new StringBuffer().append("").append(playerCount).toString()),
              Application.screenWidth / 2, spinnerY + Resources.arrowRight.getHeight() / 2 - Application.layoutA.getHeight() / 2, 17, 0);
        TextRenderer.drawWrappedText(Application.textTable.getText(OptionsMenu.languageIndex, "ID_SELECT_HS_PLAYERS"),
              Application.screenWidth / 2, spinnerY + (Resources.arrowRight.getHeight() << 1), 3, 0, Application.screenWidth);
    }

    public final boolean onConfirm() {
        Settings.lastPlayerCount = playerCount;
        ScreenManager.setCurrent(new CarSelectScreen());
        return true;
    }

    public final boolean onBack() {
        ScreenNavigator.show(this, new MainMenuScreen(), 0, "GAME_TYPE_HOT_SEAT");
        return true;
    }

    public final boolean onLeftKey() {
        // The key does not change the count itself; it only marks the arrow with action 100 as
        // pressed.
        Control choice = findItem(100);
        if (choice != null) {
            choice.setPressed(true);
            return true;
        }
        return false;
    }

    public final boolean onRightKey() {
        Control choice = findItem(101);
        if (choice != null) {
            choice.setPressed(true);
            return true;
        }
        return false;
    }

    public final boolean onButton(int action, boolean pointer) {
        boolean result = false;
        // The base class gets the first chance at the action; if it takes it, no click plays and
        // the count is untouched.
        if (super.onButton(action, pointer)) {
            return true;
        }
        // Only actions that did not come from the pointer play the click and step the count;
        // pointer-driven arrow actions return false here.
        if (!pointer) {
            playClickSound();
            if (action == 100) {
                result = previous();
            } else if (action == 101) {
                result = next();
            }
        }
        return result;
    }

    // the count wraps around between 2 and maxPlayers
    public final boolean previous() {
        playerCount--;
        // e.g. with maxPlayers 5, stepping down from 2 gives 5 and stepping up from 5 gives 2.
        if (playerCount < 2) {
            playerCount = maxPlayers;
        }
        return true;
    }

    public final boolean next() {
        playerCount++;
        if (playerCount > maxPlayers) {
            playerCount = 2;
        }
        return true;
    }

    public final boolean onSelect() {
        return onConfirm();
    }

    public final void onOpen() {
    }
}

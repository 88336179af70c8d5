/*
 * Holds the pictures of the menus, the HUD and the touch controls as static fields, and the border
 * paths of the track pieces. load() fills every picture field and array slot from a PNG on the
 * classpath through ImageLoader, so these fields stay null until it has run. prepare() builds the
 * left and right border paths of the single piece, and meshIndex() turns a piece name into the
 * index that also selects that piece's entry in leftBorderPaths and rightBorderPaths.
 */
package dormerix.kartmania;

import java.util.Vector;

import javax.microedition.m3g.Image2D;

import dormerix.c.Image2;
import dormerix.c.ImageLoader;

// Pictures of the menus and the HUD, and the border paths of the track pieces.
public final class Resources {
    public static Image2 arrowLeft;
    public static Image2 arrowLeftPressed;
    public static Image2 arrowRight;
    public static Image2 arrowRightPressed;
    public static Image2 arrowUp;
    public static Image2 arrowUpPressed;
    public static Image2 arrowDown;
    public static Image2 arrowDownPressed;
    public static Image2 leftSoftkey;
    public static Image2 leftSoftkeyPressed;
    public static Image2 rightSoftkey;
    public static Image2 rightSoftkeyPressed;
    public static Image2 headerSprite;
    public static Image2 carBox;
    public static Image2 nameBoxSprite;
    public static Image2 background;
    /**
     * Slot 0 is the plain row and slot 1 the selected row, as load() assigns them.
     */
    public static Image2[] rowImages = new Image2[2];
    /**
     * Slot 0 is the notch and slot 1 the knob of a slider.
     */
    public static Image2[] sliderImages = new Image2[2];
    public static Image2 lapPanel;
    public static Image2 lapIcon;
    public static Image2 markerGood;
    public static Image2 markerBad;
    /**
     * Slot 0 holds the left sign and slot 1 the right sign.
     */
    public static Image2[] signImages = new Image2[2];
    public static Image2 pageFrame;
    /**
     * Slot 0 is the unlocked icon and slot 1 the locked icon.
     */
    public static Image2[] statusIcons = new Image2[2];
    public static Image2 buttonImage;
    public static Image2 keyButton;
    public static Image2 keyButtonFocused;
    public static Image2 menuButton;
    public static Image2 menuButtonAlt;
    /**
     * For each of the three pads, slot 0 is the released picture and slot 1 the pressed one.
     */
    public static Image2[] leftPad = new Image2[2];
    public static Image2[] rightPad = new Image2[2];
    public static Image2[] brakePad = new Image2[2];
    /**
     * A single slot, filled by load().
     */
    public static Image2[] touchZones = new Image2[1];
    public static Image2 startLight;
    public static Image2D image;
    /**
     * Margins and frame insets all start at 5.
     */
    public static int marginLeft = 5;
    public static int marginTop = 5;
    public static int marginRight = 5;
    public static int marginBottom = 5;
    public static int frameTop = 5;
    public static int frameBottom = 5;
    public static int frameLeft = 5;
    public static int frameRight = 5;
    /**
     * One entry per piece, in meshNames order; each entry is a Vector of PathPoint along that
     * piece's left edge.
     */
    public static Vector leftBorderPaths;
    public static Vector rightBorderPaths;
    /**
     * The position of a name here is the index that meshIndex returns and that the border path
     * vectors use.
     */
    private static String[] meshNames = new String[] {"straight"};

    /**
     * Every call reloads all the pictures and replaces the previous objects.
     */
    public static void load() {
        arrowLeft = ImageLoader.load("/arrow_left.png");
        arrowLeftPressed = ImageLoader.load("/arrow_left_p.png");
        arrowRight = ImageLoader.load("/arrow_right.png");
        arrowRightPressed = ImageLoader.load("/arrow_right_p.png");
        arrowUp = ImageLoader.load("/arrow_up.png");
        arrowUpPressed = ImageLoader.load("/arrow_up_p.png");
        arrowDown = ImageLoader.load("/arrow_down.png");
        arrowDownPressed = ImageLoader.load("/arrow_down_p.png");
        leftSoftkey = ImageLoader.load("/softkey_left.png");
        leftSoftkeyPressed = ImageLoader.load("/softkey_left_p.png");
        rightSoftkey = ImageLoader.load("/softkey_right.png");
        rightSoftkeyPressed = ImageLoader.load("/softkey_right_p.png");
        headerSprite = ImageLoader.load("/header.png");
        carBox = ImageLoader.load("/car_box.png");
        nameBoxSprite = ImageLoader.load("/name_box.png");
        background = ImageLoader.load("/background.png");
        rowImages[0] = ImageLoader.load("/row.png");
        rowImages[1] = ImageLoader.load("/row_selected.png");
        sliderImages[0] = ImageLoader.load("/slider_notch.png");
        sliderImages[1] = ImageLoader.load("/slider_knob.png");
        lapPanel = ImageLoader.load("/lap_panel.png");
        lapIcon = ImageLoader.load("/lap_icon.png");
        markerGood = ImageLoader.load("/marker_good.png");
        markerBad = ImageLoader.load("/marker_bad.png");
        signImages[0] = ImageLoader.load("/sign_left.png");
        signImages[1] = ImageLoader.load("/sign_right.png");
        pageFrame = ImageLoader.load("/page_frame.png");
        statusIcons[0] = ImageLoader.load("/icon_unlocked.png");
        statusIcons[1] = ImageLoader.load("/icon_locked.png");
        buttonImage = ImageLoader.load("/button.png");
        keyButton = ImageLoader.load("/key.png");
        keyButtonFocused = ImageLoader.load("/key_focused.png");
        menuButton = ImageLoader.load("/menu_button.png");
        menuButtonAlt = ImageLoader.load("/menu_button_p.png");
        leftPad[0] = ImageLoader.load("/pad_left.png");
        leftPad[1] = ImageLoader.load("/pad_left_p.png");
        rightPad[0] = ImageLoader.load("/pad_right.png");
        rightPad[1] = ImageLoader.load("/pad_right_p.png");
        brakePad[0] = ImageLoader.load("/pad_brake.png");
        brakePad[1] = ImageLoader.load("/pad_brake_p.png");
        touchZones[0] = ImageLoader.load("/touch_zone.png");
        startLight = ImageLoader.load("/start_light.png");
    }

    // One track piece, "straight": 9 units long and 12 wide; its left edge is at +x.
    public static void prepare() {
        // The left edge runs at x = 6 from 0 to 9 along the piece, and the right edge at x = -6,
        // so the piece is 12 wide and 9 long.
        Vector left = new Vector();
        left.addElement(new PathPoint(6.0F, 0.0F));
        left.addElement(new PathPoint(6.0F, 9.0F));
        Vector right = new Vector();
        right.addElement(new PathPoint(-6.0F, 0.0F));
        right.addElement(new PathPoint(-6.0F, 9.0F));
        // Fresh vectors are created on each call, so calling prepare() again replaces the paths
        // instead of appending to them.
        leftBorderPaths = new Vector();
        leftBorderPaths.addElement(left);
        rightBorderPaths = new Vector();
        rightBorderPaths.addElement(right);
    }

    /**
     * Linear search by equals(): "straight" gives 0, and any other name, null included, gives -1.
     */
    public static int meshIndex(String name) {
        for(int i = 0; i < meshNames.length; i++) {
            if(meshNames[i].equals(name)) {
                return i;
            }
        }

        return -1;
    }
}

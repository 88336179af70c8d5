/*
 * A track selection screen that also keeps race settings other screens read and write as static
 * fields. Arrow buttons or keys cycle through 12 tracks, except in mode 3 where the track stays
 * fixed; each change reloads the map image, country icon and title and rebuilds the length and
 * ground-type lines. Confirming goes to loading only if the track is unlocked or the mode is 5 or
 * 1, after counting down any demo limit, copying raceMode into GameLevel.playerCount and storing
 * the track.
 */
package dormerix.kartmania;

import dormerix.text.TextRenderer;
import dormerix.c.ScreenGraphics;
import dormerix.c.Image2;
import dormerix.c.ImageLoader;
import dormerix.ui.ArrowButton;
import dormerix.ui.Control;
import dormerix.ui.ScreenManager;
import dormerix.ui.HeaderLabel;

public final class Settings extends GameScreen {
    /**
     * Starts from the last confirmed track, so the screen reopens on it.
     */
    private int trackIndex = selectedTrack;
    private Image2 trackImage;
    private Image2 countryIcon;
    private Image2 blockedImage;
    private String trackName;
    private String trackCounter;
    private String typeText;
    private String lengthText;
    public static int selectedTrack = 0;
    public static int raceMode = 1;
    public static int lastPlayerCount = 2;
    public static int debugMode;
    /**
     * Index into trackTypeNames for each track; every track table here has 12 entries, matching
     * the wrap at 12 in next and previous.
     */
    public static int[] trackTypeIndex = new int[] {
        1, 1, 1, 1, 0, 0, 0, 0, 2, 2, 2, 2
    };
    public static String[] trackTypeNames = new String[] {
        "GROUND_GRAVEL", "GROUND_SNOW", "GROUND_SAND"
    };
    /**
     * Shown with an m suffix; e.g. track 0 reads 1625m after the TRACK_LENGTH text.
     */
    public static int[] trackLengths = new int[] {
        1625, 1545, 1600, 1600, 1635, 1545, 1600, 1580, 1595, 1585, 1620, 1640
    };
    private static String[] mapPaths = new String[] {
        "/map_lvl1_40.png", "/map_lvl1_60.png", "/map_lvl1_80.png", "/map_lvl1_100.png", "/map_lvl2_40.png", "/map_lvl2_60.png", "/map_lvl2_80.png", "/map_lvl2_100.png", "/map_lvl3_40.png", "/map_lvl3_60.png", "/map_lvl3_80.png", "/map_lvl3_100.png"
    };
    public static String[] countryIconPaths = new String[] {
        "/ico_nepal.png", "/ico_nepal.png", "/ico_nepal.png", "/ico_nepal.png", "/ico_india.png", "/ico_india.png", "/ico_india.png", "/ico_india.png", "/ico_australia.png", "/ico_australia.png", "/ico_australia.png", "/ico_australia.png"
    };
    /**
     * Track whose images and title are loaded; -1 makes the first refreshTrack load.
     */
    private int loadedIndex;

    public Settings() {
        loadedIndex = -1;
        int topY = Resources.marginTop;
        setMargins(Resources.marginLeft, topY, Resources.marginRight, Resources.marginBottom);
        addItem(new HeaderLabel(Application.textTable.getText(OptionsMenu.languageIndex, GameMode.currentMode == 3 ? "TRACK_INFO" : "ID_TRACK_SELECTION")));
        refreshTrack();
        trackName = Application.textTable.getText(OptionsMenu.languageIndex, TrackList.nameKeys[trackIndex]);
        // The counter is 1-based; e.g. index 0 with 12 name keys reads 1/12.
        trackCounter = Application.layoutA.convert(new StringBuffer().append(1 + trackIndex).append("/").append(TrackList.nameKeys.length).toString());
        blockedImage = ImageLoader.load("/blocked.png", false);
        // The arrow row is centred on five quarters of the header sprite height, the same y draw
        // uses for the name box.
        int buttonY = 5 * Resources.headerSprite.getHeight() / 4 - Resources.arrowLeft.getHeight() / 2;
        // The arrows sit 120 pixels either side of centre; the right one is moved left by its own
        // width so its right edge lands at +120.
        int leftX = Application.screenWidth / 2 - 120;
        int rightX = Application.screenWidth / 2 + 120 - Resources.arrowRight.getWidth();
        ArrowButton leftArrow = new ArrowButton(leftX, buttonY, Resources.arrowLeft, Resources.arrowLeftPressed, 100);
        leftArrow.setListener(this);
        leftArrow.setDirection(1.0F);
        addItem(leftArrow);
        ArrowButton rightArrow = new ArrowButton(rightX, buttonY, Resources.arrowRight, Resources.arrowRightPressed, 101);
        rightArrow.setListener(this);
        rightArrow.setDirection(-1.0F);
        addItem(rightArrow);
    }

    public final void update(float delta) {
        elapsedTime += delta;
    }

    public final void draw() {
        int x = Application.screenWidth / 2;
        int y = 5 * Resources.headerSprite.getHeight() / 4;
        ScreenGraphics.drawImage(Resources.nameBoxSprite, x, y, 3);
        TextRenderer.drawString(trackName, x, y, 3, 0);
        // The counter and country icon share a row one name-box height below y, at 118 pixels
        // right and 120 pixels left of centre.
        int counterX = x + 120 - 2;
        int counterY = y + Resources.nameBoxSprite.getHeight();
        TextRenderer.drawString(trackCounter, counterX, counterY + 2, 24, 0);
        ScreenGraphics.drawImage(countryIcon, x - 120, counterY, 20);
        ScreenGraphics.drawImage(trackImage, Application.screenWidth / 2, Application.screenHeight / 2, 3);
        // The locked marker sits over the icon's centre and uses the same unlock rule as
        // onConfirm.
        if (!TrackList.unlocked[trackIndex] && GameMode.currentMode != 5 && GameMode.currentMode != 1) {
            ScreenGraphics.drawImage(blockedImage, x - 120 + countryIcon.getWidth() / 2, counterY + countryIcon.getHeight() / 2, 3);
        }
        int statsX = x - 120 + 2;
        // Stats start at 13/20 of the screen height, e.g. 208 on a 320-pixel screen, and the type
        // line is one and a half text heights lower.
        int statsY = 13 * Application.screenHeight / 20;
        TextRenderer.drawString(lengthText, statsX, statsY, 20, 0);
        statsY += 3 * Application.getLayout(0).getHeight() / 2;
        TextRenderer.drawString(typeText, statsX, statsY, 20, 0);
    }

    public final boolean onBack() {
        // Back goes to PlayScreen in mode 3 and to car selection otherwise.
        if (GameMode.currentMode == 3) {
            ScreenManager.setCurrent(new PlayScreen());
        } else {
            ScreenManager.setCurrent(new CarSelectScreen());
        }
        return true;
    }

    public final boolean onConfirm() {
        if (TrackList.unlocked[trackIndex] || GameMode.currentMode == 5 || GameMode.currentMode == 1) {
            // Once demo time is up, each confirmed race uses one from demoLimit, and reaching 0
            // ends the demo.
            if (Application.demoEnabled && Application.demoTimeUp && !Application.demoEnded) {
                Application.demoLimit--;
                if (Application.demoLimit == 0) {
                    Application.demoEnded = true;
                }
            }
            GameLevel.playerCount = raceMode;
            selectedTrack = trackIndex;
            ScreenManager.setCurrent(new LoadingScreen());
        }
        return true;
    }

    public final boolean onLeftKey() {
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
        // Same dispatch as the hot-seat spinner: the base class goes first, then only key-driven
        // arrows step the track.
        boolean result = false;
        if (super.onButton(action, pointer)) {
            return true;
        }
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

    public final boolean next() {
        // In mode 3 the track stays fixed, though the call still reports the action handled.
        if (GameMode.currentMode != 3) {
            trackIndex++;
            // Wraps 11 to 0, as previous wraps 0 to 11, covering the 12 entries of the track
            // tables.
            if (trackIndex >= 12) {
                trackIndex = 0;
            }
            refreshTrack();
        }
        return true;
    }

    public final boolean previous() {
        if (GameMode.currentMode != 3) {
            trackIndex--;
            if (trackIndex < 0) {
                trackIndex = 11;
            }
            refreshTrack();
        }
        return true;
    }

    public final boolean onSelect() {
        return onConfirm();
    }

    // images and title are only reloaded when the track changes
    private void refreshTrack() {
        try {
            // Loading happens only when the track changed since the last load.
            if (loadedIndex != trackIndex) {
                loadedIndex = trackIndex;
                trackImage = ImageLoader.load(mapPaths[trackIndex], false);
                countryIcon = ImageLoader.load(countryIconPaths[trackIndex], false);
                trackName = Application.textTable.getText(OptionsMenu.languageIndex, TrackList.nameKeys[trackIndex]);
                trackCounter = Application.layoutA.convert(new StringBuffer().append(1 + trackIndex).append("/").append(TrackList.nameKeys.length).toString());
            }
        } catch (Exception ex) {
        }
        // The text lines are rebuilt on every call, loaded or not; e.g. track 8 gives the
        // TRACK_TYPE text followed by the GROUND_SAND name.
        lengthText = Application.textTable.getText(OptionsMenu.languageIndex, "TRACK_LENGTH");
        typeText = Application.textTable.getText(OptionsMenu.languageIndex, "TRACK_TYPE");
        lengthText = new StringBuffer().append(lengthText).append(Application.layoutA.convert(new StringBuffer().append(trackLengths[trackIndex]).append("m").toString())).toString();
        typeText = new StringBuffer().append(typeText).append(Application.textTable.getText(OptionsMenu.languageIndex, trackTypeNames[trackTypeIndex[trackIndex]])).toString();
    }
}

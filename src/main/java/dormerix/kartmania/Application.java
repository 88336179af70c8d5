/*
 * Runs the game as a MIDlet. startApp either shows a start sequence through VservManager or calls
 * startMainApp, which on its first run builds the canvas, font sprite, options and text table and
 * then starts this object as the frame-loop thread. Each pass of run measures a clamped time
 * delta, advances the game engine and the current ScreenManager screen, renders them and flushes
 * the screen. It then hands queued key and pointer events first to the screen and then to the
 * engine, updates the demo limits and moves to the next screen when the current one finishes.
 * Almost all state is static and shared with the game, menu and input classes, and when the loop
 * stops, destroyApp saves data and an end sequence is shown.
 */
package dormerix.kartmania;

import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import dormerix.a.GameScreens;
import dormerix.a.InputQueue;
import dormerix.core.KeyEvent;
import dormerix.core.PointerEvent;
import dormerix.a.Sprite;
import dormerix.text.TextRenderer;
import dormerix.text.TextTable;
import dormerix.ui.ScreenManager;
import dormerix.c.Image2;
import dormerix.c.ScreenGraphics;
import dormerix.d.GameView;

public class Application extends MIDlet implements Runnable {
    public static Application getInstance() {
        return Application.instance;
    }

    public static GameLevel getGameEngine() {
        return gameEngine;
    }

    /**
     * Indices 0 and 2 return layoutA and layoutB, which startMainApp sets to the same Sprite;
     * every other index gives null.
     */
    public static Sprite getLayout(int index) {
        switch(index) {
            case 0: {
                return Application.layoutA;
            }

            case 1: {
                return null;
            }

            case 2: {
                return Application.layoutB;
            }

            case 3: {
                return null;
            }
        }

        return null;
    }

    /**
     * Clearing the current screen matters because the run loop only updates and renders the engine
     * while no screen is current and the canvas reports being in game.
     */
    public final void initGame() {
        Application.achievements = new AchievementsScreen();
        this.paused = false;
        ScreenManager.setCurrent(null);
        Application.gameEngine = new GameLevel(Settings.selectedTrack);
        Runtime.getRuntime().gc();
        Application.gameEngine.showNextScreen();
        Application.gameCanvas.setState(4);
    }

    public static void vibrate(int duration) {
        // Fires only if the options allow vibration and the DisableVibration application property
        // was not "true".
        if(OptionsMenu.vibrationEnabled && !Application.vibrationDisabled) {
            Display.getDisplay(Application.instance).vibrate(duration);
        }
    }

    public final void showPauseMenu() {
        Application.soundManager.play(0, null);
        AudioControl.play(4);
        Application.gameCanvas.setState(3);
    }

    /**
     * Despite the name, this leaves the race: it stops the race clock and opens the main menu, or
     * ResetConfirmScreen when a demo build has used up its demo.
     */
    public final void resumeGame() {
        Application.soundManager.play(0, null);
        GameMode.currentMode = 2;
        GameLevel.raceClockRunning = false;
        AudioControl.play(4);
        if(Application.demoEnabled) {
            if(!Application.demoEnded) {
                ScreenManager.setCurrent(new MainMenuScreen());
            }
            else {
                ScreenManager.setCurrent(new ResetConfirmScreen());
            }
        }
        else {
            ScreenManager.setCurrent(new MainMenuScreen());
        }

        Application.gameCanvas.setState(3);
    }

    public static void showSoundPrompt() {
        String title = Application.textTable.getText(OptionsMenu.languageIndex, "GAME_TITLE");
        String message = Application.textTable.getText(OptionsMenu.languageIndex, "SPLASH_ENABLESOUND");
        QuitDialog dialog = new QuitDialog(title, message, -3881788, "/sndTube", 1, 100L);
        ScreenManager.setCurrent(dialog);
    }

    public static void showSplash() {
        ScreenManager.setCurrent(new SplashScreen());
    }

    public static void loadUpsellConfig() {
        // The assignments sit inside the conditions: each flag stays true only when its URL
        // property is also present. For example, DemoEnabled "true" with no DemoURL leaves
        // demoEnabled false.
        if((Application.upsellEnabled = Application.instance.getBoolProperty("UpsellEnabled", false))
                && (Application.upsellUrl = Application.instance.getStringProperty("UpsellURL", ((String)null))) == null) {
            Application.upsellEnabled = false;
        }

        if((Application.demoEnabled = Application.instance.getBoolProperty("DemoEnabled", false))
                && (Application.demoUrl = Application.instance.getStringProperty("DemoURL", ((String)null))) == null) {
            Application.demoEnabled = false;
        }
    }

    /**
     * Reads the screen size from gameCanvas, so it must run after startMainApp has created the
     * canvas. The SaveData store is opened before load, and the engine is replaced with a
     * GameLevel for track 0.
     */
    public final void initSettings() {
        Resources.prepare();
        this.getIntProperty("ColorSnow", -3307712);
        this.getIntProperty("ColorAmerica", -3024417);
        this.getIntProperty("ColorAfrica", -11109876);
        Application.telNumbers[0] = this.getStringProperty("TEL1", "");
        Application.smsMessages[0] = this.getStringProperty("MSG1", "");
        Application.telNumbers[1] = this.getStringProperty("TEL2", "");
        Application.smsMessages[1] = this.getStringProperty("MSG2", "");
        Application.telNumbers[2] = this.getStringProperty("TEL3", "");
        Application.smsMessages[2] = this.getStringProperty("MSG3", "");
        this.getBoolProperty("FitSplashToView", false);
        Application.vibrationDisabled = this.getBoolProperty("DisableVibration", false);
        this.getBoolProperty("EnablePremiumSMS", false);
        Application.soundManager.init();
        this.getBoolProperty("EnableFlares", false);
        this.getBoolProperty("EnableShadows", false);
        this.getBoolProperty("EnableSmokes", false);
        Application.showLanguagePrompt = this.getBoolProperty("EnableMultilanguage", true);
        Application.leftSoftKey = LayoutConstants.leftSoftKeyCode;
        Application.rightSoftKey = LayoutConstants.rightSoftKeyCode;
        Application.version = this.getStringProperty("MIDlet-Version", "1.0.0");
        (Application.settings = new SaveData()).open();
        Application.settings.load();
        AchievementsScreen.loadAchievements();
        Application.screenWidth = Application.gameCanvas.getWidth();
        Application.screenHeight = Application.gameCanvas.getHeight();
        Application.effects.init(120, 60);
        Application.gameEngine = new GameLevel(0);
    }

    public void startMainApp() {
        // pauseMainApp sets GameView.wasHidden, so a restart after a pause only clears pausedFlag;
        // the loop thread already running picks up from there, and no second thread is started.
        if(GameView.wasHidden) {
            this.pausedFlag = false;
            return;
        }

        if(this.firstStart) {
            Application.gameCanvas = new GameScreens();
            Application.screenWidth = Application.gameCanvas.getWidth();
            Application.screenHeight = Application.gameCanvas.getHeight();
            Image2.init(0, 0);
            // layoutB below is the same object as layoutA, so its offset lines rewrite the values
            // just set here.
            Application.layoutA = Sprite.load(LayoutConstants.fontDataPath, LayoutConstants.bottomOffset, LayoutConstants.fontImagePath);
            Application.layoutA.offsetX = 0;
            Application.layoutA.offsetY = -14;
            Application.layoutA.offsetTop = -6;
            Application.layoutB = Application.layoutA;
            Application.layoutB.offsetX = 0;
            Application.layoutB.offsetY = -14;
            Application.layoutB.offsetTop = -6;
            Application.leftSoftKey = LayoutConstants.leftSoftKeyCode;
            Application.rightSoftKey = LayoutConstants.rightSoftKeyCode;
            GameProgress2.initKarts();
            GameProgress2.initTracks();
            OptionsMenu.loadSettings();
            OptionsMenu.loadFromRecordStore();
            // -1 means no language was saved: language 0 is used for now and LanguageScreen is
            // shown in place of the sound prompt.
            if(OptionsMenu.languageIndex == -1) {
                OptionsMenu.languageIndex = 0;
                Application.introPending = true;
            }

            // The text table is loaded only after the language index is settled, and the default
            // player name below reads from it.
            Application.textTable = TextTable.load("/gameTexts.EEE", OptionsMenu.languageIndex);
            Resources.load();
            if(PlayerProfile.name == null) {
                PlayerProfile.name = Application.textTable.getText(OptionsMenu.languageIndex, "EDIT_PLAYERS_DEFAULT_PLAYER");
            }

            this.firstStart = false;
            Display.getDisplay(this).setCurrent(Application.gameCanvas);
            if(Application.introPending) {
                ScreenManager.setCurrent(new LanguageScreen());
            }
            else {
                Application.showSoundPrompt();
            }
        }

        this.pausedFlag = false;
        // The frame clock starts at the current time and running is set before the thread starts,
        // so the first pass of run does not exit at once.
        Application.gameEngine = new GameLevel();
        Application app = this;
        app.frameStartTime = System.currentTimeMillis();
        app.elapsedTime = 0L;
        app.running = true;
        new Thread(app).start();
    }

    public static void clearLoading() {
        Application.loadingFlag = false;
    }

    public static boolean isSteerLeftDown() {
        // Each input check is true if the canvas reports the key held or the matching GameLevel
        // button flag is set, so both keys and on-screen buttons drive the same action.
        if(!Application.gameCanvas.isLeftHeld() && !GameLevel.firstButtonPressed) {
            return false;
        }

        return true;
    }

    public static boolean isSteerRightDown() {
        if(!Application.gameCanvas.isRightHeld() && !GameLevel.secondButtonPressed) {
            return false;
        }

        return true;
    }

    public static boolean isBrakeDown() {
        if(!Application.gameCanvas.isDownHeld() && !GameLevel.thirdButtonPressed) {
            return false;
        }

        return true;
    }

    public final boolean getBoolProperty(String key, boolean defaultValue) {
        String value = this.readProperty(key);
        if(value == null) {
            return defaultValue;
        }

        // Only the exact lowercase string "true" counts; "TRUE" or "1" give false, not the
        // default.
        if(value.compareTo("true") == 0) {
            return true;
        }

        return false;
    }

    public final int getIntProperty(String key, int defaultValue) {
        String value = this.readProperty(key);
        if(value == null) {
            return defaultValue;
        }

        // A value that is not a plain integer makes Integer.parseInt throw NumberFormatException
        // rather than return the default.
        return Integer.parseInt(value);
    }

    public final String getStringProperty(String key, String defaultValue) {
        String value = this.readProperty(key);
        if(value == null) {
            return defaultValue;
        }

        return value;
    }

    /**
     * Any exception from getAppProperty becomes null, which makes every getter fall back to its
     * default.
     */
    private String readProperty(String key) {
        try {
            return this.getAppProperty(key);
        }
        catch(Exception e) {
            return null;
        }
    }

    public void pauseMainApp() {
        // The loop keeps running while pausedFlag is set, but it skips update and render and keeps
        // resetting the frame clock.
        this.pausedFlag = true;
        GameView.wasHidden = true;
    }

    public void destroyApp(boolean unconditional) {
        // Sound is released first, then achievements and options are saved, and the settings store
        // is closed last.
        if(Application.soundManager != null) {
            Application.soundManager.release();
        }

        AchievementsScreen.saveAchievements();
        OptionsMenu.saveToRecordStore();
        Application.settings.close();
    }

    public static void stopRunning() {
        Application.instance.running = false;
    }

    /**
     * The next pass of run sees resetFrameClock, zeroes elapsedTime and uses a delta of 0 for that
     * frame.
     */
    public final void resetTimer() {
        Application.resetFrameClock = true;
        this.frameStartTime = System.currentTimeMillis();
        this.lastFrameTime = System.currentTimeMillis() + 1L;
    }

    public void run() {
        try {
            while(this.running) {
                Application app = this;
                Application.screenWidth = Application.gameCanvas.getWidth();
                Application.screenHeight = Application.gameCanvas.getHeight();
                // The landscape branch continues before the timing code, so the clock is not
                // advanced; the first portrait frame afterwards measures the whole gap and is
                // clamped to 1000 ms.
                if(KeyEvent.isLandscape()) {
                    // Landscape is not supported: drop input and show a notice instead of the game.
                    InputQueue.clearKeys();
                    InputQueue.clearPointers();
                    // Width and height are swapped, so in landscape screenHeight holds the canvas
                    // width; the fill below is then as wide and tall as the canvas, and text wraps
                    // to its width.
                    Application.screenHeight = Application.gameCanvas.getWidth();
                    Application.screenWidth = Application.gameCanvas.getHeight();
                    if(Application.gameCanvas.isInGame() && ScreenManager.getCurrent() == null) {
                        GameLevel.pauseToMenu();
                    }

                    ScreenGraphics.setColor(-3881788);
                    ScreenGraphics.setClip(0, 0, Application.screenHeight, Application.screenWidth);
                    ScreenGraphics.fillRect(0, 0, Application.screenHeight, Application.screenWidth);
                    String message = Application.textTable.getText(OptionsMenu.languageIndex, "ID_NO_LANDSCAPE");
                    Vector lines = Application.wrappedLines = TextRenderer.splitLines(message, "+", Application.screenHeight, 0);
                    int centerX = Application.screenHeight / 2;
                    int top = Application.screenWidth / 4;
                    int lineHeight = Application.layoutA.getHeight();
                    for(int line = 0; line < lines.size(); line++) {
                        // Anchor 17 is Graphics.HCENTER plus Graphics.TOP, so each line is centred
                        // on centerX, starting a quarter of the way down.
                        TextRenderer.drawString((String)lines.elementAt(line), centerX, lineHeight * line + top, 17, 0);
                    }

                    ScreenGraphics.flushScreen();
                    continue;
                }

                // For example a height of 320 puts dialogs at 80 with height 160.
                LayoutConstants.dialogTop = Application.screenHeight / 4;
                LayoutConstants.dialogHeight = Application.screenHeight / 2;
                long delta;
                // After a reset both times are set to the same moment, so delta is 0.
                if(Application.resetFrameClock) {
                    Application.resetFrameClock = false;
                    app.elapsedTime = 0L;
                    app.lastFrameTime = app.frameStartTime = System.currentTimeMillis();
                    delta = app.lastFrameTime - app.frameStartTime;
                }
                else {
                    app.lastFrameTime = System.currentTimeMillis();
                    // Gaps over a second are clamped: a 2500 ms stall yields delta 1000, so the
                    // engine never advances more than one second per frame.
                    if((delta = app.lastFrameTime - app.frameStartTime) > 1000L) {
                        delta = 1000L;
                        app.frameStartTime = app.lastFrameTime - 1000L;
                    }
                }

                app.elapsedTime += delta;
                app.frameStartTime = app.lastFrameTime;
                if(!app.pausedFlag && Application.gameCanvas.isShown()) {
                    Application.frameDelta = delta;
                    if(!Application.gameEngine.isPaused()) {
                        if(ScreenManager.getCurrent() == null && Application.gameCanvas.isInGame()) {
                            // Advance the game in fixed 150 ms steps, then the remainder.
                            int steps = (int)(delta / 150L);
                            int remainder = (int)(delta % 150L);
                            for(int step = 0; step < steps; step++) {
                                Application.gameEngine.update(0.15F);
                            }

                            Application.gameEngine.update(remainder / 1000.0F);
                        }

                        if(ScreenManager.getCurrent() != null) {
                            ScreenManager.getCurrent().processInput();
                            ScreenManager.getCurrent().updateLayout();
                            ScreenManager.getCurrent().update(delta / 1000.0F);
                        }

                        if(Application.gameCanvas.isInGame() && ScreenManager.getCurrent() == null) {
                            Application.gameEngine.render();
                            // The GameProgress update only runs when remaining is above 0 and
                            // still no screen is shown after render.
                            if(GameProgress.remaining > 0 && ScreenManager.getCurrent() == null) {
                                GameProgress.update((int)delta);
                            }
                        }

                        if(ScreenManager.getCurrent() != null) {
                            ScreenManager.getCurrent().render();
                        }

                        ScreenGraphics.flushScreen();
                    }
                    else {
                        // While the engine is paused the clock is reset every frame, yet the
                        // current screen still gets this frame's measured delta.
                        app.lastFrameTime = app.frameStartTime = System.currentTimeMillis();
                        app.elapsedTime = 0L;
                        if(ScreenManager.getCurrent() != null) {
                            ScreenManager.getCurrent().processInput();
                            ScreenManager.getCurrent().updateLayout();
                            ScreenManager.getCurrent().update(delta / 1000.0F);
                        }

                        if(ScreenManager.getCurrent() != null) {
                            ScreenManager.getCurrent().render();
                        }

                        ScreenGraphics.flushScreen();
                    }
                }
                else {
                    // When paused or hidden nothing is drawn and time does not build up, but the
                    // input queues below are still drained.
                    app.lastFrameTime = app.frameStartTime = System.currentTimeMillis();
                    app.elapsedTime = 0L;
                }

                while(true) {
                    // Each event is peeked, offered to the current screen and then to the engine
                    // if the screen does not take it, and popped only afterwards; it is removed
                    // even if neither handles it.
                    KeyEvent key = InputQueue.peekKey(false);
                    boolean handled = false;
                    if(key == null) {
                        break;
                    }

                    if(ScreenManager.getCurrent() != null) {
                        handled = ScreenManager.getCurrent().handleKey(key);
                    }

                    if(!handled) {
                        Application.gameEngine.handleKey(key);
                    }

                    InputQueue.popKey();
                }

                while(true) {
                    PointerEvent pointer = InputQueue.peekPointer(false);
                    boolean handled = false;
                    if(pointer == null) {
                        break;
                    }

                    if(ScreenManager.getCurrent() != null) {
                        handled = ScreenManager.getCurrent().handlePointer(pointer);
                    }

                    if(!handled) {
                        Application.gameEngine.handlePointer(pointer);
                    }

                    InputQueue.popPointer();
                }

                long frameTime = delta;
                if((Application.demoEnabled) && (!Application.demoEnded)) {
                    // demoTimeLeft counts down by the frame delta in milliseconds only while
                    // demoTimerOn is set, and the demo ends once it reaches 0 or below.
                    if(Application.demoTimerOn && (Application.demoTimeLeft = (int)(Application.demoTimeLeft - frameTime)) <= 0) {
                        Application.demoTimeLeft = 0;
                        Application.demoEnded = true;
                    }

                    if((Application.demoTimeUp) && (Application.demoLimit <= 0)) {
                        Application.demoLimit = 0;
                        Application.demoEnded = true;
                    }
                }

                // A null next screen hands control back to the game, since the update and render
                // checks above treat no current screen as in game; onShow runs only for a non-null
                // screen.
                if(ScreenManager.getCurrent() != null && ScreenManager.getCurrent().isFinished()) {
                    ScreenManager next;
                    ScreenManager.setCurrent(next = ScreenManager.getCurrent().getNextScreen());
                    if(next != null) {
                        next.onShow();
                    }
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        Application.instance.destroyApp(true);
        Application.vservMidlet = Application.instance;
        // The flag keeps the end sequence from being built a second time if this code runs again.
        if(Application.isEndInstanceRunning) {
            return;
        }

        Application.isEndInstanceRunning = true;
        Application.configHashTable = new Hashtable();
        Application.configHashTable.put("staticAdOnlyOnFailure", "false");
        Application.configHashTable.put("zoneId", "YOUR_ZONE_ID");
        Application.configHashTable.put("viewMandatory", "true");
        Application.configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
        Application.configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
        Application.configHashTable.put("staticAdPosition", "0");
        Application.configHashTable.put("staticAdTemplate", "staticAd_end.txt");
        Application.configHashTable.put("showAds", "true");
        new VservManager(Application.vservMidlet, Application.configHashTable).showAtEnd();
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public void pauseApp() {
        // Pause events are ignored until VservManager.startMainApp is set, because the game has
        // not started before then.
        if(!VservManager.startMainApp) {
            return;
        }

        this.pauseMainApp();
    }

    public void constructorMainApp() {
        this.paused = false;
        this.firstStart = true;
        this.pausedFlag = false;
        this.running = false;
        this.lastFrameTime = 0L;
        // Sets the instance that getInstance, vibrate, stopRunning and loadUpsellConfig read, so
        // it must run before any of them.
        Application.instance = this;
    }

    protected void startApp() {
        // Once VservManager.startMainApp is set, startApp goes straight to the game; before that,
        // the start sequence is built only once, guarded by isStartInstanceRunning.
        if(VservManager.startMainApp) {
            this.startMainApp();
            return;
        }

        if(Application.isStartInstanceRunning) {
            return;
        }

        Application.isStartInstanceRunning = true;
        Application.configHashTable = new Hashtable();
        Application.configHashTable.put("staticAdOnlyOnFailure", "false");
        Application.configHashTable.put("staticAdTemplate", "staticAd_start.txt");
        Application.configHashTable.put("zoneId", "YOUR_ZONE_ID");
        Application.configHashTable.put("viewMandatory", "true");
        Application.configHashTable.put("staticAdPosition", "0");
        Application.configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
        Application.configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
        Application.configHashTable.put("showAds", "true");
        new VservManager(this, Application.configHashTable).showAtStart();
    }

    public static boolean upsellEnabled = false;
    public static String upsellUrl = ((String)null);
    public static boolean demoEnabled = false;
    public static boolean demoEnded = false;
    public static boolean demoTimerOn = false;
    public static boolean demoTimeUp = false;
    public static String demoUrl = ((String)null);
    /**
     * demoTimeLeft is in milliseconds, decremented by each frame delta; -1 means not set.
     */
    public static int demoTimeLeft = -1;
    public static int demoLimit = -1;
    private static boolean introPending = false;
    public boolean paused;
    private boolean firstStart;
    private boolean pausedFlag;
    /**
     * Starts true so that the very first frame uses a delta of 0.
     */
    public static boolean resetFrameClock = true;
    /**
     * The last frame delta in milliseconds; it is only updated while the app is unpaused and the
     * canvas is shown.
     */
    public static long frameDelta = 0L;
    private static boolean loadingFlag = false;
    public static String version = "";
    private static String[] telNumbers = new String[] {"", "", ""};
    private static String[] smsMessages = new String[] {"", "", ""};
    private boolean running;
    public static boolean hasPointerEvents = false;
    private static boolean demoFlag = false;
    private static long startTime = 0L;
    public static int screenWidth;
    public static int screenHeight;
    public static Sprite layoutA = ((Sprite)null);
    private static Sprite cachedLayoutA = ((Sprite)null);
    public static Sprite layoutB = ((Sprite)null);
    private static Sprite cachedLayoutB = ((Sprite)null);
    public static TextTable textTable = ((TextTable)null);
    public static AchievementsScreen achievements = ((AchievementsScreen)null);
    public static Application instance;
    public static GameLevel gameEngine;
    public static GameScreens gameCanvas = ((GameScreens)null);
    public static SaveData settings;
    public static SoundManager soundManager = new SoundManager();
    public static Effects effects = new Effects();
    public static boolean showLanguagePrompt;
    public static boolean vibrationDisabled;
    public static int leftSoftKey = 0;
    public static int rightSoftKey = 0;
    /**
     * frameStartTime and lastFrameTime are millisecond timestamps that run compares to get each
     * delta, and elapsedTime adds up the deltas since the last reset.
     */
    private long frameStartTime;
    private long elapsedTime;
    private static Vector wrappedLines = new Vector();
    private long lastFrameTime;
    static Hashtable configHashTable;
    static MIDlet vservMidlet;
    static boolean isStartInstanceRunning;
    static boolean isEndInstanceRunning;

    static {
        new Random();
    }

    public Application() {
        super();
    }
}

/*
 * Tests each main-menu route and screen on the emulated MIDlet, driving them with key presses and
 * taps at control centres or row tops. The routes covered are the mode and screen behind each row,
 * exit writing the stores, the options toggles and language round trip, and data reset with the
 * tutorial that follows it. Kart selection, tuning limits, track selection and name entry are
 * covered as well. Before and after every test the mode is set to 2, kart unlocks are cleared and
 * a new main menu is shown, so each test starts from the same state. Tests that change more, such
 * as names, settings or stores, restore them in finally.
 */
package dormerix.kartmania;

import static dormerix.a.GameDriver.*;
import static org.junit.Assert.*;

import java.util.*;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;

import dormerix.text.TextTable;
import dormerix.ui.Control;

public class MenuTest {
    @Before
    public void menu() {
        boot();
        GameMode.currentMode = 2;
        GameProgress2.resetUnlocks();
        show(new MainMenuScreen());
    }

    @After
    public void restore() {
        GameMode.currentMode = 2;
        GameProgress2.resetUnlocks();
        Application.upsellEnabled = false;
        show(new MainMenuScreen());
    }

    private static void touch(Control item) {
        // The tap lands on the control's centre, found from its x and y plus half its width and
        // height.
        tap(item.x + item.getWidth() / 2, item.y + item.getHeight() / 2);
    }

    /** Taps a row of a new main menu. */
    private static void choose(int row) throws Exception {
        MainMenuScreen menu = new MainMenuScreen();
        show(menu);
        java.lang.reflect.Field tops = SelectionScreen.class.getDeclaredField("rowTops");
        tops.setAccessible(true);
        tap(120, ((int[]) tops.get(menu))[row] + 4);
    }

    @Test
    public void mainMenuEntriesReachEveryModeAndScreen() throws Exception {
        GameLevel.deleteSavedGame();
        choose(0);
        waitForScreen(PlayerProfile.class, 2000);
        assertEquals(3, GameMode.currentMode);
        key(SOFT_RIGHT);
        waitForScreen(MainMenuScreen.class, 2000);
        choose(1);
        waitForScreen(ScreenNavigator.class, 2000);
        assertEquals(2, GameMode.currentMode);
        key(FIRE);
        waitForScreen(CarSelectScreen.class, 2000);
        choose(2);
        // Item -1 is the screen's header label, whose text tells the time attack screen apart from
        // the quick race screen.
        Control title = waitForScreen(ScreenNavigator.class, 2000).findItem(-1);
        assertEquals(CareerTest.text("GAME_TYPE_TIMEATTACK"), CareerTest.get(dormerix.ui.HeaderLabel.class, title, "text"));
        assertEquals(1, GameMode.currentMode);
        key(SOFT_RIGHT);
        waitForScreen(MainMenuScreen.class, 2000);
        choose(3);
        waitForScreen(ScreenNavigator.class, 2000);
        assertEquals(5, GameMode.currentMode);
        key(FIRE);
        waitForScreen(HotSeatScreen.class, 2000);
        choose(4);
        waitForScreen(AchievementsScreen.class, 2000);
        choose(5);
        waitForScreen(OptionsMenu.class, 2000);
        // Row 6 is "Get full version" only with upsell on; with it off, as after the Before
        // method, row 6 is the exit row that the exit test uses.
        Application.upsellEnabled = true;
        choose(6);
        waitForScreen(GetFullVersionScreen.class, 2000);
    }

    @Test
    public void exitWritesTheStoresAndEndsTheMidlet() throws Exception {
        String name = PlayerProfile.name;
        // The context is kept before exit so it can be registered again once notifyDestroyed has
        // dropped it.
        MIDletContext context = MIDletBridge.getMIDletContext(Application.instance);
        try {
            PlayerProfile.name = "BYE";
            choose(6);
            waitFor(() -> MIDletBridge.getMIDletContext(Application.instance) == null, 5000); // notifyDestroyed drops it
            // The name is cleared before loading, so "BYE" can only come back from the stores that
            // exit wrote.
            PlayerProfile.name = null;
            OptionsMenu.loadFromRecordStore();
            assertEquals("BYE", PlayerProfile.name);
        } finally {
            // the other tests need the MIDlet: hand it back to the emulator and start its loop again
            PlayerProfile.name = name;
            // Re-registering the context, setting the display and reopening sound and settings put
            // the MIDlet back where the remaining tests expect it.
            MIDletBridge.registerMIDletContext(context);
            MIDletBridge.setCurrentMIDlet(Application.instance);
            Display.getDisplay(Application.instance).setCurrent(Application.gameCanvas);
            Application.soundManager.init();
            Application.settings.open();
            Application.isEndInstanceRunning = dormerix.d.GameView.wasHidden = false;
            Application.instance.startMainApp();
        }
    }

    @SuppressWarnings("unchecked")
    private static List<String> rows(SelectionScreen screen) throws Exception {
        // This returns the screen's live list of row labels, so it reflects text changes right
        // after a key press.
        java.lang.reflect.Field rows = SelectionScreen.class.getDeclaredField("rows");
        rows.setAccessible(true);
        return (List<String>) rows.get(screen);
    }

    @Test
    public void optionsToggleSwitchLanguageAtOnceAndComeBackFromTheRecordStore() throws Exception {
        Application.soundManager.play(16, null);
        OptionsMenu.gfxEnabled = OptionsMenu.brakesEnabled = true;
        OptionsMenu.vibrationEnabled = false;
        String name = PlayerProfile.name;
        OptionsMenu options = new OptionsMenu();
        show(options);
        try {
            // Starting on the first row, each FIRE toggles one row in turn: sound, effects,
            // brakes, vibration and then language, which switches to German.
            keys(FIRE, DOWN, FIRE, DOWN, FIRE, DOWN, FIRE, DOWN, FIRE);
            // All six labels are already German, so changing the language relabels the open screen
            // at once.
            assertEquals(Arrays.asList("Ton: an", "Effekte: aus", "Bremsen: aus", "Vibration: an", "Sprache: Deutsch", "Daten löschen"), rows(options));
            assertTrue(Application.soundManager.isEnabled());
            PlayerProfile.name = "KIM";
            OptionsMenu.saveToRecordStore();
            // Every option is set away from the saved values, so only a real load can produce the
            // values asserted next.
            OptionsMenu.gfxEnabled = OptionsMenu.brakesEnabled = true;
            OptionsMenu.vibrationEnabled = false;
            OptionsMenu.languageIndex = 0;
            PlayerProfile.name = null;
            assertTrue(OptionsMenu.loadFromRecordStore());
            assertFalse(OptionsMenu.gfxEnabled || OptionsMenu.brakesEnabled);
            assertTrue(OptionsMenu.vibrationEnabled);
            assertEquals(1, OptionsMenu.languageIndex);
            assertEquals("KIM", PlayerProfile.name);
            // The cursor is still on the language row, so FIRE switches back and the row reads
            // English again.
            key(FIRE);
            assertEquals("Language: English", rows(options).get(4));
        } finally {
            Application.soundManager.play(16, null);
            OptionsMenu.gfxEnabled = OptionsMenu.brakesEnabled = true;
            OptionsMenu.vibrationEnabled = false;
            OptionsMenu.languageIndex = 0;
            // The language is set back to index 0 and the English text table is reloaded, so later
            // tests find English texts.
            Application.textTable = TextTable.load("/gameTexts.EEE", 0);
            PlayerProfile.name = name;
            OptionsMenu.saveToRecordStore();
        }
    }

    @Test
    public void resetAsksThenDeletesTheStoresAndClearsProgress() throws Exception {
        // One piece of progress is put into each kind of store: karts, tracks, a best time, an
        // achievement counter, a saved game and replays.
        GameProgress2.unlock(2);
        TrackList.unlockUpTo(4);
        Application.settings.saveTime(3, 0, 61000L);
        AchievementsScreen.incrementCounter(1, 0);
        AchievementsScreen.saveAchievements();
        for (String name : new String[] {"GameState", "Replays"}) {
            RecordStore store = RecordStore.openRecordStore(name, true);
            store.addRecord(new byte[1], 0, 1);
            store.closeRecordStore();
        }
        show(new OptionsMenu());
        try {
            // UP from the top row wraps to the last row, which is the delete-data entry.
            keys(UP, FIRE);
            waitForScreen(ResetDataDialog.class, 2000);
            // This taps the dialog's cancel area; all the progress checked next is still there.
            tap(235, 315);
            waitForScreen(OptionsMenu.class, 2000);
            assertTrue(GameProgress2.isUnlocked(2) && TrackList.unlocked[4] && GameLevel.hasSavedGame());
            assertEquals(61000L, ((long[]) CareerTest.get(SaveData.class, Application.settings, "bestTimes"))[3]);
            keys(UP, FIRE);
            waitForScreen(ResetDataDialog.class, 2000);
            // SOFT_LEFT confirms, and afterwards only kart 0 and track 0 remain unlocked.
            key(SOFT_LEFT);
            waitForScreen(OptionsMenu.class, 2000);
            assertFalse(GameProgress2.isUnlocked(2) || TrackList.unlocked[1]);
            assertTrue(GameProgress2.isUnlocked(0) && TrackList.unlocked[0]);
            // Stage 1 means the reset started the tutorial again.
            assertEquals(1, GameProgress.stage);
            assertEquals(0, ((long[]) CareerTest.get(SaveData.class, Application.settings, "bestTimes"))[3]);
            assertEquals(0, AchievementsScreen.getCounter(1, 0));
            List<String> stores = Arrays.asList(RecordStore.listRecordStores());
            assertFalse(stores.toString(), stores.contains("GameState") || stores.contains("Replays") || stores.contains("Achievements"));

            // the tutorial that the reset started runs its course in a race: its timed steps, then
            // a split time ends it and leaves the race for the menu; then a world cup win is an achievement again
            show(new Settings());
            key(FIRE);
            // The tutorial race plays its timed steps before a split time ends it, hence the long
            // wait.
            waitForScreen(MainMenuScreen.class, 90000);
            assertEquals(0, GameProgress.stage);
            CareerTest.startNewWorldCup();
            CareerTest.finishRace(1234);
            List<Object> popups = CareerTest.answerPopups(ResultsList.class);
            key(SOFT_LEFT);
            popups.addAll(CareerTest.answerPopups(PlayScreen.class));
            // Winning a cup after the reset unlocks the champion achievement again, because the
            // reset cleared its flag.
            assertTrue(popups.contains(CareerTest.text("ACHIEVEMENTS_FULL_RACE_CHAMPION")));
        } finally {
            GameLevel.deleteSavedGame();
            AchievementsScreen.resetAchievements();
            GameProgress.stage = 0;
            OptionsMenu.saveToRecordStore();
        }
    }

    @Test
    public void kartSelectionBrowsesFourKartsRefusesLockedOnesAndGoesWhereTheModeSays() {
        GameProgress2.unlock(1);
        CarSelectScreen karts = new CarSelectScreen();
        show(karts);
        // LEFT from kart 0 wraps to kart 3, and three RIGHTs go 3 to 0 to 1 to 2.
        key(LEFT);
        assertEquals(3, GameProgress2.selectedKart);
        keys(RIGHT, RIGHT, RIGHT);
        assertEquals(2, GameProgress2.selectedKart);
        // Kart 2 is locked, so neither FIRE nor SOFT_LEFT leaves the screen.
        keys(FIRE, SOFT_LEFT);
        assertSame(karts, current());
        // Item 100 is the on-screen control that selects kart 1, which was unlocked at the start.
        touch(karts.findItem(100));
        assertEquals(1, GameProgress2.selectedKart);
        key(FIRE);
        waitForScreen(Settings.class, 2000);
        assertEquals(1, GameLevel.getPlayer().kartIndex);
        key(SOFT_RIGHT);
        waitForScreen(CarSelectScreen.class, 2000);
        key(SOFT_RIGHT);
        waitForScreen(ScreenNavigator.class, 2000);
        // Going back goes to a different screen in each mode: mode 3 to the player profile, mode 5
        // to hot seat and mode 1 to the navigator.
        int[] modes = {3, 5, 1};
        Class<?>[] back = {PlayerProfile.class, HotSeatScreen.class, ScreenNavigator.class};
        for (int i = 0; i < modes.length; i++) {
            GameMode.currentMode = modes[i];
            new CarSelectScreen().onBack();
            assertTrue(back[i].isInstance(current()));
        }
    }

    @Test
    public void tuningMovesRowsWithinZeroToSixAndConfirmStoresThemInTheKart() throws Exception {
        GameMode.currentMode = 3;
        GameProgress2.selectedKart = 1;
        KartState kart = GameProgress2.kartStates[1];
        kart.gearRatio = 5;
        kart.suspension = 1;
        kart.brakePower = 9;
        show(new PlayScreen());
        keys(DOWN, FIRE);
        TuningScreen tuning = waitForScreen(TuningScreen.class, 2000);
        // Gear ratio 5 moved RIGHT twice stops at 6, and suspension 1 moved LEFT twice stops at 0;
        // the rows keep values between 0 and 6.
        keys(RIGHT, RIGHT, DOWN, LEFT, LEFT);
        touch(tuning.findItem(101));
        touch(tuning.findItem(107));
        keys(DOWN, LEFT);
        // Until confirmed, the edits do not reach the kart, whose fields still hold 5, 1, 3 and 9.
        assertEquals(Arrays.asList(5, 1, 3, 9), Arrays.asList(kart.gearRatio, kart.suspension, kart.brakeBias, kart.brakePower));
        key(SOFT_LEFT);
        // Brake power was stored as 9, shown within 0 to 6, and then lowered once, so SOFT_LEFT
        // stores 5.
        assertEquals(Arrays.asList(6, 0, 4, 5), Arrays.asList(kart.gearRatio, kart.suspension, kart.brakeBias, kart.brakePower));
        // Only the selected kart 1 is changed; kart 0 keeps its gear ratio of 3.
        assertEquals(3, GameProgress2.kartStates[0].gearRatio);
        key(SOFT_RIGHT);
        waitForScreen(PlayScreen.class, 2000);
    }

    @Test
    public void trackSelectionWrapsHonoursTheLockAndLoadsTheRace() {
        // In modes 2 and 3, confirming locked track 11 goes back to the main menu instead of
        // loading a race.
        Settings.selectedTrack = 11;
        for (int mode : new int[] {2, 3}) {
            GameMode.currentMode = mode;
            new Settings().onConfirm();
            assertTrue(current() instanceof MainMenuScreen);
        }
        GameMode.currentMode = 1;
        Settings.selectedTrack = 0;
        show(new Settings());
        try {
            // From track 0, LEFT wraps to 11, RIGHT wraps back to 0 and LEFT goes to 11 again,
            // which mode 1 lets FIRE load.
            keys(LEFT, RIGHT, LEFT, FIRE);
            waitFor(() -> Application.gameCanvas.isInGame(), 15000);
            assertEquals(11, Settings.selectedTrack);
            assertEquals(11, GameLevel.levelIndex);
            // GameLevel.playerCount takes its value from Settings.raceMode when the race loads.
            assertEquals(Settings.raceMode, GameLevel.playerCount);
        } finally {
            Application.instance.resumeGame();
            Settings.selectedTrack = 0;
        }
    }

    @Test
    public void nameEntryTakesLettersByKeysAndTouchAndHashDeletes() {
        String preset = PlayerProfile.name;
        GameMode.currentMode = 3;
        PlayerProfile.name = "Player";
        PlayerProfile entry = new PlayerProfile();
        show(entry);
        try {
            // These keys reach an on-screen action that empties the preset "Player"; RIGHT and
            // FIRE then type V.
            keys(UP, LEFT, FIRE);
            assertEquals("", entry.text);
            keys(RIGHT, FIRE);
            touch(entry.findItem(1000));
            // The pause between taps keeps each tap separate, so each one adds a letter.
            pause(200);
            touch(entry.findItem(1001));
            pause(200);
            assertEquals("VAB", entry.text);
            // Item 1027 deletes the last letter, so "VAB" becomes "VA".
            touch(entry.findItem(1027));
            assertEquals("VA", entry.text);
            key(SOFT_LEFT);
            waitForScreen(CarSelectScreen.class, 2000);
            assertEquals("VA", PlayerProfile.name);
        } finally {
            PlayerProfile.name = preset;
        }
    }
}

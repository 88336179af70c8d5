/*
 * Drives the emulated MIDlet through the GameDriver and CareerTest helpers and reads private
 * static game state by reflection. The tests cover four features: an achievement unlocking, being
 * saved and loaded, and showing on its page; the demo and upsell purchase dialogs; the demo race
 * limit; and a typed key code that resets best times. The MIDlet and its statics live across
 * tests, so each test saves what it changes and restores it in a finally block. Emulator messages
 * are gathered in a shared list, which lets a test see which URL a platformRequest asked for.
 */
package dormerix.kartmania;

import static dormerix.a.GameDriver.*;
import static dormerix.kartmania.CareerTest.*;
import static org.junit.Assert.*;

import java.util.List;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class ExtrasTest {
    /**
     * A copy-on-write list can be streamed by the test thread while the listener keeps appending
     * to it.
     */
    static final List<String> messages = new java.util.concurrent.CopyOnWriteArrayList<>();

    static {
        // MicroEmulator reports a MIDlet's platformRequest as a message (and answers false)
        org.microemu.app.ui.Message.addListener((level, title, text, error) -> messages.add(text));
    }

    /**
     * The argument indexes the private static flag array directly, so a number outside the array
     * throws instead of answering false.
     */
    static boolean unlocked(int achievement) throws Exception {
        return ((boolean[]) get(AchievementsScreen.class, null, "unlockedFlags"))[achievement];
    }

    static Vector<?> pending() throws Exception {
        // This is the screen's own live vector, not a copy, so clearing it empties the real popup
        // queue.
        return (Vector<?>) get(AchievementsScreen.class, null, "pendingTitles");
    }

    /**
     * Both queues are emptied so popups left by earlier tests neither show up in answerPopups nor
     * inflate pending().size().
     */
    static void clearPending() throws Exception {
        pending().removeAllElements();
        ((Vector<?>) get(AchievementsScreen.class, null, "pendingMessages")).removeAllElements();
    }

    static boolean lockedPage(AchievementsScreen screen) throws Exception {
        // This is an identity comparison: a page counts as locked only while the exact locked icon
        // object is set.
        return get(AchievementsScreen.class, screen, "statusIcon") == Resources.statusIcons[1];
    }

    static String firstLine(ResetConfirmScreen screen) throws Exception {
        // Only the first wrapped line of the text box is returned, which is why callers check it
        // with startsWith against the full text.
        Object box = get(ResetConfirmScreen.class, screen, "messageText");
        return (String) ((Vector<?>) get(dormerix.ui.TextBox.class, box, "lines")).elementAt(0);
    }

    @Test
    public void trophyUnlocksItsAchievementWithPopupSavedAndShownOnItsPage() throws Exception {
        boot();
        show(new MainMenuScreen());
        clearPending();
        int stage = GameProgress.stage;
        // Stage 0 with mode 3 is the career after the tutorial, the only case where the second
        // test lets achievements unlock.
        GameProgress.stage = 0;
        GameMode.currentMode = 3;
        AchievementsScreen.resetAchievements();
        if (Application.achievements == null) Application.achievements = new AchievementsScreen(); // as each race start
        try {
            show(new CareerEndScreen(1)); // second place at the end of the cup
            assertEquals(java.util.Arrays.asList(text("ACHIEVEMENTS_FULL_SILVER_TROPHY")), answerPopups(CareerEndScreen.class));
            AchievementsScreen.saveAchievements(); // as destroyApp
            java.io.DataInputStream saved = record("Achievements");
            // The store holds 13 booleans in order, and only index 4, the silver trophy from
            // second place, is set.
            for (int i = 0; i < 13; i++) assertEquals(i == 4, saved.readBoolean());
            // Clearing in memory and then loading proves that the flag comes back from the record
            // store.
            AchievementsScreen.resetAchievements();
            assertFalse(unlocked(4));
            AchievementsScreen.loadAchievements(); // as initSettings
            assertTrue(unlocked(4));
            key(SOFT_LEFT);
            waitForScreen(MainMenuScreen.class, 5000);

            java.lang.reflect.Field page = AchievementsScreen.class.getDeclaredField("currentPage");
            page.setAccessible(true);
            // Starting on page 3 lets one RIGHT reach the unlocked page 4 and one LEFT return to a
            // locked page.
            page.set(null, 3);
            keys(UP, UP, UP, FIRE); // the menu wraps from the top to "Achievements"
            AchievementsScreen screen = waitForScreen(AchievementsScreen.class, 5000);
            assertTrue(lockedPage(screen));
            key(RIGHT);
            assertEquals(4, page.get(null));
            assertFalse(lockedPage(screen));
            key(LEFT);
            assertEquals(3, page.get(null));
            assertTrue(lockedPage(screen));
            key(SOFT_RIGHT);
            waitForScreen(MainMenuScreen.class, 5000);
        } finally {
            GameProgress.stage = stage;
            GameMode.currentMode = 2;
            // Saving the empty flags keeps this unlock from leaking through the record store into
            // later tests.
            AchievementsScreen.resetAchievements();
            AchievementsScreen.saveAchievements();
        }
    }

    @Test
    public void achievementsUnlockInTheCareerAfterTheTutorialOnceByTheirRules() throws Exception {
        boot();
        show(new MainMenuScreen());
        clearPending();
        int stage = GameProgress.stage;
        AchievementsScreen.resetAchievements();
        try {
            GameProgress.stage = 0;
            GameMode.currentMode = 2;
            // A mode-2 quick race and a stage-1 tutorial are both refused, so achievement 3 stays
            // locked after these two calls.
            AchievementsScreen.unlockAchievement(3); // quick race: no achievements
            GameMode.currentMode = 3;
            GameProgress.stage = 1;
            AchievementsScreen.unlockAchievement(3); // tutorial not done
            assertFalse(unlocked(3));
            GameProgress.stage = 0;

            // With one earlier cup counted, the first gold unlocks 10 but not 11, and 11 only
            // follows after two more golds.
            AchievementsScreen.totalScore = 1; // one cup won before
            new CareerEndScreen(0);
            assertTrue(unlocked(3) && unlocked(10) && !unlocked(11));
            new CareerEndScreen(0);
            new CareerEndScreen(0);
            assertTrue(unlocked(11));
            // The three gold endings queue only three titles (3, 10 and 11), because an unlocked
            // achievement is not queued again.
            assertEquals(3, pending().size()); // once each
            // The gold ending unlocked every kart, so unlocks are cleared here; the kart
            // achievement 6 can then only come from the explicit unlocks below.
            GameProgress2.resetUnlocks(); // gold unlocked every kart

            // Tracks 4 to 7 each get a counter, but track 7 only with position 3, so achievement 7
            // stays locked until a position-0 counter is added.
            for (int track = 4; track < 8; track++) AchievementsScreen.incrementCounter(track, track == 7 ? 3 : 0);
            new AchievementsScreen().checkAchievements();
            assertFalse(unlocked(7)); // fourth place in India is no win
            AchievementsScreen.incrementCounter(7, 0);
            new AchievementsScreen().checkAchievements();
            assertTrue(unlocked(7));
            assertFalse(unlocked(9) || unlocked(2) || unlocked(8) || unlocked(6));
            for (int kart = 1; kart < 4; kart++) GameProgress2.unlock(kart);
            new AchievementsScreen().checkAchievements();
            assertTrue(unlocked(6));
        } finally {
            GameProgress.stage = stage;
            GameMode.currentMode = 2;
            AchievementsScreen.resetAchievements();
            GameProgress2.resetUnlocks();
            clearPending();
        }
    }

    @Test
    public void demoRunsOutToThePurchaseScreenAndFullVersionLeadsThere() throws Exception {
        boot();
        show(new MainMenuScreen());
        clearPending();
        try {
            Application.demoUrl = "http://demo.example/buy";
            // 300 units of demo time are left; the running timer must bring this to 0 and set
            // demoEnded.
            Application.demoTimeLeft = 300;
            Application.demoTimerOn = true;
            Application.demoEnabled = true;
            waitFor(() -> Application.demoEnded, 5000);
            assertEquals(0, Application.demoTimeLeft);
            GameMode.currentMode = 2;
            // Leaving a race result for the menu is the point where an ended demo shows the
            // purchase dialog instead.
            show(new ResultsList()); // leaving a race for the menu
            key(SOFT_LEFT);
            ResetConfirmScreen buy = waitForScreen(ResetConfirmScreen.class, 5000);
            assertTrue(text("ID_DEMO_ENDED").startsWith(firstLine(buy)));
            key(SOFT_LEFT);
            // The emulator reports the platformRequest as a message ending with the URL, which is
            // the only sign the request was made.
            waitFor(() -> messages.stream().anyMatch(m -> m.endsWith("http://demo.example/buy")), 5000);
            // The request fails in the emulator, so the dialog stays current and offers no way
            // back to the game.
            assertSame(buy, current()); // the request failed: still no way back
            assertTrue(Application.demoEnded);

            Application.demoEnabled = Application.demoEnded = Application.demoTimerOn = false;
            Application.upsellEnabled = true;
            Application.upsellUrl = "http://shop.example/full";
            show(new MainMenuScreen());
            // With upsellEnabled set, the menu gains a row that two UPs from the top reach by
            // wrapping.
            keys(UP, UP, FIRE); // from the top to "Get full version"
            waitForScreen(GetFullVersionScreen.class, 5000);
            keys(UP, FIRE); // "Yes"
            buy = waitForScreen(ResetConfirmScreen.class, 5000);
            assertTrue(text("ID_BUY_FULL_VERSION").startsWith(firstLine(buy)));
            key(SOFT_LEFT);
            waitFor(() -> messages.stream().anyMatch(m -> m.endsWith("http://shop.example/full")), 5000);
            key(SOFT_RIGHT);
            waitForScreen(MainMenuScreen.class, 5000);
        } finally {
            Application.demoEnabled = Application.demoEnded = Application.demoTimerOn = Application.upsellEnabled = false;
            // -1 and null are the values these fields are left at when the demo and upsell are
            // off.
            Application.demoTimeLeft = -1;
            Application.demoUrl = Application.upsellUrl = null;
            show(new MainMenuScreen());
        }
    }

    @Test
    public void demoLimitCountsOnlyInTheDemo() {
        boot();
        try {
            // The demo itself is off here, so a running timer with a zero race limit must neither
            // end the demo nor count time down over 400 ms.
            Application.demoTimerOn = Application.demoTimeUp = true;
            Application.demoTimeLeft = 200;
            Application.demoLimit = 0;
            pause(400);
            assertFalse(Application.demoEnded);
            assertEquals(200, Application.demoTimeLeft);
            Application.demoTimerOn = false;
            Application.demoEnabled = true;
            // With the demo on and the timer off, the race limit of 0 alone ends the demo, and the
            // time stays at 200.
            waitFor(() -> Application.demoEnded, 5000); // the limit of races, the timer is off
            assertEquals(200, Application.demoTimeLeft);
        } finally {
            Application.demoEnabled = Application.demoEnded = Application.demoTimerOn = Application.demoTimeUp = false;
            Application.demoTimeLeft = Application.demoLimit = -1;
        }
    }

    @Test
    public void typedCodeResetsTheBestTimesAfterStarClearsAndAFourthDigitStartsAgain() throws Exception {
        boot();
        show(new MainMenuScreen());
        // This stores 4321 as track 7's best time, giving the typed code something to reset.
        Application.settings.saveTime(7, 0, 4321);
        assertEquals(4321, ((long[]) get(SaveData.class, Application.settings, "bestTimes"))[7]);
        // The debug flag is read first so the test can check that the typed code did not toggle
        // it.
        boolean memory = (Boolean) get(DebugOverlay.class, null, "showMemory");
        // '*' clears the 1; the fourth digit starts a new code: 777 is passed over, 888 applied
        keys('1', '*', '7', '7', '7', '8', '8', '8', '#');
        assertEquals(0, ((long[]) get(SaveData.class, Application.settings, "bestTimes"))[7]);
        // Besides clearing the array in memory, the code empties the BestResults record store.
        assertEquals(0, RecordStore.openRecordStore("BestResults", false).getNumRecords());
        assertEquals(memory, get(DebugOverlay.class, null, "showMemory"));
    }
}

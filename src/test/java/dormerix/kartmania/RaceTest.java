/*
 * Plays whole races through the emulator the way a player would, and checks what the game shows
 * afterwards. startRace sets the mode, stage and track statics, confirms the track with FIRE and
 * waits for the countdown and then the race loop. drive then steers the player's kart towards the
 * track ahead until its phase leaves RACING. The tests read the private fields of the results,
 * record and pause screens through reflection. Game state is static and shared between tests, so
 * backToMenu drops the speed-up and returns to the main menu after each test.
 */
package dormerix.kartmania;

import static dormerix.a.GameDriver.*;
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/** The race as the player gets it: track screen, countdown, driving by keys or touch pads, results. */
public class RaceTest {
    /**
     * Looks the field up only on the object's own class, not its superclasses; any reflective
     * failure becomes an AssertionError so the test fails instead of throwing a checked exception.
     */
    static Object field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static Object overlay() {
        return field(Application.gameEngine, "overlay");
    }

    /** A key held down on the device (the emulator keeps its key state), or let go. */
    static void hold(int code, boolean down) {
        // The pressed state stays in the emulator's display until keyReleased is sent, so a
        // steering key stays down across many frames.
        org.microemu.DisplayAccess d = org.microemu.MIDletBridge.getMIDletAccess(Application.instance).getDisplayAccess();
        if (down) d.keyPressed(code);
        else d.keyReleased(code);
    }

    /** Confirms the track on the track screen and waits through the countdown until the race runs, fast-forwarded 40 times. */
    static RaceState startRace(int mode, int track) {
        boot();
        show(new MainMenuScreen());
        GameMode.currentMode = mode;
        GameProgress.stage = 0;
        Settings.selectedTrack = track;
        show(new Settings());
        key(FIRE);
        waitFor(() -> overlay() instanceof ScreenTransition, 5000);
        // The player exists once the transition starts and must still be on the grid, before the
        // countdown.
        RaceState player = GameLevel.getPlayer();
        assertEquals(RaceState.GRID, player.phase);
        waitFor(() -> overlay() instanceof GameLoopScreen, 5000);
        // While the race loop runs, no screen lies over it.
        assertNull(current());
        // Each tick now runs 40 game updates; backToMenu sets this back to 1.
        GameLevel.updateSteps = 40;
        return player;
    }

    /** Steers towards the track ahead with the left/right keys or the touch pads until the race ends. */
    static void drive(RaceState p, boolean touch, long brakeUntil) {
        // w is half a pad's width; h is 140 plus half a pad's height, the y at which either pad is
        // pressed.
        int w = Resources.leftPad[0].getWidth() / 2, h = 140 + Resources.leftPad[0].getHeight() / 2;
        int held = 0;
        // Wall-clock limit of 15 s; if the race still runs by then, the FINISHED assertion below
        // fails.
        long end = System.currentTimeMillis() + 15000;
        // With brakeUntil above 0, DOWN brakes from the start until the race time passes
        // brakeUntil.
        hold(DOWN, brakeUntil > 0);
        while (p.phase == RaceState.RACING && System.currentTimeMillis() < end) {
            if (brakeUntil > 0 && p.time > brakeUntil) {
                hold(DOWN, false);
                brakeUntil = 0;
            }
            // Aims at the track point five ahead of the player's position, wrapping at the end of
            // the lap; only the x and z coordinates (indices 0 and 2) are used.
            float[] aim = GameClock.pointAt((p.position + 5) % GameClock.pointCount()).position, at = p.getPlayerPosition();
            float turn = (float) Math.toDegrees(Math.atan2(aim[2] - at[2], aim[0] - at[0])) - p.heading;
            // Wraps the angle into [-180, 180): 350 gives floor(530/360) = 1, so -10; -190 gives
            // floor(-10/360) = -1, so 170.
            turn -= 360 * (float) Math.floor((turn + 180) / 360);
            // Within 2 degrees either way nothing is held, which keeps the input from flickering
            // between left and right.
            int want = turn < -2 ? LEFT : turn > 2 ? RIGHT : 0;
            if (want != held) {
                if (touch) {
                    // The release always goes to (12, h), whichever pad was pressed.
                    if (held != 0) release(12, h);
                    if (want != 0) press(want == LEFT ? 12 + w : Application.screenWidth - 12 - w, h);
                } else {
                    if (held != 0) hold(held, false);
                    if (want != 0) hold(want, true);
                }
                held = want;
            }
            pause(5);
        }
        if (touch) release(12, h);
        else if (held != 0) hold(held, false);
        hold(DOWN, false);
        // The race must have ended properly within the time limit, with the player's index equal
        // to playerCount.
        assertEquals(RaceState.FINISHED, p.phase);
        assertEquals(GameLevel.playerCount, p.index);
    }

    @After
    public void backToMenu() {
        GameLevel.updateSteps = 1;
        // Only a screen other than the main menu needs resumeGame and a short wait to get back to
        // it.
        if (!(current() instanceof MainMenuScreen)) {
            Application.instance.resumeGame();
            pause(250);
        }
    }

    @Test
    public void quickRaceDrivenByKeysEndsOnTheSortedResults() {
        RaceState p = startRace(2, 0);
        drive(p, false, 0);
        ResultsList results = waitForScreen(ResultsList.class, 6000);
        Vector names = (Vector) field(results, "names"), times = (Vector) field(results, "times");
        assertEquals(GameLevel.riderCount, names.size());
        assertTrue(names.contains(p.getName()));
        // Bounds for the other riders come from the last range of the level data, times ten.
        LevelRange range = (LevelRange) GameLevel.levelData.ranges.lastElement();
        long fastest = range.minTime * 10L, slowest = range.maxTime * 10L;
        for (int i = 0; i < names.size(); i++) {
            RaceState rider = (RaceState) RaceResults.riders.get(i);
            assertEquals(rider.getName(), names.get(i));
            assertEquals(GameLoopScreen.formatTime(rider.time), times.get(i));
            // Every rider but the player finishes inside those bounds.
            assertTrue(rider == p || rider.time >= fastest && rider.time <= slowest);
            // The results are sorted by time, fastest first.
            if (i > 0) assertTrue(((RaceState) RaceResults.riders.get(i - 1)).time <= rider.time);
        }
        key(SOFT_LEFT);
        waitForScreen(MainMenuScreen.class, 3000);
    }

    @Test
    public void rightSoftKeyAndMenuButtonPauseTheRaceResumeContinuesQuitLeaves() {
        // Pauses with the right soft key, checks that race time stops, resumes with FIRE, pauses
        // again by tapping the bottom-right corner, then takes the second entry to leave for the
        // main menu.
        RaceState p = startRace(2, 0);
        key(SOFT_RIGHT);
        waitForScreen(ResumeScreen.class, 2000);
        assertTrue(Application.gameEngine.isPaused());
        long stopped = p.time;
        pause(200);
        assertEquals(stopped, p.time);
        key(FIRE);
        waitFor(() -> current() == null && p.time > stopped, 2000);
        tap(Application.screenWidth - 2, Application.screenHeight - 2);
        waitForScreen(ResumeScreen.class, 2000);
        keys(DOWN, FIRE);
        waitForScreen(MainMenuScreen.class, 2000);
        assertEquals(2, GameMode.currentMode);
    }

    @Test
    public void timeAttackShowsTheTimeAndKeepsTheBestOfEachTrackOverASlowerRunAndANewStart() {
        // Clears the stored best times so the first run sets the record; brakes are turned on for
        // the DOWN key.
        Application.settings.resetTimes();
        OptionsMenu.brakesEnabled = true;
        RaceState first = startRace(1, 0);
        drive(first, true, 0);
        RecordScreen record = waitForScreen(RecordScreen.class, 6000);
        String best = GameLoopScreen.formatTime(first.time);
        assertTrue(((String) field(record, "currentText")).endsWith(best));
        assertTrue(((String) field(record, "bestText")).endsWith(best));
        key(SOFT_LEFT);
        waitForScreen(MainMenuScreen.class, 3000);

        RaceState other = startRace(1, 2); // slower on another track: its own best
        // Braking for half of the first run's time makes this run slower.
        drive(other, false, first.time / 2);
        record = waitForScreen(RecordScreen.class, 6000);
        assertTrue(first.time + " " + other.time, other.time > first.time);
        assertTrue(((String) field(record, "bestText")).endsWith(GameLoopScreen.formatTime(other.time)));
        key(SOFT_LEFT);
        waitForScreen(MainMenuScreen.class, 3000);

        // Closes the save data and clears the in-memory times, so the best time below can only
        // come from what was saved.
        Application.settings.close(); // as destroyApp, then a new start
        RaceRecordStep.resetTimes();
        (Application.settings = new SaveData()).open();
        Application.settings.load();
        RaceState second = startRace(1, 0);
        drive(second, false, first.time / 2);
        record = waitForScreen(RecordScreen.class, 6000);
        assertTrue(first.time + " " + second.time, second.time > first.time);
        assertTrue(((String) field(record, "currentText")).endsWith(GameLoopScreen.formatTime(second.time)));
        // The slower run leaves the saved best of track 0 unchanged.
        assertTrue(((String) field(record, "bestText")).endsWith(best));
        key(SOFT_LEFT);
        waitForScreen(MainMenuScreen.class, 3000);
    }

    @Test
    public void runningOutOfTimeDisqualifies() {
        RaceState p = startRace(2, 0);
        // With almost no time left, the race ends in disqualification, and the player gets index
        // 0.
        p.timeLeft = 1000;
        waitForScreen(DisqualifiedScreen.class, 3000);
        assertTrue(p.isFinishedRace());
        assertEquals(0, p.index);
        key(FIRE);
        waitForScreen(MainMenuScreen.class, 3000);
    }
}

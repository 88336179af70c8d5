/*
 * Plays whole careers, a hot seat round and the scoring rules through GameDriver, reading private
 * state by reflection and record stores directly. The helpers chain into each test:
 * startNewWorldCup walks the menus into a race, finishRace forces the player over the line with a
 * chosen time, and answerPopups dismisses achievement popups until the expected screen is current.
 * Each test saves or resets the static game state it touches and restores it in finally, because
 * all tests share one booted game.
 */
package dormerix.kartmania;

import static dormerix.a.GameDriver.*;
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class CareerTest {
    static String text(String key) {
        // Column 0 of the text table is the English text.
        return Application.textTable.getText(0, key);
    }

    static Object get(Class<?> type, Object target, String name) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    static DataInputStream record(String name) throws Exception {
        // With false, the store must already exist, otherwise openRecordStore throws.
        RecordStore store = RecordStore.openRecordStore(name, false);
        byte[] data = store.getRecord(1);
        if (!name.equals("BestResults")) store.closeRecordStore(); // SaveData keeps that one open
        return new DataInputStream(new ByteArrayInputStream(data));
    }

    /** From the main menu with no saved career: the name as entered, the first kart, the first race. */
    static void startNewWorldCup() {
        // FIRE on the first menu row opens the profile, SOFT_LEFT accepts the name, then the first
        // kart; FIRE on PlayScreen opens Settings, and SOFT_LEFT there starts the race.
        key(FIRE);
        waitForScreen(PlayerProfile.class, 5000);
        key(SOFT_LEFT);
        waitForScreen(CarSelectScreen.class, 5000);
        key(SOFT_LEFT);
        waitForScreen(PlayScreen.class, 5000);
        key(FIRE);
        waitForScreen(Settings.class, 5000);
        key(SOFT_LEFT);
    }

    /** Lets the race start, then the player crosses the line after the given time, as its lap counter does. */
    static void finishRace(long time) {
        // No current screen means the race view is showing.
        waitFor(() -> current() == null && GameLevel.getPlayer().phase == RaceState.RACING, 15000);
        RaceState player = GameLevel.getPlayer();
        // The time is set before the laps are completed, so the lap counter records it.
        player.time = time;
        while (player.index < GameLevel.playerCount) player.completeLap();
        pause(50);
        // Set again after the pause, so a race-loop update during the pause does not leave a
        // different time.
        player.time = time;
    }

    /** Answers the achievement popups that come up over the screen; returns their titles. */
    static List<Object> answerPopups(Class<?> owner) throws Exception {
        List<Object> titles = new ArrayList<>();
        waitFor(() -> owner.isInstance(current()) || current() instanceof AchievementPopup, 15000);
        // Each popup's title is the first row of its SelectionScreen, read before FIRE dismisses
        // it.
        for (pause(200); current() instanceof AchievementPopup; pause(200)) {
            titles.add(((Vector<?>) get(SelectionScreen.class, current(), "rows")).elementAt(0));
            key(FIRE);
        }
        assertTrue(owner.isInstance(current()));
        return titles;
    }

    static RaceState racer(int place) {
        // Index 0 is the racer at the top of the standings.
        return (RaceState) GameLevel.racers.elementAt(place);
    }

    @Test
    public void worldCupIsRacedSavedContinuedAndEndsOnTheTrophy() throws Exception {
        boot();
        show(new MainMenuScreen());
        GameLevel.deleteSavedGame();
        // The stage and the profile name are saved here and restored in finally.
        int stage = GameProgress.stage;
        String name = PlayerProfile.name;
        GameProgress.stage = 0;
        // No saved career and no achievements, so the first FIRE below starts a new world cup.
        AchievementsScreen.resetAchievements();
        try {
            PlayerProfile.name = "V";
            startNewWorldCup();
            waitFor(() -> current() == null && GameLevel.getPlayer().phase == RaceState.RACING, 15000);
            GameLevel.getPlayer().heading += 90; // into the edge: no "Clean driver" for this race
            // Waits until the kart has actually hit the edge.
            waitFor(() -> ((PlayerKart) GameLevel.getPlayer()).collided, 10000);
            finishRace(1234);
            waitForScreen(ResultsList.class, 15000);
            assertEquals("V", racer(0).getName());
            // Places 1 and 2 earn 300 and 200 points.
            assertEquals(300, racer(0).score);
            assertEquals(200, racer(1).score);
            // The first long of BestResults is the best time for level 0.
            assertEquals(1234, record("BestResults").readLong());
            // The left soft key runs ResultsList.onSelect in career mode; the popups then come up
            // over the next PlayScreen.
            key(SOFT_LEFT);
            assertEquals(Arrays.asList(text("ACHIEVEMENTS_FULL_RACE_CHAMPION")), answerPopups(PlayScreen.class));
            assertEquals(1, GameProgress2.raceIndex);
            assertEquals(300, GameProgress2.score);
            assertTrue(GameLevel.hasSavedGame());
            // Leaves the career from PlayScreen; the saved game remains.
            key(SOFT_RIGHT);
            waitForScreen(MainMenuScreen.class, 5000);

            // the saved state before the last race, with a tuned kart; then it is forgotten
            GameProgress2.raceIndex = 11;
            GameProgress2.kartStates[0].gearRatio = 6;
            GameProgress2.kartStates[0].levels[3] = 4;
            GameLevel.saveGame();
            GameProgress2.reset();
            GameLevel.racers = null;
            // Marks tracks 8 to 10 in the achievement counters; together with the last race this
            // matches the ALLDESERT popup expected below.
            for (int track = 8; track < 11; track++) AchievementsScreen.incrementCounter(track, 0);
            key(FIRE); // world cup again: continued
            waitForScreen(PlayScreen.class, 5000);
            assertEquals(11, GameProgress2.raceIndex);
            assertEquals(300, GameProgress2.score);
            assertEquals(6, GameProgress2.kartStates[0].gearRatio);
            assertEquals(4, GameProgress2.kartStates[0].levels[3]);
            assertTrue(TrackList.unlocked[11]);
            // The continued career rebuilds all 12 racers, with the player first.
            assertEquals(12, GameLevel.racers.size());
            assertSame(GameLevel.getPlayer(), racer(0));
            assertEquals(Arrays.asList(300, 200), Arrays.asList(racer(0).score, racer(1).score));
            key(FIRE);
            waitForScreen(Settings.class, 5000);
            // The last race of the career is on track 11.
            assertEquals(11, Settings.selectedTrack);
            key(SOFT_LEFT);
            finishRace(2345);
            // Popups over the results come first; the rest follow after SOFT_LEFT, over the career
            // end screen.
            List<Object> popups = answerPopups(ResultsList.class);
            // 300 from the first race plus 300 for winning the last one.
            assertEquals(600, racer(0).score);
            key(SOFT_LEFT);
            popups.addAll(answerPopups(CareerEndScreen.class));
            assertEquals(Arrays.asList(text("ACHIEVEMENTS_FULL_NO_COLLISIONS"), text("ACHIEVEMENTS_FULL_ALLDESERT"), text("ACHIEVEMENTS_FULL_GOLD_TROPHY")), popups);
            assertEquals(0, get(CareerEndScreen.class, current(), "trophyLevel"));
            assertTrue(GameProgress2.isUnlocked(1) && GameProgress2.isUnlocked(2) && GameProgress2.isUnlocked(3));
            OptionsMenu.saveToRecordStore(); // as destroyApp, then a new start
            GameProgress2.resetUnlocks();
            OptionsMenu.loadFromRecordStore();
            // The unlocks come back from the record store after the reset, so they survive a
            // restart.
            assertTrue(GameProgress2.isUnlocked(3) && TrackList.unlocked[11]);
            // Finishing the career deleted the saved game.
            assertFalse(GameLevel.hasSavedGame());
            key(SOFT_LEFT);
            waitForScreen(MainMenuScreen.class, 5000);
            assertEquals(0, GameProgress2.raceIndex);
        } finally {
            // Puts back everything the test changed, so later tests start from the usual state.
            GameProgress.stage = stage;
            PlayerProfile.name = name;
            GameMode.currentMode = 2;
            GameLevel.deleteSavedGame();
            GameProgress2.reset();
            GameProgress2.resetUnlocks();
        }
    }

    @Test
    public void hotSeatRoundOfTwoEndsOnTheTableSortedByTime() throws Exception {
        boot();
        show(new MainMenuScreen());
        // Starting at 3 players means the single LEFT below changes the count to 2.
        Settings.lastPlayerCount = 3;
        Settings.selectedTrack = 5; // locked, but hot seat does not check
        try {
            // The fourth main-menu row leads to the hot seat screen.
            keys(DOWN, DOWN, DOWN, FIRE);
            waitForScreen(ScreenNavigator.class, 5000);
            key(FIRE);
            waitForScreen(HotSeatScreen.class, 5000);
            keys(LEFT, SOFT_LEFT); // 3 -> 2 players
            waitForScreen(CarSelectScreen.class, 5000);
            assertEquals(2, Settings.lastPlayerCount);
            key(SOFT_LEFT);
            waitForScreen(Settings.class, 5000);
            key(SOFT_LEFT);
            for (int turn = 0; turn < 2; turn++) {
                waitFor(() -> current() == null && Application.gameCanvas.isInGame(), 10000);
                assertEquals(turn, PlayerSetup.count); // "Player <count + 1> get ready"
                key(FIRE);
                // The second player is faster, 30000 against 90000.
                finishRace(turn == 0 ? 90000 : 30000);
                waitForScreen(ResultsList.class, 15000);
                // After the last turn the table stays up so it can be checked.
                if (turn == 0) key(SOFT_LEFT);
            }
            String player = text("EDIT_PLAYERS_DEFAULT_PLAYER") + " ";
            // Sorted by time, player 2 comes before player 1.
            assertEquals(Arrays.asList(player + " 2", player + " 1"), get(ResultsList.class, current(), "names"));
            assertEquals(GameLoopScreen.formatTime(30000), ((Vector<?>) get(ResultsList.class, current(), "times")).elementAt(0));
            // Since PlayerSetup.count is no longer below lastPlayerCount, onSelect resumes the
            // game, which returns to the main menu.
            key(SOFT_LEFT);
            waitForScreen(MainMenuScreen.class, 5000);
        } finally {
            Settings.lastPlayerCount = 2;
            Settings.selectedTrack = 0;
            GameMode.currentMode = 2;
        }
    }

    @Test
    public void pointsFollowTheTableTracksOpenRaceByRaceAndStandingsSortByScore() {
        boot();
        show(new MainMenuScreen());
        // The racers are restored in finally.
        ActorList racers = GameLevel.racers;
        try {
            GameProgress2.resetUnlocks();
            int[] places = {2, 10, 11};
            for (int race = 0; race < 3; race++) {
                GameProgress2.raceIndex = race;
                // Finishing places 2, 10 and 11 are recorded for races 0, 1 and 2.
                GameProgress2.recordResult(race, places[race]);
            }
            // The three places together score 155.
            assertEquals(150 + 5, GameProgress2.score);
            // After three recorded races, tracks 0 to 3 are open and track 4 is still locked.
            assertTrue(TrackList.unlocked[3]);
            assertFalse(TrackList.unlocked[4]);

            GameLevel.racers = new ActorList(new DefaultCapacity());
            for (String name : new String[] {"A", "B", "C"}) {
                AiKart kart = new AiKart();
                kart.setName(name);
                kart.score = name.equals("B") ? 250 : 0;
                GameLevel.racers.addElement(kart);
            }
            // Finishing order C, A, B: C gets 300, A gets 200, and B gets 150 on top of its 250
            // for a total of 400; the list is then sorted by score, giving B, C, A.
            GameLevel.applyScores(new Vector<>(Arrays.asList("C", "A", "B")));
            assertEquals(Arrays.asList("B", "C", "A"), Arrays.asList(racer(0).getName(), racer(1).getName(), racer(2).getName()));
            assertEquals(Arrays.asList(400, 300, 200), Arrays.asList(racer(0).score, racer(1).score, racer(2).score));
        } finally {
            GameLevel.racers = racers;
            GameProgress2.reset();
            GameProgress2.resetUnlocks();
        }
    }
}

/*
 * Checks the rules the race engine relies on. It loads level files into the shared static
 * GameClock.clock and then tests the track geometry, lap counting, sort orders and time formatting
 * against it. The helpers index points and checkpoints modulo pointCount, so -1 means the last one
 * and pointCount means the first. inPiece places positions inside or beyond the edges of a piece.
 * race and visit load a quick race and then move the player piece by piece, calling render so the
 * clock updates the player's checkpoint and lap count. Tests that set playerCount have it restored
 * after each test.
 */
package dormerix.kartmania;

import static dormerix.a.GameDriver.*;
import static org.junit.Assert.*;

import java.io.DataInputStream;

import org.junit.After;
import org.junit.Test;

/** The rules the race rests on: level files, the track's checkpoints and edges, laps, results order, times. */
public class RaceRulesTest {
    /**
     * Index t here matches Settings.trackLengths[t]; the resource file name is this name plus
     * ".be".
     */
    static final String[] FILES = { "nepal_1", "nepal_2", "nepal_3", "nepal_4", "india_1", "india_2", "india_3", "india_4",
        "australia_1", "australia_2", "australia_3", "australia_4" };

    /**
     * Reading a level also sets GameClock.clock, which every helper below uses. The check that
     * read() returns -1 shows that the parser consumed the whole file.
     */
    static LevelData read(int track) throws Exception {
        boot();
        try (DataInputStream in = new DataInputStream(RaceRulesTest.class.getResourceAsStream("/" + FILES[track] + ".be"))) {
            LevelData level = LevelData.read(in);
            assertEquals(FILES[track], -1, in.read());
            return level;
        }
    }

    static float[] point(int i) {
        // pointCount is added before the modulo so that i = -1 maps to the last point rather than
        // a negative index.
        return GameClock.pointAt((i + GameClock.pointCount()) % GameClock.pointCount()).position;
    }

    /** The middle of checkpoint i's piece, or pushed sideways: side 1 = on the left edge, 2 = twice as far. */
    static float[] inPiece(int i, float side) {
        i = (i + GameClock.pointCount()) % GameClock.pointCount();
        float[] a = point(i), b = point(i + 1);
        float[] left = ((Vector3) GameClock.leftEdge.elementAt(i)).position;
        float[] left1 = ((Vector3) GameClock.leftEdge.elementAt((i + 1) % GameClock.pointCount())).position;
        // The centre is the midpoint of the piece's two points; side scales the offset towards the
        // midpoint of the two left-edge points, so -1 lies as far to the other side.
        float x = (a[0] + b[0]) / 2, z = (a[2] + b[2]) / 2;
        return new float[] { x + side * ((left[0] + left1[0]) / 2 - x), 0, z + side * ((left[2] + left1[2]) / 2 - z) };
    }

    static CheckpointData checkpoint(int i) {
        return (CheckpointData) GameClock.clock.checkpoints.elementAt((i + GameClock.pointCount()) % GameClock.pointCount());
    }

    @Test
    public void levelFilesAreClosedTracksOfTheirLengthWithWeatherAndTimeRanges() throws Exception {
        for (int t = 0; t < 12; t++) {
            LevelData level = read(t);
            int n = GameClock.clock.checkpoints.size();
            // The checkpoint count is the track length divided by 9 and rounded, so a length of
            // 900 gives 100 checkpoints.
            assertEquals(FILES[t], Math.round(Settings.trackLengths[t] / 9.0F), n);
            assertEquals(n, GameClock.pointCount());
            float length = 0;
            for (int i = 0; i < n; i++) {
                float[] a = point(i), b = point(i + 1);
                float step = (float) Math.hypot(b[0] - a[0], b[2] - a[2]);
                assertEquals(FILES[t] + " piece " + i, 9, step, 0.5);
                length += step;
                int sign = checkpoint(i).signIndex;
                assertTrue(sign == -1 || Resources.signImages[sign] != null);
            }
            // The lengths of the pieces add up to the stated track length, allowing one piece of
            // error.
            assertEquals(Settings.trackLengths[t], length, 9);
            // Only tracks 5 and 7 have rain, and only tracks 2 and 3 have snow.
            assertEquals(FILES[t], t == 5 || t == 7, level.rain);
            assertEquals(FILES[t], t == 2 || t == 3, level.snow);
            assertFalse(level.ranges.isEmpty());
            LevelRange range = (LevelRange) level.ranges.lastElement();
            assertTrue(0 < range.minTime && range.minTime < range.maxTime);
            // minTime is divided by 100 to get seconds; a length of 900 with minTime 6000 gives 15
            // units per second, inside the allowed 10 to 22.
            float speed = Settings.trackLengths[t] / (range.minTime / 100.0F);
            assertTrue(FILES[t] + " ghost speed " + speed, speed > 10 && speed < 22);
            float[] start = new float[3];
            LevelData.fillStart(start);
            assertTrue(checkpoint(0).contains(new float[] { start[0], 0, start[1] }));
            // start[2] is a heading in degrees, so this point lies 9 units ahead of the start;
            // reaching it must cross no edge and land in checkpoint 1.
            float ex = start[0] + 9 * (float) Math.cos(Math.toRadians(start[2])), ez = start[1] + 9 * (float) Math.sin(Math.toRadians(start[2]));
            assertFalse(GameClock.clock.crossesEdge(start[0], start[1], ex, ez, false) || GameClock.clock.crossesEdge(start[0], start[1], ex, ez, true));
            assertTrue(checkpoint(1).contains(new float[] { ex, 0, ez }));
        }
    }

    @Test
    public void checkpointsContainTheirPieceAndTheEdgesStopMovesAcrossThem() throws Exception {
        read(4);
        GameClock track = GameClock.clock;
        int n = GameClock.pointCount();
        // The three pieces include both ends of the track, so the modulo wrap is checked too.
        for (int i : new int[] { 0, 37, n - 1 }) {
            float[] mid = inPiece(i, 0);
            assertTrue(checkpoint(i).contains(mid));
            assertTrue(checkpoint(i).contains(inPiece(i, 0.9F)));
            assertTrue(checkpoint(i).contains(inPiece(i, -0.9F)));
            assertFalse(checkpoint(i + 1).contains(mid));
            assertFalse(checkpoint(i - 1).contains(mid));
            // Points 0.9 of the way to an edge are still inside the checkpoint, while points 1.2
            // of the way are outside it.
            assertFalse(checkpoint(i).contains(inPiece(i, 1.2F)));
            assertFalse(checkpoint(i).contains(inPiece(i, -1.2F)));

            float[] out = inPiece(i, 2), next = inPiece(i + 1, 0);
            assertTrue(track.crossesEdge(mid[0], mid[2], out[0], out[2], false));
            // The false flag tests only the left edge and the true flag only the right edge, so a
            // move past one edge is caught by that flag alone.
            assertFalse(track.crossesEdge(mid[0], mid[2], out[0], out[2], true));
            // A move straight out across an edge leaves a dot value near 0.
            assertEquals(0, track.getLastDot(), 0.1);
            out = inPiece(i, -2);
            assertTrue(track.crossesEdge(mid[0], mid[2], out[0], out[2], true));
            assertFalse(track.crossesEdge(mid[0], mid[2], out[0], out[2], false));
            assertFalse(track.crossesEdge(mid[0], mid[2], next[0], next[2], false));
            assertFalse(track.crossesEdge(mid[0], mid[2], next[0], next[2], true));
            out = inPiece(i + 3, 1.5F);
            assertTrue(track.crossesEdge(mid[0], mid[2], out[0], out[2], false));
            // A long move across the edge at a shallow angle, in either direction along the track,
            // leaves a dot value above 0.9.
            assertTrue(track.getLastDot() > 0.9);
            float[] back = inPiece(i + 3, 0);
            out = inPiece(i, 1.5F);
            assertTrue(track.crossesEdge(back[0], back[2], out[0], out[2], false));
            assertTrue(track.getLastDot() > 0.9);
        }
    }

    /** A quick race loaded as initGame loads it, with the player on the start line. */
    static RaceState race() {
        // A quick race in mode 2 is loaded as track 0, and its riders are created before the
        // player is returned.
        boot();
        if (!(current() instanceof MainMenuScreen)) show(new MainMenuScreen());
        GameMode.currentMode = 2;
        new GameLevel(0);
        RaceResults.createRiders();
        return GameLevel.getPlayer();
    }

    @After
    public void lapsAsTheSettingsSay() {
        // Some tests set the lap count, so it is reset to the settings value for the next test.
        GameLevel.playerCount = Settings.raceMode;
    }

    static void visit(RaceState p, int piece, int laps) {
        // The player is put 0.3 of the way towards the left edge, and render then recomputes which
        // checkpoint it is in and its lap count.
        System.arraycopy(inPiece(piece, 0.3F), 0, p.getPlayerPosition(), 0, 3);
        GameClock.clock.render(null);
        assertEquals(piece, GameClock.clock.currentIndex);
        assertEquals(piece, p.checkpointIndex);
        assertEquals("laps at " + piece, laps, p.index);
    }

    @Test
    public void aLapCountsOncePerCrossingOfTheStartLineAndBackingOverItTakesItBack() {
        RaceState p = race();
        GameLevel.playerCount = 2;
        p.phase = RaceState.RACING;
        int n = GameClock.pointCount();
        // A first pass over pieces 1 to n-1 counts no lap, since the race starts on piece 0.
        for (int i = 1; i < n; i++) visit(p, i, 0);
        // Each pair is a piece and the expected laps: reaching 0 counts 1, backing onto n-1 or n-2
        // drops it to 0, and coming forward again from n-3 counts it again.
        int[] route = { 0, 1, 1, 1, 0, 1, n - 1, 0, n - 2, 0, n - 1, 0, 0, 1, n - 3, 0, 0, 1 };
        for (int i = 0; i < route.length; i += 2) visit(p, route[i], route[i + 1]);
        for (int i = 2; i < n; i++) visit(p, i, 1);
        visit(p, 0, 2);
        // Reaching piece 0 again with 2 laps set finishes the race, and the count then stays at 2
        // even when backing over the line.
        assertEquals(RaceState.FINISHED, p.phase);
        visit(p, n - 1, 2);
        visit(p, 0, 2);
    }

    @Test
    public void ridersSortByTimeProgressAndTheGhostsShareOfItsTime() {
        RaceState p = race();
        ActorList byTime = list(new RiderComparator(1), "time", 300, 100, 200, 100);
        // Sorting by time ascending gives 1 3 2 0: riders 1 and 3 tie at 100 and keep the order
        // they were added in.
        assertEquals("1 3 2 0", order(byTime));
        ActorList onTrack = list(new ActorCapacity(1), "checkpointIndex", 50, 2, 50, 80);
        ((RaceState) onTrack.get(1)).index = 1;
        ((RaceState) onTrack.get(2)).position = 9;
        // Rider 1's extra lap puts it first, and rider 3 at checkpoint 80 comes next; riders 0 and
        // 2 share checkpoint 50, and position 9 puts rider 2 ahead.
        assertEquals("1 3 2 0", order(onTrack));
        ActorList asRead = list(null, "time", 3, 1, 2);
        // A null comparator leaves the riders in the order they were added.
        assertEquals("0 1 2", order(asRead));

        GameLevel.playerCount = 1;
        p.checkpointIndex = GameClock.pointCount() / 2;
        p.time = 50_000;
        ActorList standings = list(new RiderComparator(2), "time", 110_000, 90_000);
        standings.add(p);
        // The player is halfway round one lap at 50_000 and ranks between 90_000 and 110_000, as a
        // full-lap time of 100_000 would.
        assertEquals("1 " + p.getName() + " 0", order(standings));
    }

    static ActorList list(RiderComparator order, String field, long... values) {
        ActorList list = new ActorList(order);
        for (int i = 0; i < values.length; i++) {
            AiKart rider = new AiKart();
            // Each rider's name is its index, so order() returns the indexes in their sorted
            // order.
            rider.setName("" + i);
            if (field.equals("time")) rider.time = values[i];
            else rider.checkpointIndex = (int) values[i];
            list.add(rider);
        }
        return list;
    }

    static String order(ActorList list) {
        // The list is sorted in place and the names are then joined with single spaces.
        list.sort();
        StringBuilder names = new StringBuilder();
        for (Object rider : list) names.append(names.length() == 0 ? "" : " ").append(((RaceState) rider).getName());
        return names.toString();
    }

    @Test
    public void timesShowMinutesSecondsAndHundredths() {
        assertEquals("00:00:00", RaceHud.formatTime(0));
        // Times are in milliseconds: 90_500 is 1 minute, 30 seconds and 50 hundredths, and the 9
        // ms left over from 605_009 are dropped.
        assertEquals("01:30:50", RaceHud.formatTime(90_500));
        assertEquals("00:59:99", RaceHud.formatTime(59_999));
        assertEquals("10:05:00", RaceHud.formatTime(605_009));
        // formatSeconds gives only seconds and hundredths, so 12_340 ms shows as 12:34 and 999 ms
        // as 00:99.
        assertEquals("12:34", RaceHud.formatSeconds(12_340));
        assertEquals("05:07", RaceHud.formatSeconds(5_070));
        assertEquals("00:99", RaceHud.formatSeconds(999));
    }
}

/*
 * Holds static career state shared across screens: kart unlock flags, selected kart, race counter,
 * score and per-race results, plus per-kart settings and AI tuning tables. recordResult adds
 * points from pointTable, stores the result for raceIndex and unlocks tracks through the next
 * race. It does not advance raceIndex, and isFinished reports when raceIndex reaches 12. Unlock
 * flags, together with TrackList's, persist through readUnlocks/writeUnlocks, and career progress
 * through saveState/loadState; each pair must keep identical field order. kartStates starts with
 * null slots, so initKarts must run before saveState, loadState or getKart.
 */
package dormerix.kartmania;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class GameProgress2 {

    /**
     * One TrackSet per slot, filled by initTracks.
     */
    private static TrackSet[] trackSets = new TrackSet[4];
    /**
     * Added to score by recordResult, indexed by its kart argument: index 0 earns 300, falling to
     * 5 at index 10 and 0 from 11 to 19; indexes above 19 fall outside the array.
     */
    public static int[] pointTable = new int[]{300, 200, 150, 110, 80, 60, 45, 30, 20, 10, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public static KartState[] kartStates = new KartState[4];
    /**
     * Only kart 0 starts unlocked; the length of four fixes how many flags readUnlocks and
     * writeUnlocks handle for karts.
     */
    private static boolean[] unlocked = new boolean[]{true, false, false, false};
    /**
     * One slot per race, twelve in all; -1 means no result yet, and recordResult fills the slot at
     * raceIndex.
     */
    private static int[] kartResults = new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    /**
     * Maps raceIndex to a race id for getRaceId; it holds identity order, so race n has id n.
     */
    private static int[] kartOrder = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
    public static int score = 0;
    public static int selectedKart = 0;
    public static int raceIndex = 0;
    /**
     * These plain factors are the t=1 ends of the lerp methods, and the HackAnnoying factors are
     * the t=0 ends.
     */
    public static float aiFactorRubberBandAcceleration = 2.3F;
    private static float aiFactorRubberBandPlacement = 0.6F;
    private static float aiFactorTopSpeed = 110.0F;
    private static float aiFactorVariance = 1.0F;
    private static float aiFactorRubberBandAccelerationHackAnnoying = 1.7F;
    private static float aiFactorRubberBandPlacementHackAnnoying = 0.2F;
    private static float aiFactorRubberBandTopSpeedHackAnnoying = 60.0F;
    private static float aiFactorVarianceHackAnnoying = 0.2F;
    /**
     * Built in the static initializer as 18 rows of four values; getLookup reads it with the row
     * as its second argument.
     */
    private static float[][] aiFactorVarianceSource;


    public static boolean isUnlocked(int kart) {
        // Valid only for 0..3; any other index throws ArrayIndexOutOfBoundsException.
        return unlocked[kart];
    }

    public static void unlock(int kart) {
        unlocked[kart] = true;
    }

    /**
     * Reads the four kart flags, then one flag per TrackList.unlocked entry, in writeUnlocks'
     * order. A stream written with a different TrackList length would misalign every later flag,
     * and a short stream throws EOFException.
     */
    public static void readUnlocks(DataInputStream in) throws IOException {
        for (int i = 0; i < unlocked.length; ++i) {
            unlocked[i] = in.readBoolean();
        }
        for (int i = 0; i < TrackList.unlocked.length; ++i) {
            TrackList.unlocked[i] = in.readBoolean();
        }
    }

    public static void writeUnlocks(DataOutputStream out) throws IOException {
        for (int i = 0; i < unlocked.length; ++i) {
            out.writeBoolean(unlocked[i]);
        }
        for (int i = 0; i < TrackList.unlocked.length; ++i) {
            out.writeBoolean(TrackList.unlocked[i]);
        }
    }

    /**
     * Starts a new career without touching unlocks: clears the counters and results and rebuilds
     * kartStates from the defaults.
     */
    public static void reset() {
        raceIndex = 0;
        score = 0;
        selectedKart = 0;
        for (int i = 0; i < kartResults.length; ++i) {
            kartResults[i] = -1;
        }
        initKarts();
    }

    /**
     * Full reset: i <= 0 keeps only kart 0 unlocked, TrackList.unlocked is replaced by twelve
     * false flags, and tracks are then unlocked up to race 0.
     */
    public static void resetUnlocks() {
        raceIndex = 0;
        score = 0;
        selectedKart = 0;
        for (int i = 0; i < unlocked.length; ++i) {
            unlocked[i] = i <= 0;
        }
        for (int i = 0; i < kartResults.length; ++i) {
            kartResults[i] = -1;
            initKarts();
        }
        TrackList.unlocked = new boolean[12];
        TrackList.unlockUpTo(0);
    }

    public static boolean isFinished() {
        // True only when raceIndex is exactly 12, the number of kartResults slots.
        if (raceIndex == 12) {
            return true;
        }
        return false;
    }

    /**
     * Writes score, selectedKart and raceIndex, the 12 results, then for each of the four karts
     * two floats, five ints and four levels. loadState reads the same order, so any change must be
     * made to both.
     */
    public static void saveState(DataOutputStream out) throws IOException {
        out.writeInt(score);
        out.writeInt(selectedKart);
        out.writeInt(raceIndex);

        for (int i = 0; i < kartResults.length; ++i) {
            out.writeInt(kartResults[i]);
        }

        for (int i = 0; i < kartStates.length; ++i) {
            KartState curKart = kartStates[i];

            out.writeFloat(curKart.speedFactor);
            out.writeFloat(curKart.accelerationFactor);

            out.writeInt(curKart.variant);
            out.writeInt(curKart.gearRatio);
            out.writeInt(curKart.suspension);
            out.writeInt(curKart.brakeBias);
            out.writeInt(curKart.brakePower);

            for (int s = 0; s < 4; ++s) {
                out.writeInt(curKart.levels[s]);
            }
        }
    }

    /**
     * Overwrites fields of the existing KartState objects instead of creating new ones, so
     * initKarts must have run first. The loaded raceIndex then re-unlocks tracks through that
     * race.
     */
    public static void loadState(DataInputStream in) throws IOException {
        score = in.readInt();
        selectedKart = in.readInt();
        raceIndex = in.readInt();

        for (int i = 0; i < kartResults.length; ++i) {
            kartResults[i] = in.readInt();
        }

        for (int i = 0; i < kartStates.length; ++i) {
            KartState curKart = kartStates[i];

            curKart.speedFactor = in.readFloat();
            curKart.accelerationFactor = in.readFloat();

            curKart.variant = in.readInt();
            curKart.gearRatio = in.readInt();
            curKart.suspension = in.readInt();
            curKart.brakeBias = in.readInt();

            curKart.brakePower = in.readInt();
            for (int s = 0; s < 4; ++s) {
                curKart.levels[s] = in.readInt();
            }
        }
        TrackList.unlockUpTo(raceIndex);
    }

    public static KartState getKart(int index) {
        return kartStates[index];
    }

    public static void setScore(int s) {
        score = s;
    }

    /**
     * Valid only while raceIndex is 0..11; at 12, when isFinished is true, the index is past
     * kartOrder's end.
     */
    public static int getRaceId() {
        return kartOrder[raceIndex];
    }

    /**
     * Example: kart 0 unlocks the first achievement, adds 300 to score, stores 0 in
     * kartResults[raceIndex] and unlocks tracks through raceIndex+1. The caller must advance
     * raceIndex itself.
     */
    public static void recordResult(int course, int kart) {
        if (kart == 0) {
            AchievementsScreen.unlockFirstAchievement();
        }
        AchievementsScreen.incrementCounter(course, kart);
        score += pointTable[kart];
        kartResults[raceIndex] = kart;
        TrackList.unlockUpTo(raceIndex + 1);
    }

    /**
     * Builds four TrackSets from identical 4x4 RaceConfig tables. Row i passes i as the third
     * argument and 0..3 as the fourth. The first argument rises along each row, e.g. 50, 100, 130,
     * 150 in row 0. The float array has a single nonzero entry, at position i.
     */
    public static void initTracks() {
        RaceConfig[][] rc = new RaceConfig[][]{
            {
                new RaceConfig(50, new float[]{0.02F, 0, 0, 0}, 0, 0),
                new RaceConfig(100, new float[]{0.02F, 0, 0, 0}, 0, 1),
                new RaceConfig(130, new float[]{0.02F, 0, 0, 0}, 0, 2),
                new RaceConfig(150, new float[]{0.02F, 0, 0, 0}, 0, 3)
            },
            {
                new RaceConfig(200, new float[]{0, 0.05F, 0, 0}, 1, 0),
                new RaceConfig(300, new float[]{0, 0.05F, 0, 0}, 1, 1),
                new RaceConfig(350, new float[]{0, 0.05F, 0, 0}, 1, 2),
                new RaceConfig(400, new float[]{0, 0.05F, 0, 0}, 1, 3)
            },
            {
                new RaceConfig(100, new float[]{0, 0, 0.03F, 0}, 2, 0),
                new RaceConfig(120, new float[]{0, 0, 0.03F, 0}, 2, 1),
                new RaceConfig(140, new float[]{0, 0, 0.03F, 0}, 2, 2),
                new RaceConfig(180, new float[]{0, 0, 0.03F, 0}, 2, 3)
            },
            {
                new RaceConfig(100, new float[]{0, 0, 0, 0.05F}, 3, 0),
                new RaceConfig(150, new float[]{0, 0, 0, 0.05F}, 3, 1),
                new RaceConfig(200, new float[]{0, 0, 0, 0.05F}, 3, 2),
                new RaceConfig(250, new float[]{0, 0, 0, 0.05F}, 3, 3)
            }
        };

        trackSets[0] = new TrackSet(rc);

        rc = new RaceConfig[][]{
            {
                new RaceConfig(50, new float[]{0.02F, 0, 0, 0}, 0, 0),
                new RaceConfig(100, new float[]{0.02F, 0, 0, 0}, 0, 1),
                new RaceConfig(130, new float[]{0.02F, 0, 0, 0}, 0, 2),
                new RaceConfig(150, new float[]{0.02F, 0, 0, 0}, 0, 3)
            },
            {
                new RaceConfig(200, new float[]{0, 0.05F, 0, 0}, 1, 0),
                new RaceConfig(300, new float[]{0, 0.05F, 0, 0}, 1, 1),
                new RaceConfig(350, new float[]{0, 0.05F, 0, 0}, 1, 2),
                new RaceConfig(400, new float[]{0, 0.05F, 0, 0}, 1, 3)
            },
            {
                new RaceConfig(100, new float[]{0, 0, 0.03F, 0}, 2, 0),
                new RaceConfig(120, new float[]{0, 0, 0.03F, 0}, 2, 1),
                new RaceConfig(140, new float[]{0, 0, 0.03F, 0}, 2, 2),
                new RaceConfig(180, new float[]{0, 0, 0.03F, 0}, 2, 3)
            },
            {
                new RaceConfig(100, new float[]{0, 0, 0, 0.05F}, 3, 0),
                new RaceConfig(150, new float[]{0, 0, 0, 0.05F}, 3, 1),
                new RaceConfig(200, new float[]{0, 0, 0, 0.05F}, 3, 2),
                new RaceConfig(250, new float[]{0, 0, 0, 0.05F}, 3, 3)
            }
        };  // end rc

        trackSets[1] = new TrackSet(rc);

        rc = new RaceConfig[][]{
            {
                new RaceConfig(50, new float[]{0.02F, 0, 0, 0}, 0, 0),
                new RaceConfig(100, new float[]{0.02F, 0, 0, 0}, 0, 1),
                new RaceConfig(130, new float[]{0.02F, 0, 0, 0}, 0, 2),
                new RaceConfig(150, new float[]{0.02F, 0, 0, 0}, 0, 3)
            },
            {
                new RaceConfig(200, new float[]{0, 0.05F, 0, 0}, 1, 0),
                new RaceConfig(300, new float[]{0, 0.05F, 0, 0}, 1, 1),
                new RaceConfig(350, new float[]{0, 0.05F, 0, 0}, 1, 2),
                new RaceConfig(400, new float[]{0, 0.05F, 0, 0}, 1, 3)
            },
            {
                new RaceConfig(100, new float[]{0, 0, 0.03F, 0}, 2, 0),
                new RaceConfig(120, new float[]{0, 0, 0.03F, 0}, 2, 1),
                new RaceConfig(140, new float[]{0, 0, 0.03F, 0}, 2, 2),
                new RaceConfig(180, new float[]{0, 0, 0.03F, 0}, 2, 3)
            },
            {
                new RaceConfig(100, new float[]{0, 0, 0, 0.05F}, 3, 0),
                new RaceConfig(150, new float[]{0, 0, 0, 0.05F}, 3, 1),
                new RaceConfig(200, new float[]{0, 0, 0, 0.05F}, 3, 2),
                new RaceConfig(250, new float[]{0, 0, 0, 0.05F}, 3, 3)
            }
        };

        trackSets[2] = new TrackSet(rc);

        rc = new RaceConfig[][]{
            {
                new RaceConfig(50, new float[]{0.02F, 0, 0, 0}, 0, 0),
                new RaceConfig(100, new float[]{0.02F, 0, 0, 0}, 0, 1),
                new RaceConfig(130, new float[]{0.02F, 0, 0, 0}, 0, 2),
                new RaceConfig(150, new float[]{0.02F, 0, 0, 0}, 0, 3)
            },
            {
                new RaceConfig(200, new float[]{0, 0.05F, 0, 0}, 1, 0),
                new RaceConfig(300, new float[]{0, 0.05F, 0, 0}, 1, 1),
                new RaceConfig(350, new float[]{0, 0.05F, 0, 0}, 1, 2),
                new RaceConfig(400, new float[]{0, 0.05F, 0, 0}, 1, 3)
            },
            {
                new RaceConfig(100, new float[]{0, 0, 0.03F, 0}, 2, 0),
                new RaceConfig(120, new float[]{0, 0, 0.03F, 0}, 2, 1),
                new RaceConfig(140, new float[]{0, 0, 0.03F, 0}, 2, 2),
                new RaceConfig(180, new float[]{0, 0, 0.03F, 0}, 2, 3)
            },
            {
                new RaceConfig(100, new float[]{0, 0, 0, 0.05F}, 3, 0),
                new RaceConfig(150, new float[]{0, 0, 0, 0.05F}, 3, 1),
                new RaceConfig(200, new float[]{0, 0, 0, 0.05F}, 3, 2),
                new RaceConfig(250, new float[]{0, 0, 0, 0.05F}, 3, 3)
            }
        };

        trackSets[3] = new TrackSet(rc);

    }

    /**
     * Creates new KartState objects, discarding any loaded or changed values. Across the four
     * karts the two floats rise by 0.2 each (0.2/0.1 up to 0.8/0.7), and the third argument
     * alternates 0 and 1.
     */
    public static void initKarts() {
        kartStates[0] = new KartState(0.2F, 0.1F, 0, 0, 1, 2, 3);
        kartStates[1] = new KartState(0.4F, 0.3F, 1, 0, 1, 2, 3);
        kartStates[2] = new KartState(0.6F, 0.5F, 0, 0, 1, 2, 3);
        kartStates[3] = new KartState(0.8F, 0.7F, 1, 0, 1, 2, 3);
    }

    /**
     * Linear blend: t=1 gives 2.3, t=0 gives 1.7 and t=0.5 gives 2.0; t is not clamped, so values
     * outside 0..1 extrapolate.
     */
    public static float lerpAccel(float t) {
        return t * aiFactorRubberBandAcceleration + (1.0F - t) * aiFactorRubberBandAccelerationHackAnnoying;
    }

    /**
     * Same blend for placement: t=1 gives 0.6, t=0 gives 0.2 and t=0.5 gives 0.4.
     */
    public static float lerpPlacement(float t) {
        return t * aiFactorRubberBandPlacement + (1.0F - t) * aiFactorRubberBandPlacementHackAnnoying;
    }

    /**
     * Same blend for top speed: t=1 gives 110, t=0 gives 60 and t=0.5 gives 85.
     */
    public static float lerpTopSpeed(float t) {
        return t * aiFactorTopSpeed + (1.0F - t) * aiFactorRubberBandTopSpeedHackAnnoying;
    }

    static {
        float[] aiFactorRubberBandVarianceSource = new float[]{1.04F, 0.97F, 0.9F, 0.84F};
        long[][] aiFactorTopSpeedRubberBandSource = new long[][]{
                    {94000L, 100000L},
                    {107000L, 114000L},
                    {113000L, 121000L},
                    {113000L, 115000L},
                    {85000L, 100000L},
                    {104000L, 109000L},
                    {105000L, 113000L},
                    {122000L, 134000L},
                    {86000L, 90000L},
                    {106000L, 110000L},
                    {106000L, 113000L},
                    {114000L, 124000L},
                    {999999L, 999999L}
                };
        long[][] aiFactorAccelerationRubberBandSource = new long[][]{
                    {96000L, 110000L},
                    {110000L, 120000L},
                    {120000L, 130000L},
                    {120000L, 130000L},
                    {92000L, 102000L},
                    {110000L, 120000L},
                    {115000L, 130000L},
                    {155000L, 170000L},
                    {92000L, 102000L},
                    {113000L, 120000L},
                    {115000L, 130000L},
                    {120000L, 170000L},
                    {999999L, 999999L}
                };
        // Within each row the values fall from left to right, and the first column never decreases
        // down the table, from 0.2 to 1.
        aiFactorVarianceSource = new float[][]{
                    {0.2F, 0.18F, 0.15F, 0.12F},
                    {0.28F, 0.24F, 0.22F, 0.2F},
                    {0.28F, 0.24F, 0.22F, 0.17F},
                    {0.34F, 0.3F, 0.27F, 0.23F},
                    {0.37F, 0.35F, 0.3F, 0.29F},
                    {0.4F, 0.35F, 0.3F, 0.25F},
                    {0.5F, 0.45F, 0.4F, 0.35F},
                    {0.5F, 0.45F, 0.4F, 0.35F},
                    {0.6F, 0.55F, 0.5F, 0.45F},
                    {0.6F, 0.55F, 0.5F, 0.45F},
                    {0.65F, 0.6F, 0.55F, 0.5F},
                    {0.8F, 0.75F, 0.7F, 0.65F},
                    {0.85F, 0.8F, 0.7F, 0.65F},
                    {0.85F, 0.8F, 0.7F, 0.65F},
                    {0.9F, 0.85F, 0.8F, 0.75F},
                    {0.9F, 0.85F, 0.8F, 0.75F},
                    {1F, 0.95F, 0.9F, 0.85F},
                    {1F, 0.95F, 0.9F, 0.85F}
                };
    }

    /**
     * t picks the column (0..3) and u the row (0..17), so getLookup(2, 0) returns 0.15; anything
     * outside those ranges throws ArrayIndexOutOfBoundsException.
     */
    public static float getLookup(int t, int u) {
        return aiFactorVarianceSource[u][t];
    }

   
}

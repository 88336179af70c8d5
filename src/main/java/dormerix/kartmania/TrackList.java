package dormerix.kartmania;

// the 12 tracks; a track is open once the career has reached it
public final class TrackList {
	public static String[] nameKeys = {
		"TRACK_NAME_1", "TRACK_NAME_2", "TRACK_NAME_3", "TRACK_NAME_4",
		"TRACK_NAME_5", "TRACK_NAME_6", "TRACK_NAME_7", "TRACK_NAME_8",
		"TRACK_NAME_9", "TRACK_NAME_10", "TRACK_NAME_11", "TRACK_NAME_12"
	};
	public static boolean[] unlocked = new boolean[12];

	// tracks 0..track are open; an open track stays open
	public static void unlockUpTo(int track) {
		for (int i = 0; i < unlocked.length; i++) {
			unlocked[i] |= i <= track;
		}
	}

	static {
		unlockUpTo(0);
	}
}

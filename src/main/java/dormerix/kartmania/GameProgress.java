package dormerix.kartmania;

// the tutorial: stage 0 = done; the last stage (3) compares the split times
public final class GameProgress {
	public static int stage = 0;
	public static int remaining = 0;

	public static void update(int ms) {
		remaining -= ms;
		if (remaining < 0) {
			remaining = 0;
		}
	}

	// the next stage, saved, and the race is left for the menu
	public static void advance() {
		stage = stage >= 3 ? 0 : stage + 1;
		saveProgress();
		Application.gameEngine.setOverlay(new AutoAdvance());
	}

	public static void saveProgress() {
		OptionsMenu.saveToRecordStore();
	}
}

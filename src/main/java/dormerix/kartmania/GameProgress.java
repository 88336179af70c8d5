package dormerix.kartmania;

// the tutorial that Reset data starts: stage 1 while it runs, 0 when done. Its steps 0..2 each
// last STEP_TIME ms of racing; the last step (3) compares the split times
public final class GameProgress {
	private static final int STEP_TIME = 5000;
	public static int stage = 0;
	public static int step = 0;
	public static int remaining = STEP_TIME;

	public static void update(int ms) {
		remaining -= ms;
		// The next step starts with a full STEP_TIME; any overshoot below 0 is dropped.
		if (remaining <= 0) {
			setStep(step + 1);
		}
	}

	public static void setStep(int s) {
		step = s;
		remaining = s < 3 ? STEP_TIME : 0;
	}

	// the tutorial is done, saved, and the race is left for the menu
	public static void finish() {
		stage = 0;
		// Saved before the overlay is set, so the finished tutorial persists.
		saveProgress();
		Application.gameEngine.setOverlay(new AutoAdvance());
	}

	public static void saveProgress() {
		OptionsMenu.saveToRecordStore();
	}
}

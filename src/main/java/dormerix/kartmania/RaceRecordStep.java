/*
 * Saves the player's time for the current level and shows a record screen with that time and the
 * level's best time.
 */
package dormerix.kartmania;

public final class RaceRecordStep implements Updatable {
	private static long currentTime = 0;
	private static long bestTime = 0;

	public static void resetTimes() {
		currentTime = 0;
		bestTime = 0;
	}

	public final void start() {
		RaceState player = GameLevel.getPlayer();
		currentTime = player.time;
		bestTime = Application.settings.getBestTime(GameLevel.levelIndex);

		// A stored best of 0 counts as none, so the current time becomes the best; otherwise the
		// lower time wins. For example, a stored 50000 and a current 48000 shows 48000.
		if (bestTime == 0 || bestTime > currentTime) {
			bestTime = player.time;
		}
		Application.settings.saveTime(GameLevel.levelIndex, PlayerProfile.current, currentTime);

		AudioControl.play(2);
		dormerix.ui.ScreenManager.setCurrent(new RecordScreen(currentTime, bestTime));
	}

	public final boolean pointerReleased() { return false; }
	public final void end() {}
	public final void onKey(int key) {}
	public final void update(float dt) {}
	public final void draw() {}
}

/*
 * Drives the race screen each frame: update advances the HUD and waits until the player's race is
 * over, then hands control to an overlay or progress step chosen by game mode, while draw paints
 * the HUD, a short countdown and the start light. Its timer and frame counter belong to the
 * instance and start at zero.
 */
package dormerix.kartmania;

import dormerix.c.ScreenGraphics;

public final class GameLoopScreen implements Updatable {
	private float elapsedTime = 0f;
	private int frameCount = 0;

	public GameLoopScreen() {
		AchievementsScreen.popupEnabled = true;
		frameCount = 0;
		elapsedTime = 0f;
	}

	public final void start() {
		Application.clearLoading();
		GameLevel.raceClockRunning = true;
		int i = 0;
		while (i < GameLevel.actors.size()) {
			GameLevel.actors.elementAt(i);
			i++;
		}
	}

	/**
	 * elapsedTime only grows once the player's index equals playerCount. Leaving needs the player
	 * to be done (that index, or isFinishedRace) and either timeLeft above -0.1 or more than 3
	 * seconds of elapsed time; otherwise it returns and tries again next frame.
	 */
	public final void update(float deltaTime) {
		RaceHud.update(deltaTime);

		if (GameLevel.getPlayer().index == GameLevel.playerCount) {
			elapsedTime += deltaTime;
		}

		boolean playerDone = GameLevel.getPlayer().index == GameLevel.playerCount || GameLevel.getPlayer().isFinishedRace();
		boolean timeOk = GameLevel.getPlayer().timeLeft > -0.1F || elapsedTime > 3f;

		if (!playerDone || !timeOk) {
			return;
		}

		// Modes 5 and 1 take precedence over the race outcome; a finished race ends through
		// GameProgress.finish when stage is above 0 and through DisqualifyStep otherwise.
		if (GameMode.currentMode == 5) {
			Application.getGameEngine().setOverlay(new PlayerSetup());
		} else if (GameMode.currentMode == 1) {
			Application.getGameEngine().setOverlay(new RaceRecordStep());
		} else if (GameLevel.getPlayer().isFinishedRace()) {
			if (GameProgress.stage > 0) {
				GameProgress.finish();
			} else {
				Application.getGameEngine().setOverlay(new DisqualifyStep());
			}
		} else {
			Application.getGameEngine().setOverlay(new RaceResults());
		}
	}

	/**
	 * Formats with RaceHud, then passes the string through layoutA.convert.
	 */
	public static String formatTime(long time) {
		return Application.layoutA.convert(RaceHud.formatTime(time));
	}

	public final void draw() {
		if (Application.getGameEngine().isPaused()) {
			return;
		}

		if (!Application.getGameEngine().isPaused()) {
			RaceHud.draw();
		}

		// Only the first ten drawn frames show the countdown; paused frames return early and are
		// not counted.
		if (frameCount < 10) {
			Countdown.setValue(2);
			Countdown.draw();
		}

		frameCount++;
		RaceState player = GameLevel.getPlayer();
		int currentTick = GameClock.getTicks();
		boolean showLight = false;

		// Blink faster as the tick count approaches the player's start time
		if (player.index + 1 == GameLevel.playerCount) {
			if (player.startTime > currentTick - 20) {
				// E.g. at tick 100, a startTime of 90 gives 1 + 10 / 2 = 6, so the light toggles
				// every 6 frames, and 95 gives 3. Once startTime is 20 or more ticks behind, the
				// light stays off.
				int blinkRate = 1 + (currentTick - player.startTime) / 2;
				if (frameCount / blinkRate % 2 == 0) {
					showLight = true;
				}
			}
		} else if (player.index == GameLevel.playerCount) {
			// The player at index playerCount sees the light steadily.
			showLight = true;
		}

		if (showLight) {
			ScreenGraphics.drawImage(Resources.startLight, Application.screenWidth / 2, Application.screenHeight / 4, 3);
		}
	}

	public final boolean pointerReleased() {
		return false;
	}

	public final void onKey(int keyCode) {
	}

	public final void end() {
	}
}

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
		GameLevel.slowMotion = true;
		int i = 0;
		while (i < GameLevel.actors.size()) {
			GameLevel.actors.elementAt(i);
			i++;
		}
	}

	public final void update(float deltaTime) {
		RaceHud.advanceTimer(deltaTime);

		if (GameLevel.getPlayer().index == GameLevel.playerCount) {
			elapsedTime += deltaTime;
		}

		boolean playerDone = GameLevel.getPlayer().index == GameLevel.playerCount || GameLevel.getPlayer().isFinishedRace();
		boolean timeOk = GameLevel.getPlayer().timeLeft > -0.1F || elapsedTime > 3f;

		if (!playerDone || !timeOk) {
			return;
		}

		if (GameMode.mode == 5) {
			Application.getGameEngine().push(new PlayerSetup());
		} else if (GameMode.mode == 1) {
			Application.getGameEngine().push(new RaceRecordStep());
		} else if (GameLevel.getPlayer().isFinishedRace()) {
			if (GameProgress.stage > 0) {
				GameProgress.advance();
			} else {
				Application.getGameEngine().push(new DisqualifyStep());
			}
		} else {
			Application.getGameEngine().push(new RaceResults());
		}
	}

	public static String formatTime(long time) {
		return Application.layoutA.format(RaceHud.formatTime(time));
	}

	public final void render() {
		if (Application.getGameEngine().isTransitioning()) {
			return;
		}

		if (!Application.getGameEngine().isTransitioning()) {
			RaceHud.drawHud();
		}

		if (frameCount < 10) {
			EffectPlayer.play(2);
			EffectPlayer.update();
		}

		frameCount++;
		Player player = GameLevel.getPlayer();
		int currentTick = GameClock.getTicks();
		boolean showLight = false;

		// Blink faster as the tick count approaches the player's start time
		if (player.index + 1 == GameLevel.playerCount) {
			if (player.startTime > currentTick - 20) {
				int blinkRate = 1 + (currentTick - player.startTime) / 2;
				if (frameCount / blinkRate % 2 == 0) {
					showLight = true;
				}
			}
		} else if (player.index == GameLevel.playerCount) {
			showLight = true;
		}

		if (showLight) {
			ScreenGraphics.drawImage(GameAssets.startLight, Application.screenWidth / 2, Application.screenHeight / 4, 3);
		}
	}

	public final boolean isFinished() {
		return false;
	}

	public final void keyPressed(int keyCode) {
	}

	public final void stop() {
	}
}

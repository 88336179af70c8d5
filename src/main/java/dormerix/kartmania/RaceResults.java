/*
 * Builds the rider roster and presents the final results. createRiders puts the player and
 * riderCount - 1 AI karts into riders and copies them into standings, which uses a different
 * comparator. start sorts riders and lists each name with a formatted time or a disqualified
 * label. In mode 3 it also saves the player's time and applies scores. drawStandings draws the
 * running order and shows the player's gap to the adjacent kart. start raises updateSteps in modes
 * 2 and 3, and end sets it back to 1.
 */
package dormerix.kartmania;

import java.util.Random;
import java.util.Vector;

public final class RaceResults implements Updatable {
	private ResultsList resultsList = null;
	private Vector names = new Vector();
	private Vector times = new Vector();
	public static ActorList riders = null;
	private static ActorList standings = null;

	public final boolean pointerReleased() {
		return false;
	}

	public final void start() {
		GameLevel.scene.reset();

		if (GameMode.currentMode == 3 || GameMode.currentMode == 2) {
			GameLevel.updateSteps = 20.0f;
		}

		AudioControl.play(5);

		if (GameMode.currentMode == 3) {
			Application.settings.saveTime(GameLevel.levelIndex, PlayerProfile.current, GameLevel.getPlayer().time);
		}

		riders.sort();
		resultsList = new ResultsList();

		for (int i = 0; i < riders.size(); ++i) {
			RaceState rider = (RaceState)riders.elementAt(i);

			names.addElement(rider.getName());

			// this time value marks a disqualified rider
			if (rider.time == 9899901) {
				times.addElement(Application.textTable.getText(OptionsMenu.languageIndex, "ID_DISQUALIFIED"));
			} else {
				times.addElement(GameLoopScreen.formatTime(rider.time));
			}
		}

		resultsList.setRows(names, times);

		if (GameMode.currentMode == 3) {
			// Scores follow the sorted name order built above.
			GameLevel.applyScores(names);
		}

		dormerix.ui.ScreenManager.setCurrent(resultsList);

		int playerPlace = GameLevel.indexInRoster(GameLevel.getPlayer());
		// Achievement 12 needs roster place 0 on a rain level; achievement 1 needs a race without
		// a collision.
		if (playerPlace == 0 && GameLevel.isRainLevel()) {
			AchievementsScreen.unlockAchievement(12);
		}
		if (!((PlayerKart)GameLevel.getPlayer()).collided) {
			AchievementsScreen.unlockAchievement(1);
		}
	}

	public static void drawStandings(int posX, int posY) {
		// Entries fade linearly, e.g. four riders give alphas of 1.0, 0.75, 0.5 and 0.25.
		float alphaStep = 1.0f / standings.size();
		for (int i = 0; i < standings.size(); ++i) {
			RaceState rider = (RaceState)standings.elementAt(i);
			rider.drawEntry(posX, posY, 1.0f - i * alphaStep);
		}

		// Sorting after drawing means the entries use the previous order while the gap uses the
		// new one.
		standings.sort();

		int playerPos = standings.indexOf(GameLevel.getPlayer());
		// When behind, the gap is to the kart just ahead, marked "*" and shown with side 1. When
		// first, the gap to element 1 is negated and marked "-", so standings needs at least two
		// riders.
		if (playerPos > 0) {
			AiKart aheadRider = (AiKart)standings.elementAt(playerPos - 1);
			long timeDiff = GameLevel.getPlayer().getRaceTime() - aheadRider.getRaceTime();
			String gapText = " *" + RaceHud.formatSeconds(timeDiff);
			gapText = Application.layoutA.convert(gapText);
			RaceHud.showLabel(gapText, 1);
		} else {
			AiKart behindRider = (AiKart)standings.elementAt(1);
			long timeDiff = GameLevel.getPlayer().getRaceTime() - behindRider.getRaceTime();
			String gapText = " -" + RaceHud.formatSeconds(-timeDiff);
			gapText = Application.layoutA.convert(gapText);
			RaceHud.showLabel(gapText, -1);
		}
	}

	public final void end() {
		GameLevel.updateSteps = 1.0f;
	}

	public static void createRiders() {
		new Random();
		riders = new ActorList(new RiderComparator(1));
		riders.addElement(GameLevel.getPlayer());

		LevelRange targetTimes;
		// AI target times come from the level's last range, or from 0 to 10000 when it has no
		// ranges.
		if (GameLevel.levelData.ranges.size() > 0) {
			int lastIdx = GameLevel.levelData.ranges.size() - 1;
			targetTimes = (LevelRange)GameLevel.levelData.ranges.elementAt(lastIdx);
		} else {
			targetTimes = new LevelRange();
			targetTimes.minTime = 0;
			targetTimes.maxTime = 10000;
			targetTimes.score = 10;
		}

		float rankStep = 1.0f / (GameLevel.riderCount - 1);
		for (int i = 0; i < GameLevel.riderCount - 1; ++i) {
			RaceState aiRider = new AiKart();
			String riderName = "RIDER_NAME_" + i;
			riderName = Application.textTable.getText(OptionsMenu.languageIndex, riderName);
			aiRider.setName(riderName);

			float skill = 1.0f - i * rankStep;
			aiRider.time = (long)(skill * targetTimes.minTime + (1.0f - skill) * targetTimes.maxTime);
			aiRider.time *= 10;

			riders.addElement(aiRider);
		}

		standings = new ActorList(new RiderComparator(2));
		// standings holds the same rider objects as riders, ordered by comparator 2.
		for (int i = 0; i < riders.size(); ++i) {
			standings.addElement(riders.elementAt(i));
		}
	}

	public final void update(float dt) {}

	public final void draw() {}

	public final void onKey(int key) {}
}

/*
 * Shows the results after a race as two columns, names on the left and times on the right, with
 * the block centred vertically in the view. setRows stores the two parallel vectors and calls
 * refresh to recompute the top of the first row, which draw uses every frame. While the screen is
 * up, update lets pending achievement popups appear over it. onSelect, the left soft key, decides
 * where play goes next: in mode 3 it records the result and advances the career, in highscore mode
 * it loads the next hot seat race, and otherwise it resumes the game.
 */
package dormerix.kartmania;

import java.util.Vector;

import dormerix.text.TextRenderer;
import dormerix.ui.HeaderLabel;
import dormerix.ui.ScreenManager;

// The results table after a race (names and times); in hot seat mode it is the players' table.
public final class ResultsList extends GameScreen {
	/**
	 * names and times are parallel: row i draws element i of each, so both must have the same
	 * length.
	 */
	private Vector names = new Vector();
	private Vector times = new Vector();
	/**
	 * Set only by setHighscoreMode; it selects the middle branch of onSelect.
	 */
	private boolean highscore = false;
	private int top;

	public ResultsList() {
		addItem(new HeaderLabel(Application.textTable.getText(OptionsMenu.languageIndex, "ID_RESULTS")));
		setSoftKeys(Resources.leftSoftkey, Resources.leftSoftkeyPressed, "ID_CONTINUE", null, null, null);
	}

	public final void setHighscoreMode() {
		highscore = true;
	}

	/**
	 * Both vectors are kept by reference, so the caller's vectors are the ones the table draws.
	 */
	public final void setRows(Vector names, Vector times) {
		this.names = names;
		this.times = times;
		refresh();
	}

	// the table is centred in the view
	public final void refresh() {
		// Example: viewTop 20, viewHeight 280, 4 rows of height 20 give top = 20 + (280 - 80) / 2
		// = 120.
		top = viewTop + (viewHeight - names.size() * Application.layoutA.getHeight()) / 2;
	}

	public final void update(float dt) {
		super.update(dt);
		if (Application.achievements != null) {
			AchievementsScreen.showNextPopup(false, this);
		}
	}

	public final void draw() {
		for (int i = 0; i < names.size(); i++) {
			int y = top + i * Application.layoutA.getHeight();
			TextRenderer.drawString((String)names.elementAt(i), 8, y, 20, 0);
			TextRenderer.drawString((String)times.elementAt(i), Application.screenWidth - 8, y, 24, 0);
		}
	}

	public final boolean onSelect() {
		if (GameMode.currentMode == 3) {
			// The result is recorded before raceIndex is incremented, so it goes to the race that
			// has just been run.
			GameProgress2.recordResult(GameLevel.levelIndex, GameLevel.indexInRoster(GameLevel.getPlayer()));
			// the rules over all tracks (all won, India, Australia, medals, all karts)
			Application.achievements.checkAchievements();
			GameProgress2.raceIndex++;
			// Saving after the increment means a continued career resumes at the next race.
			GameLevel.saveGame();
			if (GameProgress2.isFinished()) {
				// Once the career is finished the save is removed, so the next world cup starts
				// fresh.
				GameLevel.deleteSavedGame();
				ScreenManager.setCurrent(new CareerEndScreen(GameLevel.indexInRacers(GameLevel.getPlayer())));
			} else {
				ScreenManager.setCurrent(new PlayScreen());
			}
		} else if (highscore && PlayerSetup.count < Settings.lastPlayerCount) {
			ScreenManager.setCurrent(new LoadingScreen());
		} else {
			Application.instance.resumeGame();
		}
		return true;
	}
}

/*
 * Shows the current standings above the next-race and garage entries. The top margin set in the
 * constructor decides whether the standings are drawn at all.
 */
package dormerix.kartmania;

import dormerix.text.TextRenderer;
import dormerix.ui.HeaderLabel;
import dormerix.ui.ScreenManager;

// The world cup hub between races: the standings, then the next race (through the track info screen)
// or the garage.
public final class PlayScreen extends SelectionScreen {
	public PlayScreen() {
		addItem(new HeaderLabel(Application.textTable.getText(OptionsMenu.languageIndex, "ID_WORLD_CUP")));
		addItem(Application.textTable.getText(OptionsMenu.languageIndex, "ID_NEXT_RACE"));
		addItem(Application.textTable.getText(OptionsMenu.languageIndex, "ID_GARAGE_SCREEN_HEADER"));
		setSoftKeys(Resources.leftSoftkey, Resources.leftSoftkeyPressed, "SOFT_BUTTON_SELECT", Resources.rightSoftkey, Resources.rightSoftkeyPressed, null);
		// Standings appear only after at least one race. The margin reserves one font line per
		// racer, so 6 racers with 12 px lines reserve 72 px.
		if (GameProgress2.raceIndex > 0 && GameLevel.racers != null) {
			setMargins(0, GameLevel.racers.size() * Application.layoutA.getHeight(), 0, 0);
		}
	}

	// the achievements won in the last race pop up here
	public final void update(float dt) {
		super.update(dt);
		// This runs every frame, so any achievement popups still waiting are shown while the hub
		// is open.
		AchievementsScreen.showNextPopup(false, this);
	}

	public final void draw() {
		// The marginTop check skips the list when no margin was reserved. Ranks are 1-based in the
		// order of GameLevel.racers.
		for (int i = 0; marginTop > 0 && i < GameLevel.racers.size(); i++) {
			RaceState racer = (RaceState)GameLevel.racers.elementAt(i);
			int y = viewTop + i * Application.layoutA.getHeight();
			TextRenderer.drawString((i + 1) + " " + racer.getName(), 8, y, 20, 0);
			// Anchor 24 is top-right, so scores line up 8 px from the right edge while names start
			// 8 px from the left.
			TextRenderer.drawString("" + racer.score, Application.screenWidth - 8, y, 24, 0);
		}
	}

	protected void onItem(int id) {
		if (id == 0) {
			// The track info screen is given the current career race's track before it opens.
			Settings.selectedTrack = GameProgress2.getRaceId();
			ScreenManager.setCurrent(new Settings());
		} else {
			ScreenManager.setCurrent(new TuningScreen());
		}
	}

	public final boolean onBack() {
		ScreenManager.setCurrent(new MainMenuScreen());
		return true;
	}
}

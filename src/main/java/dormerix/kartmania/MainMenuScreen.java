/*
 * The main menu. Each entry chosen sets GameMode.currentMode, where that applies, and opens the
 * screen for that entry. The full-version entry is added only when the upsell or demo flag is set
 * at construction.
 */
package dormerix.kartmania;

import dormerix.ui.HeaderLabel;
import dormerix.ui.ScreenManager;

public final class MainMenuScreen extends SelectionScreen {
	private boolean upsell = Application.upsellEnabled || Application.demoEnabled;

	public MainMenuScreen() {
		addItem(new HeaderLabel(Application.textTable.getText(OptionsMenu.languageIndex, "GAME_TITLE")));
		addItem(Application.textTable.getText(OptionsMenu.languageIndex, "ID_WORLD_CUP"));
		addItem(Application.textTable.getText(OptionsMenu.languageIndex, "ID_QUICK_RACE"));
		addItem(Application.textTable.getText(OptionsMenu.languageIndex, "GAME_TYPE_TIMEATTACK"));
		addItem(Application.textTable.getText(OptionsMenu.languageIndex, "GAME_TYPE_HOT_SEAT"));
		addItem(Application.textTable.getText(OptionsMenu.languageIndex, "WORLD_CUP_ACHIEVEMENTS"));
		addItem(Application.textTable.getText(OptionsMenu.languageIndex, "ID_OPTIONS"));
		if (upsell) {
			addItem(Application.textTable.getText(OptionsMenu.languageIndex, "ID_GET_FULL_VERSION_HEADER"));
		}
		addItem(Application.textTable.getText(OptionsMenu.languageIndex, "ID_EXIT"));
		setSoftKeys(Resources.leftSoftkey, Resources.leftSoftkeyPressed, "SOFT_BUTTON_SELECT", null, null, null);
	}

	protected void onItem(int id) {
		if (id == 0) {
			GameMode.currentMode = 3;
			// With a saved career, the hub opens even if loading throws. Otherwise progress is
			// reset and the career starts at name entry.
			if (GameLevel.hasSavedGame()) {
				try {
					GameLevel.loadGame();
				} catch (Exception e) {
				}
				ScreenManager.setCurrent(new PlayScreen());
			} else {
				GameProgress2.reset();
				ScreenManager.setCurrent(new PlayerProfile());
			}
		} else if (id == 1) {
			GameMode.currentMode = 2;
			ScreenNavigator.show(new CarSelectScreen(), new MainMenuScreen(), ScreenNavigator.startEntries, "ID_START");
		} else if (id == 2) {
			GameMode.currentMode = 1;
			ScreenNavigator.show(new CarSelectScreen(), new MainMenuScreen(), ScreenNavigator.timeAttackEntries, "GAME_TYPE_TIMEATTACK");
		} else if (id == 3) {
			GameMode.currentMode = 5;
			PlayerSetup.clearPlayers();
			ScreenNavigator.show(new HotSeatScreen(), new MainMenuScreen(), 0, "GAME_TYPE_HOT_SEAT");
		} else if (id == 4) {
			ScreenManager.setCurrent(new AchievementsScreen());
		} else if (id == 5) {
			ScreenManager.setCurrent(new OptionsMenu());
		} else if (id == 6 && upsell) {
			ScreenManager.setCurrent(new GetFullVersionScreen());
		} else {
			Application.stopRunning();
		}
	}
}

package dormerix.kartmania;

import dormerix.ui.HeaderLabel;
import dormerix.ui.ScreenManager;

// The world cup hub between races: the next race (through the track info screen) or the garage.
public final class PlayScreen extends SelectionScreen {
	public PlayScreen() {
		addItem(new HeaderLabel(Application.textTable.getText(OptionsMenu.languageIndex, "ID_WORLD_CUP")));
		addItem(Application.textTable.getText(OptionsMenu.languageIndex, "ID_NEXT_RACE"));
		addItem(Application.textTable.getText(OptionsMenu.languageIndex, "ID_GARAGE_SCREEN_HEADER"));
		setSoftKeys(Resources.leftSoftkey, Resources.leftSoftkeyPressed, "SOFT_BUTTON_SELECT", Resources.rightSoftkey, Resources.rightSoftkeyPressed, null);
	}

	protected void onItem(int id) {
		if (id == 0) {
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

/*
 * Pause menu built from a header and two text items in the current language, with select and back
 * soft keys. Selecting item id 0 or pressing back restarts the game engine and clears the current
 * screen. Any other id calls Application.instance.resumeGame().
 */
package dormerix.kartmania;

import dormerix.ui.HeaderLabel;
import dormerix.ui.ScreenManager;

// The pause menu; the race is already paused when it opens.
public final class ResumeScreen extends SelectionScreen {
	public ResumeScreen() {
		addItem(new HeaderLabel(Application.textTable.getText(OptionsMenu.languageIndex, "ID_PAUSE")));
		addItem(Application.textTable.getText(OptionsMenu.languageIndex, "ID_RESUME"));
		addItem(Application.textTable.getText(OptionsMenu.languageIndex, "ID_QUIT"));
		setSoftKeys(Resources.leftSoftkey, Resources.leftSoftkeyPressed, "SOFT_BUTTON_SELECT", Resources.rightSoftkey, Resources.rightSoftkeyPressed, null);
	}

	protected void onItem(int id) {
		if (id == 0) {
			onBack();
		} else {
			Application.instance.resumeGame();
		}
	}

	public final boolean onBack() {
		Application.gameEngine.resume();
		ScreenManager.setCurrent(null);
		return true;
	}
}

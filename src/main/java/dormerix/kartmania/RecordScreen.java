/*
 * Both texts are built once in the constructor from the localized labels and formatted times.
 */
package dormerix.kartmania;

import dormerix.text.TextRenderer;
import dormerix.ui.HeaderLabel;

// Time attack: the time of this run and the best time.
public final class RecordScreen extends GameScreen {
	private String currentText;
	private String bestText;

	public RecordScreen(long current, long best) {
		addItem(new HeaderLabel(Application.textTable.getText(OptionsMenu.languageIndex, "GAME_TYPE_TIMEATTACK")));
		currentText = Application.textTable.getText(OptionsMenu.languageIndex, "ID_YOUR_TIME") + GameLoopScreen.formatTime(current);
		bestText = Application.textTable.getText(OptionsMenu.languageIndex, "ID_BEST_TIME") + GameLoopScreen.formatTime(best);
		setSoftKeys(Resources.leftSoftkey, Resources.leftSoftkeyPressed, "ID_CONTINUE", null, null, null);
	}

	public final void draw() {
		int y = viewTop + viewHeight / 2;
		// Anchor 33 (bottom, centred) puts the current time's baseline one line above the view
		// centre. Anchor 17 (top, centred) puts the best time one line below it.
		TextRenderer.drawString(currentText, Application.screenWidth / 2, y - Application.layoutA.getHeight(), 33, 0);
		TextRenderer.drawString(bestText, Application.screenWidth / 2, y + Application.layoutA.getHeight(), 17, 0);
	}

	/**
	 * Continuing returns control to the game through resumeGame.
	 */
	public final boolean onSelect() {
		Application.instance.resumeGame();
		return true;
	}
}

/*
 * Shows the results header with a disqualified message. Choosing any item returns control to the
 * game through resumeGame.
 */
package dormerix.kartmania;

import dormerix.ui.HeaderLabel;

// The race time ran out: back to the menu.
public final class DisqualifiedScreen extends SelectionScreen {
	public DisqualifiedScreen() {
		addItem(new HeaderLabel(Application.textTable.getText(OptionsMenu.languageIndex, "ID_RESULTS")));
		addItem(Application.textTable.getText(OptionsMenu.languageIndex, "ID_DISQUALIFIED"));
		setSoftKeys(Resources.leftSoftkey, Resources.leftSoftkeyPressed, "ID_CONTINUE", null, null, null);
	}

	protected void onItem(int id) {
		Application.instance.resumeGame();
	}
}

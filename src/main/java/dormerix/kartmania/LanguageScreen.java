/*
 * Lists English and German under a header; the chosen item's id becomes the language index,
 * reloads the text table for it and moves on to the sound prompt.
 */
package dormerix.kartmania;

import dormerix.text.TextTable;
import dormerix.ui.HeaderLabel;

// The first-start language choice.
public final class LanguageScreen extends SelectionScreen {
	public LanguageScreen() {
		addItem(new HeaderLabel(Application.textTable.getText(OptionsMenu.languageIndex, "ID_LANGUAGE")));
		addItem(Application.textTable.getText(OptionsMenu.languageIndex, "ID_LANGUAGE_ENGLISH"));
		addItem(Application.textTable.getText(OptionsMenu.languageIndex, "ID_LANGUAGE_GERMAN"));
		setSoftKeys(Resources.leftSoftkey, Resources.leftSoftkeyPressed, "SOFT_BUTTON_SELECT", null, null, null);
	}

	/**
	 * The item id is used directly as the language index for OptionsMenu and TextTable.load.
	 */
	protected void onItem(int id) {
		OptionsMenu.languageIndex = id;
		Application.textTable = TextTable.load("/gameTexts.EEE", id);
		Application.showSoundPrompt();
	}
}

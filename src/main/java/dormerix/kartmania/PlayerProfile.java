/*
 * Name entry, prefilled with the static name. Confirming stores the typed text in name and opens
 * car selection, and back returns to the main menu.
 */
package dormerix.kartmania;

import dormerix.ui.HeaderLabel;
import dormerix.ui.ScreenManager;

// The world cup player's name entry; the name is kept in "Configuration" by OptionsMenu.
public final class PlayerProfile extends NameInput {
	public static String name;
	public static int current = 0;

	public PlayerProfile() {
		super(name);
		addItem(new HeaderLabel(Application.textTable.getText(OptionsMenu.languageIndex, "ID_ENTER_NAME")));
		setSoftKeys(Resources.leftSoftkey, Resources.leftSoftkeyPressed, Resources.rightSoftkey, Resources.rightSoftkeyPressed);
	}

	public final boolean onSelect() {
		name = text;
		ScreenManager.setCurrent(new CarSelectScreen());
		return true;
	}

	public final boolean onBack() {
		ScreenManager.setCurrent(new MainMenuScreen());
		return true;
	}
}

/*
 * Info page showing a translated title and a run of numbered description lines, then passing
 * control on. Any selection makes the stored next screen current, and back makes the stored back
 * screen current.
 */
package dormerix.kartmania;

import dormerix.ui.HeaderLabel;
import dormerix.ui.ScreenManager;

// The page between a menu and the first screen of a game type: its title and
// "entries" lines of description (keys titleKey_0, titleKey_1, ..).
public final class ScreenNavigator extends SelectionScreen {
	public static int startEntries = 1;
	public static int timeAttackEntries = 1;
	private ScreenManager next;
	private ScreenManager back;

	public static void show(ScreenManager next, ScreenManager back, int entries, String titleKey) {
		ScreenManager.setCurrent(new ScreenNavigator(next, back, entries, titleKey));
	}

	private ScreenNavigator(ScreenManager next, ScreenManager back, int entries, String titleKey) {
		this.next = next;
		this.back = back;
		addItem(new HeaderLabel(Application.textTable.getText(OptionsMenu.languageIndex, titleKey)));
		// With titleKey "X" and entries 2, the lines come from X_0 and X_1; with entries 0 only
		// the header is added.
		for (int i = 0; i < entries; i++) {
			addItem(Application.textTable.getText(OptionsMenu.languageIndex, titleKey + "_" + i));
		}
		setSoftKeys(Resources.leftSoftkey, Resources.leftSoftkeyPressed, "SOFT_BUTTON_SELECT", Resources.rightSoftkey, Resources.rightSoftkeyPressed, null);
	}

	/**
	 * The id is ignored, so every item leads to the same screen.
	 */
	protected void onItem(int id) {
		ScreenManager.setCurrent(next);
	}

	public final boolean onBack() {
		ScreenManager.setCurrent(back);
		return true;
	}
}

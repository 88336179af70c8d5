/*
 * Confirmation dialog for wiping saved data: selecting deletes five record stores and resets
 * unlocks, progress, best times and achievements in memory, while back returns to the options menu
 * unchanged.
 */
package dormerix.kartmania;

import javax.microedition.rms.RecordStore;

import dormerix.ui.HeaderLabel;
import dormerix.ui.ScreenManager;

public final class ResetDataDialog extends DialogScreen {
	public ResetDataDialog() {
		// The box spans the screen minus dialogMargin on each side, e.g. 240 - 2 * 5 = 230 pixels
		// wide.
		super(LayoutConstants.dialogMargin, LayoutConstants.dialogTop, 
			Application.screenWidth - 2 * LayoutConstants.dialogMargin, 
			LayoutConstants.dialogHeight, false);
		initLayout();
		this.addItem(new HeaderLabel(Application.textTable.getText(OptionsMenu.languageIndex, "OPTIONS_RESETAPP_DATA")));
		this.addItem(Application.textTable.getText(OptionsMenu.languageIndex, "RESET_APPLICATION_TB"));
		this.setSoftKeys(Resources.leftSoftkey, Resources.leftSoftkeyPressed, 
			Application.textTable.getText(OptionsMenu.languageIndex, "ID_YES"), 
			Resources.rightSoftkey, Resources.rightSoftkeyPressed, 
			Application.textTable.getText(OptionsMenu.languageIndex, "ID_NO"));
	}

	public final boolean onBack() {
		ScreenManager.setCurrent(new OptionsMenu());
		return true;
	}

	public final boolean onSelect() {
		deleteRecordStore("BestResults");
		deleteRecordStore("Configuration");
		deleteRecordStore("Replays");
		deleteRecordStore("GameState");
		deleteRecordStore("Achievements");
		// Stores are deleted before the in-memory resets, and startTutorial then saves progress at
		// stage 1, step 0.
		GameProgress2.resetUnlocks();
		OptionsMenu.startTutorial();
		Application.settings.resetTimes();
		AchievementsScreen.resetAchievements();
		ScreenManager.setCurrent(new OptionsMenu());
		return true;
	}

	/**
	 * Any failure is ignored, including a store that does not exist, so a reset with no saved data
	 * still completes.
	 */
	private static void deleteRecordStore(String name) {
		try {
			RecordStore.deleteRecordStore(name);
		} catch (Exception e) {
		}
	}
}

/*
 * Runs the options screen and owns the persisted configuration. loadLanguageItems rebuilds the
 * menu rows from current settings, and onItem maps the selected row back to a setting through the
 * row id fields, toggles or cycles it, then rebuilds the rows. The settings, player name, progress
 * stage, demo counters, language and GameProgress2 unlocks are written as one record in the
 * "Configuration" store, and loadSettings supplies defaults from application properties when that
 * record cannot be read.
 */
package dormerix.kartmania;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import dormerix.text.TextTable;
import dormerix.ui.HeaderLabel;
import dormerix.ui.ScreenManager;

public final class OptionsMenu extends SelectionScreen {
	/**
	 * Row ids follow the order loadLanguageItems adds rows: sound, gfx, brakes, vibration,
	 * language, reset. A hidden row's id becomes -1 and later ids shift up, so these must change
	 * together with loadLanguageItems.
	 */
	private int soundButtonId = 0;
	private int gfxButtonId = 1;
	private int brakesButtonId = 2;
	private int vibrationButtonId = 3;
	private int languageButtonId = 4;
	private int resetButtonId = 5;

	public static boolean gfxEnabled = true;
	public static boolean vibrationEnabled = false;
	public static int languageIndex = 1;
	private static boolean settingsLoaded = true;
	public static boolean brakesEnabled = true;
	private static String serverUrl = new String();

	private static String[] languageNames = {
		"ID_LANGUAGE_ENGLISH", 
		"ID_LANGUAGE_GERMAN", 
		"ID_LANGUAGE_SPANISH", 
		"ID_LANGUAGE_ITALIAN", 
		"ID_LANGUAGE_FRENCH", 
		"ID_LANGUAGE_PORTUGUESE", 
		"ID_LANGUAGE_BRASIL"
	};

	public OptionsMenu() {
		addItem(new HeaderLabel(Application.textTable.getText(languageIndex, "ID_OPTIONS")));
		loadLanguageItems();

		setSoftKeys(Resources.leftSoftkey, Resources.leftSoftkeyPressed,
			"SOFT_BUTTON_SELECT",
			Resources.rightSoftkey, Resources.rightSoftkeyPressed, null);

		// Platform 4 gets no reset row. Without vibration the language row moves from 4 to 3 and
		// reset from 5 to 4, matching the rows loadLanguageItems skips.
		boolean isDesktop = Application.gameCanvas.platform == 4;
		if (isDesktop) {
			resetButtonId = -1;
		}

		if (Application.vibrationDisabled) {
			vibrationButtonId = -1;
			languageButtonId--;
			if (resetButtonId != -1) resetButtonId--;
		}
	}

	/**
	 * ResetDataDialog calls this after wiping the stores.
	 */
	public static void startTutorial() {
		GameProgress.stage = 1;
		GameProgress.setStep(0);
		GameProgress.saveProgress();
	}

	/**
	 * Brakes are forced on, the rest comes from application properties, and language defaults to
	 * -1 when its property is absent.
	 */
	public static void loadSettings() {
		settingsLoaded = true;
		brakesEnabled = true;
		gfxEnabled = Application.getInstance().getBoolProperty("Options_GFXOnOff", true);
		vibrationEnabled = Application.getInstance().getBoolProperty("Options_Vibration", true);
		languageIndex = Application.getInstance().getIntProperty("Options_Language", -1);
		serverUrl = Application.getInstance().getStringProperty("netResultsURL", "http://results.example:8080/");
	}

	/**
	 * Field order must match saveToRecordStore, with GameProgress2.readUnlocks consuming the tail.
	 * Any failure, including a missing store, falls back to loadSettings; fields it does not set,
	 * such as PlayerProfile.name or GameProgress.stage, keep any value read before the failure.
	 * Returns false only if closing throws.
	 */
	public static boolean loadFromRecordStore() {
		RecordStore store = null;

		try {
			store = RecordStore.openRecordStore("Configuration", false);
			store.enumerateRecords(null, null, true);

			ByteArrayInputStream bis = new ByteArrayInputStream(store.getRecord(1));
			DataInputStream dis = new DataInputStream(bis);

			gfxEnabled = dis.readBoolean();
			vibrationEnabled = dis.readBoolean();
			serverUrl = dis.readUTF();
			settingsLoaded = dis.readBoolean();
			brakesEnabled = dis.readBoolean();
			PlayerProfile.name = dis.readUTF();
			GameProgress.stage = dis.readInt();
			Application.demoTimeLeft = dis.readInt();
			Application.demoLimit = dis.readInt();
			languageIndex = dis.readInt();
			GameProgress2.readUnlocks(dis);
		} catch (Exception e) {
			loadSettings();
		}

		try {
			if (store != null) store.closeRecordStore();
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Writes the order loadFromRecordStore reads and stores it as record 1, replacing it when
	 * records exist. An IOException still stores whatever bytes were written, and record store
	 * errors are ignored.
	 */
	public static void saveToRecordStore() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		try {
			dos.writeBoolean(gfxEnabled);
			dos.writeBoolean(vibrationEnabled);
			dos.writeUTF(serverUrl);
			dos.writeBoolean(settingsLoaded);
			dos.writeBoolean(brakesEnabled);
			dos.writeUTF(PlayerProfile.name);
			dos.writeInt(GameProgress.stage);
			dos.writeInt(Application.demoTimeLeft);
			dos.writeInt(Application.demoLimit);
			dos.writeInt(languageIndex);
			GameProgress2.writeUnlocks(dos);
		} catch (IOException e) { }

		byte[] buffer = bos.toByteArray();

		try {
			RecordStore store;
			store = RecordStore.openRecordStore("Configuration", true);
			if (store.getNumRecords() != 0) {
				store.setRecord(1, buffer, 0, buffer.length);
			} else {
				store.addRecord(buffer, 0, buffer.length);
			}
			store.closeRecordStore();
		} catch (RecordStoreException e) {
		}
	}

	/**
	 * The text table is reloaded from /gameTexts.EEE only when languageIndex differs from the
	 * loaded language, and the header is then added with the new text. Vibration and reset rows
	 * are skipped under the same conditions the constructor uses to shift the row ids.
	 */
	private void loadLanguageItems() {
		clearItems();

		if (languageIndex != TextTable.loadedLanguage) {
			Application.textTable = TextTable.load("/gameTexts.EEE", languageIndex);
			addItem(new HeaderLabel(Application.textTable.getText(languageIndex, "ID_OPTIONS")));
		}

		if (Application.soundManager.isEnabled()) {
			addItem(Application.textTable.getText(languageIndex, "OPTIONS_SOUND_ON"));
		} else {
			addItem(Application.textTable.getText(languageIndex, "OPTIONS_SOUND_OFF"));
		}

		if (gfxEnabled) {
			addItem(Application.textTable.getText(languageIndex, "OPTIONS_GFX_ON"));
		} else {
			addItem(Application.textTable.getText(languageIndex, "OPTIONS_GFX_OFF"));
		}

		if (brakesEnabled) {
			addItem(Application.textTable.getText(languageIndex, "OPTIONS_BRAKES_ON"));
		} else {
			addItem(Application.textTable.getText(languageIndex, "OPTIONS_BRAKES_OFF"));
		}

		if (!Application.vibrationDisabled) {
			if (vibrationEnabled) {
				addItem(Application.textTable.getText(languageIndex, "OPTIONS_VIBRATION_ON"));
			} else {
				addItem(Application.textTable.getText(languageIndex, "OPTIONS_VIBRATION_OFF"));
			}
		}

		addItem(new StringBuffer().append(Application.textTable.getText(languageIndex, "ID_LANGUAGE")).
				append(Application.textTable.getText(languageIndex, languageNames[languageIndex])).toString());

		if (Application.gameCanvas.platform != 4) {
			addItem(Application.textTable.getText(languageIndex, "OPTIONS_RESETAPP_DATA"));
		}

		layoutItems();
	}

	/**
	 * The sound row calls play with 16 when sound is on and 15 when off, passing the platform
	 * number. The language row advances only when showLanguagePrompt is set. Changes are not saved
	 * here.
	 */
	public final void onItem(int itemId) {
		if (itemId == soundButtonId) {
			boolean enabled = Application.soundManager.isEnabled();
			Application.soundManager.play(enabled ? 16 : 15, new Integer(Application.gameCanvas.platform));
		} else if (itemId == gfxButtonId) {
			gfxEnabled = !gfxEnabled;
		} else if (itemId == brakesButtonId) {
			brakesEnabled = !brakesEnabled;
		} else if (itemId == vibrationButtonId) {
			vibrationEnabled = !vibrationEnabled;
			if (vibrationEnabled) {
				Application.vibrate(50);
			}
		} else if (itemId == resetButtonId) {
			ScreenManager.setCurrent(new ResetDataDialog());
		} else if (itemId == languageButtonId && Application.showLanguagePrompt) {
			languageIndex++;
		}

		// With 7 languages, index 6 + 1 = 7 wraps to 0, and -1 would wrap to 6.
		if (languageIndex < 0) {
			languageIndex = Application.textTable.getLanguageCount() - 1;
		}
		if (languageIndex >= Application.textTable.getLanguageCount()) {
			languageIndex = 0;
		}

		loadLanguageItems();
	}

	public final boolean onBack() {
		if (Application.gameCanvas.platform != 3) {
			ScreenManager.setCurrent(new MainMenuScreen());
		} else {
			ScreenManager.setCurrent(new MainMenuScreen());
		}
		return true;
	}

	public final boolean onSelect() {
		// selectedRow is compared directly with the row id fields in onItem.
		onItem(selectedRow);
		return true;
	}
}

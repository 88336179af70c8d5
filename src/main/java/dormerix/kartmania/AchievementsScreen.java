/*
 * Keeps the game's achievement state in static fields: thirteen unlock flags, a 12-by-3 table of
 * counters and score values, saved together as one record in the "Achievements" record store by
 * loadAchievements and saveAchievements. Game code increments counters, checkAchievements turns
 * counter patterns into unlocks, and unlockAchievement queues a localized title and message that
 * showNextPopup later shows one at a time. An instance is a paged viewer: the arrow buttons and
 * the left and right keys step currentPage through thirteen pages, refreshPage rebuilds the
 * wrapped text and lock icon, and draw paints them.
 */
package dormerix.kartmania;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import dormerix.c.ScreenGraphics;
import dormerix.c.Image2;
import dormerix.text.TextRenderer;
import dormerix.ui.ArrowButton;
import dormerix.ui.Control;
import dormerix.ui.HeaderLabel;
import dormerix.ui.ScreenManager;

public final class AchievementsScreen extends GameScreen {

	/**
	 * Text keys indexed by achievement id; refreshPage splits the looked-up text at "+" into the
	 * page body, and unlockAchievement queues it as the popup title.
	 */
	private static String[] achievementNameKeys = {
		"ACHIEVEMENTS_FULL_RACE_CHAMPION",
		"ACHIEVEMENTS_FULL_NO_COLLISIONS",
		"ACHIEVEMENTS_FULL_REAL_CHAMPION",
		"ACHIEVEMENTS_FULL_GOLD_TROPHY",
		"ACHIEVEMENTS_FULL_SILVER_TROPHY",
		"ACHIEVEMENTS_FULL_BRONZE_TROPHY",
		"ACHIEVEMENTS_FULL_ALL_CARS",
		"ACHIEVEMENTS_FULL_ALLINWINTER",
		"ACHIEVEMENTS_FULL_ALLMEDALS",
		"ACHIEVEMENTS_FULL_ALLDESERT",
		"ACHIEVEMENTS_FULL_WCTWICE",
		"ACHIEVEMENTS_FULL_WC3",
		"ACHIEVEMENTS_FULL_FIRSTRACEWONRAIN"
	};

	/**
	 * Parallel to achievementNameKeys by id; draw shows this text in the bar above the frame, and
	 * unlockAchievement queues it as the popup message.
	 */
	private static String[] achievementHeaderKeys = {
		"ACHIEVEMENTS_HEADER_RACE_CHAMPION",
		"ACHIEVEMENTS_HEADER_NO_COLLISIONS",
		"ACHIEVEMENTS_HEADER_REAL_CHAMPION",
		"ACHIEVEMENTS_HEADER_GOLD_TROPHY",
		"ACHIEVEMENTS_HEADER_SILVER_TROPHY",
		"ACHIEVEMENTS_HEADER_BRONZE_TROPHY",
		"ACHIEVEMENTS_HEADER_ALL_CARS",
		"ACHIEVEMENTS_HEADER_ALLINWINTER",
		"ACHIEVEMENTS_HEADER_ALLMEDALS",
		"ACHIEVEMENTS_HEADER_ALLDESERT",
		"ACHIEVEMENTS_HEADER_WCTWICE",
		"ACHIEVEMENTS_HEADER_WC3",
		"ACHIEVEMENTS_HEADER_FIRSTRACEWON"
	};

	public static final int ACHIEVEMENT_RACE_CHAMPION = 0;

	/**
	 * Read only by unlockAchievement outside mode 3, where an id unlocks only if its entry is
	 * false; every entry here is true.
	 */
	private static boolean[] achievementVisibleFlags = new boolean[]{
		true, true, true, true, true, 
		true, true, true, true, true, 
		true, true, true, true
	};

	/**
	 * Indexed by achievement id 0 to 12; also decides the page's status icon and whether draw adds
	 * the locked text.
	 */
	private static boolean[] unlockedFlags = new boolean[13];
	/**
	 * Rows 0 to 11 by columns 0 to 2; checkAchievements only tests whether a cell is zero, never
	 * its size.
	 */
	private static int[][] achievementCounters = new int[12][3];
	public static int totalScore = 0;
	private static int currentPage = 0;

	private Image2 statusIcon;
	private Vector pageLines;

	/**
	 * Parallel queues filled by unlockAchievement: entry k of each belongs to the same
	 * achievement, so both are always added and removed together.
	 */
	private static Vector pendingTitles = new Vector();
	private static Vector pendingMessages = new Vector();

	private static int extraPoints = 0;
	private static int extraCount = 0;
	public static boolean popupEnabled = true;

	/**
	 * Shows the oldest queued pair in an AchievementPopup and drops it from both queues; with an
	 * empty queue it returns false and leaves the screen unchanged.
	 */
	public static boolean showNextPopup(boolean trigger, ScreenManager screen) {
		if (pendingTitles.size() > 0) {
			ScreenManager.setCurrent(new AchievementPopup(false, screen, 
				(String) pendingTitles.elementAt(0), (String) pendingMessages.elementAt(0)));
			pendingTitles.removeElementAt(0);
			pendingMessages.removeElementAt(0);
			return true;
		}
		return false;
	}

	/**
	 * achievementId must be 0 to 11 and index 0 to 2, or the array access throws.
	 */
	public static int getCounter(int achievementId, int index) {
		return achievementCounters[achievementId][index];
	}

	/**
	 * An index outside 0 to 2 is ignored silently, but achievementId is not checked, so an id
	 * outside 0 to 11 throws.
	 */
	public static void incrementCounter(int achievementId, int index) {
		if (index >= 0 && index <= 2) {
			achievementCounters[achievementId][index]++;
		}
	}

	/**
	 * unlockAchievement repeats this already-unlocked check itself.
	 */
	public static void unlockFirstAchievement() {
		if (!unlockedFlags[ACHIEVEMENT_RACE_CHAMPION]) {
			unlockAchievement(ACHIEVEMENT_RACE_CHAMPION);
		}
	}

	/**
	 * Derives unlocks from the counters: id 2 when every row 0 to 11 has a non-zero column 0, id 7
	 * for rows 4 to 7, id 9 for rows 8 to 11, id 8 when all 36 cells are non-zero, and id 6 when
	 * GameProgress2 reports 1, 2 and 3 unlocked while stage is 0. For example, if only row 5
	 * column 0 is zero, ids 2, 7 and 8 stay locked but 9 can still unlock. Already unlocked ids
	 * are not queued again.
	 */
	public final void checkAchievements() {
		boolean allRaces = true;
		int i = 0;
		while (i < 12) {
			if (achievementCounters[i][0] == 0) {
				allRaces = false;
				break;
			}
			i++;
		}

		if (allRaces) {
			unlockAchievement(2);
		}

		boolean allWinter = true;
		int winterIndex = 4;
		while (winterIndex < 8) {
			if (achievementCounters[winterIndex][0] == 0) {
				allWinter = false;
			}
			winterIndex++;
		}

		boolean allDesert = true;
		int desertIndex = 8;
		while (desertIndex < 12) {
			if (achievementCounters[desertIndex][0] == 0) {
				allDesert = false;
			}
			desertIndex++;
		}

		boolean allMedals = true;
		int medalIndex = 0;
		while (medalIndex < 12) {
			if (achievementCounters[medalIndex][0] == 0 || 
				achievementCounters[medalIndex][1] == 0 || 
				achievementCounters[medalIndex][2] == 0) {
				allMedals = false;
				break;
			}
			medalIndex++;
		}

		if (allWinter) {
			unlockAchievement(7);
		}
		if (allDesert) {
			unlockAchievement(9);
		}
		if (allMedals) {
			unlockAchievement(8);
		}

		if (GameProgress2.isUnlocked(1) && GameProgress2.isUnlocked(2) && GameProgress2.isUnlocked(3)) {
			if (GameProgress.stage == 0) {
				unlockAchievement(6);
			}
		}
	}

	/**
	 * Ids 100 and 101 given to the arrows are the ones onLeftKey, onRightKey and onButton look up.
	 */
	public AchievementsScreen() {
		setSoftKeys(null, null, Resources.rightSoftkey, Resources.rightSoftkeyPressed);
		this.addItem(new HeaderLabel(Application.textTable.getText(OptionsMenu.languageIndex, "WORLD_CUP_ACHIEVEMENTS")));
		refreshPage();

		// Arrow tops sit half an arrow height above the frameY used in draw, centring them on the
		// frame's row: with screenHeight 320 and a 20-pixel arrow, arrowY is 320 - 64 - 57 - 10 =
		// 189 against a frameY of 199.
		int arrowY = Application.screenHeight - 64 - 57 - Resources.arrowLeft.getHeight() / 2;
		// The arrows sit one and a half frame widths either side of centre; with screenWidth 240
		// and a 40-pixel frame the right arrow starts at 180 and the left one ends at 60.
		int leftArrowX = Application.screenWidth / 2 - 3 * Resources.pageFrame.getWidth() / 2 - Resources.arrowRightPressed.getWidth();
		int rightArrowX = Application.screenWidth / 2 + 3 * Resources.pageFrame.getWidth() / 2;

		ArrowButton nextButton = new ArrowButton(rightArrowX, 
			arrowY, Resources.arrowRight, Resources.arrowRightPressed, 101);
		nextButton.setListener(this);
		nextButton.setDirection(1.0F);
		addItem(nextButton);

		ArrowButton prevButton = new ArrowButton(leftArrowX, arrowY, 
			Resources.arrowLeft, Resources.arrowLeftPressed, 100);
		prevButton.setListener(this);
		prevButton.setDirection(-1.0F);
		addItem(prevButton);
	}

	/**
	 * Does nothing unless GameProgress.stage is 0. The flag is set before the texts are queued, so
	 * each id is queued at most once. In mode 3 any locked id unlocks; in other modes only ids
	 * whose visible flag is false do. Nothing is saved here, so saveAchievements must follow to
	 * keep the change.
	 */
	public static void unlockAchievement(int achievementId) {
		if (GameProgress.stage != 0) return;

		if (!unlockedFlags[achievementId] && ((GameMode.currentMode != 3 && 
			!achievementVisibleFlags[achievementId]) || GameMode.currentMode == 3)) {
			unlockedFlags[achievementId] = true;
			pendingTitles.addElement(Application.textTable.getText(
				OptionsMenu.languageIndex, achievementNameKeys[achievementId]));
			pendingMessages.addElement(Application.textTable.getText(
				OptionsMenu.languageIndex, achievementHeaderKeys[achievementId]));
		}
	}

	/**
	 * Swaps in fresh zeroed arrays and clears totalScore; extraPoints, extraCount, the pending
	 * popups and currentPage keep their values.
	 */
	public static void resetAchievements() {
		unlockedFlags = new boolean[13];
		achievementCounters = new int[12][3];
		totalScore = 0;
	}

	public final void draw() {
		int barHeight = Resources.carBox.getHeight();
		int barY = Application.screenHeight - 64 - 115;
		int barBottomY = barY + barHeight;
		int barWidth = Resources.carBox.getWidth();

		// The extra pass covers the remainder, e.g. screenWidth 240 and a 64-pixel tile give 3 + 1
		// = 4 tiles spanning 256 pixels.
		for (int i = 0; i <= Application.screenWidth / barWidth; i++) {
			ScreenGraphics.drawImage(Resources.carBox, i * barWidth, barBottomY, 20);
		}

		TextRenderer.drawString(Application.textTable.getText(
			OptionsMenu.languageIndex, achievementHeaderKeys[currentPage]), 0, barBottomY + barHeight / 2, 6, 0);

		// Frame and status icon share this point, so the icon chosen by refreshPage is painted
		// over the frame.
		int frameY = Application.screenHeight - 64 - 57;
		ScreenGraphics.drawImage(Resources.pageFrame, Application.screenWidth / 2, frameY, 3);
		ScreenGraphics.drawImage(statusIcon, Application.screenWidth / 2, frameY, 3);

		int textY = Application.screenHeight - 64 - 28;
		AchievementsScreen screen = this;
		int lineHeight = Application.layoutB.getHeight();

		ScreenGraphics.setClip(0, 0, Application.screenWidth, Application.screenHeight);
		// Body lines from refreshPage are stacked one layoutB line height apart, starting at
		// textY.
		for (int i = 0; i < screen.pageLines.size(); i++) {
			TextRenderer.drawString((String) screen.pageLines.elementAt(i), Application.screenWidth / 2, 
				textY + i * lineHeight, 17, 2);
		}

		int lockedY = Application.screenHeight - 48;
		if (!unlockedFlags[currentPage]) {
			TextRenderer.drawString(Application.textTable.getText(
				OptionsMenu.languageIndex, "ID_ACHIEVEMENT_LOCKED"), Application.screenWidth / 2, lockedY, 3, 0);
		}
	}

	public final boolean onBack() {
		ScreenManager.setCurrent(new MainMenuScreen());
		return true;
	}

	/**
	 * Presses the left arrow instead of changing page directly; returns false when no item with id
	 * 100 exists.
	 */
	public final boolean onLeftKey() {
		Control button = findItem(100);
		if (button != null) {
			button.setPressed(true);
			return true;
		}
		return false;
	}

	public final boolean onRightKey() {
		Control button = findItem(101);
		if (button != null) {
			button.setPressed(true);
			return true;
		}
		return false;
	}

	/**
	 * super.onButton is tried first; only non-touch events reach the page arrows, and they play
	 * the click sound for any id.
	 */
	public final boolean onButton(int itemId, boolean isTouch) {
		if (super.onButton(itemId, isTouch)) {
			return true;
		}
		if (!isTouch) {
			playClickSound();
			if (itemId == 100) {
				previousPage();
				return true;
			}
			if (itemId == 101) {
				nextPage();
				return true;
			}
		}
		return false;
	}

	/**
	 * Wraps over pages 0 to 12, so page 0 goes to 12, then rebuilds the page content.
	 */
	public final boolean previousPage() {
		currentPage--;
		if (currentPage < 0) {
			currentPage = 12;
		}
		refreshPage();
		return true;
	}

	/**
	 * Wraps the other way, so page 12 goes back to 0.
	 */
	public final boolean nextPage() {
		currentPage++;
		if (currentPage >= 13) {
			currentPage = 0;
		}
		refreshPage();
		return true;
	}

	public final boolean onFire() {
		return onSelect();
	}

	/**
	 * Splits the page's name text at "+" into lines bounded by the screen width and picks
	 * statusIcons[0] for unlocked pages or [1] for locked ones. Any exception leaves the previous
	 * lines and icon in place.
	 */
	private void refreshPage() {
		try {
			String text = Application.textTable.getText(OptionsMenu.languageIndex, achievementNameKeys[currentPage]);
			pageLines = TextRenderer.splitLines(text, "+", Application.screenWidth, 2);
			pageLines.size();
			statusIcon = Resources.statusIcons[unlockedFlags[currentPage] ? 0 : 1];
		} catch (Exception e) {
		}
	}

	/**
	 * Reads record 1 into the static state; if the store is missing or any read fails,
	 * resetAchievements restores defaults. The result only reports whether closing succeeded, so a
	 * failed read still returns true.
	 */
	public static boolean loadAchievements() {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore("Achievements", false);
			store.enumerateRecords(null, null, true);
			ByteArrayInputStream bais = new ByteArrayInputStream(store.getRecord(1));
			DataInputStream dis = new DataInputStream(bais);
			readState(dis);
		} catch (Exception e) {
			resetAchievements();
		}

		try {
			if (store != null) {
				store.closeRecordStore();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Stores the bytes as record 1, overwriting it when the store already has records and adding
	 * it otherwise. Record store errors are swallowed, so a failed save is silent.
	 */
	public static void saveAchievements() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			writeState(dos);
		} catch (IOException e) {
		}

		byte[] data = baos.toByteArray();
		try {
			RecordStore store;
			if ((store = RecordStore.openRecordStore("Achievements", true)).getNumRecords() != 0) {
				store.setRecord(1, data, 0, data.length);
			} else {
				store.addRecord(data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (RecordStoreException e) {
		}
	}

	/**
	 * Shares its layout with writeState: 13 booleans, 36 counter ints row by row, then totalScore,
	 * extraPoints and extraCount, 169 bytes in all. Changing the order or count in one method
	 * without the other misreads saved records.
	 */
	private static void readState(DataInputStream dis) throws IOException {
		for (int i = 0; i < 13; i++) {
			unlockedFlags[i] = dis.readBoolean();
		}
		for (int i = 0; i < 12; i++) {
			for (int j = 0; j < 3; j++) {
				achievementCounters[i][j] = dis.readInt();
			}
		}
		totalScore = dis.readInt();
		extraPoints = dis.readInt();
		extraCount = dis.readInt();
	}

	private static void writeState(DataOutputStream dos) throws IOException {
		for (int i = 0; i < 13; i++) {
			dos.writeBoolean(unlockedFlags[i]);
		}
		for (int i = 0; i < 12; i++) {
			for (int j = 0; j < 3; j++) {
				dos.writeInt(achievementCounters[i][j]);
			}
		}
		dos.writeInt(totalScore);
		dos.writeInt(extraPoints);
		dos.writeInt(extraCount);
	}
}

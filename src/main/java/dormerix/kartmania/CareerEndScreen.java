/*
 * Shows the end-of-career screen. The constructor takes a trophy level, unlocks the matching
 * achievement, loads that trophy's image and unlocks karts, then builds a numbered congratulations
 * text and splits it into lines. draw places the trophy image with the text below it, or centres
 * the text alone when no image was loaded. Selecting resets progress and resumes the game.
 */
package dormerix.kartmania;

import java.util.Vector;

public final class CareerEndScreen extends GameScreen {
	/**
	 * Only levels 0, 1 and 2 pick an image and an achievement; any other value leaves trophyImage
	 * null and unlocks no karts.
	 */
	private int trophyLevel = -1;
	private String congratsText;
	private Vector lines;
	private dormerix.c.Image2 trophyImage = null;

	public CareerEndScreen(int level) {
		addItem(new dormerix.ui.HeaderLabel(Application.textTable.getText(OptionsMenu.languageIndex, "ID_END_OF_CAREER")));
		setSoftKeys(Resources.leftSoftkey, Resources.leftSoftkeyPressed, null, null);

		trophyLevel = level;
		trophyImage = null;

		if (trophyLevel == 0) {
			AchievementsScreen.unlockAchievement(3);
			trophyImage = dormerix.c.ImageLoader.load("/trophy_1.png");
			// totalScore is bumped only for level 0; after the bump, a value of 2 unlocks
			// achievement 10 and a value of 3 unlocks achievement 11.
			if (++AchievementsScreen.totalScore == 2) {
				AchievementsScreen.unlockAchievement(10);
			} else if (AchievementsScreen.totalScore == 3) {
				AchievementsScreen.unlockAchievement(11);
			}
		} else if (trophyLevel == 1) {
			AchievementsScreen.unlockAchievement(4);
			trophyImage = dormerix.c.ImageLoader.load("/trophy_2.png");
		} else if (trophyLevel == 2) {
			AchievementsScreen.unlockAchievement(5);
			trophyImage = dormerix.c.ImageLoader.load("/trophy_3.png");
		}
		// a trophy unlocks kart 1, silver also kart 2, gold all karts
		for (int kart = 3 - trophyLevel; kart > 0 && trophyLevel >= 0; kart--) {
			// Karts count down from 3 - trophyLevel, so level 0 unlocks 3, 2, 1 and level 2
			// unlocks only 1; a negative level fails trophyLevel >= 0 and skips the loop.
			GameProgress2.unlock(kart);
		}

		congratsText = Application.textTable.getText(OptionsMenu.languageIndex, "ID_CONGRATULATIONS");
		// The shown number is trophyLevel + 1, so level 0 appends 1.
		congratsText += Application.layoutA.convert("" + (trophyLevel + 1));

		// Breaks the text at "+" markers and wraps it to the screen width; drawLines draws each
		// resulting entry as one row.
		lines = dormerix.text.TextRenderer.splitLines(congratsText, "+", Application.screenWidth, 2);
		lines.size();
	}

	public final void update(float dt) {
		elapsedTime += dt;
		if (Application.achievements != null) {
			AchievementsScreen.showNextPopup(false, this);
		}
	}

	public final boolean onSelect() {
		GameProgress2.reset();
		dormerix.ui.ScreenManager.setCurrent(null);
		Application.instance.resumeGame();
		return true;
	}

	public final void render() {
		super.render();
	}

	public final void draw() {
		// Spacing is 90% of layout 0's height, e.g. a height of 20 gives 18.
		int spacing = 9 * Application.getLayout(0).getHeight() / 10;

		if (trophyImage != null) {
			int trophyY = Application.screenHeight / 2 - Resources.headerSprite.getHeight();
			dormerix.c.ScreenGraphics.drawImage(trophyImage, Application.screenWidth / 2, trophyY, 3);
			int textStartY = trophyY + trophyImage.getHeight() / 2;
			drawLines(textStartY + spacing * 3);
		} else {
			int textAreaHeight = Application.screenHeight - Resources.headerSprite.getHeight();
			// Subtracting the floored half gives the rounded-up half, e.g. 301 gives 151.
			int textCenter = textAreaHeight - textAreaHeight / 2;
			drawLines(textCenter);
		}
	}

	private void drawLines(int startY) {
		int lineSpacing = Application.layoutB.getHeight();
		dormerix.c.ScreenGraphics.clipRect(0, 0, Application.screenWidth, Application.screenHeight);

		for (int i = 0; i < lines.size(); ++i) {
			String line = (String)lines.elementAt(i);
			// Rows step down by layoutB's height from startY.
			int lineY = startY + i * lineSpacing;
			dormerix.text.TextRenderer.drawString(line, Application.screenWidth / 2, lineY, 17, 2);
		}
	}

	/**
	 * Returning false stops the back action from leaving this screen.
	 */
	public final boolean canGoBack() {
		return false;
	}
}

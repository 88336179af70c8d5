package dormerix.kartmania;

import dormerix.text.TextRenderer;

// The title splash: once it is on screen, settings, saved data and the menu level are loaded;
// then the menu opens as it does after a race (the purchase screen once the demo has ended).
public final class SplashScreen extends GameScreen {
	private boolean drawn = false;

	public final void draw() {
		TextRenderer.drawString(Application.textTable.getText(OptionsMenu.languageIndex, "GAME_TITLE"), Application.screenWidth / 2, Application.screenHeight / 2, 3, 0);
		drawn = true;
	}

	public final void update(float dt) {
		super.update(dt);
		if (drawn) {
			Application.instance.initSettings();
			Application.loadUpsellConfig();
			Application.instance.resumeGame();
		}
	}
}

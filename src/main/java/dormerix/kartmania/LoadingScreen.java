package dormerix.kartmania;

import dormerix.text.TextRenderer;

// Shows the loading text for one frame, then builds the race (initGame leaves no screen current).
public final class LoadingScreen extends GameScreen {
	private boolean drawn = false;

	public final void draw() {
		TextRenderer.drawString(Application.textTable.getText(OptionsMenu.languageIndex, "ID_LOADING"), Application.screenWidth / 2, Application.screenHeight / 2, 3, 0);
		drawn = true;
	}

	public final void update(float dt) {
		super.update(dt);
		if (drawn) {
			Application.instance.initGame();
		}
	}
}

package dormerix.kartmania;

import dormerix.ui.HeaderLabel;
import dormerix.ui.ScreenManager;
import dormerix.ui.TextBox;

// The purchase screen: from "get full version" and when the demo has ended.
public final class ResetConfirmScreen extends GameScreen {
	private TextBox messageText;

	public static int getHeaderHeight() {
		return HeaderLabel.barHeight();
	}

	public ResetConfirmScreen() {
		setSoftKeys(Resources.leftSoftkey, Resources.leftSoftkeyPressed, "ID_BUY", Resources.rightSoftkey, Resources.rightSoftkeyPressed, null);
		addItem(new HeaderLabel(Application.textTable.getText(OptionsMenu.languageIndex, "ID_GET_FULL_VERSION_HEADER")));
		messageText = new TextBox(false, 0, getHeaderHeight(), Application.screenWidth, viewHeight);
		messageText.setText(Application.textTable.getText(OptionsMenu.languageIndex, Application.demoEnded ? "ID_DEMO_ENDED" : "ID_BUY_FULL_VERSION"));
	}

	public final void draw() {
		messageText.draw();
	}

	public final boolean onSelect() {
		try {
			if (Application.instance.platformRequest(Application.demoEnabled ? Application.demoUrl : Application.upsellUrl)) {
				Application.stopRunning();
			}
		} catch (Exception e) {
		}
		return true;
	}

	// once the demo has ended there is no way back into the game
	public final boolean onBack() {
		if (Application.demoEnded) {
			Application.stopRunning();
		} else {
			ScreenManager.setCurrent(new MainMenuScreen());
		}
		return true;
	}
}

/*
 * A yes/no dialog centred across the screen by a margin on each side.
 */
package dormerix.kartmania;

import dormerix.ui.HeaderLabel;
import dormerix.ui.ScreenManager;

// The "enable sound?" prompt at start; either answer goes on to the logo screens.
public final class QuitDialog extends DialogScreen {
	public QuitDialog(String title, String message, int color, String sound, int loops, long delay) {
		super(LayoutConstants.dialogMargin, LayoutConstants.dialogTop,
			Application.screenWidth - 2 * LayoutConstants.dialogMargin,
			LayoutConstants.dialogHeight, false);
		addItem(new HeaderLabel(title));
		addItem(message);
		setSoftKeys(Resources.leftSoftkey, Resources.leftSoftkeyPressed, "ID_YES",
			Resources.rightSoftkey, Resources.rightSoftkeyPressed, "ID_NO");
	}

	private void answer(int event) {
		// Yes (any item) sends event 15 and No (back) sends event 16 to the sound manager, both
		// with the canvas platform value. Either answer then opens the exit screen.
		Application.soundManager.play(event, new Integer(Application.gameCanvas.platform));
		ScreenManager.setCurrent(new ExitScreen());
	}

	protected void onItem(int id) {
		answer(15);
	}

	public final boolean onBack() {
		answer(16);
		return true;
	}
}

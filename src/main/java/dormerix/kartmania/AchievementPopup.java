package dormerix.kartmania;

import dormerix.ui.HeaderLabel;
import dormerix.ui.ScreenManager;

// An achievement has been unlocked: its name on top, its text below; any answer returns to the owner.
public final class AchievementPopup extends DialogScreen {
	private ScreenManager owner;

	public AchievementPopup(boolean modal, ScreenManager owner, String text, String name) {
		// The dialog is inset by dialogMargin on both sides, so its width is the screen width
		// minus twice the margin.
		super(LayoutConstants.dialogMargin, LayoutConstants.dialogTop,
			Application.screenWidth - 2 * LayoutConstants.dialogMargin,
			LayoutConstants.dialogHeight, modal);
		this.owner = owner;
		addItem(new HeaderLabel(name));
		addItem(text);
		// Only the left soft key, labelled by the text id ID_CONTINUE; the right one gets no
		// images.
		setSoftKeys(Resources.leftSoftkey, Resources.leftSoftkeyPressed, "ID_CONTINUE", null, null, null);
	}

	protected void onItem(int id) {
		ScreenManager.setCurrent(owner);
	}
}

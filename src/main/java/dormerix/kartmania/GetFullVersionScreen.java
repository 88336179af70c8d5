/*
 * Shows a localized prompt in a text box above a No/Yes button pair. No (id 200) returns to the
 * main menu, and Yes (id 201) opens the reset confirmation screen. The only state is
 * selectedOption (0 or 1), which the code keeps matched to the highlighted button, so findItem(200
 * + selectedOption) turns it into an item id. Key, fire and button events all end in onSelect.
 */
package dormerix.kartmania;

import dormerix.ui.HeaderLabel;
import dormerix.ui.ScreenManager;
import dormerix.ui.TextBox;
import dormerix.ui.TextButton;

public final class GetFullVersionScreen extends GameScreen {
	private TextBox messageText;
	/**
	 * 0 highlights the No button (id 200) and 1 the Yes button (id 201).
	 */
	private int selectedOption = 0;

	public GetFullVersionScreen() {
		setSoftKeys(Resources.leftSoftkey, Resources.leftSoftkeyPressed, Resources.rightSoftkey, Resources.rightSoftkeyPressed);
		addItem(new HeaderLabel(Application.textTable.getText(OptionsMenu.languageIndex, "ID_GET_FULL_VERSION_HEADER")));

		int x = Application.screenWidth / 2 - Resources.buttonImage.getWidth() / 2;
		// The buttons sit two and three button heights below the vertical centre, leaving the
		// upper half for the message text.
		int y = Application.screenHeight / 2 + 2 * Resources.buttonImage.getHeight();

		TextButton button1 = new TextButton(x, y, null, Resources.buttonImage, Resources.buttonImage, 200);
		button1.setText(Application.textTable.getText(OptionsMenu.languageIndex, "ID_NO"));
		addItem(button1);

		x = Application.screenWidth / 2 - Resources.buttonImage.getWidth() / 2;
		y = Application.screenHeight / 2 + 3 * Resources.buttonImage.getHeight();

		TextButton button2 = new TextButton(x, y, null, Resources.buttonImage, Resources.buttonImage, 201);
		button2.setText(Application.textTable.getText(OptionsMenu.languageIndex, "ID_YES"));
		addItem(button2);

		selectedOption = 0;
		findItem(200).setSelected(true);

		// The text box spans from the bottom of the header to the middle of the screen.
		messageText = new TextBox(false, 0, ResetConfirmScreen.getHeaderHeight(), Application.screenWidth,
			Application.screenHeight / 2 - ResetConfirmScreen.getHeaderHeight());
		messageText.setText(Application.textTable.getText(OptionsMenu.languageIndex, "ID_GET_FULL_VERSION_TEXT"));
	}

	public final void initLayout() {
		this.viewTop = 0;
		this.viewHeight = this.height;
	}

	public final void draw() {
		messageText.draw();
	}

	public final boolean onBack() {
		ScreenManager.setCurrent(new MainMenuScreen());
		return true;
	}

	public final boolean onSelect() {
		if (selectedOption == 0) {
			onBack();
		} else {
			ScreenManager.setCurrent(new ResetConfirmScreen());
		}
		return true;
	}

	public final boolean onUpKey() {
		// With only two options, up and down both toggle. For example, 0 becomes 1 and item 201 is
		// highlighted.
		selectedOption = 1 - selectedOption;
		deselectAll();
		findItem(200 + selectedOption).setSelected(true);
		return true;
	}

	public final boolean onDownKey() {
		selectedOption = 1 - selectedOption;
		deselectAll();
		findItem(200 + selectedOption).setSelected(true);
		return true;
	}

	public final boolean onFire() {
		return onSelect();
	}

	public final boolean onButton(int itemId, boolean isTouch) {
		if (isTouch) deselectAll();

		// When the base class handles the event, only the selection is synced to the focused
		// button. Nothing is activated.
		if (super.onButton(itemId, isTouch)) {
			if (findItem(200).isFocused()) {
				selectedOption = 0;
			} else if (findItem(201).isFocused()) {
				selectedOption = 1;
			}
			return true;
		}
		if (!isTouch) {
			playClickSound();
			// This acts on the stored selectedOption rather than itemId, so the highlighted choice
			// is the one that runs.
			if (itemId >= 200 && itemId <= 201) {
				return onSelect();
			}
		}
		return false;
	}
}

/*
 * Lets the player edit a name on a 4 by 7 grid of letters, a space and a delete cell. Grid buttons
 * get ids of 1000 plus row * 7 + col, so an id, the cursor position and a charGrid cell map onto
 * one another. Arrow keys move the cursor with wrap-around, while fire or a button press appends
 * the cell's text or deletes. draw shows the text with a cursor that blinks with elapsedTime.
 */
package dormerix.kartmania;

public class NameInput extends GameScreen {
	private int maxLength = 7;
	protected String text;

	private int cursorCol = 0;
	private int cursorRow = 0;
	private boolean firstInput = true;
	private long lastInputTime = 0;

	/**
	 * Static, so the grid labels are passed through layoutA.convert only once, by the first
	 * instance; later instances reuse the converted strings.
	 */
	private static boolean initialized = false;
	// the "#" cell deletes; the first use clears the preset text
	private static String[][] charGrid = {{"A", "B", "C", "D", "E", "F", "G"},
																				{"H", "I", "J", "K", "L", "M", "N"},
																				{"O", "P", "Q", "R", "S", "T", "U"},
																				{"V", "W", "X", "Y", "Z", " ", "#"}};

	public NameInput(String name) {
		text = name;

		if (!initialized) {
			initialized = true;
			for (int row = 0; row < 4; ++row) {
				for (int col = 0; col < 7; ++col) {
					charGrid[row][col] = Application.layoutA.convert(charGrid[row][col]);
				}
			}
		}

		dormerix.ui.ScreenManager menu = this;
		// The grid starts 120 px left of centre with columns 34 px apart, so the last column sits
		// 204 px to the right of the first.
		int startX = Application.screenWidth / 2 - 120;
		int rowHeight = Resources.keyButton.getHeight() * 3 / 2;
		// Leaves room for five rows above the 64 px bottom margin; draw puts the text box just
		// above that margin.
		int startY = Application.screenHeight - 64 - rowHeight * 5;
		int gridId = 1000;

		for (int row = 0; row < 4; ++row) {
			for (int col = 0; col < 7; ++col) {
				int itemX = startX + col * 34 + Resources.keyButton.getWidth() / 2;
				int itemY = startY + row * rowHeight;

				// Ids run row by row from 1000, e.g. row 2, column 3 gets 1017.
				dormerix.ui.TextButton cell = new dormerix.ui.TextButton(itemX, itemY, Resources.keyButton, Resources.keyButtonFocused, Resources.keyButton, gridId++);
				cell.setText(charGrid[row][col]);
				menu.addItem(cell);
			}
		}

		cursorCol = 0;
		cursorRow = 0;
		deselectAll();
		dormerix.ui.Control selected = findItem(1000 + cursorRow * 7 + cursorCol);
		if (selected != null) {
			selected.setSelected(true);
		}
	}

	public final void resetScroll() {
		viewTop = 0;
		viewHeight = height;
	}

	public final void draw() {
		// Casting elapsedTime to int flips the parity once per whole unit, which alternates
		// between a space and an underscore.
		boolean cursorHidden = ((int)elapsedTime) % 2 == 0;
		String display = text + Application.layoutA.convert(cursorHidden ? " " : "_");
		int boxHeight = Resources.keyButton.getHeight();
		int boxY = Application.screenHeight - 64 - boxHeight;
		dormerix.text.TextRenderer.drawString(display, Application.screenWidth >> 1, boxY, 33, 0);
	}

	private void appendText(String suffix) {
		// Once the text reaches seven characters, further letters are ignored.
		if (text.length() < maxLength) {
			text = text + suffix;
		}
	}

	public final boolean onButton(int key, boolean pressed) {
		if (super.onButton(key, pressed)) {
			if (key >= 1000) {
				// A press within 400 ms of the last accepted one is dropped and reports unhandled.
				if (Application.currentTimeMillis() - lastInputTime < 400) {
					return false;
				}
				// For example id 1027 gives idx 27, column 6 and row 3, which is the delete cell.
				int idx = key - 1000;
				cursorCol = idx % 7;
				cursorRow = idx / 7;
				if (cursorCol == 6 && cursorRow == 3) {
					if (firstInput) {
						text = "";
					} else if (text.length() > 0) {
						text = text.substring(0, text.length() - 1);
					}
					lastInputTime = Application.currentTimeMillis();
				} else {
					appendText(charGrid[cursorRow][cursorCol]);
					lastInputTime = Application.currentTimeMillis();
				}
				deselectAll();
				dormerix.ui.Control selected = findItem(key);
				if (selected != null) {
					selected.setSelected(true);
				}
				// Cleared after any accepted grid press, so later deletes remove one character at
				// a time.
				firstInput = false;
			}
			return true;
		}
		return false;
	}

	public final boolean onLeftKey() {
		// Moving left from column 0 wraps to column 6; the other arrow keys wrap the same way.
		--cursorCol;
		if (cursorCol < 0) {
			cursorCol = 6;
		}
		deselectAll();
		dormerix.ui.Control selected = findItem(1000 + cursorRow * 7 + cursorCol);
		if (selected != null) {
			selected.setSelected(true);
		}
		return true;
	}

	public final boolean onRightKey() {
		++cursorCol;
		if (cursorCol > 6) {
			cursorCol = 0;
		}
		deselectAll();
		dormerix.ui.Control selected = findItem(1000 + cursorRow * 7 + cursorCol);
		if (selected != null) {
			selected.setSelected(true);
		}
		return true;
	}

	public final boolean onUpKey() {
		--cursorRow;
		if (cursorRow < 0) {
			cursorRow = 3;
		}
		deselectAll();
		dormerix.ui.Control selected = findItem(1000 + cursorRow * 7 + cursorCol);
		if (selected != null) {
			selected.setSelected(true);
		}
		return true;
	}

	public final boolean onDownKey() {
		++cursorRow;
		if (cursorRow > 3) {
			cursorRow = 0;
		}
		deselectAll();
		dormerix.ui.Control selected = findItem(1000 + cursorRow * 7 + cursorCol);
		if (selected != null) {
			selected.setSelected(true);
		}
		return true;
	}

	public final boolean hasScrollbar() {
		return false;
	}

	public final boolean onFire() {
		// Acts on the cursor cell like a grid button press but has no 400 ms guard.
		if (cursorCol == 6 && cursorRow == 3) {
			if (firstInput) {
				text = "";
			} else if (text.length() > 0) {
				text = text.substring(0, text.length() - 1);
			}
		} else {
			appendText(charGrid[cursorRow][cursorCol]);
		}
		firstInput = false;
		return true;
	}
}

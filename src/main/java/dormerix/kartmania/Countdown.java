package dormerix.kartmania;

import dormerix.text.TextRenderer;

// "3", "2", "1" (values -1, 0, 1) and "GO" (value 2) in the middle of the screen
public final class Countdown {
	private static int value = 0;

	public static void setValue(int newValue) {
		value = newValue;
	}

	public static void draw() {
		String text = value >= 2 ? "GO" : String.valueOf(2 - value);
		TextRenderer.drawString(Application.layoutA.convert(text),
			Application.screenWidth / 2, Application.screenHeight / 2, 3, 0);
	}
}

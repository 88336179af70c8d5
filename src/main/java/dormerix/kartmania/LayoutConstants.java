/*
 * Holds key codes, font resource paths and layout offsets as mutable static fields;
 * ResetDataDialog takes its box position and size from the dialog fields.
 */
package dormerix.kartmania;

public final class LayoutConstants {
	public static int leftSoftKeyCode = -6;
	public static int rightSoftKeyCode = -7;
	public static String fontDataPath = "/kimberly.fte";
	public static String fontImagePath = "/kimberly.png";
	public static int bottomOffset = -4;
	public static int titleX = 0;
	public static int titleY = 0;
	public static int hudX = 0;
	public static int hudY = 0;
	public static int backgroundMode = 3;
	public static int rowSpacing = 5;
	public static int dialogMargin = 5;
	public static int dialogTop = 75;
	public static int dialogHeight = 170;
}

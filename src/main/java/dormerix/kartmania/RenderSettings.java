package dormerix.kartmania;

public final class RenderSettings {
	// how many checkpoints ahead are drawn
	public static int drawDistance = 12;
}

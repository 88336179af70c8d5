package dormerix.kartmania;

// stand-in for the scenery beside the track (no renderer)
public final class TrackScenery {
	public static void reset() {
	}
}

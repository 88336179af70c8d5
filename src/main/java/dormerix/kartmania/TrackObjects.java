package dormerix.kartmania;

// stand-in for the objects on the track (no renderer)
public final class TrackObjects {
	public static void reset() {
	}
}

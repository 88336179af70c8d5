package dormerix.kartmania;

// stand-in for the 3-D scene of a race (no renderer): keeps the kart count and the track
public final class Scene {
	private int kartCount;
	private GameClock track;

	public Scene(int kartCount, GameClock track) {
		this.kartCount = kartCount;
		this.track = track;
	}

	public final void reset() {
	}
}

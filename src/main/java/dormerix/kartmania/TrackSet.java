package dormerix.kartmania;

// the race configurations of one cup
public final class TrackSet {
	private RaceConfig[][] configs;

	public TrackSet(RaceConfig[][] configs) {
		this.configs = configs;
	}
}

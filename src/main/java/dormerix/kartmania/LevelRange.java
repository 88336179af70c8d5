package dormerix.kartmania;

// a time range of a level (1/100 s) and its score
public final class LevelRange {
	public int minTime;
	public int maxTime;
	public int score;
}

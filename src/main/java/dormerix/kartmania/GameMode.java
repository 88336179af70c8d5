package dormerix.kartmania;

// The game type: 1 time attack, 2 quick race, 3 world cup career, 5 hot seat.
public final class GameMode {
	public static int currentMode = 2;
}

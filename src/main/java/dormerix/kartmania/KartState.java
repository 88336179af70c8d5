package dormerix.kartmania;

// one kart: its base factors and the tuning set in the garage (0..6, 3 is neutral)
public final class KartState {
	public float speedFactor;
	public float accelerationFactor;
	public int variant;
	/**
	 * At 3 each tuning term in PlayerKart.tick, (value - 3), is 0, so the base factors apply
	 * unchanged.
	 */
	public int gearRatio = 3;
	public int suspension = 3;
	public int brakeBias = 3;
	public int brakePower = 3;
	public int[] levels = new int[4];

	public KartState(float speedFactor, float accelerationFactor, int variant, int level0, int level1, int level2, int level3) {
		this.speedFactor = speedFactor;
		this.accelerationFactor = accelerationFactor;
		this.variant = variant;
		levels[0] = level0;
		levels[1] = level1;
		levels[2] = level2;
		levels[3] = level3;
	}
}

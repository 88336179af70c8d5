/*
 * Holds a value, an array of factors, a group and an index given at construction. The array
 * reference is stored, not copied.
 */
package dormerix.kartmania;

public final class RaceConfig {
	private int value;
	private float[] factors;
	private int group;
	private int index;

	public RaceConfig(int value, float[] factors, int group, int index) {
		this.value = value;
		this.factors = factors;
		this.group = group;
		this.index = index;
	}
}

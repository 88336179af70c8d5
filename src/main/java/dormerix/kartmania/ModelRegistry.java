package dormerix.kartmania;

// names of the track pieces; Resources.meshIndex maps a name to its border paths
public final class ModelRegistry {
	private static String[] names = { "straight" };

	public static String nameOf(int modelId) {
		return names[modelId];
	}
}

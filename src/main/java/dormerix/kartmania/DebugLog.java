/*
 * Prints every message to standard output. The level argument is not used to filter.
 */
package dormerix.kartmania;

public final class DebugLog {
	public static void write(int level, String message) {
		System.out.println(message);
	}
}

/*
 * Orders two RaceState objects by the key given at construction; a negative result puts the first
 * argument first, so under key 0 a higher score comes first.
 */
package dormerix.kartmania;

// orders RaceStates: 0 score descending, 1 time ascending, 2 race time ascending,
// 3 progress on the track descending
public class RiderComparator {
	private int key;

	public RiderComparator(int key) {
		this.key = key;
	}

	public int compare(Object first, Object second) {
		RaceState a = (RaceState) first;
		RaceState b = (RaceState) second;

		switch (key) {
			case 0:
				return b.score - a.score;

			case 1:
				return sign(a.time - b.time);

			case 2:
				return sign(a.getRaceTime() - b.getRaceTime());

			default:
				// Any key other than 0 to 2 lands here, and ties fall through from index to
				// checkpointIndex to position.
				if (a.index != b.index) {
					return b.index - a.index;
				}

				if (a.checkpointIndex != b.checkpointIndex) {
					return b.checkpointIndex - a.checkpointIndex;
				}

				return b.position - a.position;
		}
	}

	private static int sign(long value) {
		return value < 0 ? -1 : (value > 0 ? 1 : 0);
	}
}

/*
 * A Vector of race actors that can reorder itself with a RiderComparator.
 */
package dormerix.kartmania;

import java.util.Vector;

public class ActorList extends Vector {
	private RiderComparator comparator;

	// a null comparator keeps the insertion order
	public ActorList(RiderComparator comparator) {
		this.comparator = comparator;
	}

	public final void sort() {
		if (comparator == null) {
			return;
		}

		for (int i = 1; i < size(); i++) {
			Object item = elementAt(i);
			int j = i - 1;

			// This is an insertion sort. It shifts elements only while they compare strictly
			// greater, so items that compare equal keep their relative order.
			while (j >= 0 && comparator.compare(elementAt(j), item) > 0) {
				setElementAt(elementAt(j), j + 1);
				j--;
			}

			setElementAt(item, j + 1);
		}
	}
}

package dormerix.kartmania;

// the championship order (score)
public final class DefaultCapacity extends RiderComparator {
	public DefaultCapacity() {
		super(0);
	}
}

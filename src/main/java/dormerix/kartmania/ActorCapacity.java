package dormerix.kartmania;

// the order of the karts on the track (the lap count argument is not needed for it)
public final class ActorCapacity extends RiderComparator {
	public ActorCapacity(int laps) {
		super(3);
	}
}

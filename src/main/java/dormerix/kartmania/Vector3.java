package dormerix.kartmania;

// a track or edge point and the checkpoint it belongs to
public final class Vector3 {
	public int checkpointIndex;
	public float[] position = new float[3];

	public Vector3(int checkpointIndex) {
		this.checkpointIndex = checkpointIndex;
	}
}

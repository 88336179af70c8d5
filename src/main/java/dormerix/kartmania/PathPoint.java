package dormerix.kartmania;

// A point of a track piece's border, in the piece's own x/z plane.
public final class PathPoint {
    public float x;
    public float z;

    public PathPoint(float x, float z) {
        this.x = x;
        this.z = z;
    }
}

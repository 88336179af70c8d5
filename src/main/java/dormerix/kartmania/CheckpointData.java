/*
 * Reads track pieces from a stream, each with a placement transform. Its geometry is the quad
 * between consecutive points of the left and right edge lists, starting at firstPointIndex. The
 * same quad is used for hit testing with contains and for flat drawing through the camera
 * projection. The static queues and overlay list are shared by all pieces and are emptied together
 * by resetCache.
 */
package dormerix.kartmania;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Transform;

// one piece of track: a model placed at (x, z) facing heading (degrees, forward = (cos, sin) in x, z)
public final class CheckpointData {
	public static Vector renderQueue = new Vector();
	public static Vector overlayQueue = new Vector();
	public static ActorList overlays = new ActorList(null);

	public int modelId;
	public int direction;
	public int signIndex;
	public int firstPointIndex;
	private boolean visible = true;
	private boolean simplified = false;
	private Transform transform = new Transform();
	private static int[] corners = new int[8];

	/**
	 * The stream order is three ints (model, direction, sign) and then three floats (x, z,
	 * heading). firstPointIndex is not read here.
	 */
	public static CheckpointData read(DataInputStream in) throws IOException {
		CheckpointData checkpoint = new CheckpointData();
		checkpoint.modelId = in.readInt();
		checkpoint.direction = in.readInt();
		checkpoint.signIndex = in.readInt();
		float x = in.readFloat();
		float z = in.readFloat();
		float heading = in.readFloat();
		// The piece is translated first and then turned about the y axis by 90 minus the heading.
		// For example, a heading of 0 gives a 90 degree rotation.
		checkpoint.transform.postTranslate(x, 0.0F, z);
		checkpoint.transform.postRotate(90.0F - heading, 0.0F, 1.0F, 0.0F);
		return checkpoint;
	}

	public static void resetCache() {
		renderQueue.removeAllElements();
		overlayQueue.removeAllElements();
		overlays.removeAllElements();
	}

	public final Transform getTransform() {
		return transform;
	}

	// the quad left[i], left[i+1], right[i+1], right[i] of this piece
	private float[][] quad() {
		int i = firstPointIndex;
		// The indices wrap modulo the edge length, so the last piece closes its quad back to point
		// 0.
		int n = GameClock.leftEdge.size();
		return new float[][] {
			((Vector3) GameClock.leftEdge.elementAt(i % n)).position,
			((Vector3) GameClock.leftEdge.elementAt((i + 1) % n)).position,
			((Vector3) GameClock.rightEdge.elementAt((i + 1) % n)).position,
			((Vector3) GameClock.rightEdge.elementAt(i % n)).position
		};
	}

	// true when p (x, y, z) lies in the quad
	public final boolean contains(float[] p) {
		float[][] quad = quad();
		boolean negative = false;
		boolean positive = false;

		for (int k = 0; k < 4; k++) {
			float[] a = quad[k];
			float[] b = quad[(k + 1) % 4];
			// This is the 2-D cross product in the x/z plane, and y is ignored. Its sign tells
			// which side of edge a to b the point lies on.
			float cross = (b[0] - a[0]) * (p[2] - a[2]) - (b[2] - a[2]) * (p[0] - a[0]);
			negative |= cross < 0;
			positive |= cross > 0;
		}

		// The point is inside when no two edges put it on opposite sides, so points on an edge
		// count as inside. The test holds for a convex quad wound either way.
		return !(negative && positive);
	}

	public final boolean isVisible() {
		return visible;
	}

	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	public final void setSimplified(boolean simplified) {
		this.simplified = simplified;
	}

	// no 3-D renderer: the piece is drawn flat through the camera projection
	public final void render(Graphics3D g3d) {
		float[][] quad = quad();

		// The four corners are projected into the shared static corners array as x and y pairs at
		// offsets 0, 2, 4 and 6.
		for (int k = 0; k < 4; k++) {
			AudioControl.project(quad[k], corners, 2 * k);
		}

		javax.microedition.lcdui.Graphics g = dormerix.c.ScreenGraphics.getGraphics();
		// Piece 0 is drawn white. Other pieces alternate 0x808080 on odd indices and 0x707070 on
		// even ones, and a simplified piece always uses the darker shade.
		g.setColor(firstPointIndex == 0 ? 0xFFFFFF : (firstPointIndex % 2 == 0 || simplified ? 0x707070 : 0x808080));
		// The quad is filled as two triangles, 0-1-2 and 0-2-3, that share the diagonal from
		// corner 0 to corner 2.
		g.fillTriangle(corners[0], corners[1], corners[2], corners[3], corners[4], corners[5]);
		g.fillTriangle(corners[0], corners[1], corners[4], corners[5], corners[6], corners[7]);
	}
}

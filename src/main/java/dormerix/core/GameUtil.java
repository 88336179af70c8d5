package dormerix.core;

public final class GameUtil {
	// length of the projection of p - a on the direction of b - a
	public static float projectOnSegment(float px, float py, float ax, float ay, float bx, float by) {
		float dx = bx - ax;
		float dy = by - ay;
		float len = (float) Math.sqrt(dx * dx + dy * dy);
		if (len == 0) {
			return 0;
		}
		return ((px - ax) * dx + (py - ay) * dy) / len;
	}

	// true when segment 1-2 crosses segment 3-4
	public static boolean segmentsIntersect(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
		float d1 = cross(x3, y3, x4, y4, x1, y1);
		float d2 = cross(x3, y3, x4, y4, x2, y2);
		float d3 = cross(x1, y1, x2, y2, x3, y3);
		float d4 = cross(x1, y1, x2, y2, x4, y4);
		return (d1 > 0) != (d2 > 0) && (d3 > 0) != (d4 > 0);
	}

	private static float cross(float ax, float ay, float bx, float by, float px, float py) {
		return (bx - ax) * (py - ay) - (by - ay) * (px - ax);
	}
}

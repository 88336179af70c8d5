package dormerix.kartmania;

import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Transform;

// the race camera. Modes: 0 behind the kart, 1 in the kart, 2 and 5 circling the kart (record,
// results), 3 kart view of the menus, 4 circling the start (menu backdrop).
// angle = yaw around the kart in degrees, added to the kart's heading.
public final class AudioControl {
	private static int mode = 0;
	private static float angle = 0.0F;
	private static float yaw = 0.0F;
	private static float[] eye = new float[3];
	private static Camera camera = new Camera();
	private static Transform transform = new Transform();

	public static void play(int newMode) {
		mode = newMode;
	}

	public static int getMode() {
		return mode;
	}

	public static void setAngle(float newAngle) {
		angle = newAngle;
	}

	public static float getAngle() {
		return angle;
	}

	public static Camera getCamera() {
		camera.setPerspective(60.0F, (float) Application.screenWidth / Application.screenHeight, 0.5F, 200.0F);
		return camera;
	}

	public static Transform getTransform() {
		return transform;
	}

	public static void reset() {
		mode = 0;
		angle = 0.0F;
	}

	// follows the player's kart
	public static void update(float dt) {
		RaceState player = GameLevel.getPlayer();
		if (player == null) {
			return;
		}

		if (mode == 2 || mode == 4 || mode == 5) {
			angle += 20.0F * dt;
		}

		float[] at = player.getPlayerPosition();
		float distance = mode == 1 ? 0.0F : 8.0F;
		yaw = player.heading + angle;
		eye[0] = at[0] - distance * (float) Math.cos(Math.toRadians(yaw));
		eye[1] = mode == 1 ? 1.0F : 3.0F;
		eye[2] = at[2] - distance * (float) Math.sin(Math.toRadians(yaw));
		transform.setIdentity();
		transform.postTranslate(eye[0], eye[1], eye[2]);
		transform.postRotate(-90.0F - yaw, 0.0F, 1.0F, 0.0F);
	}

	public static int horizon() {
		return Application.screenHeight / 3;
	}

	// screen position of the world point p into out[offset], out[offset + 1]
	public static void project(float[] p, int[] out, int offset) {
		float c = (float) Math.cos(Math.toRadians(yaw));
		float s = (float) Math.sin(Math.toRadians(yaw));
		float dx = p[0] - eye[0];
		float dz = p[2] - eye[2];
		float depth = dx * c + dz * s;
		if (depth < 0.5F) {
			depth = 0.5F;
		}

		float focal = 0.9F * Application.screenWidth;
		out[offset] = Application.screenWidth / 2 + (int) ((c * dz - s * dx) * focal / depth);
		out[offset + 1] = horizon() + (int) ((eye[1] - p[1]) * focal / depth);
	}
}

/*
 * Reads a level in a fixed order: two UTF image names, an int colour, rain and snow flags, a count
 * and that many min, max and score int triples, then the track, which replaces the shared
 * GameClock.clock. fillStart and drawBackground work on that shared track.
 */
package dormerix.kartmania;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.m3g.Graphics3D;

import dormerix.c.ScreenGraphics;

// a level file: header, time ranges, then the track (GameClock.load)
public final class LevelData {
	public String primaryImage;
	public String secondaryImage;
	public int backgroundColor;
	public boolean rain;
	public boolean snow;
	public Vector ranges = new Vector();

	public static LevelData read(DataInputStream in) throws IOException {
		LevelData level = new LevelData();
		level.primaryImage = in.readUTF();
		level.secondaryImage = in.readUTF();
		level.backgroundColor = in.readInt();
		level.rain = in.readBoolean();
		level.snow = in.readBoolean();

		// A count of zero or less adds no ranges.
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			LevelRange range = new LevelRange();
			range.minTime = in.readInt();
			range.maxTime = in.readInt();
			range.score = in.readInt();
			level.ranges.addElement(range);
		}

		GameClock.clock = GameClock.load(in);
		return level;
	}

	// x, z and heading (degrees) of the start: inside checkpoint 0, facing along the track
	public static void fillStart(float[] start) {
		float[] p0 = GameClock.pointAt(0).position;
		float[] p1 = GameClock.pointAt(1).position;
		// The start lies 30% of the way from point 0 to point 1, e.g. x 0 and 10 give 3; start[1]
		// holds z, not height.
		start[0] = p0[0] + 0.3F * (p1[0] - p0[0]);
		start[1] = p0[2] + 0.3F * (p1[2] - p0[2]);
		// atan2(dz, dx) matches the heading convention of RaceState.trackHeading.
		start[2] = (float) Math.toDegrees(Math.atan2(p1[2] - p0[2], p1[0] - p0[0]));
	}

	// ground below the horizon, then the track
	public final void drawBackground(Graphics3D g3d) {
		ScreenGraphics.setColor(0x6B5A3A);
		ScreenGraphics.fillRect(0, AudioControl.horizon(), Application.screenWidth, Application.screenHeight);
		GameClock.clock.render(g3d);
	}
}

package dormerix.kartmania;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Image2D;

// a rider of a race: the player's kart or an AI kart (also a ghost with a time)
public abstract class RaceState {
	public static final int RACING = 1;
	public static final int FINISHED = 2;
	public static final int OUT = 3;
	public static final int GRID = 5;

	public long time = 0L;
	public long timeLeft = 600000L;
	public int startTime = 0;
	public long lastTime = 0L;
	public int index = 0;
	public int position = 0;
	public int checkpointIndex = 0;
	public int phase = GRID;
	public float speed = 0.0F;
	public int score = 0;
	public int slot = 0;
	public float heading = 0.0F;
	protected int kartIndex = 0;
	protected float offset = 0.0F;
	protected float[] location = new float[3];
	private String name = "";
	private Image2D texture;
	private int textureId;
	private float fade;
	private static int[] screen = new int[2];

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void writeState(DataOutputStream out) throws IOException {
		out.writeInt(this instanceof PlayerKart ? 0 : 1);
		out.writeUTF(name);
		out.writeInt(score);
		out.writeInt(kartIndex);
	}

	// the leading marker has been read by GameLevel
	public void readState(DataInputStream in) throws IOException {
		name = in.readUTF();
		score = in.readInt();
		kartIndex = in.readInt();
	}

	// placed facing along the track at the nearest track point
	public void placeAt(float x, float y, float z) {
		location[0] = x;
		location[1] = y;
		location[2] = z;
		position = GameClock.clock.nearestPoint(x, z);
		heading = trackHeading(position);
	}

	protected static float trackHeading(int point) {
		float[] a = GameClock.pointAt(point).position;
		float[] b = GameClock.pointAt((point + 1) % GameClock.pointCount()).position;
		return (float) Math.toDegrees(Math.atan2(b[2] - a[2], b[0] - a[0]));
	}

	public void setKartIndex(int kartIndex) {
		this.kartIndex = kartIndex;
	}

	public void setOffset(float offset) {
		this.offset = offset;
	}

	public void halt() {
		speed = 0.0F;
	}

	public void setTexture(Image2D texture, int id) {
		this.texture = texture;
		textureId = id;
	}

	public void resetFade(float fade) {
		this.fade = fade;
	}

	public void setStartSlot(float value) {
	}

	public void setStartOffset(float value) {
	}

	// the race clock: runs while racing, the time limit ends the race
	public void advanceTime(long ms) {
		if (phase == GRID) {
			phase = RACING;
		}

		if (phase == RACING) {
			time += ms;
			timeLeft -= ms;
			if (timeLeft <= 0) {
				timeLeft = 0;
				phase = OUT;
			}
		}
	}

	public abstract void tick(float dt);

	// no 3-D renderer: a box at the kart's place
	public void draw(Graphics3D g3d) {
		AudioControl.project(location, screen, 0);
		float[] side = { location[0] + 0.8F * (float) Math.sin(Math.toRadians(heading)), 0.0F,
			location[2] - 0.8F * (float) Math.cos(Math.toRadians(heading)) };
		int x = screen[0];
		int y = screen[1];
		AudioControl.project(side, screen, 0);
		int half = Math.abs(screen[0] - x) + 1;
		dormerix.c.ScreenGraphics.setColor(this instanceof PlayerKart ? 0xD02020 : 0x2040D0);
		dormerix.c.ScreenGraphics.fillRect(x - half, y - half / 2, 2 * half, half / 2);
	}

	// true when the race ended without finishing (time limit)
	public boolean isFinishedRace() {
		return phase == OUT;
	}

	public long getRaceTime() {
		return time;
	}

	public void drawEntry(int x, int y, float alpha) {
	}

	public void copyPlayerPosition(float[] out) {
		out[0] = location[0];
		out[1] = location[1];
		out[2] = location[2];
	}

	public float[] getPlayerPosition() {
		return location;
	}

	// called before the checkpoint changes: the start line lies between the last checkpoint
	// and checkpoint 0, so a lap counts once per crossing (a crossing backwards takes it back)
	public void onCheckpointChanged(int next) {
		int count = GameClock.clock.checkpoints.size();
		int step = next - checkpointIndex;

		if (step < -count / 2) {
			completeLap();
		} else if (step > count / 2) {
			undoLap();
		}
	}

	public void setCheckpoint(int checkpoint) {
		checkpointIndex = checkpoint;
		if (checkpoint % 30 == 0 && checkpoint > 0) {
			RaceResults.drawStandings(0, 0);
		}
	}

	public void completeLap() {
		if (phase != RACING) {
			return;
		}

		index++;
		lastTime = time;
		startTime = GameClock.getTicks();
		if (index == GameLevel.playerCount) {
			phase = FINISHED;
			timeLeft = -1L;
		}
	}

	public void undoLap() {
		if (phase == RACING) {
			index--;
		}
	}
}

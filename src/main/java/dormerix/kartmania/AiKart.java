package dormerix.kartmania;

// an AI rider. In the championship it holds the points; as a ghost of the results its time
// is set from the level's time range. When it is on the track it follows the track points,
// with the rubber band (GameProgress2) pulling it towards the player.
public final class AiKart extends RaceState {
	private float rubberAcceleration = GameProgress2.lerpAccel(1.0F);
	private float rubberPlacement = GameProgress2.lerpPlacement(1.0F);
	private float topSpeed = GameProgress2.lerpTopSpeed(1.0F) / 4.5F;

	public final void setStartSlot(float value) {
		rubberAcceleration = value;
	}

	public final void setStartOffset(float value) {
		rubberPlacement = value;
	}

	public final void setHeading(float degrees) {
		heading = degrees;
	}

	// a ghost has driven the part of its time that the player has driven of the race
	public final long getRaceTime() {
		RaceState player = GameLevel.getPlayer();
		int count = GameClock.clock.checkpoints.size();
		// The cast makes this a float division; an int division would give 0 until the very end.
		// E.g. index 1, checkpointIndex 2, count 4, playerCount 3: 6 / 12 = 0.5 of the time.
		float progress = (float) (player.index * count + player.checkpointIndex) / (GameLevel.playerCount * count);
		return (long) (time * progress);
	}

	public final void tick(float dt) {
		// On the grid the kart neither speeds up nor moves.
		if (phase == GRID) {
			return;
		}

		int count = GameClock.pointCount();
		RaceState player = GameLevel.getPlayer();
		// Gap in track points, laps weighted by count; positive when the player is ahead.
		float gap = (player.index - index) * count + player.position - position;
		// Full pull at a gap of 50 points; e.g. a gap of 25 gives 0.5, clamped to -1..1.
		float pull = Math.max(-1.0F, Math.min(1.0F, gap / 50.0F));
		// Behind the player it aims faster, ahead slower; the sign of rubberPlacement is dropped
		// by abs. Outside RACING it slows to 0.
		float target = phase == RACING ? topSpeed * (1.0F + Math.abs(rubberPlacement) * pull) : 0.0F;
		// The step fraction is capped at 1 so a large dt cannot overshoot the target.
		speed += (target - speed) * Math.min(1.0F, 0.1F * rubberAcceleration * dt);

		// aim at a point ahead, shifted sideways by the lane offset (fraction of the half width)
		float[] aim = GameClock.pointAt((position + 2) % count).position;
		float trackDirection = trackHeading(position);
		float ax = aim[0] + 6.0F * offset * (float) Math.sin(Math.toRadians(trackDirection));
		float az = aim[2] - 6.0F * offset * (float) Math.cos(Math.toRadians(trackDirection));
		float turn = (float) Math.toDegrees(Math.atan2(az - location[2], ax - location[0])) - heading;
		// Wraps the turn into -180..180 so the kart turns the short way; e.g. 350 becomes -10.
		turn -= 360.0F * (float) Math.floor((turn + 180.0F) / 360.0F);
		// Turning is limited to 120 degrees per second.
		heading += Math.max(-120.0F * dt, Math.min(120.0F * dt, turn));

		location[0] += speed * dt * (float) Math.cos(Math.toRadians(heading));
		location[2] += speed * dt * (float) Math.sin(Math.toRadians(heading));
		// the nearest track point just around the last one
		int next = position;
		float best = Float.MAX_VALUE;
		// Only points from 2 behind to 10 ahead are searched, so the kart cannot jump to a far
		// part of the track that passes nearby.
		for (int k = -2; k <= 10; k++) {
			float[] point = GameClock.pointAt((position + k + count) % count).position;
			float dx = point[0] - location[0];
			float dz = point[2] - location[2];
			if (dx * dx + dz * dz < best) {
				best = dx * dx + dz * dz;
				next = (position + k + count) % count;
			}
		}
		// A drop of more than half the track means it passed point 0, i.e. a lap is done.
		if (next < position - count / 2) {
			completeLap();
		}
		position = next;
	}
}

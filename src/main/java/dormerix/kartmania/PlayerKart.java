package dormerix.kartmania;

// the player's kart. It accelerates by itself; left/right steer and down brakes (when brakes
// are on in the options).
public final class PlayerKart extends RaceState {
	private float throttle = 0.0F;
	public boolean collided = false;

	// ready for the next race of a cup
	public final void prepareRace() {
		phase = GRID;
		speed = 0.0F;
		throttle = 0.0F;
		index = 0;
		checkpointIndex = 0;
		time = 0L;
		collided = false;
	}

	public final void tick(float dt) {
		KartState kart = GameProgress2.kartStates[kartIndex];
		// long gears: more top speed, less pull; soft suspension: quicker steering;
		// front brake bias: more grip while braking
		float topSpeed = (18.0F + 6.0F * kart.speedFactor) * (1.0F + 0.02F * (kart.gearRatio - 3));
		// E.g. accelerationFactor 1, gearRatio 5: 10 * 0.9 = 9.
		float acceleration = (5.0F + 5.0F * kart.accelerationFactor) * (1.0F - 0.05F * (kart.gearRatio - 3));
		float turnRate = 100.0F * (1.0F + 0.04F * (kart.suspension - 3));
		// E.g. brakePower 3 gives 18 per second.
		float brake = 12.0F + 2.0F * kart.brakePower;

		// On the grid the gauges are zeroed and nothing moves.
		if (phase == GRID) {
			RaceHud.setGauges(0.0F, 0.0F);
			return;
		}

		boolean braking = OptionsMenu.brakesEnabled && Application.isBrakeDown();
		if (phase == OUT) {
			speed = Math.max(0.0F, speed - brake * dt);
		} else if (braking) {
			speed = Math.max(0.0F, speed - brake * dt);
			turnRate *= 1.0F + 0.05F * (kart.brakeBias - 3);
		} else {
			// The push shrinks linearly to 0 at topSpeed, so speed closes in on it.
			speed += acceleration * (1.0F - speed / topSpeed) * dt;
		}

		// Steering scales with speed up to 5, so a standing kart cannot turn in place.
		float grip = Math.min(1.0F, speed / 5.0F);
		if (Application.isSteerLeftDown()) {
			heading -= turnRate * grip * dt;
		}
		if (Application.isSteerRightDown()) {
			heading += turnRate * grip * dt;
		}

		float nx = location[0] + speed * dt * (float) Math.cos(Math.toRadians(heading));
		float nz = location[2] + speed * dt * (float) Math.sin(Math.toRadians(heading));
		GameClock track = GameClock.clock;

		if (track.crossesEdge(location[0], location[2], nx, nz, false)
			|| track.crossesEdge(location[0], location[2], nx, nz, true)) {
			// against the edge: the speed along it is kept, the kart turns to the next track point
			Application.vibrate(50);
			collided = true;
			speed *= track.getLastDot();
			float[] next = GameClock.pointAt((position + 1) % GameClock.pointCount()).position;
			float along = (float) Math.toDegrees(Math.atan2(next[2] - location[2], next[0] - location[0])) - heading;
			// Wrapped into -180..180; each hit turns half the way towards the next point.
			along -= 360.0F * (float) Math.floor((along + 180.0F) / 360.0F);
			heading += along / 2.0F;
		} else {
			location[0] = nx;
			location[2] = nz;
		}

		position = track.nearestPoint(location[0], location[2]);
		throttle = speed / topSpeed;
		RaceHud.setGauges(throttle, throttle);
		RaceHud.setTime(time);
		// The shown position never goes past playerCount.
		RaceHud.setPosition(Math.min(index + 1, GameLevel.playerCount));
	}
}

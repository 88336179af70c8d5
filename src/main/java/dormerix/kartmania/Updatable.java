package dormerix.kartmania;

// a step shown over the race: GameLevel holds one at a time (setOverlay)
public interface Updatable {
	void start();

	void end();

	void update(float dt);

	// called from GameLevel.render: draw the step
	void onResume();

	void onKey(int key);

	// the pointer hook (pointer release)
	boolean isFinished();
}

package dormerix.kartmania;

// a step shown over the race: GameLevel holds one at a time (setOverlay)
public interface Updatable {
	void start();

	void end();

	void update(float dt);

	// called from GameLevel.render
	void draw();

	void onKey(int key);

	boolean pointerReleased();
}

/*
 * Marks the player as disqualified with the time value that RaceResults prints as disqualified,
 * then switches to the disqualified screen; its lifecycle methods do nothing.
 */
package dormerix.kartmania;

public final class DisqualifyStep implements Updatable {
	public DisqualifyStep() {
		// this time value marks the player as disqualified
		GameLevel.getPlayer().time = 9899901;
		dormerix.ui.ScreenManager.setCurrent(new DisqualifiedScreen());
	}

	public final void start() {}
	public final boolean pointerReleased() { return false; }
	public final void end() {}
	public final void update(float dt) {}
	public final void onKey(int key) {}
	public final void draw() {}
}

package dormerix.kartmania;

// made with every GameLevel: loads the race HUD pictures the first time
public final class EngineBootstrap {
	private static boolean ready = false;

	public EngineBootstrap() {
		if (!ready) {
			ready = true;
			RaceHud.loadImages();
			RaceHud.prepareFont();
		}
	}
}

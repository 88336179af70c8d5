/*
 * Records each finished run in a static sorted list that persists across instances and shows it as
 * a results table. On start the current player gets a number suffix and joins the list. The table
 * gets Settings.lastPlayerCount rows, and slots without a player show a default name and an
 * ellipsis time. clearPlayers empties the list and resets count, which start increments.
 */
package dormerix.kartmania;

import java.util.Vector;

public final class PlayerSetup implements Updatable {
	private ResultsList playerList;
	private static ActorList players = new ActorList(new RiderComparator(1));
	private static Vector names = new Vector();
	private static Vector times = new Vector();

	public static int count = 0;
	public static String lastPlayerName = null;

	public static void clearPlayers() {
		players.removeAllElements();
		count = 0;
	}

	public final void start() {
		String ellipsis = Application.layoutA.convert("...");
		names.removeAllElements();
		times.removeAllElements();

		RaceState newPlayer = GameLevel.getPlayer();
		// The suffix is the list size plus one, so the third player gets " 3".
		newPlayer.setName(newPlayer.getName() + Application.layoutA.convert(" " + (players.size() + 1)));
		players.addElement(newPlayer);
		players.sort();

		int slots = Settings.lastPlayerCount;
		for (int i = 0; i < slots; ++i) {
			if (i < players.size()) {
				RaceState p = (RaceState)players.elementAt(i);
				names.addElement(p.getName());
				times.addElement(GameLoopScreen.formatTime(p.time));
			} else {
				String defaultName = Application.textTable.getText(OptionsMenu.languageIndex, "EDIT_PLAYERS_DEFAULT_PLAYER");
				names.addElement(defaultName + Application.layoutA.convert(" " + (i + 1)));
				times.addElement(ellipsis);
			}
		}

		// After sorting, element 0's name is kept in lastPlayerName.
		RaceState leader = (RaceState)players.elementAt(0);
		lastPlayerName = leader.getName();

		AudioControl.play(5);

		playerList = new ResultsList();
		playerList.setHighscoreMode();
		playerList.setRows(names, times);
		++count;

		dormerix.ui.ScreenManager.setCurrent(playerList);
	}

	public final boolean pointerReleased() {
		return false;
	}

	public final void end() {}

	public final void update(float dt) {}

	public final void onKey(int key) {}

	public final void draw() {
		// Refreshes only while the engine is unpaused and once start has built the list.
		if (!Application.getGameEngine().isPaused()) {
			if (playerList != null) {
				playerList.refresh();
			}
		}
	}
}

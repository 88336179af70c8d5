/*
 * Runs one race level: it holds the shared session state in static fields (the ticked `actors`,
 * the full `racers` roster, the local `player`, `levelData` and `scene`) and drives simulation,
 * drawing and input through a `GameLevel` instance. `loadLevel` reads the level resource and sets
 * up the background, then builds the karts according to `GameMode.currentMode`. Each frame,
 * `update` ticks the actors and `render` draws the 3D view followed by the 2D HUD. `handlePointer`
 * and `handleKey` arm `exitArmed` on a press and open the pause menu on the matching release.
 * `saveGame` and `loadGame` move actors, racers and `GameProgress2` data through record 1 of the
 * "GameState" store, so `readState` must read fields in exactly the order `writeState` writes
 * them.
 */
package dormerix.kartmania;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.m3g.Background;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Transform;
import javax.microedition.rms.RecordStore;

import dormerix.core.KeyEvent;
import dormerix.core.PointerEvent;
import dormerix.c.ImageLoader;
import dormerix.c.ScreenGraphics;
import dormerix.ui.ScreenManager;

public final class GameLevel {

	/**
	 * `setupRace` adds `riderCount - 1` AI rivals next to the player, so with 12 the racers list
	 * holds 12 karts.
	 */
	public static int riderCount = 12;

	/**
	 * One `Background` is shared: `loadLevel` configures it, and `render` reconfigures it each
	 * frame according to `LayoutConstants.backgroundMode`.
	 */
	private static Background background = new Background();

	/**
	 * `actors` are the karts that are ticked and drawn. `racers` is the cup roster used for scores
	 * and standings, and on a first cup race it also holds AI karts that are not in `actors`.
	 */
	public static ActorList actors = null;
	public static ActorList racers = null;

	private static RaceState player = null;

	public static LevelData levelData = null;
	public static Scene scene = null;
	/**
	 * Set when the menu button or right soft key is pressed. On release, the pointer path opens
	 * the pause menu only if this flag is set, and then clears it.
	 */
	private static boolean exitArmed = false;

	public static boolean raceClockRunning = false;
	public static int playerCount = 0;
	public static int levelIndex;
	private boolean paused = false;
	/**
	 * Number of simulation passes per `update` call; the loop counter is compared against this
	 * float, so 1.0 gives one pass and 2.0 gives two.
	 */
	public static float updateSteps = 1.0F;
	private Updatable overlay = null;
	/**
	 * Sum of the `delta` values from every simulation pass that `update` has run.
	 */
	private float accumulatedTime = 0.0F;
	/**
	 * These three flags are set by `handlePointer` when a press lands inside a pad rectangle and
	 * are cleared together on release; `render` reads them to pick each pad's pressed or idle
	 * image.
	 */
	public static boolean thirdButtonPressed = false;
	public static boolean firstButtonPressed = false;
	public static boolean secondButtonPressed = false;

	/**
	 * Resource name for each level index; index 12 loads the same file as index 0.
	 */
	private static String[] levelFiles = {
		"/nepal_1.be", "/nepal_2.be", "/nepal_3.be", "/nepal_4.be",
		"/india_1.be", "/india_2.be", "/india_3.be", "/india_4.be",
		"/australia_1.be", "/australia_2.be", "/australia_3.be", "/australia_4.be",
		"/nepal_1.be"
	};

	public static RaceState getPlayer() {
		return player;
	}

	/**
	 * Matches by object identity, not by name, and returns -1 when the kart is not in
	 * `RaceResults.riders`.
	 */
	public static int indexInRoster(RaceState target) {
		for (int i = 0; i < RaceResults.riders.size(); i++) {
			RaceState candidate = (RaceState) RaceResults.riders.elementAt(i);
			if (candidate == target) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Identity search like `indexInRoster`; `setupRace` feeds its result into the AI start
	 * lookups.
	 */
	public static int indexInRacers(RaceState target) {
		for (int i = 0; i < racers.size(); i++) {
			RaceState candidate = (RaceState) racers.elementAt(i);
			if (candidate == target) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * `names` is taken as a finishing order: the name at position i earns `pointTable[i]`, so the
	 * first name gets `pointTable[0]`. `names` must therefore be no longer than `pointTable`. Each
	 * name goes to the first racer whose name is an exact string match, and the roster is then
	 * re-sorted.
	 */
	public static void applyScores(Vector names) {
		for (int i = 0; i < names.size(); i++) {
			String targetName = (String) names.elementAt(i);
			RaceState found = null;

			for (int j = 0; j < racers.size(); j++) {
				RaceState candidate = (RaceState) racers.elementAt(j);
				String candidateName = candidate.getName();

				if (candidateName.compareTo(targetName) == 0) {
					found = candidate;
					break;
				}
			}

			found.score += GameProgress2.pointTable[i];
		}

		racers.sort();
	}

	/**
	 * Does nothing when no roster exists yet; only `score` is cleared, and other race state is
	 * left as it is.
	 */
	public static void resetScores() {
		if (racers == null) {
			return;
		}

		for (int i = 0; i < racers.size(); i++) {
			RaceState racer = (RaceState) racers.elementAt(i);
			racer.score = 0;
		}
	}

	/**
	 * Opens the store, creating it if needed, and restores state only when it already holds
	 * records; only record 1 is read, matching what `saveGame` writes.
	 */
	public static void loadGame() throws Exception {
		RecordStore store = RecordStore.openRecordStore("GameState", true);

		if (store != null && store.getNumRecords() != 0) {
			DebugLog.write(2, new StringBuffer()
				.append("Num records:")
				.append(store.getNumRecords())
				.toString());
			ByteArrayInputStream stream = new ByteArrayInputStream(store.getRecord(1));
			readState(new DataInputStream(stream));
		}

		store.closeRecordStore();
	}

	/**
	 * Record layout: an int count, then each actor's data; an int count, then each racer's data;
	 * then the `GameProgress2` block. A null list is written as count 0, so `readState` simply
	 * builds an empty list for it.
	 */
	private static void writeState(DataOutputStream stream) throws IOException {
		int count;

		if (actors != null) {
			stream.writeInt(actors.size());
			count = 0;
			while (count < actors.size()) {
				((RaceState)actors.elementAt(count)).writeState(stream);
				++count;
			}
		} else {
			stream.writeInt(0);
		}

		if (racers != null) {
			stream.writeInt(racers.size());
			count = 0;
			while (count < racers.size()) {
				((RaceState)racers.elementAt(count)).writeState(stream);
				++count;
			}
		} else {
			stream.writeInt(0);
		}

		GameProgress2.saveState(stream);
	}

	/**
	 * Replaces both lists with new ones. Each entry starts with an int tag that is read here,
	 * ahead of the actor's own data, and a tag of 0 means the local player.
	 */
	private static void readState(DataInputStream stream) throws IOException {
		int actorCount, i;
		RaceState actor;

		actors = new ActorList(new ActorCapacity(1));

		actorCount = stream.readInt();
		for (i = 0; i < actorCount; ++i) {
			// a leading 0 marks the local player
			if (stream.readInt() == 0) {
				actor = player = new PlayerKart();
			} else {
				actor = new AiKart();
				actor.setOffset(-0.5F);
			}

			actor.readState(stream);
			actors.addElement(actor);
		}

		racers = new ActorList(new DefaultCapacity());

		int racerCount = stream.readInt();
		for (i = 0; i < racerCount; ++i) {
			// A 0 tag in the roster reuses the `player` object created in the actors loop, so the
			// same object sits in both lists and identity lookups like `indexInRacers` can find
			// it.
			actor = stream.readInt() == 0 ? player : new AiKart();

			actor.readState(stream);
			racers.addElement(actor);
		}

		racers.sort();
		GameProgress2.loadState(stream);
		// Unlike fresh loads, which pass 1 (or 4 for later cup races), the scene here is built
		// with the number of racers read from the save.
		scene = new Scene(racerCount, GameClock.clock);
	}

	public static boolean isRainLevel() {
		return levelData.rain;
	}

	/**
	 * Stores the index, reads `LevelData`, then loads the primary image; if that image fails,
	 * `Resources.image` becomes null and the background shows no image. Next it builds the karts
	 * for the current game mode and tries to texture the player with the secondary image, ignoring
	 * any failure there. Every error is caught, so the call never throws, and the image mode is
	 * set even after a failure.
	 */
	private void loadLevel(int levelIndex) {
		try {
			DataInputStream stream;
			GameLevel.levelIndex = levelIndex;
			InputStream resourceStream = Application.instance
				.getClass()
				.getResourceAsStream(levelFiles[levelIndex]);
			stream = new DataInputStream(resourceStream);

			levelData = LevelData.read(stream);
			stream.close();

			try {
				Resources.image = new Image2D(
					Image2D.RGB,
					ImageLoader.load(levelData.primaryImage).image);
			} catch (Exception e) {
				e.printStackTrace();
				Resources.image = null;
			}

			background.setImage(Resources.image);
			background.setColor(levelData.backgroundColor);
			raceClockRunning = false;

			// Modes 1 and any unlisted mode use `initSinglePlayer`, and mode 3 runs the cup setup.
			// Modes 2 and 5 build the same single player inline, with mode 5 appending a converted
			// space to the default name.
			switch (GameMode.currentMode) {
				case 1:
					initSinglePlayer();
					break;

				case 2:
					float[] start = new float[3];
					// The list capacity uses `playerCount` as it stands before this load; it is
					// set from `Settings.raceMode` only at the end of this case.
					actors = new ActorList(new ActorCapacity(playerCount));

					player = new PlayerKart();
					// `fillStart` writes the start data: index 0 and index 1 become `placeAt`'s x
					// and z with y fixed at 0, and `setupRace` uses index 2 as the AI heading.
					LevelData.fillStart(start);
					player.placeAt(start[0], 0.0F, start[1]);
					player.slot = 0;
					player.setName(
						Application.textTable.getText(
							OptionsMenu.languageIndex,
							"EDIT_PLAYERS_DEFAULT_PLAYER"));
					actors.addElement(player);
					player.setKartIndex(GameProgress2.selectedKart);
					scene = new Scene(1, GameClock.clock);
					playerCount = Settings.raceMode;
					break;

				case 3:
					setupRace();
					break;

				case 5:
					float[] startPos = new float[3];
					actors = new ActorList(new ActorCapacity(playerCount));

					player = new PlayerKart();
					player.slot = 0;
					LevelData.fillStart(startPos);
					player.placeAt(startPos[0], 0.0F, startPos[1]);
					player.setName(new StringBuffer()
						.append(Application.textTable.getText(
							OptionsMenu.languageIndex,
							"EDIT_PLAYERS_DEFAULT_PLAYER"))
						.append(Application.layoutA.convert(" "))
						.toString());
					player.setKartIndex(GameProgress2.selectedKart);
					actors.addElement(player);
					scene = new Scene(1, GameClock.clock);
					playerCount = Settings.raceMode;
					break;

				default:
					initSinglePlayer();
					break;
			}

			try {
				Image2D secondImage = new Image2D(
					Image2D.RGBA,
					ImageLoader.load(levelData.secondaryImage).image);
				player.setTexture(secondImage, 20);
			} catch (Exception e) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// In M3G, 33 is REPEAT and 32 is BORDER, so the image tiles horizontally and is bordered
		// vertically.
		background.setImageMode(33, 32);
	}

	/**
	 * Clears every actor's offset and halts it; the loop reads `actors.size()`, so `actors` must
	 * already have been built.
	 */
	public static void resetActors() {
		for (int i = 0; i < actors.size(); i++) {
			RaceState actor = (RaceState) actors.elementAt(i);
			actor.setOffset(0.0F);
			actor.halt();
		}
	}

	/**
	 * Builds a list containing only the local player, named with the localized default and using
	 * the selected kart.
	 */
	private static void initSinglePlayer() {
		float[] start = new float[3];
		actors = new ActorList(new ActorCapacity(playerCount));

		player = new PlayerKart();
		player.slot = 0;
		LevelData.fillStart(start);
		player.placeAt(start[0], 0.0F, start[1]);
		player.setName(
			Application.textTable.getText(
				OptionsMenu.languageIndex,
				"EDIT_PLAYERS_DEFAULT_PLAYER"));
		player.setKartIndex(GameProgress2.selectedKart);
		actors.addElement(player);
		playerCount = Settings.raceMode;
		scene = new Scene(1, GameClock.clock);
	}

	/**
	 * Puts the player back on the level start, resets its fade to 0, and resets the `AudioControl`
	 * angle, which `render` also uses to scroll the background crop.
	 */
	public static void resetPlayerPosition() {
		float[] start = new float[3];
		LevelData.fillStart(start);
		player.placeAt(start[0], 0.0F, start[1]);
		player.resetFade(0.0F);
		AudioControl.setAngle(0.0F);
	}

	/**
	 * On the first race of a cup (`raceIndex` 0), builds a fresh player and a roster of the player
	 * plus AI rivals named "RIDER_NAME_0" upward; the rivals go only into `racers`. Later races
	 * keep the existing actors and reset each one for the grid.
	 */
	private static void setupRace() {
		float[] start = new float[3];

		if (GameProgress2.raceIndex == 0) {
			actors = new ActorList(new ActorCapacity(playerCount));
			player = new PlayerKart();
			LevelData.fillStart(start);
			player.placeAt(start[0], 0.0F, start[1]);
			player.slot = 0;

			player.setName(PlayerProfile.name);
			actors.addElement(player);
			player.setKartIndex(GameProgress2.selectedKart);
			racers = new ActorList(new DefaultCapacity());

			for (int i = 0; i < actors.size(); i++) {
				racers.addElement(actors.elementAt(i));
			}

			for (int i = 0; i < riderCount - 1; i++) {
				AiKart rival = new AiKart();
				rival.setName(
					Application.textTable.getText(
						OptionsMenu.languageIndex,
						new StringBuffer()
							.append("RIDER_NAME_")
							.append(i)
							.toString()));
				racers.addElement(rival);
			}

			scene = new Scene(1, GameClock.clock);
			playerCount = Settings.raceMode;
		} else {
			// later races of a cup: reuse the existing actors and reset their race state
			for (int i = 0; i < actors.size(); i++) {
				RaceState actor = (RaceState) actors.elementAt(i);
				// Looked up before any reset; `index % 4` selects the lookup row, so the racer at
				// roster index 6 uses row 2.
				int index = indexInRacers(actor);
				LevelData.fillStart(start);
				actor.placeAt(start[0], 0.0F, start[1]);

				actor.index = 0;
				actor.speed = 0.0F;
				actor.position = 0;
				actor.timeLeft = 600000L;
				actor.startTime = 0;
				actor.lastTime = 0L;

				// AI karts take their start slot and a negated start offset from the
				// `GameProgress2` tables, plus the start heading. The player instead gets its kart
				// re-applied and `prepareRace` called.
				if (actor != player) {
					actor.setStartSlot(
						GameProgress2.lerpAccel(GameProgress2.getLookup(index % 4, GameProgress2.raceIndex)));
					actor.setStartOffset(-GameProgress2.lerpPlacement(GameProgress2.getLookup(0, GameProgress2.raceIndex)));
					((AiKart)actor).setHeading(start[2]);
				} else {
					player.setKartIndex(GameProgress2.selectedKart);
					((PlayerKart)actor).prepareRace();
				}

				actor.phase = RaceState.GRID;
			}

			// Later cup races build the scene with 4 rather than the 1 used on a first race.
			scene = new Scene(4, GameClock.clock);
		}
	}

	public final void pause() {
		paused = true;
	}

	public final void resume() {
		paused = false;
	}

	public final boolean isPaused() {
		return paused;
	}

	/**
	 * Initialises the weather effects, choosing mode 1 when the level has rain and mode 2 for
	 * snow; rain wins if both flags are set. Mode 5 then gets a `ReadyScreen` overlay, and every
	 * other mode gets a `ScreenTransition`.
	 */
	public final void showNextScreen() {
		Application.effects.init(120, 60);

		if (levelData.rain) {
			Application.effects.mode = 1;
		} else if (levelData.snow) {
			Application.effects.mode = 2;
		} else {
			Application.effects.mode = 0;
		}

		if (GameMode.currentMode == 5) {
			setOverlay(new ReadyScreen(levelIndex, 1));
		} else {
			setOverlay(new ScreenTransition(levelIndex));
		}
	}

	/**
	 * The `Transform` and `EngineBootstrap` objects are created and dropped; only whatever their
	 * constructors do takes effect.
	 */
	public GameLevel() {
		new Transform();
		new EngineBootstrap();
	}

	/**
	 * Resets audio and starts track 4 before loading; errors are printed and leave the instance
	 * constructed.
	 */
	public GameLevel(int levelIndex) {
		new Transform();
		new EngineBootstrap();

		try {
			AudioControl.reset();
			AudioControl.play(4);
			loadLevel(levelIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps `paused` true while the level loads, so `update` returns false during that time.
	 * `loadLevel` catches its own errors, which means `paused` is always cleared afterwards.
	 */
	public final void startLevel(int levelIndex) {
		GameLevel.levelIndex = levelIndex;

		try {
			paused = true;
			loadLevel(levelIndex);
			ScreenManager.setCurrent(null);
			paused = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ends the previous overlay before starting the new one; the argument must be non-null because
	 * `start` is called on it.
	 */
	public final void setOverlay(Updatable overlay) {
		if (this.overlay != null) {
			this.overlay.end();
		}

		overlay.start();
		this.overlay = overlay;
	}

	/**
	 * Returns false only when paused. When `DebugOverlay.showFlagC` is off, it returns true
	 * without simulating anything.
	 */
	public final boolean update(float delta) {
		if (paused) {
			return false;
		} else if (!DebugOverlay.showFlagC) {
			return true;
		} else {
			// Each pass adds the full `delta`, so `updateSteps` 2 advances the simulation by twice
			// the frame time; the overlay and audio below are still updated only once per call.
			for (int i = 0; i < updateSteps; i++) {
				accumulatedTime += delta;

				// Mode 1 skips re-sorting; the other modes sort actors on every pass, before they
				// are ticked.
				if (GameMode.currentMode != 1) {
					actors.sort();
				}

				for (int j = 0; j < actors.size(); j++) {
					RaceState actor = (RaceState) actors.elementAt(j);

					if (raceClockRunning) {
						// Converts seconds to whole milliseconds, so a `delta` of 0.05 advances
						// the race clock by 50.
						actor.advanceTime((long) (delta * 1000.0F));
					}

					actor.tick(delta);
				}
			}

			if (overlay != null) {
				overlay.update(delta);
			}

			AudioControl.update(delta);
			return true;
		}
	}

	/**
	 * Same pause as releasing the menu button, reached through the engine instance held by
	 * `Application`.
	 */
	public static void pauseToMenu() {
		GameLevel game = Application.gameEngine;
		game.paused = true;
		ScreenManager.setCurrent(new ResumeScreen());
	}

	/**
	 * State is built in memory first, so the store is opened only after serialising succeeds.
	 * Record 1 is overwritten, or added when the store is empty, settings are saved too, and any
	 * error is swallowed.
	 */
	public static void saveGame() {
		try {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			writeState(new DataOutputStream(stream));

			RecordStore store = RecordStore.openRecordStore("GameState", true);

			byte[] bytes = stream.toByteArray();

			if (store.getNumRecords() != 0) {
				store.setRecord(1, bytes, 0, bytes.length);
			} else {
				store.addRecord(bytes, 0, bytes.length);
			}

			store.closeRecordStore();
			Application.settings.save();
		} catch (Exception e) {
		}
	}

	/**
	 * Opens without creating; a missing store throws, the exception is caught, and the method
	 * returns false.
	 */
	public static boolean hasSavedGame() {
		boolean result = false;

		try {
			RecordStore store = RecordStore.openRecordStore("GameState", false);

			if (store != null && store.getNumRecords() != 0) {
				result = true;
			}

			store.closeRecordStore();
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Deletes the whole store; if no store exists, the failure is ignored.
	 */
	public static void deleteSavedGame() {
		try {
			RecordStore.deleteRecordStore("GameState");
		} catch (Exception e) {
		}
	}

	/**
	 * Camera and target are bound before clearing, and the target is released before any 2D HUD
	 * drawing. Effects, the overlay and debug info come after that. Any exception ends the frame
	 * silently.
	 */
	public final void render() {
		try {
			Graphics3D g3d = Graphics3D.getInstance();
			g3d.setCamera(
				AudioControl.getCamera(),
				AudioControl.getTransform());
			g3d.bindTarget(ScreenGraphics.getGraphics(), true, 0);

			// Mode 0 clears with the level colour only, mode 2 with the image, and mode 3 with
			// both, cropped horizontally by four times the camera angle (angle 10 gives crop x 40)
			// over a height of 320. Any other mode skips the clear.
			if (LayoutConstants.backgroundMode == 0) {
				background.setColor(levelData.backgroundColor);
				background.setImage(null);
				g3d.clear(background);
			} else if (LayoutConstants.backgroundMode == 2) {
				background.setImage(Resources.image);
				background.setImageMode(33, 32);
				g3d.clear(background);
			} else if (LayoutConstants.backgroundMode == 3) {
				background.setColor(levelData.backgroundColor);
				background.setImage(Resources.image);
				background.setImageMode(33, 32);
				background.setCrop(
					(int) (4.0F * AudioControl.getAngle()),
					0,
					Application.screenWidth,
					320);
				g3d.clear(background);
			}

			if (Application.gameCanvas.mode != 3) {
				g3d.setViewport(0, 0, Application.screenWidth, Application.screenHeight);
			}

			if (DebugOverlay.showFlagA) {
				levelData.drawBackground(g3d);

				int i;

				for (i = 0; i < actors.size(); i++) {
					RaceState actor = (RaceState) actors.elementAt(i);

					// When `AudioControl` reports mode 1, the player's own kart is not drawn.
					if (actor != player || AudioControl.getMode() != 1) {
						actor.draw(g3d);
					}
				}

				// Overlays are re-sorted every frame before drawing, so their draw order follows
				// the list's sort rule.
				CheckpointData.overlays.sort();

				for (i = 0; i < CheckpointData.overlays.size(); i++) {
					OverlayItem overlay = (OverlayItem) CheckpointData.overlays.elementAt(i);
					overlay.draw(g3d);
				}
			}

			g3d.releaseTarget();

			if (DebugOverlay.showFlagB) {
				RaceState leader;

				// The countdown is drawn while not paused, the player's `index` is 0 and its
				// `position` is below 8.
				if (!Application.getGameEngine().paused && (leader = player).index == 0 && leader.position < 8) {
					Countdown.draw();
				}

				if (Application.getGameEngine().paused) {
					// The paused look is made by drawing black lines on every second screen row.
					ScreenGraphics.setColor(0);

					for (int i = 0; i < Application.screenHeight; i += 2) {
						ScreenGraphics.drawLine(0, i, Application.screenWidth, i);
					}
				}

				if (!Application.getGameEngine().paused) {
					// The button is drawn at the bottom-right screen coordinates, where
					// `handlePointer` tests for hits; the alternate image shows while the exit is
					// armed.
					if (!exitArmed) {
						ScreenGraphics.drawImage(
							Resources.menuButton,
							Application.screenWidth,
							Application.screenHeight,
							40);
					} else {
						ScreenGraphics.drawImage(
							Resources.menuButtonAlt,
							Application.screenWidth,
							Application.screenHeight,
							40);
					}
				}

				if (Application.hasPointerEvents) {
					if (firstButtonPressed) {
						ScreenGraphics.drawImage(Resources.leftPad[1], 12, 140, 20);
					} else {
						ScreenGraphics.drawImage(Resources.leftPad[0], 12, 140, 20);
					}

					if (secondButtonPressed) {
						ScreenGraphics.drawImage(
							Resources.rightPad[1],
							Application.screenWidth - 12,
							140,
							24);
					} else {
						ScreenGraphics.drawImage(
							Resources.rightPad[0],
							Application.screenWidth - 12,
							140,
							24);
					}

					if (thirdButtonPressed) {
						ScreenGraphics.drawImage(Resources.brakePad[1], 78, 220, 20);
					} else {
						ScreenGraphics.drawImage(Resources.brakePad[0], 78, 220, 20);
					}
				}
			}

			// Weather is stepped and drawn only for rain or snow levels while graphics effects are
			// enabled, using the application's frame delta rather than `update`'s.
			if ((levelData.rain || levelData.snow) && OptionsMenu.gfxEnabled) {
				Application.effects.update(Application.frameDelta);
				Application.effects.render();
			}

			if (overlay != null) {
				if (DebugOverlay.showFlagB) {
					overlay.draw();
				}
			}

			DebugOverlay.drawDebugInfo();
		} catch (Exception e) {
		}
	}

	/**
	 * On a press, it sets the flag of each pad whose rectangle, with inclusive edges, contains the
	 * point. The left pad spans x 12 to 12 plus its width and y 140 to 140 plus its height, and
	 * the right pad reuses that vertical range.
	 */
	public final void handlePointer(PointerEvent pointer) {
		try {
			if (pointer.pressed) {
				if (ScreenManager.getCurrent() == null
					&& pointer.y > Application.screenHeight - Resources.menuButton.getHeight()
					&& pointer.x > Application.screenWidth - Resources.menuButton.getWidth()) {
					exitArmed = true;
				}

				int bottom = 140 + Resources.leftPad[0].getHeight();
				int right = 12 + Resources.leftPad[0].getWidth();

				if (pointer.y >= 140
					&& pointer.y <= bottom
					&& pointer.x >= 12
					&& pointer.x <= right) {
					firstButtonPressed = true;
				}

				int left = Application.screenWidth
					- 12
					- Resources.rightPad[0].getWidth();
				right = left + Resources.rightPad[0].getWidth();

				if (pointer.y >= 140
					&& pointer.y <= bottom
					&& pointer.x >= left
					&& pointer.x <= right) {
					secondButtonPressed = true;
				}

				int brakesBottom = 220 + Resources.brakePad[0].getHeight();
				right = 78 + Resources.brakePad[0].getWidth();

				if (pointer.y >= 220
					&& pointer.y <= brakesBottom
					&& pointer.x >= 78
					&& pointer.x <= right) {
					thirdButtonPressed = true;
				}

				Resources.touchZones[0].getHeight();
				Resources.touchZones[0].getWidth();
			} else {
				// An armed release over the menu button opens the pause menu and returns early, so
				// the pad flags are not cleared on that path. Any other release notifies the
				// overlay and clears every flag.
				if (ScreenManager.getCurrent() == null
					&& exitArmed
					&& pointer.y > Application.screenHeight - Resources.menuButton.getHeight()
					&& pointer.x > Application.screenWidth - Resources.menuButton.getWidth()) {
					exitArmed = false;
					paused = true;
					ScreenManager.setCurrent(new ResumeScreen());
					return;
				}

				if (overlay != null) {
					overlay.pointerReleased();
				}

				secondButtonPressed = false;
				firstButtonPressed = false;
				thirdButtonPressed = false;
				exitArmed = false;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Pressing the right soft key arms the exit, and releasing it opens the pause menu without
	 * checking the armed flag. Other key releases go to the overlay, while key presses never do.
	 */
	public final void handleKey(KeyEvent key) {
		if (key.pressed) {
			if (key.code != 6
				&& ScreenManager.getCurrent() == null
				&& key.code == Application.rightSoftKey) {
				exitArmed = true;
			}
		} else if (ScreenManager.getCurrent() == null
			&& key.code == Application.rightSoftKey) {
			exitArmed = false;
			paused = true;
			ScreenManager.setCurrent(new ResumeScreen());
		} else if (overlay != null) {
			overlay.onKey(key.code);
		}
	}
}

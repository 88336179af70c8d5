/*
 * Runs the pre-race countdown. Both constructors reset the HUD and record the start time; the
 * level one also resets update steps, creates riders and, in mode 3 with a positive level, starts
 * that level. update plays a sound on each new whole second and installs the game loop overlay
 * from second three on.
 */
package dormerix.kartmania;

public final class ScreenTransition implements Updatable {
    private long startTime;
    private int level;
    private int lastSecond = 0;

    public ScreenTransition(int level) {
        this.level = level;
        GameLevel.updateSteps = 1.0F;
        RaceHud.reset();
        if (GameMode.currentMode == 3 && level > 0) {
            Application.gameEngine.startLevel(level);
        }
        RaceResults.createRiders();
        startTime = System.currentTimeMillis();
    }

    public ScreenTransition() {
        startTime = System.currentTimeMillis();
        RaceHud.reset();
    }

    // plays a sound each second and starts the race after three
    public final void update(float delta) {
        AudioControl.update(0.0f);
        long now = System.currentTimeMillis();
        // Whole seconds since construction; e.g. 2500 ms gives 2.
        int elapsed = (int)((now - startTime) / 1000L);
        if (elapsed != lastSecond) {
            lastSecond = elapsed;
            if (lastSecond < 3) {
                Application.soundManager.play(3, null);
            } else {
                Application.soundManager.play(4, null);
            }
        }
        if (lastSecond >= 3) {
            // Runs on every update from second three onward, not just the first time.
            Application.getGameEngine().setOverlay(new GameLoopScreen());
        }
    }

    public final void draw() {
        if (!Application.getGameEngine().isPaused()) {
            // The value shown is one less than the elapsed seconds.
            Countdown.setValue(lastSecond - 1);
            Countdown.draw();
            if (!Application.getGameEngine().isPaused()) {
                RaceHud.draw();
            }
        }
    }

    public final void onKey(int action) {
        if (action == Application.rightSoftKey) {
            GameLevel.pauseToMenu();
        }
    }

    public final boolean pointerReleased() {
        return true;
    }

    public final void start() {
        GameLevel.resetActors();
        Application.soundManager.play(2, new Integer(level));
        AudioControl.play(0);
        RaceHud.setLap(0, GameLevel.playerCount);
    }

    public final void end() {
    }
}

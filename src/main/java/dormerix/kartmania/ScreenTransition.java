package dormerix.kartmania;

public final class ScreenTransition implements Updatable {
    private long startTime;
    private int level;
    private int lastSecond = 0;

    public ScreenTransition(int level) {
        this.level = level;
        GameLevel.updateSteps = 1.0F;
        RaceHud.resetState();
        if (GameMode.currentMode == 3 && level > 0) {
            Application.gameEngine.startLevel(level);
        }
        RaceResults.createRiders();
        startTime = System.currentTimeMillis();
    }

    public ScreenTransition() {
        startTime = System.currentTimeMillis();
        RaceHud.resetState();
    }

    // plays a sound each second and starts the race after three
    public final void update(float delta) {
        AudioControl.update(0.0f);
        long now = System.currentTimeMillis();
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
            Application.getGameEngine().setState(new GameLoopScreen());
        }
    }

    public final void render() {
        if (!Application.getGameEngine().isPaused()) {
            Countdown.setValue(lastSecond - 1);
            Countdown.draw();
            if (!Application.getGameEngine().isPaused()) {
                RaceHud.drawHud();
            }
        }
    }

    public final void keyPressed(int action) {
        if (action == Application.pauseKey) {
            GameLevel.pauseToMenu();
        }
    }

    public final boolean isModal() {
        return true;
    }

    public final void enter() {
        GameLevel.resetActors();
        Application.soundManager.play(2, new Integer(level));
        AudioControl.setLevel(0);
        RaceHud.setLapProgress(0, GameLevel.playerCount);
    }

    public final void exit() {
    }
}

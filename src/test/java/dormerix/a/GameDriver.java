package dormerix.a;

import dormerix.kartmania.Application;
import dormerix.ui.ScreenManager;

/** Boots the MIDlet once in MicroEmulator without a window and plays it through its canvas. */
public final class GameDriver {
    /**
     * Passed to the canvas as they are; the tests also pass characters such as '1' and '*' as
     * codes.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    /** The screen classes the first start went through, in order. */
    public static final java.util.List<String> startScreens = new java.util.ArrayList<>();
    /**
     * One emulator and MIDlet per JVM: every test calls boot, and later calls return at once.
     */
    private static boolean booted;

    /**
     * Starts the game once on a fresh in-memory record store and plays the first start as a player would:
     * English in the language list, no sound, then waits for the main menu.
     */
    public static synchronized void boot() {
        if (booted) return;
        booted = true;
        // The memory record store makes each JVM start with no saved data; 240x320 is the portrait
        // size the tap coordinates assume.
        Thread t = new Thread(() -> org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--quiet",
                "--rms", "memory", "--resizableDevice", "240", "320", "dormerix.kartmania.Application"}));
        // Daemon threads so the JVM can end when the tests are done.
        t.setDaemon(true);
        t.start();
        // Records each change of screen class until the main menu, once per run of the same class;
        // a screen shown for less than the 10 ms poll can be missed.
        Thread watch = new Thread(() -> {
            while (!(current() instanceof dormerix.kartmania.MainMenuScreen)) {
                ScreenManager s = current();
                String name = s == null ? null : s.getClass().getSimpleName();
                if (name != null && (startScreens.isEmpty() || !startScreens.get(startScreens.size() - 1).equals(name))) startScreens.add(name);
                pause(10);
            }
            startScreens.add("MainMenuScreen");
        });
        watch.setDaemon(true);
        watch.start();
        // The first screen can take long to come up, hence the 20 s limit; FIRE takes the
        // highlighted language.
        waitForScreen(dormerix.kartmania.LanguageScreen.class, 20000);
        key(FIRE);
        waitForScreen(dormerix.kartmania.QuitDialog.class, 5000);
        key(SOFT_RIGHT);
        waitForScreen(dormerix.kartmania.MainMenuScreen.class, 30000);
    }

    /** Presses and releases a key on the canvas, then lets the game loop take it. */
    public static void key(int code) {
        canvas().keyPressed(code);
        // The pauses let the game loop take the press before the release and the release before
        // the next key.
        pause(120);
        canvas().keyReleased(code);
        pause(250);
    }

    public static void keys(int... codes) {
        for (int code : codes) key(code);
    }

    /** Touches the canvas at (x, y) and lifts the finger again. */
    public static void tap(int x, int y) {
        canvas().pointerPressed(x, y);
        pause(120);
        canvas().pointerReleased(x, y);
        pause(250);
    }

    /**
     * No pause here, so a test controls the timing between press and release itself.
     */
    public static void press(int x, int y) {
        canvas().pointerPressed(x, y);
    }

    public static void release(int x, int y) {
        canvas().pointerReleased(x, y);
    }

    /** Makes a screen current the way the game does and waits a frame. */
    public static void show(ScreenManager screen) {
        ScreenManager.setCurrent(screen);
        pause(250);
    }

    public static ScreenManager current() {
        return ScreenManager.getCurrent();
    }

    /** Waits until the condition holds; fails after the timeout. */
    public static void waitFor(java.util.function.BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            // The message names the screen that was current, to show where the run got stuck.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out; current screen: " + current());
            pause(50);
        }
    }

    /** Waits until the current screen is of the given class and returns it. */
    public static <T> T waitForScreen(Class<T> type, long timeoutMs) {
        waitFor(() -> type.isInstance(current()), timeoutMs);
        return type.cast(current());
    }

    public static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Turned into an unchecked exception so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    private static GameScreens canvas() {
        return Application.gameCanvas;
    }
}

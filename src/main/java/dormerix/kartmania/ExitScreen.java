/*
 * Shows two logo images in turn, each centred over a full-screen colour fill, moving on at a key
 * press, a pointer press or after three seconds of updates. Each advance resets the timer and
 * bumps the index. Once both logos have been passed, the screen marks itself finished, releases
 * both images, clears the current screen and hands control to the splash.
 */
package dormerix.kartmania;

import dormerix.core.KeyEvent;
import dormerix.core.PointerEvent;
import dormerix.c.ScreenGraphics;
import dormerix.c.Image2;
import dormerix.c.ImageLoader;
import dormerix.ui.ScreenManager;

public final class ExitScreen extends ScreenManager {
    private Image2[] logos;
    private int[] logoIds;
    private int index;
    private float elapsed;

    public ExitScreen() {
        logos = new Image2[2];
        logoIds = new int[] {
            -1, -1
        };
        elapsed = 0;
        logos[0] = ImageLoader.load("/logo1.png");
        logos[1] = ImageLoader.load("/logo2.png");
        elapsed = 0;
        index = 0;
    }

    public final void onShow() {
    }

    public final void draw() {
        // The fill colour comes from logoIds at the same index as the logo, so both arrays must
        // keep the same length.
        ScreenGraphics.setColor(logoIds[index]);
        ScreenGraphics.fillRect(0, 0, Application.screenWidth, Application.screenHeight);
        // A null logo skips the image draw and leaves only the fill.
        if (logos[index] != null) {
            ScreenGraphics.drawImage(logos[index], Application.screenWidth / 2, Application.screenHeight / 2, 3);
        }
    }

    public final boolean handleKey(KeyEvent event) {
        // Releases are consumed without advancing, so one key press moves on exactly one logo.
        if (event.released) {
            return true;
        }
        elapsed = 0;
        index++;
        // From here index equals logos.length and is past the end of both arrays, so nothing may
        // draw this screen again; the images are released and the current screen cleared before
        // the splash starts.
        if (index >= logos.length) {
            finished = true;
            if (logos[0] != null) {
                ImageLoader.release(logos[0]);
            }
            if (logos[1] != null) {
                ImageLoader.release(logos[1]);
            }
            ScreenManager.setCurrent(null);
            Application.showSplash();
        }
        return true;
    }

    public final boolean handlePointer(PointerEvent event) {
        // Only presses advance; other pointer events return false and are left unhandled.
        if (event.pressed) {
            elapsed = 0;
            index++;
            if (index >= logos.length) {
                finished = true;
                if (logos[0] != null) {
                    ImageLoader.release(logos[0]);
                }
                if (logos[1] != null) {
                    ImageLoader.release(logos[1]);
                }
                ScreenManager.setCurrent(null);
                Application.showSplash();
            }
            return true;
        }
        return false;
    }

    // each logo stays for three seconds
    public final void update(float delta) {
        elapsed += delta;
        // Elapsed must exceed 3, not just reach it; e.g. deltas of 0.5 give 3.0 after six calls,
        // so the logo changes on the seventh at 3.5.
        if (elapsed > 3) {
            elapsed = 0;
            index++;
            if (index >= logos.length) {
                finished = true;
                if (logos[0] != null) {
                    ImageLoader.release(logos[0]);
                }
                if (logos[1] != null) {
                    ImageLoader.release(logos[1]);
                }
                ScreenManager.setCurrent(null);
                Application.showSplash();
            }
        }
    }
}

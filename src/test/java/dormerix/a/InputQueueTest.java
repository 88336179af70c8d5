/*
 * Tests the game's input path on the booted emulator through GameDriver. One test installs a
 * screen that records every key code, fires 20000 key presses directly at the canvas and requires
 * that all of them arrive, in order. The other resizes the display to landscape, checks that a key
 * and a tap change nothing while the rotation notice is wrapped, and then, back in portrait,
 * checks that keys work again.
 */
package dormerix.a;

import static dormerix.a.GameDriver.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;

import dormerix.core.KeyEvent;
import dormerix.kartmania.Application;
import dormerix.kartmania.MainMenuScreen;
import dormerix.ui.ScreenManager;

public class InputQueueTest {
    @Test
    public void aBurstOfKeysReachesTheScreenInOrderWithoutLoss() {
        boot();
        // got is a synchronized Vector because handleKey adds to it from the game's side while
        // this thread reads its size.
        java.util.List<Integer> sent = new java.util.ArrayList<>(), got = new java.util.Vector<>();
        show(new ScreenManager() {
            public void draw() {
            }

            public boolean handleKey(KeyEvent event) {
                got.add(event.code);
                return true;
            }
        });
        try {
            for (int i = 0; i < 20000; i++) {
                // The codes cycle through -1 to -4, GameDriver's UP, DOWN, LEFT and RIGHT.
                sent.add(-1 - i % 4);
                Application.gameCanvas.keyPressed(-1 - i % 4);
                if (i % 10 == 0) pause(1);
            }
            waitFor(() -> got.size() >= sent.size(), 2000);
        } catch (AssertionError e) {
            // A timeout from waitFor is reported as the number of keys that never arrived.
            fail("keys lost: " + (sent.size() - got.size()));
        } finally {
            // Restores a normal menu for later tests, whatever the outcome.
            show(new MainMenuScreen());
        }
        assertEquals(sent, got);
    }

    @Test
    public void landscapeCanvasDropsInputAndShowsTheNotice() throws Exception {
        boot();
        MainMenuScreen menu = new MainMenuScreen();
        show(menu);
        try {
            resize(320, 240);
            waitFor(KeyEvent::isLandscape, 2000);
            key(DOWN);
            tap(120, 160);
            assertSame(menu, current());
            // Row 0 is still selected, so the DOWN key was dropped.
            assertEquals(0, menu.selectedRow);
            // Reads the private static wrappedLines by reflection to check the two lines of the
            // notice.
            java.lang.reflect.Field shown = Application.class.getDeclaredField("wrappedLines");
            shown.setAccessible(true);
            assertEquals(Arrays.asList("Please turn your phone", "to portrait mode."), shown.get(null));
        } finally {
            // Going back to portrait in finally keeps later tests from running in landscape.
            resize(240, 320);
        }
        waitFor(() -> !KeyEvent.isLandscape(), 2000);
        key(DOWN);
        assertEquals(1, menu.selectedRow);
    }

    /**
     * Both the display and paintable rectangles are set before sizeChanged tells the running
     * MIDlet that its size has changed.
     */
    private static void resize(int width, int height) {
        DeviceDisplayImpl display = (DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay();
        display.setDisplayRectangle(new Rectangle(0, 0, width, height));
        display.setDisplayPaintable(new Rectangle(0, 0, width, height));
        MIDletBridge.getMIDletAccess(Application.instance).getDisplayAccess().sizeChanged();
    }
}

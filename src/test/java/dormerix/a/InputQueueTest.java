package dormerix.a;

import static dormerix.a.GameDriver.*;
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;

import dormerix.core.KeyEvent;
import dormerix.core.PointerEvent;
import dormerix.kartmania.Application;
import dormerix.kartmania.MainMenuScreen;
import dormerix.ui.ScreenManager;

public class InputQueueTest {
    @Test
    public void canvasQueuesKeysAndTouchesFirstInFirstOut() throws Exception {
        boot();
        CountDownLatch parked = new CountDownLatch(1), done = new CountDownLatch(1);
        // holds the game loop inside update() so that it takes nothing from the queue meanwhile
        show(new ScreenManager() {
            public void draw() {
            }

            public void update(float dt) {
                parked.countDown();
                try {
                    done.await();
                } catch (InterruptedException e) {
                }
            }
        });
        try {
            assertTrue("the game loop runs", parked.await(5, java.util.concurrent.TimeUnit.SECONDS));
            InputQueue.clearKeys();
            InputQueue.clearPointers();
            GameScreens canvas = Application.gameCanvas;
            canvas.keyPressed(UP);
            canvas.keyReleased(UP);
            canvas.keyPressed(DOWN);
            KeyEvent first = InputQueue.peekKey(false);
            assertSame(first, InputQueue.peekKey(false));
            assertTrue(first.code == UP && first.pressed && !first.released);
            InputQueue.popKey();
            KeyEvent second = InputQueue.peekKey(false);
            assertTrue(second.code == UP && !second.pressed && second.released);
            InputQueue.popKey();
            assertEquals(DOWN, InputQueue.peekKey(false).code);
            InputQueue.clearKeys();
            assertNull(InputQueue.peekKey(false));
            InputQueue.popKey();

            canvas.pointerPressed(10, 20);
            canvas.pointerReleased(30, 40);
            PointerEvent press = InputQueue.peekPointer(false);
            assertTrue(press.x == 10 && press.y == 20 && press.pressed);
            InputQueue.popPointer();
            PointerEvent release = InputQueue.peekPointer(false);
            assertTrue(release.x == 30 && release.y == 40 && !release.pressed);
            InputQueue.clearPointers();
            assertNull(InputQueue.peekPointer(false));
        } finally {
            done.countDown();
            show(new MainMenuScreen());
        }
    }

    @Test
    public void aBurstOfKeysReachesTheScreenInOrderWithoutLoss() {
        boot();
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
                sent.add(-1 - i % 4);
                Application.gameCanvas.keyPressed(-1 - i % 4);
                if (i % 10 == 0) pause(1);
            }
            waitFor(() -> got.size() >= sent.size(), 2000);
        } catch (AssertionError e) {
            fail("keys lost: " + (sent.size() - got.size()));
        } finally {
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
            assertEquals(0, menu.backItemId);
            java.lang.reflect.Field shown = Application.class.getDeclaredField("wrappedLines");
            shown.setAccessible(true);
            assertEquals(Arrays.asList("Please turn your phone", "to portrait mode."), shown.get(null));
        } finally {
            resize(240, 320);
        }
        waitFor(() -> !KeyEvent.isLandscape(), 2000);
        key(DOWN);
        assertEquals(1, menu.backItemId);
    }

    private static void resize(int width, int height) {
        DeviceDisplayImpl display = (DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay();
        display.setDisplayRectangle(new Rectangle(0, 0, width, height));
        display.setDisplayPaintable(new Rectangle(0, 0, width, height));
        MIDletBridge.getMIDletAccess(Application.instance).getDisplayAccess().sizeChanged();
    }
}

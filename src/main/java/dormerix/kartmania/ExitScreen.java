package dormerix.kartmania;

import dormerix.core.KeyEvent;
import dormerix.core.PointerEvent;
import dormerix.gfx.Renderer;
import dormerix.gfx.Sprite;
import dormerix.gfx.SpriteLoader;
import dormerix.ui.Screen;

public final class ExitScreen extends Screen {
    private Sprite[] logos;
    private int[] logoIds;
    private int index;
    private float elapsed;

    public ExitScreen() {
        logos = new Sprite[2];
        logoIds = new int[] {
            -1, -1
        };
        elapsed = 0;
        logos[0] = SpriteLoader.load("/logo1.png");
        logos[1] = SpriteLoader.load("/logo2.png");
        elapsed = 0;
        index = 0;
    }

    public final void onSuspend() {
    }

    public final void draw() {
        Renderer.setColor(logoIds[index]);
        Renderer.fillRect(0, 0, Application.screenWidth, Application.screenHeight);
        if (logos[index] != null) {
            Renderer.drawSprite(logos[index], Application.screenWidth / 2, Application.screenHeight / 2, 3);
        }
    }

    public final boolean handleKey(KeyEvent event) {
        if (event.released) {
            return true;
        }
        elapsed = 0;
        index++;
        if (index >= logos.length) {
            finished = true;
            if (logos[0] != null) {
                SpriteLoader.release(logos[0]);
            }
            if (logos[1] != null) {
                SpriteLoader.release(logos[1]);
            }
            Screen.show((Screen) null);
            Application.showIntro();
        }
        return true;
    }

    public final boolean handlePointer(PointerEvent event) {
        if (event.pressed) {
            elapsed = 0;
            index++;
            if (index >= logos.length) {
                finished = true;
                if (logos[0] != null) {
                    SpriteLoader.release(logos[0]);
                }
                if (logos[1] != null) {
                    SpriteLoader.release(logos[1]);
                }
                Screen.show((Screen) null);
                Application.showIntro();
            }
            return true;
        }
        return false;
    }

    // each logo stays for three seconds
    public final void update(float delta) {
        elapsed += delta;
        if (elapsed > 3) {
            elapsed = 0;
            index++;
            if (index >= logos.length) {
                finished = true;
                if (logos[0] != null) {
                    SpriteLoader.release(logos[0]);
                }
                if (logos[1] != null) {
                    SpriteLoader.release(logos[1]);
                }
                Screen.show((Screen) null);
                Application.showIntro();
            }
        }
    }
}

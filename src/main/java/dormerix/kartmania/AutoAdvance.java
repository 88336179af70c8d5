package dormerix.kartmania;

import dormerix.ui.Screen;

public final class AutoAdvance implements Updatable {
    public final void enter() {
        Screen.show(new MenuScreen(null));
    }

    public final boolean isModal() {
        return false;
    }

    public final void render() {
    }

    public final void update(float delta) {
    }

    public final void keyPressed(int keyCode) {
    }

    public final void exit() {
    }
}

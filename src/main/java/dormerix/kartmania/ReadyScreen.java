/*
 * Shows a "get ready" screen before play. The constructor stores the transition target and sets
 * GameLevel.updateSteps to 1, while update advances a local clock. draw shows the player label and
 * a blinking prompt. Any key other than the right soft key, or a pointer release, installs a
 * ScreenTransition to the stored target.
 */
package dormerix.kartmania;

import dormerix.text.TextRenderer;

public final class ReadyScreen
    implements Updatable
{

    public ReadyScreen(int target, int mode)
    {
        time = 0.0F;
        transitionId = target;
        GameLevel.updateSteps = 1.0F;
    }

    public final void update(float delta)
    {
        // The clock runs at three units per delta unit.
        time += 3F * delta;
    }

    public final void draw()
    {
        if(!Application.getGameEngine().isPaused())
        {
            // Drawn only while the engine is not paused; the player number shown is
            // PlayerSetup.count + 1.
            TextRenderer.drawString((new StringBuffer()).append(Application.textTable.getText(OptionsMenu.languageIndex, "EDIT_PLAYERS_DEFAULT_PLAYER")).append(Application.layoutA.convert((new StringBuffer()).append(" ").append(PlayerSetup.count + 1).toString())).toString(), Application.screenWidth >> 1, Application.screenWidth >> 3, 3, 0);
            // blinking prompt
            if((int)time % 4 < 2)
            {
                // Reached in the first two of every four clock units, so the prompt blinks. Past
                // 15 units, which is 5 delta units, it switches to a touch or key prompt depending
                // on pointer support.
                String s = Application.textTable.getText(OptionsMenu.languageIndex, "ID_GET_READY");
                if(time > 15F)
                    s = Application.textTable.getText(OptionsMenu.languageIndex, Application.hasPointerEvents ? "ID_PRESS_TOUCH" : "ID_PRESS_ANY_KEY");
                TextRenderer.drawString(s, Application.screenWidth >> 1, (Application.screenWidth >> 3) + (Application.layoutA.getHeight() << 1), 3, 0);
            }
        }
    }

    public final void onKey(int key)
    {
        // The right soft key does nothing here; every other key starts the transition.
        if(key != Application.rightSoftKey)
            Application.getGameEngine().setOverlay(new ScreenTransition(transitionId));
    }

    public final boolean pointerReleased()
    {
        // Any release starts the transition and reports the event as handled.
        Application.getGameEngine().setOverlay(new ScreenTransition(transitionId));
        return true;
    }

    public final void start()
    {
        // Plays audio 0 and sets the audio angle to 0 when the screen starts.
        AudioControl.play(0);
        AudioControl.setAngle(0.0F);
    }

    public final void end()
    {
    }

    private float time;
    private int transitionId;
}

package dormerix.kartmania;

import dormerix.text.TextRenderer;

public final class ReadyScreen
    implements GameState
{

    public ReadyScreen(int target, int mode)
    {
        time = 0.0F;
        transitionId = target;
        GameLevel.timeScale = 1.0F;
    }

    public final void update(float delta)
    {
        time += 3F * delta;
    }

    public final void draw()
    {
        if(!Application.getGameEngine().isPaused())
        {
            TextRenderer.drawString((new StringBuffer()).append(Application.textTable.getText(OptionsMenu.languageIndex, "EDIT_PLAYERS_DEFAULT_PLAYER")).append(Application.font.prepare((new StringBuffer()).append(" ").append(PlayerSetup.count + 1).toString())).toString(), Application.screenWidth >> 1, Application.screenWidth >> 3, 3, 0);
            // blinking prompt
            if((int)time % 4 < 2)
            {
                String s = Application.textTable.getText(OptionsMenu.languageIndex, "ID_GET_READY");
                if(time > 15F)
                    s = Application.textTable.getText(OptionsMenu.languageIndex, Application.hasPointerEvents ? "ID_PRESS_TOUCH" : "ID_PRESS_ANY_KEY");
                TextRenderer.drawString(s, Application.screenWidth >> 1, (Application.screenWidth >> 3) + (Application.font.getLineHeight() << 1), 3, 0);
            }
        }
    }

    public final void keyPressed(int key)
    {
        if(key != Application.clipOffsetY)
            Application.getGameEngine().setState(new ScreenTransition(transitionId));
    }

    public final boolean pointerPressed()
    {
        Application.getGameEngine().setState(new ScreenTransition(transitionId));
        return true;
    }

    public final void start()
    {
        AudioControl.play(0);
        AudioControl.setVolume(0.0F);
    }

    public final void stop()
    {
    }

    private float time;
    private int transitionId;
}

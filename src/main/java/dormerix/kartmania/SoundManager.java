/*
 * Wraps MMAPI players for a fixed set of sound events, one player per non-null slot of paths, and
 * plays at most one at a time. init must run before play can sound anything. Sound stays silent
 * until event 15 turns it on, and event 16 stops the current sound and turns it off. pause and
 * resume act on the last started player, and release closes every player.
 */
package dormerix.kartmania;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

// Sound events: 0 menu tune, 2 race start, 3 countdown beep, 4 go; 15 sound on, 16 sound off.
public final class SoundManager {
    private static final String[] paths = new String[] {"/sndTube", null, "/snd_start.wav", "/snd_beep.wav", "/snd_go.wav"};
    private Player[] players = new Player[paths.length];
    private Player current;
    private boolean enabled = false;

    public void init() {
        for(int i = 0; i < paths.length; i++) {
            // Slot 1 has no file, so event 1 never plays.
            if(paths[i] == null) {
                continue;
            }

            try {
                InputStream in = SoundManager.class.getResourceAsStream(paths[i]);
                players[i] = Manager.createPlayer(in, "audio/x-wav");
                players[i].realize();
                players[i].prefetch();
            }
            catch(Exception e) {
                players[i] = null;
            }
        }
    }

    public void play(int event, Object arg) {
        if(event == 15) {
            enabled = true;
            return;
        }

        if(event == 16) {
            pause();
            current = null;
            enabled = false;
            return;
        }

        if(!enabled || event < 0 || event >= players.length || players[event] == null) {
            return;
        }

        // Stopping the previous sound first keeps to one sound at a time, and setMediaTime(0)
        // restarts a replayed sound from its beginning.
        pause();
        current = players[event];
        try {
            current.setMediaTime(0L);
            current.start();
        }
        catch(Exception e) {
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void pause() {
        if(current != null) {
            try {
                current.stop();
            }
            catch(Exception e) {
            }
        }
    }

    public void resume() {
        if(enabled && current != null) {
            try {
                current.start();
            }
            catch(Exception e) {
            }
        }
    }

    public void release() {
        for(int i = 0; i < players.length; i++) {
            if(players[i] != null) {
                players[i].close();
                players[i] = null;
            }
        }

        current = null;
    }
}

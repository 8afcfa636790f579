package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays one MIDI resource through the phone's media player. A failure to play is printed and
 * never thrown, so a phone without sound still runs the game.
 */
public final class MidiPlayer {
    /** Music level from 0 to 96, in steps of 16 from the pause menu. */
    public static int volume = 64;

    private Player player;
    private int loopCount = -1;

    public MidiPlayer(String resource) {
        try {
            InputStream in = MidiPlayer.class.getResourceAsStream(resource);
            player = Manager.createPlayer(in, "audio/midi");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Times to play; -1 repeats until stopped. Applies to the next play(). */
    public final void setLoopCount(int count) {
        loopCount = count;
    }

    public final void play() {
        if (player == null)
            return;
        try {
            player.realize();
            player.setLoopCount(loopCount);
            setVolume(volume);
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Stores the level and applies it through the player's VolumeControl. */
    public final void setVolume(int level) {
        volume = level;
        if (player == null)
            return;
        try {
            VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
            if (control != null)
                control.setLevel(level * 100 / 96);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void stop() {
        if (player == null)
            return;
        try {
            player.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

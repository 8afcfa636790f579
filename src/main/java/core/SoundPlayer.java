package core;

import unnamed.MidiPlayer;

/**
 * Plays the short sound effects. Effect n is the file /sound/n.mid.
 */
public final class SoundPlayer {
    public static boolean soundEnabled = true;

    /**
     * Plays effect id loops times while sound is on. The priority is kept by the data but a phone
     * with one channel has no use for it.
     */
    public final void play(int id, int loops, byte priority) {
        if (!soundEnabled)
            return;
        MidiPlayer effect = new MidiPlayer("/sound/" + id + ".mid");
        effect.setLoopCount(loops);
        effect.play();
    }
}

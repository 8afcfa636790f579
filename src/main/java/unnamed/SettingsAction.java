/*
 * Reads four booleans in the order music, sound, hints, restart, and any left unread after a
 * failure stay false. Executing writes the first three into static engine switches. A restart then
 * shows a loading screen, collects garbage, restarts the engine and only after that sets the next
 * scene to 2.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

// Action that applies music, sound and hint settings and can restart the game.
public final class SettingsAction extends Action {
    private boolean musicOn;
    private boolean soundOn;
    private boolean showHints;
    private boolean restart;

    public SettingsAction(DataInputStream stream) {
        try {
            this.musicOn = stream.readBoolean();
            this.soundOn = stream.readBoolean();
            this.showHints = stream.readBoolean();
            this.restart = stream.readBoolean();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void execute(GameState game, EventTrigger2 source) {
        apply(game, source);
    }

    public final void apply(GameState game, EventTrigger2 source) {
        // The cast runs first, so the game passed in must be an Actor even when restart is off.
        Actor actor = (Actor) game;
        core.Engine.musicEnabled = this.musicOn;
        core.SoundPlayer.soundEnabled = this.soundOn;
        core.Engine.messagesVisible = this.showHints;
        if (this.restart) {
            new core.LoadingScreen(core.Engine.screen, core.Engine.graphics).show();
            System.gc();
            actor.engine.restart();
            core.Engine.nextScene = 2;
        }

    }
}

package unnamed;

import java.io.DataInputStream;

/**
 * Plays a speech: the chunk of a speech file under /file/speak/. Stream layout: chunk name UTF,
 * file name UTF.
 */
public final class SpeechAction extends Action {
    private String chunk;
    private String file;

    public SpeechAction(DataInputStream in) {
        try {
            chunk = in.readUTF();
            file = in.readUTF();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void execute(GameState state, EventTrigger2 trigger) {
        SpeechBubble speech = SpeechBubble.load(chunk, file);
        if (speech != null)
            speech.playSpeech(state);
    }
}

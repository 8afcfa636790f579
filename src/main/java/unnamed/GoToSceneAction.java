package unnamed;

import java.io.DataInputStream;

/**
 * Leaves for another scene once the frame is over; the screen fades out and the new scene fades
 * in. Stream layout: scene name UTF, then the hero's x and foot y there as shorts (-1 keeps the
 * scene's own start).
 */
public final class GoToSceneAction extends Action {
    private String scene;
    private short x;
    private short y;

    public GoToSceneAction(DataInputStream in) {
        try {
            scene = in.readUTF();
            x = in.readShort();
            y = in.readShort();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void execute(GameState state, EventTrigger2 trigger) {
        state.nextSceneName = scene;
        state.nextX = x;
        state.nextY = y;
    }
}

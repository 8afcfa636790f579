/*
 * An Action read from a stream as two ints, x then y; executing it moves the state, which must be
 * an Actor, to that point.
 */
package unnamed;

import java.io.DataInputStream;

public final class PointCommand extends Action {

    private int x;
    private int y;

    public PointCommand(DataInputStream in) {
        try {
            x = in.readInt();
            y = in.readInt();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void execute(GameState state, EventTrigger2 trigger) {
        ((Actor) state).moveTo(x, y);
    }
}

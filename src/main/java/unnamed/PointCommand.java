package unnamed;

import java.io.DataInputStream;

/**
 * Reads x then y as ints. execute requires the game state to be an Actor, or the cast throws.
 */
public final class PointCommand extends Action {

    private int x;
    private int y;

    public PointCommand(DataInputStream datainputstream) {
        try {
            x = datainputstream.readInt();
            y = datainputstream.readInt();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void execute(GameState gamestate, EventTrigger2 trigger2) {
        Actor actor = (Actor) gamestate;
        actor.moveTo(x, y);
    }
}

package unnamed;

import java.io.DataInputStream;

/**
 * Adds to (or takes from) the player's counter, which never goes below zero
 * (Inventory.adjustCounter). Stream layout: amount short.
 */
public final class Record57 extends Action {
    private short amount;

    public Record57(DataInputStream in) {
        try {
            amount = in.readShort();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void execute(GameState state, EventTrigger2 trigger) {
        ((Actor) state).currentEnemy().context.adjustCounter(amount);
    }
}

package unnamed;

import java.io.DataInputStream;

/**
 * Holds while a saved flag (set by SetFlagCommand type 1) has the given value. Stream layout:
 * flag index short, value boolean.
 */
public final class TypeTwoInteraction extends Interaction {
    private short index;
    private boolean value;

    public TypeTwoInteraction(DataInputStream in) {
        try {
            index = in.readShort();
            value = in.readBoolean();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean trigger(GameState state, EventTrigger2 trigger) {
        return state.flags[index] == value;
    }
}

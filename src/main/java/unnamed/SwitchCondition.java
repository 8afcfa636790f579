package unnamed;

import java.io.DataInputStream;

/**
 * Holds while a switch of the scene (set by SetFlagCommand type 0) has the given value. Stream
 * layout: switch index short, value boolean.
 */
public class SwitchCondition extends Interaction {
    private short index;
    private boolean value;

    public SwitchCondition(DataInputStream in) {
        try {
            index = in.readShort();
            value = in.readBoolean();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The states the index points into. */
    boolean[] states(GameState state) {
        return state.switches;
    }

    public final boolean trigger(GameState state, EventTrigger2 trigger) {
        return states(state)[index] == value;
    }
}

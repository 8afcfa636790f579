package unnamed;

import java.io.DataInputStream;

/**
 * Holds while a saved flag (set by SetFlagCommand type 1) has the given value. Stream layout: flag
 * index short, value boolean.
 */
public final class SavedFlagCondition extends SwitchCondition {
    public SavedFlagCondition(DataInputStream in) {
        super(in);
    }

    boolean[] states(GameState state) {
        return state.flags;
    }
}

package unnamed;

import java.io.DataInputStream;

/**
 * Holds once a counter of the level (counted by Actor.increment) has reached the given number.
 * Stream layout: counter index short, minimum short.
 */
public final class CounterCondition extends Interaction {
    private short index;
    private short minimum;

    public CounterCondition(DataInputStream in) {
        try {
            index = in.readShort();
            minimum = in.readShort();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean trigger(GameState state, EventTrigger2 trigger) {
        return state.counters[index] >= minimum;
    }
}

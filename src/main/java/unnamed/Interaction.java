/*
 * Reads one tag byte and builds the matching condition from the rest of the stream; tags 0 to 3
 * are known, and any other tag or a read failure yields null.
 */
package unnamed;

import java.io.DataInputStream;

public abstract class Interaction {
	public static Interaction read(DataInputStream input) {
		try {
			switch (input.readByte()) {
			case 0:
				return new FlagCondition(input);
			case 1:
				return new SwitchCondition(input);
			case 2:
				return new SavedFlagCondition(input);
			case 3:
				return new CounterCondition(input);
			default:
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public abstract boolean trigger(GameState state, EventTrigger2 trigger);
}

/*
 * Action whose stream holds one int duration, passed to the display's vibrate call each time it
 * runs.
 */
package unnamed;

import java.io.DataInputStream;

public final class VibrateInteraction extends Action {
	private int duration;

	/**
	 * A failed read leaves duration at 0.
	 */
	public VibrateInteraction(DataInputStream input) {
		try {
			duration = input.readInt();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void execute(GameState state, EventTrigger2 trigger) {
		apply(state, trigger);
	}

	public final void apply(GameState state, EventTrigger2 trigger) {
		state.display.vibrate(duration);
	}
}

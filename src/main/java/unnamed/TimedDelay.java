/*
 * Waits for a delay read as a short, either by summing frame ticks in advance until they reach it
 * or by blocking the thread in execute.
 */
package unnamed;

import java.io.DataInputStream;

public final class TimedDelay extends Action {
	private short delayMillis;
	private long elapsed;

	public TimedDelay(DataInputStream in) {
		try {
			delayMillis = in.readShort();
		} catch(Exception eq) {
			eq.printStackTrace();
		}
	}
	
	public final boolean advance(long frameTicks) {
		// Add time elapsed this frame
		elapsed += frameTicks;
		if(elapsed >= delayMillis) {
			return true;
		}
		return false;
	}
	
	public final void execute(GameState world, EventTrigger2 trigger) {
		pause(world, null);
	}

	public final void pause(GameState world, EventTrigger trigger) {
		try {
			// Blocks the calling thread and leaves elapsed untouched.
			Thread.sleep(delayMillis);
		} catch(Exception eq) {
			eq.printStackTrace();
		}
	}

}

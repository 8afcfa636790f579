package unnamed;

import java.io.DataInputStream;

/**
 * Runs another trigger of the scene, the one its TargetRef names, as if it ran on its own.
 * Stream layout: the TargetRef (trigger index short, footprints short).
 */
public final class RunTriggerAction extends Action {
    private TargetRef target;

    public RunTriggerAction(DataInputStream in) {
        target = new TargetRef(in);
    }

    public final void execute(GameState state, EventTrigger2 trigger) {
        target.resolve(state).execute(state);
    }
}

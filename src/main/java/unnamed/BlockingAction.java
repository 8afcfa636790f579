package unnamed;

/**
 * Marks a branch that holds the hero back: the trigger cannot be walked into, the minimap shows
 * it as an obstacle, and runActions stops here.
 */
public final class BlockingAction extends Action {
    public final void execute(GameState state, EventTrigger2 trigger) {
    }
}

/*
 * Holds a stream-read trigger index and footprints value; resolve indexes the game state's
 * triggers array with it, so the index must be in bounds.
 */
package unnamed;

import java.io.DataInputStream;

final class TargetRef {
    short footprints;
    private short triggerIndex;

    public TargetRef(DataInputStream ds) {
        try {
            this.triggerIndex = ds.readShort();
            this.footprints = ds.readShort();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final EventTrigger2 resolve(GameState gs) {
        return gs.triggers[this.triggerIndex];
    }
}

/*
 * Reads a one-byte flag index from a stream; trigger reports whether the matching bit of the event
 * trigger's bits is set. If the read fails, the flag stays at 0, so the check tests bit 1.
 */
package unnamed;

import java.io.DataInputStream;

public final class FlagCondition extends Interaction {
    private byte conditionFlag;

    public FlagCondition(DataInputStream ds) {
        try {
            this.conditionFlag = ds.readByte();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flags 0 to 3 test bits 1, 2, 4 and 8 of et.bits. Any other flag value is false.
     */
    public final boolean trigger(GameState gs, EventTrigger2 et) {
        switch (this.conditionFlag) {
            case 0:
                return (et.bits & 1) != 0;
            case 1:
                return (et.bits & 2) != 0;
            case 2:
                return (et.bits & 4) != 0;
            case 3:
                return (et.bits & 8) != 0;
            default:
                return false;
        }
    }
}

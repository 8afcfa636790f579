package unnamed;

import java.io.DataInputStream;

public final class ItemRecord extends TimerBase {
    public byte tier;

    /**
     * Reads item data from a stream.
     *
     * @param ds the data stream
     */
    public ItemRecord(DataInputStream ds) {
        // A failed read is printed and leaves tier at 0.
        try {
            this.tier = ds.readByte();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

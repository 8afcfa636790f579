package unnamed;

/**
 * Plain holder of public fields with no behaviour.
 */
public final class PackedData {
    public byte type;
    public short width;
    public short height;
    public short originX;
    public short originY;
    public int[] values;
    public byte[] frames;
    public byte[] indices;
    public byte[] flags;
}

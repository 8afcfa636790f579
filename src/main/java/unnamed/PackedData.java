/*
 * Plain record of a typed rectangle plus sprite id, count, index and flag arrays.
 */
package unnamed;

public final class PackedData {
    public byte type;
    public short left;
    public short top;
    public short width;
    public short height;
    public int[] spriteIds;
    public byte[] counts;
    public byte[] indices;
    public byte[] flags;
}

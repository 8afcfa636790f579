package unnamed;

/**
 * Objects that report a one-byte kind tag.
 */
public interface Tagged {
    // Kind tag of the implementing object.
    byte getTag();
}

/*
 * Computes a CRC-32 checksum from a 256-entry lookup table that is built on the first call and
 * kept in a static field for later calls.
 */
package unnamed;

final class Crc32
{
    private static int[] crcTable = null;

    // standard CRC-32 over length bytes starting at offset
    static int computeCrc(byte[] data, int offset, int length)
    {
        int crc = 0xffffffff;
		int i;
        if(crcTable == null)
        {
            crcTable = new int[256];
            for(i = 0; i < 256; ++i)
            {
                int entry = i;
                // Each entry takes eight shift steps, xoring in the constant whenever the low bit
                // is set.
                for(int bit = 0; bit < 8; ++bit) {
                    if((entry & 1) == 1)
                        entry = -306674912 ^ entry >>> 1;
                    else
                        entry >>>= 1;
                }
                crcTable[i] = entry;
            }
        }
        // A negative byte is sign-extended, but the 0xff mask keeps only its low eight bits for
        // the index.
        for(i = offset; i < length + offset; i++) {
            int value = data[i];
            crc = crcTable[(crc ^ value) & 0xff] ^ crc >>> 8;
        }
        // The register starts at all ones and is inverted at the end, so a length of 0 returns 0.
        return crc ^ 0xffffffff;
    }
	
}

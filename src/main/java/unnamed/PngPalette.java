/*
 * Writes replacement palette bytes into a PNG byte array and locates its PLTE chunk; buildImage
 * then rewrites that chunk's CRC and decodes the bytes. embedPalette must run first, and
 * buildImage drops the array, so each embed allows one build.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class PngPalette {
    private byte[] data;
    private int paletteStart;
    private int paletteEnd;
    private int paletteCount;

    public final void embedPalette(byte[] png, int startIndex, byte[] paletteData) {
        for (int index = 0; index < paletteData.length; index++) {
            png[startIndex + index] = paletteData[index];
        }
        data = png;

        int offset = 8;
        // Chunks after the 8-byte signature hold length, type, data and CRC, so each step skips
        // length + 12 bytes.
        while (data[offset + 4] != 'P' || data[offset + 5] != 'L' || data[offset + 6] != 'T' || data[offset + 7] != 'E') {
            offset += readIntAt(offset) + 8 + 4;
        }

        int count = readIntAt(offset);
        paletteCount = count / 3;
        paletteStart = offset + 8;
        paletteEnd = offset + 8 + count;
    }

    public final Image buildImage() {
        // The CRC covers the 4 type bytes plus the palette data and is written big-endian right
        // after the data.
        int crc = Crc32.computeCrc(data, paletteStart - 4, paletteCount * 3 + 4);
        data[paletteEnd] = (byte) (crc >>> 24);
        data[paletteEnd + 1] = (byte) (crc >> 16);
        data[paletteEnd + 2] = (byte) (crc >> 8);
        data[paletteEnd + 3] = (byte) crc;
        Image result = Image.createImage(data, 0, data.length);
        data = null;
        return result;
    }

    private int readIntAt(int offset) {
        return ((data[offset] & 0xFF) << 24) | ((data[offset + 1] & 0xFF) << 16) | ((data[offset + 2] & 0xFF) << 8) | (data[offset + 3] & 0xFF);
    }
}

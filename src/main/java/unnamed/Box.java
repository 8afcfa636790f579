/*
 * Holds a rectangle read from a stream and places it relative to a base point for one of eight
 * anchors. For anchors 4 to 7, width and height trade places and offsetX and offsetY trade axes.
 * computeX and computeY either add an offset to the base or measure it back from the far edge
 * given by pivotY or width.
 */
package unnamed;

import java.io.DataInputStream;

public final class Box {


    public byte kind;
    public short offsetX, offsetY;
    public short width, height;

    /**
     * Stream layout: kind byte, then offsetX, offsetY, width and height as shorts, nine bytes in
     * all.
     */
    public Box(DataInputStream dataInputStream) {
        try {
            final Box box = this;
            box.kind = dataInputStream.readByte();
            box.offsetX = dataInputStream.readShort();
            box.offsetY = dataInputStream.readShort();
            box.width = dataInputStream.readShort();
            box.height = dataInputStream.readShort();
        }
        catch (Exception ex) 
        {
            ex.printStackTrace();
        }
    }

    /**
     * Anchors 0 and 1 add offsetX to pivotX, 2 and 3 measure offsetX back from pivotX + pivotY, 4
     * and 6 add offsetY, and 5 and 7 measure offsetY back from pivotX + width. For anchor 2 with
     * pivotX 10, pivotY 40, offsetX 5 and box width 8, the result is 10 + 40 - 5 - 8 = 37.
     */
    public final int computeX(final int pivotX, final int pivotY, final int width, final int anchor) {
        final int extentX = isRotated(anchor) ? this.height : this.width;
        // Any anchor outside 0 to 7 is handled like anchor 0.
        switch (anchor) {
            default:
            case 0:
                return pivotX + this.offsetX;
            case 1:
                return pivotX + this.offsetX;
            case 2:
                return pivotX + pivotY - this.offsetX - extentX;
            case 3:
                return pivotX + pivotY - this.offsetX - extentX;
            case 4:
                return pivotX + this.offsetY;
            case 5:
                return pivotX + width - this.offsetY - extentX;
            case 6:
                return pivotX + this.offsetY;
            case 7:
                return pivotX + width - this.offsetY - extentX;
        }
    }

    /**
     * Mirrors computeX with the offsets swapped: anchors 1 and 3 measure offsetY back from pivotX
     * + width, and 6 and 7 measure offsetX back from pivotX + pivotY. With pivotX 0, width 50,
     * offsetY 4 and box height 10, anchor 1 gives 0 + 50 - 4 - 10 = 36.
     */
    public final int computeY(final int pivotX, final int pivotY, final int width, final int anchor) {
        final int extentY = isRotated(anchor) ? this.width : this.height;
        switch (anchor) {
            default:
            case 0:
                return pivotX + this.offsetY;
            case 1:
                return pivotX + width - this.offsetY - extentY;
            case 2:
                return pivotX + this.offsetY;
            case 3:
                return pivotX + width - this.offsetY - extentY;
            case 4:
                return pivotX + this.offsetX;
            case 5:
                return pivotX + this.offsetX;
            case 6:
                return pivotX + pivotY - this.offsetX - extentY;
            case 7:
                return pivotX + pivotY - this.offsetX - extentY;
        }
    }

    public final int extentX(final int anchor) {
        return isRotated(anchor) ? this.height : this.width;
    }

    public final int extentY(final int anchor) {
        return isRotated(anchor) ? this.width : this.height;
    }

    /**
     * True for anchors 4 to 7, the ones where width and height trade places.
     */
    private static boolean isRotated(final int anchor) {
        return anchor == 4 || anchor == 7 || anchor == 6 || anchor == 5;
    }
}

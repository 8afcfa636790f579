/*
 * Base class with an empty overlay-drawing hook for subclasses and a static table that combines
 * two orientation codes in the range 0 to 7 into one.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class TileTransform {
    /**
     * Does nothing by default; a subclass overrides it to draw extra content from the two sprites,
     * the screen and piece positions, and both orientation codes.
     */
    public void drawOverlay(Graphics g, SpriteAnim sprite, SpriteAnim child, int screenX, int screenY, int pieceX, int pieceY, int spriteOrientation, int pieceOrientation) {
    }

    /**
     * Looks the result up in a hand-written 8x8 table: code 0 on either side returns the other
     * code, and every row is a permutation of 0 to 7, so one first code maps different second
     * codes to different results.
     */
    public static int transformOrientation(int index, int index2) {
        switch (index) {
            case 0:
                return index2;
            case 1:
                // Order matters: transformOrientation(1, 4) is 5 but transformOrientation(4, 1) is
                // 6.
                switch (index2) {
                    case 0:
                        return index;
                    case 1:
                        return 0;
                    case 2:
                        return 3;
                    case 3:
                        return 2;
                    case 4:
                        return 5;
                    case 5:
                        return 4;
                    case 6:
                        return 7;
                    case 7:
                        return 6;
                }
                break;
            case 2:
                // Codes 0 to 3 combine among themselves: rows 1 to 3 send second codes 0 to 3 to
                // results 0 to 3, and 4 to 7 to results 4 to 7.
                switch (index2) {
                    case 0:
                        return index;
                    case 1:
                        return 3;
                    case 2:
                        return 0;
                    case 3:
                        return 1;
                    case 4:
                        return 6;
                    case 5:
                        return 7;
                    case 6:
                        return 4;
                    case 7:
                        return 5;
                }
                break;
            case 3:
                switch (index2) {
                    case 0:
                        return index;
                    case 1:
                        return 2;
                    case 2:
                        return 1;
                    case 3:
                        return 0;
                    case 4:
                        return 7;
                    case 5:
                        return 6;
                    case 6:
                        return 5;
                    case 7:
                        return 4;
                }
                break;
            case 4:
                // Rows 4 to 7 swap the two halves: second codes 0 to 3 give 4 to 7, and 4 to 7
                // give 0 to 3.
                switch (index2) {
                    case 0:
                        return index;
                    case 1:
                        return 6;
                    case 2:
                        return 5;
                    case 3:
                        return 7;
                    case 4:
                        return 0;
                    case 5:
                        return 2;
                    case 6:
                        return 1;
                    case 7:
                        return 3;
                }
                break;
            case 5:
                // A code combined with itself gives 0 for 1, 2, 3, 4 and 7, while 5 and 6 undo
                // each other: (5, 6) and (6, 5) both give 0.
                switch (index2) {
                    case 0:
                        return index;
                    case 1:
                        return 7;
                    case 2:
                        return 4;
                    case 3:
                        return 6;
                    case 4:
                        return 1;
                    case 5:
                        return 3;
                    case 6:
                        return 0;
                    case 7:
                        return 2;
                }
                break;
            case 6:
                switch (index2) {
                    case 0:
                        return index;
                    case 1:
                        return 4;
                    case 2:
                        return 7;
                    case 3:
                        return 5;
                    case 4:
                        return 2;
                    case 5:
                        return 0;
                    case 6:
                        return 3;
                    case 7:
                        return 1;
                }
                break;
            case 7:
                switch (index2) {
                    case 0:
                        return index;
                    case 1:
                        return 5;
                    case 2:
                        return 6;
                    case 3:
                        return 4;
                    case 4:
                        return 3;
                    case 5:
                        return 1;
                    case 6:
                        return 2;
                    case 7:
                        return 0;
                }
        }
        // Any code outside 0 to 7, in either argument, ends here and gives 0.
        return 0;
    }
}

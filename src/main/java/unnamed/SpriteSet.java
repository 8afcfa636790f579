package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.game.Sprite;

/**
 * A region of a layout. Kind 0 holds decorations, 1 an animation, 2 the text and 3 the heading.
 * Layout: kind byte, x, y, width and height shorts, colour int, horizontal and vertical anchor
 * bytes (0 start, 1 centre, 2 end of the screen), mirrored animation boolean, animation folder and
 * file UTF ("" for none).
 */
public final class SpriteSet {
    public byte kind;
    public int x;
    public int y;
    public int width;
    public int height;
    public int color;
    private byte anchorX;
    private byte anchorY;
    public boolean mirrored;
    private String folder;
    private String file;
    private SpriteAnim animation;

    SpriteSet(DataInputStream in) {
        try {
            kind = in.readByte();
            x = in.readShort();
            y = in.readShort();
            width = in.readShort();
            height = in.readShort();
            color = in.readInt();
            anchorX = in.readByte();
            anchorY = in.readByte();
            mirrored = in.readBoolean();
            folder = in.readUTF();
            file = in.readUTF();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final int resolveX(int screenWidth) {
        return resolve(x, width, screenWidth, anchorX);
    }

    public final int resolveY(int screenHeight) {
        return resolve(y, height, screenHeight, anchorY);
    }

    private static int resolve(int offset, int size, int screen, byte anchor) {
        return anchor == 0 ? offset : anchor == 1 ? (screen - size) / 2 + offset : screen - size - offset;
    }

    /** The region's animation, loaded on first use; null when it has none. */
    public final SpriteAnim getAnimation() {
        if (animation == null && file != null && file.length() > 0) {
            animation = SpriteAnim.load(file, "/animation/" + folder + "/");
            if (animation != null && mirrored)
                animation.frameMode = Sprite.TRANS_MIRROR;
        }
        return animation;
    }
}

package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * A piece of a sprite: one frame of one of the sprite's effects, turned by the orientation of the
 * frame and of the piece. Stream layout: sheet index byte, frame index short.
 */
public final class BasicTransform extends TileTransform {
    private byte sheet;
    private short frame;

    public BasicTransform(DataInputStream in) {
        try {
            sheet = in.readByte();
            frame = in.readShort();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Orientations 0 to 7 are the Sprite.TRANS_ values. */
    public final void drawOverlay(Graphics g, SpriteAnim sprite, SpriteAnim child, int screenX, int screenY, int pieceX, int pieceY, int spriteOrientation, int pieceOrientation) {
        SpriteSheet source = sprite.effects[sheet];
        if (source == null)
            return;
        int transform = transformOrientation(pieceOrientation, spriteOrientation);
        if (source.image == null) {
            javax.microedition.lcdui.Image image = source.getFrame(frame);
            g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, screenX + pieceX, screenY + pieceY, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawRegion(source.image, source.getFrameX(frame), source.getFrameY(frame), source.getFrameWidth(frame), source.getFrameHeight(frame),
                    transform, screenX + pieceX, screenY + pieceY, Graphics.TOP | Graphics.LEFT);
        }
    }
}

/*
 * Builds a radar image of the current map from the viewport's last tile layer and the triggers,
 * then draws a clipped window onto it with dots for entities and the player and a three-pixel
 * frame. The constructor paints each tile as a 3x3 pixel block and sizes the window from a 240x320
 * view. Each draw recentres the window on the player, clamps it to the image, and keeps the last
 * position while the player is at (0, 0). left and top place the window and are only read here.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Minimap {
    private Image radarImage = null;
    public short left;
    public short top;
    public short width;
    private short height;
    public int imageX;
    public int imageY;
    private int scale;
    private int[] dotColor = new int[] {255, 0, 0};
    private byte dotSize = 2;
    private short playerCellX;
    private short playerCellY;
    /**
     * Tile-unit {column, row} pairs, one per trigger with an animation, at the bottom centre of
     * the trigger box.
     */
    private Vector markers;
    /**
     * Tile-unit {column, row, width, height} boxes for triggers that report a blocking action;
     * width and height are painted inclusively.
     */
    private Vector obstacles;
    private byte entityWidth = 20;
    private byte entityHeight = 20;
    private int offsetX;
    private int offsetY;

    public Minimap(GameState state, int viewWidth, int openTileColor, int blockedTileColor) {
        TileMapLayer bgLayer = state.viewport.layers[state.viewport.layers.length - 1];
        int worldWidth = state.viewport.background.getPixelWidth();
        int worldHeight = state.viewport.background.getPixelHeight();
        int cols = bgLayer.getColumnCount();
        int rows = bgLayer.getRowCount();
        int tileW = state.viewport.background.getPixelWidth() / cols;
        int tileH = state.viewport.background.getPixelHeight() / rows;
        markers = new Vector();
        obstacles = new Vector();

        for (int index = 0; index < state.triggers.length; index++) {
            EventTrigger2 trigger = state.triggers[index];
            if (trigger != null && trigger.hasBlockingAction(state)) {
                obstacles.addElement(new short[] {
                        (short) (trigger.x / tileW),
                        (short) (trigger.y / tileH),
                        (short) (trigger.width / tileW),
                        (short) (trigger.height / tileH)});
            }
            if (trigger != null && trigger.animation != null) {
                markers.addElement(new short[] {
                        (short) ((trigger.x + trigger.width / 2) / tileW),
                        (short) ((trigger.y + trigger.height) / tileH)});
            }
        }

        int[] pixels = new int[cols * rows * 3 * 3];
        for (int col = 0; col < cols; col++) {
            for (int row = 0; row < rows; row++) {
                // Nonzero tile ids get openTileColor and zero ids blockedTileColor; markers and
                // then obstacles overwrite it, so an obstacle wins where both fall on one tile.
                int color = bgLayer.getTileIdAt(col * tileW, row * tileH) != 0 ? openTileColor : blockedTileColor;
                int markerIndex;
                for (markerIndex = 0; markerIndex < markers.size(); markerIndex++) {
                    if (((short[]) markers.elementAt(markerIndex))[0] == col
                            && ((short[]) markers.elementAt(markerIndex))[1] == row) {
                        color = -14652721;
                    }
                }
                for (markerIndex = 0; markerIndex < obstacles.size(); markerIndex++) {
                    short[] obstacle = (short[]) obstacles.elementAt(markerIndex);
                    // Bounds are inclusive, so a box 2 tiles wide colours 3 columns; the break
                    // leaves only the oy loop, after the colour is already set.
                    for (int ox = 0; ox <= obstacle[2]; ox++) {
                        for (int oy = 0; oy <= obstacle[3]; oy++) {
                            if (obstacle[0] + ox == col && obstacle[1] + oy == row) {
                                color = -4668;
                                break;
                            }
                        }
                    }
                }
                for (int px = 0; px < 3; px++) {
                    for (int py = 0; py < 3; py++) {
                        // Each image row is cols*3 pixels and each tile row spans three of them;
                        // with cols=10, tile (2,1) starts at 2*3 + 1*90 = 96, the first pixel of
                        // image row 3.
                        pixels[col * 3 + row * cols * 3 * 3 + px + py * cols * 3] = color;
                    }
                }
            }
        }
        radarImage = Image.createRGBImage(pixels, cols * 3, rows * 3, true);
        // World pixels per radar pixel, used by draw to turn world positions into radar positions.
        scale = state.viewport.background.getPixelWidth() / radarImage.getWidth();
        // The window covers a 240x320 view in radar pixels plus 6 for the frame; tileW=16 gives
        // 15*3+6 = 51 wide and 20*3+6 = 66 tall.
        width = (short) (240 / tileW * 3 + 6);
        height = (short) (320 / tileW * 3 + 6);
        System.gc();
    }

    public final void draw(Graphics g, int clipW, int clipH, Hero player, Vector entities, GameState state) {
        // A player at exactly (0, 0) keeps the previous window position and player dot.
        if (player.getX() != 0 || player.getY() != 0) {
            playerCellX = (short) ((player.getX() + entityWidth / 2 + state.offsetX - state.viewport.getX()) / scale);
            playerCellY = (short) ((player.getY() + entityHeight / 2 + state.offsetY - state.viewport.getY()) / scale);
            // Centres the player in the window, then clamps so the shift is never positive and the
            // image's far edge stays at the 3-pixel frame inset; the max runs last, so it wins
            // when the image is narrower than the window.
            offsetX = width / 2 - playerCellX - dotSize / 2;
            offsetX = Math.min(offsetX, 0);
            offsetX = Math.max(offsetX, width - 6 - radarImage.getWidth());
            offsetY = height / 2 - playerCellY - dotSize / 2;
            offsetY = Math.min(offsetY, 0);
            offsetY = Math.max(offsetY, height - 6 - radarImage.getHeight());
            imageX = left + offsetX + 3;
            imageY = top + offsetY + 3;
        }

        g.setColor(0, 0, 0);
        // The clip is given relative to the current translation so the image stays inside the
        // window; anchor 20 is TOP|LEFT.
        g.setClip(left - g.getTranslateX(), top - g.getTranslateY(), width, height);
        g.drawImage(radarImage, imageX - g.getTranslateX(), imageY - g.getTranslateY(), 20);

        g.setColor(15602197);
        g.setColor(15602197);
        // Entity squares are always drawn 2 pixels wide, whatever setDotSize stored.
        dotSize = 2;
        for (int index = 0; index < entities.size(); index++) {
            dotSize = 2;
            Hero entity = (Hero) entities.elementAt(index);
            if (entity.getAnimation() != null && entity.getAnimation().visible && !entity.equals(player)) {
                // Ball-throw scenes get two concentric circles at the bottom centre of their
                // animation; other entities get a square at the centre of a 20x20 box.
                if (entity instanceof BallThrowScene) {
                    int entityX = (entity.getX() + entity.getAnimation().getWidth() / 2 + state.offsetX - state.viewport.getX()) / scale;
                    int entityY = (entity.getY() + entity.getAnimation().getHeight() + state.offsetY - state.viewport.getY()) / scale;
                    g.setColor(16766713);
                    g.fillArc(entityX - g.getTranslateX() + imageX - 4, entityY - g.getTranslateY() + imageY - 4, 8, 8, 0, 360);
                    g.setColor(16754688);
                    g.fillArc(entityX - g.getTranslateX() + imageX + 2 - 4, entityY - g.getTranslateY() + imageY + 2 - 4, 4, 4, 0, 360);
                } else {
                    g.setColor(15602197);
                    int entityX = (entity.getX() + entityWidth / 2 + state.offsetX - state.viewport.getX()) / scale;
                    int entityY = (entity.getY() + entityHeight / 2 + state.offsetY - state.viewport.getY()) / scale;
                    g.fillRect(entityX - g.getTranslateX() + imageX, entityY - g.getTranslateY() + imageY, dotSize, dotSize);
                }
            }
        }

        // The player dot is drawn after the entities so it sits on top of them.
        g.setColor(16770476);
        g.fillArc(playerCellX - g.getTranslateX() + imageX, playerCellY - g.getTranslateY() + imageY, 8, 8, 0, 360);
        g.setColor(16754688);
        g.fillArc(playerCellX - g.getTranslateX() + imageX + 2, playerCellY - g.getTranslateY() + imageY + 2, 4, 4, 0, 360);
        // Restores a clip over the whole clipW by clipH area before the frame is drawn.
        g.setClip(-g.getTranslateX(), -g.getTranslateY(), clipW, clipH);

        // The three loops paint a 3-pixel frame: the first lays three rows and columns in one
        // colour, each outer line shorter so the corners are cut, and the next two repaint the
        // inner lines in other colours. index + 2 << 1 parses as (index + 2) * 2.
        for (int index = 0; index < 3; index++) {
            g.setColor(1839371);
            g.fillRect(left + (index + 2) - g.getTranslateX(), top + 2 - index - g.getTranslateY(), width - (index + 2 << 1), 1);
            g.fillRect(left + (index + 2) - g.getTranslateX(), top + height - 3 + index - g.getTranslateY(), width - (index + 2 << 1), 1);
            g.fillRect(left + 2 - index - g.getTranslateX(), top + (index + 2) - g.getTranslateY(), 1, height - (index + 2 << 1));
            g.fillRect(left + width - 3 + index - g.getTranslateX(), top + (index + 2) - g.getTranslateY(), 1, height - (index + 2 << 1));
        }
        for (int index = 1; index < 3; index++) {
            g.setColor(10920852);
            g.fillRect(left + (index + 2) - g.getTranslateX(), top + 2 - (index - 1) - g.getTranslateY(), width - (index + 2 << 1), 1);
            g.fillRect(left + (index + 2) - g.getTranslateX(), top + height - 3 + (index - 1) - g.getTranslateY(), width - (index + 2 << 1), 1);
            g.fillRect(left + 2 - (index - 1) - g.getTranslateX(), top + (index + 2) - g.getTranslateY(), 1, height - (index + 2 << 1));
            g.fillRect(left + width - 3 + (index - 1) - g.getTranslateX(), top + (index + 2) - g.getTranslateY(), 1, height - (index + 2 << 1));
        }
        for (int index = 2; index < 3; index++) {
            g.setColor(7956055);
            g.fillRect(left + 4 - g.getTranslateX(), top + 2 - g.getTranslateY(), width - 8, 1);
            g.fillRect(left + 4 - g.getTranslateX(), top + height - 3 - g.getTranslateY(), width - 8, 1);
            g.fillRect(left + 2 - g.getTranslateX(), top + 4 - g.getTranslateY(), 1, height - 8);
            g.fillRect(left + width - 3 - g.getTranslateX(), top + 4 - g.getTranslateY(), 1, height - 8);
        }
    }

    public final void resetDotColor(int r, int g, int b) {
        dotColor[0] = 255;
        dotColor[1] = 0;
        dotColor[2] = 0;
    }

    /**
     * Only the centring at the start of the next draw uses this value, since draw resets dotSize
     * to 2 before drawing entities.
     */
    public final void setDotSize(byte size) {
        dotSize = size;
    }
}

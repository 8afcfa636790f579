package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Builds the monsters of a level row by row: the pictures of the row's monsters, the row's area,
 * then its monsters, each placed at random in the area. Kind 3 monsters are the boss.
 */
public final class LevelBuilder {
    private final Vector images = new Vector();
    private int[] area;
    private int row;
    private SpriteDef lastDef;
    private int imageIndex;

    public LevelBuilder() {
    }

    public final void init(Actor world) {
        images.removeAllElements();
        row = 0;
    }

    public final void addImage(Image picture) {
        images.addElement(picture);
    }

    /** The row's area: left, top, width and height. */
    public final void setRow(short x, short y, short width, short height) {
        area = new int[] {x, y, width, height};
        lastDef = null;
        imageIndex = -1;
    }

    public final void addEntity(SpriteDef def, byte type, short x, short y, Actor actor) {
        if (def != lastDef) {
            lastDef = def;
            imageIndex++;
        }
        Entity e;
        if (def.kind == 3) {
            e = new BallThrowScene();
        } else {
            e = new Entity(def);
            e.area = area;
            e.routeType = type;
            e.shadow = imageIndex < images.size() ? (Image) images.elementAt(imageIndex) : null;
            e.revive();
        }
        e.type = type;
        e.owner = actor;
        e.cellSize = actor.cellSizeX;
        Actor2.entities.addElement(e);
        actor.addPair(def.id, row);
    }

    public final void finishRow() {
        images.removeAllElements();
        row++;
    }
}

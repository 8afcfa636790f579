package unnamed;

import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A piece of equipment, one to a slot: record layout name UTF, weapon kind byte, icon sheet byte,
 * icon frame byte, kept in the bag (else in the store) boolean.
 */
public final class FrameRef {
    private static Hashtable sheets = new Hashtable();

    /** The item id. */
    public int tileType;
    public String name;
    /** Weapon kind, 0 to 4, that skills require. */
    public byte kind;
    public byte imageIndex;
    public byte cell;
    private boolean inBag;

    public FrameRef(int id, DataInputStream in) {
        tileType = id;
        try {
            name = in.readUTF();
            kind = in.readByte();
            imageIndex = in.readByte();
            cell = in.readByte();
            inBag = in.readBoolean();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean isInBag() {
        return inBag;
    }

    /** The icon: frame cell of the 16x16 sheet /images/weapon{imageIndex}.png. */
    public static Sprite create(int imageIndex, int cell) {
        Image sheet = (Image) sheets.get(new Integer(imageIndex));
        if (sheet == null) {
            sheet = GraphicsUtil.loadImage("/images/weapon" + imageIndex + ".png");
            sheets.put(new Integer(imageIndex), sheet);
        }
        Sprite icon = new Sprite(sheet, 16, 16);
        icon.setFrame(cell);
        return icon;
    }
}

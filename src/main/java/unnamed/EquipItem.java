package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * An item that stacks in the bag and is used up: record layout name UTF, stack limit byte (0 for
 * 99), cooldown in seconds short, icon frame byte, hp restored short.
 */
public final class EquipItem {
    /** The item icons, 16x16 frames. */
    public static Sprite icons = GraphicsUtil.loadSprite("/images/item.png", 16, 16);

    public int itemId;
    public String name;
    public byte maxStack;
    public short cooldown;
    public byte iconFrame;
    public short power;

    public EquipItem(int id, DataInputStream in) {
        itemId = id;
        try {
            name = in.readUTF();
            maxStack = in.readByte();
            cooldown = in.readShort();
            iconFrame = in.readByte();
            power = in.readShort();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The icon, darkened, as shown while the item cools down. */
    public final Image getImage() {
        return GraphicsUtil.darkenImage(GraphicsUtil.loadImage("/images/item.png"), iconFrame * icons.getWidth(), 0, icons.getWidth(), icons.getHeight(), 40);
    }
}

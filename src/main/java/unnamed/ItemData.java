package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.game.Sprite;

/**
 * What a quick slot shows: a frame of an icon sheet.
 */
public final class ItemData {
    private static Hashtable sheets = new Hashtable();

    public final int iconSet;
    public final int iconFrame;

    public ItemData(int iconSet, int iconFrame) {
        this.iconSet = iconSet;
        this.iconFrame = iconFrame;
    }

    /** Sheet 0 is /images/item.png and sheet n /images/item{n}.png, in 16x16 frames. */
    public static Sprite getIcon(int iconSet, int iconFrame) {
        Sprite sheet = (Sprite) sheets.get(new Integer(iconSet));
        if (sheet == null) {
            sheet = GraphicsUtil.loadSprite(iconSet == 0 ? "/images/item.png" : "/images/item" + iconSet + ".png", 16, 16);
            sheets.put(new Integer(iconSet), sheet);
        }
        sheet.setFrame(iconFrame);
        return sheet;
    }
}

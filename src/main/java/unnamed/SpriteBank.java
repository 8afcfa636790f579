package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * The layout of a speech box or a menu, read once from /file/layout/{id}. Layout: align byte (0
 * places the regions against the screen's size, else at their x and y below the top that layout
 * gives), lines per text region byte, milliseconds per revealed character short, box height short,
 * region count byte, then the regions.
 */
public final class SpriteBank {
    private static Hashtable banks = new Hashtable();

    public byte align;
    public byte lineSpacing;
    public short frameDelay;
    public short height;
    public SpriteSet[] regions;

    private SpriteBank(DataInputStream in) {
        try {
            align = in.readByte();
            lineSpacing = in.readByte();
            frameDelay = in.readShort();
            height = in.readShort();
            regions = new SpriteSet[in.readByte()];
            for (int i = 0; i < regions.length; i++)
                regions[i] = new SpriteSet(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Null when there is no such layout. */
    public static SpriteBank forId(int id) {
        SpriteBank bank = (SpriteBank) banks.get(new Integer(id));
        if (bank == null) {
            InputStream is = SpriteBank.class.getResourceAsStream("/file/layout/" + id);
            if (is == null) {
                System.out.println("layout error " + id);
                return null;
            }
            bank = new SpriteBank(new DataInputStream(is));
            banks.put(new Integer(id), bank);
        }
        return bank;
    }

    /** Top of the box: it sits on the bottom of the screen. */
    public final int layout(int screenHeight) {
        return screenHeight - height;
    }
}

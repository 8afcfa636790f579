package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * The game's records, each read once from its file under /battlefile/ and kept until the next
 * level: monsters (sprite/), skills (skill/), items (item/) and equipment (frame/).
 */
public final class ResourceManager {
    private final Hashtable records = new Hashtable();
    /** The record being read, -1 for none. */
    private int index = -1;

    public ResourceManager() {
    }

    public final void clear() {
        records.clear();
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    private DataInputStream open(String kind, int id) {
        InputStream is = ResourceManager.class.getResourceAsStream("/battlefile/" + kind + "/" + id);
        if (is == null) {
            System.out.println("record error " + kind + " " + id);
            return null;
        }
        return new DataInputStream(is);
    }

    private Object record(String kind, int id) {
        Object record = records.get(kind + id);
        if (record != null)
            return record;
        DataInputStream in = open(kind, id);
        if (in == null)
            return null;
        if (kind.equals("sprite"))
            record = new SpriteDef(id, in);
        else if (kind.equals("skill"))
            record = new SkillData(id, in);
        else if (kind.equals("item"))
            record = new EquipItem(id, in);
        else
            record = new FrameRef(id, in);
        try {
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        records.put(kind + id, record);
        return record;
    }

    public final SpriteDef getSprite(int id) {
        return (SpriteDef) record("sprite", id);
    }

    public final SkillData getSkill(int id, boolean wait) {
        return (SkillData) record("skill", id);
    }

    public final EquipItem getEquipItem(int id, boolean wait) {
        return (EquipItem) record("item", id);
    }

    public final FrameRef getFrame(int id, boolean wait) {
        return (FrameRef) record("frame", id);
    }

    /** A quick-slot item: the icon of the item record. */
    public final ItemData findItem(int id, boolean wait) {
        EquipItem item = getEquipItem(id, wait);
        return new ItemData(0, item.iconFrame);
    }

    /** A monster's picture, /images/monster/name.png. */
    public final Image loadImage(String name) {
        return GraphicsUtil.loadImage("/images/monster/" + name + ".png");
    }

    /** Plays an effect animation of /animation/effect/ once, centred on the box given. */
    public final void showEffect(String name, int x, int y, int width, int height) {
        SpriteAnim effect = SpriteAnim.load(name, "/animation/effect/");
        if (effect == null)
            return;
        effect.setAnimation(0);
        effect.setPosition(x + (width - effect.getWidth()) / 2, y + (height - effect.getHeight()) / 2);
        core.Engine.effects.addElement(effect);
    }
}

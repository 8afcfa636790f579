/*
 * Builds the game's binary data files and single-colour placeholder art (PNG strips and small MIDI
 * files) under a root folder. Each record is written with DataOutputStream. Static builders return
 * byte arrays that are nested into larger records: conditions and actions go into branches,
 * branches into triggers, and triggers into scenes. Instance methods write files under root. Each
 * sheet written takes the next id from a counter that starts at 100, so the order of calls in
 * all() decides every sheet and tile-set id that the later records store.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Writes the game's data files and blank placeholder art into a resource folder, in the layouts
 * their readers define. Run after compiling the tests:
 * java -cp target/classes:target/test-classes unnamed.DataGenerator src/main/resources
 */
public final class DataGenerator {
    /** Writes one binary record. */
    public interface Body {
        /**
         * Implemented by the lambdas below; an IOException from a write passes through to the
         * caller of bytes or record.
         */
        void write(DataOutputStream out) throws IOException;
    }

    private final File root;
    /**
     * Next free sheet id; sheet() reads and increments it, so the hero's sheet, the first one
     * all() writes, gets 100.
     */
    private int nextSheet = 100;

    public DataGenerator(File root) {
        this.root = root;
    }

    public static void main(String[] args) throws IOException {
        // The one argument is the output root; with no argument, args[0] throws.
        new DataGenerator(new File(args[0])).all();
    }

    /* ── Files ── */

    public static byte[] bytes(Body body) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        body.write(out);
        // Flushed before the buffer is copied, so everything written is in the returned array.
        out.flush();
        return buffer.toByteArray();
    }

    public void file(String path, byte[] data) throws IOException {
        // java.io.File resolves a child path with a leading "/" (such as "/map/...") under root
        // rather than at the file-system root.
        File f = new File(root, path);
        // Creates any missing folders; if they already exist, nothing changes.
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(data);
        out.close();
    }

    /** A blank image of one colour. */
    public static byte[] png(int width, int height, int argb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                image.setRGB(x, y, argb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A blank image whose frames (frameWidth wide) each have a shade of the colour. */
    public static byte[] strip(int frameWidth, int height, int frames, int argb) throws IOException {
        // Frames sit side by side, so the image is frameWidth * frames wide.
        BufferedImage image = new BufferedImage(frameWidth * frames, height, BufferedImage.TYPE_INT_ARGB);
        for (int f = 0; f < frames; f++)
            for (int y = 0; y < height; y++)
                for (int x = 0; x < frameWidth; x++)
                    image.setRGB(f * frameWidth + x, y, f % 2 == 0 ? argb : argb & 0xFFE0E0E0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    public void image(String path, int width, int height, int argb) throws IOException {
        file(path, png(width, height, argb));
    }

    /** One note, the smallest MIDI file that plays. */
    public void midi(String path) throws IOException {
        file(path, new byte[] {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96, 'M', 'T', 'r', 'k', 0, 0, 0, 12,
                0, (byte) 0x90, 60, 64, 96, (byte) 0x80, 60, 64, 0, (byte) 0xFF, 0x2F, 0});
    }

    /* ── Sprites ── */

    /**
     * A sheet (SpriteSheet, type 0) under base/imagecontent/: its frames are tile-wide cells of a strip.
     * The image keeps its first and last 12 bytes in the sheet record, as the reader wants.
     * tileWidth and tileHeight are written as the sheet's tile size, and mask (one byte per tile)
     * its cells.
     */
    public int sheet(String base, byte[] png, int frameWidth, int frameHeight, int frames, int tileWidth, int tileHeight, byte[] mask) throws IOException {
        // The id is taken first because it names both the image file and the record.
        final int id = nextSheet++;
        final byte[] image = png;
        // The image file on disk is the PNG without its first 12 and last 12 bytes, so png must be
        // at least 24 bytes long.
        file(base + "imagecontent/images/s" + id + ".png", java.util.Arrays.copyOfRange(image, 12, image.length - 12));
        file(base + "imagecontent/" + id, bytes(out -> {
            out.writeByte(0);
            // The PNG's leading 12 bytes go into the record instead of the image file.
            out.write(image, 0, 12);
            out.writeUTF("s" + id + ".png");
            out.writeShort(frames);
            for (int f = 0; f < frames; f++) {
                // Frame f is the rectangle at x f * frameWidth, y 0; for example, frame 3 of a 16
                // px strip starts at x 48.
                out.writeShort(f * frameWidth);
                out.writeShort(0);
                out.writeShort(frameWidth);
                out.writeShort(frameHeight);
            }
            out.writeBoolean(false);
            // writeByte keeps only the low eight bits, so tile sizes above 255 would wrap; 1 and
            // 16 are used here.
            out.writeByte(tileWidth);
            out.writeByte(tileHeight);
            // A flag says whether a mask follows, and the reader's layout depends on it; the mask
            // holds one byte per tile.
            out.writeBoolean(mask != null);
            if (mask != null)
                out.write(mask);
            out.writeByte(0);
        }));
        return id;
    }

    /**
     * An animation (SpriteAnim) base/name of frames cells of width x height, each drawing its own
     * shade of the colour for duration ms; anims lists the cells of each animation. box (kind,
     * x, y, width, height) is every cell's box, or null.
     */
    public void sprite(String base, String name, final int width, final int height, final int frames, int argb,
            final int[][] anims, final int duration, final int[] box) throws IOException {
        // The sheet's frames are the sprite's cells, with a 1 by 1 tile size and no mask.
        final int sheet = sheet(base, strip(width, height, frames, argb), width, height, frames, 1, 1, null);
        file(base + name, bytes(out -> {
            out.writeShort(width);
            out.writeShort(height);
            out.writeByte(1);
            out.writeInt(sheet);
            // One image part per frame, each naming frame f of the sheet.
            out.writeShort(frames);
            for (int f = 0; f < frames; f++) {
                out.writeByte(0);
                out.writeByte(0);
                out.writeShort(f);
            }
            out.writeShort(frames);
            for (int f = 0; f < frames; f++) {
                out.writeShort(duration);
                out.writeBoolean(false);
                out.writeByte(0);
                out.writeUTF("");
                // A box count of 0 or 1; a box is a kind byte followed by four shorts: x, y, width
                // and height.
                out.writeShort(box == null ? 0 : 1);
                if (box != null) {
                    out.writeByte(box[0]);
                    for (int i = 1; i < 5; i++)
                        out.writeShort(box[i]);
                }
                // Writes a single entry with index f, so cell f draws image part f at offset 0, 0.
                out.writeShort(1);
                out.writeShort(f);
                out.writeShort(0);
                out.writeShort(0);
                out.writeByte(0);
            }
            out.writeBoolean(false);
            // Counts are written as a byte, so more than 255 animations would wrap; same(16, 8)
            // gives 16.
            out.writeByte(anims.length);
            for (int a = 0; a < anims.length; a++) {
                // Animations are named "a0", "a1" and so on by their position.
                out.writeUTF("a" + a);
                out.writeShort(anims[a].length);
                for (int i = 0; i < anims[a].length; i++) {
                    out.writeShort(anims[a][i]);
                    out.writeShort(0);
                    out.writeShort(0);
                    out.writeByte(0);
                }
            }
            out.writeByte(0);
            out.writeBoolean(false);
        }));
    }

    /** count animations that all play cells 0 to frames-1. */
    public static int[][] same(int count, int frames) {
        // For example, same(2, 3) gives {{0, 1, 2}, {0, 1, 2}}.
        int[][] anims = new int[count][frames];
        for (int a = 0; a < count; a++)
            for (int f = 0; f < frames; f++)
                anims[a][f] = f;
        return anims;
    }

    /**
     * An animation player /file/man/{id}: its sprite is /animation/{folder}/{file}; kind 2 runs
     * the steps.
     */
    public void man(int id, final String folder, final String file, final int kind, final int speed, final int delay, final byte[]... steps) throws IOException {
        file("file/man/" + id, bytes(out -> {
            out.writeUTF(folder);
            out.writeUTF(file);
            out.writeByte(0);
            out.writeByte(kind);
            out.writeByte(speed);
            out.writeShort(delay);
            out.writeBoolean(true);
            // The step arrays are written back to back after their count, already starting with
            // their own type byte.
            out.writeShort(steps.length);
            for (int i = 0; i < steps.length; i++)
                out.write(steps[i]);
        }));
    }

    public static byte[] motion(final int type, final int speed) throws IOException {
        return bytes(out -> {
            // Type 0 is the value on which TimerBase.read builds a Motion.
            out.writeByte(0);
            out.writeByte(type);
            out.writeShort(speed);
        });
    }

    public static byte[] tier(final int tier) throws IOException {
        return bytes(out -> {
            // Type 1 makes TimerBase.read build an ItemRecord.
            out.writeByte(1);
            out.writeByte(tier);
        });
    }

    public static byte[] wait(final int ms) throws IOException {
        return bytes(out -> {
            // Type 2 makes TimerBase.read build a PeriodicTimer; the wait is a four-byte int of
            // ms.
            out.writeByte(2);
            out.writeInt(ms);
        });
    }

    public static byte[] path(final int x, final int y, final int mode) throws IOException {
        return bytes(out -> {
            // Type 3 makes TimerBase.read build a PathMover toward x, y.
            out.writeByte(3);
            out.writeShort(x);
            out.writeShort(y);
            out.writeByte(mode);
        });
    }

    /* ── Maps ── */

    /** A tile set under /map/: tile 1 is unused, tiles 2.. have the colours given. */
    public int tiles(int[] colours, byte[] walkable) throws IOException {
        // The image has one more 16 px column than there are colours; column 0 stays transparent
        // and colour t fills column t + 1.
        BufferedImage image = new BufferedImage(16 * (colours.length + 1), 16, BufferedImage.TYPE_INT_ARGB);
        for (int t = 0; t < colours.length; t++)
            for (int y = 0; y < 16; y++)
                for (int x = 0; x < 16; x++)
                    image.setRGB(16 * (t + 1) + x, y, colours[t]);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // Mask index 0 stays 0, and index t + 1 takes walkable[t]. Colours {green, brown} with
        // walkable {1, 0} give the mask {0, 1, 0}: tile 1 is walkable and tile 2 is not.
        byte[] mask = new byte[colours.length + 1];
        for (int t = 0; t < colours.length; t++)
            mask[t + 1] = walkable[t];
        // Zero frames, so no frame rects are written; the 16 by 16 tile size and the mask describe
        // the set.
        return sheet("/map/", png.toByteArray(), 16, 16, 0, 16, 16, mask);
    }

    /**
     * A map layer: cells[row][col] holds 0 for none or n for tile n of the set; things are
     * (name, animation, x, y) of the map things.
     */
    public static byte[] layer(final int tileSet, final int[][] cells, final int scrollMode, final int loop, final int moveX, final int moveY,
            final Object[]... things) throws IOException {
        return bytes(out -> {
            out.writeShort(tileSet);
            out.writeShort(cells.length);
            // The column count comes from row 0, so cells needs at least one row, and every row
            // must be as long as row 0 to match the header.
            out.writeShort(cells[0].length);
            for (int r = 0; r < cells.length; r++)
                for (int c = 0; c < cells[r].length; c++)
                    out.writeShort(cells[r][c]);
            out.writeByte(scrollMode);
            out.writeShort(loop);
            out.writeShort(moveX);
            out.writeShort(moveY);
            out.writeShort(things.length);
            for (int i = 0; i < things.length; i++) {
                // Each thing is a String followed by three Integer values; any other type fails
                // the cast.
                out.writeUTF((String) things[i][0]);
                for (int j = 1; j < 4; j++)
                    out.writeShort(((Integer) things[i][j]).intValue());
            }
        });
    }

    public static int[][] fill(int rows, int cols, int tile) {
        int[][] cells = new int[rows][cols];
        for (int r = 0; r < rows; r++)
            for (int c = 0; c < cols; c++)
                cells[r][c] = tile;
        return cells;
    }

    /** A room of floor tiles (1) walled (2) all round. */
    public static int[][] room(int rows, int cols) {
        // For example, room(3, 4) gives the rows 2 2 2 2, 2 1 1 2, 2 2 2 2.
        int[][] cells = fill(rows, cols, 1);
        for (int r = 0; r < rows; r++)
            for (int c = 0; c < cols; c++)
                if (r == 0 || c == 0 || r == rows - 1 || c == cols - 1)
                    cells[r][c] = 2;
        return cells;
    }

    /** A scene file /file/scene/{name}. */
    public void scene(String name, final int levelId, final byte[][] layers, final byte[][] triggers, final String hero,
            final int startX, final int startY, final int[] values, final String music, final boolean saveLocked) throws IOException {
        file("file/scene/" + name, bytes(out -> {
            // levelId picks the distribution record of the scene's monsters; the town uses -1, and
            // the field and arena use levels 1 and 2.
            out.writeShort(levelId);
            // The layer count is a byte, and the trigger and value counts are sized differently,
            // so each list has its own limit.
            out.writeByte(layers.length);
            for (int i = 0; i < layers.length; i++)
                out.write(layers[i]);
            out.writeShort(triggers.length);
            for (int i = 0; i < triggers.length; i++)
                out.write(triggers[i]);
            out.writeUTF(hero);
            out.writeShort(startX);
            out.writeShort(startY);
            out.writeByte(values.length);
            for (int i = 0; i < values.length; i++)
                out.writeShort(values[i]);
            out.writeUTF(music);
            out.writeBoolean(saveLocked);
        }));
    }

    /* ── Triggers ── */

    public static byte[] trigger(final int x, final int y, final int w, final int h, final byte[]... branches) throws IOException {
        return bytes(out -> {
            out.writeShort(x);
            out.writeShort(y);
            out.writeShort(w);
            out.writeShort(h);
            out.writeShort(branches.length);
            for (int i = 0; i < branches.length; i++)
                out.write(branches[i]);
        });
    }

    /** A branch: its conditions, mode (0 touch, 1 talk, 2 on entering), animation player and animation, actions. */
    public static byte[] branch(final byte[][] conditions, final int mode, final int target, final int animation, final byte[]... actions) throws IOException {
        return bytes(out -> {
            out.writeByte(conditions.length);
            for (int i = 0; i < conditions.length; i++)
                out.write(conditions[i]);
            out.writeByte(mode);
            out.writeShort(target);
            out.writeByte(animation);
            out.writeShort(actions.length);
            for (int i = 0; i < actions.length; i++)
                out.write(actions[i]);
        });
    }

    /**
     * Turns its arguments into the array that branch and conditional take; when() gives an empty
     * list.
     */
    public static byte[][] when(byte[]... conditions) {
        return conditions;
    }

    public static byte[] record(final int type, final Body body) throws IOException {
        // Conditions and actions both start with this type byte, and the same number means a
        // different record in each list: 0 is triggerBit as a condition but setBit as an action.
        return bytes(out -> {
            out.writeByte(type);
            body.write(out);
        });
    }

    /* Conditions. */

    public static byte[] triggerBit(final int bit) throws IOException {
        return record(0, out -> out.writeByte(bit));
    }

    public static byte[] switchIs(final int index, final boolean value) throws IOException {
        // Matches the layout SwitchCondition reads: a short switch index, then the boolean it must
        // equal.
        return record(1, out -> {
            out.writeShort(index);
            out.writeBoolean(value);
        });
    }

    public static byte[] flagIs(final int index, final boolean value) throws IOException {
        return record(2, out -> {
            out.writeShort(index);
            out.writeBoolean(value);
        });
    }

    public static byte[] counterAtLeast(final int index, final int minimum) throws IOException {
        return record(3, out -> {
            out.writeShort(index);
            out.writeShort(minimum);
        });
    }

    /* Actions. */

    public static byte[] setBit(final int bit, final boolean set) throws IOException {
        return record(0, out -> {
            out.writeByte(bit);
            out.writeBoolean(set);
        });
    }

    public static byte[] vibrate(final int ms) throws IOException {
        return record(1, out -> out.writeInt(ms));
    }

    public static byte[] delay(final int ms) throws IOException {
        // The delay is a short, so values above 32767 wrap.
        return record(2, out -> out.writeShort(ms));
    }

    /** target -2 is the hero, else a trigger index; loop 1 waits until the target arrives. */
    public static byte[] setTarget(final int target, final int loop) throws IOException {
        return record(3, out -> {
            out.writeShort(target);
            out.writeByte(loop);
        });
    }

    /** op 0 adds to the view's x offset, 1 takes away, 2 sets. */
    public static byte[] offset(final int op, final int amount) throws IOException {
        return record(4, out -> {
            // A fixed 0 byte comes before the op and the four-byte amount.
            out.writeByte(0);
            out.writeByte(op);
            out.writeInt(amount);
        });
    }

    /** type 0 a switch, 1 a saved flag. */
    public static byte[] setFlag(final int type, final int index, final boolean value) throws IOException {
        return record(5, out -> {
            out.writeByte(type);
            out.writeShort(index);
            out.writeBoolean(value);
        });
    }

    /** entries are (label, flag index or -1, actions...). */
    public static byte[] choice(final int initial, final int mode, final Object[]... entries) throws IOException {
        return record(6, out -> {
            out.writeByte(initial);
            out.writeByte(mode);
            out.writeShort(entries.length);
            for (int i = 0; i < entries.length; i++) {
                // An entry's first two elements are the label and the flag index, and the rest are
                // actions, so the count is length - 2. The potion entry has four elements and so
                // two actions.
                out.writeShort(entries[i].length - 2);
                out.writeUTF((String) entries[i][0]);
                out.writeShort(((Integer) entries[i][1]).intValue());
                for (int j = 2; j < entries[i].length; j++)
                    out.write((byte[]) entries[i][j]);
            }
        });
    }

    public static byte[] blocking() throws IOException {
        return record(7, out -> {
        });
    }

    /** op 0 gives a constant number of the item, 1 takes, 2 sets. */
    public static byte[] giveItem(final int itemId, final int op, final int amount) throws IOException {
        return record(50, out -> {
            out.writeInt(itemId);
            out.writeByte(op);
            // The fixed true and trailing 0 short are written the same for every item given; only
            // the id, op and byte-sized amount vary.
            out.writeBoolean(true);
            out.writeByte(amount);
            out.writeShort(0);
        });
    }

    public static byte[] speech(final String chunk, final String file) throws IOException {
        return record(51, out -> {
            // The chunk name is looked up in the named speech file; town() passes "1" for the
            // package that speeches() writes to file/speak/1.
            out.writeUTF(chunk);
            out.writeUTF(file);
        });
    }

    /** type 0 item count, 1 equipment count, 2 a value (stat 0 hp, 1 strength, 2 lives), 3 counter, 4 all monsters dead. */
    public static byte[] conditional(final int type, final int itemId, final int stat, final int comparison, final byte[][] then, final byte[][] otherwise) throws IOException {
        return record(52, out -> {
            out.writeByte(type);
            out.writeInt(itemId);
            out.writeByte(stat);
            out.writeShort(comparison);
            // Both lists are written with their own short counts, so either may be empty, as with
            // when().
            out.writeShort(then.length);
            for (int i = 0; i < then.length; i++)
                out.write(then[i]);
            out.writeShort(otherwise.length);
            for (int i = 0; i < otherwise.length; i++)
                out.write(otherwise[i]);
        });
    }

    public static byte[] goTo(final String scene, final int x, final int y) throws IOException {
        return record(53, out -> {
            out.writeUTF(scene);
            out.writeShort(x);
            out.writeShort(y);
        });
    }

    /** target 0 the player by id, else monsters by id; stat 0 hp, 1 mp; change 0 sets, else percent. */
    public static byte[] modifyStat(final int targetType, final int id, final int stat, final int change, final int amount, final boolean popup) throws IOException {
        return record(54, out -> {
            out.writeByte(targetType);
            out.writeInt(id);
            out.writeByte(stat);
            out.writeByte(change);
            out.writeInt(amount);
            out.writeBoolean(popup);
        });
    }

    public static byte[] giveEquipment(final int itemId, final int quantity) throws IOException {
        return record(55, out -> {
            out.writeInt(itemId);
            out.writeShort(quantity);
        });
    }

    public static byte[] settings(final boolean music, final boolean sound, final boolean hints, final boolean restart) throws IOException {
        return record(56, out -> {
            out.writeBoolean(music);
            out.writeBoolean(sound);
            out.writeBoolean(hints);
            out.writeBoolean(restart);
        });
    }

    /** Runs trigger index of the scene. */
    public static byte[] runTrigger(final int index) throws IOException {
        return record(57, out -> {
            // A trailing 0 short follows the trigger index.
            out.writeShort(index);
            out.writeShort(0);
        });
    }

    public static byte[] moveTo(final int x, final int y) throws IOException {
        return record(58, out -> {
            out.writeInt(x);
            out.writeInt(y);
        });
    }

    /* ── Records ── */

    /** A monster (SpriteDef) /battlefile/sprite/{id}. */
    public void monster(int id, final String name, final int kind, final String animation, final int speed, final int attack, final int defense,
            final int hp, final int exp, final int skill) throws IOException {
        file("battlefile/sprite/" + id, bytes(out -> {
            out.writeUTF(name);
            // Apart from the arguments, every monster gets the same fixed fields. hp appears
            // twice, and the four 3s written below are the boss values that BattleTest's worked
            // damage divides the player's stats by.
            out.writeShort(1);
            out.writeBoolean(true);
            out.writeBoolean(false);
            out.writeBoolean(false);
            out.writeByte(0);
            out.writeShort(speed);
            out.writeShort(attack);
            out.writeShort(defense);
            out.writeShort(hp);
            out.writeShort(0);
            out.writeShort(0);
            for (int i = 0; i < 4; i++)
                out.writeShort(3);
            out.writeByte(kind);
            out.writeShort(0);
            out.writeShort(hp);
            out.writeShort(10);
            out.writeShort(10);
            out.writeShort(exp);
            out.writeShort(0);
            out.writeUTF(animation);
            for (int i = 0; i < 3; i++) {
                // Skill slot 0 gets the given skill, and the other two get -1.
                out.writeInt(i == 0 ? skill : -1);
                out.writeByte(0);
            }
            out.writeShort(5);
            out.writeInt(0);
            out.writeByte(0);
            out.writeByte(0);
            out.writeByte(0);
            out.writeByte(0);
            out.writeShort(0);
            out.writeShort(0);
        }));
    }

    /** A skill (SkillData) /battlefile/skill/{id}. */
    public void skill(int id, final String name, final int kind, final int icon, final String description, final int range, final int cooldown,
            final int damage, final int mana, final int requirement, final String animation, final String effect) throws IOException {
        file("battlefile/skill/" + id, bytes(out -> {
            out.writeUTF(name);
            out.writeByte(kind);
            out.writeByte(icon);
            out.writeUTF(description);
            out.writeByte(0);
            out.writeByte(0);
            // The damage is written twice: doubled here, and as given further on; range is also
            // written three times.
            out.writeShort(damage * 2);
            out.writeShort(range);
            out.writeInt(0);
            out.writeShort(cooldown);
            out.writeByte(0);
            out.writeBoolean(false);
            out.writeByte(0);
            out.writeByte(0);
            out.writeShort(damage);
            out.writeShort(10);
            out.writeShort(mana);
            out.writeShort(range);
            out.writeShort(range);
            out.writeByte(3);
            out.writeByte(1);
            // Every skill gets the fixed int 14 here.
            out.writeInt(14);
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(0);
            out.writeByte(0);
            out.writeUTF(animation);
            out.writeUTF("hit");
            out.writeByte(requirement);
            out.writeUTF(effect);
            out.writeByte(0);
        }));
    }

    public void item(int id, final String name, final int cooldown, final int icon, final int power) throws IOException {
        file("battlefile/item/" + id, bytes(out -> {
            out.writeUTF(name);
            out.writeByte(0);
            out.writeShort(cooldown);
            out.writeByte(icon);
            out.writeShort(power);
        }));
    }

    public void equipment(int id, final String name, final int kind, final int cell) throws IOException {
        file("battlefile/frame/" + id, bytes(out -> {
            out.writeUTF(name);
            out.writeByte(kind);
            out.writeByte(0);
            out.writeByte(cell);
            out.writeBoolean(true);
        }));
    }

    /** A level's monsters: rows of (type, x, y, width, height, monster id, count...). */
    public void distribution(int level, final int cap, final int[]... rows) throws IOException {
        file("battlefile/distribute/" + level, bytes(out -> {
            out.writeUTF("");
            out.writeUTF("");
            out.writeByte(rows.length);
            for (int r = 0; r < rows.length; r++) {
                out.writeByte(rows[r][0]);
                for (int i = 1; i < 5; i++)
                    out.writeShort(rows[r][i]);
                // After the five leading values, the rest of a row is (monster id, count) pairs,
                // so their number is (length - 5) / 2.
                out.writeByte((rows[r].length - 5) / 2);
                for (int i = 5; i < rows[r].length; i += 2) {
                    out.writeInt(rows[r][i]);
                    out.writeByte(rows[r][i + 1]);
                    // Each pair ends with two zero bytes.
                    out.writeByte(0);
                    out.writeByte(0);
                }
            }
            out.writeByte(0);
            // The cap is the last byte: for level 1, BattleTest sees three of the five slimes at
            // once.
            out.writeByte(cap);
        }));
    }

    /* ── Speech and layouts ── */

    /** A region of a layout. */
    public static byte[] region(final int kind, final int x, final int y, final int w, final int h, final int colour, final int anchorX,
            final int anchorY, final String folder, final String file) throws IOException {
        return bytes(out -> {
            out.writeByte(kind);
            out.writeShort(x);
            out.writeShort(y);
            out.writeShort(w);
            out.writeShort(h);
            out.writeInt(colour);
            out.writeByte(anchorX);
            out.writeByte(anchorY);
            out.writeBoolean(false);
            out.writeUTF(folder);
            out.writeUTF(file);
        });
    }

    public void layout(int id, final int align, final int lines, final int delay, final int height, final byte[]... regions) throws IOException {
        file("file/layout/" + id, bytes(out -> {
            out.writeByte(align);
            out.writeByte(lines);
            out.writeShort(delay);
            out.writeShort(height);
            out.writeByte(regions.length);
            for (int i = 0; i < regions.length; i++)
                out.write(regions[i]);
        }));
    }

    /**
     * One speech (a chunk): heading, colour ranges (colour, first, end), text, '%' flags (index
     * in text, flag) and values (index in text, value), layout, decorations (region, folder, file).
     */
    public static byte[] speechChunk(final String heading, final int[][] colours, final String text, final int[][] flags,
            final int[][] values, final int layout, final Object[]... decorations) throws IOException {
        return bytes(out -> {
            out.writeUTF(heading);
            out.writeByte(colours.length);
            for (int i = 0; i < colours.length; i++) {
                out.writeInt(colours[i][0]);
                out.writeShort(colours[i][1]);
                out.writeShort(colours[i][2]);
            }
            out.writeUTF(text);
            out.writeByte(flags.length);
            for (int i = 0; i < flags.length; i++) {
                out.writeShort(flags[i][0]);
                out.writeShort(flags[i][1]);
            }
            out.writeByte(values.length);
            for (int i = 0; i < values.length; i++) {
                out.writeShort(values[i][0]);
                out.writeShort(values[i][1]);
            }
            out.writeShort(layout);
            out.writeByte(decorations.length);
            for (int i = 0; i < decorations.length; i++) {
                // A decoration is an Integer region index and a folder and file name, followed by
                // a 0 short.
                out.writeShort(((Integer) decorations[i][0]).intValue());
                out.writeUTF((String) decorations[i][1]);
                out.writeUTF((String) decorations[i][2]);
                out.writeShort(0);
            }
        });
    }

    /**
     * A chunk package (ChunkReader): the table of names, each with the distance from the end of
     * its table entry to its data, then the chunks.
     */
    public static byte[] chunks(final String[] names, final byte[][] data) throws IOException {
        return bytes(out -> {
            out.writeShort(names.length);
            // The table is the 2-byte count plus, for each name, its 2-byte length, its UTF-8
            // bytes and a 4-byte offset.
            int table = 2;
            for (int i = 0; i < names.length; i++)
                table += 2 + names[i].getBytes("UTF-8").length + 4;
            int entryEnd = 2;
            int start = table;
            for (int i = 0; i < names.length; i++) {
                entryEnd += 2 + names[i].getBytes("UTF-8").length + 4;
                out.writeUTF(names[i]);
                // Each offset counts from the end of its own entry to its chunk. For names "a" and
                // "bc" with chunks of 3 and 5 bytes, the table is 17 bytes; entry one ends at 9,
                // so its offset is 8, and entry two ends at 17 with its chunk at 20, so its offset
                // is 3. The getBytes length matches writeUTF for names without NUL or
                // supplementary characters.
                out.writeInt(start - entryEnd);
                start += data[i].length;
            }
            for (int i = 0; i < data.length; i++)
                out.write(data[i]);
        });
    }

    /* ── The game ── */

    public void all() throws IOException {
        // Sheet ids follow call order, so reordering these calls renumbers the sheets and tile
        // sets; art() writes none.
        art();
        sprites();
        records();
        speeches();
        town();
        field();
        arena();
    }

    private void art() throws IOException {
        image("images/title/auerlogo_1.png", 111, 40, 0xFF203060);
        image("images/title/auerlogo_2.png", 60, 10, 0xFF4070C0);
        image("images/title/auerlogo_3.png", 60, 10, 0xFF80A0E0);
        file("images/title/e7playlogo_1.png", strip(15, 20, 6, 0xFFC04020));
        image("images/title/e7playlogo_2.png", 90, 4, 0xFFC04020);
        image("images/title/alpha_w.png", 111, 40, 0x40FFFFFF);
        image("images/title/state_icon.png", 15, 20, 0xFFE0C020);
        file("images/water.png", strip(24, 24, 2, 0xFF3060C0));
        midi("music/logo.mid");
        midi("music/town.mid");
        midi("music/battle.mid");
        midi("sound/7.mid");
        midi("sound/12.mid");
        String ui = "images/interface1/";
        image(ui + "bat_Lattice.png", 20, 20, 0xFF806040);
        file(ui + "item_bg.png", strip(16, 16, 2, 0xFF504030));
        image(ui + "bat_sof.png", 30, 20, 0xFF403020);
        image(ui + "bat_0.png", 20, 20, 0xFF403020);
        image(ui + "bat_auto.png", 20, 20, 0xFF403020);
        image(ui + "bat_menu.png", 30, 20, 0xFF605040);
        image(ui + "set1.png", 14, 20, 0xFF2080C0);
        image(ui + "set2.png", 14, 20, 0xFFC08020);
        image(ui + "bat_off.png", 20, 20, 0xFF403020);
        image(ui + "bat_on.png", 20, 20, 0xFF403020);
        image(ui + "bat_Interface.png", 100, 26, 0xFF302820);
        image(ui + "bat_hp.png", 60, 4, 0xFFE02020);
        image(ui + "bat_mp.png", 60, 4, 0xFF2040E0);
        file(ui + "number_2.png", strip(6, 8, 10, 0xFFFFFFFF));
        image(ui + "bat_m.png", 6, 6, 0xFFE0E0E0);
        image(ui + "bat_g.png", 6, 6, 0xFFE0E0E0);
        file(ui + "number_l.png", strip(7, 9, 10, 0xFFFFE080));
        file(ui + "number_o.png", strip(8, 11, 10, 0xFFFF9020));
        file(ui + "number_r.png", strip(8, 11, 10, 0xFFFF2020));
        file(ui + "number_b.png", strip(8, 11, 10, 0xFF2060FF));
        image(ui + "bg8.png", 24, 24, 0xFFD8C8A0);
        file("images/hero/num.png", strip(8, 10, 12, 0xFFFFFFFF));
        file("images/skillicon.png", strip(16, 16, 4, 0xFF40C040));
        file("images/item.png", strip(16, 16, 2, 0xFFC04080));
        file("images/weapon0.png", strip(16, 16, 2, 0xFFA0A0A0));
        image("images/miss.png", 24, 10, 0xFFFFFFFF);
        image("images/parry.png", 28, 10, 0xFFC0C0FF);
        image("images/volume.png", 140, 16, 0xFF604830);
        file("images/volume_bar.png", strip(15, 12, 6, 0xFF40E040));
        image("images/monster/slime.png", 20, 6, 0x60000000);
        image("images/monster/boss.png", 60, 12, 0x60000000);
        image("images/menu/tab.png", 30, 20, 0xFFB89870);
        image("images/menu/highlight.png", 20, 20, 0x80FFFF00);
        file("images/menu/command.png", png(40, 6 * 14, 0xFF705030));
        image("images/menu/cursor.png", 8, 8, 0xFFFF4000);
    }

    private void sprites() throws IOException {
        // Four two-cell animations over the hero's eight frames.
        int[][] walk = {{0, 1}, {2, 3}, {4, 5}, {6, 7}};
        sprite("/animation/hero/", "hero", 16, 24, 8, 0xFF2050E0, walk, 150, null);
        sprite("/animation/npc/", "elder", 16, 24, 4, 0xFF8040A0, new int[][] {{0, 1}, {2, 3}}, 400, null);
        sprite("/animation/npc/", "walker", 16, 24, 4, 0xFF30A060, new int[][] {{0, 1}, {2, 3}}, 200, null);
        sprite("/animation/npc/", "chest", 16, 16, 2, 0xFFC08020, new int[][] {{0}, {1}}, 500, null);
        sprite("/animation/npc/", "gate", 32, 16, 2, 0xFF606060, new int[][] {{0}, {1}}, 500, null);
        sprite("/animation/npc/", "cat", 12, 12, 2, 0xFFE0A060, new int[][] {{0, 1}}, 300, null);
        sprite("/map/", "fountain", 32, 32, 4, 0xFF80C0FF, same(1, 4), 200, null);
        // The slime's kind 1 box reaches 8 px beyond its 24 px cell on every side, which
        // BattleTest's hit test checks.
        sprite("/animation/monster/", "slime", 24, 24, 4, 0xFF40C040, same(1, 4), 150, new int[] {1, -8, -8, 40, 40});
        int[] body = {1, 0, 0, 64, 64};
        for (int i = 0; i < 3; i++)
            sprite("/animation/battle/", "306" + i, 64, 64, 8, 0xFF800020 + i * 0x2000, same(16, 8), 90, body);
        sprite("/animation/battle/", "3066", 64, 16, 8, 0x60000000, same(1, 8), 90, null);
        sprite("/animation/battle/", "3067", 16, 16, 4, 0xFFFF6000, same(3, 4), 120, new int[] {1, 0, 0, 16, 16});
        sprite("/animation/battle/", "3068", 48, 32, 4, 0xFFFFC040, same(1, 4), 120, new int[] {1, 0, 0, 48, 32});
        sprite("/animation/man/", "5065", 24, 8, 2, 0xFFFF4040, same(1, 2), 100, null);
        sprite("/animation/man/", "5066", 10, 8, 2, 0xFFFFFFFF, same(1, 2), 150, null);
        sprite("/animation/effect/", "5067", 32, 32, 3, 0x80FFFF00, same(1, 3), 80, null);
        sprite("/animation/effect/", "hit", 24, 24, 3, 0x80FFFFFF, same(1, 3), 60, null);
        sprite("/animation/effect/", "slash", 32, 32, 3, 0x80A0E0FF, same(1, 3), 60, null);
        sprite("/animation/ui/", "1", 180, 250, 1, 0x00000000, same(1, 1), 1000, null);
        sprite("/animation/ui/", "2", 8, 8, 2, 0xFFFF4000, same(1, 2), 300, null);
        sprite("/animation/ui/", "6", 180, 24, 1, 0x20604020, same(1, 1), 1000, null);
        sprite("/animation/ui/", "60", 30, 18, 4, 0xFF907050, new int[][] {{0}, {1}, {2}, {3}}, 1000, null);
        sprite("/animation/ui/", "speaker", 32, 32, 2, 0xFF8040A0, same(1, 2), 400, null);
        sprite("/animation/ui/", "box", 240, 96, 1, 0xC0E8D8B0, same(1, 1), 1000, null);
        sprite("/animation/npc/", "sign", 16, 16, 1, 0xFF906030, same(1, 1), 1000, null);
        man(1006, "npc", "sign", 0, 1, 100);
        man(1001, "npc", "elder", 0, 1, 100);
        // Kind 2 runs the steps: walk to (272, 240), wait 800 ms, tier 1, walk back to (160, 240),
        // wait, tier 0. Town trigger 1 at (160, 240) names this player, 1002.
        man(1002, "npc", "walker", 2, 32, 100, path(272, 240, 0), wait(800), tier(1), path(160, 240, 0), wait(800), tier(0));
        man(1003, "npc", "chest", 0, 1, 100);
        man(1004, "npc", "gate", 0, 1, 100);
        man(1005, "npc", "cat", 2, 1, 100, motion(2, 8), motion(3, 8));
        man(1000, "hero", "hero", 0, 2, 100);
    }

    private void records() throws IOException {
        // Skill ids 1701001 and 1701002 are the ones BattleTest casts; the arguments are in the
        // order of skill()'s parameters.
        skill(1701001, "斬擊", 1, 0, "以劍斬向前方的敵人。", 24, 2, 12, 0, 1, "slash", "");
        skill(1701002, "旋風", 1, 1, "揮舞武器，擊退前方的敵人。", 40, 4, 20, 10, 0, "slash", "stun");
        skill(1701003, "突刺", 1, 2, "以長槍刺向前方。需要長槍。", 32, 3, 16, 5, 3, "slash", "");
        skill(1601001, "撞擊", 1, 3, "史萊姆的衝撞。", 16, 2, 4, 0, 0, "", "");
        // Six boss skills, ids 1604001 to 1604006; the boss record uses the first.
        for (int i = 1; i <= 6; i++)
            skill(1604000 + i, "魔王之力" + i, 1, 3, "", 16, 1, 6, 0, 0, "", "");
        item(1101001, "藥水", 3, 0, 30);
        item(1101002, "大藥水", 5, 1, 80);
        equipment(1201001, "鐵劍", 0, 0);
        equipment(1201002, "長槍", 1, 1);
        monster(1401001, "史萊姆", 0, "slime", 1, 3, 2, 40, 30, 1601001);
        // hp 300 and defense 4 are the boss values BattleTest's damage check starts from.
        monster(1402001, "魔王", 3, "boss", 1, 14, 4, 300, 200, 1604001);
        // Level 1 places five slimes in the 200 by 200 area at (40, 120), with a cap of 3; level 2
        // has one boss and a cap of 1.
        distribution(1, 3, new int[] {0, 40, 120, 200, 200, 1401001, 5});
        distribution(2, 1, new int[] {0, 88, 120, 64, 64, 1402001, 1});
        file("battlefile/player", bytes(out -> {
            out.writeUTF("勇者");
            // Seventeen stats, written as shorts.
            int[] stats = {1, 100, 50, 100, 10, 20, 12, 5, 6, 4, 5, 80, 10, 5, 5, 3, 2};
            for (int i = 0; i < stats.length; i++)
                out.writeShort(stats[i]);
            int[] skills = {1701001, 1701002, 1701003};
            out.writeByte(skills.length);
            for (int i = 0; i < skills.length; i++)
                out.writeInt(skills[i]);
            // Sixteen slot ids as ints, with 0 for an empty slot.
            int[] slots = {0, 0, 1701001, 1701002, 0, 0, 1101001, 1101002, 0, 0, 1701002, 0, 0, 0, 1101001, 0};
            for (int i = 0; i < slots.length; i++)
                out.writeInt(slots[i]);
            int[] weapons = {1201001, 0, 1201002, 0};
            for (int i = 0; i < weapons.length; i++)
                out.writeInt(weapons[i]);
            // Two inventory entries, each an item id with a short count.
            out.writeByte(2);
            out.writeInt(1101001);
            out.writeShort(5);
            out.writeInt(1101002);
            out.writeShort(2);
            int[] quick = {1101001, 1101002, 1101002, 0};
            for (int i = 0; i < quick.length; i++)
                out.writeInt(quick[i]);
        }));
    }

    private void speeches() throws IOException {
        layout(1, 1, 3, 60, 96, region(2, 12, 30, 216, 54, 0x302010, 0, 0, "", ""), region(3, 12, 8, 120, 16, 0x803010, 0, 0, "", ""),
                region(1, 196, 4, 32, 32, 0, 0, 0, "ui", "speaker"), region(0, 0, 0, 240, 96, 0, 0, 0, "", ""),
                region(1, 0, 0, 240, 96, 0, 0, 0, "ui", "box"));
        layout(26, 1, 3, 60, 96, region(2, 40, 14, 160, 60, 0x302010, 0, 0, "", ""), region(1, 8, 14, 8, 8, 0, 0, 0, "ui", "2"),
                region(1, 0, 0, 240, 96, 0, 0, 0, "ui", "box"));
        String greet = "歡迎來到村莊，旅人。北邊的門被鎖住了，打開東邊的寶箱就能通過。領過藥水了嗎：%。你身上有%　　　個記號。村外有很多史萊姆，要小心。祝你好運！";
        // The text has two '%' marks: the first is the flag position and the second the value
        // position.
        int flagAt = greet.indexOf('%');
        int valueAt = greet.indexOf('%', flagAt + 1);
        // The red colour range covers the two characters starting at this index.
        int red = greet.indexOf("寶箱");
        // chunks() pairs names and data by index, so both arrays must have the same length and
        // order.
        String[] names = {"welcome", "greet", "thanks", "empty", "rich", "poor", "need", "locked", "win"};
        byte[][] data = {
            speechChunk("村民", new int[0][], "這裡是起點的村莊。按方向鍵走動，按確定鍵和人說話。", new int[0][], new int[0][], 1),
            speechChunk("長老", new int[][] {{0xFF4040, red, red + 2}}, greet, new int[][] {{flagAt, 0}}, new int[][] {{valueAt, 0}}, 1,
                    new Object[] {new Integer(3), "ui", "2"}),
            speechChunk("長老", new int[0][], "謝謝你幫忙。要再聊聊嗎？", new int[0][], new int[0][], 1),
            speechChunk("寶箱", new int[0][], "寶箱已經空了。", new int[0][], new int[0][], 1),
            speechChunk("告示", new int[0][], "你的藥水很多呢。", new int[0][], new int[0][], 1),
            speechChunk("告示", new int[0][], "藥水不夠用時，找長老要吧。", new int[0][], new int[0][], 1),
            speechChunk("守衛", new int[0][], "打倒兩隻史萊姆，我就讓你通過。", new int[0][], new int[0][], 1),
            speechChunk("守衛", new int[0][], "魔王還在，無法離開。", new int[0][], new int[0][], 1),
            speechChunk("守衛", new int[0][], "你打倒了魔王！", new int[0][], new int[0][], 1)};
        file("file/speak/1", chunks(names, data));
    }

    private byte[] layers(int rows, int cols, int[][] walk, Object[]... things) throws IOException {
        // Every call makes a new tile set, and so takes a new sheet id: tile 1 is a walkable
        // colour and tile 2 is blocked, which matches room()'s floor 1 and walls 2.
        return layer(tiles(new int[] {0xFF70A050, 0xFF604030}, new byte[] {1, 0}), walk, 0, 0, 0, 0, things);
    }

    private void town() throws IOException {
        int sky = tiles(new int[] {0xFF203050}, new byte[] {1});
        int cloud = tiles(new int[] {0x40FFFFFF}, new byte[] {1});
        int[][] walk = room(24, 20);
        // An inner wall along row 12, in columns 6 to 9.
        for (int c = 6; c < 10; c++)
            walk[12][c] = 2;
        // Above the wall (row 3) the sky shows, but for the road to the gate (columns 9 and 10).
        for (int r = 0; r < 4; r++)
            for (int c = 0; c < 20; c++)
                walk[r][c] = c == 9 || c == 10 ? 1 : r == 3 ? 2 : 0;
        int[][] clouds = new int[24][20];
        clouds[1][2] = clouds[1][3] = clouds[2][7] = 1;
        // The walkable layer is last because Viewport takes the last layer as the background that
        // decides walking; sky uses scroll mode 2, and clouds use mode 1 with loop 400 and moveX
        // 1.
        byte[][] layers = {
            layer(sky, fill(24, 20, 1), 2, 0, 0, 0),
            layer(cloud, clouds, 1, 400, 1, 0),
            layers(24, 20, walk, new Object[] {"fountain", new Integer(0), new Integer(224), new Integer(304)})};
        // The potion gives 2 of item 1101001 and sets saved flag 0, which switches the elder to
        // his second branch; restart carries flag index 0.
        Object[] potion = {"拿藥水", new Integer(-1), giveItem(1101001, 0, 2), setFlag(1, 0, true)};
        Object[] cat = {"叫貓過來", new Integer(-1), setTarget(6, 0), moveTo(96, 150), setTarget(6, 1)};
        Object[] music = {"關掉音樂", new Integer(-1), settings(false, true, true, false)};
        Object[] restart = {"重新開始", new Integer(0), settings(true, true, true, true)};
        // Triggers are indexed by position: setTarget(6, ...) moves trigger 6, the cat, and
        // runTrigger(1) runs trigger 1, the walker.
        byte[][] triggers = {
            trigger(64, 96, 16, 24,
                    branch(when(), 1, 1001, 0, speech("greet", "1"), choice(-1, 0, potion, cat, music, restart)),
                    branch(when(flagIs(0, true)), 1, 1001, 1, speech("thanks", "1"), choice(-1, 0, potion, cat, music, restart))),
            trigger(160, 240, 16, 24,
                    branch(when(), 1, 1002, 0, choice(0, 1, new Object[] {"", new Integer(-1)}, new Object[] {"", new Integer(-1), speech("poor", "1")})),
                    branch(when(switchIs(0, true)), 1, 1002, 0, speech("thanks", "1"))),
            trigger(256, 96, 16, 16,
                    branch(when(flagIs(3, false)), 1, 1003, 0, giveEquipment(1201002, 1), setBit(0, true), vibrate(300), setFlag(1, 3, true), setFlag(0, 0, true)),
                    branch(when(flagIs(3, true)), 1, 1003, 1, speech("empty", "1"))),
            trigger(144, 0, 32, 16,
                    branch(when(flagIs(3, false)), 0, 1004, 0, blocking()),
                    branch(when(flagIs(3, true)), 0, 1004, 1, goTo("2", 120, 360))),
            trigger(32, 224, 16, 16,
                    branch(when(), 1, 1006, 0,
                            conditional(0, 1101001, 0, 6, when(speech("rich", "1")), when(speech("poor", "1"))),
                            conditional(1, 1201001, 0, 1, when(runTrigger(1)), when()),
                            conditional(2, 0, 0, 50, when(modifyStat(0, 0, 0, 1, -10, true)), when()),
                            delay(200), offset(0, 16), setBit(1, true)),
                    branch(when(triggerBit(1)), 1, 1006, 0, offset(2, 0), setBit(1, false))),
            trigger(0, 0, 0, 0, branch(when(flagIs(1, false)), 2, 0, 0, speech("welcome", "1"), setFlag(1, 1, true))),
            trigger(200, 300, 12, 12, branch(when(), 1, 1005, 0))};
        scene("1", -1, layers, triggers, "1000", 48, 200, new int[] {3}, "/music/town.mid", false);
    }

    private void field() throws IOException {
        int[][] walk = room(24, 20);
        // Openings in the bottom and top walls, for the exit back to town and the gate.
        walk[23][7] = walk[23][8] = 1;
        walk[0][9] = walk[0][10] = 1;
        byte[][] triggers = {
            trigger(112, 376, 32, 8, branch(when(), 0, 0, 0,
                    conditional(3, 0, 0, 30, when(giveItem(1101001, 0, 1)), when()), goTo("1", 152, 40))),
            trigger(144, 0, 32, 16,
                    branch(when(), 0, 1004, 0, speech("need", "1")),
                    branch(when(counterAtLeast(0, 2)), 0, 1004, 1, goTo("3", 112, 240))),
            trigger(0, 0, 0, 0, branch(when(), 2, 0, 0, setTarget(-2, 0), moveTo(120, 300), setTarget(-2, 1)))};
        scene("2", 1, new byte[][] {layers(24, 20, walk)}, triggers, "1000", 120, 372, new int[0], "/music/battle.mid", false);
    }

    private void arena() throws IOException {
        int[][] walk = room(20, 15);
        byte[][] triggers = {
            trigger(192, 216, 32, 16, branch(when(), 1, 1004, 1,
                    conditional(4, 0, 0, 0, when(speech("win", "1"), goTo("1", 152, 40)), when(speech("locked", "1")))))};
        // Level 2 is the boss's distribution, and this scene is the only one written save-locked.
        scene("3", 2, new byte[][] {layers(20, 15, walk)}, triggers, "1000", 112, 240, new int[0], "/music/battle.mid", true);
    }
}

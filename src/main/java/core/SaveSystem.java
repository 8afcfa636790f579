/*
 * Writes the game to record 1 of a named record store as one byte image and reads it back. save
 * writes each value with DataOutputStream in a fixed order, and restore reads them with
 * DataInputStream in exactly that order, so any field added to one side must be added at the same
 * place on the other. Engine calls restore when a game begins and starts at the returned scene and
 * position, or at START_SCENE when it returns null. The saved flags are copied on to record 1 of
 * "other", where the scenes read them.
 */
package core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import unnamed.Actor;
import unnamed.Enemy;
import unnamed.GraphicsUtil;
import unnamed.IdSlot;
import unnamed.Inventory;
import unnamed.MidiPlayer;
import unnamed.QuickSlot;
import unnamed.SpriteAnim;

/**
 * Saves the game in record 1 of a record store and gives it back: the scene and the hero's place,
 * the player's values, bag, store, equipment, slots and skills, and the saved flags, which go back
 * to record 1 of "other", where every scene reads them.
 */
public final class SaveSystem {
    /** The store the pause menu saves to. */
    public static final String NAME = "arpg";

    /** The music playing; the pause menu sets its volume. */
    public MidiPlayer audio;

    /**
     * Returns whether the store exists after writing; any exception during the writes prints its
     * trace and gives false.
     */
    public final boolean save(String name) {
        Actor scene = Engine.scene;
        Enemy player = scene.currentEnemy();
        Inventory inv = player.context;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            SpriteAnim hero = scene.hero.getSprite();
            out.writeUTF(scene.sid);
            out.writeShort(hero.x);
            // The foot y (top plus height) is saved, and Engine hands it back to placeHero as the
            // y to place the hero at.
            out.writeShort(hero.y + hero.height);
            // Nine ints in this order; restore reads them in the same order, and selected is
            // written as an int but read back with a cast to byte.
            int[] values = {player.level, player.exp, player.maxExp, player.hp, player.maxHp, player.mp, player.maxMp, inv.counter, inv.selected};
            for (int i = 0; i < values.length; i++)
                out.writeInt(values[i]);
            writeTable(out, inv.slotIds);
            writeTable(out, inv.bagCounts);
            writeTable(out, inv.storeCounts);
            writeSlots(out, inv.bagItems);
            writeSlots(out, inv.storeItems);
            writeSlots(out, inv.equipped[0]);
            writeSlots(out, inv.equipped[1]);
            // restore reads this count with readByte, so the number of skills must fit a signed
            // byte.
            out.writeByte(player.skillIds.size());
            for (int i = 0; i < player.skillIds.size(); i++)
                out.writeInt(((Integer) player.skillIds.elementAt(i)).intValue());
            for (int r = 0; r < 2; r++)
                for (int c = 0; c < 2; c++)
                    out.writeInt(inv.quickSlots[r][c] == null ? 0 : inv.quickSlots[r][c].itemId);
            // writeBoolean puts one byte per flag, which lets restore read them back as raw bytes
            // with readFully.
            out.writeByte(scene.flags.length);
            for (int i = 0; i < scene.flags.length; i++)
                out.writeBoolean(scene.flags[i]);
            GraphicsUtil.writeRecord(name, bytes.toByteArray(), 1);
            return GraphicsUtil.hasRecordStore(name);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void writeTable(DataOutputStream out, int[][] table) throws java.io.IOException {
        for (int r = 0; r < table.length; r++)
            for (int c = 0; c < table[r].length; c++)
                out.writeInt(table[r][c]);
    }

    private static void writeSlots(DataOutputStream out, IdSlot[] slots) throws java.io.IOException {
        for (int i = 0; i < slots.length; i++) {
            // An empty slot is written as id -1 and item 0; readSlots turns any negative id back
            // into null.
            out.writeShort(slots[i] == null ? -1 : slots[i].slotId);
            out.writeInt(slots[i] == null ? 0 : slots[i].tileType);
        }
    }

    /**
     * Puts the saved game into a new player and returns the saved scene, x and foot y, or null
     * when nothing is saved: then a new game begins, with every saved flag clear.
     */
    public final String[] restore(Enemy player) {
        // No store means no save: record 1 of "other" gets an empty record, so the scenes start
        // with every flag clear.
        RecordStore store = GraphicsUtil.openRecordStore(NAME);
        if (store == null) {
            GraphicsUtil.writeRecord("other", new byte[0], 1);
            return null;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            // The record's bytes are already in memory, so the store can be closed before parsing.
            store.closeRecordStore();
            Inventory inv = player.context;
            // Scene name, x and foot y are returned as strings; Engine turns the last two back
            // into ints with Integer.parseInt.
            String[] place = {in.readUTF(), String.valueOf(in.readShort()), String.valueOf(in.readShort())};
            player.level = in.readInt();
            player.exp = in.readInt();
            player.maxExp = in.readInt();
            player.hp = in.readInt();
            player.maxHp = in.readInt();
            player.mp = in.readInt();
            player.maxMp = in.readInt();
            inv.counter = in.readInt();
            inv.selected = (byte) in.readInt();
            readTable(in, inv.slotIds);
            readTable(in, inv.bagCounts);
            readTable(in, inv.storeCounts);
            readSlots(in, inv.bagItems);
            readSlots(in, inv.storeItems);
            readSlots(in, inv.equipped[0]);
            readSlots(in, inv.equipped[1]);
            player.skillIds.removeAllElements();
            for (int n = in.readByte(); n > 0; n--)
                player.skillIds.addElement(new Integer(in.readInt()));
            for (int r = 0; r < 2; r++)
                for (int c = 0; c < 2; c++) {
                    int item = in.readInt();
                    inv.quickSlots[r][c] = item > 0 ? new QuickSlot(item) : null;
                }
            byte[] flags = new byte[in.readByte()];
            in.readFully(flags);
            // The flag bytes are handed on unchanged to record 1 of "other" for the scenes to
            // read.
            GraphicsUtil.writeRecord("other", flags, 1);
            inv.slotObjects = null;
            return place;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void readTable(DataInputStream in, int[][] table) throws java.io.IOException {
        for (int r = 0; r < table.length; r++)
            for (int c = 0; c < table[r].length; c++)
                table[r][c] = in.readInt();
    }

    private static void readSlots(DataInputStream in, IdSlot[] slots) throws java.io.IOException {
        for (int i = 0; i < slots.length; i++) {
            short id = in.readShort();
            int item = in.readInt();
            // An IdSlot is created only for a non-negative id.
            slots[i] = id < 0 ? null : new IdSlot(id, item);
        }
    }

    /** Stops the music before the game ends. */
    public final void close() {
        // Music that was never started leaves audio null, and then nothing is stopped.
        if (audio != null)
            audio.stop();
    }
}

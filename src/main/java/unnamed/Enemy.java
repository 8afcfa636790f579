package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

/**
 * The player's character (the monsters' enemy). It is drawn with the hero's animation, carries the
 * player's Inventory, and casts the skills and uses the items of the HUD's grid.
 *
 * Player file /battlefile/player: name UTF; level, max hp, max mp, max exp, strength, max
 * strength, attack, defence, agility, intellect, vitality, hit, critical, dodge, block, ice and
 * poison as shorts; skill count byte and skill ids as ints; the 2x8 slot ids as ints; the 2x2
 * weapon ids as ints (0 for none); item count byte and (item id int, count short) pairs; the 2x2
 * quick slot item ids as ints (0 for none).
 */
public final class Enemy extends Actor2 {
    public String name = "";
    public int id;
    public Inventory context = new Inventory();
    /** Ids of the skills the player owns (Integer). */
    public Vector skillIds = new Vector();
    /** Skills can be cast. */
    public boolean actionEnabled = true;
    public int variant;
    /** AgedSlots counting down the running cooldowns; their data are Inventory entries. */
    public Vector cooldowns = new Vector(6, 0);

    public Enemy() {
        AgedSlot.pool.addElement(cooldowns);
        InputStream is = Enemy.class.getResourceAsStream("/battlefile/player");
        if (is == null)
            return;
        DataInputStream in = new DataInputStream(is);
        try {
            name = in.readUTF();
            level = in.readShort();
            maxHp = hp = in.readShort();
            maxMp = mp = in.readShort();
            maxExp = in.readShort();
            strength = in.readShort();
            maxStrength = in.readShort();
            attack = in.readShort();
            defense = in.readShort();
            agility = in.readShort();
            intellect = in.readShort();
            vitality = in.readShort();
            hitRate = in.readShort();
            critRate = in.readShort();
            dodgeRate = in.readShort();
            blockRate = in.readShort();
            iceAttack = in.readShort();
            poisonAttack = in.readShort();
            for (int n = in.readByte(); n > 0; n--)
                skillIds.addElement(new Integer(in.readInt()));
            for (int r = 0; r < 2; r++)
                for (int c = 0; c < 8; c++)
                    context.slotIds[r][c] = in.readInt();
            for (int r = 0; r < 2; r++)
                for (int c = 0; c < 2; c++) {
                    int item = in.readInt();
                    context.equipped[r][c] = item > 0 ? new IdSlot(item) : null;
                }
            for (int n = in.readByte(); n > 0; n--)
                context.store(Actor.resources.getEquipItem(in.readInt(), false), in.readShort());
            for (int r = 0; r < 2; r++)
                for (int c = 0; c < 2; c++) {
                    int item = in.readInt();
                    context.quickSlots[r][c] = item > 0 ? new QuickSlot(item) : null;
                }
            in.close();
            context.refreshSlots();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getMaxHp() {
        return maxHp;
    }

    /** Ready to fight again when a scene starts. */
    public void reset() {
        state = 0;
        critHit = false;
        stateIcon = null;
    }

    public void gainExp(int amount) {
        exp += amount;
        if (maxExp > 0 && exp >= maxExp) {
            exp -= maxExp;
            level++;
        }
    }

    /**
     * Casts a skill of the grid when the weapons allow it, it is not cooling down and there is mp
     * for it: every monster in front of the hero within the skill's range is hit, and the cooldown
     * starts.
     */
    public void castSkill(SkillData skill) {
        if (state == 3 || !skill.meetsRequirement(this) || context.takeEntry(skill.number) != null || mp < skill.mana)
            return;
        mp -= skill.mana;
        int reach = Math.max(16, skill.range);
        int x = getX();
        int y = getY();
        int w = getWidth();
        int h = getHeight();
        switch (sprite.animIndex) {
            case 0:
                y += h;
                h = reach;
                break;
            case 1:
                y -= reach;
                h = reach;
                break;
            case 2:
                x -= reach;
                w = reach;
                break;
            default:
                x += w;
                w = reach;
        }
        if (skill.animationName != null && skill.animationName.length() > 0)
            Actor.resources.showEffect(skill.animationName, x, y, w, h);
        for (int i = 0; i < entities.size(); i++) {
            Actor2 a = (Actor2) entities.elementAt(i);
            if (a instanceof Entity && a.sprite.visible && a.state != 3
                    && a.getX() <= x + w && a.getX() + a.getWidth() >= x && a.getY() <= y + h && a.getY() + a.getHeight() >= y)
                a.receiveSkill(skill, this);
        }
        startCooldown(skill.number, skill.cooldown);
    }

    /**
     * Uses one of an item from the bag unless it is cooling down: it restores its power in hp and
     * starts its cooldown.
     */
    public void equip(EquipItem item) {
        if (context.takeEntry(item.itemId) != null || !context.withdraw(item, 1))
            return;
        context.compact();
        setHp(hp + item.power);
        startCooldown(item.itemId, item.cooldown);
    }

    /** Takes a free Inventory entry for id and lets an AgedSlot count it down. */
    private void startCooldown(int id, int seconds) {
        if (seconds <= 0)
            return;
        for (int i = 0; i < context.entries.size(); i++) {
            int[] record = (int[]) context.entries.elementAt(i);
            if (record[0] <= 0 || record[1] <= 0) {
                record[0] = id;
                record[1] = seconds * 1000;
                AgedSlot.acquire(cooldowns, (byte) seconds, record);
                return;
            }
        }
    }

    /** Copies the time left of each cooldown into its entry; an ended one lets go of it. */
    public void updateCooldowns() {
        for (int i = 0; i < cooldowns.size(); i++) {
            AgedSlot slot = (AgedSlot) cooldowns.elementAt(i);
            if (slot.data != null) {
                ((int[]) slot.data)[1] = Math.max(0, slot.age);
                if (slot.age <= 0)
                    slot.data = null;
            }
        }
    }
}

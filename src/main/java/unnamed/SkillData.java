/*
 * Parses one skill record from a stream in a fixed field order, keeping some fields and reading
 * past others. It also checks whether two equipment slots satisfy the skill's weapon requirement.
 * All instances share one icon sheet, loaded when the class initializes along with a sprite built
 * from it at 16 by 16. createIcon copies this skill's frame, chosen by iconIndex, into a darkened
 * image.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SkillData {
    public int number;
    public String name;
    public byte iconIndex;
    public String description;
    public byte kind;
    public short power;
    public short range;
    public short cooldown;
    public byte targetType;
    public short damage;
    public short speed;
    public short mana;
    public short hitRadius;
    public short radius;
    public byte element;
    public byte tier;
    /**
     * Stays null if reading stops before this string, because only a completed read sets it.
     */
    public String effectName = null;
    public byte requirementType;
    public byte hitCount;
    public String hitEffectName;
    public String animationName;
    public int[][] stats;
    private static Image iconImage;
    public static Sprite iconSprite;

    public SkillData(int number, DataInputStream stream) {
        this.number = number;
        this.readFrom(stream);
    }

    private void readFrom(DataInputStream stream) {
        try {
            this.name = stream.readUTF();
            this.kind = stream.readByte();
            this.iconIndex = stream.readByte();
            this.description = stream.readUTF();
            // Values read without being stored still advance the stream, so each of these reads
            // must stay in place for later fields to line up.
            stream.readByte();
            stream.readByte();
            this.power = stream.readShort();
            this.range = stream.readShort();
            stream.readInt();
            this.cooldown = stream.readShort();
            stream.readByte();
            stream.readBoolean();
            this.targetType = stream.readByte();
            stream.readByte();
            this.damage = stream.readShort();
            this.speed = stream.readShort();
            this.mana = stream.readShort();
            this.hitRadius = stream.readShort();
            this.radius = stream.readShort();
            this.element = stream.readByte();
            // A count byte is followed by that many rows of four ints, and a count of 0 leaves an
            // empty table.
            this.stats = new int[stream.readByte()][4];

            for (int i = 0; i < this.stats.length; ++i) {
                for (int j = 0; j < 4; ++j) {
                    this.stats[i][j] = stream.readInt();
                }
            }

            this.hitCount = stream.readByte();
            this.animationName = stream.readUTF();
            this.hitEffectName = stream.readUTF();
            this.requirementType = stream.readByte();
            this.effectName = stream.readUTF();
            this.tier = stream.readByte();
            System.gc();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the first two slots of the current row of the owner's equipment.
     */
    public final boolean meetsRequirement(Enemy owner) {
        return meetsRequirement(owner.context.equipped[owner.context.selected][0], owner.context.equipped[owner.context.selected][1]);
    }

    /**
     * Checks the weapon kinds of two equipment slots. An empty slot fails any requirement. Types 2
     * and 5 also need kind 4 in the second slot. Types outside 1 to 7 always pass.
     */
    public final boolean meetsRequirement(IdSlot base, IdSlot upgrade) {
        // Each type names one base kind: 1 and 2 need 0, 3 needs 1, 4 and 5 need 2, 6 needs 3 and
        // 7 needs 4. upgrade is looked at only for types 2 and 5, and only once base has passed.
        if (this.requirementType == 1) {
            return base != null && base.getTile(false).kind == 0;
        } else if (this.requirementType == 2) {
            return base != null && base.getTile(false).kind == 0 && upgrade != null && upgrade.getTile(false).kind == 4;
        } else if (this.requirementType == 3) {
            return base != null && base.getTile(false).kind == 1;
        } else if (this.requirementType == 4) {
            return base != null && base.getTile(false).kind == 2;
        } else if (this.requirementType == 5) {
            return base != null && base.getTile(false).kind == 2 && upgrade != null && upgrade.getTile(false).kind == 4;
        } else if (this.requirementType == 6) {
            return base != null && base.getTile(false).kind == 3;
        } else if (this.requirementType == 7) {
            return base != null && base.getTile(false).kind == 4;
        } else {
            return true;
        }
    }

    @Override
    public final String toString() {
        return "技能編號" + this.number;
    }

    public final Image createIcon(int index) {
        try {
            int[] pixels = new int[iconSprite.getWidth() * iconSprite.getHeight()];
            // Frames sit side by side in the top row, so frame n starts at x = n times the sprite
            // width. An index past the sheet makes getRGB throw, and the method then returns null.
            iconImage.getRGB(pixels, 0, iconSprite.getWidth(), this.iconIndex * iconSprite.getWidth(), 0, iconSprite.getWidth(), iconSprite.getHeight());

            // Darken every channel to 60 percent, keeping alpha.
            for (int i = 0; i < pixels.length; ++i) {
                int b = (pixels[i] & 255) * 60 / 100;
                int g = (pixels[i] >> 8 & 255) * 60 / 100;
                int r = (pixels[i] >> 16 & 255) * 60 / 100;
                // The alpha byte is masked off and added back unchanged. Channels truncate, so 200
                // becomes 120 and 255 becomes 153.
                pixels[i] = (pixels[i] & -16777216) + (r << 16) + (g << 8) + b;
            }

            return Image.createRGBImage(pixels, iconSprite.getWidth(), iconSprite.getHeight(), true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static {
        // Runs once, when the class is first used and before any instance exists.
        iconSprite = GraphicsUtil.createSprite(iconImage = GraphicsUtil.loadImage("/images/skillicon.png"), 16, 16);
    }
}

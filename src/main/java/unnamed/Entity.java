package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import core.GameCanvas2;

/**
 * A monster of a level row: its stats and skills come from its SpriteDef, and each frame it picks
 * the player as its target, walks up to him cell by cell and uses a skill in reach.
 */
public class Entity extends Actor2 {
    /** Folder of the monsters' animations. */
    public static final String FOLDER = "/animation/monster/";

    public SpriteDef data;
    /** The scene the monster lives in. */
    public Actor owner;
    /** Drawn under the monster's feet. */
    public Image shadow;
    /** The row area it appears in: left, top, width, height. */
    public int[] area;
    /** The behaviour table; building one also readies Behavior's shared dice. */
    private final Behavior behavior = new Behavior();
    private int cooldown;

    public Entity() {
    }

    public Entity(SpriteDef data) {
        this.data = data;
        this.sprite = SpriteAnim.load(data.text, FOLDER);
        this.aggro = 1;
        this.hasRoute = true;
        this.speed = Math.max(1, data.speed);
        revive();
    }

    public int getAttack() {
        return data.attack;
    }

    public int getDefense() {
        return data.defense;
    }

    public int getStrength() {
        return data.str;
    }

    public int getAgility() {
        return data.agi;
    }

    public int getIntellect() {
        return data.intel;
    }

    public int getVitality() {
        return data.luck;
    }

    public int kind() {
        return data.kind;
    }

    /** Full health at a random place of its area. */
    public final void revive() {
        maxHp = data.maxHp;
        hp = maxHp;
        maxMp = data.maxMp;
        mp = data.mp;
        level = data.level;
        state = 0;
        lives = 1;
        chasing = false;
        idleTime = 0;
        if (area != null)
            sprite.setPosition(area[0] + random.nextInt(area[2] + 1) - getWidth() / 2, area[1] + random.nextInt(area[3] + 1) - getHeight());
    }

    public void paint(Graphics g, int scrollX, int scrollY) {
        if (shadow != null)
            g.drawImage(shadow, getX() + getWidth() / 2 + scrollX, getY() + getHeight() + scrollY, Graphics.VCENTER | Graphics.HCENTER);
        sprite.draw(g, scrollX, scrollY);
    }

    /**
     * One frame of the monster. A dead monster that the level shows again comes back to life.
     */
    public void update(Actor world) {
        if (state == 3) {
            revive();
            return;
        }
        locate(world);
        cooldown -= GameCanvas2.deltaTime;
        Actor2 target = Behavior.pickTarget(this, 0);
        if (target == null) {
            setMoving((byte) 0);
        } else if (Behavior.tryMove(this, target, Actor2.entities, world, 0) && cooldown <= 0) {
            useSkill(target);
        }
        if (moving == 1)
            sprite.advanceTimed(GameCanvas2.deltaTime);
    }

    /**
     * A random skill of the monster, when the target stands within its reach and the skill's
     * attack box (box kind 1 of the current frame) meets him.
     */
    private void useSkill(Actor2 target) {
        byte slot = Behavior.pickRandomSlot(this);
        if (slot < 0)
            return;
        int reach = Behavior.estimateRange(this, slot);
        float distance = MathUtil.approximateDistance(getX() + getWidth() / 2, getY() + getHeight(),
                target.getX() + target.getWidth() / 2, target.getY() + target.getHeight());
        Hitbox cell = sprite.currentCell();
        if (distance <= reach + target.getWidth() && cell != null
                && cell.hitTest(target.getX(), target.getY(), target.getWidth(), target.getHeight(), getX(), getY(), 1)) {
            SkillData skill = data.frames[slot];
            target.receiveSkill(skill, this);
            cooldown = Math.max(1, skill.cooldown) * 1000;
        }
    }

    /** A monster killed by the player gives him its experience and gold and counts for the level. */
    protected void die(Actor2 killer) {
        state = 3;
        lives = 0;
        sprite.visible = false;
        if (killer instanceof Enemy) {
            ((Enemy) killer).gainExp(data.exp);
            ((Enemy) killer).context.adjustCounter(data.gold);
        }
        if (owner != null)
            owner.increment(data.id);
    }
}

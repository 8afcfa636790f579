package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Everything that fights: the player's character (Enemy) and the monsters (Entity). It stands
 * where its animation is; its box is the animation's size and its feet are the bottom centre.
 */
public abstract class Actor2 implements Hero, SortItem {
    /** Every actor of the level, the player's character first. */
    public static Vector entities = new Vector();
    public static Random random = new Random();
    /** Effect animation shown on a critical hit. */
    public static String criticalEffect = "5067";

    public SpriteAnim sprite;
    public int hp;
    public int maxHp;
    public int mp;
    public int maxMp;
    public int level = 1;
    public int exp;
    public int maxExp;
    /** An actor with no lives left is gone. */
    public int lives = 1;
    public int strength;
    public int maxStrength;
    public int attack;
    public int defense;
    public int agility;
    public int intellect;
    public int vitality;
    public int hitRate;
    public int critRate;
    public int dodgeRate;
    public int blockRate;
    public int iceAttack;
    public int poisonAttack;
    /** How far it notices a foe. */
    public int range = 220;
    /** Pixels per step. */
    public int speed = 2;
    public byte type;
    /** 3 is dead. */
    public byte state;
    public byte phase;
    public boolean critHit;
    /** Shows above the actor while an effect of a skill lasts. */
    public StateIcon stateIcon;

    /* Chasing over the cells of the map (Behavior.tryMove). */
    public int aggro;
    public int alive = 1;
    public int team;
    public int cellSize = 16;
    public boolean chasing;
    public boolean hasRoute;
    public int routeType = -1;
    public int idleTime;
    public int moveX;
    public int moveY;
    public short cellX;
    public short cellY;
    public short prevCellX;
    public short prevCellY;
    public short targetCellX;
    public short targetCellY;
    /** The last four cells left, newest first. */
    public short[][] history = new short[4][2];
    /** Cells spanned by the current step: left, top, right, bottom. */
    public int[] bounds;
    public byte moving;

    public int getX() {
        return sprite.x;
    }

    public int getY() {
        return sprite.y;
    }

    public int getWidth() {
        return sprite.getWidth();
    }

    public int getHeight() {
        return sprite.getHeight();
    }

    public final SpriteAnim getAnimation() {
        return sprite;
    }

    public final SpriteAnim getBox() {
        return sprite;
    }

    public final int getSortKey() {
        return getY() + getHeight();
    }

    public final int getState() {
        return state;
    }

    public final int getType() {
        return type;
    }

    public int getHp() {
        return hp;
    }

    public int getMp() {
        return mp;
    }

    public void setHp(int value) {
        hp = Math.max(0, Math.min(value, maxHp));
    }

    public void setMp(int value) {
        mp = Math.max(0, Math.min(value, maxMp));
    }

    public int getAttack() {
        return attack;
    }

    public int getDefense() {
        return defense;
    }

    public int getStrength() {
        return strength;
    }

    public int getAgility() {
        return agility;
    }

    public int getIntellect() {
        return intellect;
    }

    public int getVitality() {
        return vitality;
    }

    public final int getHitRate() {
        return hitRate;
    }

    public final int getCritRate() {
        return critRate;
    }

    public final int getDodgeRate() {
        return dodgeRate;
    }

    public final int getBlockRate() {
        return blockRate;
    }

    public final int getIceAttack() {
        return iceAttack;
    }

    public final int getPoisonAttack() {
        return poisonAttack;
    }

    public final int getRange() {
        return range;
    }

    /** Kind 3 actors are never hidden or revealed by the level's count. */
    public int kind() {
        return 0;
    }

    public void paint(Graphics g, int scrollX, int scrollY) {
        sprite.draw(g, scrollX, scrollY);
    }

    /** The cell under the feet. */
    public final void locate(GameState world) {
        cellX = (short) ((getX() + getWidth() / 2 - world.viewport.getX()) / cellSize);
        cellY = (short) ((getY() + getHeight() - world.viewport.getY()) / cellSize);
    }

    /**
     * Moves by (dx, dy), or with instant false by at most speed pixels on each axis in their
     * direction, so a step back with the negated values undoes it.
     */
    public final void step(boolean instant, int dx, int dy, Actor world) {
        if (!instant) {
            dx = Math.max(-speed, Math.min(speed, dx));
            dy = Math.max(-speed, Math.min(speed, dy));
        }
        sprite.translate(dx, dy);
        locate(world);
    }

    /** 1 when the feet are off the walkable map, else 0. */
    public final int collide(GameState world) {
        return world.walkable(getX() + getWidth() / 2, getY() + getHeight() - 1) ? 0 : 1;
    }

    /** 1 walks, 0 stands. */
    public final void setMoving(byte moving) {
        this.moving = moving;
    }

    public static int[] makeBounds(int cellX, int cellY, int otherX, int otherY) {
        return new int[] {Math.min(cellX, otherX), Math.min(cellY, otherY), Math.max(cellX, otherX), Math.max(cellY, otherY)};
    }

    /**
     * Direction from the first point to the second as MathUtil numbers it: 0 down, 2 right, 4
     * up, 6 left, odd numbers between.
     */
    public static int directionTo(int ax, int ay, int bx, int by) {
        int dx = bx - ax;
        int dy = by - ay;
        if (Math.abs(dx) > 2 * Math.abs(dy))
            return dx > 0 ? 2 : 6;
        if (Math.abs(dy) > 2 * Math.abs(dx))
            return dy > 0 ? 0 : 4;
        if (dx > 0)
            return dy > 0 ? 1 : 3;
        return dy > 0 ? 7 : 5;
    }

    /**
     * Hit by a skill of source: a dodge shows a miss and a block a parry; otherwise it loses the
     * source's attack plus the skill's damage less its defence (at least 1), half as much again
     * on a critical hit, with a popup. A skill with an effect shows the state icon for two
     * seconds.
     */
    public void receiveSkill(SkillData skill, Actor2 source) {
        if (state == 3)
            return;
        if (random.nextInt(100) < getDodgeRate()) {
            DamagePopup.spawn(this, 0, (byte) 3);
            return;
        }
        if (random.nextInt(100) < getBlockRate()) {
            DamagePopup.spawn(this, 0, (byte) 4);
            return;
        }
        int damage = Math.max(1, source.getAttack() + skill.damage - getDefense());
        boolean critical = random.nextInt(100) < source.getCritRate();
        if (critical)
            damage = damage * 3 / 2;
        DamagePopup.spawn(this, Math.min(damage, 999), critical ? (byte) 1 : (byte) 0);
        if (skill.effectName != null && skill.effectName.length() > 0) {
            stateIcon = new StateIcon();
            stateIcon.remainingTime = 2000;
            if (!core.Engine.iconActors.contains(this))
                core.Engine.iconActors.addElement(this);
        }
        setHp(hp - damage);
        if (hp == 0)
            die(source);
    }

    /** Called when hp reaches 0. */
    protected void die(Actor2 killer) {
        state = 3;
    }
}

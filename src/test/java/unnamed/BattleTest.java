/*
 * Tests of battle behaviour, run against the scenes "2" and "3" that Midp.scene loads with
 * MapTest.WELCOMED. They cover how many monsters a level shows and how they come back, skill hits
 * and damage popups, target picking and chasing, the boss's damage formula and shadow timing, and
 * hitbox kinds. The tests share static state: Actor2.entities, DamagePopup.instances and
 * Actor2.random. Each test therefore loads its scene first and clears or seeds the parts it counts
 * on.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

import core.GameCanvas2;

public class BattleTest {
    /**
     * Counts only entries that are Entity instances and whose sprite is visible; entries of any
     * other class are skipped.
     */
    static int visibleMonsters() {
        int n = 0;
        for (int i = 0; i < Actor2.entities.size(); i++)
            if (Actor2.entities.elementAt(i) instanceof Entity && ((Entity) Actor2.entities.elementAt(i)).sprite.visible)
                n++;
        return n;
    }

    /**
     * Returns the first entry that visibleMonsters would count, or null if none is visible.
     */
    static Entity firstVisible() {
        for (int i = 0; i < Actor2.entities.size(); i++)
            if (Actor2.entities.elementAt(i) instanceof Entity && ((Entity) Actor2.entities.elementAt(i)).sprite.visible)
                return (Entity) Actor2.entities.elementAt(i);
        return null;
    }

    @Test(timeout = 10000)
    public void monstersKeepToTheCapTakeTheSkillsHitAndAreReplacedWhenDead() throws Exception {
        // Level 1 lists five slimes with a cap of 3, so the scene holds six entries: the player at
        // index 0 and five slimes, of which three show.
        Actor field = Midp.scene("2", MapTest.WELCOMED);
        Enemy player = field.currentEnemy();
        assertSame(player, Actor2.entities.elementAt(0));
        assertEquals(6, Actor2.entities.size());
        assertEquals(3, visibleMonsters());
        // The hero stands left of a slime, facing right, and casts his first skill.
        Entity slime = firstVisible();
        // Lines the other entries up along y 60 so that only the chosen slime is near the hero;
        // the slime is placed after this loop, so its own position wins even if the loop moved it.
        for (int i = 2; i < Actor2.entities.size(); i++)
            ((Actor2) Actor2.entities.elementAt(i)).sprite.setPosition(40 + 30 * i, 60);
        slime.sprite.setPosition(150, 250);
        // The hero stands 18 px to the left of the slime, on the same row.
        player.sprite.setPosition(132, 250);
        player.sprite.setAnimation(3);
        // Cleared so that the count below sees only the popup from this cast.
        DamagePopup.instances.removeAllElements();
        player.castSkill((SkillData) player.context.slotObjects[0]);
        assertTrue(slime.hp < slime.maxHp);
        assertEquals(1, DamagePopup.instances.size());
        // After the cast, the context holds an entry under the skill's id 1701001.
        assertTrue(player.context.takeEntry(1701001) != null);
        // Killed, it vanishes; the level shows a hidden one within two seconds.
        player.attack = 999;
        slime.receiveSkill(Actor.resources.getSkill(1701002, false), player);
        assertEquals(3, slime.getState());
        assertEquals(2, visibleMonsters());
        // 2100 / deltaTime ticks cover a little over two seconds of game time, enough for the
        // hidden slime to be shown.
        for (int i = 0; i < 2100 / GameCanvas2.deltaTime; i++)
            field.tick();
        assertEquals(3, visibleMonsters());
        // Counter 0 counts kills; the field's gate trigger in DataGenerator checks it with
        // counterAtLeast(0, 2).
        assertEquals(1, field.counters[0]);
    }

    @Test(timeout = 10000)
    public void aMonsterTargetsTheNearPlayerAndWalksUpToHim() throws Exception {
        Actor field = Midp.scene("2", MapTest.WELCOMED);
        Enemy player = field.currentEnemy();
        Entity slime = firstVisible();
        // 100 px to the right on the same row is within reach.
        player.sprite.setPosition(slime.getX() + 100, slime.getY());
        assertSame(player, Behavior.pickTarget(slime, 0));
        // A living player out of reach, listed first, does not hide him.
        Enemy far = new Enemy();
        // The far player gets a copy of the real player's sprite, so it can be moved on its own.
        far.sprite = new SpriteAnim(player.sprite);
        far.sprite.setPosition(slime.getX() + 500, slime.getY());
        Actor2.entities.insertElementAt(far, 0);
        assertSame(player, Behavior.pickTarget(slime, 0));
        // Taken out again so that the later checks see the original list.
        Actor2.entities.removeElement(far);
        slime.aggro = 0;
        assertNull(Behavior.pickTarget(slime, 0));
        slime.aggro = 1;
        player.sprite.setPosition(slime.getX() + 200, slime.getY() + 100);
        // At 200 px across and 100 px down, the player is out of reach, so no target is picked.
        assertNull(Behavior.pickTarget(slime, 0));
        // Near enough, it has arrived; farther, it waits 1.5 s and then closes in cell by cell.
        slime.sprite.setPosition(100, 200);
        player.sprite.setPosition(110, 200);
        java.util.Vector two = new java.util.Vector();
        two.addElement(player);
        two.addElement(slime);
        // 10 px apart counts as having arrived, so tryMove returns true at once.
        assertTrue(Behavior.tryMove(slime, player, two, field, 0));
        player.sprite.setPosition(200, 200);
        slime.locate(field);
        player.locate(field);
        // Every one of these 31 calls returns false while the slime waits.
        for (int i = 0; i < 31; i++)
            assertFalse(Behavior.tryMove(slime, player, two, field, 0));
        assertTrue(slime.chasing);
        for (int i = 0; i < 60; i++)
            Behavior.tryMove(slime, player, two, field, 0);
        // From x 100, the slime must have moved more than 30 px toward the player at x 200.
        assertTrue(slime.getX() > 130);
    }

    @Test(timeout = 10000)
    public void theBossTakesDamageByItsFormula() throws Exception {
        Actor arena = Midp.scene("3", MapTest.WELCOMED);
        BallThrowScene boss = (BallThrowScene) Actor2.entities.elementAt(1);
        Enemy player = arena.currentEnemy();
        // Crit rate 0 and element 0 take chance and element out of the damage, so the result is
        // fixed.
        player.critRate = 0;
        SkillData skill = Actor.resources.getSkill(1701001, false);
        skill.element = 0;
        DamagePopup.instances.removeAllElements();
        boss.applyDamage(skill, player);
        // (12 attack - 4 armour) + 10/3 + 6/3 + 4/3 + 5/3 from the player's stats over the boss's,
        // times (14 + 1) * 10 %: 15 * 150 / 100.
        assertEquals(300 - 22, boss.hp);
        assertEquals(1, DamagePopup.instances.size());
        Actor2 monster = new Entity(Actor.resources.getSprite(1401001));
        // A hit whose source is a monster built from the slime record leaves the boss at 278.
        boss.applyDamage(skill, monster);
        assertEquals(278, boss.hp);
    }

    @Test(timeout = 10000)
    public void theBossSwingPlaysTheShadowOfItsBallsAlongside() throws Exception {
        Actor arena = Midp.scene("3", MapTest.WELCOMED);
        BallThrowScene boss = (BallThrowScene) Actor2.entities.elementAt(1);
        // stage and shadow are private, so reflection reads and sets them.
        java.lang.reflect.Field stage = BallThrowScene.class.getDeclaredField("stage");
        java.lang.reflect.Field shadow = BallThrowScene.class.getDeclaredField("shadow");
        stage.setAccessible(true);
        shadow.setAccessible(true);
        // Stage 8 with phase 4 starts the swing that these 40 updates play through.
        stage.setByte(boss, (byte) 8);
        boss.phase = 4;
        // The swing drops the balls on its last frame, and their shadow plays from then on, not
        // only once the swing has ended: it shows its first frame for one 90 ms frame at most.
        int still = 0;
        for (int i = 0; i < 40; i++) {
            boss.update(arena);
            SpriteAnim s = (SpriteAnim) shadow.get(boss);
            if (s != null && s.visible && s.frameIndex == 0)
                still++;
        }
        assertTrue(still <= 1);
    }

    @Test(timeout = 10000)
    public void aLevelShowsAtMostItsCapAndKindThreeIsNeverHidden() throws Exception {
        Actor arena = Midp.scene("3", MapTest.WELCOMED);
        // The boss level has a cap of 1 and a single boss, so one monster shows.
        assertEquals(1, visibleMonsters());
        Actor field = Midp.scene("2", MapTest.WELCOMED);
        for (int i = 0; i < Actor2.entities.size(); i++)
            ((Actor2) Actor2.entities.elementAt(i)).sprite.visible = false;
        // A fixed seed makes it repeatable which hidden monsters come back and when.
        Actor2.random = new Random(1);
        for (int i = 0; i < 40; i++)
            field.tick();
        assertEquals(0, visibleMonsters());
        field.tick();
        field.tick();
        // The two further ticks bring the level back up to its cap of 3.
        assertEquals(3, visibleMonsters());
    }

    @Test
    public void hitTestMatchesBoxesOfTheKindAsked() throws Exception {
        SpriteAnim slime = SpriteAnim.load("slime", Entity.FOLDER);
        // The generated slime cell carries one box of kind 1 at (-8, -8), 40 by 40, so at (100,
        // 100) it spans x 92 to 132.
        Hitbox cell = slime.currentCell();
        // The attack box (kind 1) reaches 8 px round the 24 px slime at (100, 100).
        assertTrue(cell.hitTest(126, 110, 10, 10, 100, 100, 1));
        // At x 140 the rect begins past 132, so no box of kind 1 is hit.
        assertFalse(cell.hitTest(140, 110, 10, 10, 100, 100, 1));
        assertTrue(cell.hitTest(140, 110, 10, 10, 100, 100, -1));
        // The slime has no box of kind 0, so even the overlapping rect misses.
        assertFalse(cell.hitTest(126, 110, 10, 10, 100, 100, 0));
    }
}

/*
 * Tests the HUD and the player's item and skill slots on the shared emulator canvas. Pixels are
 * read back through Midp.pixel, and key codes go straight to handleAction. Each test takes a fresh
 * Enemy from Midp.canvas(), but the canvas, the resources and the in-memory record stores stay
 * shared across tests. The Inventory tests work on the bagCounts rows (row 0 ids, row 1 counts),
 * on bagItems and on the entries vector of cooldown records directly.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import core.GameCanvas2;

public class HudTest {
    /**
     * The colour of the bar's filled part, compared against the 24-bit RGB that Midp.pixel
     * returns.
     */
    static final int RED = 0xE02020;

    @Test(timeout = 10000)
    public void theHpBarIsFilledAsFarAsTheHpGoes() throws Exception {
        GameCanvas2 canvas = Midp.canvas();
        Enemy player = canvas.enemy;
        HudRenderer hud = new HudRenderer(canvas.graphics, player);
        // The HUD draws into canvas.graphics, and Midp.pixel reads that back by painting the
        // canvas into an image.
        hud.paintHud(0, 0);
        // The 60 px bar lies at (20, 279).
        assertEquals(RED, Midp.pixel(75, 280));
        // With the bar spanning x 20 to 80, half the HP fills it to about x 50, so x 45 must be
        // red and x 55 must not.
        player.hp = player.maxHp / 2;
        hud.paintHud(0, 0);
        assertEquals(RED, Midp.pixel(45, 280));
        assertFalse(Midp.pixel(55, 280) == RED);
        // A fresh Enemy is expected to hold a SkillData in slot 0.
        assertTrue(player.context.slotObjects[0] instanceof SkillData);
    }

    @Test(timeout = 10000)
    public void starUsesTheItemOfItsSlotUntilNoneIsLeft() throws Exception {
        GameCanvas2 canvas = Midp.canvas();
        Enemy player = canvas.enemy;
        HudRenderer hud = new HudRenderer(canvas.graphics, player);
        // Slot 4 holds the item that the star key uses.
        EquipItem potion = (EquipItem) player.context.slotObjects[4];
        assertEquals(1101001, potion.itemId);
        // Taking 3 leaves 2, so one use must leave exactly 1.
        player.context.withdraw(potion, 3);
        player.hp = 10;
        hud.handleAction(Canvas.KEY_STAR);
        assertTrue(player.context.hasAmount(1101001, 1));
        assertFalse(player.context.hasAmount(1101001, 2));
        // HP goes from 10 to 40, so one use heals 30.
        assertEquals(40, player.hp);
        // The item's cooldown record; element 1 holds the milliseconds left.
        int[] cooldown = player.context.takeEntry(1101001);
        assertEquals(3000, cooldown[1]);
        // While it cools down the key does nothing.
        hud.handleAction(Canvas.KEY_STAR);
        assertTrue(player.context.hasAmount(1101001, 1));
        // Ending the cooldown by hand lets the next press go through.
        cooldown[1] = 0;
        hud.handleAction(Canvas.KEY_STAR);
        assertFalse(player.context.hasAmount(1101001, 1));
        // Using the last one keeps the item in its slot; only the press after that, with none
        // left, clears it.
        assertSame(potion, player.context.slotObjects[4]);
        hud.handleAction(Canvas.KEY_STAR);
        assertNull(player.context.slotObjects[4]);
        assertEquals(0, player.context.slotIds[0][6]);
    }

    @Test(timeout = 10000)
    public void aCooldownEndsInItsEntry() throws Exception {
        // Scene "2" with flag 1 set, so no welcome speech runs.
        Enemy player = Midp.scene("2", MapTest.WELCOMED).currentEnemy();
        SkillData skill = (SkillData) player.context.slotObjects[0];
        short seconds = skill.cooldown;
        // 40 s is more milliseconds than a short holds.
        skill.cooldown = 40;
        player.castSkill(skill);
        skill.cooldown = seconds;
        // The cast is expected to have added this AgedSlot at index 0 of cooldowns.
        AgedSlot slot = (AgedSlot) player.cooldowns.elementAt(0);
        player.updateCooldowns();
        assertTrue(player.context.takeEntry(1701001)[1] > 39000);
        // An age of 0 ends the slot; the next update must drop its entry and clear the slot's
        // data.
        slot.age = 0;
        player.updateCooldowns();
        assertNull(player.context.takeEntry(1701001));
        assertNull(slot.data);
    }

    @Test
    public void storeIsAllOrNothingAndStacks() throws Exception {
        Midp.canvas();
        Inventory bag = new Inventory();
        EquipItem potion = Actor.resources.getEquipItem(1101001, false);
        // 95 + 10 = 105 fills one stack to 99 and starts a second with 6.
        assertTrue(bag.store(potion, 95));
        assertTrue(bag.store(potion, 10));
        assertEquals(99, bag.bagCounts[1][0]);
        assertEquals(6, bag.bagCounts[1][1]);
        // A store that can't fit fully changes nothing; the second stack stays at 6.
        assertFalse(bag.store(potion, 18 * 99));
        assertEquals(6, bag.bagCounts[1][1]);
        FrameRef spear = Actor.resources.getFrame(1201002, false);
        assertFalse(bag.store(spear, 19));
        assertNull(bag.bagItems[0]);
        assertTrue(bag.store(spear, 2));
        assertEquals(1201002, bag.bagItems[1].tileType);
        assertNull(bag.bagItems[2]);
    }

    @Test
    public void withdrawTakesFromTheLastStacksAndCompactPacksTheBag() throws Exception {
        Midp.canvas();
        Inventory bag = new Inventory();
        EquipItem potion = Actor.resources.getEquipItem(1101001, false);
        // 105 stored gives stacks of 99 and 6; withdrawing 10 empties the last stack (its id
        // becomes 0) and takes 4 from the first, leaving 95.
        bag.store(potion, 105);
        assertTrue(bag.withdraw(potion, 10));
        assertEquals(95, bag.bagCounts[1][0]);
        assertEquals(0, bag.bagCounts[0][1]);
        assertFalse(bag.withdraw(potion, 96));
        // A stack planted at position 3 and an item at index 4, with gaps before them, so compact
        // has to move both forward.
        bag.bagCounts[0][3] = 1101002;
        bag.bagCounts[1][3] = 2;
        FrameRef sword = Actor.resources.getFrame(1201001, false);
        bag.bagItems[4] = new IdSlot(1201001);
        bag.compact();
        assertEquals(1101002, bag.bagCounts[0][1]);
        assertEquals(2, bag.bagCounts[1][1]);
        assertNotNull(bag.bagItems[0]);
        assertTrue(bag.withdraw(sword, 1));
        assertNull(bag.bagItems[0]);
        // An empty slot has no kind and is not walkable.
        assertEquals(-1, new IdSlot(0).getKind());
        assertFalse(new IdSlot(0).isWalkable());
    }

    @Test
    public void takeEntryRecyclesAnEndedRecord() throws Exception {
        Inventory bag = new Inventory();
        // A new Inventory is expected to hold 6 records; one is given id 7 with 500 ms left.
        int[] record = (int[]) bag.entries.elementAt(3);
        record[0] = 7;
        record[1] = 500;
        assertSame(record, bag.takeEntry(7));
        // With 0 left, takeEntry returns null, marks the record free with id -1, moves it to the
        // front and keeps the size at 6.
        record[1] = 0;
        assertNull(bag.takeEntry(7));
        assertSame(record, bag.entries.elementAt(0));
        assertEquals(-1, record[0]);
        assertEquals(6, bag.entries.size());
    }
}

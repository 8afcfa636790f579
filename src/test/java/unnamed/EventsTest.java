/*
 * Checks how generated event data is read and run against a scene. Byte arrays from DataGenerator
 * are wrapped by in() and handed to Action.read, Interaction.read or the EventTrigger2
 * constructor. Triggers are driven through handleEvent with an event code and a box: -2 is the
 * selection pass that picks a branch and its animation, 1 a talk, 0 a touch. A setFlag with first
 * argument 1 sets flags and saves them to record 1 of the "other" store, while 0 sets scene
 * switches that a later scene does not get back.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.DataGenerator.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class EventsTest {
    /**
     * Wraps a byte array so generated event data can be read as a stream.
     */
    static DataInputStream in(byte[] data) {
        return new DataInputStream(new ByteArrayInputStream(data));
    }

    @Test(timeout = 10000)
    public void aFlagSetByOneTriggerChangesTheBranchOfAnother() throws Exception {
        Actor village = Midp.scene("1", MapTest.WELCOMED);
        // The lever's single unconditional branch sets saved flag 5; the door's second branch
        // holds only once flag 5 is set.
        EventTrigger2 lever = new EventTrigger2(in(trigger(40, 40, 16, 16, branch(when(), 1, 0, 0, setFlag(1, 5, true)))));
        EventTrigger2 door = new EventTrigger2(in(trigger(80, 40, 16, 16,
                branch(when(), 1, 1003, 0), branch(when(flagIs(5, true)), 1, 1004, 1))));
        village.triggers = new EventTrigger2[] {lever, door};
        // Before the lever runs only the unconditional branch holds, so the selection pass picks
        // branch 0.
        door.handleEvent(village, -2, 0, 0, 0, 0);
        assertEquals(0, door.selectedBranch);
        // A talk with the box exactly on the lever at 40,40 runs its branch and sets flag 5.
        lever.handleEvent(village, 1, 40, 40, 16, 16);
        door.handleEvent(village, -2, 0, 0, 0, 0);
        assertEquals(1, door.selectedBranch);
        // Branch 1 uses animation 1004, whose width is 32.
        assertEquals(32, door.getAnimation().width);
        // The flag is saved: one byte a flag in record 1 of "other".
        RecordStore other = RecordStore.openRecordStore("other", false);
        byte[] saved = other.getRecord(1);
        other.closeRecordStore();
        // The record holds GameState.FLAG_COUNT bytes; byte 5 is the lever's flag, and byte 1 was
        // already set when the scene opened with MapTest.WELCOMED.
        assertEquals(GameState.FLAG_COUNT, saved.length);
        assertEquals(1, saved[5]);
        assertEquals(1, saved[1]);
    }

    @Test
    public void actionsAreReadByTheirTypeCode() throws Exception {
        Object[][] cases = {
            {setBit(0, true), FlagSetter.class}, {vibrate(10), VibrateInteraction.class}, {delay(10), TimedDelay.class},
            {setTarget(-2, 0), SetTargetCommand.class}, {offset(0, 1), OffsetEffect.class}, {setFlag(0, 1, true), SetFlagCommand.class},
            {choice(0, 1, new Object[] {"a", new Integer(-1)}), ChoiceBranch.class}, {blocking(), BlockingAction.class},
            {giveItem(1101001, 0, 1), StatModifier.class}, {speech("a", "1"), SpeechAction.class},
            {conditional(4, 0, 0, 0, when(), when()), ConditionalAction.class}, {goTo("1", 0, 0), GoToSceneAction.class},
            {modifyStat(0, 0, 0, 0, 1, false), ModifyStatAction.class}, {giveEquipment(1201001, 1), GiveEquipmentAction.class},
            {settings(true, true, true, false), SettingsAction.class}, {runTrigger(0), RunTriggerAction.class}, {moveTo(1, 2), PointCommand.class}};
        // Each case must read as the expected class and consume every byte, so a reader that stops
        // short or reads too far fails the available() check.
        for (int i = 0; i < cases.length; i++) {
            DataInputStream data = in((byte[]) cases[i][0]);
            assertEquals(cases[i][1], Action.read(data).getClass());
            assertEquals("read whole", 0, data.available());
        }
        // An unknown type code such as 99 reads as null.
        assertNull(Action.read(in(new byte[] {99})));
        assertEquals(FlagCondition.class, Interaction.read(in(triggerBit(1))).getClass());
        assertEquals(CounterCondition.class, Interaction.read(in(counterAtLeast(0, 1))).getClass());
    }

    @Test(timeout = 10000)
    public void theHighestHoldingBranchDecidesAndOnlyItsModeRuns() throws Exception {
        Actor village = Midp.scene("1", MapTest.WELCOMED);
        // Branch 0 always holds and runs on a talk (mode 1); branch 1 needs switch 4 and runs on a
        // touch (mode 0).
        EventTrigger2 t = new EventTrigger2(in(trigger(40, 40, 16, 16,
                branch(when(), 1, 1003, 0, setFlag(0, 3, true)),
                branch(when(switchIs(4, true)), 0, 1004, 1, setFlag(0, 2, true)))));
        // Far away: a talk does nothing.
        assertFalse(t.handleEvent(village, 1, 100, 100, 16, 16));
        assertFalse(village.switches[3]);
        // The selection pass picks the branch and its animation, and runs nothing.
        assertFalse(t.handleEvent(village, -2, 0, 0, 0, 0));
        assertEquals(0, t.selectedBranch);
        assertFalse(village.switches[3]);
        // With branch 0 selected, a talk on the trigger's spot runs it and sets switch 3.
        t.handleEvent(village, 1, 40, 40, 16, 16);
        assertTrue(village.switches[3]);
        // With switch 4 on, branch 1 decides: a talk (mode 1) runs nothing, a touch (mode 0) runs it.
        village.switches[4] = true;
        t.handleEvent(village, 1, 40, 40, 16, 16);
        assertEquals(1, t.selectedBranch);
        assertFalse(village.switches[2]);
        t.handleEvent(village, 0, 40, 40, 16, 16);
        assertTrue(village.switches[2]);
    }

    @Test(timeout = 10000)
    public void conditionalActionRunsThenOrElse() throws Exception {
        Actor village = Midp.scene("1", MapTest.WELCOMED);
        // Type 0 with item 1101001 and 3: the then-list sets switch 1, the else-list switch 2.
        byte[] hasThree = conditional(0, 1101001, 0, 3, when(setFlag(0, 1, true)), when(setFlag(0, 2, true)));
        // The new player carries 5 potions.
        Action.read(in(hasThree)).execute(village, null);
        assertTrue(village.switches[1]);
        assertFalse(village.switches[2]);
        // Withdrawing 4 of the 5 potions leaves 1, fewer than 3, so the next run takes the
        // else-list; switch 1 is cleared first so a stale true cannot pass.
        village.currentEnemy().context.withdraw(Actor.resources.getEquipItem(1101001, false), 4);
        village.switches[1] = false;
        Action.read(in(hasThree)).execute(village, null);
        assertFalse(village.switches[1]);
        assertTrue(village.switches[2]);
        // Type 4: true only when every monster is dead.
        Entity slime = new Entity(Actor.resources.getSprite(1401001));
        Actor2.entities.addElement(slime);
        byte[] allDead = conditional(4, 0, 0, 0, when(setFlag(0, 6, true)), when(setFlag(0, 7, true)));
        // A living slime is in the entity list, so the else-list sets switch 7.
        Action.read(in(allDead)).execute(village, null);
        assertTrue(village.switches[7]);
        // State 3 makes the slime count as dead, so the then-list sets switch 6.
        slime.state = 3;
        Action.read(in(allDead)).execute(village, null);
        assertTrue(village.switches[6]);
        // Actor2.entities is static, so the slime is removed to keep it out of later tests.
        Actor2.entities.removeElement(slime);
    }

    @Test(timeout = 10000)
    public void theCatCalledByTheEldersMenuReachesItsSpotAndTheScriptGoesOn() throws Exception {
        Actor village = Midp.scene("1", MapTest.WELCOMED);
        // Runs in order: target trigger 6, move it to 96,150, then set target 6 again with a
        // second argument of 1.
        byte[][] entry = {setTarget(6, 0), moveTo(96, 150), setTarget(6, 1)};
        for (int i = 0; i < entry.length; i++)
            Action.read(in(entry[i])).execute(village, null);
        // The cat steps 8 px left and back of its own, around the spot.
        assertTrue(Math.abs(village.triggers[6].x - 96) <= 8);
        assertEquals(150, village.triggers[6].y);
        // Its steps are whole: wiggle after wiggle it keeps to two places 8 px apart.
        int min = 999, max = -999;
        // Over 200 updates of 50 each the cat's x range is tracked; a spread of exactly 8 means it
        // never drifts past one 8 px step.
        for (int i = 0; i < 200; i++) {
            village.update(null, 50);
            min = Math.min(min, village.triggers[6].x);
            max = Math.max(max, village.triggers[6].x);
        }
        assertEquals(8, max - min);
    }

    @Test(timeout = 10000)
    public void savedFlagsAreReadBackByTheNextScene() throws Exception {
        Actor village = Midp.scene("1", MapTest.WELCOMED);
        // Saved flag 9 and scene switch 9 are both set; only the first goes into the record.
        Action.read(in(setFlag(1, 9, true))).execute(village, null);
        Action.read(in(setFlag(0, 9, true))).execute(village, null);
        RecordStore other = RecordStore.openRecordStore("other", false);
        byte[] saved = other.getRecord(1);
        other.closeRecordStore();
        // Scene 2 opened with the saved bytes has flags 1 and 9 set but switch 9 off.
        Actor next = Midp.scene("2", saved);
        assertTrue(next.flags[9]);
        assertTrue(next.flags[1]);
        assertFalse(next.switches[9]);
        // The 32-byte record has only bytes 1 and 9 set.
        assertArrayEquals(saved, new byte[] {0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
    }
}

/*
 * Tests the in-game menu, save and restore, and the status line. The menu is driven by simulated
 * key taps while a helper thread repaints it the way the game loop would. menu() opens the menu
 * and starts that thread, which ends once menuOpen turns false, so each test closes the menu with
 * BACK taps and joins the thread. taps relies on Midp.tap's 150 ms pause so each key is seen by a
 * paint pass before the next one. Saved games and the "other" record live in MicroEmulator's
 * in-memory record stores, which are shared across tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import core.Engine;
import core.GameCanvas2;
import core.SaveSystem;

public class MenuTest {
    /**
     * Key codes handed to keyPressed as given.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, BACK = -7;

    /** The menu open on the scene, its frames run as the game loop runs them. */
    static Thread menu(final GameCanvas2 canvas) throws InterruptedException {
        canvas.openMenu();
        // The thread stops by itself once a key closes the menu and menuOpen turns false.
        return Midp.run(() -> {
            while (canvas.menuOpen) {
                canvas.paintMenu();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                }
            }
        });
    }

    static void taps(int... keys) throws InterruptedException {
        for (int i = 0; i < keys.length; i++)
            Midp.tap(keys[i]);
    }

    @Test(timeout = 10000)
    public void aSavedGameComesBackWithItsPlaceItemsAndFlags() throws Exception {
        Actor village = Midp.scene("1", MapTest.WELCOMED);
        village.placeHero(100, 150);
        Enemy player = village.currentEnemy();
        // Changing items, exp and a flag before saving means restore must bring back the changed
        // state, not a fresh one.
        player.context.consumeType(1201002, 1);
        player.context.consumeAmount(1101002, 3);
        player.exp = 42;
        // Sets flag 7 by running a scripted action on the scene, the way scene events do.
        Action.read(EventsTest.in(DataGenerator.setFlag(1, 7, true))).execute(village, null);
        SaveSystem save = GameCanvas2.getSaveSystem(Midp.canvas());
        assertTrue(save.save(SaveSystem.NAME));
        // Blanking the "other" record after saving means the flags checked below must come from
        // the saved game.
        GraphicsUtil.writeRecord("other", new byte[0], 1);
        Enemy restored = new Enemy();
        // The restored place is the scene name, x and y, as strings.
        String[] place = save.restore(restored);
        assertEquals("1", place[0]);
        assertEquals("100", place[1]);
        assertEquals("150", place[2]);
        assertEquals(42, restored.exp);
        assertTrue(restored.context.hasAmount(1101002, 5));
        assertEquals(1201002, restored.context.bagItems[0].tileType);
        assertEquals(1201001, restored.context.equipped[0][0].tileType);
        // Null flags leave the blanked "other" record as it is, so flags 1 and 7 can only come
        // from the save.
        Actor again = Midp.scene(place[0], null);
        assertTrue(again.flags[7]);
        assertTrue(again.flags[1]);
        // The boss's arena locks saving: the menu's save leaves the saved game as it was.
        Midp.scene("3", null);
        Thread menu = menu(Midp.canvas());
        taps(FIRE, FIRE, BACK, BACK);
        // The join is bounded, so a menu left open can't hang the test past its timeout.
        menu.join(1000);
        assertEquals("1", save.restore(new Enemy())[0]);
    }

    @Test(timeout = 10000)
    public void aNewGameStartsWithEverySavedFlagClear() throws Exception {
        GameCanvas2 canvas = Midp.canvas();
        // Removing any saved game makes restore find nothing, so the flags in "other" belong to no
        // save.
        if (GraphicsUtil.hasRecordStore(SaveSystem.NAME))
            RecordStore.deleteRecordStore(SaveSystem.NAME);
        // Flags set in a play that was never saved.
        GraphicsUtil.writeRecord("other", new byte[] {0, 1, 0, 1}, 1);
        assertNull(GameCanvas2.getSaveSystem(canvas).restore(canvas.enemy));
        Actor village = Midp.scene(Engine.START_SCENE, null);
        for (int i = 0; i < village.flags.length; i++)
            assertFalse(village.flags[i]);
    }

    @Test(timeout = 10000)
    public void anArrowPressedInTheMenuDoesNotMoveTheHeroOnceItCloses() throws Exception {
        GameCanvas2 canvas = Midp.canvas();
        Actor village = Midp.scene("1", MapTest.WELCOMED);
        int y = village.hero.getSprite().y;
        Thread menu = menu(canvas);
        taps(DOWN, BACK);
        menu.join(1000);
        // One update after closing is enough to show whether the DOWN held in the menu leaked into
        // movement.
        village.update(null, 50);
        assertEquals(y, village.hero.getSprite().y);
    }

    @Test(timeout = 10000)
    public void theVolumeStepsBySixteenAndStaysWithinZeroAndNinetySix() throws Exception {
        GameCanvas2 canvas = Midp.canvas();
        Midp.scene("1", MapTest.WELCOMED);
        // An audio player is installed so the volume row has something to act on.
        GameCanvas2.getSaveSystem(canvas).audio = new MidiPlayer("/music/town.mid");
        MidiPlayer.volume = 64;
        Thread menu = menu(canvas);
        // From 64, one RIGHT gives 80; two more reach the top of 96 and stay there; seven LEFTs
        // fall 96/16 = 6 steps to 0, and the seventh stays at 0.
        taps(FIRE, DOWN, RIGHT);
        assertEquals(80, MidiPlayer.volume);
        taps(RIGHT, RIGHT);
        assertEquals(96, MidiPlayer.volume);
        taps(LEFT, LEFT, LEFT, LEFT, LEFT, LEFT, LEFT);
        assertEquals(0, MidiPlayer.volume);
        taps(BACK, BACK);
        menu.join(1000);
        assertFalse(canvas.menuOpen);
    }

    @Test(timeout = 20000)
    public void aSkillGoesIntoTheGridOnlyWhereItsWeaponIs() throws Exception {
        GameCanvas2 canvas = Midp.canvas();
        Midp.scene("1", MapTest.WELCOMED);
        Thread menu = menu(canvas);
        // The skill tab, its grid, the third slot of set 1 (a sword): replace it with 斬擊.
        taps(RIGHT, RIGHT, FIRE, RIGHT, FIRE, RIGHT, RIGHT, FIRE, FIRE, FIRE);
        // A placed skill is expected in three places: equipGrid[0][4], slotIds[0][4] and
        // slotObjects[2].
        SkillData cut = Actor.resources.getSkill(1701001, false);
        assertSame(cut, canvas.equipGrid[0][4]);
        assertEquals(1701001, canvas.enemy.context.slotIds[0][4]);
        assertSame(cut, canvas.enemy.context.slotObjects[2]);
        // Set 2 holds a spear, so 斬擊 is refused there.
        taps(DOWN, FIRE, FIRE, FIRE);
        assertNull(canvas.equipGrid[1][4]);
        assertEquals(0, canvas.enemy.context.slotIds[1][4]);
        taps(BACK, BACK, BACK);
        menu.join(1000);
        assertFalse(canvas.menuOpen);
    }

    @Test(timeout = 10000)
    public void statusRowsWrapRound() throws Exception {
        GameCanvas2 canvas = Midp.canvas();
        Midp.scene("1", MapTest.WELCOMED);
        Thread menu = menu(canvas);
        // From row 0, UP wraps to the last of eight rows, 7, and DOWN from 7 wraps back to 0.
        taps(RIGHT, FIRE, UP);
        assertEquals(7, GameCanvas2.getSelectedIndex(canvas));
        taps(DOWN);
        assertEquals(0, GameCanvas2.getSelectedIndex(canvas));
        taps(DOWN, DOWN);
        assertEquals(2, GameCanvas2.getSelectedIndex(canvas));
        // BACK resets the selection to 0 and takes focus off the rows.
        taps(BACK);
        assertEquals(0, GameCanvas2.getSelectedIndex(canvas));
        assertFalse(GameCanvas2.isFocused(canvas));
        taps(BACK);
        menu.join(1000);
    }

    @Test(timeout = 10000)
    public void theStatusLineScrollsATextOfMoreThan127Characters() throws Exception {
        GameCanvas2 canvas = Midp.canvas();
        // With 200 characters, more than 127, the test passes as long as 3000 scroll steps throw
        // nothing.
        TextScroller line = new TextScroller(null, 10, 10, 160, 20, 0);
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < 200; i++)
            text.append('a');
        line.setText(text.toString());
        for (int i = 0; i < 3000; i++)
            line.advanceScroll(canvas.graphics);
    }
}

/*
 * Drives speech bubbles and choice menus in a scene with simulated keys, and checks how numbers
 * are drawn. Each blocking call, whether playing a speech or executing a choice, runs on its own
 * thread from Midp.run. Meanwhile the test thread taps or holds keys, then joins with a time
 * limit. It then checks whether that thread ended, or which scene switch the picked entry set.
 * Tapping -5 turns a page or fires, -2 steps down, and -6 ends a speech.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.DataGenerator.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import core.GameCanvas2;

public class DialogueTest {
    /**
     * Loads the named chunk with "1" and plays it in the scene; it returns only once the bubble
     * closes, so callers run it on a separate thread.
     */
    private static void play(final Actor scene, final String chunk) {
        SpeechBubble.load(chunk, "1").playSpeech(scene);
    }

    @Test(timeout = 20000)
    public void aTwoPageSpeechTurnsOnOneKeyAndClosesOnTheNext() throws Exception {
        final Actor village = Midp.scene("1", MapTest.WELCOMED);
        Thread speech = Midp.run(() -> play(village, "greet"));
        Thread.sleep(1000); // the first page is whole
        Midp.tap(-5);
        // One tap turns to page two, so the speech thread is still alive; only the second tap
        // closes it.
        assertTrue("the second page shows", speech.isAlive());
        Midp.tap(-5);
        speech.join(2000);
        assertFalse(speech.isAlive());
    }

    @Test(timeout = 20000)
    public void aKeyWhileTextAppearsShowsTheRestOfThatPageOnly() throws Exception {
        final Actor village = Midp.scene("1", MapTest.WELCOMED);
        GameCanvas2 canvas = Midp.canvas();
        // Pacing makes the text appear over time, so the first tap lands while page one is still
        // appearing.
        canvas.paced = true;
        try {
            Thread speech = Midp.run(() -> play(village, "greet"));
            Midp.tap(-5);
            // The first page is whole now and waits for a key to turn.
            Thread.sleep(1000);
            assertTrue(speech.isAlive());
            // Tapping -6 closes the speech straight from page one, which shows the earlier tap
            // only completed the page and did not turn it.
            Midp.tap(-6);
            speech.join(2000);
            assertFalse(speech.isAlive());
        } finally {
            // Reset in finally so later tests using this canvas are not paced, even when an
            // assertion above fails.
            canvas.paced = false;
        }
    }

    @Test(timeout = 20000)
    public void theLeftSoftKeyEndsASpeechAtOnce() throws Exception {
        final Actor village = Midp.scene("1", MapTest.WELCOMED);
        Thread speech = Midp.run(() -> play(village, "greet"));
        // No page-turning key comes first: the speech ends from page one.
        Midp.tap(-6);
        speech.join(2000);
        assertFalse(speech.isAlive());
    }

    @Test(timeout = 10000)
    public void theSpeechDrawsANumberFromItsXWhateverItsSign() throws Exception {
        Midp.canvas();
        // Draws -5, 0 and 5 at x = 40 on a new white mutable image, then reads the 40 columns left
        // of x. Every pixel there must stay white, with alpha masked off, so nothing, a minus sign
        // included, lands left of the given x.
        for (int value = -5; value <= 5; value += 5) {
            Image image = Image.createImage(100, 30);
            Graphics g = image.getGraphics();
            g.setColor(0);
            NumberRenderer.drawNumber(g, value, 40, 0);
            int[] left = new int[40 * 30];
            image.getRGB(left, 0, 40, 0, 0, 40, 30);
            for (int i = 0; i < left.length; i++)
                assertEquals(0xFFFFFF, left[i] & 0xFFFFFF);
        }
    }

    @Test(timeout = 20000)
    public void aChoiceRunsTheEntryPickedWithDownAndFire() throws Exception {
        final Actor village = Midp.scene("1", MapTest.WELCOMED);
        // Two entries, each a label, -1 and an action setting switch 1 or 2; one step down and a
        // fire must run only the second.
        final Action menu = Action.read(EventsTest.in(choice(-1, 0, new Object[] {"一", new Integer(-1), setFlag(0, 1, true)},
                new Object[] {"二", new Integer(-1), setFlag(0, 2, true)})));
        Thread choosing = Midp.run(() -> menu.execute(village, null));
        Midp.tap(-2);
        Midp.tap(-5);
        choosing.join(2000);
        assertFalse(village.switches[1]);
        assertTrue(village.switches[2]);
    }

    @Test(timeout = 20000)
    public void aKeyHeldDownStepsTheChoiceOnce() throws Exception {
        final Actor village = Midp.scene("1", MapTest.WELCOMED);
        Object[][] entries = new Object[10][];
        for (int i = 0; i < entries.length; i++)
            entries[i] = new Object[] {"" + i, new Integer(-1), setFlag(0, i, true)};
        final Action menu = Action.read(EventsTest.in(choice(-1, 0, entries)));
        // A key tapped before, that nothing read, is forgotten.
        Midp.canvas().clearKeys();
        Thread choosing = Midp.run(() -> menu.execute(village, null));
        // Holding down for half a second must step once, from entry 0 to 1, not repeat; switch 1
        // being set proves it.
        Midp.hold(-2, true);
        Thread.sleep(500);
        Midp.hold(-2, false);
        Midp.tap(-5);
        choosing.join(2000);
        assertTrue(village.switches[1]);
    }

    @Test(timeout = 20000)
    public void hiddenEntriesAreSkipped() throws Exception {
        final Actor village = Midp.scene("1", MapTest.WELCOMED);
        final Action menu = Action.read(EventsTest.in(choice(-1, 0, new Object[] {"一", new Integer(20), setFlag(0, 1, true)},
                new Object[] {"二", new Integer(-1), setFlag(0, 2, true)}, new Object[] {"三", new Integer(21), setFlag(0, 3, true)},
                new Object[] {"四", new Integer(-1), setFlag(0, 4, true)})));
        // Entry one is hidden, so the menu starts on two; one step down passes hidden three.
        Thread choosing = Midp.run(() -> menu.execute(village, null));
        Midp.tap(-2);
        Midp.tap(-5);
        choosing.join(2000);
        assertTrue(village.switches[4]);
        // Only switch 4 may be set; stopping on two or on hidden three would have set switch 2 or
        // 3.
        assertFalse(village.switches[1] || village.switches[2] || village.switches[3]);
    }
}

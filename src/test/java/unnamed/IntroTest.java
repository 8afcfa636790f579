/*
 * Runs LogoScreen to its end on the shared canvas while a watcher thread samples one pixel every
 * 20 ms to catch the logo's colour, then checks by pixel the letters and underline of the final
 * frame. The volatile flags carry the stop signal and the result between the two threads.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import core.GameCanvas2;
import core.LogoScreen;

public class IntroTest {
    private volatile boolean sawLogo;
    private volatile boolean over;

    @Test(timeout = 20000)
    public void introShowsTheLogoThenSettlesTheLettersAndReturns() throws Exception {
        GameCanvas2 canvas = Midp.canvas();
        Thread watcher = new Thread() {
            public void run() {
                while (!over) {
                    if (Midp.pixel(66, 142) == 0x203060)
                        sawLogo = true;
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                    }
                }
            }
        };
        watcher.start();
        new LogoScreen(canvas, canvas.graphics).run();
        // Stopping and joining the watcher first means sawLogo holds its last value when asserted.
        over = true;
        watcher.join();
        assertTrue("the company logo was shown", sawLogo);
        // The letters stand centred in their 90 px row, and the underline lies 2 px below them.
        assertEquals(0xC04020, Midp.pixel(76, 151));
        assertEquals(0xC04020, Midp.pixel(149, 151));
        assertEquals(0xC04020, Midp.pixel(100, 173));
        assertEquals(0xFFFFFF, Midp.pixel(100, 171));
    }
}

/*
 * Sets up a MicroEmulator without a display once per JVM, keeps the single GameCanvas2 it shows,
 * and gives tests helpers to load scenes, inject keys, run jobs in threads and read back pixels.
 * Each canvas() call replaces canvas.enemy with a new Enemy, so the player resets, but the canvas,
 * the Engine statics and the in-memory record stores carry over between tests. scene writes the
 * given flags into record 1 of the "other" store before loading. pixel paints the canvas into a
 * fresh 240x320 image each time.
 */
package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

import core.Engine;
import core.GameCanvas2;

/**
 * Sets MicroEmulator up without a display (240x320, record stores in memory), with the game's
 * MIDlet current and its canvas shown, as the emulator would.
 */
public final class Midp {
    /**
     * Built lazily by canvas() and reused for every later call.
     */
    private static GameCanvas2 canvas;

    /**
     * Synchronized so that calls racing at the start build just one emulator.
     */
    public static synchronized GameCanvas2 canvas() throws InterruptedException {
        if (canvas == null) {
            EmulatorContext context = new EmulatorContext() {
                private final DisplayComponent component = new NoUiDisplayComponent();
                private final InputMethod input = new J2SEInputMethod();
                private final DeviceDisplay display = new J2SEDeviceDisplay(this);
                private final FontManager fonts = new J2SEFontManager();

                public DisplayComponent getDisplayComponent() { return component; }
                public InputMethod getDeviceInputMethod() { return input; }
                public DeviceDisplay getDeviceDisplay() { return display; }
                public FontManager getDeviceFontManager() { return fonts; }
                // Resources come from the test classpath, with a leading slash added when a name
                // has none.
                public InputStream getResourceAsStream(String name) { return Midp.class.getResourceAsStream(name.startsWith("/") ? name : "/" + name); }
                public boolean platformRequest(String url) { return false; }
            };
            Common common = new Common(context);
            // Record stores kept in memory, so saves last only as long as the JVM.
            common.setRecordStoreManager(new MemoryRecordStoreManager());
            Vector args = new Vector();
            // Uses the system class loader and a resizable 240x320 device.
            String[] params = {"--appclassloader", "system", "--resizableDevice", "240", "320"};
            for (int i = 0; i < params.length; i++)
                args.addElement(params[i]);
            common.initParams(args, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
            Engine midlet = new Engine();
            // The MIDlet is made current before the canvas is built; scene later finds it again
            // through MIDletBridge.getCurrentMIDlet().
            MIDletBridge.setCurrentMIDlet(midlet);
            canvas = new GameCanvas2();
            Display display = Display.getDisplay(midlet);
            display.setCurrent(canvas);
            // Waits up to 400 × 5 ms = 2 s for setCurrent to take effect, and goes on either way.
            for (int i = 0; i < 400 && display.getCurrent() != canvas; i++)
                Thread.sleep(5);
            // Sets the Engine statics that game code reads, as the game itself would.
            Engine.screen = canvas;
            Engine.graphics = canvas.graphics;
        }
        canvas.enemy = new Enemy();
        return canvas;
    }

    /** Loads a scene of /file/scene/ as the game does, the saved flags being those given (if any). */
    public static Actor scene(String name, byte[] flags) throws InterruptedException {
        GameCanvas2 c = canvas();
        if (flags != null)
            GraphicsUtil.writeRecord("other", flags, 1);
        Actor scene = Actor.load(Display.getDisplay(MIDletBridge.getCurrentMIDlet()), "/file/scene/", name, c, c.graphics, -1,
                (short) 240, (short) 320, true, 0, 16, 16, (byte) 0, (byte) 0);
        // Makes the loaded scene the current one for game code that reads Engine.scene.
        Engine.scene = scene;
        return scene;
    }

    /** A quick key press and release, then time for a polling loop to see it. */
    public static void tap(int code) throws InterruptedException {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
        // The press and release arrive together, so a loop that polls key state needs this pause
        // to notice them.
        Thread.sleep(150);
    }

    /** Runs a job in its own thread, as the game loop would, to drive it with keys. */
    public static Thread run(Runnable job) throws InterruptedException {
        Thread thread = new Thread(job);
        thread.start();
        // Gives the job time to start before the test sends keys.
        Thread.sleep(150);
        return thread;
    }

    /**
     * Unlike tap, this keeps the key down until it is called again with false, so it can span
     * several scene updates.
     */
    public static void hold(int code, boolean down) {
        if (down)
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
        else
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
    }

    /** The colour (RGB) at (x, y) of what the canvas last showed. */
    public static int pixel(int x, int y) {
        Image shot = Image.createImage(240, 320);
        canvas.paint(shot.getGraphics());
        int[] rgb = new int[1];
        shot.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Masking off the alpha byte lets results compare directly with 0xRRGGBB constants.
        return rgb[0] & 0xFFFFFF;
    }
}

package core;

import javax.microedition.lcdui.Graphics;

/**
 * The black screen with a loading text that is shown while a scene is built.
 */
public final class LoadingScreen {
    private final GameCanvas2 screen;
    private final Graphics g;

    public LoadingScreen(GameCanvas2 screen, Graphics g) {
        this.screen = screen;
        this.g = g;
    }

    public final void show() {
        g.setClip(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
        g.setColor(0xFFFFFF);
        g.drawString("讀取中...", GameCanvas2.screenWidth / 2, GameCanvas2.screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
        screen.flushGraphics();
    }
}

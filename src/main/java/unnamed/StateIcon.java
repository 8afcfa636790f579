/*
 * Paints frame 0 of a 15 by 20 icon sheet that all instances share and that is loaded when the
 * class initialises; isRunning is true while remainingTime is zero or more.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class StateIcon {
    public static Sprite iconSprite = GraphicsUtil.loadSprite("/images/title/state_icon.png", 15, 20);
    public long remainingTime;
    private boolean active;

    public final void paint(Graphics g, int x, int y) {
        iconSprite.setFrame(0);
        iconSprite.setPosition(x, y);
        iconSprite.paint(g);
    }

    public final boolean isRunning(boolean flag) {
        return remainingTime >= 0L;
    }

    public final void reset(Actor2 target) {
        active = false;
    }
}

/*
 * Shows short-lived floating damage numbers and miss or parry labels above an actor, recycling a
 * small pool of popup objects. spawn picks the next pool slot and either appends a new popup or
 * re-initialises the one in that slot through reset. reset lazily loads the shared static sprite
 * for the kind and places the popup above the target. tick is called per frame: it lifts the popup
 * two pixels, draws it, and once it has risen more than 25 pixels marks it finished and returns
 * true. The digit sheets are static and shared by all popups, so clearing them in tick makes the
 * next reset of that kind load them again.
 */
package unnamed;

import core.GameCanvas2;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class DamagePopup {
    public static Vector instances = new Vector();
    /**
     * Wraps through 1 to 5 and then 0; spawn increments it before using it as the slot index.
     */
    private static byte spawnIndex = 0;
    private static SpriteAnim label = null;
    private static Sprite redDigits = null;
    private static Sprite orangeDigits = null;
    private static Sprite blueDigits = null;
    private static Sprite missSprite = null;
    private static Sprite parrySprite = null;
    private int x;
    private int y;
    private int baseY;
    /**
     * Digits are stored right-aligned: the last digitCount slots hold the value's digits, so at
     * most three digits are kept.
     */
    private byte[] digits = new byte[3];
    private byte digitCount = 0;
    /**
     * 0 is orange, 1 is red with an extra label animation, 2 is blue digits, 3 is miss and 4 is
     * parry; tick sets -1 once the popup has finished.
     */
    public byte kind;
    private Sprite sprite = null;

    private DamagePopup(Actor2 target, int value, byte kind) {
        reset(target, value, kind);
    }

    private void reset(Actor2 target, int value, byte kind) {
        this.kind = kind;
        switch (kind) {
            case 0:
                if (orangeDigits == null) {
                    orangeDigits = GraphicsUtil.loadSprite("/images/interface1/number_o.png", 8, 11);
                    System.gc();
                }

                sprite = orangeDigits;
                break;
            case 1:
                try {
                    if (redDigits == null) {
                        redDigits = GraphicsUtil.loadSprite("/images/interface1/number_r.png", 8, 11);
                        label = SpriteAnim.load("5065", GameCanvas2.animationData);
                        System.gc();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sprite = redDigits;
                break;
            case 2:
                try {
                    if (blueDigits == null) {
                        blueDigits = GraphicsUtil.loadSprite("/images/interface1/number_b.png", 8, 11);
                        System.gc();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sprite = blueDigits;
                break;
            case 3:
                if (missSprite == null) {
                    missSprite = GraphicsUtil.loadSpriteAuto("/images/miss.png");
                    System.gc();
                }
                break;
            case 4:
                if (parrySprite == null) {
                    parrySprite = GraphicsUtil.loadSpriteAuto("/images/parry.png");
                }
                break;
            default:
                break;
        }

        // Kinds 3 and 4 are centred using the text image's own width; a kind outside 0 to 4 leaves
        // the position unchanged.
        if (kind != 0 && kind != 1 && kind != 2) {
            if (kind == 3) {
                baseY = y = target.getY() - missSprite.getHeight();
                x = target.getX() + (target.getWidth() - missSprite.getWidth()) / 2;
                return;
            } else {
                if (kind == 4) {
                    baseY = y = target.getY() - parrySprite.getHeight();
                    x = target.getX() + (target.getWidth() - parrySprite.getWidth()) / 2;
                }

            }
        } else {
            digitCount = MathUtil.digitCount(value);
            baseY = y = target.getY() - sprite.getHeight();

            // Example: value 47 with digitCount 2 gives digits[2] = 7 and digits[1] = 4; digits[0]
            // keeps whatever an earlier use left, but tick never reads it.
            for (int n = 0; n < digitCount; ++n) {
                digits[2 - n] = (byte) (value % 10);
                value /= 10;
            }

            // Centres the digits drawn. With target width 40, sprite width 8 and two digits, x =
            // target x + (40 - 16) / 2 = target x + 12.
            x = target.getX() + (target.getWidth() - digitCount * sprite.getWidth()) / 2;
        }
    }

    public final boolean tick(Graphics g, int scrollX, int scrollY) {
        y -= 2;
        // The popup finishes on the 13th call, since 13 * 2 = 26 is the first rise above 25.
        if (baseY - y > 25) {
            boolean orangeSeen = false;
            boolean redSeen = false;
            // Set before the scan so that this popup no longer counts as a live popup of its old
            // kind.
            kind = -1;
            for (int n = 0; n < instances.size(); ++n) {
                switch (((DamagePopup) instances.elementAt(n)).kind) {
                    case 0:
                        orangeSeen = true;
                        continue;
                    case 1:
                        redSeen = true;
                }
            }

            // Releases a shared digit sheet depending on which kinds are still live; the null
            // checks in reset reload it on the next spawn of that kind.
            if (!orangeSeen && redDigits != null) {
                redDigits = null;
            }

            if (!redSeen && orangeDigits != null) {
                orangeDigits = null;
            }

            return true;
        }

        if (baseY - y <= 25) {
            // The red kind draws its label animation first, centred on the digit row, so the
            // digits paint over it.
            if (kind == 1) {
                label.setPosition(this.x + (sprite.getWidth() * digitCount - label.getWidth()) / 2, y + (sprite.getHeight() - label.getHeight()) / 2);

                label.advanceFrame();
                label.draw(g, scrollX, scrollY);
            }

            int n;
            if (kind == 0 || kind == 1 || kind == 2) {
                // n covers only the filled slots, and n - 3 + digitCount maps them to columns 0 to
                // digitCount - 1; for example, two digits draw slots 1 and 2 at columns 0 and 1.
                for (n = 3 - digitCount; n < 3; ++n) {
                    sprite.setFrame(digits[n]);
                    sprite.setPosition(this.x + (n - 3 + digitCount) * sprite.getWidth() + scrollX, y + scrollY);
                    sprite.paint(g);
                }
            }

            if (kind == 3) {
                missSprite.setPosition(this.x + scrollX, y + scrollY);
                missSprite.paint(g);
            } else if (kind == 4) {
                parrySprite.setPosition(this.x + scrollX, y + scrollY);
                parrySprite.paint(g);
            }
        }

        return false;
    }

    public static void spawn(Actor2 target, int value, byte kind) {
        // The first five spawns use indices 1 to 5, but the vector appends, so they land at
        // elements 0 to 4. After wrapping, indices 0 to 4 reuse elements 0 to 4, and index 5
        // appends a sixth element. From then on all six are reused in turn.
        if (++spawnIndex > 5) {
            spawnIndex = 0;
        }

        if (instances.size() <= spawnIndex) {
            instances.addElement(new DamagePopup(target, value, kind));
        } else {
            ((DamagePopup) instances.elementAt(spawnIndex)).reset(target, value, kind);
        }
    }
}

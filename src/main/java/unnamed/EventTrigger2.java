/*
 * Holds one map event: a rectangular trigger area, a list of alternative branches read from a
 * binary resource, and the animation of whichever branch is currently selected. Branches are tried
 * from the last one back to the first, and the first whose conditions pass wins, so later branches
 * take priority. handleEvent and execute run the chosen branch's actions, while paint advances and
 * draws its animation. The position used for drawing and sorting is the stored corner shifted by
 * the velocities of every Motion in extras.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class EventTrigger2 implements Hero, SortItem {
    public int x;
    public int y;
    public int width;
    public int height;
    public EventTrigger[] branches;
    public byte bits;
    /**
     * This is -1 until a branch is selected, so the first successful match in handleEvent always
     * loads an animation.
     */
    public byte selectedBranch;
    public AnimationPlayer animation;
    public Vector extras;
    private static Class resourceClass;

    public EventTrigger2(DataInputStream in) {
        selectedBranch = -1;

        try {
            this.x = in.readShort();
            this.y = in.readShort();
            this.width = in.readShort();
            this.height = in.readShort();
            short n = in.readShort();
            this.branches = new EventTrigger[n];

            for (int i = 0; i < this.branches.length; ++i) {
                this.branches[i] = new EventTrigger(in);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Created after the try, so extras exists even when reading the branches fails.
        this.extras = new Vector();
    }

    public final boolean hasMultipleBranches() {
        return this.branches.length > 1;
    }

    public final SpriteAnim prepareView() {
        if (this.animation == null) {
            return null;
        } else {
            SpriteAnim view = this.animation.getSprite();
            view.setPosition(this.xOffset(view), this.yOffset(view));
            return view;
        }
    }

    /**
     * Adds velocityX of each Motion onto x, truncating after each addition; with no motions the
     * result is x itself.
     */
    public final int shiftedX() {
        int i = this.x;
        Enumeration motions = this.extras.elements();

        while (motions.hasMoreElements()) {
            i = (int) (i + ((Motion) motions.nextElement()).velocityX);
        }

        return i;
    }

    public final int shiftedY() {
        int i = this.y;
        Enumeration motions = this.extras.elements();

        while (motions.hasMoreElements()) {
            i = (int) (i + ((Motion) motions.nextElement()).velocityY);
        }

        return i;
    }

    public final int xOffset(SpriteAnim anim) {
        short animWidth = 0;
        if (anim != null) {
            animWidth = anim.width;
        }

        // Centres the animation horizontally: width 32 and animation width 16 give shiftedX() + 8.
        return this.shiftedX() + (this.width - animWidth) / 2;
    }

    public final int yOffset(SpriteAnim anim) {
        short animHeight = 0;
        if (anim != null) {
            animHeight = anim.height;
        }

        // Bottom-aligns the animation: height 32 and animation height 48 give shiftedY() - 16, so
        // tall art extends upward.
        return this.shiftedY() + this.height - animHeight;
    }

    public final boolean handleEvent(GameState world, int event, int x, int y, int width, int height) {
        // For events 0, 1 and 3 outside the area, checkConditions is not called because &&
        // short-circuits. Only the first passing branch is considered, even if its mode does not
        // match the event.
        for (int i = this.branches.length - 1; i >= 0; --i) {
            // events 0, 1 and 3 only apply when the given area overlaps this trigger
            if ((event == 1 || event == 0 || event == 3) && !this.intersects(x, y, width, height) || !this.branches[i].checkConditions(world, this)) {
                continue;
            }

            if (this.selectedBranch != i) {
                this.selectedBranch = (byte) i;
                this.animation = this.branches[i].resolveTarget();
            }

            // Event -2 only refreshes the selected branch and animation, without running any
            // actions.
            if (event == -2) {
                return false;
            }

            return event == this.branches[i].mode ? this.branches[i].runActions(world, this) : false;
        }

        return false;
    }

    /**
     * Runs the highest-index branch whose conditions pass, regardless of its mode or the area.
     */
    public final void execute(GameState world) {
        for (int i = this.branches.length - 1; i >= 0; --i) {
            if (this.branches[i].checkConditions(world, this)) {
                this.branches[i].runActions(world, this);
                return;
            }
        }

    }

    public final void paint(Graphics g, GameState world, int x, int y, long elapsedTime) {
        if (this.animation != null) {
            SpriteAnim sprite = this.animation.getSprite();
            sprite.setPosition(this.xOffset(sprite), this.yOffset(sprite));
            // The sprite stops advancing once it reports finished, but it is still drawn and the
            // player is still updated.
            if (!sprite.finished) {
                sprite.advanceTimed(elapsedTime);
            }

            sprite.draw(g, x, y);
            this.animation.update(world, this, elapsedTime);
        }

    }

    public final boolean intersects(int x, int y, int width, int height) {
        // Edges are inclusive: a trigger at x 0 with width 10 touches an area starting at x 10.
        return this.x + this.width >= x && this.y + this.height >= y && x + width >= this.x && y + height >= this.y;
    }

    public final int getWidth() {
        return this.shiftedX();
    }

    public final int getHeight() {
        return this.shiftedY();
    }

    public final int getX() {
        return this.getWidth();
    }

    public final int getY() {
        return this.getHeight();
    }

    public final SpriteAnim getAnimation() {
        return this.prepareView();
    }

    public final SpriteAnim getBox() {
        return this.prepareView();
    }

    public final int getSortKey() {
        // The bottom edge of the shifted area serves as the sort key.
        return this.shiftedY() + this.height;
    }

    public static EventTrigger2 load(String name) {
        // Returns null when the resource under /file/event/ is missing or reading throws.
        InputStream is = (resourceClass == null ? (resourceClass = loadClass("unnamed.EventTrigger2")) : resourceClass).getResourceAsStream(new StringBuffer("/file/event/").append(name).toString());

        try {
            if (is == null) {
                return null;
            } else {
                DataInputStream in = new DataInputStream(is);
                EventTrigger2 e = new EventTrigger2(in);
                in.close();
                return e;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public final boolean hasBlockingAction(GameState world) {
        // Unlike execute, this checks every branch whose conditions pass, and returns true if any
        // of that branch's actions is a BlockingAction.
        for (int i = this.branches.length - 1; i >= 0; --i) {
            if (this.branches[i].checkConditions(world, this)) {
                EventTrigger b = this.branches[i];
                boolean blocking = false;

                if (b.checkConditions(world, this) && b.actions != null) {
                    for (int j = 0; j < b.actions.length; ++j) {
                        if (b.actions[j] instanceof BlockingAction) {
                            blocking = true;
                            break;
                        }
                    }
                }

                if (blocking) {
                    return true;
                }
            }
        }

        return false;
    }

    private static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}

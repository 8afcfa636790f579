/*
 * Draws the status screen for the host canvas's enemy each frame and handles cursor input on it.
 * The constructor loads the background and sets up a text scroller near the bottom of the view.
 * getTag then paints the background, the name, the numeric stats, the selection highlight and the
 * description for the highlighted row. Last, it reads the pressed key to move the cursor or leave
 * focus. All positions are offsets from the host's origin, so the panel follows wherever the host
 * places its view.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.GameCanvas;

import core.GameCanvas2;

public final class StatusPanel implements Tagged {

    /**
     * Panel background
     */
    private SpriteAnim background;

    /**
     * Twelve description texts, one of which is chosen by the host's selected index each time the
     * scroller text is set.
     */
    private String[] descriptions;
    /**
     * Description text scroller
     */
    private TextScroller descriptionScroller = null;
    /**
     * Reference to the game canvas
     */
    private final GameCanvas2 host;


    /**
     * The scroller sits 10 pixels right of the view's left edge and 25 pixels above its bottom,
     * and is 160 pixels wide and one font height plus 2 pixels tall.
     */
    public StatusPanel(GameCanvas2 canvas) {
        this.host = canvas;
        this.descriptions = new String[]{"包含裝備武器在內的攻擊力。", "包含裝備防具在內的防禦力。", "角色的基本力量。與攻擊敵人的傷害有關。", "角色的基本防禦。與抵擋敵人的傷害有關。", "影響攻擊時是否命中的機率。", "影響攻擊時產生暴擊的機率。", "影響受攻擊時閃避傷害的機率。", "影響受攻擊時抵擋傷害的機率。", "角色的冷凍屬性攻擊能力。", "角色的火炎屬性攻擊能力。", "角色的閃電屬性攻擊能力。", "角色的毒素屬性攻擊能力。"};
        this.background = SpriteAnim.load("1", core.config.IMAGE_PATH);
        this.descriptionScroller = new TextScroller(null, GameCanvas2.originX(canvas) + 10, GameCanvas2.originY(canvas) + GameCanvas2.viewHeight(canvas) - 25, 160, canvas.graphics.getFont().getHeight() + 2, 0);
    }

    /**
     * Every path returns 0, including after a caught exception, so the value carries no signal;
     * the work lies in the drawing and the cursor changes.
     */
    public final byte getTag() {
        try {
            StatusPanel panel = this;
            // Moving the background to the host origin before drawing keeps it aligned with every
            // offset used below.
            this.background.setPosition(GameCanvas2.originX(panel.host), GameCanvas2.originY(panel.host));
            panel.background.draw(panel.host.graphics, 0, 0);
            panel.host.graphics.setColor(255, 0, 0);
            // Anchor 20 is TOP | LEFT in MIDP graphics, so the name's top-left corner lands 15
            // pixels right of and 50 pixels below the origin.
            panel.host.graphics.drawString(panel.host.enemy.name, GameCanvas2.originX(panel.host) + 15, GameCanvas2.originY(panel.host) + 50, 20);
            GameCanvas2.getCursor(panel.host).setAnimation(core.config.CURSOR_ANIMATION);
            GameCanvas2.getCursor(panel.host).setPosition(GameCanvas2.originX(panel.host) + 30, GameCanvas2.originY(panel.host) + 65);
            GameCanvas2.getCursor(panel.host).draw(panel.host.graphics, 0, 0);
            // The hp digits sit at a fixed offset. The next six calls lay out a two-column grid,
            // with the left column at the column offset and the right column at the second column
            // offset, and rows at the row base plus 0, 1 and 2 row steps.
            GraphicsUtil.drawDigits(panel.host.graphics, GameCanvas2.selectorSprite(panel.host), GameCanvas2.originX(panel.host) + 30, GameCanvas2.originY(panel.host) + 40, GameCanvas2.selectorSprite(panel.host).getWidth(), panel.host.enemy.hp, (byte) 0);
            GraphicsUtil.drawDigits(panel.host.graphics, GameCanvas2.selectorSprite(panel.host), GameCanvas2.originX(panel.host) + GameCanvas2.getColumnOffset(panel.host), GameCanvas2.originY(panel.host) + GameCanvas2.getRowBase(panel.host), GameCanvas2.selectorSprite(panel.host).getWidth(), panel.host.enemy.lives, (byte) 0);
            GraphicsUtil.drawDigits(panel.host.graphics, GameCanvas2.selectorSprite(panel.host), GameCanvas2.originX(panel.host) + GameCanvas2.getColumn2Offset(panel.host), GameCanvas2.originY(panel.host) + GameCanvas2.getRowBase(panel.host), GameCanvas2.selectorSprite(panel.host).getWidth(), panel.host.enemy.getHp(), (byte) 0);
            GraphicsUtil.drawDigits(panel.host.graphics, GameCanvas2.selectorSprite(panel.host), GameCanvas2.originX(panel.host) + GameCanvas2.getColumnOffset(panel.host), GameCanvas2.originY(panel.host) + GameCanvas2.getRowBase(panel.host) + GameCanvas2.getRowStep(panel.host), GameCanvas2.selectorSprite(panel.host).getWidth(), panel.host.enemy.strength, (byte) 0);
            GraphicsUtil.drawDigits(panel.host.graphics, GameCanvas2.selectorSprite(panel.host), GameCanvas2.originX(panel.host) + GameCanvas2.getColumn2Offset(panel.host), GameCanvas2.originY(panel.host) + GameCanvas2.getRowBase(panel.host) + GameCanvas2.getRowStep(panel.host), GameCanvas2.selectorSprite(panel.host).getWidth(), panel.host.enemy.maxStrength, (byte) 0);
            GraphicsUtil.drawDigits(panel.host.graphics, GameCanvas2.selectorSprite(panel.host), GameCanvas2.originX(panel.host) + GameCanvas2.getColumnOffset(panel.host), GameCanvas2.originY(panel.host) + GameCanvas2.getRowBase(panel.host) + 2 * GameCanvas2.getRowStep(panel.host), GameCanvas2.selectorSprite(panel.host).getWidth(), panel.host.enemy.exp, (byte) 0);
            GraphicsUtil.drawDigits(panel.host.graphics, GameCanvas2.selectorSprite(panel.host), GameCanvas2.originX(panel.host) + GameCanvas2.getColumn2Offset(panel.host), GameCanvas2.originY(panel.host) + GameCanvas2.getRowBase(panel.host) + 2 * GameCanvas2.getRowStep(panel.host), GameCanvas2.selectorSprite(panel.host).getWidth(), panel.host.enemy.maxExp, (byte) 0);
            // The highlight follows the selected row: with a base y of 60 and a line height of 12,
            // index 3 puts it 96 pixels below the origin and 78 pixels to the right.
            GameCanvas2.getPanel(panel.host).setPosition(GameCanvas2.originX(panel.host) + 78, GameCanvas2.originY(panel.host) + GameCanvas2.getBaseY(panel.host) + GameCanvas2.getSelectedIndex(panel.host) * GameCanvas2.getLineHeight(panel.host));
            GameCanvas2.getPanel(panel.host).paint(panel.host.graphics);
            // drawStats paints after the highlight, so its output lies on top of it.
            panel.host.drawStats(panel.host.graphics);
            // Resetting the background to animation 0 after drawing sets the frame used on the
            // next call.
            panel.background.setAnimation(0);
            // Eight derived stats go in one column at the stats x offset, one line height apart.
            // From the third row on, each is pushed down 5 more pixels, so row k for k ≥ 2 sits at
            // base y + 5 + k × line height.
            GraphicsUtil.drawDigits(panel.host.graphics, GameCanvas2.selectorSprite(panel.host), GameCanvas2.originX(panel.host) + GameCanvas2.getStatsX(panel.host), GameCanvas2.originY(panel.host) + GameCanvas2.getBaseY(panel.host), GameCanvas2.selectorSprite(panel.host).getWidth(), panel.host.enemy.getAttack(), (byte) 0);
            GraphicsUtil.drawDigits(panel.host.graphics, GameCanvas2.selectorSprite(panel.host), GameCanvas2.originX(panel.host) + GameCanvas2.getStatsX(panel.host), GameCanvas2.originY(panel.host) + GameCanvas2.getBaseY(panel.host) + GameCanvas2.getLineHeight(panel.host), GameCanvas2.selectorSprite(panel.host).getWidth(), panel.host.enemy.getDefense(), (byte) 0);
            GraphicsUtil.drawDigits(panel.host.graphics, GameCanvas2.selectorSprite(panel.host), GameCanvas2.originX(panel.host) + GameCanvas2.getStatsX(panel.host), GameCanvas2.originY(panel.host) + GameCanvas2.getBaseY(panel.host) + 5 + GameCanvas2.getLineHeight(panel.host) * 2, GameCanvas2.selectorSprite(panel.host).getWidth(), panel.host.enemy.getHitRate(), (byte) 0);
            GraphicsUtil.drawDigits(panel.host.graphics, GameCanvas2.selectorSprite(panel.host), GameCanvas2.originX(panel.host) + GameCanvas2.getStatsX(panel.host), GameCanvas2.originY(panel.host) + GameCanvas2.getBaseY(panel.host) + 5 + GameCanvas2.getLineHeight(panel.host) * 3, GameCanvas2.selectorSprite(panel.host).getWidth(), panel.host.enemy.getCritRate(), (byte) 0);
            GraphicsUtil.drawDigits(panel.host.graphics, GameCanvas2.selectorSprite(panel.host), GameCanvas2.originX(panel.host) + GameCanvas2.getStatsX(panel.host), GameCanvas2.originY(panel.host) + GameCanvas2.getBaseY(panel.host) + 5 + GameCanvas2.getLineHeight(panel.host) * 4, GameCanvas2.selectorSprite(panel.host).getWidth(), panel.host.enemy.getDodgeRate(), (byte) 0);
            GraphicsUtil.drawDigits(panel.host.graphics, GameCanvas2.selectorSprite(panel.host), GameCanvas2.originX(panel.host) + GameCanvas2.getStatsX(panel.host), GameCanvas2.originY(panel.host) + GameCanvas2.getBaseY(panel.host) + 5 + GameCanvas2.getLineHeight(panel.host) * 5, GameCanvas2.selectorSprite(panel.host).getWidth(), panel.host.enemy.getBlockRate(), (byte) 0);
            GraphicsUtil.drawDigits(panel.host.graphics, GameCanvas2.selectorSprite(panel.host), GameCanvas2.originX(panel.host) + GameCanvas2.getStatsX(panel.host), GameCanvas2.originY(panel.host) + GameCanvas2.getBaseY(panel.host) + 5 + GameCanvas2.getLineHeight(panel.host) * 6, GameCanvas2.selectorSprite(panel.host).getWidth(), panel.host.enemy.getIceAttack(), (byte) 0);
            GraphicsUtil.drawDigits(panel.host.graphics, GameCanvas2.selectorSprite(panel.host), GameCanvas2.originX(panel.host) + GameCanvas2.getStatsX(panel.host), GameCanvas2.originY(panel.host) + GameCanvas2.getBaseY(panel.host) + 5 + GameCanvas2.getLineHeight(panel.host) * 7, GameCanvas2.selectorSprite(panel.host).getWidth(), panel.host.enemy.getPoisonAttack(), (byte) 0);
            panel.host.graphics.setColor(55, 24, 24);
            // The selected index must stay within the twelve descriptions, or the array lookup
            // throws into the catch below.
            panel.descriptionScroller.setText(panel.descriptions[GameCanvas2.getSelectedIndex(panel.host)]);
            // Advancing before painting moves the scroll one step per frame.
            panel.descriptionScroller.advanceScroll(panel.host.graphics);
            panel.descriptionScroller.paintText(panel.host.graphics, 0, 0);
            // Keys are handled only while the panel has focus, and the pound key does nothing
            // here.
            if (!GameCanvas2.isFocused(this.host) || GameCanvas2.pressedKey(this.host) == Canvas.KEY_POUND) return 0;
            if (GameCanvas2.pressedKey(this.host) == GameCanvas.UP_PRESSED) {
                // When previousRow yields a negative row, the cursor is set to row 7, wrapping
                // from the top to the last of the eight rows.
                if (GameCanvas2.previousRow(this.host) >= 0) return 0;
                GameCanvas2.setCursorRow(this.host, (byte) 7);
                return 0;
            }
            if (GameCanvas2.pressedKey(this.host) == GameCanvas.DOWN_PRESSED) {
                // Likewise, a row past 7 wraps back to row 0.
                if (GameCanvas2.nextRow(this.host) <= 7) return 0;
                GameCanvas2.setCursorRow(this.host, (byte) 0);
                return 0;
            }
            // The right soft key leaves focus and resets the selected index to 0, so the highlight
            // and the description return to the first row.
            if (GameCanvas2.pressedKey(this.host) != GameCanvas2.SOFT_RIGHT) return 0;
            if (!GameCanvas2.isFocused(this.host)) return 0;
            GameCanvas2.setFocused(this.host, false);
            GameCanvas2.setSelectedIndex(this.host, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}

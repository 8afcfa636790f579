/*
 * Loads a dialogue entry from a resource and plays it as typewriter text over the current scene.
 * playSpeech runs the loop: it reveals one more character per frameDelay of frame time and calls
 * drawPage to paint every region of the bank and present the frame. It also uses the key state to
 * fill or turn pages. drawPage sets columns, so the page size from getStepWidth is valid only
 * after drawPage has run once.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

public class SpeechBubble {
    // Heading text drawn in regions of kind 3.
    private String label;
    /**
     * Rows of {ARGB color, first char index, end char index}. A character in [first, end) takes
     * that color, and a later row wins where rows overlap.
     */
    private int[][] colorRanges;
    private String message;
    /**
     * Rows of {char index of a '%', flag index}, and the flag chooses which of two glyphs appears
     * there.
     */
    private short[][] flagRefs;
    /**
     * Rows of {char index of a '%', index into the game's values}, and the value is drawn as a
     * number.
     */
    private short[][] varRefs;
    SpriteBank pace;
    private AnimationEntry[] elements;
    private int frameCarry;
    private int columns;
    /**
     * Lines per page, copied from the bank once loading ends, and getStepWidth uses this copy.
     */
    private int lineSpacing;
    /**
     * Index of the first character on the current page. It moves only in multiples of the page
     * step.
     */
    private int cursor;
    private SpriteAnim manAnimation;

    private SpeechBubble(DataInputStream stream) {
        this.manAnimation = SpriteAnim.load("5066", "/animation/man/");

        try {
            this.label = stream.readUTF();
            this.colorRanges = new int[stream.readByte()][3];

            int j;
            for (j = 0; j < this.colorRanges.length; ++j) {
                this.colorRanges[j][0] = stream.readInt();
                this.colorRanges[j][1] = stream.readShort();
                this.colorRanges[j][2] = stream.readShort();
            }

            this.message = stream.readUTF();
            this.flagRefs = new short[stream.readByte()][2];

            for (j = 0; j < this.flagRefs.length; ++j) {
                this.flagRefs[j][0] = stream.readShort();
                this.flagRefs[j][1] = stream.readShort();
            }

            this.varRefs = new short[stream.readByte()][2];

            for (j = 0; j < this.varRefs.length; ++j) {
                this.varRefs[j][0] = stream.readShort();
                this.varRefs[j][1] = stream.readShort();
            }

            this.pace = SpriteBank.forId(stream.readShort());
            byte count;
            if ((count = stream.readByte()) > 0) {
                this.elements = new AnimationEntry[count];

                for (j = 0; j < this.elements.length; ++j) {
                    // Each entry reads its own bytes from the same stream, so the entries are
                    // parsed in order.
                    this.elements[j] = new AnimationEntry(this, stream);
                }
            }

            this.lineSpacing = this.pace.lineSpacing;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void playSpeech(GameState game) {
        // Reveal the text page by page; a key press shows the rest of the page or turns to the next one.
        game.draw(game.graphics);
        core.Engine.screen.clearKeys();
        // position is the index of the last character to reveal, and cursor marks where the shown
        // page begins.
        int position = 0;

        while (position < this.message.length()) {
            boolean finished = this.drawPage(game, this.cursor, position);
            int key = core.Engine.screen.getKeyStates();
            // A full page waits for a key. It turns only if the next page would start inside the
            // message, and position is not moved here.
            if (finished) {
                if (key != 0 && this.cursor + this.getStepWidth() < this.message.length()) {
                    this.cursor += this.getStepWidth();
                    core.Engine.screen.clearKeys();
                }
            } else if (key != 0) {
                // A key before the page is full jumps to its last character. With cursor 0 and
                // step 23 that is index 22, and cursor is recomputed as 22 / 23 * 23 = 0.
                position = Math.min(this.cursor + this.getStepWidth() - 1, this.message.length() - 1);
                this.cursor = position / this.getStepWidth() * this.getStepWidth();
                core.Engine.screen.clearKeys();
            } else {
                this.frameCarry = this.frameCarry + core.GameCanvas2.deltaTime;
                // The test is strictly greater. With frameDelay 50 and 120 ms carried, two
                // characters appear and 20 ms remain, while a carry of exactly 50 waits for the
                // next frame.
                while (this.frameCarry > this.pace.frameDelay) {
                    ++position;
                    this.frameCarry -= this.pace.frameDelay;
                }
            }

            // The left soft key leaves at once, after whatever branch above has run, and skips the
            // final key clearing.
            if (key == core.GameCanvas2.SOFT_LEFT) {
                return;
            }

            if (position < this.message.length() - 1) {
                continue;
            }

            // The last page stays on screen, repainted on each pass, until any key is down on the
            // game's canvas.
            int lastPosition = this.message.length() - 1;
            this.cursor = lastPosition / this.getStepWidth() * this.getStepWidth();
            while (game.canvas.getKeyStates() == 0) {
                this.drawPage(game, this.cursor, lastPosition);
            }
            break;
        }

        core.Engine.screen.clearKeys();
    }

    /**
     * Paints characters start..end of the message plus every region, flushes one frame and returns
     * true when end runs past this page.
     */
    private boolean drawPage(GameState game, int start, int end) {
        boolean more = false;
        // Base y for banks whose align is not 0. With align 0, each region resolves its own
        // position against the canvas size instead.
        int y = this.pace.layout(game.canvas.getHeight());

        // Regions are painted from last to first, so region 0 lands on top.
        for (int i = this.pace.regions.length - 1; i >= 0; --i) {
            switch (this.pace.regions[i].kind) {
                case 0:
                    if (this.elements != null) {
                        for (int j = 0; j < this.elements.length; ++j) {
                            if (this.pace.align == 0) {
                                if (this.elements[j].index == i) {
                                    SpriteSet sprite = this.elements[j].getSpriteData();
                                    this.elements[j].getAnimation().draw(game.graphics, sprite.resolveX(game.canvas.getWidth()), sprite.resolveY(game.canvas.getHeight()));
                                    this.elements[j].getAnimation().advanceTimed(core.GameCanvas2.deltaTime);
                                }
                            } else if (this.elements[j].index == i) {
                                SpriteSet sprite = this.elements[j].getSpriteData();
                                this.elements[j].getAnimation().draw(game.graphics, sprite.x, y + sprite.y);
                                this.elements[j].getAnimation().advanceTimed(core.GameCanvas2.deltaTime);
                            }
                        }
                    }
                    break;
                case 1:
                    SpriteAnim animation;
                    if ((animation = this.pace.regions[i].getAnimation()) != null) {
                        if (this.pace.align == 0) {
                            animation.draw(game.graphics, this.pace.regions[i].resolveX(game.canvas.getWidth()), this.pace.regions[i].resolveY(game.canvas.getHeight()));
                        } else {
                            animation.draw(game.graphics, this.pace.regions[i].x, y + this.pace.regions[i].y);
                        }

                        animation.advanceTimed(core.GameCanvas2.deltaTime);
                    }
                    break;
                case 2:
                    game.graphics.setColor(this.pace.regions[i].color);
                    // Passes a full-width CJK character as the sample for counting how many fit in
                    // the region width.
                    this.columns = GraphicsUtil.charsPerLine(game.graphics, this.pace.regions[i].width, '天');
                    SpriteSet text = this.pace.regions[i];
                    boolean overflow = false;
                    int targetX = 0;
                    int targetY = 0;

                    for (int k = start; k <= end; ++k) {
                        // The loop stops at start + step, so a page shows at most step characters,
                        // and reaching that index means the text continues on the next page.
                        if (k >= start + this.getStepWidth()) {
                            overflow = true;
                            break;
                        }

                        // Cells fill row by row. With 8 columns, a glyph width of 12, a 60-pixel
                        // region and 3 lines, offset 10 sits 24 across and 20 down.
                        int offset = k - start;
                        if (this.pace.align == 0) {
                            targetX = text.resolveX(game.canvas.getWidth()) + offset % this.columns * GraphicsUtil.cjkCharWidth(game.graphics);
                            targetY = text.resolveY(game.canvas.getHeight()) + offset / this.columns * (text.height / this.pace.lineSpacing);
                        } else {
                            targetX = text.x + offset % this.columns * GraphicsUtil.cjkCharWidth(game.graphics);
                            targetY = y + text.y + offset / this.columns * (text.height / this.pace.lineSpacing);
                        }

                        int argb = text.color;
                        if (this.colorRanges != null) {
                            for (int r = 0; r < this.colorRanges.length; ++r) {
                                if (k >= this.colorRanges[r][1] && k < this.colorRanges[r][2]) {
                                    argb = this.colorRanges[r][0];
                                }
                            }
                        }

                        game.graphics.setColor(argb);
                        char ch = this.message.charAt(k);
                        // Line breaks draw nothing but still use up a cell.
                        if (ch != '\n' && ch != '\r') {
                            if (ch != '%') {
                                game.graphics.drawChar(ch, targetX, targetY, 0);
                            } else {
                                // '%' marks a flag (on/off) or a value placeholder.
                                for (int r = 0; r < this.flagRefs.length; ++r) {
                                    if (k == this.flagRefs[r][0]) {
                                        if (game.flags[this.flagRefs[r][1]]) {
                                            game.graphics.drawChar('開', targetX, targetY, 0);
                                        } else {
                                            game.graphics.drawChar('關', targetX, targetY, 0);
                                        }
                                    }
                                }

                                for (int r = 0; r < this.varRefs.length; ++r) {
                                    if (k == this.varRefs[r][0]) {
                                        short value = game.values[this.varRefs[r][1]];
                                        // The number starts three glyph widths to the right of the
                                        // placeholder cell. A '%' that matches no row leaves its
                                        // cell blank.
                                        NumberRenderer.drawNumber(game.graphics, value, targetX + GraphicsUtil.cjkCharWidth(game.graphics) * 3, targetY);
                                    }
                                }
                            }
                        }
                    }

                    // The continuation animation sits at the last cell drawn and advances a fixed
                    // 20 ms per frame rather than by the frame time.
                    if (overflow && this.manAnimation != null) {
                        this.manAnimation.setPosition(targetX + 12, targetY - 15);
                        this.manAnimation.draw(game.graphics, 0, 0);
                        this.manAnimation.advanceTimed(20L);
                    }
                    // With several text regions, the one painted last, which has the lowest index,
                    // sets the result.
                    more = overflow;
                    break;
                case 3:
                    game.graphics.setColor(this.pace.regions[i].color);
                    if (this.pace.align == 0) {
                        game.graphics.drawString(this.label, this.pace.regions[i].resolveX(game.canvas.getWidth()), this.pace.regions[i].resolveY(game.canvas.getHeight()), 0);
                    } else {
                        game.graphics.drawString(this.label, this.pace.regions[i].x, y + this.pace.regions[i].y, 0);
                    }
                    break;
                default:
                    break;
            }
        }

        game.canvas.flushGraphics();
        return more;
    }

    /**
     * Characters per page, less one. 8 columns and 3 lines give 23, so pages begin at 0, 23 and
     * 46.
     */
    private int getStepWidth() {
        return this.columns * this.lineSpacing - 1;
    }

    /**
     * A missing resource prints a message and returns null. A parse error still returns a partly
     * filled bubble, because the constructor swallows it.
     */
    public static SpeechBubble load(String index, String filename) {
        final String BASE_PATH = "/file/speak/";
        InputStream input;
        if ((input = SpeechBubble.class.getResourceAsStream((new StringBuffer()).append(BASE_PATH).append(filename).toString())) != null) {
            ChunkReader reader = new ChunkReader(new DataInputStream(input), index);
            SpeechBubble bubble = new SpeechBubble(reader.stream);
            reader.close();
            return bubble;
        } else {
            System.out.println((new StringBuffer()).append("Speak error ").append(filename).append(" ").append(index).toString());
            return null;
        }
    }
}

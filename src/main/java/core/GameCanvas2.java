package core;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

import unnamed.Actor;
import unnamed.BattleSkillPanel;
import unnamed.Enemy;
import unnamed.GraphicsUtil;
import unnamed.IdSlot;
import unnamed.MessagePopup;
import unnamed.PauseMenu;
import unnamed.SkillData;
import unnamed.SpriteAnim;
import unnamed.StatusPanel;
import unnamed.Tagged;

/**
 * The game's full-screen canvas. It holds the per-frame globals the scene code reads, turns key
 * presses into the codes the menus compare with, and runs the in-game menu, whose tabs are the
 * pause menu, the status panel and the skill panel.
 */
public final class GameCanvas2 extends GameCanvas {
    /** Milliseconds per frame. */
    public static int deltaTime = 50;
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    /** World position of the screen's top left corner. */
    public static int cameraX;
    public static int cameraY;
    /** An image of the screen's size, so its width and height restore the full clip. */
    public static Image surface;
    /** Letterbox bars over the scene while the boss fights. */
    public static boolean showBars;
    /** Folders of the battle animations and of the popup labels. */
    public static final String resourceLoader = "/animation/battle/";
    public static final String animationData = "/animation/man/";

    /** What the soft keys (-6 and -7) are reported as. */
    public static final int SOFT_LEFT = -1111101;
    public static final int SOFT_RIGHT = -1111102;

    private static final int PANEL_WIDTH = 180;
    private static final int PANEL_HEIGHT = 208;
    private static final String[] TAB_NAMES = {"系統", "狀態", "技能"};
    private static final String[] STAT_NAMES = {"攻擊力", "防禦力", "命中率", "暴擊率", "閃避率", "格擋率", "冰攻擊", "毒攻擊"};

    public Graphics graphics;
    /** The player's character. */
    public Enemy enemy;
    /** Weapons (columns 0 and 1) and skills (columns 2 to 5) of the two sets, for the skill tab. */
    public Object[][] equipGrid = new Object[2][6];
    public boolean exitRequested;
    public boolean menuOpen;
    /** Flushes keep to the frame rate (the game sets it after the intro). */
    public boolean paced;
    private long lastFlush;

    private final SaveSystem saveSystem = new SaveSystem();
    /** The last key pressed, until a reader clears it. */
    private int key;
    /** The key of the menu's frame, taken when the frame begins, so none pressed while it draws is lost. */
    private int menuKey;
    /** Key states used up by clearKeys. */
    private int used;
    /** A tab has the keys; otherwise left and right move between the tabs. */
    private boolean focused;
    private int tab;
    /** Selected row of the status tab. */
    private byte row;
    private Tagged[] tabs;
    private Sprite digits, panel, slot, highlight, hpBar, mpBar, command, cursor;
    private SpriteAnim statusCursor;

    public GameCanvas2() {
        super(false);
        setFullScreenMode(true);
        graphics = getGraphics();
        sizeChanged(getWidth(), getHeight());
    }

    protected final void sizeChanged(int w, int h) {
        screenWidth = w;
        screenHeight = h;
        surface = Image.createImage(w, h);
        graphics = getGraphics();
    }

    /**
     * Soft keys become SOFT_LEFT and SOFT_RIGHT, digits, star and pound keep their codes, and the
     * other keys become the getKeyStates bit of their game action (UP 2, LEFT 4, RIGHT 32, DOWN 64,
     * FIRE 256).
     */
    protected final void keyPressed(int code) {
        if (code == -6) {
            key = SOFT_LEFT;
        } else if (code == -7) {
            key = SOFT_RIGHT;
        } else if ((code >= KEY_NUM0 && code <= KEY_NUM9) || code == KEY_STAR || code == KEY_POUND) {
            key = code;
        } else {
            int action = 0;
            try {
                action = getGameAction(code);
            } catch (IllegalArgumentException e) {
            }
            key = action != 0 ? 1 << action : code;
        }
    }

    /**
     * A pending soft key is reported (once) in place of the key states. Keys that were down when
     * the keys were cleared do not count until they are let go.
     */
    public final int getKeyStates() {
        int soft = key;
        if (soft == SOFT_LEFT || soft == SOFT_RIGHT) {
            key = 0;
            return soft;
        }
        int states = super.getKeyStates();
        used &= states;
        return states & ~used;
    }

    /** Forgets the last key, and the keys down now are used up until they are let go. */
    public final void clearKeys() {
        key = 0;
        used = super.getKeyStates();
    }

    /**
     * Once paced, a flush waits until a frame time has passed since the last one, so every loop
     * that draws and flushes runs at the frame rate.
     */
    public final void flushGraphics() {
        if (paced) {
            long wait = lastFlush + deltaTime - System.currentTimeMillis();
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                }
            }
        }
        super.flushGraphics();
        lastFlush = System.currentTimeMillis();
    }

    /** Returns the last key pressed and forgets it. */
    public final int takeKey() {
        int k = key;
        key = 0;
        return k;
    }

    /* ── Accessors of the menu tabs ── */

    public static int originX(GameCanvas2 c) {
        return (screenWidth - PANEL_WIDTH) / 2;
    }

    public static int originY(GameCanvas2 c) {
        return (screenHeight - PANEL_HEIGHT) / 2 + 10;
    }

    public static int viewWidth(GameCanvas2 c) {
        return PANEL_WIDTH;
    }

    public static int viewHeight(GameCanvas2 c) {
        return PANEL_HEIGHT;
    }

    public static int pressedKey(GameCanvas2 c) {
        return c.menuKey;
    }

    public static void setKeyState(GameCanvas2 c, int key) {
        c.menuKey = key;
    }

    public static boolean isFocused(GameCanvas2 c) {
        return c.focused;
    }

    public static void setFocused(GameCanvas2 c, boolean focused) {
        c.focused = focused;
    }

    public static SaveSystem getSaveSystem(GameCanvas2 c) {
        return c.saveSystem;
    }

    /** The menu cursor. */
    public static Sprite getPanel(GameCanvas2 c) {
        return c.cursor;
    }

    public static SpriteAnim getCursor(GameCanvas2 c) {
        return c.statusCursor;
    }

    /** The digits, ten frames. */
    public static Sprite selectorSprite(GameCanvas2 c) {
        return c.digits;
    }

    public static Sprite panelSprite(GameCanvas2 c) {
        return c.panel;
    }

    public static Sprite slotSprite(GameCanvas2 c) {
        return c.slot;
    }

    public static Sprite highlightSprite(GameCanvas2 c) {
        return c.highlight;
    }

    public static Sprite hpBarSprite(GameCanvas2 c) {
        return c.hpBar;
    }

    public static Sprite mpBarSprite(GameCanvas2 c) {
        return c.mpBar;
    }

    /** The commands of the slot menu, one frame each. */
    public static Sprite tooltipSprite(GameCanvas2 c) {
        return c.command;
    }

    /* Layout of the status tab, relative to the panel origin. */

    public static int getColumnOffset(GameCanvas2 c) {
        return 40;
    }

    public static int getColumn2Offset(GameCanvas2 c) {
        return 110;
    }

    public static int getRowBase(GameCanvas2 c) {
        return 56;
    }

    public static int getRowStep(GameCanvas2 c) {
        return 8;
    }

    public static int getBaseY(GameCanvas2 c) {
        return 80;
    }

    public static int getLineHeight(GameCanvas2 c) {
        return 12;
    }

    public static int getStatsX(GameCanvas2 c) {
        return 120;
    }

    /* The selected status row: read, set, and stepped up or down by one. */

    public static int getSelectedIndex(GameCanvas2 c) {
        return c.row;
    }

    public static void setSelectedIndex(GameCanvas2 c, int index) {
        c.row = (byte) index;
    }

    public static void setCursorRow(GameCanvas2 c, byte index) {
        c.row = index;
    }

    /** Moves the status row up and returns the new row. */
    public static int previousRow(GameCanvas2 c) {
        return --c.row;
    }

    /** Moves the status row down and returns the new row. */
    public static int nextRow(GameCanvas2 c) {
        return ++c.row;
    }

    /** Whether the skill can be used with these two weapons. */
    public static boolean canCast(SkillData skill, IdSlot weapon, IdSlot second) {
        return skill.meetsRequirement(weapon, second);
    }

    public final void showMessage(String text) {
        MessagePopup.addMessage(null, 0, text);
    }

    /** Names of the status rows, in the rows the status tab draws its values on. */
    public final void drawStats(Graphics g) {
        g.setColor(55, 24, 24);
        for (int i = 0; i < STAT_NAMES.length; i++) {
            int y = getBaseY(this) + getLineHeight(this) * i + (i < 2 ? 0 : 5);
            g.drawString(STAT_NAMES[i], originX(this) + 20, originY(this) + y, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void equipSkill(SkillData skill, int row, int column) {
        equipGrid[row][column] = skill;
        enemy.context.slotIds[row][column] = skill.number;
        enemy.context.refreshSlots();
    }

    /**
     * A small menu at (x, y) of the command frames given; up and down move, FIRE picks and the
     * right soft key cancels. Returns the index picked or -1.
     */
    public final byte showSkillMenu(int x, int y, byte[] frames) {
        byte selected = 0;
        key = 0;
        while (true) {
            int h = command.getHeight();
            graphics.setColor(0x302010);
            graphics.fillRect(x - 2, y - 2, command.getWidth() + 4, h * frames.length + 4);
            for (int i = 0; i < frames.length; i++) {
                command.setFrame(frames[i]);
                command.setPosition(x, y + i * h);
                command.paint(graphics);
            }
            graphics.setColor(0xFFFFFF);
            graphics.drawRect(x - 1, y + selected * h, command.getWidth() + 1, h - 1);
            flushGraphics();
            int k = takeKey();
            if (k == UP_PRESSED) {
                selected = (byte) ((selected + frames.length - 1) % frames.length);
            } else if (k == DOWN_PRESSED) {
                selected = (byte) ((selected + 1) % frames.length);
            } else if (k == FIRE_PRESSED) {
                return selected;
            } else if (k == SOFT_RIGHT || k == SOFT_LEFT) {
                return -1;
            }
            try {
                Thread.sleep(deltaTime);
            } catch (InterruptedException e) {
            }
        }
    }

    /** Opens the menu on its first tab; the scene under it stays as last drawn. */
    public final void openMenu() {
        if (digits == null) {
            Image number = GraphicsUtil.loadImage("/images/interface1/number_2.png");
            digits = new Sprite(number, number.getWidth() / 10, number.getHeight());
            panel = GraphicsUtil.loadSpriteAuto("/images/menu/tab.png");
            slot = GraphicsUtil.loadSpriteAuto("/images/interface1/bat_Lattice.png");
            highlight = GraphicsUtil.loadSpriteAuto("/images/menu/highlight.png");
            hpBar = GraphicsUtil.loadSpriteAuto("/images/interface1/bat_hp.png");
            mpBar = GraphicsUtil.loadSpriteAuto("/images/interface1/bat_mp.png");
            Image commands = GraphicsUtil.loadImage("/images/menu/command.png");
            command = new Sprite(commands, commands.getWidth(), commands.getHeight() / 6);
            cursor = GraphicsUtil.loadSpriteAuto("/images/menu/cursor.png");
            statusCursor = SpriteAnim.load("2", config.IMAGE_PATH);
        }
        for (int r = 0; r < equipGrid.length; r++) {
            for (int c = 2; c < equipGrid[r].length; c++) {
                int id = enemy.context.slotIds[r][c];
                equipGrid[r][c] = id > 0 && String.valueOf(id).startsWith("17") ? Actor.resources.getSkill(id, false) : null;
            }
        }
        tabs = new Tagged[] {new PauseMenu(this), new StatusPanel(this), new BattleSkillPanel(this)};
        tab = 0;
        row = 0;
        focused = false;
        key = 0;
        menuOpen = true;
    }

    /**
     * One frame of the menu. Without a focused tab, left and right change the tab, FIRE enters it
     * and a soft key closes the menu; a focused tab gets the key itself. The key is used up either
     * way.
     */
    public final void paintMenu() {
        menuKey = takeKey();
        if (!focused) {
            if (menuKey == LEFT_PRESSED) {
                tab = (tab + TAB_NAMES.length - 1) % TAB_NAMES.length;
            } else if (menuKey == RIGHT_PRESSED) {
                tab = (tab + 1) % TAB_NAMES.length;
            } else if (menuKey == FIRE_PRESSED) {
                focused = true;
            } else if (menuKey == SOFT_LEFT || menuKey == SOFT_RIGHT) {
                menuOpen = false;
                clearKeys();
            }
            menuKey = 0;
        }
        Graphics g = graphics;
        int x = originX(this);
        int y = originY(this);
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0xE8D8B0);
        g.fillRect(x, y - 20, PANEL_WIDTH, PANEL_HEIGHT + 20);
        g.setColor(0x604020);
        g.drawRect(x, y - 20, PANEL_WIDTH - 1, PANEL_HEIGHT + 19);
        for (int i = 0; i < TAB_NAMES.length; i++) {
            int tx = x + i * (PANEL_WIDTH / TAB_NAMES.length);
            if (i == tab) {
                g.setColor(focused ? 0x885B41 : 0x604020);
                g.fillRect(tx + 1, y - 19, PANEL_WIDTH / TAB_NAMES.length - 1, 18);
                g.setColor(0xFFFFFF);
            } else {
                g.setColor(0x604020);
            }
            g.drawString(TAB_NAMES[i], tx + PANEL_WIDTH / TAB_NAMES.length / 2, y - 18, Graphics.TOP | Graphics.HCENTER);
        }
        tabs[tab].getTag();
        menuKey = 0;
        g.setClip(0, 0, screenWidth, screenHeight);
        MessagePopup.paintMessages(g, x + 40, y + PANEL_HEIGHT - 40, 100, 40);
    }
}

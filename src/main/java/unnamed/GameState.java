package unnamed;

import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

import core.GameCanvas2;

/**
 * A scene: the layers of its map, its triggers and the hero who walks it. update runs one whole
 * frame. Positions are map pixels; scrollX and scrollY turn them into screen pixels.
 *
 * Scene file layout: level id short (-1 for none), layer count byte and the layers, trigger count
 * short and the triggers, the hero's file name UTF, start x and foot y shorts, value count byte
 * and the values as shorts, music resource UTF ("" for none), save lock boolean.
 */
public class GameState {
    public static final int FLAG_COUNT = 32;
    /** Saving is refused while set. */
    public static boolean saveLocked;

    public Display display;
    public GameCanvas canvas;
    public Graphics graphics;
    public String sid;
    public int levelId;
    public Viewport viewport;
    public EventTrigger2[] triggers = new EventTrigger2[0];
    /** The hero walked by the arrow keys. */
    public AnimationPlayer hero;
    /** The player's character, drawn with the hero's animation. */
    public Hero player;
    /** What moveTo moves: the hero or a trigger. */
    public Hero target;
    /** The trigger whose actions are running. */
    public EventTrigger2 activeContext;
    /** Saved flags, kept in record 1 of the store "other". */
    public boolean[] flags = new boolean[FLAG_COUNT];
    /** Switches of this scene, in memory only. */
    public boolean[] switches = new boolean[FLAG_COUNT];
    public short[] values = new short[0];
    public int[] counters = new int[16];
    /** A shift of the whole view. */
    public int offsetX;
    public int offsetY;
    /** Map to screen: screen x = map x + scrollX. */
    public int scrollX;
    public int scrollY;
    public int startX;
    public int startY;
    /** Width and height of a map cell: the unit paths move in. */
    public int cellSizeX;
    public int cellSizeY;
    public Vector motions = new Vector();
    public boolean done;
    public String music = "";
    /** A scene to go to once this frame is over. */
    public String nextSceneName;
    public int nextX;
    public int nextY;

    private final Hashtable cache = new Hashtable();
    private final int viewWidth;
    private final int viewHeight;
    private boolean dirty = true;
    private boolean entered;
    private int lastKeys;
    /** 0 down, 1 up, 2 left, 3 right: also the hero's animations. */
    private int facing;
    private boolean[] touching = new boolean[0];
    private boolean moving;
    private int goalX;
    private int goalY;

    public GameState(Display display, GameCanvas canvas, Graphics graphics, int id, short width, short height, boolean fullscreen, int authorId, int frameW, int frameH, byte red, byte green) {
        this.display = display;
        this.canvas = canvas;
        this.graphics = graphics;
        this.levelId = id;
        this.viewWidth = width;
        this.viewHeight = height;
        this.cellSizeX = frameW;
        this.cellSizeY = frameH;
        readFlags(null);
    }

    /** Flags come from data when given, else from the record store; the stream is read at once. */
    public GameState(Display display, GameCanvas canvas, Graphics graphics, int id, short width, short height, boolean fullscreen, byte blockW, byte blockH, byte[] data, String sid, DataInputStream stream) {
        this(display, canvas, graphics, id, width, height, fullscreen, 0, blockW, blockH, (byte) 0, (byte) 0);
        if (data != null)
            readFlags(data);
        this.sid = sid;
        readScene(stream);
    }

    private void readFlags(byte[] data) {
        if (data == null) {
            RecordStore store = GraphicsUtil.openRecordStore("other");
            try {
                if (store != null) {
                    data = store.getRecord(1);
                    store.closeRecordStore();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (int i = 0; data != null && i < data.length && i < flags.length; i++)
            flags[i] = data[i] != 0;
    }

    public void load(String sid, DataInputStream stream) {
        this.sid = sid;
        readScene(stream);
    }

    private void readScene(DataInputStream in) {
        try {
            levelId = in.readShort();
            TileMapLayer[] layers = new TileMapLayer[in.readByte()];
            for (int i = 0; i < layers.length; i++)
                layers[i] = new TileMapLayer(in, "/map/", cache, false);
            viewport = new Viewport(this, layers);
            triggers = new EventTrigger2[in.readShort()];
            for (int i = 0; i < triggers.length; i++)
                triggers[i] = new EventTrigger2(in);
            touching = new boolean[triggers.length];
            hero = AnimationPlayer.load(in.readUTF());
            startX = in.readShort();
            startY = in.readShort();
            values = new short[in.readByte()];
            for (int i = 0; i < values.length; i++)
                values[i] = in.readShort();
            music = in.readUTF();
            saveLocked = in.readBoolean();
        } catch (Exception e) {
            e.printStackTrace();
        }
        target = hero;
        placeHero(startX, startY);
        if (canvas instanceof GameCanvas2 && ((GameCanvas2) canvas).enemy != null) {
            Enemy enemy = ((GameCanvas2) canvas).enemy;
            enemy.sprite = hero.getSprite();
            player = enemy;
        }
    }

    /** Puts the hero with his feet at (x, y). */
    public final void placeHero(int x, int y) {
        hero.getSprite().setPosition(x, y - hero.getSprite().height);
    }

    /** The next frame picks every trigger's branch and animation again. */
    public final void markDirty() {
        dirty = true;
    }

    /** Starts moving the target to (x, y); done is set when it arrives. */
    public final void moveTo(int x, int y) {
        goalX = x;
        goalY = y;
        moving = true;
        done = false;
    }

    /**
     * One frame. Without a running script (context and activeContext null) the keys move the hero
     * and fire the triggers; then the target moves, the camera follows the hero and the scene is
     * drawn with its paint, tick and render steps.
     */
    public void update(EventTrigger2 context, long frameTime) {
        if (dirty) {
            dirty = false;
            for (int i = 0; i < triggers.length; i++)
                triggers[i].handleEvent(this, -2, 0, 0, 0, 0);
        }
        if (context == null && activeContext == null) {
            if (!entered) {
                entered = true;
                autorun();
            }
            handleInput(frameTime);
        }
        stepTarget();
        followCamera();
        draw(graphics);
        paint(graphics, frameTime);
        tick();
        render();
    }

    /** Runs the triggers whose chosen branch has mode 2, once, when the scene is entered. */
    private void autorun() {
        for (int i = 0; i < triggers.length; i++) {
            EventTrigger2 t = triggers[i];
            if (t.selectedBranch >= 0 && t.branches[t.selectedBranch].mode == 2) {
                activeContext = t;
                t.execute(this);
                activeContext = null;
            }
        }
    }

    private boolean fire(EventTrigger2 t, int event, int x, int y, int w, int h) {
        activeContext = t;
        boolean held = t.handleEvent(this, event, x, y, w, h);
        activeContext = null;
        return held;
    }

    private void handleInput(long frameTime) {
        int keys = canvas.getKeyStates();
        if (keys < 0)
            keys = 0;
        int speed = Math.max(1, hero.speed);
        int dx = 0;
        int dy = 0;
        int dir = -1;
        if ((keys & GameCanvas.UP_PRESSED) != 0) {
            dy = -speed;
            dir = 1;
        } else if ((keys & GameCanvas.DOWN_PRESSED) != 0) {
            dy = speed;
            dir = 0;
        } else if ((keys & GameCanvas.LEFT_PRESSED) != 0) {
            dx = -speed;
            dir = 2;
        } else if ((keys & GameCanvas.RIGHT_PRESSED) != 0) {
            dx = speed;
            dir = 3;
        }
        if (dir >= 0) {
            if (dir != facing) {
                facing = dir;
                hero.setState(dir);
            }
            hero.getSprite().advanceTimed(frameTime);
            moveHero(dx, dy);
        }
        if ((keys & GameCanvas.FIRE_PRESSED) != 0 && (lastKeys & GameCanvas.FIRE_PRESSED) == 0)
            talk();
        lastKeys = keys;
    }

    public final boolean walkable(int x, int y) {
        return viewport.background.getTileIdAt(x, y) != 0;
    }

    /**
     * The hero's feet must stay on walkable tiles and he cannot enter a trigger that holds a
     * BlockingAction. A trigger he starts to touch gets event 0.
     */
    private void moveHero(int dx, int dy) {
        SpriteAnim s = hero.getSprite();
        int x = s.x + dx;
        int y = s.y + dy;
        if (!walkable(x + 1, y + s.height - 1) || !walkable(x + s.width - 2, y + s.height - 1))
            return;
        boolean blocked = false;
        for (int i = 0; i < triggers.length; i++) {
            boolean hit = triggers[i].intersects(x, y, s.width, s.height);
            if (hit && !touching[i])
                fire(triggers[i], 0, x, y, s.width, s.height);
            if (hit && triggers[i].hasBlockingAction(this))
                blocked = true;
            touching[i] = hit;
        }
        if (!blocked)
            s.translate(dx, dy);
    }

    /** FIRE talks to the triggers just in front of the hero: event 1. */
    private void talk() {
        SpriteAnim s = hero.getSprite();
        int x = s.x + (facing == 2 ? -8 : facing == 3 ? 8 : 0);
        int y = s.y + (facing == 1 ? -8 : facing == 0 ? 8 : 0);
        for (int i = 0; i < triggers.length; i++)
            fire(triggers[i], 1, x, y, s.width, s.height);
    }

    /**
     * Moves the target a step towards the point of moveTo, and it has arrived when this step ends
     * on the point: a trigger's own motions, which move it later in the frame, do not count.
     */
    private void stepTarget() {
        if (!moving || target == null)
            return;
        int speed = Math.max(1, hero.speed);
        int x = target instanceof EventTrigger2 ? ((EventTrigger2) target).x : target.getX();
        int y = target instanceof EventTrigger2 ? ((EventTrigger2) target).y : target.getY();
        int dx = Math.max(-speed, Math.min(speed, goalX - x));
        int dy = Math.max(-speed, Math.min(speed, goalY - y));
        if (target instanceof EventTrigger2) {
            ((EventTrigger2) target).x += dx;
            ((EventTrigger2) target).y += dy;
        } else {
            target.getAnimation().translate(dx, dy);
        }
        if (x + dx == goalX && y + dy == goalY) {
            moving = false;
            done = true;
        }
    }

    /** Centres the hero, keeping the view on the map. */
    private void followCamera() {
        SpriteAnim s = hero.getSprite();
        int w = viewport.background.getPixelWidth();
        int h = viewport.background.getPixelHeight();
        GameCanvas2.cameraX = Math.max(0, Math.min(s.x + s.width / 2 - viewWidth / 2, w - viewWidth));
        GameCanvas2.cameraY = Math.max(0, Math.min(s.y + s.height / 2 - viewHeight / 2, h - viewHeight));
        scrollX = offsetX - GameCanvas2.cameraX;
        scrollY = offsetY - GameCanvas2.cameraY;
    }

    /** Draws the layers, then the triggers, the hero and the actors from the top of the map down. */
    public void draw(Graphics g) {
        g.setClip(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
        // Mode 2 takes how far the camera is across the map, scaled to the screen.
        int spanX = viewport.background.getPixelWidth() - viewWidth;
        int spanY = viewport.background.getPixelHeight() - viewHeight;
        for (int i = 0; i < viewport.layers.length; i++) {
            if (viewport.layers[i].scrollMode == 2)
                viewport.layers[i].paint(g, spanX > 0 ? GameCanvas2.cameraX * GameCanvas2.screenWidth / spanX : 0,
                        spanY > 0 ? GameCanvas2.cameraY * GameCanvas2.screenHeight / spanY : 0, GameCanvas2.deltaTime);
            else
                viewport.layers[i].paint(g, scrollX, scrollY, GameCanvas2.deltaTime);
        }
        SortedVector order = new SortedVector();
        for (int i = 0; i < triggers.length; i++)
            if (triggers[i].animation != null)
                order.insertSorted(triggers[i]);
        order.insertSorted(hero);
        for (int i = 0; i < Actor2.entities.size(); i++) {
            Actor2 a = (Actor2) Actor2.entities.elementAt(i);
            if (a != player && a.sprite != null && a.sprite.visible)
                order.insertSorted(a);
        }
        for (int i = 0; i < order.size(); i++) {
            Object o = order.elementAt(i);
            if (o instanceof EventTrigger2)
                ((EventTrigger2) o).paint(g, this, scrollX, scrollY, GameCanvas2.deltaTime);
            else if (o instanceof Actor2)
                ((Actor2) o).paint(g, scrollX, scrollY);
            else
                hero.getSprite().draw(g, scrollX, scrollY);
        }
    }

    /** Called after the map is drawn. */
    public void paint(Graphics graphics, long gameTick) {
    }

    /** Called once a frame after paint. */
    public void tick() {
    }

    /** Called last in a frame, over everything the scene drew. */
    public void render() {
    }

    /** The index of the map cell holding (x, y). */
    public final int toIndex(int x, int y) {
        TileMapLayer map = viewport.background;
        return y / cellHeight() * map.getColumnCount() + x / cellWidth();
    }

    private int cellWidth() {
        return viewport.background.getPixelWidth() / viewport.background.getColumnCount();
    }

    private int cellHeight() {
        return viewport.background.getPixelHeight() / viewport.background.getRowCount();
    }

    /**
     * A shortest path over walkable cells, by breadth-first search, as the Waypoints of its cells
     * from the first cell to the last. Empty when the last cell cannot be reached.
     */
    public final Vector findPath(int from, int to) {
        TileMapLayer map = viewport.background;
        int cols = map.getColumnCount();
        int cells = cols * map.getRowCount();
        int[] previous = new int[cells];
        for (int i = 0; i < cells; i++)
            previous[i] = -1;
        int[] queue = new int[cells];
        int head = 0;
        int tail = 0;
        queue[tail++] = from;
        previous[from] = from;
        while (head < tail && previous[to] < 0) {
            int cell = queue[head++];
            int col = cell % cols;
            int row = cell / cols;
            for (int d = 0; d < 4; d++) {
                int c = col + (d == 2 ? -1 : d == 3 ? 1 : 0);
                int r = row + (d == 1 ? -1 : d == 0 ? 1 : 0);
                int next = r * cols + c;
                if (c >= 0 && c < cols && r >= 0 && next < cells && previous[next] < 0
                        && walkable(c * cellWidth(), r * cellHeight())) {
                    previous[next] = cell;
                    queue[tail++] = next;
                }
            }
        }
        Vector path = new Vector();
        if (previous[to] < 0)
            return path;
        for (int cell = to; ; cell = previous[cell]) {
            path.insertElementAt(new Waypoint(cell % cols * cellWidth(), cell / cols * cellHeight()), 0);
            if (cell == from)
                return path;
        }
    }
}

/*
 * Sets up and runs one level scene. Loading rebuilds the shared entity list from level data: the
 * player's Enemy goes first, a LevelBuilder builds the rows of entities, and random entities are
 * hidden so that at most levelData.mode stay visible. Each tick adds up elapsed time, and once the
 * total passes 2000 it recounts the visible entities and reveals hidden ones to bring the count
 * back up to mode. paint updates the engine and draws black bars, and render draws the minimap
 * over the shared entity list. Static factories read the scene resource from the classpath, and
 * addPair and increment map source ids to counter indexes.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import core.Engine;
import core.GameCanvas2;

/**
 * Extends GameState, whose fields player, startX, startY, canvas, levelId, sid and counters are
 * used here.
 */
public class Actor extends GameState {

    /**
     * Set to the wall-clock time in milliseconds each time initLevel runs.
     */
    public static long startTime;
    /**
     * Copied from sid after each load through the stream-based load method.
     */
    public static String sceneName;

    /**
     * Shared by all Actor instances, cleared at the start of each initLevel and then used to look
     * up sprite definitions and load their images.
     */
    public static ResourceManager resources = new ResourceManager();
    /**
     * Loaded by initLevel only when levelId is not negative; tick skips its visibility pass while
     * this is null.
     */
    public DistributeData levelData;

    /**
     * Replaced by a new Minimap on every initLevel, and render dereferences it, so initLevel must
     * run before render.
     */
    public Minimap minimap;
    /**
     * When non-null, paint updates it every frame; nothing in this class assigns it.
     */
    public Engine engine ;
    public Enemy enemy ;

    /**
     * Running total of GameCanvas2.deltaTime, reset to 0 once it exceeds 2000.
     */
    private short timer ;
    public boolean paused;

    /**
     * Reset to 0 by initLevel.
     */
    public int spawned;

    /**
     * bossEntities and idleEntities are scratch lists refilled and emptied on each recount in
     * tick(). pairs holds int[2] entries of {source id, counter index}.
     */
    private Vector bossEntities;
    private Vector idleEntities;
    /**
     * Picks which hidden entity tick reveals next.
     */
    private Random random ;
    private Vector pairs ;

    
    /**
     * Both constructors pass their arguments on to GameState and start with no minimap, engine or
     * enemy, unpaused, and with empty lists.
     */
    private Actor(Display display, GameCanvas canvas, Graphics graphics, int id, short width, short height, boolean fullscreen, int authorId, int frameW, int frameH, byte red, byte green) {
        super(display, canvas, graphics, id, width, height, fullscreen, authorId, frameW, frameH, red, green);
        this.minimap = null;
        this.engine = null;
        this.enemy = null;
        this.paused = false;
        this.spawned = 0;
        this.bossEntities = new Vector();
        this.idleEntities = new Vector();
        this.random = new Random();
        this.pairs = new Vector();
    }

    /**
     * The stream is passed into GameState here, and the matching static factory then calls
     * initLevel directly instead of load.
     */
    private Actor(Display display, GameCanvas canvas, Graphics graphics, int id, short width, short height, boolean fullscreen, byte blockW, byte blockH, byte[] data, String sid, DataInputStream stream) {
        super(display, canvas, graphics, id, width, height, fullscreen, blockW, blockH, data, sid, stream);
        this.minimap = null;
        this.engine = null;
        this.enemy = null;
        this.paused = false;
        this.spawned = 0;
        this.bossEntities = new Vector();
        this.idleEntities = new Vector();
        this.random = new Random();
        this.pairs = new Vector();
    }

    /**
     * super.load must run first so that sid and the scene data are in place before initLevel
     * resets the level, and sceneName then records the new sid.
     */
    @Override
    public final void load(String sid, DataInputStream stream) {
        super.load(sid, stream);
        initLevel();
        sceneName = super.sid;
        System.gc();
    }

    @Override
    public final void paint(Graphics graphics, long gameTick) 
    {
		// Nothing is drawn until engine is set, and the Enemy sprite is moved to the player's
		// animation position before the engine updates.
		if (this.engine != null) {
			// Assumes player is an Enemy whenever engine is set, because currentEnemy()
			// returns null otherwise.
			this.currentEnemy().sprite.setPosition(this.player.getAnimation()
					.x, this.player.getAnimation().y);
			this.engine.update();
			// Each bar is one fifth of the surface height, one at the top and one at the bottom,
			// so a 320-pixel-high surface gets two 64-pixel bars starting at y 0 and y 256.
			if (GameCanvas2.showBars) {
				graphics.setColor(0);
				graphics.fillRect(0, 0, GameCanvas2.surface.getWidth(),
						GameCanvas2.surface.getHeight() / 5);
				graphics.fillRect(0, GameCanvas2.surface.getHeight()
						- GameCanvas2.surface.getHeight() / 5,
						GameCanvas2.surface.getWidth(),
						GameCanvas2.surface.getHeight() / 5);
			}
		}
    }

    /**
     * Also returns null when player is null, because instanceof is false for null.
     */
    public final Enemy currentEnemy() {
        return (this.player instanceof Enemy) ? ((Enemy)this.player) : null;
    }

    /** The player's character, whom the monsters and the boss attack. */
    public final Actor2 getTarget() {
        return this.currentEnemy();
    }

    /**
     * Clears the shared entities, resources, effects and icon actors, puts the player's Enemy back
     * at index 0 and at the start point, builds a new minimap, and then loads and builds the level
     * rows. Any exception during the level load is printed, and the scene keeps whatever was built
     * before it.
     */
    private void initLevel() 
    {
        this.spawned = 0;
        startTime = System.currentTimeMillis();
        Actor2.entities.removeAllElements();
        resources.clear();
        if (this.currentEnemy() != null) {
            Actor2.entities.insertElementAt(this.currentEnemy(), 0);
            this.currentEnemy().reset();
            this.currentEnemy().phase = 0;
            // The character's top is startY minus its height, so its feet rest on the start point:
            // a 16-pixel-high character with startY 100 starts at y 84.
            this.player.getAnimation().setPosition(this.startX, this.startY - this.currentEnemy().getHeight());
        }
        // The scene's character stays only if it is an Enemy, even when the check above was skipped.
        this.player = this.currentEnemy();
        Engine.effects.removeAllElements();
        Engine.iconActors.removeAllElements();
        AgedSlot.resetTick();
        this.minimap = new Minimap(this, 3, -15068403, -4020105);
        // Place the minimap in the top right corner of the screen
        this.minimap.left = (short) (this.canvas.getWidth() - this.minimap.width);
        this.minimap.top = 0;
        // The minimap image is drawn 3 pixels inside the minimap's left and top edges.
        this.minimap.imageX = this.minimap.left + 3;
        this.minimap.imageY = this.minimap.top + 3;
        try {
            // With a negative levelId, levelData stays as it was and no rows are built.
            if (levelId >= 0) {
                this.levelData = DistributeData.load(levelId);
                LevelBuilder builder = new LevelBuilder();
                builder.init(this);
                // Each PackedData is one row. All of its images are added, then setRow, then
                // counts[m] copies of sprite spriteIds[m], then finishRow. counts must be at least as
                // long as spriteIds.
                for (int i = 0; i < this.levelData.entries.size(); i++) {
                    PackedData row = (PackedData)this.levelData.entries.elementAt(i);
                    for (int m = 0; m < row.spriteIds.length; m++) {
                        SpriteDef def = resources.getSprite(row.spriteIds[m]);
                        builder.addImage(resources.loadImage(def.text));
                    }
                    builder.setRow(row.left, row.top, row.width, row.height);
                    for (int m = 0; m < row.spriteIds.length; m++) {
                        SpriteDef def = resources.getSprite(row.spriteIds[m]);
                        for (int n = 0; n < row.counts[m]; n++) {
                            builder.addEntity(def, row.type, row.left, row.top, this);
                        }
                    }
                    builder.finishRow();
                }

                Random picker = new Random();
                // Runs only when the shared list holds more entries than mode. The player counts
                // toward that size, but only Entity instances become candidates.
                if (this.levelData.mode < Actor2.entities.size()) {
                    Vector candidates = new Vector();
                    for (int k = 0; k < Actor2.entities.size(); k++) {
                        if ((Actor2.entities.elementAt(k) instanceof Entity)) {
                            candidates.addElement(Actor2.entities.elementAt(k));
                        }
                    }

                    // Hide random entities until no more than the level's limit remain visible
                    while ((candidates.size() > this.levelData.mode) && (candidates.size() > 0)) {
                        // With 7 Entity candidates and mode 4, three random ones are hidden and
                        // dropped from the list, and the other 4 are left as they were.
                        int p = picker.nextInt(candidates.size());
                        ((Entity)candidates.elementAt(p)).sprite.visible = false;
                        candidates.removeElementAt(p);
                    }
                    candidates.removeAllElements();
                }
            }
            System.gc();
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    @Override
    public final void tick() {
        
        // The pass runs only after timer exceeds 2000. The timer then restarts from 0, and any
        // overshoot past 2000 is dropped.
        if (this.timer > 2000) {
            if (this.levelData != null) {
                this.bossEntities.removeAllElements();
                this.idleEntities.removeAllElements();
                int visible = 0;
                for (int j = 0; j < Actor2.entities.size(); j++) {
                    if ((Actor2.entities.elementAt(j) instanceof Entity)) {
                        Actor2 entity = (Entity)Actor2.entities.elementAt(j);
                        // Entities of kind 3 count neither as visible nor as hidden, so this pass
                        // never reveals them and they never count toward mode.
                        if (entity.kind() == 3)
                        {
                            this.bossEntities.addElement(entity);
                        } 
                        else
                        {
                            if (entity.sprite.visible) {
                                visible++;
                            } else {
                                this.idleEntities.addElement(entity);
                            }
                        }
                    }
                }
                // Reveal hidden entities until the level's limit of visible ones is reached
                if (visible < this.levelData.mode) {
                    // With mode 5, 2 visible and 4 hidden, three hidden entities are picked at
                    // random and revealed; with only 1 hidden, the loop stops after revealing that
                    // one.
                    for (; (visible < this.levelData.mode) && (this.idleEntities.size() > 0); visible++) {
                        int k = this.random.nextInt(this.idleEntities.size());
                        ((Entity)this.idleEntities.elementAt(k)).sprite.visible = true;
                        this.idleEntities.removeElementAt(k);
                    }
                }
                this.bossEntities.removeAllElements();
                this.idleEntities.removeAllElements();
            }
            this.timer = 0;
        }
        // The time is added after the check, so the pass first runs on the tick after the total
        // passes 2000.
        this.timer += GameCanvas2.deltaTime;
    }

    @Override
    public final void render() 
    {
        // Dots are reset to red and size 4 before each draw, then the minimap is drawn with the
        // player and the whole shared entity list.
        this.minimap.resetDotColor(255, 0, 0);
        this.minimap.setDotSize((byte)4);
        this.minimap.draw(this.graphics, GameCanvas2.screenWidth, GameCanvas2.screenHeight, this.player, Actor2.entities, this);
    }

    /**
     * Opens dir + name as a resource relative to this class, builds the scene with 0 for both
     * trailing byte arguments, runs load and closes the stream. It prints a message and returns
     * null when the resource is not found.
     */
    public static Actor load(Display display, String dir, String name, GameCanvas canvas, Graphics graphics, int id, short width, short height, boolean fullscreen, int authorId, int frameW, int frameH, byte red, byte green) {
        InputStream inputStream;
        // The Class object is looked up once and then cached in sceneClass.
        if ((inputStream = ((sceneClass != null) ? sceneClass : (sceneClass = classForName("unnamed.Actor"))).getResourceAsStream(dir + name)) != null) {
            DataInputStream dataInputStream = new DataInputStream(inputStream);
            Actor scene = new Actor(display, canvas, graphics, id, width, height, fullscreen, authorId, frameW, frameH, (byte) 0, (byte) 0);
            scene.load(name, dataInputStream);
                try {
                    dataInputStream.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            return scene;
        }
        System.out.println("scene error " + name);
        return null;
    }

    /**
     * Unlike the other factory, this one calls initLevel instead of load, so sceneName is not
     * updated here, and it also returns null when the resource is missing.
     */
    public static Actor load(Display display, String dir, String name, GameCanvas canvas, Graphics graphics, int id, short width, short height, boolean fullscreen, byte blockW, byte blockH, byte[] data) {
        InputStream inputStream;
        if ((inputStream = ((gameStateClass != null) ? gameStateClass : (gameStateClass = classForName("unnamed.Actor"))).getResourceAsStream(dir + name)) != null) {
            DataInputStream dataInputStream = new DataInputStream(inputStream);
            Actor scene = new Actor(display, canvas, graphics, id, width, height, fullscreen, blockW, blockH, data, name, dataInputStream);
            scene.initLevel();
                try {
                    dataInputStream.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            return scene;
        }
        System.out.println("scene error " + name);
        return null;
    }

    /**
     * Adding {3, 1} twice keeps a single entry, while {3, 1} and {3, 2} are both kept.
     */
    public final void addPair(int id, int counter) {
        boolean found = false;
        // Linear scan, so an identical {id, counter} pair is stored only once.
        for (int k = 0; k < this.pairs.size(); k++) {
            int pair[] = (int[]) this.pairs.elementAt(k);
            if (pair[0] == id && pair[1] == counter) {
                found = true;
            }
        }

        if (!found) {
            int added[] = new int[2];
            added[0] = id;
            added[1] = counter;
            this.pairs.addElement(added);
        }
    }

    /**
     * With pairs {3, 1} and {3, 2}, increment(3) adds one to counters[1] and to counters[2], and
     * an id with no pair changes nothing.
     */
    public final void increment(int id) {
        for (int j = 0; j < this.pairs.size(); j++) {
            int pair[] = (int[]) this.pairs.elementAt(j);
            if (pair[0] == id) {
                // Each matching pair bumps its own counter once. pair[1] must be a valid index into
                // counters.
                counters[pair[1]]++;
            }
        }
    }
    /**
     * Class objects for the two load factories, each filled on first use.
     */
    private static Class sceneClass;
    private static Class gameStateClass;

    

    /**
     * Turns a missing class into a NoClassDefFoundError with the same message, so callers have no
     * checked exception to catch.
     */
    private static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}

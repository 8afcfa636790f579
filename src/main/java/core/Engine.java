package core;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import unnamed.Actor;
import unnamed.Actor2;
import unnamed.AgedSlot;
import unnamed.DamagePopup;
import unnamed.Enemy;
import unnamed.Entity;
import unnamed.HudRenderer;
import unnamed.ImagePreloader;
import unnamed.MidiPlayer;
import unnamed.NumberRenderer;
import unnamed.SpriteAnim;

/**
 * The MIDlet. Its thread plays the intro and then the game: each frame reads the keys, runs the
 * scene (which draws itself), paints the HUD or the in-game menu and shows the frame.
 */
public final class Engine extends MIDlet implements Runnable {
    /** The canvas and its graphics. */
    public static GameCanvas2 screen;
    public static Graphics graphics;
    /** The part to run after the intro: 2 is the game, anything else ends the MIDlet. */
    public static int nextScene = 2;
    public static boolean musicEnabled = true;
    /** The HUD's scrolling messages (the hints) are shown. */
    public static boolean messagesVisible = true;
    public static final SoundPlayer soundManager = new SoundPlayer();
    /** Effect animations playing in the level (SpriteAnim, drawn once through then dropped). */
    public static Vector effects = new Vector();
    /** Actors whose state icon is showing (Actor2.stateIcon). */
    public static Vector iconActors = new Vector();
    /** The scene being played. */
    public static Actor scene;
    /** The scene the game starts in. */
    public static final String START_SCENE = "1";

    private Thread loop;
    private volatile boolean running;
    private volatile boolean paused;
    private boolean restarting;
    private HudRenderer hud;
    private MidiPlayer music;
    private boolean musicOn;

    protected final void startApp() {
        if (loop == null) {
            screen = new GameCanvas2();
            graphics = screen.graphics;
            Display.getDisplay(this).setCurrent(screen);
            new ImagePreloader();
            running = true;
            loop = new Thread(this);
            loop.start();
        }
        paused = false;
    }

    protected final void pauseApp() {
        paused = true;
    }

    protected final void destroyApp(boolean unconditional) {
        running = false;
        if (loop != null && loop != Thread.currentThread()) {
            try {
                loop.join(2000);
            } catch (InterruptedException e) {
            }
        }
    }

    public final void run() {
        new LogoScreen(screen, graphics).run();
        while (running && nextScene == 2) {
            playGame();
        }
        stopMusic();
        if (running) {
            running = false;
            notifyDestroyed();
        }
    }

    /** Plays from the saved game, or a new one when none is saved, until the player quits. */
    private void playGame() {
        restarting = false;
        screen.exitRequested = false;
        screen.enemy = new Enemy();
        SaveSystem save = GameCanvas2.getSaveSystem(screen);
        String[] place = save.restore(screen.enemy);
        enterScene(place != null ? place[0] : START_SCENE, place != null ? Integer.parseInt(place[1]) : -1,
                place != null ? Integer.parseInt(place[2]) : -1);
        hud = new HudRenderer(graphics, screen.enemy);
        screen.paced = true;
        while (running && !screen.exitRequested) {
            if (paused) {
                try {
                    Thread.sleep(GameCanvas2.deltaTime);
                } catch (InterruptedException e) {
                }
                continue;
            }
            if (screen.menuOpen) {
                screen.paintMenu();
            } else {
                frame();
            }
            screen.flushGraphics();
        }
    }

    private void frame() {
        int key = screen.takeKey();
        if (key == GameCanvas2.SOFT_LEFT || key == GameCanvas2.SOFT_RIGHT) {
            screen.openMenu();
            return;
        }
        if (key != 0) {
            hud.handleAction(key);
        }
        hud.updateShake();
        scene.update(null, GameCanvas2.deltaTime);
        hud.paintHud(0, 0);
        AgedSlot.ageAll();
        screen.enemy.updateCooldowns();
        if (musicOn != musicEnabled) {
            playMusic();
        }
        if (restarting) {
            restarting = false;
            enterScene(scene.sid, -1, -1);
        } else if (scene.nextSceneName != null) {
            NumberRenderer.fadeIn(graphics, new int[GameCanvas2.screenWidth], 0);
            enterScene(scene.nextSceneName, scene.nextX, scene.nextY);
            NumberRenderer.fadeOut(graphics, scene, new int[GameCanvas2.screenWidth], 0);
        }
    }

    /** Loads a scene and plays its music; x and y of -1 keep the scene's own start. */
    private void enterScene(String name, int x, int y) {
        scene = Actor.load(Display.getDisplay(this), "/file/scene/", name, screen, graphics, -1,
                (short) GameCanvas2.screenWidth, (short) GameCanvas2.screenHeight, true, 0, 16, 16, (byte) 0, (byte) 0);
        scene.engine = this;
        if (x >= 0) {
            scene.placeHero(x, y);
        }
        playMusic();
    }

    /** Starts the scene's music over while music is on; stops it otherwise. */
    private void playMusic() {
        stopMusic();
        musicOn = musicEnabled;
        music = new MidiPlayer(scene.music);
        GameCanvas2.getSaveSystem(screen).audio = music;
        if (musicOn) {
            music.setLoopCount(-1);
            music.play();
        }
    }

    private void stopMusic() {
        if (music != null) {
            music.stop();
        }
    }

    /** The scene starts again once this frame is over. */
    public final void restart() {
        restarting = true;
    }

    /**
     * The battle step of a frame, called by the scene after it drew the map: every actor acts,
     * effects and damage popups are drawn, state icons show, and the letterbox bars follow the
     * boss.
     */
    public final void update() {
        Actor world = scene;
        Graphics g = world.graphics;
        boolean boss = false;
        int hp = screen.enemy.hp;
        for (int i = 0; i < Actor2.entities.size(); i++) {
            Actor2 actor = (Actor2) Actor2.entities.elementAt(i);
            if (actor instanceof Entity && actor.sprite.visible) {
                ((Entity) actor).update(world);
                boss |= actor instanceof unnamed.BallThrowScene && actor.getState() != 3;
            }
        }
        for (int i = iconActors.size() - 1; i >= 0; i--) {
            Actor2 actor = (Actor2) iconActors.elementAt(i);
            if (actor.stateIcon.isRunning(false)) {
                actor.stateIcon.paint(g, actor.getX() + world.scrollX + (actor.getWidth() - 15) / 2, actor.getY() + world.scrollY - 22);
                actor.stateIcon.remainingTime -= GameCanvas2.deltaTime;
            } else {
                iconActors.removeElementAt(i);
            }
        }
        GameCanvas2.showBars = boss;
        for (int i = effects.size() - 1; i >= 0; i--) {
            SpriteAnim effect = (SpriteAnim) effects.elementAt(i);
            effect.draw(g, world.scrollX, world.scrollY);
            if (effect.checkFrameEnd(GameCanvas2.deltaTime)) {
                effects.removeElementAt(i);
            }
        }
        for (int i = DamagePopup.instances.size() - 1; i >= 0; i--) {
            if (((DamagePopup) DamagePopup.instances.elementAt(i)).tick(g, world.scrollX, world.scrollY)) {
                DamagePopup.instances.removeElementAt(i);
            }
        }
        if (screen.enemy.hp < hp && hud != null) {
            hud.triggerShake(6, 0, (byte) 0);
        }
    }
}

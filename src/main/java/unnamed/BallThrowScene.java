/*
 * Runs a boss entity that attacks by moving on and off screen, throwing and dropping balls and
 * slamming down, and takes damage from Enemy actors. update() is a state machine over the
 * inherited phase (4 attack, 0 idle wait, 3 death) and stage. Each stage calls one of the helpers
 * advanceFlight, aimAt or swingArc, which share the motion fields and set their move up on the
 * call where needEnter is true. Balls started by spawnBalls fall along a parabola kept in
 * ballData, and every update tests them, the landing effect and the body against Enemy actors,
 * passing hits through applyEffect. Damage arrives through receiveSkill and applyDamage, and
 * update switches to phase 3 once hp is at or below zero.
 */
package unnamed;

import core.Engine;
import core.GameCanvas2;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;

public final class BallThrowScene extends Entity
{
    /* ── Misc ── */
    private SpriteAnim shadow, pointer;

    /* ── Balls ── */
    private SpriteAnim[] balls;
    /**
     * One row of six shorts per ball, at the same index as balls; spawnBalls fills a row and the
     * physics loop in update reads and advances it each frame.
     */
    private short[][]    ballData;

    /* ── Skills ── */
    private SkillData pullAction, swingAction, waitAction, hitAction,
                      bounceAction, flyAction;

    /* ── Animation IDs ── */
    private String idleAnimation = "3060", hitAnimation = "3061",
                   throwAnimation = "3062", landingAnimation = "3068";
    /**
     * Resource id last loaded into sprite; setAnimation compares against it so the same resource
     * is not loaded twice.
     */
    private String currentAnimation;

    /* ── Aiming state ── */
    private boolean pendingHit = false;   // if an enemy should be damaged
    private boolean collisionArmed = false; // if collision detection is enabled (prevent repeated hits on the same enemy within one skill use)
    private boolean[] ballCollidable;       // if a ball projectile can hit enemies

    private byte    hitCount = 0;   // step counter within a stage
    private short   startX   = 0;   // start position of the current move
    private short   startY   = 0;
    /**
     * Set in stage 10 once the landing effect appears and cleared by paintBalls when that effect
     * finishes; ground hits only count while it is true.
     */
    private boolean ballLanded = false;
    /**
     * In advanceFlight it counts finished animations: 0 while the first plays, 1 during the
     * second, and above 1 once the flight is over.
     */
    private byte substep = 0;

    /**
     * Attack step that update runs while phase is 4: 0 through 9, then 50, then 10 and 11, after
     * which 11 goes back to 0.
     */
    private byte stage = 0;

    /* ── Motion state ── */
    private boolean needEnter;      // the next helper call sets its move up
    private int     timer;          // ms into the current move, or the idle time left in phase 0
    private short   pathLength;     // ms a move lasts
    private int     pathType;       // 0 and 1 fly with the throw animation, 2 with the idle one
    private int     frameCursor;    // last frame whose length was added to timer
    private float   arcRate;        // speed along the swing arc
    private int     targetDistance; // flight length back to the centre
    private byte    facing;         // direction to fly, as MathUtil numbers it
    private int     hitIndex;       // side the last ball hit from
    private SpriteAnim landingEffect;  // landing effect
    private SkillData  pendingAction;
    /**
     * Emptied on every stage change in update.
     */
    private final Vector queue     = new Vector();
    private final Vector modifiers = new Vector();

    // ── Constructor ──
    public BallThrowScene() {
        /* Entity data loading */
        this.data       = Actor.resources.getSprite(1402001);
        // hp and maxHp both come from the data record loaded just above.
        this.hp         = data.hp;
        this.sprite     = SpriteAnim.load(idleAnimation, GameCanvas2.resourceLoader);
        this.maxHp      = data.maxHp;

        // Matches the resource loaded for sprite, so a later setAnimation(idleAnimation) keeps
        // this sprite instead of reloading it.
        this.currentAnimation = idleAnimation;

        /* Position sprite at center */
        sprite.setPosition(
            (GameCanvas2.screenWidth - sprite.getWidth()) / 2,
            (GameCanvas2.screenHeight - sprite.getHeight()) / 2);
        // Loaded from the same resource id that stage 8 later uses for shadow, and started at
        // frame 6.
        pointer = SpriteAnim.load("3066", GameCanvas2.resourceLoader);
        pointer.frameIndex = 6;

        // The first helper call in update sees this flag and sets its move up.
        this.needEnter      = true;

        // ── Load skills ───────────────────────────────────────────────────
        flyAction     = Actor.resources.getSkill(1604001, false);
        pullAction    = Actor.resources.getSkill(1604002, false);
        bounceAction  = Actor.resources.getSkill(1604003, false);
        waitAction    = Actor.resources.getSkill(1604004, false);
        swingAction   = Actor.resources.getSkill(1604005, false);
        hitAction     = Actor.resources.getSkill(1604006, false);
        // Five ball sprites share one resource: slot 0 is loaded and the other four are built from
        // it, all hidden until spawnBalls shows some.
        balls = new SpriteAnim[5];
        ballData = new short[5][6];
        ballCollidable = new boolean[6];
        for (int i = 0; i < balls.length; i++) {
            if (i == 0) {
                balls[i] = SpriteAnim.load("3067", GameCanvas2.resourceLoader);
            } else {
                balls[i] = new SpriteAnim(balls[0]);
            }
            balls[i].visible = false;
            ballCollidable[i] = false;
        }
    }

    // ── AI helper: fly a distance in a direction ──────────────────────────
    private boolean advanceFlight(int dist, int dir) {
        // Flies dist pixels toward dir while two animations play in turn, returning true after the
        // second ends. On entry it saves the start, picks an animation set by direction and sums
        // into pathLength the frame lengths of the window in which the sprite moves. Position is
        // start plus the direction offset scaled by timer / pathLength, and timer grows one whole
        // frame length at a time.
        if (needEnter) {
            collisionArmed = true;   // re-arm per skill use
            startX = (short)sprite.x;
            startY = (short)sprite.y;
            switch (dir) {
                // Directions 7 and 3 use throw animations 5 then 6, directions 5 and 1 use 13 then
                // 14, and any other direction stays on the idle resource with 5 then 6.
                case 7: case 3:
                    setAnimation(throwAnimation);
                    pathType = 0; break;
                case 5: case 1:
                    setAnimation(throwAnimation);
                    pathType = 1; break;
                default:
                    pathType = 2;
                    if (!currentAnimation.equals(idleAnimation)) {
                        sprite = SpriteAnim.load(idleAnimation, GameCanvas2.resourceLoader);
                        currentAnimation = idleAnimation;
                    }
                    break;
            }
            // Putting the sprite back at the saved start matters when the branch above has just
            // loaded a new sprite object.
            sprite.setPosition(startX, startY);
            needEnter  = false;
            timer      = 0;
            substep     = 0;
            pathLength      = 0;
            // pathLength counts frames 0 and 1 of the second animation plus the frames from 3 on
            // (from 4 on for pathType 2) of the first; the first one is left active. With 100 ms
            // per frame and first-animation frames 3 to 5, pathLength is 200 + 300 = 500.
            switch (pathType) {
                case 0:
                    sprite.setAnimation(6);
                    for (int i = 0; i < 2;                i++) pathLength += sprite.getFrameLength(i);
                    sprite.setAnimation(5);
                    for (int i = 3; i < sprite.frameData.length / 4; i++) pathLength += sprite.getFrameLength(i);
                    // A cursor of 2 makes frame 3, the first frame inside the window, the first
                    // length added to timer; pathType 2 uses 3 so counting starts at frame 4.
                    frameCursor = 2;
                    break;
                case 1:
                    sprite.setAnimation(14);
                    for (int i = 0; i < 2;                i++) pathLength += sprite.getFrameLength(i);
                    sprite.setAnimation(13);
                    for (int i = 3; i < sprite.frameData.length / 4; i++) pathLength += sprite.getFrameLength(i);
                    frameCursor = 2;
                    break;
                case 2:
                    sprite.setAnimation(6);
                    for (int i = 0; i < 2;                i++) pathLength += sprite.getFrameLength(i);
                    sprite.setAnimation(5);
                    for (int i = 4; i < sprite.frameData.length / 4; i++) pathLength += sprite.getFrameLength(i);
                    frameCursor = 3;
                    break;
            }
        }

        // limitOk is true only inside the frames summed into pathLength, so the sprite stands
        // still during the other frames.
        boolean limitOk = false;
        if (pathType == 0 || pathType == 1) {
            if ((substep == 0 && sprite.frameIndex > 2) || (substep == 1 && sprite.frameIndex < 2)) {
                limitOk = true;
            }
        } else {
            if ((substep == 0 && sprite.frameIndex > 3) || (substep == 1 && sprite.frameIndex < 2)) {
                limitOk = true;
            }
        }

        if (limitOk) {
            // The cursor moves one frame per call, so a skip of two frames is caught up over two
            // calls. With an offset of 80, timer 200 and pathLength 500, the sprite sits 32 pixels
            // from the start.
            if (frameCursor < sprite.frameIndex) {
                timer += sprite.getFrameLength(sprite.frameIndex);
                frameCursor++;
            }
            int ox = MathUtil.directionOffsetX(dist, dir);
            int oy = MathUtil.directionOffsetY(dist, dir);
            sprite.setPosition(startX + (ox * timer / pathLength),
                               startY + (oy * timer / pathLength));
        }

        // When advanceWithReset reports the first animation done, the second starts; a cursor of
        // -1 lets its frames 0 and 1 both be added, so timer reaches pathLength and the sprite
        // ends on the full offset.
        if (sprite.advanceWithReset(GameCanvas2.deltaTime)) {
            substep++;
            if (substep == 1) {
                if (pathType == 0 || pathType == 2) sprite.setAnimation(6);
                else                      sprite.setAnimation(14);
                frameCursor = -1;
            }
        }
        // Body contact is tested on every call; collisionArmed was set on entry, so at most one
        // Enemy is hit per flight.
        this.playAction(flyAction);

        if (substep > 1) {
            MathUtil.directionOffsetY(dist, dir);
            // timer is left at 0; the caller sets needEnter before the next move.
            timer = 0;
            return true;
        }
        return false;
    }

    // ── AI helper: move a distance in a direction ─────────────────────────
    private boolean aimAt(int dist, int dir, boolean useHitScale) {
        // Moves the sprite in a straight line by the dir offset over the length of the chosen
        // animation. Direction 0 plays idle animation 11, direction 4 plays hit animation 5, and
        // other directions keep the current animation. It returns true once timer passes
        // pathLength, with the sprite snapped to the exact end, or when the animation finishes
        // first.
        if (needEnter) {
            collisionArmed = true;
            if (dir == 0) {
                setAnimation(idleAnimation);
                sprite.setAnimation(11);
            } else if (dir == 4) {
                setAnimation(hitAnimation);
                sprite.setAnimation(5);
            }
            startX = (short)sprite.x;
            startY = (short)sprite.y;
            needEnter  = false;
            timer  = 0;
            substep = 0;
            pathLength  = 0;
            // pathLength is the whole animation length cut to a short, so the walk and the
            // animation are meant to end together.
            pathLength  = (short) sprite.totalLength();
        }

        if (substep == 0 || substep == 1) {
            int ox = MathUtil.directionOffsetX(dist, dir);
            int oy = MathUtil.directionOffsetY(dist, dir);
            if (timer > pathLength) {
                sprite.setPosition(startX + ox, startY + oy);
                return true;
            }
            // With pathLength 600 and an offset of 120, timer 300 places the sprite 60 pixels
            // along.
            sprite.setPosition(startX + (ox * timer / pathLength),
                               startY + (oy * timer / pathLength));
            // timer grows by a fixed 50 per call, not by deltaTime, so the time a move takes
            // depends on how often update runs.
            timer += 50;
        }
        this.playAction(pullAction);
        // If the animation ends first, the move is reported done with the sprite left at its last
        // interpolated spot.
        if (sprite.advanceWithReset(GameCanvas2.deltaTime)) return true;
        return false;
    }

    // ── AI helper: swing arc ──────────────────────────────────────────────
    private boolean swingArc(int elapsed, int distance, int duration, int dir) {
        // Moves the sprite along dir with a speed that changes linearly over time, and does
        // nothing once isOutOfRange reports the arc finished. arcRate is stored as baseRate +
        // arcAccel * elapsed, so the next call recovers the previous elapsed from it and
        // translates by the distance covered since then: rate * interval + accel * interval² / 2.
        // For distance 80 and duration 100 the starting rate is 1.6 pixels per ms.
        boolean done = MathUtil.isOutOfRange(elapsed, distance, duration);
        if (!done) {
            if (elapsed == 0) {
                // Initialize arc rate
                arcRate = (2.0f * distance) / duration;
            } else {
                float baseRate = (2.0f * distance) / duration;
                float arcAccel = MathUtil.computeAcceleration(distance, duration);
                int   previous  = (int)((arcRate - baseRate) / arcAccel);
                int   interval  = elapsed - previous;
                if (interval >= 0) {
                    float travel = arcRate * interval + (arcAccel * interval * interval) / 2.0f;
                    int dx = MathUtil.directionOffsetX(travel, dir);
                    int dy = MathUtil.directionOffsetY(travel, dir);
                    sprite.translate(dx, dy);
                }
                arcRate = baseRate + arcAccel * elapsed;
            }
        }
        return done;
    }

    // ── Main update ───────────────────────────────────────────────────────
    public final void update(Actor enemy) {
        // The argument supplies both the hero to chase and the scrollY used to judge screen edges.
        Actor2 hero = enemy.getTarget();

        if (phase == 4) /* phase is used for attack animation */ {
            if (stage == 0) {
                // On a move's first call, facing becomes 2 or 6 depending on which side of this
                // entity the hero stands.
                if (needEnter) { facing = sideOf(hero); }

                // If the hero's x lies strictly inside this entity's horizontal span when a move
                // starts, the attack goes on to stage 1; otherwise the boss flies 80 pixels toward
                // the hero and checks again after each flight.
                if (getX() < hero.getX() && getX() + getWidth() > hero.getX() && needEnter) {
                    stage = 1;
                } else if (advanceFlight(80, facing)) {
                    needEnter = true;
                    hitCount = 0;
                    queue.removeAllElements();
                }
            } else if (stage == 1) {
                // Steps of 120 in direction 0 repeat until sprite.y plus scrollY reaches
                // screenHeight; needEnter stays true so stage 2 sets up its own move.
                if (aimAt(120, 0, true)) {
                    if (sprite.y + enemy.scrollY < GameCanvas2.screenHeight) {
                        needEnter = true;
                    } else {
                        hitCount = 0;
                        needEnter = true;
                        stage = 2;
                        queue.removeAllElements();
                    }
                }
            } else if (stage == 2) {
                if (aimAt(120, 4, true)) {
                    // Steps of 120 in direction 4 repeat until the sprite's bottom plus scrollY is
                    // at or above 0.
                    if (sprite.y + sprite.getHeight() + enemy.scrollY > 0) {
                        needEnter = true;
                    } else {
                        // Distance from the sprite's screen y to the y that centres it vertically
                        // on the surface. With surface height 320 and sprite height 80 the centre
                        // y is 120, so a sprite at screen y -90 gets 210.
                        targetDistance = Math.abs((GameCanvas2.surface.getHeight() - sprite.getHeight()) / 2
                                        - (sprite.y + enemy.scrollY));
                        needEnter  = true;
                        hitCount     = 0;
                        stage    = 3;
                        queue.removeAllElements();
                    }
                }
            } else if (stage == 3) {
                // ── Flight over the target distance ──────────────────────
                if (advanceFlight(targetDistance, 0)) {
                    needEnter = true;
                    hitCount = 0;
                    stage = 4;
                    queue.removeAllElements();
                    // Idle time is (2 + 0..3) * 500, so 1000, 1500, 2000 or 2500 ms in phase 0
                    // before phase 4 resumes at the new stage.
                    timer = (2 + Actor2.random.nextInt(4)) * 500;
                    phase = 0;
                }
            } else if (stage == 4) {
                // ── Ball throw ───────────────────────────────────────────
                int pattern = hitCount % 3;

                // All ball slots are made able to hit again, and idle animation 7 opens the throw.
                if (needEnter) {
                    for (int i = 0; i < ballCollidable.length; i++) ballCollidable[i] = true;
                    needEnter = false;
                    setAnimation(idleAnimation);
                    sprite.setAnimation(7);
                    System.gc();
                }
                // pattern is read before hitCount grows. The end of animation 7 starts 8 and
                // spawns balls (hitCount 1), the end of 8 starts 9 (hitCount 2), and the end of 9
                // starts 10 with hitCount 3, which leaves the stage in the same call.
                if (sprite.advanceWithReset(GameCanvas2.deltaTime)) {
                    sprite.setAnimation(pattern + 8);
                    hitCount++;
                    if (hitCount == 1) { spawnBalls(); }
                }
                // Body contact counts only during animations 8 and up.
                if (sprite.animIndex >= 8) playAction(flyAction);

                if (hitCount > 2) {
                    needEnter = true;
                    hitCount = 0;
                    stage = 5;
                    queue.removeAllElements();
                    timer = (2 + Actor2.random.nextInt(4)) * 500;
                    phase = 0;
                }
            } else if (stage == 5) {
                getY();
                hero.getY();
                // Flight of 100 pixels in direction 4, then idle before the swing.
                if (advanceFlight(100, 4)) {
                    needEnter = true;
                    hitCount = 0;
                    stage = 6;
                    queue.removeAllElements();
                    timer = (2 + Actor2.random.nextInt(4)) * 500;
                    phase = 0;
                }
            } else if (stage == 6) {
                // ── Swing arc ────────────────────────────────────────────
                facing = 7;
                // facing is forced to 7 just above, so only the dir 7 branches run here.
                byte dir = facing;
                if (needEnter) {
                    needEnter = false;
                    setAnimation(throwAnimation);
                    pathLength = 0;
                    timer = 0;
                    if (dir == 7) {
                        sprite.setAnimation(7);
                    } else if (dir == 1) {
                        sprite.setAnimation(15);
                    }
                }
                boolean animFinished = false;
                // From frame 5 on the sprite swings 80 pixels. Because of &&, the animation is not
                // advanced until swingArc reports the arc done, and after that it advances each
                // call until it ends.
                if (sprite.frameIndex > 4) {
                    boolean arcDone = swingArc(timer, 80, pathLength, dir);
                    if (arcDone && sprite.advanceWithReset(GameCanvas2.deltaTime)) {
                        timer = 0;
                        animFinished = true;
                    } else {
                        timer += GameCanvas2.deltaTime;
                        playAction(waitAction);
                    }
                } else {
                    // Frame 2 gives a small 5-pixel arc over at most 90 ms in the opposite
                    // direction. Frames 3 and 4 reset timer to 0 and pathLength to 100, so the
                    // main arc starts with a rate of 2 * 80 / 100 = 1.6.
                    if (sprite.frameIndex == 2) {
                        pathLength = (short) Math.min(90, sprite.getFrameLength(2));
                        if (dir == 7) {
                            swingArc(timer, 5, pathLength, 3);
                        }
                        if (dir == 1) {
                            swingArc(timer, 5, pathLength, 5);
                        }
                        timer += GameCanvas2.deltaTime;
                    } else {
                        timer = 0;
                        pathLength = 100;
                    }
                    // Before frame 5 the animation always advances, whatever the arc does.
                    sprite.advanceWithReset(GameCanvas2.deltaTime);
                    playAction(waitAction);
                }
                if (animFinished) {
                    needEnter = true;
                    hitCount = 0;
                    stage = 7;
                    queue.removeAllElements();
                    timer = (2 + Actor2.random.nextInt(4)) * 500;
                    phase = 0;
                }
            } else if (stage == 7) {
                // Another 100-pixel flight in direction 4 leads into the drop sequence.
                if (advanceFlight(100, 4)) {
                    needEnter = true;
                    hitCount = 0;
                    stage = 8;
                    queue.removeAllElements();
                    timer = (2 + Actor2.random.nextInt(4)) * 500;
                    phase = 0;
                }
            } else if (stage == 8) {
                // Six steps in turn: even hitCount drops balls with a shadow, odd hitCount flies
                // 80 pixels toward the side chosen after the last drop.
                if (hitCount < 6) {
                    if (hitCount % 2 == 0) {
                        // On entry the slots are re-armed, idle animation 12 starts and the shadow
                        // sprite is loaded on first use, then reset and hidden.
                        if (needEnter) {
                            needEnter = false;
                            for (int i = 0; i < ballCollidable.length; i++) ballCollidable[i] = true;
                            setAnimation(idleAnimation);
                            sprite.setAnimation(12);
                            if (shadow == null) shadow = SpriteAnim.load("3066", GameCanvas2.resourceLoader);
                            shadow.frameIndex = 0;
                            shadow.visible = false;
                            System.gc();
                        }

                        // Reaching frame 7 plays the sound, shows the shadow and spawns balls; the
                        // visible flag makes that happen once per drop. Earlier frames keep the
                        // shadow on frame 0.
                        if (sprite.frameIndex >= 7) {
                            if (!shadow.visible) {
                                Engine.soundManager.play(12, 2, (byte)0);
                                shadow.visible = true;
                                spawnBalls();
                            }
                        } else {
                            shadow.frameIndex = 0;
                        }

                        startX = (short)sprite.x;
                        startY = (short)sprite.y;
                        facing = 2;
                        playAction(swingAction);
                        // The sprite and the shadow advance together. The step ends once both
                        // have played to their ends.
                        boolean animFinished = sprite.advanceWithReset(GameCanvas2.deltaTime) & shadow.advanceWithReset(GameCanvas2.deltaTime);
                        if (animFinished) shadow.visible = false;

                        if (animFinished) {
                            // The side is taken after each drop so the following odd step flies
                            // toward the hero; waits here are 500 or 1000 ms.
                            facing = sideOf(hero);
                            needEnter = true;
                            hitCount++;
                            timer = (1 + Actor2.random.nextInt(2)) * 500;
                            phase = 0;
                        }
                    } else {
                        if (advanceFlight(80, facing)) {
                            needEnter = true;
                            hitCount++;
                            pointer = null;
                            timer = (1 + Actor2.random.nextInt(2)) * 500;
                            phase = 0;
                        }
                    }
                } else {
                    // After three drops and three flights, hitCount reaches 6 and the attack moves
                    // to stage 9.
                    needEnter = true;
                    hitCount = 0;
                    stage = 9;
                    queue.removeAllElements();
                    timer = (2 + Actor2.random.nextInt(4)) * 500;
                    phase = 0;
                }
            } else if (stage == 9) {
                if (aimAt(120, 0, true)) {
                    if (sprite.y + enemy.scrollY < GameCanvas2.screenHeight) {
                        needEnter = true;
                    } else {
                        hitCount = 0;
                        needEnter = true;
                        stage = 50;
                        queue.removeAllElements();
                        // Keeps y and centres x on the target: target x 100, width 40 and sprite
                        // width 80 give x 80.
                        sprite.setPosition(enemy.getTarget().getX() + (enemy.getTarget().getWidth() - getWidth()) / 2, getY());
                        timer = (2 + Actor2.random.nextInt(4)) * 500;
                        phase = 0;
                    }
                }

            } else if (stage == 50) {
                // Steps of 80 in direction 4 until sprite.y + scrollY + 40 is at most
                // screenHeight.
                if (aimAt(80, 4, true)) {
                    if (sprite.y + enemy.scrollY + 40 > GameCanvas2.screenHeight) {
                        needEnter = true;
                    } else {
                        hitCount = 0;
                        needEnter = true;
                        stage = 10;
                        queue.removeAllElements();
                    }
                }
            } else if (stage == 10) {
                // On entry ground damage is armed once, the landing effect is loaded on first use,
                // and hit animation 6 starts.
                if (needEnter) {
                    pendingHit = true;
                    needEnter = false;
                    setAnimation(hitAnimation);
                    if (landingEffect == null) {
                        landingEffect = SpriteAnim.load(landingAnimation, GameCanvas2.resourceLoader);
                        System.gc();
                    }
                    timer = 0;
                    hitCount = 0;
                    landingEffect.visible = false;
                    sprite.setAnimation(6);
                    landingEffect.frameIndex = 0;
                    ballLanded = false;
                }
                // At frame 3 the landing effect is placed at the sprite and shown; ballLanded
                // keeps this from repeating in the same slam.
                if (sprite.frameIndex > 2 && !ballLanded) {
                    landingEffect.visible = true;
                    landingEffect.setPosition(sprite.x, sprite.y);
                    ballLanded = true;
                }
                if (sprite.checkFrameEnd(GameCanvas2.deltaTime)) {
                    hitCount = 0;
                    needEnter = true;
                    stage = 11;
                    queue.removeAllElements();
                    timer = (2 + Actor2.random.nextInt(4)) * 500;
                    phase = 0;
                }
            } else if (stage == 11) {
                // Steps of 120 in direction 4 until the sprite leaves the top edge, then the cycle
                // restarts at stage 0.
                if (aimAt(120, 4, true)) {
                    if (sprite.y + sprite.getHeight() + enemy.scrollY > 0) {
                        needEnter = true;
                    } else {
                        needEnter = true;
                        hitCount = 0;
                        stage = 0;
                        queue.removeAllElements();
                    }
                }
            }
        } else if (phase == 0) {
            // Idle loop choice: animation 8 if a throw resource is loaded on animation 8 or later,
            // otherwise 0.
            if (needEnter) {
                if (currentAnimation.equals(throwAnimation) && sprite.animIndex >= 8) {
                    sprite.setAnimation(8);
                } else {
                    sprite.setAnimation(0);
                }
                needEnter = false;
            }
            // The phase only changes at the end of an animation, so the wait can run past timer by
            // up to one loop.
            if (sprite.checkFrameEnd(GameCanvas2.deltaTime)) {
                if (timer <= 0) phase = 4;
                needEnter = true;
            }
            timer -= GameCanvas2.deltaTime;
        } else if (phase == 3) {// Death
            // The death animation is 11 for a throw resource on animation 8 or later, otherwise 3.
            if (needEnter) {
                if (currentAnimation.equals(throwAnimation) && sprite.animIndex >= 8) {
                    sprite.setAnimation(11);
                } else {
                    sprite.setAnimation(3);
                }
                needEnter = false;
            }
            sprite.checkFrameEnd(GameCanvas2.deltaTime);
        }

        /* ── Ball physics ── */
        if (balls != null) {
            // Ball motion runs in every phase, so balls keep falling during idle waits.
            for (int i = 0; i < balls.length; i++) {
                if (balls[i] == null || !balls[i].visible) continue;

                /* ballData layout: [0]=startX, [1]=startY, [2]=landing y, [3]=state, [4]=elapsed, [5]=delay */
                ballData[i][4] += GameCanvas2.deltaTime;
                // After its delay a ball's state becomes 1, which is what paintBalls needs before
                // drawing it.
                if (ballData[i][4] > ballData[i][5]) {
                    ballData[i][3] = 1;

                    // On reaching its landing y the ball plays its animation to the end and is
                    // then hidden.
                    if (balls[i].y >= ballData[i][2]) {
                        if (balls[i].checkFrameEnd(GameCanvas2.deltaTime)) {
                            balls[i].visible = false;
                        }
                    } else {
                        /* Parabolic fall: y = startY + (elapsed - delay)² * g / 2 */
                        double t = ballData[i][4] - ballData[i][5];
                        // g makes the fall last exactly one animation length T, since T² * g / 2
                        // equals landing y minus start y. Start 100, landing 180 and T 400 give g
                        // = 0.001, so at t = 200 the ball is at 120.
                        double g = 2.0 * (ballData[i][2] - ballData[i][1])
                                 / (balls[i].totalLength() * balls[i].totalLength());
                        balls[i].setPosition(
                            ballData[i][0],
                            (int)(ballData[i][1] + t * t * g / 2.0));
                        /* Advance the first 2 frames */
                        if (balls[i].frameIndex < 2) {
                            balls[i].advanceTimed(GameCanvas2.deltaTime);
                        }
                    }
                }
            }
        }

        // ── Falling balls hit on contact ──
        Actor2 ballTargetHit = null;
        // Each visible armed ball is tested against Enemy actors: first a rough distance under 35
        // between the actor's bottom-left corner and the ball's landing point, then the ball
        // cell's hitTest. The first hit leaves both loops, so one ball hit at most per update.
        if (balls != null) {
            outer:
            for (int i = 0; i < balls.length; i++) {
                if (balls[i] == null || !balls[i].visible || !ballCollidable[i]) continue;
                for (int j = 0; j < Actor2.entities.size(); j++) {
                    Actor2 actor = (Actor2) Actor2.entities.elementAt(j);
                    if (!(actor instanceof Enemy)) continue;
                    if (MathUtil.approximateDistance(actor.getX(), actor.getY() + actor.getHeight(),
                                             ballData[i][0], ballData[i][2] + balls[i].getHeight()) < 35) {
                        if (balls[i].currentCell().hitTest(actor.getX(), actor.getY(), actor.getWidth(), actor.getHeight(),
                                balls[i].x, balls[i].y, 1)) {
                            // The slot stays disarmed until the next throw or drop arms it again.
                            ballCollidable[i] = false;
                            // Centres of the ball and the actor feed directionTo to set hitIndex;
                            // sizes stay 0 when a box is missing.
                            int ax = 0, ay = 0, aw = 0, ah = 0, bx = 0, by = 0, bw = 0, bh = 0;
                            if (balls[i] instanceof Hero) {
                                Hero activeHero = (Hero) balls[i];
                                ax = activeHero.getX(); ay = activeHero.getY();
                                if (activeHero.getBox() != null) { aw = activeHero.getBox().getWidth(); ah = activeHero.getBox().getHeight(); }
                            } else if (balls[i] instanceof SpriteAnim) {
                                SpriteAnim activeBall = (SpriteAnim) balls[i];
                                ax = activeBall.x; ay = activeBall.y;
                                aw = activeBall.getWidth(); ah = activeBall.getHeight();
                            }
                            if (actor instanceof Hero) {
                                Hero h = (Hero) actor;
                                bx = h.getX(); by = h.getY();
                                if (h.getBox() != null) { bw = h.getBox().getWidth(); bh = h.getBox().getHeight(); }
                            } else if ((Object) actor instanceof SpriteAnim) {
                                SpriteAnim sa = (SpriteAnim) (Object) actor;
                                bx = sa.x; by = sa.y; bw = sa.getWidth(); bh = sa.getHeight();
                            }
                            this.hitIndex = Actor2.directionTo(ax + aw / 2, ay + ah / 2,
                                                                   bx + bw / 2, by + bh / 2);
                            ballTargetHit = actor;
                            break outer;
                        }
                    }
                }
            }
        }
        if (ballTargetHit != null) { applyEffect(bounceAction, ballTargetHit); }

        // ── Landing effect hits on contact ──
        Actor2 groundTargetHit = null;
        // The ground hit counts only while ballLanded is set and the landing effect is visible,
        // and it disarms after its first target.
        if (pendingHit) {
            for (int i = 0; i < Actor2.entities.size(); i++) {
                Actor2 actor = (Actor2) Actor2.entities.elementAt(i);
                if (!(actor instanceof Enemy)) continue;
                if (landingEffect != null && ballLanded && landingEffect.visible &&
                    landingEffect.currentCell().hitTest(actor.getX(), actor.getY(), actor.getWidth(), actor.getHeight(),
                        landingEffect.x, landingEffect.y, 1)) {

                    pendingHit = false;
                    groundTargetHit = actor;
                    break;
                }
            }
            if (groundTargetHit == null) {
                // hitIndex is reset to 0 on every update where the armed ground check finds no
                // contact.
                hitIndex = 0;
            }
        }
        if (groundTargetHit != null) { applyEffect(hitAction, groundTargetHit); }

        // The death check runs after all movement and hits in each update.
        if (hp <= 0) this.phase = 3; // Death
    }

    // ── Body contact ─────────────────────────────────────
    private void playAction(SkillData skill) {
        // Body contact uses the sprite's current cell at the entity's position. The first Enemy
        // hit disarms contact until the next helper entry, and the skill passed in decides the
        // effect.
        Actor2 pushTargetHit = null;
        if (collisionArmed) {
            for (int i = 0; i < Actor2.entities.size(); i++) {
                Actor2 actor = (Actor2) Actor2.entities.elementAt(i);
                if (!(actor instanceof Enemy)) continue;
                if (sprite.currentCell().hitTest(actor.getX(), actor.getY(), actor.getWidth(), actor.getHeight(),
                        getX(), getY(), 1)) {
                    collisionArmed = false;
                    pushTargetHit = actor;
                    break;
                }

            }
        }
        if (pushTargetHit != null) { applyEffect(skill, pushTargetHit); }
    }

    private void spawnBalls() {
        // Shows 2 to 5 balls, always starting from slot 0, so balls still falling are restarted.
        int count = 2 + Actor2.random.nextInt(4);
        for (int i = 0; i < count; i++) {
            balls[i].visible = true;
            balls[i].setAnimation(Actor2.random.nextInt(3));
            // Delay before a ball falls: 0 to 250 ms in steps of 50.
            ballData[i][5] = (short) (Actor2.random.nextInt(6) * 50);
            // Two random draws from 0 to 9 set x: ball width 20 with draws 3 and 4 gives sprite.x
            // + 3 * 16 = sprite.x + 48.
            ballData[i][0] = (short) (sprite.x + Actor2.random.nextInt(10) * (balls[i].getWidth() - Actor2.random.nextInt(10)));
            // Balls above the body land 20 to 49 pixels below its bottom; balls beside it land
            // exactly at its bottom edge.
            if (ballData[i][0] >= sprite.x && ballData[i][0] <= sprite.x + sprite.getWidth()) {
                ballData[i][2] = (short) (sprite.y + sprite.getHeight() + 20 + Actor2.random.nextInt(30));
            } else {
                ballData[i][2] = (short) (sprite.y + sprite.getHeight());
            }
            ballData[i][1] = (short) sprite.y;
            // State 3 keeps a ball from being drawn until its delay passes and the physics loop
            // sets state 1.
            ballData[i][3] = 3;
            ballData[i][4] = 0;
            balls[i].setPosition(ballData[i][0], ballData[i][1]);
        }
    }

    // ── Render ────────────────────────────────────────────────────────────

    public final void onHide() { }

    public final boolean isBlocking() { return false; }

            /* Shadows */
    public final void paintShadows(Graphics g, int scrollX, int scrollY) {
        // The shadow sprite is moved onto the body on each paint before drawing.
        if (shadow != null) {
            shadow.setPosition(sprite.x, sprite.y);
            shadow.draw(g, scrollX, scrollY);
        }
        // Oval size comes from the first ball: a width of 20 gives a 20 by 10 ellipse at each
        // visible ball's landing point, drawn even while the ball waits its delay.
        int shadowW = balls[0].getWidth(), shadowH = balls[0].getWidth() / 2;
        for (int i = 0; i < balls.length; i++) {
            if (balls[i].visible) {
                g.setColor(50, 50, 50);
                g.fillArc(ballData[i][0] + scrollX, ballData[i][2] + balls[i].getHeight() + scrollY, shadowW, shadowH, 0, 360);
            }
        }
    }

    public final void paintSprite(Graphics g, int scrollX, int scrollY) {
        sprite.draw(g, scrollX, scrollY);
    }

    public final void paintBalls(Graphics g, int scrollX, int scrollY) {
        for (int i = 0; i < balls.length; i++) {
            // Balls still waiting their delay are skipped here even though visible is set.
            if (!balls[i].visible || ballData[i][3] != 1) continue;
            balls[i].draw(g, scrollX, scrollY);
        }
        if (landingEffect != null && ballLanded) {
            // The landing effect advances only here, during painting; when it ends, ballLanded is
            // cleared, which also stops ground hits in update.
            if (landingEffect.advanceWithReset(GameCanvas2.deltaTime)) {
                landingEffect.visible = false;
                ballLanded = false;
            }
            landingEffect.draw(g, scrollX, scrollY);
        }
    }

    public final void onPointer(int x, int y) { }

    // ── Internal helpers ─────────────────────────────────────────────────
    private void setAnimation(String id) {
        // Position is saved before a reload and restored after; the sub-animation is not chosen
        // here, so callers call sprite.setAnimation next.
        int x = sprite.x;
        int y = sprite.y;
        if (!this.currentAnimation.equals(id)) {
            sprite = SpriteAnim.load(id, GameCanvas2.resourceLoader);
            this.currentAnimation = id;
            System.gc();
        }
        sprite.setPosition(x, y);
    }

    private void applyEffect(SkillData skill, Actor2 target) {
        pendingAction = hitAction;
        if (target.hp > 0) {/* if target is dead, don't apply effects */
            // The popup always shows 1, not a damage value.
            target.receiveSkill(skill, this);
            DamagePopup.spawn(target, 1, (byte) 0);
        }
    }

    private byte sideOf(Hero hero) {
        // cx is the x this entity would have if centred on the hero's box: hero x 200, box 40 and
        // width 80 give 180, so a getX of 150 returns 2.
        int cx = hero.getX() + (hero.getBox().getWidth()  - getWidth())  / 2;
        return cx >= getX() ? (byte) 2 : (byte) 6;
    }

    /**
     * Damage this entity takes from a skill used by source. Only Enemy sources get past the check.
     */
    public final void applyDamage(SkillData skill, Actor2 source) {
        if (skill == null) return;
        if (!(source instanceof Enemy)) return;
        int rawDamage = 0;
        if (source instanceof Enemy) {
            Enemy player = (Enemy) source;
            int idx = 0;
            // Stats row 0 is used unless the source has type 8, where variants 2, 3 and 6 pick
            // rows 1, 2 and 3.
            if (source.getType() == 8 && player.variant != 1) {
                if (player.variant == 2) { idx = 1; }
                else if (player.variant == 3) { idx = 2; }
                else if (player.variant == 6) { idx = 3; }
            }
            // rawDamage works as a percentage at the end: a stat of 4 gives 50.
            rawDamage = (skill.stats[idx][0] + 1) * 10;
        } else if (source instanceof Entity) {
            rawDamage = skill.stats[0][0] * 10;
        }
        int shield = 0;
        // Base damage is source attack minus this entity's defence.
        int dealt = source.getAttack() - (getArmor() + shield);
        // A crit from the source's rate or the stored flag scales damage by 1.5, so 30 becomes 45.
        if (Actor2.random.nextInt(100) < source.getCritRate() || critHit) {
            source.critHit = true;
            dealt = (150 * dealt) / 100;
        }
        int effX = 0, effY = 0;
        // Effect x is the near edge when the source is fully to one side, or a random spot at
        // least 5 pixels inside otherwise, which needs getWidth() above 10 for nextInt.
        if (source.getX() + source.getWidth() <= getX()) {
            effX = getX();
        } else if (source.getX() >= getX() + getWidth()) {
            effX = getX() + getWidth() - source.getWidth();
        } else {
            effX = getX() + 5 + Actor2.random.nextInt(getWidth() - 10);
        }
        effY = source.getY();
        if (critHit) {
            Actor.resources.showEffect(Actor2.criticalEffect, effX, effY, source.getWidth(), source.getHeight());
        } else if (skill.hitEffectName != null && !skill.hitEffectName.equals("")) {
            Actor.resources.showEffect(skill.hitEffectName, effX, effY, source.getWidth(), source.getHeight());
        }
        int bonus = 0;
        for (int i = 0; i < modifiers.size(); i++) { modifiers.elementAt(i); }
        // Each source stat is divided by the matching field of this entity's data, with 0 treated
        // as 1: strength 30 over str 10 adds 3.
        int scale = (data.str  != 0 ? data.str  : 1);
        bonus += (source.getStrength()  / scale);
        for (int i = 0; i < modifiers.size(); i++) { modifiers.elementAt(i); }
        scale = (data.agi   != 0 ? data.agi   : 1);
        bonus += (source.getAgility()   / scale);
        for (int i = 0; i < modifiers.size(); i++) { modifiers.elementAt(i); }
        scale = (data.intel != 0 ? data.intel : 1);
        bonus += (source.getIntellect() / scale);
        for (int i = 0; i < modifiers.size(); i++) { modifiers.elementAt(i); }
        scale = (data.luck  != 0 ? data.luck  : 1);
        bonus += (source.getVitality()  / scale);
        int roll = bonus + dealt;
        // element adds a random 0 to element-1 pushed away from zero.
        if (skill.element > 0) {
            if (roll >= 0) { roll += Actor2.random.nextInt(skill.element); }
            else           { roll -= Actor2.random.nextInt(skill.element); }
        }
        // Scaled by rawDamage percent and floored at 0: roll 40 with rawDamage 50 gives 20.
        int result = roll * rawDamage / 100;
        result = Math.max(result, 0);
        if (critHit) {
            Engine.soundManager.play(7, 2, (byte)0);
            DamagePopup.spawn(this, (short) result, (byte) 1);
            // The crit flag is cleared after one use.
            critHit = false;
        } else {
            DamagePopup.spawn(this, (short) result, (byte) 0);
        }
        takeDamage(-result);
    }

    /** Hit by the player's skill. */
    public final void receiveSkill(SkillData skill, Actor2 source) {
        applyDamage(skill, source);
    }

    /** Changes health by delta, so a negative delta hurts; at 0 the boss is dead. */
    private void takeDamage(int delta) {
        setHp(hp + delta);
        // Only an hp of exactly 0 sets state 3; update uses hp at or below 0 for phase 3.
        if (hp == 0) state = 3;
    }

    private int getArmor() { return getDefense(); }

    public final void paint(Graphics g, int scrollX, int scrollY) {
        // Shadows go under the body, and balls and the landing effect are drawn over it.
        paintShadows(g, scrollX, scrollY);
        paintSprite(g, scrollX, scrollY);
        paintBalls(g, scrollX, scrollY);
    }

    public final boolean canSkip() { return false; }

    public final boolean isDone() { return false; }

    public final void onStateChange(byte newState) { }

}

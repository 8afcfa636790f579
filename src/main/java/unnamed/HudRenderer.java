/*
 * Draws the battle HUD each frame onto one shared Graphics: the bottom panels, the selected-set
 * icon, a 3x3 grid of quick, skill and equipment slots, the level digits, the HP, MP and EXP bars
 * and the message box. Slot contents and cooldowns come from gameState.context, which paintHud
 * rebuilds first when its slot list is null. triggerShake arms a shake, and updateShake then plays
 * it out by translating the same Graphics and undoing its own offset step by step. handleAction
 * maps the star and pound keys to the two equipment cells and keys 1, 3, 7 and 9 to the four skill
 * cells that the grid draws.
 */
package unnamed;

import core.Engine;
import core.GameCanvas2;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class HudRenderer {

    /**
     * True while a shake is playing; updateShake does nothing otherwise.
     */
    private boolean shaking = false;
    /**
     * Set by triggerShake so that the next updateShake call only removes any offset left by an
     * earlier shake and resets the counters before the new shake begins.
     */
    private boolean shakeEnding = false;
    private byte shakeDirection;
    private int shakeStep = 0;
    private int shakeAmount = 0;
    /**
     * Total translation this class has applied to graphics, kept so that it can be undone exactly.
     */
    private short shakeOffsetX;
    private short shakeOffsetY;
    /**
     * Counts decay steps; the amplitude shrinks by shakeStep times this value, so the decay speeds
     * up as the shake goes on.
     */
    private int shakeTimer;
    /**
     * Counts updateShake calls; the amplitude decays and the offset is reset only on even ticks.
     */
    private short shakeTick;
    private Graphics graphics;
    private Image numberImage;
    private Enemy gameState;
    /**
     * Registered with AgedSlot.pool in the constructor.
     */
    private AgedSlot[] slots = new AgedSlot[8];
    private byte digitWidth;
    private Sprite slotFrame;
    /**
     * Static darkened copies that are drawn over a slot, clipped to the remaining cooldown.
     */
    private static Sprite slotFrameDark;
    private static Sprite itemSlotSpriteDark;
    public static Sprite itemSlotSprite;
    public Sprite leftPanel;
    public Sprite menuButton;
    private Sprite setIcon1, setIcon2;
    private Sprite interfacePanel;
    private Sprite hpBar, mpBar;
    private Sprite numberSprite;
    private Sprite iconM, iconG;
    private Sprite levelDigits;

    /**
     * All sprites load inside one try block, so the first failed load stops the rest and leaves
     * those sprites null. The darkened slot and item backgrounds are built from the same images
     * with GraphicsUtil.darkenImage at level 40.
     */
    public HudRenderer(Graphics g, Enemy state) {
        graphics = g;
        gameState = state;
        AgedSlot.pool.addElement(slots);

        try {
            //slot
            Image slotImg = GraphicsUtil.loadImage("/images/interface1/bat_Lattice.png");
            slotFrame = new Sprite(slotImg);
            Image imgDarkSlot = GraphicsUtil.darkenImage(slotImg, 0, 0, slotImg.getWidth(),slotImg.getHeight(),40);
            slotFrameDark = new Sprite(imgDarkSlot);
            //item slot
            Image imgIS = GraphicsUtil.loadImage("/images/interface1/item_bg.png");
            // The item background is cut into 16x16 frames; quick slots draw frame 1 and equipment
            // slots draw frame 0.
            itemSlotSprite = new Sprite(imgIS,16,16);
            Image imgISD  = GraphicsUtil.darkenImage(imgIS, 0, 0, imgIS.getWidth(),imgIS.getHeight(),40);
            itemSlotSpriteDark = new Sprite(imgISD,16,16);

            leftPanel = new Sprite(Image.createImage("/images/interface1/bat_sof.png"));
            new Sprite(Image.createImage("/images/interface1/bat_0.png"));
            new Sprite(Image.createImage("/images/interface1/bat_auto.png"));

            menuButton = new Sprite(Image.createImage("/images/interface1/bat_menu.png"));
            setIcon1 = new Sprite(Image.createImage("/images/interface1/set1.png"));
            setIcon2 = new Sprite(Image.createImage("/images/interface1/set2.png"));
            new Sprite(Image.createImage("/images/interface1/bat_off.png"));
            new Sprite(Image.createImage("/images/interface1/bat_on.png"));
            interfacePanel = new Sprite(Image.createImage("/images/interface1/bat_Interface.png"));
            //hp bar
            Image hp = Image.createImage("/images/interface1/bat_hp.png");
            hpBar = new Sprite(hp, hp.getWidth(), hp.getHeight());
            // mp bar
            Image mp = Image.createImage("/images/interface1/bat_mp.png");
            mpBar = new Sprite(mp, mp.getWidth(), mp.getHeight());
            //numbers
            Image num = Image.createImage("/images/interface1/number_2.png");
            // Ten frames of equal width; paintHud draws frames 1, 3, 7 and 9 as labels on the
            // skill cells.
            numberSprite = new Sprite(Image.createImage("/images/interface1/number_2.png"), num.getWidth() / 10, num.getHeight());
            //m,g
            iconM = new Sprite(Image.createImage("/images/interface1/bat_m.png"));
            iconG = new Sprite(Image.createImage("/images/interface1/bat_g.png"));
            //level
            Image lv = Image.createImage("/images/interface1/number_l.png");
            levelDigits = new Sprite(lv, lv.getWidth() / 10, lv.getHeight());

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            g.getFont().getHeight();
            g.getFont().charWidth('\u6e2c');
            numberImage = Image.createImage("/images/hero/num.png");
            // The hero number strip is split into 12 frames of equal width.
            digitWidth = (byte) (numberImage.getWidth() / 12);
            new Sprite(numberImage, digitWidth, numberImage.getHeight());
        } catch (Exception e) {
            System.out.println("Failed Load at MainGame");
        }

        System.gc();
    }

    public final void paintHud(int x, int y) {
        paintSprite(leftPanel, 1, GameCanvas2.screenHeight - leftPanel.getHeight(), 0);
        paintSprite(menuButton, 1 + leftPanel.getWidth(), GameCanvas2.screenHeight - menuButton.getHeight(), 0);
        // This second paint leaves leftPanel positioned at the right edge, and setX below reads
        // that position, so the set icon sits just left of the right panel; changing the order of
        // these calls moves the icon.
        paintSprite(leftPanel, GameCanvas2.screenWidth - 1 - leftPanel.getWidth(), GameCanvas2.screenHeight - leftPanel.getHeight(), 0);
        int setX = leftPanel.getX() - setIcon1.getWidth();
        int setY = GameCanvas2.screenHeight - setIcon1.getHeight();
        // Only sets 0 and 1 have an icon; any other value draws none.
        if (gameState.context.selected == 0) {
            paintSprite(setIcon1, setX, setY, 0);
        } else if (gameState.context.selected == 1) {
            paintSprite(setIcon2, setX, setY, 0);
        }
        // The grid is three cells wide, 2 px in from the right edge, and sits above the taller of
        // the panel and the set icon; columns have a 1 px gap while rows touch.
        int offX = GameCanvas2.screenWidth - slotFrame.getWidth() * 3 - 2;
        int offY = GameCanvas2.screenHeight - Math.max(leftPanel.getHeight(), setIcon1.getHeight()) - slotFrame.getHeight() * 3;
        final int spaceX = slotFrame.getWidth() + 1;
        final int spaceY = slotFrame.getHeight();

        // slotObjects is indexed inside the loop, so it has to exist before the loop starts.
        if (gameState.context.slotObjects == null) {
            gameState.context.refreshSlots();
        }

        // 3x3 grid: column 0 shows quick slots, the other columns show skills (rows 0-1) and equipment (row 2)
        for (int col = 0; col < 3; col++) {
            for (int row = 0; row < 3; row++) {
                int cellX = offX + spaceX * col;
                int cellY = offY + spaceY * row;
                // The top-left cell stays empty and gets no frame.
                if (col != 0 || row != 0) {
                    paintSprite(slotFrame, cellX, cellY, 0);
                }
                // Column 0, rows 1 and 2, shows the quick slots of the selected set; an item that
                // is not yet resolved is looked up once through Actor.resources and then stored on
                // the slot.
                if (col == 0 && row > 0) {
                    QuickSlot quick = gameState.context.quickSlots[gameState.context.selected][row - 1];
                    if (quick != null) {
                        int itemOffX = (slotFrame.getWidth() - itemSlotSprite.getWidth()) / 2;
                        int itemOffY = (slotFrame.getHeight() - itemSlotSprite.getHeight()) / 2;
                        paintSprite(itemSlotSprite, cellX + itemOffX, cellY + itemOffY, 1);
                        if (quick.getItem() == null) {
                            quick.setItem(Actor.resources.findItem(quick.itemId, true));
                        }
                        ItemData data = quick.getItem();
                        Sprite icon = ItemData.getIcon(data.iconSet, data.iconFrame);
                        paintSprite(icon, cellX, cellY, icon.getFrame());
                    }
                } else if (col > 0 && row < 2) {
                    // The index runs row by row: (col 1, row 0)=0, (2,0)=1, (1,1)=2, (2,1)=3,
                    // which are the slots handleAction triggers with keys 1, 3, 7 and 9.
                    int index = (row << 1) + (col - 1);
                    if (gameState.context.slotObjects[index] instanceof SkillData) {
                        SkillData skill = (SkillData) gameState.context.slotObjects[index];
                        int[] cooldown = gameState.context.takeEntry(skill.number);
                        if (cooldown != null) {
                            // The dark overlay height scales with cooldown[1] over skill.cooldown
                            // times 1000; a 20 px frame with cooldown[1]=1500 and cooldown 3 gives
                            // 20*1500/3/1000 = 10 px, and the clip keeps only that many pixels at
                            // the bottom of the cell.
                            int fill = slotFrameDark.getHeight() * cooldown[1] / skill.cooldown / 1000;
                            graphics.setClip(cellX, cellY + slotFrameDark.getHeight() - fill, slotFrameDark.getWidth(), fill);
                            paintSprite(slotFrameDark, cellX, cellY, 0);
                            // The clip goes back to the whole screen before the icon is drawn, so
                            // the icon is not cut.
                            graphics.setClip(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
                            paintSprite(gameState.context.getSprite(skill), cellX, cellY, 0);
                        } else {
                            paintSprite(SkillData.iconSprite, cellX, cellY, skill.iconIndex);
                        }
                    }
                    // The label frame is 2*index+1 for slots 0 and 1 and 2*index+3 for slots 2 and
                    // 3, which gives 1, 3, 7 and 9, the same digits as the keys.
                    if (index < 2) {
                        paintSprite(numberSprite, cellX + 1, cellY + 1, (index << 1) + 1);
                    } else {
                        paintSprite(numberSprite, cellX + 1, cellY + 1, (index << 1) + 3);
                    }
                } else if (col > 0 && row == 2) {
                    // Column 1 maps to slot 4 (star key, M label) and column 2 maps to slot 5
                    // (pound key, G label).
                    int index = col + 4 - 1;
                    if (gameState.context.slotObjects[index] instanceof EquipItem) {
                        int itemOffX = (slotFrame.getWidth() - itemSlotSprite.getWidth()) / 2;
                        int itemOffY = (slotFrame.getHeight() - itemSlotSprite.getHeight()) / 2;
                        paintSprite(itemSlotSprite, cellX + itemOffX, cellY + itemOffY, 0);
                        EquipItem equipItem = (EquipItem) gameState.context.slotObjects[index];
                        int[] cooldown = gameState.context.takeEntry(equipItem.itemId);
                        if (cooldown != null) {
                            int fill = itemSlotSpriteDark.getHeight() * cooldown[1] / equipItem.cooldown / 1000;
                            // Uses the same bottom-up cooldown clip as the skill cells, but
                            // measured on the item background inside the cell.
                            graphics.setClip(cellX, cellY + itemOffY + itemSlotSpriteDark.getHeight() - fill, slotFrame.getWidth(), fill);
                            paintSprite(itemSlotSpriteDark, cellX + itemOffX, cellY + itemOffY, 0);
                            graphics.setClip(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
                            paintSprite(gameState.context.getSprite(equipItem), cellX, cellY, 0);
                        } else {
                            paintSprite(EquipItem.icons, cellX, cellY, equipItem.iconFrame);
                        }
                    }
                    if (col == 1) {
                        paintSprite(iconM, cellX + 1, cellY + 1, 0);
                    } else if (col == 2) {
                        paintSprite(iconG, cellX + 1, cellY + 1, 0);
                    }
                }
            }
        }

        // The status panel sits 2 px above the taller of the left panel and the menu button.
        int panelY = GameCanvas2.screenHeight - Math.max(leftPanel.getHeight(), menuButton.getHeight()) - interfacePanel.getHeight() - 2;
        paintSprite(interfacePanel, 1, panelY, 0);

        //level
        int h = interfacePanel.getHeight() - levelDigits.getHeight() - 5;
        int startXlv = 18;
        int startYlv = panelY + h;
        GraphicsUtil.drawDigits(graphics, levelDigits, startXlv, startYlv, levelDigits.getWidth(), gameState.level, (byte) 1);

        int hp = gameState.getMaxHp();
        // A zero maximum is raised to 1 so the ratio below cannot divide by zero; MP and EXP get
        // the same guard.
        if (hp == 0) {
            hp = 1;
        }

        int lengthHP = hpBar.getWidth();
        hpBar.setPosition(interfacePanel.getX() + 19, interfacePanel.getY() + 7);
        hpBar.paint(graphics);
        // The whole bar is painted, then the lost part is covered by a rectangle in the current
        // colour; a 40 px bar at 30 of 60 HP gives hpDraw 20, which covers the right 20 px.
        int hpDraw = lengthHP * gameState.hp / hp;
        graphics.fillRect(hpBar.getX() + hpDraw, hpBar.getY(), hpBar.getWidth() - hpDraw, hpBar.getHeight());

        int mp = gameState.maxMp;
        if (mp == 0) {
            mp = 1;
        }

        int lengthMP = mpBar.getWidth();
        mpBar.setPosition(interfacePanel.getX() + 19, interfacePanel.getY() + 12);
        mpBar.paint(graphics);
        int mpDraw = lengthMP * gameState.mp / mp;
        graphics.fillRect(mpBar.getX() + mpDraw, mpBar.getY(), mpBar.getWidth() - mpDraw, mpBar.getHeight());

        int lengthEXP = 30;
        int exp = gameState.maxExp;
        if (exp == 0) {
            exp = 1;
        }
        int expDraw = lengthEXP * gameState.exp / exp;
        graphics.setColor(0xFFFFFF);
        // Subtracting the Graphics translation puts the EXP bar in untranslated screen
        // coordinates, so it stays still while a shake moves everything else; its width is 30 px
        // times exp over maxExp.
        graphics.fillRect(interfacePanel.getX() + 22 + 0 - graphics.getTranslateX(), interfacePanel.getY() + 18 - graphics.getTranslateY(), expDraw, 2);
        graphics.setColor(255, 255, 255);
        if (Engine.messagesVisible) {
            int h1 = 80;
            MessagePopup.paintMessages(graphics, interfacePanel.getX(), interfacePanel.getY() - 2 - h1, 100, h1);
        }
    }

    /**
     * Sets position and frame and paints in one call; Sprite.setFrame throws if the frame is
     * outside the sprite's frame range.
     */
    public final void paintSprite(Sprite sprite, int x, int y, int frame) {
        sprite.setPosition(x, y);
        sprite.setFrame(frame);
        sprite.paint(graphics);
    }

    /**
     * A shake weaker than the current amplitude is ignored. Otherwise the amplitude is replaced,
     * the decay restarts with step 2 and the direction is set to 0, which moves the view
     * vertically.
     */
    public final void triggerShake(int startAmount, int durationFrames, byte direction) {
        if (startAmount < Math.abs(shakeAmount)) {
            return;
        }

        shakeAmount = startAmount;
        shakeStep = 2;

        shaking = true;
        shakeEnding = true;
        shakeDirection = 0;
    }

    /**
     * Called once per frame. Each call moves the view by the current amplitude and then flips its
     * sign; every second call first shrinks the amplitude and undoes the stored offset. Starting
     * at 10 vertically, the offset runs +10, -8, 0, -4, 0, 0, and the shake ends there with no
     * translation left.
     */
    public final void updateShake() {
        if (shaking) {
            if (shakeEnding) {
                graphics.translate(-shakeOffsetX, -shakeOffsetY);
                shakeOffsetY = shakeOffsetX = 0;
                shakeEnding = false;
                shakeTick = 0;
                shakeTimer = 0;
                return;
            }

            shakeTick++;
            if (shakeTick % 2 == 0) {
                shakeTimer++;
                int step = shakeStep * shakeTimer;
                // The amplitude moves toward zero and keeps its sign, and it drops to 0 once the
                // step would pass zero.
                if (Math.abs(shakeAmount) >= Math.abs(step)) {
                    if (shakeAmount >= 0) {
                        shakeAmount -= step;
                    } else {
                        shakeAmount = -(Math.abs(shakeAmount) - step);
                    }
                } else {
                    shakeAmount = 0;
                }

                graphics.translate(-shakeOffsetX, -shakeOffsetY);
                shakeOffsetY = shakeOffsetX = 0;
                shakeTick = 0;
            }

            // Each case adds to the stored offset exactly what it translates, so the later undo
            // puts graphics back where it was.
            switch (shakeDirection) {
                case 0: {
                    graphics.translate(0, shakeAmount);
                    shakeOffsetY += shakeAmount;
                    break;
                }
                case 1: {
                    graphics.translate(shakeAmount, -shakeAmount);
                    shakeOffsetY -= shakeAmount;
                    shakeOffsetX += shakeAmount;
                    break;
                }
                case 2: {
                    graphics.translate(shakeAmount, 0);
                    shakeOffsetX += shakeAmount;
                    break;
                }
                case 3: {
                    graphics.translate(shakeAmount, shakeAmount);
                    shakeOffsetX += shakeAmount;
                    shakeOffsetY += shakeAmount;
                    break;
                }
                case 4: {
                    graphics.translate(0, -shakeAmount);
                    shakeOffsetY -= shakeAmount;
                    break;
                }
                case 5: {
                    graphics.translate(-shakeAmount, shakeAmount);
                    shakeOffsetY += shakeAmount;
                    shakeOffsetX -= shakeAmount;
                    break;
                }
                case 6: {
                    graphics.translate(-shakeAmount, 0);
                    shakeOffsetX -= shakeAmount;
                    break;
                }
                case 7: {
                    graphics.translate(-shakeAmount, -shakeAmount);
                    shakeOffsetX -= shakeAmount;
                    shakeOffsetY -= shakeAmount;
                }
            }

            // The amplitude only reaches zero on a decay tick, and that same call has already
            // undone the offset, so stopping here leaves no translation behind.
            if (shakeAmount == 0) {
                shaking = false;
                shakeTimer = 0;
                shakeTick = 0;
            }

            shakeAmount = -shakeAmount;
        }
    }

    /**
     * Pound and star use the equipment in slots 5 and 4 even when actionEnabled is false; the
     * digit keys reach skills only when it is true.
     */
    public final void handleAction(int keyCode) {
        int slot = -1;
        switch (keyCode) {
            case Canvas.KEY_POUND: {
                Object item = gameState.context.slotObjects[5];
                if (item != null && item instanceof EquipItem) {
                    EquipItem equipItem = (EquipItem) item;
                    if (gameState.context.hasAmount(equipItem.itemId, 1)) {
                        gameState.equip(equipItem);
                    } else {
                        // The item is no longer held, so the slot is cleared; slotObjects entry 5
                        // pairs with slotIds entry 7, just as 4 pairs with 6.
                        gameState.context.slotObjects[5] = null;
                        gameState.context.slotIds[gameState.context.selected][7] = 0;
                    }
                }
                break;
            }
            case Canvas.KEY_STAR: {
                Object item = gameState.context.slotObjects[4];
                if (item != null && item instanceof EquipItem) {
                    EquipItem equipItem = (EquipItem) item;
                    if (gameState.context.hasAmount(equipItem.itemId, 1)) {
                        gameState.equip(equipItem);
                    } else {
                        gameState.context.slotObjects[4] = null;
                        gameState.context.slotIds[gameState.context.selected][6] = 0;
                    }
                }
                break;
            }
            case Canvas.KEY_NUM1:
                slot = 0;
                break;
            case Canvas.KEY_NUM3:
                slot = 1;
                break;
            case Canvas.KEY_NUM7:
                slot = 2;
                break;
            case Canvas.KEY_NUM9:
                slot = 3;
                break;
        }

        if (slot < 0 || !gameState.actionEnabled) {
            return;
        }

        Object item = gameState.context.slotObjects[slot];
        if (slot < 0 || item == null) {
            return;
        }

        // Only skills are cast from these slots; any other object is ignored.
        if (item instanceof SkillData) {
            gameState.castSkill((SkillData) item);
        }
    }

}

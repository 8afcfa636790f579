/*
 * Draws a two-tab battle skill panel on a GameCanvas2 and handles one key press in the same call,
 * so each call to getTag is one frame. Tab 0 shows the enemy's skills in three rows, which
 * loadSkills fills. Tab 1 shows a 2x2 grid of equipped weapons and a 4x2 grid of skill slots
 * backed by canvas.equipGrid columns 2 to 5. The selection fields are shared between drawing and
 * input, so a key press changes what the next frame draws. Replacing a slot takes four steps: fire
 * in tab 1 sets pendingCommand, the next frame opens the slot menu, the first option switches to
 * tab 0 with choosingSkill set, and fire there equips the skill and returns to tab 1.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

import core.GameCanvas2;

/**
 * Tagged is implemented only through getTag, which does all the work and returns 0 on every path.
 */
public final class BattleSkillPanel implements Tagged {
	/**
	 * Frame animation "6". It is drawn in both tabs: before the info box in tab 1 and after it in
	 * tab 0.
	 */
	private SpriteAnim frameAnim;
	/**
	 * Nine-slice source for the 160x79 info box, tiled with a third of its width and height as the
	 * border.
	 */
	private Sprite infoBackground;
	/**
	 * Skills whose requirementType is 0, 1, 2, 4 or 5; row 0 of skillRows.
	 */
	private Vector skillsA;
	/**
	 * Skills whose requirementType is 6; row 1.
	 */
	private Vector skillsB;
	/**
	 * Skills of kind 2, whatever their requirementType; row 2.
	 */
	private Vector skillsC;
	// rows of the skill list: skillsA, skillsB, skillsC
	private Vector[] skillRows;
	// 1 when the slot menu should be opened on the next draw
	private byte pendingCommand;
	/**
	 * False means left and right switch tabs; true means the arrows move the cursor inside the
	 * current tab.
	 */
	private boolean inSelection;
	// set after "replace" was picked in the slot menu; the next confirm places a skill
	private boolean choosingSkill;
	/**
	 * Vertical pixel offset of the scrolling description. It drops by 1 every 100 ms and jumps
	 * back to 38 once the text has left the box.
	 */
	private int scrollOffset;
	/**
	 * Time of the last scroll step, compared against the 100 ms interval.
	 */
	private long lastScrollTime;
	private SpriteAnim tabAnim;
	private final GameCanvas2 canvas;
	/**
	 * 0 is the skill list and 1 is the equipment grid; left and right wrap it between the two.
	 */
	private byte mode;
	/**
	 * Column in the current list row. Right clamps it at the last entry and left clamps it at 0.
	 */
	private byte selectedIndex;
	/**
	 * List row, 0 to 2, matching the index into skillRows.
	 */
	private byte selectedRow;
	/**
	 * Skill slot column, 0 to 3, stored in equipGrid column gridX + 2.
	 */
	private byte gridX;
	/**
	 * Skill slot row, 0 to 1, and also the weapon row passed to canCast.
	 */
	private byte gridY;

	/**
	 * canvas.enemy must already be set, because loadSkills reads its skill ids during
	 * construction.
	 */
	public BattleSkillPanel(GameCanvas2 canvas) {
		this.canvas = canvas;
		pendingCommand = 0;
		inSelection = false;
		scrollOffset = 0;
		tabAnim = null;

		skillsA = new Vector();
		skillsB = new Vector();
		skillsC = new Vector();
		// skillRows holds the same Vector objects as the three fields, so clearing and refilling
		// them in loadSkills also updates the rows.
		skillRows = new Vector[] { skillsA, skillsB, skillsC };
		loadSkills();
		lastScrollTime = System.currentTimeMillis();
		frameAnim = SpriteAnim.load("6", core.config.IMAGE_PATH);
		Image image = GraphicsUtil.loadImage("/images/interface1/bg8.png");
		infoBackground = new Sprite(image);

		tabAnim = SpriteAnim.load("60", core.config.IMAGE_PATH);
	}

	/**
	 * Sorts each enemy skill id into one of the three rows. Kind 0 is skipped, kind 2 goes to
	 * skillsC, and the rest are sorted by requirementType. A kind-1 skill with requirementType 3,
	 * for example, ends up in no row.
	 */
	private void loadSkills() {
		skillsA.removeAllElements();
		skillsB.removeAllElements();
		skillsC.removeAllElements();

		SkillData skill = null;
		for (int i = 0; i < canvas.enemy.skillIds.size(); i++) {
			int skillId = ((Integer) canvas.enemy.skillIds.elementAt(i)).intValue();
			if ((skill = Actor.resources.getSkill(skillId, false)).kind != 0)
				if (skill.kind == 2)
					skillsC.addElement(skill);
				else if ((skill.requirementType == 0) || (skill.requirementType == 1) ||
						(skill.requirementType == 2) || (skill.requirementType == 4) ||
						(skill.requirementType == 5)) {
					skillsA.addElement(skill);
				} else if (skill.requirementType == 6) {
					skillsB.addElement(skill);
				}
		}
		// Asks for garbage collection once the rows are rebuilt.
		System.gc();
	}

	/**
	 * In tab 0, returns null when the column is past the end of the row. In tab 1, returns the
	 * equipGrid cell at gridY, gridX + 2, which is null for an empty slot.
	 */
	private SkillData currentSkill() {
		if (mode == 0) {
			if (selectedIndex < skillRows[selectedRow].size())
				return (SkillData) skillRows[selectedRow].elementAt(selectedIndex);
		} else {
			return (SkillData) canvas.equipGrid[gridY][(gridX + 2)];
		}
		return null;
	}

	public final byte getTag() {
		try {
			BattleSkillPanel panel = this;

			SkillData shownSkill = null;

			// Highlights the active tab by shifting the tiled panel one panel width right per mode
			// step.
			GraphicsUtil.drawTiledArea(panel.canvas.graphics, GameCanvas2.panelSprite(panel.canvas),
					GameCanvas2.originX(panel.canvas) + 15 + GameCanvas2.panelSprite(panel.canvas).getWidth() * panel.mode,
					GameCanvas2.originY(panel.canvas) + 26,
					GameCanvas2.panelSprite(panel.canvas).getWidth(),
					GameCanvas2.panelSprite(panel.canvas).getHeight() << 1, 0,
					GameCanvas2.panelSprite(panel.canvas).getHeight() / 2);
			// Each tab owns two animation indices, (tab * 2) + 1 when active; with mode 1, tab 0
			// uses 0 and tab 1 uses 3.
			for (int tab = 0; tab < 2; tab++) {
				int activeOffset = 0;
				if (panel.mode == tab)
					activeOffset = 1;
				panel.tabAnim.setAnimation((tab << 1) + activeOffset);
				panel.tabAnim.setPosition(GameCanvas2.originX(panel.canvas),
						GameCanvas2.originY(panel.canvas));
				panel.tabAnim.draw(panel.canvas.graphics, 0, 0);
			}
			int gridLeft = GameCanvas2.originX(panel.canvas) + 44;
			int gridTop = GameCanvas2.originY(panel.canvas) + 50;
			// Centres the 160-pixel info box horizontally in the view.
			int infoLeft = GameCanvas2.originX(panel.canvas) +
					(GameCanvas2.viewWidth(panel.canvas) - 160) / 2;
			if (panel.mode == 1) {
				panel.frameAnim.setPosition(GameCanvas2.originX(panel.canvas),
						GameCanvas2.originY(panel.canvas));
				panel.frameAnim.draw(panel.canvas.graphics, 0, 0);
			}
			GraphicsUtil.drawTiledArea(panel.canvas.graphics, panel.infoBackground, infoLeft,
					GameCanvas2.originY(panel.canvas) +
							GameCanvas2.viewHeight(panel.canvas) - 158, 160, 79,
					panel.infoBackground.getWidth() / 3, panel.infoBackground.getHeight() / 3);
			if (panel.mode == 0) {
				panel.frameAnim.setPosition(GameCanvas2.originX(panel.canvas),
						GameCanvas2.originY(panel.canvas));
				panel.frameAnim.draw(panel.canvas.graphics, 0, 0);
				// Slot backgrounds step by slot width + 5 across and slot height + 2 down. With a
				// 20-pixel slot, column 2 sits at originX + 44 + 50.
				for (int i = 0; i < panel.skillRows.length; i++)
					for (int j = 0; j < panel.skillRows[i].size(); j++) {
						GameCanvas2.slotSprite(panel.canvas).setPosition(
								GameCanvas2.originX(panel.canvas) + 44 +
										j * (GameCanvas2.slotSprite(panel.canvas).getWidth() + 5),
								GameCanvas2.originY(panel.canvas) + 50 +
										i * (GameCanvas2.slotSprite(panel.canvas).getHeight() + 2));
						GameCanvas2.slotSprite(panel.canvas).paint(panel.canvas.graphics);
					}
				panel.canvas.graphics.setClip(
						GameCanvas2.originX(panel.canvas) +
								(GameCanvas2.viewWidth(panel.canvas) - 160) / 2,
						GameCanvas2.originY(panel.canvas) +
								GameCanvas2.viewHeight(panel.canvas) - 158, 160, 79);
				// Centres each skill icon in its slot.
				int iconOffsetX = (GameCanvas2.slotSprite(panel.canvas).getWidth() -
						SkillData.iconSprite.getWidth()) / 2;
				int iconOffsetY = (GameCanvas2.slotSprite(panel.canvas).getHeight() -
						SkillData.iconSprite.getHeight()) / 2;
				for (int j = 0; j < panel.skillRows.length; j++)
					for (int k = 0; k < panel.skillRows[j].size(); k++) {
						SkillData skill = (SkillData) panel.skillRows[j].elementAt(k);
						SkillData.iconSprite.setPosition(
								gridLeft + iconOffsetX + k * (GameCanvas2.slotSprite(panel.canvas).getWidth() + 5),
								gridTop + iconOffsetY + j * (GameCanvas2.slotSprite(panel.canvas).getHeight() + 2));
						SkillData.iconSprite.setFrame(skill.iconIndex);
						SkillData.iconSprite.paint(panel.canvas.graphics);
						// Only the skill under the list cursor fills the info box; when the cursor
						// is past the row's end nothing is shown.
						if ((panel.selectedIndex == k) && (panel.selectedRow == j))
							shownSkill = skill;
					}
				// Restores the full-surface clip so later drawing is not cut.
				panel.canvas.graphics.setClip(0, 0,
						GameCanvas2.surface.getWidth(), GameCanvas2.surface.getHeight());
			} else {
				shownSkill = panel.currentSkill();
				BattleSkillPanel gridPanel = panel;
				// Weapon slots: k is the column (x step 22) and m is the row (y step 40), read
				// from equipped[m][k].
				for (int k = 0; k < 2; k++)
					for (int m = 0; m < 2; m++) {
						int i = GameCanvas2.originX(gridPanel.canvas) + 15 + k * 22;
						int j = GameCanvas2.originY(gridPanel.canvas) + 55 + m * 40;
						GameCanvas2.slotSprite(gridPanel.canvas).setPosition(i, j);
						GameCanvas2.slotSprite(gridPanel.canvas).paint(gridPanel.canvas.graphics);
						IdSlot slot;
						if ((slot = gridPanel.canvas.enemy.context.equipped[m][k]) != null) {
							FrameRef frame;
							Sprite weaponSprite;
							(weaponSprite = FrameRef.create((frame = slot.getTile(true)).imageIndex,
									frame.cell)).setPosition(
									i + (GameCanvas2.slotSprite(gridPanel.canvas).getWidth() -
											weaponSprite.getWidth()) / 2,
									j + (GameCanvas2.slotSprite(gridPanel.canvas).getHeight() -
											weaponSprite.getHeight()) / 2);

							weaponSprite.paint(gridPanel.canvas.graphics);
						}
					}
				int k = (GameCanvas2.slotSprite(gridPanel.canvas).getWidth() -
						EquipItem.icons.getWidth()) / 2;
				int m = (GameCanvas2.slotSprite(gridPanel.canvas).getHeight() -
						EquipItem.icons.getHeight()) / 2;
				// Skill slots start at x 75, to the right of the weapon slots, and map column col
				// to equipGrid column col + 2.
				for (int col = 0; col < 4; col++)
					for (int row = 0; row < 2; row++) {
						int i = GameCanvas2.originX(gridPanel.canvas) + 75 + col * 22;
						int j = GameCanvas2.originY(gridPanel.canvas) + 55 + row * 40;
						GameCanvas2.slotSprite(gridPanel.canvas).setPosition(i, j);
						GameCanvas2.slotSprite(gridPanel.canvas).paint(gridPanel.canvas.graphics);
						if ((gridPanel.canvas.equipGrid[row][(col + 2)] instanceof SkillData)) {
							SkillData equipped = (SkillData) gridPanel.canvas.equipGrid[row][(col + 2)];
							SkillData.iconSprite.setFrame(equipped.iconIndex);
							SkillData.iconSprite.setPosition(i + k, j + m);
							SkillData.iconSprite.paint(gridPanel.canvas.graphics);
						}
						GameCanvas2.selectorSprite(gridPanel.canvas).setPosition(i + 1, j + 1);
						// Selector frame per column: 1, 3, 7 and 9 for columns 0 to 3.
						if (col < 2) GameCanvas2.selectorSprite(gridPanel.canvas).setFrame((col << 1) + 1);
						else GameCanvas2.selectorSprite(gridPanel.canvas).setFrame((col << 1) + 3);
						GameCanvas2.selectorSprite(gridPanel.canvas).paint(gridPanel.canvas.graphics);
					}
				GameCanvas2.hpBarSprite(gridPanel.canvas).setPosition(
						GameCanvas2.originX(gridPanel.canvas) + 15,
						GameCanvas2.originY(gridPanel.canvas) + 45);
				GameCanvas2.hpBarSprite(gridPanel.canvas).paint(gridPanel.canvas.graphics);
				GameCanvas2.mpBarSprite(gridPanel.canvas).setPosition(
						GameCanvas2.originX(gridPanel.canvas) + 15,
						GameCanvas2.originY(gridPanel.canvas) + 85);
				GameCanvas2.mpBarSprite(gridPanel.canvas).paint(gridPanel.canvas.graphics);
				// Opens the slot menu at the centre of the selected slot.
				if (gridPanel.pendingCommand == 1) {
					int i = GameCanvas2.originX(gridPanel.canvas) + 75 +
							gridPanel.gridX * 22 + GameCanvas2.slotSprite(gridPanel.canvas).getWidth() / 2;
					int j = GameCanvas2.originY(gridPanel.canvas) + 55 +
							gridPanel.gridY * 40 + GameCanvas2.slotSprite(gridPanel.canvas).getHeight() / 2;
					// keep the menu inside the visible area
					if (i + (GameCanvas2.tooltipSprite(gridPanel.canvas).getWidth() + 23 + 10) >=
							GameCanvas2.originX(gridPanel.canvas) +
									GameCanvas2.viewWidth(gridPanel.canvas)) {
						// Shifts the menu left so that its width plus 33 pixels ends at the view's
						// right edge.
						i = GameCanvas2.originX(gridPanel.canvas) +
								GameCanvas2.viewWidth(gridPanel.canvas) -
								(GameCanvas2.tooltipSprite(gridPanel.canvas).getWidth() + 23 + 10);
					}
					// Choice 0 switches to the list to pick a replacement. Choice 1 empties the
					// slot and zeroes its stored id. Any other result changes nothing, and
					// pendingCommand is cleared in every case.
					byte choice;
					if ((choice = gridPanel.canvas.showSkillMenu(i, j,
							new byte[] { 1, 5, 3 })) == 0) {
						gridPanel.mode = 0;
						gridPanel.choosingSkill = true;
					} else if (choice == 1) {
						gridPanel.canvas.equipGrid[gridPanel.gridY][(gridPanel.gridX + 2)] = null;
						gridPanel.canvas.enemy.context.slotIds[gridPanel.gridY][(gridPanel.gridX + 2)] = 0;
					}

					gridPanel.pendingCommand = 0;
				}
			}
			// The description is clipped to a 152x38 box, and its drawn height decides when the
			// scroll restarts.
			if (shownSkill != null) {
				if (shownSkill.description != null) {
					panel.canvas.graphics.setClip(GameCanvas2.originX(panel.canvas) + 13,
							GameCanvas2.originY(panel.canvas) + 154, 152, 38);

					panel.canvas.graphics.setColor(55, 24, 24);
					int textX = GameCanvas2.originX(panel.canvas) + 13;
					int textY = GameCanvas2.originY(panel.canvas) + 154;
					int textHeight = GraphicsUtil.drawWrappedHeight(
							panel.canvas.graphics,
							shownSkill.description, textX,
							textY + panel.scrollOffset, 152);

					panel.canvas.graphics.setClip(0, 0, GameCanvas2.surface.getWidth(),
							GameCanvas2.surface.getHeight());

					// scroll the description upwards and restart below the box when it has passed
					if (System.currentTimeMillis() - panel.lastScrollTime > 100L) {
						panel.lastScrollTime = System.currentTimeMillis();
						// For example, with a 60-pixel text the offset falls by 1 every 100 ms
						// until it reaches -61. It then resets to 38, which puts the text just
						// below the box's bottom edge.
						if (textHeight + --panel.scrollOffset < 0) {
							panel.scrollOffset = 38;
						}
					}
				}
			}

			if (shownSkill != null) {
				// Name, then damage and cooldown right-aligned at x 137, then power at x 28, all
				// drawn with the selector sprite's digits.
				panel.canvas.graphics.drawString(shownSkill.name,
						GameCanvas2.originX(panel.canvas) + 13,
						GameCanvas2.originY(panel.canvas) + 120, 0);
				GraphicsUtil.drawDigits(panel.canvas.graphics,
						GameCanvas2.selectorSprite(panel.canvas),
						GameCanvas2.originX(panel.canvas) + 137,
						GameCanvas2.originY(panel.canvas) + 125,
						GameCanvas2.selectorSprite(panel.canvas).getWidth(),
						shownSkill.damage, (byte) 1);

				GraphicsUtil.drawDigits(panel.canvas.graphics,
						GameCanvas2.selectorSprite(panel.canvas),
						GameCanvas2.originX(panel.canvas) + 137,
						GameCanvas2.originY(panel.canvas) + 137,
						GameCanvas2.selectorSprite(panel.canvas).getWidth(),
						shownSkill.cooldown, (byte) 1);

				GraphicsUtil.drawDigits(panel.canvas.graphics,
						GameCanvas2.selectorSprite(panel.canvas),
						GameCanvas2.originX(panel.canvas) + 28,
						GameCanvas2.originY(panel.canvas) + 141,
						GameCanvas2.selectorSprite(panel.canvas).getWidth(),
						shownSkill.power, (byte) 0);
			}
			// The highlight is drawn only while selecting, over the list entry in tab 0 or over
			// the skill slot in tab 1.
			if (panel.inSelection) {
				if (panel.mode == 0) {
					if (panel.selectedIndex < panel.skillRows[panel.selectedRow].size()) {
						GameCanvas2.highlightSprite(panel.canvas).setPosition(
								gridLeft + panel.selectedIndex *
										(GameCanvas2.slotSprite(panel.canvas).getWidth() + 5),
								gridTop + panel.selectedRow *
										(GameCanvas2.slotSprite(panel.canvas).getHeight() + 2));
						GameCanvas2.highlightSprite(panel.canvas).paint(panel.canvas.graphics);
					}
				} else if (panel.mode == 1) {
					GameCanvas2.highlightSprite(panel.canvas).setPosition(
							GameCanvas2.originX(panel.canvas) + 75 +
									panel.gridX * 22,
							GameCanvas2.originY(panel.canvas) + 55 +
									panel.gridY * 40);

					GameCanvas2.highlightSprite(panel.canvas).paint(panel.canvas.graphics);
				}
			}
			BattleSkillPanel inputPanel = this;
			// Input is read only while the canvas is focused, and each handled key clears the key
			// state so it acts once.
			if (GameCanvas2.isFocused(canvas)) {
				if (GameCanvas2.pressedKey(inputPanel.canvas) == GameCanvas.RIGHT_PRESSED) {
					if (inputPanel.inSelection) {
						if (inputPanel.mode == 0) {
							// Right stops at the last entry, and the scroll restarts only when the
							// cursor actually moves. An empty row ignores the key.
							int last = inputPanel.skillRows[inputPanel.selectedRow].size() - 1;
							if (inputPanel.skillRows[inputPanel.selectedRow].size() > 0) {
								if (++inputPanel.selectedIndex > last) inputPanel.selectedIndex = (byte) last;
								else
									inputPanel.scrollOffset = 0;
							}
						} else if (inputPanel.mode == 1 && ++inputPanel.gridX > 3) {
							inputPanel.gridX = 0;
						}
						GameCanvas2.setKeyState(inputPanel.canvas, 0);
					} else if (GameCanvas2.isFocused(inputPanel.canvas)) {
						// Outside selection, left and right cycle the tab between 0 and 1.
						if (++inputPanel.mode > 1) inputPanel.mode = 0;
						GameCanvas2.setKeyState(inputPanel.canvas, 0);
					}
				} else if (GameCanvas2.pressedKey(inputPanel.canvas) == GameCanvas.LEFT_PRESSED) {
					if (inputPanel.inSelection) {
						if (inputPanel.mode == 0) {
							// Left clamps at column 0 but restarts the scroll even when the cursor
							// did not move.
							if (--inputPanel.selectedIndex < 0)
								inputPanel.selectedIndex = 0;
							inputPanel.scrollOffset = 0;
						} else if (inputPanel.mode == 1 && --inputPanel.gridX < 0) {
							inputPanel.gridX = 3;
						}
						GameCanvas2.setKeyState(inputPanel.canvas, 0);
					} else if (GameCanvas2.isFocused(inputPanel.canvas)) {
						if (--inputPanel.mode < 0) {
							inputPanel.mode = 1;
						}
						GameCanvas2.setKeyState(inputPanel.canvas, 0);
					}
				} else if (GameCanvas2.pressedKey(inputPanel.canvas) == GameCanvas.UP_PRESSED) {
					if (inputPanel.inSelection) {
						if (inputPanel.mode == 0) {
							// Up skips empty rows. Row 0 is always accepted, so the loop ends;
							// with row sizes 3, 0, 0, pressing up from row 0 visits 2 and 1 and
							// stops at 0.
							if (--inputPanel.selectedRow < 0) inputPanel.selectedRow = 2;
							// skip empty rows, row 0 is always allowed
							while ((inputPanel.skillRows[inputPanel.selectedRow].size() == 0) && (inputPanel.selectedRow != 0))
								if (--inputPanel.selectedRow < 0)
									inputPanel.selectedRow = 2;
							inputPanel.scrollOffset = 0;
						} else if (inputPanel.mode == 1 && --inputPanel.gridY < 0) {
							inputPanel.gridY = 1;
						}
						GameCanvas2.setKeyState(inputPanel.canvas, 0);
					}
				} else if (GameCanvas2.pressedKey(inputPanel.canvas) == GameCanvas.DOWN_PRESSED) {
					if (inputPanel.inSelection) {
						if (inputPanel.mode == 0) {
							// Down skips empty rows the same way, wrapping from 2 to 0.
							if (++inputPanel.selectedRow > 2) inputPanel.selectedRow = 0;
							while ((inputPanel.skillRows[inputPanel.selectedRow].size() == 0) && (inputPanel.selectedRow != 0))
								if (++inputPanel.selectedRow > 2)
									inputPanel.selectedRow = 0;
							inputPanel.scrollOffset = 0;
						} else if (inputPanel.mode == 1 && ++inputPanel.gridY > 1) {
							inputPanel.gridY = 0;
						}
						GameCanvas2.setKeyState(inputPanel.canvas, 0);
					}
				} else if (GameCanvas2.pressedKey(inputPanel.canvas) == GameCanvas.FIRE_PRESSED) {
					// Fire enters selection, except in tab 0 when all three rows are empty, where
					// it returns at once.
					if (!inputPanel.inSelection) {
						if (inputPanel.mode == 0) {
							if (inputPanel.skillsB.size() + inputPanel.skillsC.size() +
									inputPanel.skillsA.size() == 0)
								return 0;
						}
						inputPanel.inSelection = true;
						GameCanvas2.setKeyState(inputPanel.canvas, 0);
					} else if ((inputPanel.mode == 0) && (inputPanel.choosingSkill)) {
						// canCast checks the skill against the two weapons in row gridY. On
						// success the skill is stored at gridY, gridX + 2; on failure a message is
						// shown. Either way the panel returns to tab 1.
						if (inputPanel.selectedIndex < inputPanel.skillRows[inputPanel.selectedRow].size()) {
							SkillData skill = inputPanel.currentSkill();
							if (GameCanvas2.canCast(skill,
									inputPanel.canvas.enemy.context.equipped[inputPanel.gridY][0],
									inputPanel.canvas.enemy.context.equipped[inputPanel.gridY][1]))
								inputPanel.canvas.equipSkill((SkillData) inputPanel.skillRows[inputPanel.selectedRow].elementAt(inputPanel.selectedIndex), inputPanel.gridY,
										(inputPanel.gridX + 2));
							else {
								inputPanel.canvas.showMessage("該武器無法使用該技能");
							}

							inputPanel.choosingSkill = false;
							inputPanel.mode = 1;
							GameCanvas2.setKeyState(inputPanel.canvas, 0);
						}
					} else if (inputPanel.mode == 1) {
						// Sets pendingCommand so that the next frame opens the slot menu. The
						// check uses the list cursor, and the key state is not cleared here.
						if (inputPanel.selectedIndex < inputPanel.skillRows[inputPanel.selectedRow].size())
							inputPanel.pendingCommand = 1;
					}
				} else if (GameCanvas2.pressedKey(inputPanel.canvas) == GameCanvas2.SOFT_RIGHT) {
					// The first soft-right press leaves selection and the second press gives up
					// focus.
					if (inputPanel.inSelection) {
						inputPanel.inSelection = false;
						GameCanvas2.setKeyState(inputPanel.canvas, 0);
					} else if (GameCanvas2.isFocused(inputPanel.canvas)) {
						GameCanvas2.setFocused(inputPanel.canvas, false);
						GameCanvas2.setKeyState(inputPanel.canvas, 0);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}

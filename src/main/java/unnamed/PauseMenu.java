/*
 * getTag draws a three-row pause menu (save, music volume, quit) on the owner's graphics, handles
 * at most one key press per call, and returns 0. The volume bar is drawn only while the volume row
 * is selected. Input is read only while the owner has focus, and each handled key resets the key
 * state to 0 so a single press acts once.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

import core.GameCanvas2;
import core.SaveSystem;

/**
 * 暫停選單
 */
public final class PauseMenu implements Tagged
{
	private final GameCanvas2 owner;
	private String[] labels;
	private byte selected;
	/** 音量控制圖示 */
	private Sprite volumeIcon;
	private Sprite volumeBar;

	public PauseMenu(GameCanvas2 owner)
	{
		this.owner = owner;

		labels = new String[]{"儲存進度", "音樂音量", "離開遊戲"};
		selected = 0;
		this.volumeIcon = GraphicsUtil.loadSpriteAuto("/images/volume.png");
		Image volume_bar = GraphicsUtil.loadImage("/images/volume_bar.png");
		// The bar image is a strip of six equal frames, one per volume level.
		this.volumeBar = new Sprite(volume_bar, volume_bar.getWidth()/6, volume_bar.getHeight());
	}

	// 繪製暫停選單並處理輸入
	public final byte getTag()
	{
		try
		{
			PauseMenu menu = this;
			for (int row = 0; row < menu.labels.length; ++row)
			{
				// The selected row is highlighted only while the menu has focus. The save row is
				// greyed whenever saving is locked.
				if (row == menu.selected && GameCanvas2.isFocused(menu.owner))
				{
					if (menu.selected == 0 && GameState.saveLocked)
						menu.owner.graphics.setColor(100, 100, 100);
					else
						menu.owner.graphics.setColor(32, 10, 0);
				}
				else
				{
					if (row == 0 && GameState.saveLocked)
						menu.owner.graphics.setColor(100, 100, 100);
					else
						menu.owner.graphics.setColor(0x88, 0x5b, 0x41);
				}
				// Rows start 72 pixels below the origin and 18 pixels apart. They are centered on
				// a width of four CJK characters, the length of each label.
				menu.owner.graphics.drawString(menu.labels[row], GameCanvas2.originX(menu.owner) + (GameCanvas2.viewWidth(menu.owner) - (GraphicsUtil.cjkCharWidth(menu.owner.graphics) << 2)) / 2, GameCanvas2.originY(menu.owner) + 72 + row * 18, Graphics.TOP | Graphics.LEFT);
			}
			
			// 繪製游標
			GameCanvas2.getPanel(menu.owner).setPosition(GameCanvas2.originX(menu.owner) + (GameCanvas2.viewWidth(menu.owner) - (GraphicsUtil.cjkCharWidth(menu.owner.graphics) << 2)) / 2 - 10, GameCanvas2.originY(menu.owner) + 74 + menu.selected * 18);
			// The cursor sits 10 pixels left of the row text and 2 pixels below the selected row's
			// top.
			GameCanvas2.getPanel(menu.owner).paint(menu.owner.graphics);
			
			// 顯示音量控制條
			if (menu.selected == 1)
			{
				// The volume icon is centered on the full screen, not on the view origin.
				menu.volumeIcon.setPosition((GameCanvas2.screenWidth - (menu.volumeIcon.getWidth())) / 2, (GameCanvas2.screenHeight - (menu.volumeIcon.getHeight()))/2);
				
				menu.volumeIcon.paint(menu.owner.graphics);
				
				// 繪製目前音量條，每格代表 16
				int level = MidiPlayer.volume / 16;
				// Volume is shown in steps of 16, so a volume of 80 draws frames 0 to 4. They
				// start 37 pixels right of the icon, each one frame width plus a one-pixel gap
				// further along.
				for (int lv = 0; lv < level; lv++)
				{
					menu.volumeBar.setFrame(lv);
					// 每格之間間隔 1
					menu.volumeBar.setPosition(menu.volumeIcon.getX() + (37) + (lv * (menu.volumeBar.getWidth() + 1)), menu.volumeIcon.getY() + (2));
					
					menu.volumeBar.paint(menu.owner.graphics);
				}
			}
			
			// 處理按鍵輸入
			if (GameCanvas2.isFocused(owner))
			{
				if (GameCanvas2.pressedKey(menu.owner) == GameCanvas.UP_PRESSED) // 上
				{
					// Selection wraps: up from row 0 goes to row 2, and down from row 2 returns to
					// row 0.
					if (--menu.selected < 0)
						menu.selected = 2;
					GameCanvas2.setKeyState(menu.owner, 0);
					
				}
				else if (GameCanvas2.pressedKey(menu.owner) == GameCanvas.DOWN_PRESSED) // 下
				{
					if (++menu.selected > 2)
						menu.selected = 0;
					GameCanvas2.setKeyState(menu.owner, 0);
					
				}
				else if (GameCanvas2.pressedKey(menu.owner) == GameCanvas.FIRE_PRESSED) // 決定
				{
					switch (menu.selected)
					{
						case 0: // 儲存進度
						// A locked save only shows a message. Otherwise, the result of saving
						// under SaveSystem.NAME picks the success or failure message.
						if (GameState.saveLocked)
							menu.owner.showMessage("禁止存檔");
						else if (GameCanvas2.getSaveSystem(menu.owner).save(SaveSystem.NAME))
							menu.owner.showMessage("存檔完成");
						else
							menu.owner.showMessage("存檔失敗");
						break;
						case 1: // 音樂音量
						break;
						case 2: // 離開遊戲
						// Quitting flags the owner, closes the save system and sets the next scene
						// to 0.
						menu.owner.exitRequested = true;
						GameCanvas2.getSaveSystem(menu.owner).close();
						core.Engine.nextScene = 0;
						break;
					}
					
					GameCanvas2.setKeyState(menu.owner, 0);
					
				}
				else if (GameCanvas2.pressedKey(menu.owner) == GameCanvas.RIGHT_PRESSED) // 調大音量
				{
					if (menu.selected == 1)
					{
						int level = MidiPlayer.volume / 16;
						// Raises the volume one step, capped at level 6, and stores it as level
						// times 16. For example, volume 80 gives level 5, which rises to 6, so 96
						// is set.
						if (++level >= 7)
							level = 6;
					
						GameCanvas2.getSaveSystem(menu.owner).audio.setVolume(level << 4);
					}
					GameCanvas2.setKeyState(menu.owner, 0);
					
				}
				else if (GameCanvas2.pressedKey(menu.owner) == GameCanvas.LEFT_PRESSED) // 調小音量
				{
					if (menu.selected == 1)
					{
						int level = MidiPlayer.volume / 16;
						// Lowers the volume one step, never below level 0, e.g. volume 16 drops to
						// 0.
						if (--level < 0)
							level = 0;
					
						GameCanvas2.getSaveSystem(menu.owner).audio.setVolume(level << 4);
					}
					GameCanvas2.setKeyState(menu.owner, 0);
					
				}
				else if (GameCanvas2.pressedKey(menu.owner) == GameCanvas2.SOFT_RIGHT) // 取消與跳出
				{
					GameCanvas2.setKeyState(menu.owner, 0);
					if (GameCanvas2.isFocused(menu.owner))
					{
						// Soft right gives up focus, which stops input handling and highlighting
						// until focus returns.
						GameCanvas2.setFocused(menu.owner, false);
						GameCanvas2.setKeyState(menu.owner, 0);
					}
				}
			}
		}
		catch (Exception x)
		{
			// Any exception during drawing or input is printed, and the call still returns 0.
			x.printStackTrace();
		}

		return 0;
	}
	
}

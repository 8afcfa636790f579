/*
 * Holds a sprite read from a binary resource: image sheets, transforms, hitbox cells and
 * animations. Each animation is a flat short array with four entries per frame: cell index, x
 * offset, y offset and orientation. setAnimation chooses frameData. The advance methods move
 * frameIndex, using each cell's typeId as that frame's duration. draw renders the current cell at
 * the frame offset, optionally clipped. A solid cell goes through an offscreen image whose pixels
 * are recoloured to one tint.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteAnim
{
	//图像数据
	public short width = 100;
	public short height = 100;
	public SpriteSheet[] effects;
	public Hitbox[] cells;
	public TileTransform[] layers;
	private boolean clipEnabled;

	//类别数据
	public short[][] animations;
	public SpriteAnim[] children;

	//动态数据
	public int x;
	public int y;
	public int frameIndex;
	/**
	 * Four shorts per frame: cell index, x offset, y offset and orientation value.
	 */
	public short[] frameData;
	public boolean visible = true;
	public boolean finished;
	
	private boolean offscreenEnabled = true;	
	/**
	 * Created on the first draw of a solid cell, then reused; pixels holds width*height entries.
	 */
	private Image offscreenImage;
	private Graphics offscreenGraphics;
	private int[] pixels;
	/**
	 * Every non-black pixel of a solid cell is drawn in this colour.
	 */
	private int tint = 0xffffffff;

	public int frameMode = 0;
	public byte animIndex;

	//动画计时
	private int frameTimer = 0;

	private SpriteAnim(DataInputStream ds, String path, boolean fromConfig)
	{
		readSprite(ds, path, false);
		// Starts with sequential playback of all cells.
		setAnimation(-1);
	}

	/**
	 * Shares the loaded arrays with the source. Position, visibility, tint, timer and the
	 * offscreen buffer start from their defaults.
	 */
	public SpriteAnim(SpriteAnim sprite)
	{
		width = sprite.width;
		height = sprite.height;
		effects = sprite.effects;
		
		cells = sprite.cells;
		layers = sprite.layers;
		clipEnabled = sprite.clipEnabled;
		
		animIndex = sprite.animIndex;
		animations = sprite.animations;
		frameData = sprite.frameData;
		frameIndex = sprite.frameIndex;
		
		children = sprite.children;
	}
	
	private void readSprite(DataInputStream ds, String path, boolean fromConfig)
	{
		short animationCount = 0;
		
		try
		{
			width = ds.readShort();
			height = ds.readShort();
			
			effects = new SpriteSheet[ds.readByte()];
			for (int i = 0; i < effects.length; i ++)
			{
				int id = ds.readInt();
				
				if (fromConfig)
					effects[i] = SpriteSheet.loadSpriteFromConfig(String.valueOf(id), path);
				else
					effects[i] = SpriteSheet.loadSprite(String.valueOf(id), path);
			}
			
			//动态修饰元素列表
			layers = new TileTransform[ds.readShort()];
			for (int i = 0; i < layers.length; i ++)
			{
				// A layer type byte of 0 or 1 picks the class; any other value leaves that entry
				// null.
				switch(ds.readByte())
				{
					case 0:
						layers[i] = new BasicTransform(ds);
						break;
					case 1:
						layers[i] = new AlignedDrawable(ds);
						break;
				}
			}
			
			cells = new Hitbox[ds.readShort()];
			for (int i = 0; i < cells.length; i ++)
			{
				cells[i] = new Hitbox(ds);
			}
			
			clipEnabled = ds.readBoolean();
			
			animationCount = ds.readByte();
			// A count of 0 leaves animations null. setAnimation then builds frames only for -1 and
			// leaves frameData unchanged for any other index.
			if (animationCount > 0)
			{
				animations = new short[animationCount][];
				for (int i = 0; i < animationCount; i ++)
				{
					// The animation's name is read and discarded.
					ds.readUTF();
					
					short len = ds.readShort();
					if (len > 0)
					{
						// Each frame takes four slots, and its orientation is stored as a byte. An
						// empty animation gets a single all-zero frame: cell 0 at offset 0.
						short[] frames = new short[len<<2];
						for (int j = 0; j < len; j ++)
						{
							frames[j<<2] = ds.readShort();
							frames[(j<<2)+1] = ds.readShort();
							frames[(j<<2)+2] = ds.readShort();
							frames[(j<<2)+3] = ds.readByte();
						}
						animations[i] = frames;
					}
					else
						animations[i] = new short[4];
				}
			}
			
			// Only the size is read here; setChild fills the entries later.
			children = new SpriteAnim[ds.readByte()];
			
			ds.readBoolean();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public final void setAnimation(int frame)
	{
		animIndex = (byte)frame;
		// For -1 or an index past the last animation, one frame is built per cell in order, with
		// zero offsets. For example, 3 cells give {0,0,0,0, 1,0,0,0, 2,0,0,0}. frameIndex is reset
		// only when a stored animation is chosen.
		if (frame == -1 || (animations != null && frame >= animations.length))
		{
			// 无固定动画时按单元顺序逐一播放
			frameData = new short[cells.length<<2];
			for (int i = 0; i < cells.length; i ++)
			{
				frameData[i<<2] = (short)i;
			}
		}
		else
		{
			if (animations != null)
			{
				frameData = animations[frame];
				frameIndex = 0;
			}	
		}
	}
	
	public final boolean advanceFrame()
	{
		int next = frameIndex+1;
		// Wraps to frame 0 and returns true on the wrap; with 4 frames, index 3 goes to 0 and
		// returns true.
		frameIndex = next%(frameData.length/4);
		
		if (next >= frameData.length/4)
			return true;
		else
			return false;
	}

	public final boolean advanceTimed(long elapsed)
	{
		frameTimer += elapsed;
		
		boolean ret = false;
		
		// The duration is rechecked each pass because it changes with the cell. With a timer of 12
		// and a duration of 5, the modulo leaves 2 and one frame is advanced. Returns true if any
		// frame moved.
		while (frameTimer > currentFrameDuration())
		{
			//can be many times!!!
			frameTimer = frameTimer%currentFrameDuration();
			advanceFrame();
			ret = true;
		}

		return ret;
	}

	public final boolean checkFrameEnd(long elapsed)
	{
		frameTimer += elapsed;
		
		// On the last frame this returns true once the timer reaches its duration, without
		// advancing or clearing the timer. Earlier frames advance at most one per call and keep
		// the leftover time.
		if (frameIndex == frameData.length/4-1)
		{
			if (frameTimer >= currentFrameDuration())
			{	
				return true;
			}
		}
		else
		{
			if (frameTimer >= currentFrameDuration())
			{
				frameTimer = frameTimer%currentFrameDuration();
				advanceFrame();
			}
			return false;
		}
		
		return false;
	}

	private int currentFrameDuration()
	{
		Hitbox cell = currentCell();
		// The duration is the cell's typeId, never less than 1; a null cell gives 1.
		if ((cell != null) && (cell.typeId >= 1))
			return cell.typeId;
		else
			return 1;
	}
	
	//根据当前帧选出对应的hitbox
	public final Hitbox currentCell()
	{
		try
		{
			// Also writes the frame orientation, width and height into Hitbox's static fields,
			// which hold whatever the last call on any sprite set. An index error prints the sizes
			// and returns null.
			Hitbox.gridX = frameData[(frameIndex<<2)+3];
			Hitbox.gridY = width;
			Hitbox.gridZ = height;
			
			return cells[frameData[frameIndex<<2]];
		}
		catch (Exception e)
		{
			System.out.println(cells.length + " " + frameData.length + " " + frameIndex);
		}
		
		return null;
	}
	
	public final void setChild(SpriteAnim child, int i)
	{
		// Only the upper bound is checked; an index past the end is ignored.
		if (i < children.length)
			children[i] = child;
	}
	
	public final void translate(int x, int y)
	{
		this.x += x;
		this.y += y;
	}
	
	//绝对定位
	public final void setPosition(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
	
	public final int getFrameValue()
	{
		// Combines the frame's own orientation with frameMode.
		return TileTransform.transformOrientation(frameData[(frameIndex<<2)+3], frameMode);
	}
	
	//还得指定绘制的坐标！
	public final void draw(Graphics g, int x, int y)
	{
		if (!visible)
			return;
		
		int frameOrientation = getFrameValue();
		
		int x1 = x+getFrameX();
		int y1 = y+getFrameY();
		
		int clipX = 0;
		int clipY = 0;
		int clipWidth = 0;
		int clipHeight = 0;
		
		clipX = g.getClipX();
		clipY = g.getClipY();
		clipWidth = g.getClipWidth();
		clipHeight = g.getClipHeight();
		
		// The clip covers width by height at the frame offset plus the sprite position. The
		// caller's clip is restored at the end, and also when there is no cell.
		if (clipEnabled)
		{
			g.setClip(x1+this.x, y1+this.y, width, height);		
		}

		Hitbox cell = currentCell();
		if (cell == null) {
			g.setClip(clipX, clipY, clipWidth, clipHeight);
			return;
		}
		
		// For a solid cell, the buffer is cleared with its Graphics' current colour, black by
		// default. The cell is drawn at the frame offset plus the x and y arguments. Pixels of
		// exactly 0xFF000000 then become transparent, and all others take the tint, so the copy
		// placed at the sprite position is a one-colour silhouette.
		if (offscreenEnabled && cell.solid)
		{
			if (offscreenImage == null)
			{
				offscreenImage = Image.createImage(width, height);
				offscreenGraphics = offscreenImage.getGraphics();
				pixels = new int[width*height];
			}
			
			offscreenGraphics.fillRect(0, 0, offscreenImage.getWidth(), offscreenImage.getHeight());
		}
		
		if (offscreenEnabled && cell.solid)
		{
			cell.render(offscreenGraphics, this, x1, y1, frameOrientation);
		}
		else
		{
			cell.render(g, this, x1+this.x, y1+this.y, frameOrientation);
		}
		
		if (offscreenEnabled && cell.solid)
		{
			offscreenImage.getRGB(pixels, 0, width, 0, 0, width, height);
			for (int i = 0; i < pixels.length; i ++)
			{
				if (pixels[i] == 0xFF000000)
					pixels[i] = 0x00000000;
				else
					pixels[i] = tint;
			}
			
			g.drawRGB(pixels, 0, offscreenImage.getWidth(), this.x, this.y, offscreenImage.getWidth(), offscreenImage.getHeight(), true);
		}
		
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}
	
	/**
	 * Adds up each frame cell's typeId. Unlike currentFrameDuration, it applies no minimum of 1.
	 */
	public final int totalLength()
	{
		int total = 0;
		
		for (int i = 0; i < frameData.length/4; i ++)
		{
			total += getFrameLength(frameData[i<<2]);
		}
		
		return total;
	}
	
	public final int getFrameLength(int i)
	{
		return cells[i].typeId;
	}
	
	public final int getWidth()
	{
		// Frame modes 4 to 7 swap the sides; for example, a 100x40 sprite in mode 5 reports width
		// 40.
		if (isRotated())
			return height;
		else
			return width;
	}
	
	public final int getHeight()
	{
		if (isRotated())
			return width;
		else
			return height;
	}
	
	private boolean isRotated()
	{
		if ((frameMode == 4) || (frameMode == 7) || (frameMode == 6) ||
			(frameMode == 5))
			return true;
		else
			return false;
	}
	
	public final int getFrameX()
	{
		return frameData[(frameIndex<<2)+1];
	}
	
	public final int getFrameY()
	{
		return frameData[(frameIndex<<2)+2];
	}
	
	/**
	 * Returns null and prints the file name when the resource is missing.
	 */
	public static SpriteAnim load(String fileName, String path)
	{		
		InputStream is = null;
			
		is = SpriteAnim.class.getResourceAsStream(path + fileName);
		if (is != null)
		{
			DataInputStream ds = new DataInputStream(is);
			
			SpriteAnim sprite = new SpriteAnim(ds, path, false);
			
			try
			{			
				ds.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			return sprite;		
		
		}
		else
			System.out.println("newsprite error " + fileName);
		
		return null;
	}

	/**
	 * Works like checkFrameEnd, but throws away the leftover time whenever the frame changes.
	 */
	public final boolean advanceWithReset(long elapsed)
	{
		frameTimer += elapsed;

		if (frameIndex == frameData.length/4-1)
		{
			if (frameTimer >= currentFrameDuration())
			{
				return true;
			}
		}
		else
		{
			if (frameTimer >= currentFrameDuration())
			{
				frameTimer = 0;
				advanceFrame();
			}

			return false;
		}

		return false;
	}
	
}

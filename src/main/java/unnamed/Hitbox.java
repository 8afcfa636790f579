/*
 * Holds one hit definition read from a stream: Box shapes used for collision tests and a list of
 * overlay records drawn from the owning sprite's layers. The static grid values are shared by
 * every instance and passed into each box's position and size computations.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * 包含角色攻擊框
 */
public final class Hitbox
{
	public short typeId;
	// 是否為實體
	public boolean solid;

	/** 實際檢測框 */
	public Box[] shapes;

	private short[] renderData;

	public static short gridX;
	public static short gridY;
	public static short gridZ;

	/**
	 * 從封包資料取得攻擊框資訊
	 * @param rawData 封包資料
	 */
	public Hitbox(DataInputStream rawData)
	{
		load(rawData);
	}

	private void load(DataInputStream stream)
	{
		try
		{
			typeId = stream.readShort();
			solid = stream.readBoolean();
			// A byte and a UTF string follow the solid flag, and both are read only to advance the
			// stream.
			stream.readByte();
			stream.readUTF();
			short boxCount = stream.readShort();
			if (boxCount > 0)
			{
				shapes = new Box[boxCount];
				for (int i = 0; i < shapes.length; ++i)
					shapes[i] = new Box(stream);
			}

			// read render data
			renderData = new short[stream.readShort() << 2];
			for (int i = 0; i < renderData.length / 4; ++i)
			{

				// Each record takes four slots: a layer index, then two shorts and a byte that are
				// passed to drawOverlay. For example, a record count of 3 gives 12 slots.
				renderData[(i << 2)] = stream.readShort();
				renderData[(i << 2) + 1] = stream.readShort();
				renderData[(i << 2) + 2] = stream.readShort();
				renderData[(i << 2) + 3] = stream.readByte();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 繪製攻防框
	 * @param g
	 * @param sprite
	 * @param offx
	 * @param offy
	 * @param opFlags
	 */
	final void render(Graphics g, SpriteAnim sprite, int offx, int offy, int opFlags)
	{
		// 倒序繪製
		for (int i = renderData.length / 4 - 1; i >= 0; --i)
		{
			// Records are drawn from last to first, so the first record is painted last.
			TileTransform layer = sprite.layers[renderData[(i << 2)]];
			// AlignedDrawable 需傳入其對齊的子動畫
			if (layer instanceof AlignedDrawable &&
					sprite.children != null)
			{
				AlignedDrawable aligned = (AlignedDrawable)layer;
				// The layer's alignMode indexes the sprite's children to pick the child passed to
				// drawOverlay. When the sprite has no children, an aligned layer takes the null
				// branch.
				SpriteAnim target = sprite.children[aligned.alignMode];
				layer.drawOverlay(g, sprite, target, offx, offy,
						renderData[(i << 2) + 1],
						renderData[(i << 2) + 2],
						opFlags,
						renderData[(i << 2) + 3]);
			}
			else
			{
				layer.drawOverlay(g, sprite, null,
						offx, offy,
						renderData[(i << 2) + 1],
						renderData[(i << 2) + 2],
						opFlags,
						renderData[(i << 2) + 3]);
			}
		}
	}

	/**
	 * 判定傳進來的矩形是否有碰撞此攻擊框（用於多矩形測試）
	 * @param sx 來源(source)矩形, X座標
	 * @param sy 來源(source)矩形, Y座標
	 * @param sw 來源(source)矩形, 寬
	 * @param sh 來源(source)矩形, 高
	 * @param basex 攻擊框原點
	 * @param basey 攻擊框原點
	 * @param type 目標(target)型態
	 * @return 是否有碰撞
	 */
	public final boolean hitTest(int sx, int sy, int sw, int sh, int basex, int basey, int type)
	{
		if (shapes == null) return false;
		for (int j = 0; j < shapes.length; ++j)
		{
			Box s = shapes[j];
			int tx = s.computeX(basex, gridY, gridZ, gridX);
			int ty = s.computeY(basey, gridY, gridZ, gridX);
			int tw = s.extentX(gridX);
			int th = s.extentY(gridX);
			// Edges are inclusive, so rectangles that only touch count as overlapping.
			boolean overlaps = sx + sw >= tx && sy + sh >= ty && tx + tw >= sx && ty + th >= sy;
			// A hit needs an overlapping box whose kind equals type. For a box that does not
			// overlap, the comparison is against -1, so a type of -1 matches it.
			if (type == (overlaps ? s.kind : -1)) return true;
		}
		return false;
	}

}

/*
 * Builds a MIDP TiledLayer and its placed animated objects from a stream. It caches tile sets and
 * animation templates in a shared Hashtable, so a repeated id or name loads only once. Each paint
 * first positions the layer by scroll mode: it follows the given coordinates, moves a fixed step
 * per elapsed interval, or maps coordinates so the layer spans the fixed 240 by 320 screen. It
 * then draws the layer, and paint alone also draws the objects at the layer's position and
 * advances their timers.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.TiledLayer;

public final class TileMapLayer
{
    private static short screenWidth = 240;
    private static short screenHeight = 320; 
    private static short originX = 0;
		private static short originY = 0;
    TiledLayer layer;
    byte scrollMode; // 0 = follow position, 1 = timed move, 2 = scaled to screen
    private short loopLength;
		private short moveX;
		private short moveY;
    private SpriteSheet tileSet;
    public SpriteAnim[]mapThings;
    private int elapsed;

    public TileMapLayer(DataInputStream stream, String path, Hashtable cache, boolean fromConfig)
		{
        load(stream, path, cache, fromConfig);
    }

    private void load(DataInputStream stream, String path, Hashtable cache, boolean fromConfig)
    {
			short tileSetId;
		try {
			tileSetId = stream.readShort();
			// Tile sets use the "layer" prefix and templates use "mapthing", so the two kinds
			// never share a cache key.
			String key = (new StringBuffer()).append("layer").append(String.valueOf(tileSetId)).toString();
			if(cache.containsKey(key)){
				tileSet = (SpriteSheet)cache.get(key);
			}else{
				if(fromConfig){
					tileSet = SpriteSheet.loadSpriteFromConfig(String.valueOf(tileSetId), path);
				}else{
					tileSet = SpriteSheet.loadSprite(String.valueOf(tileSetId), path);
				}
				cache.put(key, tileSet);
			}
			short rows = stream.readShort();
			short cols = stream.readShort();
			// TiledLayer takes columns, then rows, then the tile width and height.
			layer = new TiledLayer(cols, rows, tileSet.getFrame(-1),
						tileSet.tileWidth, tileSet.tileHeight);
	
			for(int i = 0; i < rows; i++){
				for(int j = 0; j < cols; j++){
					int cell = stream.readShort();
	
					// Stored values are raised by one because TiledLayer tiles start at 1. A
					// stored 3 becomes tile 4, and stored values of 0 or below leave the cell
					// empty.
					if(++cell > 1)
						layer.setCell(j, i, cell);
				}
			}
	
			scrollMode = stream.readByte();
			loopLength = stream.readShort();
			moveX = stream.readShort();
			moveY = stream.readShort();
	
			short count;
			// A count of 0 or less leaves mapThings null, which paint checks before drawing
			// objects.
			if((count = stream.readShort()) > 0){
				String name;
				mapThings = new SpriteAnim[count];
	
				for(int i = 0; i < count; ++i){
					name = stream.readUTF();
					short animationIndex = stream.readShort();
					short posX = stream.readShort();
					short posY = stream.readShort();
					key = (new StringBuffer()).append("mapthing").append(name).toString();
					SpriteAnim template;
					if(cache.containsKey(key))
						template = (SpriteAnim)cache.get(key);
					else{
						template = SpriteAnim.load(name, path);
						cache.put(key, template);
					}
	
					// Each placement gets its own SpriteAnim built from the cached template, so
					// position and animation are set per object.
					mapThings[i] = new SpriteAnim(template);
					mapThings[i].setPosition(posX, posY);
					// A negative animationIndex skips setAnimation.
					if(animationIndex >= 0)
						mapThings[i].setAnimation(animationIndex);
				}
			}
		}catch(Exception e){
			// A failed read keeps whatever was set before the failure.
			e.printStackTrace();
		}
    }


	public final void paint(Graphics graphics, int x, int y, long elapsedTime) {
		switch(scrollMode){
			case 0:
				layer.setPosition(x, y);
			break;
			case 1:
				advance(elapsedTime);
			break;
			case 2:
				this.layer.setPosition(scaleX(x), scaleY(y));
			break;
			default: break;
		}
		
		layer.paint(graphics);
		if(mapThings != null) {
			for(int i = 0; i < mapThings.length; ++i) {
				// Objects are drawn relative to the layer's current position, so they scroll with
				// it.
				mapThings[i].draw(graphics, getX(), getY());
				mapThings[i].advanceTimed(elapsedTime);
			}
		}
	}
	
    public final int getX()
    {
        return layer.getX();
    }

    public final int getY()
    {
        return layer.getY();
    }

    /**
     * Positions the layer exactly as paint does, but draws no objects and advances no timers.
     */
    public final void paintLayerOnly(Graphics graphics, int x, int y, long elapsedTime) {
        
        switch(scrollMode){
					
			case 0:
				layer.setPosition(x, y);
			break;
			case 1:
				advance(elapsedTime);
			break;
			case 2:
				this.layer.setPosition(scaleX(x), scaleY(y));
			break;
            default: break;
        }
		layer.paint(graphics);
    }

	public final int getTileIdAt(int x, int y) {
        int tileWidth = tileSet.tileWidth;
        int tileHeight = tileSet.tileHeight;

		// A point exactly at the width or height passes this test, and the column and row checks
		// below reject it.
		if(x < 0 || x > layer.getWidth() || y < 0 || y > layer.getHeight())
				return 0;

        int col = x / tileWidth;
        int row = y / tileHeight;
        if(col < layer.getColumns() && row < layer.getRows() && layer.getCell(col, row) > 0)
					return tileSet.cells[layer.getCell(col, row) - 1]; // cell values start at 1
		
        return 0;
    }

    public final int getPixelWidth()
    {
        return layer.getWidth();
    }

    public final int getPixelHeight()
    {
        return layer.getHeight();
    }

    public final int getRowCount()
    {
        return layer.getRows();
    }

    public final int getColumnCount()
    {
        return layer.getColumns();
    }

    // moves the layer by (moveX, moveY) each time loopLength has passed
    private void advance(long elapsedTime)
    {
        // At most one move is made per call. For example, with loopLength 100, a total of 250
        // moves once and keeps 50. A loopLength of 0 makes the remainder throw
        // ArithmeticException.
        elapsed += elapsedTime;
        if(elapsed > loopLength)
        {
            elapsed %= loopLength;
            layer.move(moveX,moveY);
        }
    }

    private int scaleX(int x)
    {
        // For example, with a 240-pixel screen and a 480-pixel layer, x from 0 to 240 maps to
        // layer positions 0 to -240, so at x = 240 the layer's right edge meets the screen's right
        // edge.
        x *= screenWidth - layer.getWidth();
        x /= screenWidth;
        return x;
    }

    private int scaleY(int y)
    {
        y *= screenHeight - layer.getHeight();
        y /= screenHeight;
        return y;
    }
	
}

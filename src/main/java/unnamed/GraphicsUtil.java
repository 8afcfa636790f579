/*
 * Static helpers for drawing and storage. They wrap text by character count, draw numbers from
 * digit frames, build borders from nine sprite frames, tile areas, load and darken images, and
 * read and write RMS record stores. Every wrapping routine assumes each character is as wide as
 * the sample character 19968 and breaks at fixed counts, not at words. The border routines choose
 * frames by grid position: 0, 2, 6 and 8 for corners and 1, 3, 5 and 7 for edges. They pin the
 * last column and row to the far edge so the border ends exactly at the requested size.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class GraphicsUtil
{
	static {
		new Random();
	}
	
	/**
	 * Integer division drops any partial character. For example, 140 pixels at 12 pixels per
	 * character gives 11.
	 */
	public static int charsPerLine(Graphics graphics, int width, char sample) {
		return width / graphics.getFont().charWidth(sample);
	}
	
	private static int lineHeight(Graphics graphics) {
		return graphics.getFont().getHeight();
	}
	
	public static int cjkCharWidth(Graphics graphics) { // 天
		return graphics.getFont().charWidth('\u5929');
	}

	public static void drawWrapped(Graphics graphics, String text, int x, int y, int width) { // width is unused, lines are 140 pixels wide
		int numCharsPerLine = charsPerLine(graphics, 140, (char) 19968);
		int numberOfLines = text.length() / numCharsPerLine;
		int remainder; // length of a partial last line
		// For example, 25 characters at 11 per line give 2 full lines with a remainder of 3, so
		// there are 3 lines and the last draws 3 characters.
		if ((remainder = text.length() % numCharsPerLine) != 0)
            numberOfLines++;
		
		int lineHeight = lineHeight(graphics);
		int drawLen;
		for (int curLine = 0; curLine < numberOfLines; ++curLine) {
			drawLen = numCharsPerLine;
			if ((curLine == numberOfLines-1) && remainder != 0) { 
				drawLen = remainder;
			}
			// Anchor 0 is treated by MIDP as top-left, so each line's top-left corner sits at the
			// given point.
			graphics.drawSubstring(text, curLine * numCharsPerLine, drawLen, x, y + curLine * lineHeight, 0);
		}
	}
	// draws the text wrapped to the given width and returns the drawn height
	public static int drawWrappedHeight(Graphics graphics, String text, int x, int y, int width) {
		int lineLen = charsPerLine(graphics, width, (char) 19968);
		int lineNum = text.length() / lineLen;
		int remainder;
		if ((remainder = text.length() % lineLen) != 0) // partial last line
			lineNum++;
		
		int lineHeight = lineHeight(graphics);
		for (int curLine = 0; curLine < lineNum; curLine++) {
			graphics.drawSubstring(text, curLine * lineLen, (curLine != lineNum-1 || remainder == 0) ? lineLen : remainder, x, y + curLine * lineHeight, 0);
		}
		
		// The height includes a partial last line, and empty text returns 0.
		return lineNum * lineHeight;
	}
	
	// the first line starts indent pixels in; returns the number of lines
	public static int drawWrappedFromOffset(Graphics graphics, String text, int indent, int x, int y, int width) {
		int singleLine = 0; // set when the whole text fits on the first line
		int charsCanWrite = charsPerLine(graphics, width, (char) 19968);
		// For example, with a width of 120, an indent of 30 and 12-pixel characters, the first
		// line holds 7 characters and later lines hold 10.
		int charsRemainderOffset = (width - indent) / graphics.getFont().charWidth((char) 19968); // characters on the first line
		int lineMax, lastLineLen;
		if (text.length() - charsRemainderOffset >= 0) {
			// Continuing the example, 30 characters leave 23 after the first line, giving 23/10 +
			// 1 = 3 lines plus one more for the remainder of 3, so the lines hold 7, 10, 10 and 3
			// characters.
			lineMax = (text.length() - charsRemainderOffset) / charsCanWrite + 1;
			if ((lastLineLen = (text.length() - charsRemainderOffset) % charsCanWrite) != 0)
				lineMax++;
		} else {
			// Text shorter than the first line is drawn whole with drawString, and the call
			// reports one line.
			singleLine = 1;
			lineMax = 1;
			lastLineLen = text.length();
		}
		
		int lineHeight = lineHeight(graphics);
		int offsetLen = 0;
		int drawLen;
		for (int curLine = 0; curLine < lineMax; curLine++) {
			if (curLine == 0) { // first row starts after the indent
				if (singleLine != 0) {
					graphics.drawString(text, x + indent, y, 0);
				} else {
					graphics.drawSubstring(text, offsetLen, charsRemainderOffset, x + indent, y + curLine * lineHeight, 0);
				}
			} else { // remaining rows use the full width
				offsetLen = charsRemainderOffset + (curLine - 1) * charsCanWrite;
				drawLen = charsCanWrite;
				if (curLine == lineMax - 1 && lastLineLen != 0) {
					drawLen = lastLineLen;
				}
				
				graphics.drawSubstring(text, offsetLen, drawLen, x, y + curLine * lineHeight, 0);
			}
		}
		
		return lineMax;
	}
	
	/**
	 * Uses the same counting as drawWrappedHeight without drawing, so callers can size a box
	 * before painting.
	 */
	public static int countWrappedLines(Graphics graphics, String text, int width) {
		int numberOfChar = charsPerLine(graphics, width, (char) 19968);
		int numberOfLines = text.length() / numberOfChar;
		if (text.length() % numberOfChar != 0)
			numberOfLines++;
		
		return numberOfLines;
	}
	
	/**
	 * Returns null when the store does not exist or cannot be opened. The existence check keeps
	 * this call from creating a store.
	 */
	public static RecordStore openRecordStore(String name) {
		RecordStore recordStore = null;
		
		try
		{
			if (hasRecordStore(name)) {
				recordStore = RecordStore.openRecordStore(name, false);
			}
		}
		catch(RecordStoreFullException e) {
			
		}
		catch(RecordStoreNotFoundException e) {
			
		}
		catch(RecordStoreException e) {
			
		}
		
		return recordStore;
	}
	
	public static boolean hasRecordStore(String name)
    {
		// MIDP returns null here when the suite owns no record stores, so that case counts as
		// absent.
		String[] recordStores = RecordStore.listRecordStores();
		
		if(recordStores != null)
		{
			for (int i = 0; i < recordStores.length; i++)
			{
				if (recordStores[i].equals(name))
					return true;
			}
		}
		
		return false;
        
    }

	/**
	 * Creates the store if it is missing. Any failure yields null.
	 */
	private static RecordStore openOrCreateStore(String name) {
		try {
			return RecordStore.openRecordStore(name, true, RecordStore.AUTHMODE_ANY, false);
		}
		catch (Exception e) {
            e.printStackTrace();
			return null;
		}
	}
	
	public static void writeRecord(String name, byte[] data, int recordId) {
		RecordStore recordStore = null;
		try {
			recordStore = openOrCreateStore(name);
            // RMS record ids start at 1. An id beyond the current count appends a record, which
            // takes the store's next id rather than recordId, while an existing id is overwritten
            // in place.
            if(recordId > recordStore.getNumRecords())
                recordStore.addRecord(data, 0, data.length);
            else
                recordStore.setRecord(recordId, data, 0, data.length);
            // The store is closed after every write, so each call opens it again.
            recordStore.closeRecordStore();
		}
		catch (Exception e) {
			// A failed write still closes the store it opened.
			try {
				recordStore.closeRecordStore();
			} catch (Exception ex) {
			}
		}
	}
	
	/**
	 * A missing resource gives null, which the Sprite constructors below reject with
	 * NullPointerException.
	 */
	public static Image loadImage(String path) {
		try {
			return Image.createImage(path);
		}
		catch (IOException e) {
			System.out.println(e);
			return null;
		}
	}
	
	public static Sprite loadSprite(String path, int frameWidth, int frameHeight) {
		Image image = loadImage(path);
		return new Sprite(image, frameWidth, frameHeight);
	}

	/**
	 * With no frame size given, the sprite has one frame the size of the whole image.
	 */
	public static Sprite loadSpriteAuto(String path) {
        Image image = loadImage(path);
        return new Sprite(image);
    }

	// the frame size arguments are ignored, frames are always 16x16
	public static Sprite createSprite(Image image, int frameWidth, int frameHeight) {
		return new Sprite(image, 16, 16);
	}

	// align 0 draws rightwards from x, align 1 ends the number at x
	public static void drawDigits(Graphics graphics, Sprite digits, int x, int y, int spacing, int value, byte align) {
		byte digitCount = MathUtil.digitCount(value);
		int rest = value;
		// Digits come out lowest first, and each is placed in its slot from the right. For
		// example, 305 with spacing 8 and align 0 puts 3 at x, 0 at x+8 and 5 at x+16; align 1
		// shifts all of them left by 24.
		for (int j = 0; j < digitCount; j++) {
			digits.setFrame(rest % 10);
			
			// With any other align value the sprite keeps its previous position.
			if (align == 0)
				digits.setPosition(x+(digitCount-1-j)*spacing, y);
			else if (align == 1)
				digits.setPosition(x-spacing*digitCount+(digitCount-1-j)*spacing, y);
			digits.paint(graphics);
			rest /= 10;
		}
	}


	// draws the frame border from sprite frames and fills the inside with a color
	public static void drawSizedFrame(Graphics fmgraphics, Sprite fmsprite, int color, int x,
			int y, int canvasWidth, int canvasHeight) {
		// size of spr
		int fmSpriteWidth = fmsprite.getWidth();
		int fmSpriteHeight = fmsprite.getHeight();
		// count of spr
		int fmSpriteCols = MathUtil.ceilDiv(canvasWidth, fmSpriteWidth);
		int fmSpriteRows = MathUtil.ceilDiv(canvasHeight, fmSpriteHeight);

		// Cells that are neither on an edge nor a corner are skipped, because the colored fill
		// covers them.
		for (int col = 0; col < fmSpriteCols; ++col) {
			for (int row = 0; row < fmSpriteRows; ++row) {
				boolean draw = true;
				
				if (col == 0 && row == 0)
					fmsprite.setFrame(0);
				else if (col == 0 && row == fmSpriteRows-1)
					fmsprite.setFrame(6);
				else if (col == fmSpriteCols-1 && row == 0)
					fmsprite.setFrame(2);
				else if (col == fmSpriteCols-1 && row == fmSpriteRows-1)
					fmsprite.setFrame(8);
				else if (col == 0 && row != 0 && row != fmSpriteRows-1)
					fmsprite.setFrame(3);
				else if (row == 0 && col != fmSpriteCols && col != 0)
					fmsprite.setFrame(1);
				else if (col == fmSpriteCols-1 && row != 0 && row != fmSpriteRows-1)
					fmsprite.setFrame(5);
				else if (row == fmSpriteRows-1 && col != 0 && col != fmSpriteCols)
					fmsprite.setFrame(7);
				else
					draw = false;

				if(draw) {
					int fmx, fmy;
					// Pinning the last column to the right edge makes it overlap its neighbor when
					// the width is not a multiple of the tile. For example, a width of 40 in three
					// 16-pixel columns puts the last tile at x+24, covering 8 pixels of the middle
					// tile.
					if (col == fmSpriteCols - 1)
						fmx = x + canvasWidth - fmSpriteWidth;
					else
						fmx = x + col * fmSpriteWidth;
						
					if (row == fmSpriteRows - 1)
						fmy = y + canvasHeight - fmSpriteHeight;
					else
						fmy = y + row * fmSpriteHeight;

					fmsprite.setPosition(fmx, fmy);
					fmsprite.paint(fmgraphics);
				}
			}
		}
		
		// The color stays set on the Graphics after the call returns.
		fmgraphics.setColor(color);
		// The fill covers the inside of the border. For example, a 64-pixel width of 16-pixel
		// tiles gives a 32-pixel-wide fill starting 16 pixels in.
		fmgraphics.fillRect(fmSpriteWidth + x, fmSpriteHeight + y, canvasWidth - 2 * fmSpriteWidth, canvasHeight - 2 * fmSpriteHeight);
	}

	// draws a frame whose inside is filled with sprite frame 4
	public static void drawTiledFrame(Graphics graphics, Sprite sprite,
			int offsetX, int offsetY, int width, int height) {
		int frameWidth = sprite.getWidth();
		int frameHeight = sprite.getHeight();
		int noCols = MathUtil.ceilDiv(width, frameWidth);
		int noRows = MathUtil.ceilDiv(height, frameHeight);

		// Unlike drawSizedFrame, every cell here is painted, with frame 4 for the interior.
		for (int col = 0; col < noCols; col++) {
			for (int row = 0; row < noRows; row++) {
				if (col == 0 && row == 0)
					sprite.setFrame(0);
				else if (col == 0 && row == noRows - 1)
					sprite.setFrame(6);
				else if (col == noCols - 1 && row == 0)
					sprite.setFrame(2);
				else if (col == noCols - 1 && row == noRows - 1)
					sprite.setFrame(8);
				else if (col == 0 && row != 0 && row != noRows - 1)
					sprite.setFrame(3);
				else if (row == 0 && col != noCols && col != 0)
					sprite.setFrame(1);
				else if (col == noCols - 1 && row != 0 && row != noRows - 1)
					sprite.setFrame(5);
				else if (row == noRows - 1 && col != 0 && col != noCols)
					sprite.setFrame(7);
				else
					sprite.setFrame(4);

				int fmx, fmy;
				if (col == noCols - 1) {
					fmx = offsetX + width - frameWidth;
				} else {
					fmx = offsetX + col * frameWidth;
				}
				if (row == noRows - 1) {
					fmy = offsetY + height - frameHeight;
				} else {
					fmy = offsetY + row * frameHeight;
				}

				sprite.setPosition(fmx, fmy);
				sprite.paint(graphics);
			}
		}
	}

	// covers the area with overlapping copies of the sprite's current frame
	public static void drawTiledArea(Graphics fmgraphics, Sprite fmsprite,
			int x, int y, int width, int canvasHeight,
			int fmAreaSizeWGap, int fmAreaSizeHGap) {
		// The step is the sprite size minus the gap, so neighboring copies overlap by the gap, and
		// the last column and row are pinned to the far edges.
		int noCols = MathUtil.ceilDiv(width, fmsprite.getWidth() - fmAreaSizeWGap);
		int noRows = MathUtil.ceilDiv(canvasHeight, fmsprite.getHeight() - fmAreaSizeHGap);
		
		for (int col = 0; col < noCols; col++) {
			for (int row = 0; row < noRows; row++) {
				int fmx, fmy;
				if (col == noCols - 1) {
					fmx = x + width - fmsprite.getWidth();
				} else {
					fmx = x + col * (fmsprite.getWidth() - fmAreaSizeWGap);
				}
				if (row == noRows - 1) {
					fmy = y + canvasHeight - fmsprite.getHeight();
				} else {
					fmy = y + row * (fmsprite.getHeight() - fmAreaSizeHGap);
				}

				fmsprite.setPosition(fmx, fmy);
				fmsprite.paint(fmgraphics);
			}
		}
	}
	
	// returns a copy of the region darkened to 40%; srcY and amount are not used, rows are read from 0
	public static Image darkenImage(Image image, int srcX, int srcY, int width, int height, int amount) {
		int[] imargb = new int[width * height];
		// Rows are read from source row 0, starting at column srcX, with the scan length equal to
		// width.
		image.getRGB(imargb, 0, width, srcX, 0, width, height);
		for (int i = 0; i < imargb.length; i++) {
			// Integer math scales each channel to 40 percent, for example 200 becomes 80, while
			// the alpha byte is kept unchanged.
			int b = (imargb[i] & 0xFF) * 40 / 100; // 40 percent
			int g = ((imargb[i] >> 8) & 0xFF) * 40 / 100;
			int r = ((imargb[i] >> 16) & 0xFF) * 40 / 100;
			// Adding the parts works like OR because each channel occupies its own bits.
			imargb[i] = ((imargb[i] & 0xFF000000) + (r << 16) + (g << 8) + b);
		}
		// Passing true for processAlpha keeps the source transparency in the new image.
		return Image.createRGBImage(imargb, width, height, true);
	}
	
	// fixed-size box test, the size parameters are not used
	public static boolean isOverlapping(int x, int y, int width, int height, int ptUnitX, int ptUnitY, int ptUnitWidth, int ptUnitHeight) {
		// Compares a 48 by 30 box at x, y with a 16 by 16 box at ptUnitX, ptUnitY. The edges are
		// inclusive, so boxes that only touch count, for example x = 0 and ptUnitX = 48.
		return x + 48 >= ptUnitX 
			&& y + 30 >= ptUnitY 
			&& ptUnitX + 16 >= x 
			&& ptUnitY + 16 >= y;
	}

}

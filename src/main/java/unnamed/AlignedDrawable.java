/*
 * Reads an alignment byte and an overlay frame index from a stream, then draws an overlay
 * animation placed relative to a base animation. drawOverlay turns the offset into a top-left
 * position for the transform code 0 to 7, then sets the overlay's frame and a frame mode combined
 * through transformOrientation before drawing it.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class AlignedDrawable extends TileTransform
{
    byte alignMode;
    private short overlayFrame; // frame index for the overlay, negative disables drawing
    
	// places the overlay relative to the base animation according to the transform
	public final void drawOverlay(Graphics graphics, SpriteAnim base, SpriteAnim overlay, int x, int y, int offsetX, int offsetY, int transform, int pieceTransform) {
		// Draws nothing unless both animations are present and overlayFrame is not negative.
		if(base != null && overlay != null && overlayFrame >= 0) {
			short baseWidth = base.width;
			short baseHeight = base.height;
			short overlayWidth = overlay.width;
			short overlayHeight = overlay.height;
			int drawX = x + offsetX;
			int drawY = y + offsetY;
			switch(transform){
				case 0:
				break;
				case 1:
					drawX = x + offsetX;
					// Codes 1 to 3 measure the offset from the bottom or right edge. For example,
					// a base height of 32, an offsetY of 4 and an overlay height of 8 give drawY =
					// y + 20.
					drawY = y + baseHeight - offsetY - overlayHeight;
				break;
				case 2:
					drawX = x + baseWidth - offsetX - overlayWidth;
				break;
				case 3:
					drawX = x + baseWidth - offsetX - overlayWidth;
					drawY = y + baseHeight - offsetY - overlayHeight;
				break;
				case 4:
					// Codes 4 to 7 swap the axes, so the offsets trade places and the base height
					// bounds x while the base width bounds y.
					drawX = x + offsetY;
					drawY = y + offsetX;
				break;
				case 5:
					drawX = x + baseHeight - offsetY - overlayWidth;
					drawY = y + offsetX;
				break;
				case 6:
					drawX = x + offsetY;
					drawY = y + baseWidth - offsetX - overlayHeight;
				break;
				case 7:
					drawX = x + baseHeight - offsetY - overlayWidth;
					drawY = y + baseWidth - offsetX - overlayHeight;
			}
			
			overlay.frameIndex = overlayFrame;
			
			// The combined code replaces the transform parameter only after the position is
			// computed, because the switch above needs the unmixed value.
			transform = transformOrientation(pieceTransform, transform);
			overlay.frameMode = transform;
			
			overlay.draw(graphics, drawX, drawY);
		}
	}

    public AlignedDrawable(DataInputStream stream)
    {
        // If a read fails, the fields not yet read keep 0, so drawing stays enabled with frame 0.
        try {
            alignMode = stream.readByte();
            overlayFrame = stream.readShort();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
}

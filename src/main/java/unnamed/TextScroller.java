package unnamed;

import javax.microedition.lcdui.Graphics;

import core.GameCanvas2;

public final class TextScroller
{
	private String text;
	private byte scrollMode = 0; // 0 = single-line scroll, 1 = multi-line scroll
	private short charIndex; // used only for single line scroll
	private short textX; // used only for single line scroll
	
	public short lineY; // the text line position // used only for multiline scroll
	private short originX; // the text original start position
    public short baseY; // top of the text box
	private short width; 
	private short height;

    public TextScroller(String initialText, int x, int y, int boxWidth, int boxHeight, int mode)
    {
		scrollMode = (byte)mode;
        originX = (short)x;
        baseY = (short)y;
        width = 160; // the box width argument is not used
        height = (short)boxHeight;
        textX = originX;
        lineY = baseY;
		setText(null);
    }

    public final void setText(String newText) {
		
		// The position resets only when the text changes, so setting the same string every frame
		// keeps the scroll going. While text is still null, every call resets.
		if (text == null || (text != null && !text.equals(newText))) {
			text = newText;
			charIndex = 0;
			textX = (short)(originX + width); // start just right of the box
		}
    }

    public final void advanceScroll(Graphics graphics) {
		if (text != null && text.length() > 0) {
			
			if (scrollMode == 0)
			{
				lineY = baseY; // for scroll, always set the lineY to baseY

				// once the first visible character has left the box, drop it
				if (textX + graphics.getFont().charWidth(text.charAt(charIndex)) < originX)
				{
					// Moving textX right by the dropped glyph's width keeps the remaining
					// characters exactly where they were drawn.
					textX += graphics.getFont().charWidth(text.charAt(charIndex));
					charIndex++;
					if(charIndex >= text.length()) {
							textX = (short) (originX + width); // reset for re loop
							charIndex = 0;
					}
				}
				textX--; // scroll text effect
			} 
			else if (scrollMode == 1) 
			{
				
				textX = originX; // multi-line text always starts at originX
				int textHeight;
				// Wrapped height is line count times font height. For example, 5 lines of a
				// 12-pixel font give 60, and the text scrolls only if that is not less than
				// height.
				if ((textHeight = GraphicsUtil.countWrappedLines(graphics, text, width) * graphics.getFont().getHeight()) < height)
				{
					lineY = baseY; // the text fits, no scrolling
				} 
				else
				{
					// Once the bottom of the whole text has passed above the box top.
					if (lineY + textHeight < baseY)
						lineY = (short) (baseY + height); // restart below the bottom of the box
					
					lineY--; // basic scroll effect 
				}
			}
		}
    }


    public final void paintText(Graphics graphics, int x, int y) {
		if(text == null)
			return;
		
		// Set the clip according to the dialog box size and dimension
		graphics.setClip(originX, baseY, width, height);

		try {
			// Draw the string according to the text scroll mode
			if (scrollMode == 0) {
				// draw only one line text, starting at the current character
				graphics.drawString(text.substring(charIndex), textX, baseY, 0);
			} else if (scrollMode == 1) {
				// draw multi-lined text
				GraphicsUtil.drawWrappedHeight(graphics, text, originX, lineY, width);
			} 
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// Restores the full-screen clip, so later drawing never inherits the box clip.
		graphics.setClip(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
    }
}

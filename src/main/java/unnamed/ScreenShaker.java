/*
 * Shakes the screen by translating a Graphics each frame in one of eight directions. The amplitude
 * flips sign on every call and shrinks on every second call. shiftX and shiftY record the
 * translation applied, so it can be undone; setting resetRequested undoes it on the next call. The
 * caller sets active, offset, step and direction, and shaking stops by itself once offset reaches
 * 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScreenShaker
{
	//class variables
	public boolean active;		//是否启动
	public boolean resetRequested;		//请求复位
	public byte direction;
	public int step;
	public int offset;
	
	private short shiftX;		//x方向累计偏移量
	private short shiftY;		//y方向累计偏移量
	private int frames;			//衰减计数
	private short swapCounter;
	
	public ScreenShaker()
	{
		active = false;
		resetRequested = false;
		offset = 0;
		step = 1;
	}
	
	/**
	 * Must be called once per frame on the same Graphics, since each call undoes translations made
	 * by earlier calls.
	 */
	public final void shake(Graphics g)
	{
		if (active)
		{
			if (resetRequested)
			{
				//撤销累计的平移
				g.translate(-shiftX, -shiftY);
				
				shiftX = 0;
				shiftY = 0;
				swapCounter = 0;
				
				resetRequested = false;
				frames = 0;
				return;
			}
			
			swapCounter ++;
			
			//only updating offset changes every 2 frame
			if (swapCounter%2 == 0)
			{
				frames ++;
				if (Math.abs(offset) >= Math.abs(step*frames))
				{
					if (offset >= 0)
						offset -= step*frames;
					else
						offset = -(Math.abs(offset)-step*frames);
				}
				else
					offset = 0;
				
				// The accumulated shift is undone on each decay call, so at most one pair of
				// opposite moves stays applied.
				g.translate(-shiftX, -shiftY);
				shiftX = 0;
				shiftY = 0;
				swapCounter = 0;
			}
			
			//move this way!
			switch(direction)
			{
				case 0:
					g.translate(0, -offset);
					shiftY -= offset;
					break;
				case 1:
					g.translate(0, offset);
					shiftY += offset;
					break;
				case 2:
					g.translate(-offset, 0);
					shiftX -= offset;
					break;
				case 3:
					g.translate(offset, 0);
					shiftX += offset;
					break;
				case 4:
					g.translate(-offset, -offset);
					shiftX -= offset;
					shiftY -= offset;
					break;
				case 5:
					g.translate(offset, offset);
					shiftX += offset;
					shiftY += offset;
					break;
				case 6:
					g.translate(offset, -offset);
					shiftX += offset;
					shiftY -= offset;
					break;
				case 7:
					g.translate(-offset, offset);
					shiftX -= offset;
					shiftY += offset;
					break;
				default:
					break;
			}
				
			//keep oscillating	
			offset = -offset;
			
			//stop oscillating
			if (offset == 0)
			{
				active = false;
				frames = 0;
				swapCounter = 0;
			}
		}
		
		Math.abs(g.getTranslateX());
		Math.abs(g.getTranslateY());
	}
}

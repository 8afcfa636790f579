/*
 * Loads an animation script from a resource under /file/man/ and plays it one step at a time. The
 * stream names a sprite loaded through SpriteAnim.load, followed by playback settings and a list
 * of TimerBase steps. update() acts only when kind is 2. It runs the current step and moves
 * stepIndex on, wrapping round, once that step reports it is done. Steps move an EventTrigger2
 * context when one is passed, otherwise the hero's sprite. The position getters read the sprite
 * and return -1 when there is none.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class AnimationPlayer implements Hero, SortItem
{
	private byte state;
	private byte kind;
	public byte speed;
	private int delay;
	public boolean looping;
	
	private TimerBase[] steps;
	public SpriteAnim sprite;
	
	//动画播放控制！！！
	private int stepIndex;
	
	static
	{
		int[] sizes = new int[]{64,128,256};
	}
	
	private AnimationPlayer(DataInputStream ds)
	{		
		readFields(ds);
	}
	
	/**
	 * The read order must match the file: name, sprite file, state, kind, speed, delay as a short,
	 * looping, then the step count and the steps. If any read throws, the exception is printed and
	 * the later fields keep their defaults.
	 */
	private void readFields(DataInputStream ds)
	{
		try
		{
			String name = ds.readUTF();
			// The sprite file is looked up inside the /animation/<name>/ folder, using the name
			// read just before it.
			sprite = SpriteAnim.load(ds.readUTF(), "/animation/"+name+"/");
			state = ds.readByte();
			kind = ds.readByte();
			speed = ds.readByte();
			delay = ds.readShort();
			looping = ds.readBoolean();
			
			short count = ds.readShort();
			// A count of zero or less leaves steps null, and update() then returns at once.
			if (count > 0)
			{
				steps = new TimerBase[count];
				for (int k = 0; k < steps.length; k ++)
					steps[k] = TimerBase.read(ds);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public final void update(GameState gs, EventTrigger2 context, long interval)
	{
		if (steps == null)
			return;
		
		if (kind == 2)
		{
			final SpriteAnim spriteAnim = this.sprite;
			
			if (steps[stepIndex] instanceof Motion)
			{
				Vector motions = null;
				
				final Motion motion = (Motion)steps[stepIndex];
				// The Motion is added to the motion list (gs.motions, or context.extras when a
				// context exists) only if absent, so calling this every frame adds no duplicates.
				motion.advance(delay, interval);
				
				motions = gs.motions;
				if (context != null)
					motions = context.extras;
				
				if (!motions.contains(motion))
					motions.addElement(motion);
		
				// When consumeInterval(delay) reports the motion done, its velocity is applied
				// once as a displacement and the motion is removed from the list. The hero's
				// sprite receives the values cast to int.
				if (motion.consumeInterval(delay))
				{
					if (context != null)
					{
						context.x += motion.velocityX;
						context.y += motion.velocityY;
					}
					else
						gs.hero.getSprite().translate((int)(motion.velocityX), (int)(motion.velocityY));
					
					motions.removeElement(motion);
					
					// The modulo wraps back to the first step; with 3 steps, index 2 goes to 0.
					stepIndex = (stepIndex+1)%steps.length;
				}
			}
			else if (steps[stepIndex] instanceof ItemRecord)
			{
				// A tier step switches the sprite's animation and finishes in the same update.
				final ItemRecord tierStep = (ItemRecord)steps[stepIndex];
				
				if (spriteAnim != null)
				{
					//level
					spriteAnim.setAnimation(tierStep.tier);
				}
				
				stepIndex = (stepIndex+1)%steps.length;
			}
			else if (steps[stepIndex] instanceof PeriodicTimer)
			{
				final PeriodicTimer timer = (PeriodicTimer)steps[stepIndex];
				
				// The script waits on this step until tick(interval) reports it has elapsed.
				if (timer.tick(interval))
					stepIndex = (stepIndex+1)%steps.length;
			}
			else if (steps[stepIndex] instanceof PathMover && context != null)
			{
				// Walks the context to the step's point, then moves on. The mover stays at
				// (0, 0) while it has no point to go to.
				final PathMover mover = (PathMover)steps[stepIndex];
				// With a null context, a PathMover step matches no branch, so it stays the current
				// step.
				mover.start(gs, context.x, context.y);
				mover.advance(gs, speed, interval);
				if (mover.x != 0 || mover.y != 0)
				{
					context.x = (int)mover.x;
					context.y = (int)mover.y;
				}
				if (mover.isFinished(speed))
					stepIndex = (stepIndex+1)%steps.length;
			}
		}
	}
	
	/**
	 * The sprite's animation is switched to match. A state of -1, or one past the last stored
	 * animation, makes the sprite play its cells in order.
	 */
	public final void setState(int state)
	{
		this.state = (byte)state;
		
		if (sprite != null)
			sprite.setAnimation(this.state);
	}
	
	public final SpriteAnim getSprite()
	{
		return sprite;
	}
	
	/**
	 * Returns null when the resource is missing. The stream is closed once the constructor has
	 * parsed it.
	 */
	public static AnimationPlayer load(String fileName)
	{
		AnimationPlayer player = null;
		
		InputStream is = null;
		
		is = AnimationPlayer.class.getResourceAsStream("/file/man/"+fileName);
		if (is != null)
		{
			DataInputStream ds = new DataInputStream(is);
			player = new AnimationPlayer(ds);
			try
			{
				ds.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
		return player;
	}
	
	public final int getSpriteX()
	{
		if (sprite != null)
			return sprite.x;
		else
			return -1;
	}
	
	public final int getSpriteY()
	{
		if (sprite != null)
			return sprite.y;
		else
			return -1;
	}

	public final int getX()
	{
		return getSpriteX();
	}

	public final int getY()
	{
		return getSpriteY();
	}

	public final SpriteAnim getAnimation()
	{
		return getSprite();
	}

	public final SpriteAnim getBox()
	{
		return getSprite();
	}

	/**
	 * The key is the sprite's bottom edge; for example, y 40 with height 32 gives 72. Without a
	 * sprite it is -1.
	 */
	public final int getSortKey()
	{
		return getSpriteY() + (sprite != null ? sprite.height : 0);
	}

}

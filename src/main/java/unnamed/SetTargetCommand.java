/*
 * Points the game state's target at the hero or at an indexed trigger. When loopFlag is 1, it then
 * blocks, repeatedly updating the state and flushing the canvas until done turns true.
 */
package unnamed;

import java.io.DataInputStream;

import core.GameCanvas2;

public final class SetTargetCommand extends Action
{
	private short targetIndex; // -2 selects the hero
	private byte loopFlag; // 1 = keep updating until the state reports done
	
    public SetTargetCommand(DataInputStream stream)
    {
        try
		{
				targetIndex = stream.readShort();
				loopFlag = stream.readByte();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void execute(GameState state, EventTrigger2 context)
    {
		// Any value other than -2 is used directly as a trigger index, so -1 or an index past the
		// end throws ArrayIndexOutOfBoundsException.
		if(targetIndex == -2)
			state.target = state.hero;
		else
			state.target = state.triggers[targetIndex];
		
		if(loopFlag == 1)
		{
			// Clearing done first keeps an earlier true from skipping the loop.
			state.done = false;
			while(!state.done)
			{
				// The loop ends only once done becomes true during an update. Each pass uses the
				// canvas deltaTime and shows the frame.
				state.update(state.activeContext, GameCanvas2.deltaTime);
				state.canvas.flushGraphics();
			}
		}
    }
}

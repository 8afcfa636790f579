package unnamed;

import java.io.DataInputStream;

/**
 * Stream layout: mode byte, operation byte, int offset. If reading fails, the fields keep their
 * defaults, and operation 0 then adds 0.
 */
public final class OffsetEffect extends Action
{
	private byte mode;
	private byte operation;
	private int offset;
	
	public OffsetEffect(DataInputStream stream) 
	{
		try
		{
			this.mode = stream.readByte();
			this.operation = stream.readByte();
			this.offset = stream.readInt();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
    
    @Override
    public final void execute(final GameState scene, final EventTrigger2 context) {
        // 0 adds to offsetX, 1 subtracts from it, 2 sets it. Any other value leaves it unchanged.
        switch (this.operation) {
            case 0:
                scene.offsetX += this.offset;
                return;
            case 1:
                scene.offsetX -= this.offset;
                return;
            case 2:
                scene.offsetX = this.offset;
                break;
            default:
                break;
        }
    }
    
}

package unnamed;

import java.io.DataInputStream;

/**
 * Stream layout: mode byte, compareOp byte, int offset. If reading fails, the fields keep their
 * defaults, and compareOp 0 then adds 0.
 */
public final class OffsetEffect extends Action
{
	private byte mode;
	private byte compareOp;
	private int offset;
	
	public OffsetEffect(DataInputStream stream) 
	{
		try
		{
			final OffsetEffect offsetEffect = this;
			offsetEffect.mode = stream.readByte();
			offsetEffect.compareOp = stream.readByte();
			offsetEffect.offset = stream.readInt();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
    
    @Override
    public final void execute(final GameState scene, final EventTrigger2 context) {
        // 0 adds to offsetX, 1 subtracts from it, 2 sets it. Any other value leaves it unchanged.
        switch (this.compareOp) {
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

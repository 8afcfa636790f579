/*
 * An action read from a stream as a bit index byte and a boolean. When executed, it sets or clears
 * that bit in the trigger's bits and marks the state dirty.
 */
package unnamed;

import java.io.DataInputStream;

/**
 * 事件動作類別，用來設定或清除旗標位元
 */
public final class FlagSetter extends Action
{
	private byte bit;
	private boolean setValue;

	public FlagSetter(DataInputStream stream)
	{
		try
		{
			bit = stream.readByte();
			setValue = stream.readBoolean();
		}
		catch (Exception x)
		{
			x.printStackTrace();
		}
	}

	public final void execute(GameState state, EventTrigger2 trigger)
	{
		if (setValue)
			trigger.bits |= (1 << bit);
		else
			trigger.bits &= (~(1 << bit));
		state.markDirty();
	}

}

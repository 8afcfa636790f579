package unnamed;

import java.io.DataInputStream;

public final class SetFlagCommand extends Action
{
    private byte type; // 0 = switch, 1 = saved flag
		private short index;
    private boolean value;

    public SetFlagCommand(DataInputStream stream)
    {
        try
		{
				type = stream.readByte(); // Determine if it's a switch or a saved flag.
				index = stream.readShort(); // What index to change
				value = stream.readBoolean(); // What state to change to
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void execute(GameState state, EventTrigger2 context)
    {
        // Switches change only in memory. Saved flags are also written to the record store after
        // each change.
        if(type == 0)
            state.switches[index] = value;
        else if(type == 1)
        {
            state.flags[index] = value;
            // store all flags as bytes in record 1 of "other"
            byte[] data = new byte[state.flags.length];
            for(int i = 0; i < data.length; i++)
            {
                if(state.flags[i])
                    data[i] = 1;
                else
                    data[i] = 0;
            }
            // The whole array is rewritten each time, one byte (1 or 0) per flag, so flags.length
            // sets the record size.
            GraphicsUtil.writeRecord("other", data, 1);
        }
    }
}

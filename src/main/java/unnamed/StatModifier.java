/*
 * An action read from a stream that changes an item count in the current enemy's inventory. The
 * amount is either a constant byte or gs.values[valueIndex]. execute only delegates to apply.
 * apply casts gs to Actor, so the GameState passed in must be an Actor.
 */
package unnamed;

import java.io.DataInputStream;

public final class StatModifier extends Action
{
	private int itemId;
	private byte op;
	private boolean useConst;
	private byte constValue;
	private short valueIndex;
	
	/**
	 * Read order: item id (int), op, useConst, constant (byte), value index (short). If a read
	 * fails, the later fields stay 0 or false.
	 */
	public StatModifier(DataInputStream ds)
	{
		try
		{
			itemId = ds.readInt();
			op = ds.readByte();
			useConst = ds.readBoolean();
			constValue = ds.readByte();
			valueIndex = ds.readShort();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public final void execute(GameState gs, EventTrigger2 context)
	{
		apply(gs, context);
	}

	public final void apply(GameState gs, EventTrigger2 context)
	{
		Actor a = (Actor)gs;
		
		short v = 0;
		
		if (useConst)
			v = constValue;
		else
			v = gs.values[valueIndex];
			
		// Op 0 passes v and op 1 passes -v. Op 2 overwrites the first match, searching bagCounts
		// before storeCounts. A missing id or an unknown op changes nothing.
		if (op == 0)
		{
			a.currentEnemy().context.consumeAmount(itemId, v);
		}
		else if (op == 1)
		{
			a.currentEnemy().context.consumeAmount(itemId, -v);
		}
		else if (op == 2)
		{
			//直接覆盖对应条目的数量
			Inventory table = a.currentEnemy().context;
			// Each table has two rows: row 0 holds ids and row 1 holds counts in the same column.
			// If bagCounts[0][2] equals itemId, bagCounts[1][2] is set.
			for (int i = 0; i < table.bagCounts[0].length; i ++)
			{
				if (table.bagCounts[0][i] == itemId)
				{
					table.bagCounts[1][i] = v;
					return;
				}
			}
			for (int i = 0; i < table.storeCounts[0].length; i ++)
			{
				if (table.storeCounts[0][i] == itemId)
				{
					table.storeCounts[1][i] = v;
					return;
				}
			}
		}
	}
}

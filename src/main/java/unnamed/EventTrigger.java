/*
 * Loads one trigger record from a stream and evaluates it. Conditions are checked in order, and
 * actions run in order until a blocking action stops the run. The same record names a target actor
 * and the animation that resolveTarget applies to it.
 */
package unnamed;

import java.io.DataInputStream;

/**
 * 事件觸發器，用於儲存某一個事件應該如何被觸發、其觸發後應該
 * 發行哪些動作
 * 亦用於儲存事件觸發時應該改變角色的哪一個動畫
 */
public final class EventTrigger
{
	private Interaction[] conditions;
	
	/**
	 * 當符合條件時，其發行方式
	 */
	public byte mode = 0;
	
	// 目標角色 ID 與要設定的動畫
	private int targetId;
	private byte animation;
	
	/** 當符合條件時，要執行的動作 */
	public Action[] actions;

	/**
	 * 建構一觸發器，立刻從其封包資料開始讀取
	 * @param rawData
	 */
	public EventTrigger(DataInputStream rawData)
	{
		load(rawData);
	}

	private void load(DataInputStream in)
	{
		try
		{
			// The record is read in this order: a condition count byte and the conditions, a mode
			// byte, a target id short, an animation byte, then an action count short and the
			// actions. A count of zero or less leaves that array null.
			byte count = 0;

			count = in.readByte();
			if (count > 0)
			{
				conditions = new Interaction[count];
				for (int i = 0; i < conditions.length; ++i)
					conditions[i] = Interaction.read(in);
			}
			
			mode = in.readByte();

			targetId = in.readShort();
			animation = in.readByte();

			short actionCount = in.readShort();
			if (actionCount > 0)
			{
				actions = new Action[actionCount];
				for (int i = 0; i < actions.length; ++i)
					actions[i] = Action.read(in);
			}
		}
		catch (Exception x)
		{
			x.printStackTrace();
		}
	}

	/**
	 * 取得此觸發事件引發動作的目標
	 * @return 找不到對應角色時為 null
	 */
	public final AnimationPlayer resolveTarget()
	{
		// The actor is looked up by the decimal text of its id, e.g. 42 becomes "42".
		AnimationPlayer player = AnimationPlayer.load(String.valueOf(targetId));
		if (player != null && player.sprite != null)
			player.sprite.setAnimation(animation);
		return player;
	}

	/**
	 * 確認前置條件是否達成，沒有條件時視為全部滿足
	 * @param state
	 * @return
	 */
	final boolean checkConditions(GameState state, EventTrigger2 trigger)
	{
		if (conditions != null)
		{
			for (int i = 0; i < conditions.length; i ++)
			{
				// Stops at the first failing condition, so later conditions are not evaluated.
				if (!conditions[i].trigger(state, trigger))
					return false;
			}
		}
		return true;
	}
	
	/**
	 * 依序執行動作
	 * @return 是否有掛起的動作
	 */
	public final boolean runActions(GameState state, EventTrigger2 trigger)
	{
		// 執行對應動作
		if (actions != null)
		{
			for (int i = 0; i < actions.length; ++i)
			{
				// A blocking action is itself executed before true is returned, and the actions
				// after it are not run in this call.
				actions[i].execute(state, trigger);

				// 若有掛起的動作，便在此結束
				if (actions[i] instanceof BlockingAction)
					return true;
			}
		}
		return false;
	}

}

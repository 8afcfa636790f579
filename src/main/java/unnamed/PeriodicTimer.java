/*
 * A timer whose period is read from a stream. tick adds delta and returns true once elapsed
 * exceeds the limit, then restarts from zero and drops any excess. For example, with limit 50 and
 * steps of 20, it fires on the third tick.
 */
package unnamed;

import java.io.DataInputStream;

/**
 * 循環計時器
 */
public final class PeriodicTimer extends TimerBase
{
	private int limit = 50;
	private int elapsed;

	/**
	 * 從檔案匣資料建構出計時器
	 * @param in
	 */
	public PeriodicTimer(DataInputStream in)
	{
		try
		{
			limit = in.readInt();
		}
		catch (Exception x)
		{
			x.printStackTrace();
		}
	}

	public final boolean tick(long delta)
	{
		elapsed += delta;

		if (elapsed > limit)
		{
			elapsed = 0;
			return true;
		}
		return false;
	}

}

/*
 * Keeps data that expires with time: each AgedSlot holds a payload and a remaining life in
 * milliseconds. acquire() reuses or adds a slot in a caller's Vector and returns its index. The
 * Vector's capacity caps how many slots it holds. ageAll(), called periodically, takes 1000 ms off
 * every slot in each Vector or AgedSlot[] registered in pool. Both paths share lastTick, which
 * marks the last aging pass; resetTick() moves it without aging anything.
 */
package unnamed;

import java.util.Vector;

public final class AgedSlot
{
	private static long lastTick = System.currentTimeMillis();
	public static Vector pool = new Vector();		//存放着所有亟待老化的对象/数组，周期性执行ageAll()函数
	public int age;
	public Object data = null;

	//随着年龄的增长会自动过期失效的数据元素及其辅助管理方法
	//ticks -	以秒计的存活时间
	//age -		剩余的存活毫秒数
	//data -	附带的数据对象

	private AgedSlot(int ticks, Object extra)
	{
		reset(ticks, extra);
	}

	private void reset(int ticks, Object extra)
	{
		// The elapsed part is added because the next ageAll() subtracts a full 1000.
		age = (int)(ticks*1000 + (System.currentTimeMillis()-lastTick));
		data = extra;
	}

	public static void resetTick()
	{
		lastTick = System.currentTimeMillis();
	}

	public static int acquire(Vector array, byte ticks, Object extra)
	{
		int i = 0;
		AgedSlot slot = null;

		//get oldest one
		int leastAge = 999999999;
		int leastIndex = 0;
		// Slots are scanned in order. The first slot whose age is at or below 0 has expired and is
		// reused at once, while the slot with the smallest age is remembered as the fallback.
		for (i = 0; i < array.size(); i ++)
		{
			slot = (AgedSlot)array.elementAt(i);
			if (slot.age < leastAge)
			{
				leastAge = slot.age;
				leastIndex = i;
			}

			//find it!
			if (slot.age <= 0)
			{
				slot.reset(ticks, extra);
				return i;
			}
		}

		//still have space
		if (array.size() < array.capacity())
		{
			array.addElement(new AgedSlot(ticks,extra));
			return array.size()-1;
		}

		//pick out the oldest one!
		slot = (AgedSlot)array.elementAt(leastIndex);
		slot.reset(ticks, extra);
		return leastIndex;
	}

	public static void ageAll()
	{
		// Runs only when more than 1000 ms have passed. A late call still subtracts just 1000 per
		// slot, for example after 2500 ms, and then restarts the tick from now.
		if (System.currentTimeMillis()-lastTick > 1000)
		{
			AgedSlot slot = null;
			Object entry = null;

			for (int index = 0; index < pool.size(); index ++)
			{
				entry = pool.elementAt(index);
				if (entry instanceof Vector)
				{
					Vector v = null;
					slot = null;

					v = (Vector)pool.elementAt(index);
					for (int i = 0; i < v.size(); i ++)
					{
						slot = (AgedSlot)v.elementAt(i);
						if (slot != null)
						{
							// Ages stop changing once they reach 0 or below; for example, 500
							// becomes -500 and stays there.
							if (slot.age > 0)
								slot.age -= 1000;
						}
					}
				}
				else if (entry instanceof AgedSlot[])
				{
					AgedSlot[] slots = (AgedSlot[])entry;
					for (int i = 0; i < slots.length; i ++)
					{
						if (slots[i] != null)
						{
							if (slots[i].age > 0)
								slots[i].age -= 1000;
						}
					}
				}
			}

			lastTick = System.currentTimeMillis();
		}
	}
}

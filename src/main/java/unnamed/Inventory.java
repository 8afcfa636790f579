/*
 * Keeps item storage in two forms. IdSlot arrays hold one item per slot, split between bag and
 * store by the frame's isInBag result. Paired id/count arrays hold stackable EquipItem units.
 * store and withdraw choose the form by the item's runtime type. EquipItem counts are only written
 * to bagCounts, while hasAmount reads both count tables. refreshSlots resolves quick-slot ids into
 * objects through Actor.resources, and getSprite caches the icons built for those objects.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.game.Sprite;

/**
 * 背包系統
 */
public final class Inventory {
	// 快捷欄位 ID：[組別][欄位]，欄位 2~7 對應 slotObjects
	public int[][] slotIds;
	
	// 背包的儲存資料
	public IdSlot bagItems[];
	// 倉庫的儲存資料
	public IdSlot storeItems[];
	
	// 背包的數量資料：[0=ID, 1=數量][格位]
	public int bagCounts[][];
	// 倉庫的數量資料：[0=ID, 1=數量][格位]
	public int storeCounts[][];
	
	// 裝備欄位 [2][6]
	public IdSlot[][] equipped;
	// 快捷欄位物件列表（用於圖示顯示）
	public Object[] slotObjects;
	// 快捷道具欄：[組別][欄位]
	public QuickSlot[][] quickSlots = new QuickSlot[2][2];

	// 計數值，不會小於零
	public int counter = 0;

	// [id, 數量] 紀錄列表
	public Vector entries;

	// 物件對應的圖示快取
	public Hashtable spriteCache;
	
	// 目前使用的快捷欄位組別
	public byte selected;

	public Inventory()
	{
		// 快捷欄位與圖示容量
		this.slotIds = new int[2][8];
		this.equipped = new IdSlot[2][6];
		this.slotObjects = new Object[6];
		
		// 背包與倉庫儲存空間 (各 18 格)
		this.bagItems = new IdSlot[18];
		this.bagCounts = new int[2][18];
		
		this.storeItems = new IdSlot[18];
		this.storeCounts = new int[2][18];

		// 紀錄列表與快取
		this.entries = new Vector();
		// The log starts with six zeroed [id, count] records, so lookups for id 0 match them until
		// they are consumed.
		int[][] entryData = new int[6][2];
		for (int i = 0; i < entryData.length; i++) entries.addElement(entryData[i]);
		this.spriteCache = new Hashtable();
	}

	/**
	 * 整理背包/倉庫，將非空的物品數據移到最前面但保持順序。
	 */
	public final void compact()
	{
		// Both passes reuse one Vector as scratch space and clear each array before writing back.
		// The surviving entries end up packed at the front in their original order, with the tail
		// left empty.
		Vector temp = new Vector();
		IdSlot[] items = null;

		// 整理 IdSlot 列表
		for (int i = 0; i < 2; i++)
		{
			temp.removeAllElements();
			
			// 根據索引選擇要處理的對象
			if (i == 0) items = bagItems;
			else if (i == 1) items = storeItems;

			// 收集非空物件
			for (int j = 0; j < items.length; j++)
			{
				if (items[j] != null)
					temp.addElement(items[j]);
				items[j] = null;
			}
			// 重新寫回
			for (int j = 0; j < temp.size(); j++)
				items[j] = (IdSlot) temp.elementAt(j);
		}

		// 整理數量資料 (bagCounts / storeCounts)
		for (int i = 0; i < 2; i++)
		{
			temp.removeAllElements();
			
			int[][] subBag = null;
			
			// 根據索引選擇要處理的對象
			if (i == 0) subBag = bagCounts;
			else if (i == 1) subBag = storeCounts;

			// 收集有物品的資料
			for (int j = 0; j < subBag[0].length; j++)
			{
				// A count entry survives only if both its id and its count are positive. For
				// example, ids [5,0,7] with counts [2,0,0] compact to ids [5,0,0] and counts
				// [2,0,0], dropping id 7 because its count is zero.
				if (subBag[0][j] > 0 && subBag[1][j] > 0)
					temp.addElement(new int[] {subBag[0][j], subBag[1][j]});
				subBag[0][j] = 0;
				subBag[1][j] = 0;
			}
			// 寫回
			for (int j = 0; j < temp.size(); j++)
			{
				for (int k = 0; k < 2; k++)
					subBag[k][j] = ((int[]) temp.elementAt(j))[k];
			}
		}

		System.gc();
	}

	/**
	 * 將物品存放到背包或倉庫
	 * @param item 物品 (FrameRef、IdSlot 或 EquipItem)
	 * @param quantity 數量
	 * @return 是否全部存放成功
	 */
	public final boolean store(Object item, int quantity)
	{
		// Zero or negative quantities are rejected before any slot is touched.
		if (quantity <= 0) return false;
		EquipItem equip = null;

		if (item instanceof FrameRef || item instanceof IdSlot)
		{
			// 1. 取得物品對應的 FrameRef
			FrameRef frame;
			if (item instanceof FrameRef) frame = (FrameRef) item;
			else if (item instanceof IdSlot)
			{
				// An IdSlot is mapped to its frame by tileType, so the frame decides which list
				// receives it.
				frame = Actor.resources.getFrame(((IdSlot) item).tileType, false);
			}
			else return false;

			// 2.獲取儲存列表
			IdSlot[] targetList = frame.isInBag() ? bagItems : storeItems;

			// 3.檢查空格數量
			int slotAmount = quantity;
			// Only empty slots add room, because each unit needs its own slot. Slots already
			// holding the same tileType add nothing, e.g. a quantity of 3 needs 3 empty slots.
			int emptySlots = 0;
			for (int i = 0; i < targetList.length; i++)
			{
				if (targetList[i] != null)
				{
					if (targetList[i].tileType == frame.tileType)
						continue;
				}
				else emptySlots++;
			}
			// The capacity check runs before any write, so a false result leaves the list
			// unchanged.
			if (emptySlots < slotAmount) return false;

			// 4.每個物品各佔一格
			for (int i = 0; i < targetList.length && slotAmount > 0; i ++)
			{
				if (targetList[i] == null)
				{
					if (item instanceof FrameRef)
					{
						targetList[i] = new IdSlot(((FrameRef) item).tileType);
						targetList[i].tileType = frame.tileType;
					}
					else if (item instanceof IdSlot)
					{
						// The same IdSlot reference is placed in every slot filled by this call.
						targetList[i] = (IdSlot)item;
					}
					slotAmount--;
				}
			}
			if (slotAmount <= 0) return true;
			else return false;
		} else if (item instanceof EquipItem)
		{
			equip = (EquipItem)item;
			int eqId = equip.itemId;
			// A maxStack of 0 is read as 99, which caps how many units one count slot holds.
			byte maxStack = (equip.maxStack != 0) ? equip.maxStack : 99;
			// 2. 取得目標儲存列表 (直接操作背包)
			int[][] targetCounts = bagCounts;
			
			
			// 3. 檢查該清單是否有足夠空間
			int slotAmount = quantity;
			// Room is the unused space in slots already holding this id, plus a full stack for
			// each slot whose id is zero or less. For example, with maxStack 99, one slot at 90
			// and two empty slots, room is 9 + 198 = 207.
			int emptySlots = 0;
			for (int i = 0; i < targetCounts[0].length; i++)
			{
				if (targetCounts[0][i] == eqId) 
					emptySlots += (maxStack - targetCounts[1][i]);
				else if (targetCounts[0][i] <= 0)
					emptySlots += maxStack;
			}
			if (emptySlots < slotAmount) return false;
			
			// 4. 執行儲存邏輯 (自動疊加到相同 ID 且數量未滿的格子)
			for (int i = 0; i < targetCounts[0].length; i++)
			{
				// Existing stacks of the same id are topped up first. For example, storing 15 with
				// a stack at 90 fills that stack to 99 and carries 6 to the next step.
				if (targetCounts[0][i] == eqId)
				{
					if (maxStack == 0)
					{
						targetCounts[0][i] += quantity;
						return true;
					}
					
					if (quantity >= (maxStack - targetCounts[1][i]))
					{
						quantity -= (maxStack - targetCounts[1][i]);
						targetCounts[1][i] = maxStack;
					}
					else
					{
						targetCounts[1][i] += quantity;
						quantity = 0;
					}
					if (quantity == 0) return true;
				}
			}
			// 5.剩餘數量放入空格子
			for (int i = 0; i < targetCounts[0].length; i++)
			{
				// The remaining units go into slots whose count is zero or less, filling each up
				// to maxStack and tagging it with the item id. In the example above, the first
				// empty slot receives 6.
				if (targetCounts[1][i] <= 0 && quantity >= 0)
				{
					if (maxStack == 0)
					{
						targetCounts[1][i] = quantity;
						targetCounts[0][i] = equip.itemId;
						return true;
					}
					
					if (quantity >= (maxStack - targetCounts[1][i]))
					{
						quantity -= (maxStack - targetCounts[1][i]);
						targetCounts[1][i] = maxStack;
						targetCounts[0][i] = equip.itemId;
					}
					else
					{
						targetCounts[1][i] += quantity;
						quantity = 0;
						targetCounts[0][i] = equip.itemId;
					}
					if (quantity == 0) return true;
				}
			}
		}

		return false;
	}

	/**
	 * 取出物品
	 * @param item
	 * @param quantity
	 * @return 是否取出成功
	 */
	public final boolean withdraw(Object item, int quantity)
	{
		if (item instanceof FrameRef || item instanceof IdSlot)
		{
			IdSlot[] targetList = null;
			FrameRef frame = null;
			IdSlot idslot = null;

			// 1. 空值檢查
			if (item == null) return false;
			
			// 2. 決定要從哪個儲存列表搜尋
			if (item instanceof IdSlot)
			{
				// An IdSlot is matched by slotId and clears only that one slot, whatever the
				// quantity.
				idslot = (IdSlot) item;
				frame = Actor.resources.getFrame(idslot.tileType, false);
				targetList = frame.isInBag() ? bagItems : storeItems;
				
				// 3. 搜索並刪除對應 IdSlot
				for (int i = 0; i < targetList.length; i++)
				{
					if (targetList[i] != null)
					{
						if (targetList[i].slotId == idslot.slotId) {
							targetList[i] = null;
							return true;
						}	
					}
				}
			}
			// 刪除第一個相同 tileType 的物品
			else if (item instanceof FrameRef)
			{
				// A FrameRef clears only the first slot with its tileType, and also ignores
				// quantity.
				frame = (FrameRef)item;
				targetList = frame.isInBag() ? bagItems : storeItems;
				
				for (int i = 0; i < targetList.length; i++)
				{
					if (targetList[i] != null && targetList[i].tileType == frame.tileType)
					{
						targetList[i] = null;
						return true;
					}
				}
			}
		}
		// 扣除道具/裝備指定數量
		else if (item instanceof EquipItem)
		{
			int[][] targetCounts = bagCounts;
			EquipItem equip = (EquipItem)item;
			int eqId = equip.itemId;
			if (targetCounts != null)
			{
				// The total is checked first, so a shortfall returns false without changing any
				// count.
				int totalStored = 0;
				
				// 1. 計算該物品在此欄位總共有多少數量
				for (int i = 0; i < targetCounts[0].length; i++)
				{
					if (targetCounts[0][i] == eqId)
					{
						totalStored += targetCounts[1][i];
					}
				}
				
				// 如果總量都不夠扣除，直接回傳 false
				if (totalStored < quantity) return false;
				
				// 2. 執行扣除邏輯 (跨欄位扣除)
				int remainingToRemove = quantity;
				// Counts are taken from the last matching slot backwards. For example, with slots
				// holding 99 and 6, withdrawing 10 empties the later slot and clears its id, then
				// leaves 95 in the earlier one.
				while (remainingToRemove > 0)
				{
					// 從欄位的最後面開始扣
					for (int i = targetCounts[0].length - 1; i >= 0; i--)
					{
						if (targetCounts[0][i] == eqId)
						{
							if (targetCounts[1][i] >= remainingToRemove)
							{
								targetCounts[1][i] -= remainingToRemove;
								remainingToRemove = 0;
							}
							else
							{
								remainingToRemove -= targetCounts[1][i];
								targetCounts[1][i] = 0;
							}
							
							// 如果歸零了，清空 ID
							if (targetCounts[1][i] == 0) targetCounts[0][i] = 0;
						}

					}
				}
			}
			return true;
		}
		// A null item fails every instanceof test and ends here, as do unsupported types.
		return false;
	}

	/**
	 * 依目前組別的快捷欄位 ID 刷新欄位物件
	 */
	public final void refreshSlots()
	{
		if (slotObjects == null) slotObjects = new Object[6];
		
		for (int i = 0; i < 6; i++)
		{
			boolean objLoaded = false;
			// Quick-slot columns 2 to 7 of the selected group map to slotObjects 0 to 5, and an id
			// of zero or less leaves the object null.
			if (slotIds[selected][i + 2] > 0)
			{
				// The leading decimal digits choose the lookup, e.g. 1201 starts with "12" and is
				// loaded as a frame. Any other prefix also leaves the slot null.
				String header = String.valueOf(slotIds[selected][i + 2]);
				// 根據 ID 的前兩碼判斷類型
				if (header.startsWith("17"))
				{
					slotObjects[i] = Actor.resources.getSkill(slotIds[selected][i + 2], false);
					objLoaded = true;
				}
				else if (header.startsWith("12"))
				{
					slotObjects[i] = Actor.resources.getFrame(slotIds[selected][i + 2], false);
					objLoaded = true;
				}
				else if (header.startsWith("11"))
				{
					slotObjects[i] = Actor.resources.getEquipItem(slotIds[selected][i + 2], false);
					objLoaded = true;
				}
			}
			if (!objLoaded)
			{
				slotObjects[i] = null;
			}
		}
		
		System.gc();
	}

	/**
	 * 檢查是否持有足夠數量的道具
	 * @param id
	 * @param quantity
	 * @return 數量足夠則回傳true
	 */
	public final boolean hasAmount(int id, int quantity) {
		int total = 0;
		// Counts from both tables are summed, skipping negative ones, so units spread over several
		// slots add up. For example, 99 + 6 satisfies a request for 100.
		for (int i = 0; i < bagCounts[0].length; i++)
		{
			if (bagCounts[0][i] == id && bagCounts[1][i] >= 0) 
				total += bagCounts[1][i];
		}
		for (int i = 0; i < storeCounts[0].length; i++)
		{
			if (storeCounts[0][i] == id && storeCounts[1][i] >= 0) 
				total += storeCounts[1][i];
		}
		return total >= quantity;
	}
	
	/**
	 * 依 ID 取得 EquipItem 並存放指定數量
	 * @param id
	 * @param quantity
	 * @return 總是回傳 false
	 */
	public final boolean consumeAmount(int id, int quantity)
	{
		// Adds quantity units of the item to the bag through store, ignoring whether they fit.
		EquipItem item = Actor.resources.getEquipItem(id, false);
		System.gc();
		store(item, quantity);
		return false;
	}
	
	public final boolean consumeType(int id, int quantity)
	{
		// Stores one IdSlot per unit of the frame through store, and the outcome is not reported.
		FrameRef frame = Actor.resources.getFrame(id, false);
		System.gc();
		store(frame, quantity);
		return false;
	}


	// 調整計數值，結果小於零時歸零並回傳 false
	public final boolean adjustCounter(int amount)
	{
		// A result below zero is clamped instead of applied. For example, counter 5 with amount -8
		// becomes 0 and returns false, while amount -3 leaves 2 and returns true.
		if (counter + amount < 0)
		{
			counter = 0;
			return false;
		}
		counter += amount;
		return true;
	}

	// 取得指定 ID 的紀錄
	public final int[] takeEntry(int id)
	{
		for (int i = 0; i < entries.size(); i++)
		{
			int[] record = (int[]) entries.elementAt(i);
			// Only the first record with this id is considered.
			if (record[0] == id)
			{
				if (record[1] <= 0)
				{
					// 數量已用完，清除該紀錄並移到最前面
					record[1] = 0;
					record[0] = -1;
					// Inserting at the front shifts the found record to index i + 1, which is why
					// that index is removed. The record now carries id -1, so later lookups skip
					// it.
					entries.insertElementAt(record, 0);
					entries.removeElementAt(i + 1);
					return null;
				}
				return record;
			}
		}
		return null;
	}

	/**
	 * 取得項目對應的顯示圖片
	 * @param item
	 * @return
	 */
	public final Sprite getSprite(Object item)
	{
		if (item == null) return null;
		// The cache is keyed by the item object itself, so a Sprite built once is reused for that
		// item.
		if (spriteCache.containsKey(item)) return (Sprite) spriteCache.get(item);

		if (item instanceof EquipItem)
		{
			Sprite result = new Sprite(((EquipItem) item).getImage());
			spriteCache.put(item, result);
			System.gc();
			return result;
		}
		else if (item instanceof SkillData)
		{
			// Skill icons are requested at size 60. Items of any other type get no sprite and are
			// not cached.
			Sprite result = new Sprite(((SkillData) item).createIcon(60));
			spriteCache.put(item, result);
			System.gc();
			return result;
		}
		return null;
	}

}

/*
 * Pairs a slot id with a tile type and lazily fetches the matching frame from Actor.resources.
 * Each constructed slot joins a shared static registry, which the auto-numbering constructor scans
 * to choose a free id.
 */
package unnamed;

import java.util.Vector;

public final class IdSlot {

	private static Vector registry;

	public short slotId;
	private FrameRef tile;
	public int tileType;
	

	public IdSlot(int id, int itemId) {
		this.slotId = (short)id;
		this.tileType = itemId;
		IdSlot.registry.addElement(this);
	}
	
	public IdSlot(int itemId) {
		boolean conflict = false;
		// Counts up from 0 and takes the first id no registered slot holds; with ids 0 and 2
		// taken, it picks 1.
		for (short i = 0; ; i++) {
			for (int q = 0; q < IdSlot.registry.size(); q++) {
				if (((IdSlot)IdSlot.registry.elementAt(q)).slotId == i) {
					conflict = true;
					break;
				}
			}
			if (!conflict) {
				slotId = i;
				tileType = itemId;
				IdSlot.registry.addElement(this);
				break;
			} else {
				conflict = false;
			}
		}
	}
	
	public final void setTile(FrameRef frame) {
		if (frame == null) {
			tile = null;
		} else {
			// A frame is accepted only if its tileType equals this slot's. Passing null clears the tile.
			if (frame.tileType == tileType) {
				tile = frame;
			}
		}
	}
	
	public final FrameRef getTile(boolean wait) {
		// A lookup runs only while no frame is held and tileType is positive.
		if (tile == null && tileType > 0) {
			tile = Actor.resources.getFrame(tileType, wait);
		}
		return tile;
	}
	
	/** -1 while the slot has no frame (tileType 0, or not loaded yet). */
	public final byte getKind() {
		FrameRef frame = getTile(false);
		return frame == null ? -1 : frame.kind;
	}
	
	public final FrameRef peekTile() {
		return tile;
	}

	public final boolean isWalkable() {
		return (this.getKind() == 1 || this.getKind() == 3) ? true : false;
	}

	static {
		IdSlot.registry = new Vector();
	}

}

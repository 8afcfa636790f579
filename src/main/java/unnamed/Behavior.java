package unnamed;

import core.GameCanvas2;
import java.io.DataInputStream;
import java.util.Random;
import java.util.Vector;

/**
 * Holds one parallel byte table per behaviour entry. Index a of kinds, weights, flags, modes and
 * limits describes the same entry. All five arrays always have length size.
 */
public final class Behavior {
	private byte size;
	private byte[] kinds;
    private byte[] weights;
    private byte[] flags;
    private byte[] modes;
    private byte[] limits;

    public Behavior(int text, DataInputStream stream) {
    	generator = new Random();
    	load(stream);
	}

	private static Vector targets = new Vector();

	/**
	 * Shared by every Behavior and replaced by each constructor. At least one Behavior must be
	 * built before pickRandomSlot runs.
	 */
	private static Random generator;
	private static Vector buffer;
    public static Actor2 pickTarget(Actor2 e, int slot) {
    	Behavior.buffer.removeAllElements();
    	if (e instanceof Entity) {
    		Entity en = (Entity)e;
    		for (int i = 0; i < en.data.frames.length; i++) {
    			if (en.data.frames[i] != null) {
    				Behavior.buffer.addElement(en.data.frames[i]);
    			}
    		}
    		
    		//pick target
    		Behavior.targets.removeAllElements();
    		int type = 3;
    		// type is fixed at 3, so only the aggro branch chooses targets.
    		switch(type) {
    		case 0: //enemy
    			for (int t = 0; t < Behavior.targets.size(); t++) {
	    			Actor2 target = (Actor2)Actor2.entities.elementAt(t);
	    			if (target.getState() != 3 && !e.equals(target)) { // 3 = Dead
	    				// Reach uses Manhattan distance. For example, dx 10 and dy 5 give 15,
	    				// which is inside a range of 24.
	    				if (Math.abs(e.getX() - target.getX()) + Math.abs(e.getY() - target.getY()) < e.getRange()) {
	    					targets.addElement(target);
	    				}
	    			}
    			}
    			break;
    		case 1: //self
    			Actor2 target2 = e;
    			if (target2.getState() != 3) { // 3 = Dead, dead people can't heal themselves
    				targets.addElement(target2);
    			}
    			break;
    		case 2: //party
    			for (int t = 0; t < Actor2.entities.size(); t++) {
	    			Actor2 target = (Actor2)Actor2.entities.elementAt(t);
	    			if (e.getState() != 3 && !e.equals(target)) { // 3 = Dead, dead people can't heal
	    				// party members are not selected
	    			}
    			}
    			break;
    		case 3: //choose enemy with aggro
    			for (int t = 0; t < Actor2.entities.size(); t++) {
	    			Actor2 target = (Actor2)Actor2.entities.elementAt(t);
	    			// Only actors with aggro above zero select. Only Enemy instances are
	    			// considered.
	    			if (e.aggro > 0 && target instanceof Enemy) {
	    				if (target.getState() != 3 ) { // 3 = Dead
		    				if (Math.abs(e.getX() - target.getX()) + Math.abs(e.getY() - target.getY()) < e.getRange()) {
		    					targets.addElement(target);
		    					// Stops at the first living Enemy in range, so at most one
		    					// target is ever collected.
		    					break;
	    					}
	    				}
	    			}
    			}
    			break;
    		case 4:
    			for (int t = 0; t < Actor2.entities.size(); t++) {
	    			Actor2 target = (Actor2)Actor2.entities.elementAt(t);
	    			if (e.getState() != 3 && !e.equals(target)) { // 3 = Dead
	    				if (target.alive == 1) {
	    					if (Math.abs(e.getX() - target.getX()) + Math.abs(e.getY() - target.getY()) < e.getRange()) {
		    					if (((Entity)target).data.hp == 0) {
		    						targets.addElement(target);
	    						}
	    					}
	    				}
	    			}
    			}
    			break;
    		}
    		
    		// Returns the first collected target, or null if none was found or e is not an Entity.
    		if (Behavior.targets.size() > 0) {
    			return (Actor2)Behavior.targets.elementAt(0);
    		}
    	}
    	return null;
    }
    
    public static byte pickRandomSlot(Actor2 e) {
    	Behavior.buffer.removeAllElements();
    	if (e instanceof Entity) {
    		Entity en = (Entity) e;
    		for (int i = 0; i < en.data.frames.length; i++) {
    			if (en.data.frames[i] != null) {
    				Behavior.buffer.addElement(en.data.frames[i]);
    			}
    		}
    		// Chooses uniformly among the non-null skills, then maps the pick back to its slot
    		// index. Returns -1 when e is not an Entity, has no skills, or the pick is not
    		// SkillData.
    		if (buffer.size() > 0) {
				Object picked = buffer.elementAt(generator.nextInt(buffer.size()));
				
				//Start by finding the matching section
				if(picked instanceof SkillData) {
					for(byte i = 0; i < en.data.frames.length; i++) {
						if(picked.equals(en.data.frames[i])) {
							return i;
						}
					}
				}
			}

    	}
    	return -1;
    }

    public static int estimateRange(Actor2 e, int slot) {
    	switch(slot) {
    	case 0:
    	case 1:
    	case 2:
    		if(e instanceof Entity) {
    			Entity en = (Entity) e;
    			// Skills with hitCount 5 or 3 report their tier as the range. Every other skill is
    			// measured from the sprite's hit boxes.
    			switch(((Entity)e).data.frames[slot].hitCount) {
    			case 5:
    			case 3:
        			return en.data.frames[slot].tier;
    			}
    			//Somehow check how far the actor reaches (to allow melee)
    			//Iterate through the bounding box list
    			SpriteAnim s = en.sprite;
    			int midX = s.width / 2;
    			int midY = s.height / 2;
    			// 9999 and -9999 are sentinels. If they are still present after the loop, no cell
    			// had any boxes.
    			short minX = 9999, minY = 9999;
    			int maxX = -9999, maxY = -9999;
    			for(int i = 0; i < s.cells.length; i++) {
    				if(s.cells[i].shapes != null) {
	    				for(int a = 0; a < s.cells[i].shapes.length; a++) {
	    					//Grab everything that is minimum
	    					//Grab everything that is max
	    					if(s.cells[i].shapes[a].offsetX < minX) {
	    						minX = s.cells[i].shapes[a].offsetX;
	    					}
	    					if(s.cells[i].shapes[a].offsetY < minY) {
	    						minY = s.cells[i].shapes[a].offsetY;
	    					}
	    					if(s.cells[i].shapes[a].offsetX + s.cells[i].shapes[a].width > maxX) {
	    						maxX = s.cells[i].shapes[a].offsetX + s.cells[i].shapes[a].width;
	    					}
	    					if(s.cells[i].shapes[a].offsetY + s.cells[i].shapes[a].height > maxY) {
	    						maxY = s.cells[i].shapes[a].offsetY + s.cells[i].shapes[a].height;
	    					}
	    				}
    				}
    			}
    			if(!(minX == 9999 || maxX == -9999)) {
    				int reachX, reachY;
    				if(Math.abs(midX - minX) > Math.abs(midX - maxX)) {
    					reachX = Math.abs(midX - minX);
    				} else {
    					reachX = Math.abs(midX - maxX);
    				}
					if(Math.abs(midY - minY) > Math.abs(midY - maxY)) {
						reachY = Math.abs(midY - minY);
    				} else {
    					reachY = Math.abs(midY - maxY);
    				}
    				//For now we use pythagoras
    				return (int) Math.sqrt(reachX * reachX + reachY * reachY);

    			}
    			return 0;
    		}
    		break;
    	}
    	//Default range
		return 24;
    }
    /**
     * 3x3 grid around e's cell, indexed [dx + 1][dy + 1]. It is static and shared, so every call
     * must clear it first.
     */
    private static boolean[][] blocked = new boolean[3][3];

	/** Steps e one cell at a time towards t, avoiding occupied, targeted and recently visited cells.
	 * @return true once e is within reach of t
	 */
	public static boolean tryMove(Actor2 e, Actor2 t, Vector all, Actor world, int id) {
		boolean attempt = false;
		for(int i = 0; i < Behavior.blocked.length; i++) {
			for(int a = 0; a < Behavior.blocked[i].length; a++) {
				Behavior.blocked[i][a] = false;
			}
		}

		if (e.getState() != 3) { // 3 = Dead, dead people can't move
			// Distance is measured between the feet, meaning horizontal centre and bottom edge.
			// Within 24 the actor counts as arrived.
			if (MathUtil.approximateDistance(e.getX() + e.getWidth() / 2, e.getY() + e.getHeight(), t.getX() + t.getWidth() / 2,
					t.getY() + t.getHeight()) > 24) {
				// Either follow the path or we have reached our destination

				if (e.chasing) {
					// Have we reached our destination?
					if (e.cellX == e.targetCellX && e.cellY == e.targetCellY) {
						// Remember the cell we came from
						for (int a = 3; a > 0; a--) {
							// history keeps the last four cells, newest at index 0. The oldest
							// entry is dropped.
							e.history[a][0] = e.history[a - 1][0];
							e.history[a][1] = e.history[a - 1][1];
						}
						e.history[0][0] = e.prevCellX;
						e.history[0][1] = e.prevCellY;
						attempt = true;
					} else if (e.targetCellX >= Math.min(e.cellX, e.prevCellX)
							&& e.targetCellX <= Math.max(e.cellX, e.prevCellX)
							&& e.targetCellY >= Math.min(e.cellY, e.prevCellY)
							&& e.targetCellY <= Math.max(e.cellY, e.prevCellY)) {
						// Remember the cell we came from
						for (int a = 3; a > 0; a--) {
							e.history[a][0] = e.history[a - 1][0];
							e.history[a][1] = e.history[a - 1][1];
						}
						e.history[0][0] = e.prevCellX;
						e.history[0][1] = e.prevCellY;
						attempt = true;
					} else if(Math.abs(e.cellX - e.targetCellX) < 2 && Math.abs(e.cellY - e.targetCellY) < 2) {
						//Keep going until
						e.step(false, e.moveX, e.moveY, world);
						// On collision the step is undone and chasing stops, so the idle wait
						// starts again.
						if(e.collide(world) != 0) {
							e.idleTime = 0;
							e.chasing = false;
							//Restore our last position
							e.step(false, e.moveX * -1, e.moveY * -1, world);
							
						} else {
							//Translate our position into a cell and retrieve the cell type
							if(e.hasRoute) {
								if(e.routeType >= 0) {
									PackedData p = null;
									for(int i = 0; i < world.levelData.entries.size(); i++) {
										p = (PackedData) world.levelData.entries.elementAt(i);
										if(p.type == e.routeType) {
											int footX = e.getX() + e.getWidth() / 2;
											int footY = e.getY() + e.getHeight();
											// A foot point outside the first row of matching
											// routeType also undoes the step and stops chasing.
											if(footX < p.left || footX > p.left + p.width || footY < p.top || footY > p.top + p.height) {
												e.idleTime = 0;
												e.chasing = false;
												//Restore our last position
												e.step(false, e.moveX * -1, e.moveY * -1, world);
											}
											break;
										}
									}
									
								}
							}
						}
						e.setMoving((byte) 1);
						e.bounds = Actor2.makeBounds(e.targetCellX, e.targetCellY, e.prevCellX, e.prevCellY);
					} else {
						// More than one cell from the target, so a new neighbouring cell is
						// chosen.
						attempt = true;
					}

					if (attempt) {

						// Mark neighbouring cells that are occupied, targeted or recently visited
						for (int i = 0; i < all.size(); i++) {
								Actor2 present = (Actor2) all.elementAt(i);
								if (present.cellX >= e.cellX - 1 && present.cellX <= e.cellX + 1) {
									if (present.cellY >= e.cellY - 1 && present.cellY <= e.cellY + 1) {
										// Yikes, this spot is blocked
										Behavior.blocked[present.cellX - e.cellX + 1][present.cellY - e.cellY + 1] = true;
									}
								}
								//Dont go to where an actor of another team is going to go
								if(present.team != e.team && present.targetCellX >= e.cellX - 1 && present.targetCellX <= e.cellX + 1) {
									if(present.targetCellY >= e.cellY - 1 && present.targetCellY <= e.cellY + 1) {
										Behavior.blocked[present.targetCellX - e.cellX + 1][present.targetCellY - e.cellY + 1] = true;
									}
								}
								// Also dont go to a place you've left X moves ago
								for (int a = 0; a < e.history.length; a++) {
									short visitedX = e.history[a][0];
									short visitedY = e.history[a][1];
									if (visitedX >= e.cellX - 1 && visitedX <= e.cellX + 1) {
										if (visitedY >= e.cellY - 1 && visitedY <= e.cellY + 1) {
											// Yikes, this spot is blocked
											Behavior.blocked[visitedX - e.cellX + 1][visitedY - e.cellY + 1] = true;
										}
									}
								}
								// e's own cell is never chosen, so e either moves to a neighbour
								// or stays put.
								Behavior.blocked[1][1] = true;

								// Pick the free neighbouring cell with the shortest way to the target

								float cost = Integer.MAX_VALUE;
								float distance = 0;
								short x = 0, y = 0;

								for (int a = 0; a < 3; a++) {
									for (int b = 0; b < 3; b++) {
										if (!Behavior.blocked[a][b]) {
											// Cell is not blocked, generate real value
											int cornerX = world.viewport.getX() + (e.cellX + a - 1)
													* e.cellSize;
											int cornerY = world.viewport.getY() + (e.cellY + b - 1)
													* e.cellSize;
											// Cost is how far we travel to the cell plus from the cell to the target
											distance = MathUtil.approximateDistance(e.getX()
													+ e.getWidth() / 2, e.getY() + e.getHeight(), cornerX, cornerY);
											// Cost is the path from the feet to the cell corner,
											// plus the distance from that corner to t's top-left.
											distance += MathUtil.approximateDistance(cornerX, cornerY, t.getX(),
											        t.getY());

											if (cost > distance) {
												cost = distance;
												x = (short) (e.cellX + a - 1);
												y = (short) (e.cellY + b - 1);
											}
										}
									}
								}
								// cost still at its start value means all eight neighbours are
								// blocked.
								if (cost < Integer.MAX_VALUE) {
									e.targetCellX = x;
									e.targetCellY = y;
									e.prevCellX = e.cellX;
									e.prevCellY = e.cellY;
									e.moveX = e.targetCellX - e.cellX;
									e.moveY = e.targetCellY - e.cellY;
									// convert to pixels
									e.moveX = world.viewport.getX() + e.targetCellX * e.cellSize - (e.getX() + e.getWidth() / 2);
									e.moveY = world.viewport.getY() + e.targetCellY * e.cellSize - (e.getY() + e.getHeight());

								} else {
									// No free cell, stay in place
									e.targetCellX = e.prevCellX = e.cellX;
									e.targetCellY = e.prevCellY = e.cellY;
									e.moveX = 0;
									e.moveY = 0;
								}
						}
					}
				} else {
					// Idle time accumulates in frameTime units. Chasing resumes once it exceeds
					// 1500.
					e.idleTime += GameCanvas2.deltaTime;
					// Stand still for set period of time solely based on game speed
					e.setMoving((byte) 0);
					if (e.idleTime > 1500) {
						e.chasing = true;
					}
				}
			} else {
				return true;
			}
		}
		return false;
	}

	public Behavior() {
		generator = new Random();
		init();
	}

	private void init() {
		// Default is a single entry with kind 3 and weight 1.
		this.size = 1;
    	this.kinds = new byte[size];
    	this.weights = new byte[size];
    	this.flags = new byte[size];
    	this.modes = new byte[size];
    	this.limits = new byte[size];
    	
		for(int i = 0; i < size; i++) {
			this.kinds[i] = 3;
			this.weights[i] = 1;
			this.flags[i] = 0;
			this.modes[i] = 0;
			this.limits[i] = 0;
		}
	}
	
	private void load(DataInputStream stream) {
		try {
			// size is a signed byte, so at most 127 entries.
			this.size = stream.readByte();
			this.kinds = new byte[this.size];
			this.weights = new byte[this.size];
			this.flags = new byte[this.size];
			this.modes = new byte[this.size];
			this.limits = new byte[this.size];
	    	
			// Five bytes per entry, read in field order. Any read error is printed, and later
			// entries keep the default 0.
			for(int a = 0; a < this.size; a++) {
				this.kinds[a] = stream.readByte();  
				this.weights[a] = stream.readByte();  
				this.flags[a] = stream.readByte();  
				this.modes[a] = stream.readByte();  
				this.limits[a] = stream.readByte();  
			}
			System.gc();
		} catch(Exception eq) {
			eq.printStackTrace();
		}
	}

	static {
		Behavior.buffer = new Vector();
	}
}

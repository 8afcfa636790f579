/*
 * Reads a conditional script step from a stream and, when run, tests one condition against the
 * game state's current enemy or the shared entity list. It then runs every action of the first
 * branch if the condition holds, or of the second branch if not. The constructor must consume
 * fields in exactly the stream order shown, because each branch's action count comes before its
 * nested actions.
 */
package unnamed;

import java.io.DataInputStream;

public final class ConditionalAction extends Action {
    private short comparison;
    private Action[][] thenBranches;
    private byte statType;
    private int itemId;
    private byte conditionType;

    /**
     * On a read failure the stack trace is printed, and the fields keep whatever was read up to
     * that point.
     */
    public ConditionalAction(DataInputStream ds) {
        try {
            this.conditionType = ds.readByte();
            this.itemId = ds.readInt();
            this.statType = ds.readByte();
            this.comparison = ds.readShort();
            this.thenBranches = new Action[2][];

            for (int i = 0; i < this.thenBranches.length; i++) {
                this.thenBranches[i] = new Action[ds.readShort()];

                for (int j = 0; j < this.thenBranches[i].length; j++) {
                    this.thenBranches[i][j] = Action.read(ds);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The game state passed in must be an Actor, or the cast throws. An unknown condition type
     * leaves the condition false, so the second branch runs.
     */
    public final void execute(GameState gs, EventTrigger2 trigger) {
        Actor actor = (Actor) gs;
        boolean condition = false;

        if (this.conditionType == 0) {
            condition = actor.currentEnemy().context.hasAmount(this.itemId, this.comparison);
        } else if (this.conditionType == 1) {
            // Count matching items among the current set's equipped slots first, then in the bag
            int count = 0;
            IdSlot[] equipped = actor.currentEnemy().context.equipped[actor.currentEnemy().context.selected];
            for (int j = 0; j < equipped.length; j++) {
                if (equipped[j] != null && equipped[j].tileType == this.itemId) {
                    count++;
                }
            }
            // The bag is searched only when nothing matching is equipped. With comparison 2, one
            // equipped match and three in the bag, count is 1, which is neither zero nor enough,
            // so the result is false.
            if (count > 0 && count >= this.comparison) {
                condition = true;
            } else if (count == 0) {
                for (int j = 0; j < actor.currentEnemy().context.bagItems.length; j++) {
                    if (actor.currentEnemy().context.bagItems[j] != null && actor.currentEnemy().context.bagItems[j].tileType == this.itemId) {
                        count++;
                    }
                }
                // Zero matches never pass, even when comparison is zero or negative.
                condition = count > 0 && count >= this.comparison;
            } else {
                condition = false;
            }
        } else if (this.conditionType == 2) {
            // Stat type 0 compares hp, 1 compares strength and 2 compares lives; any other stat
            // type stays false.
            if (this.statType == 0) {
                if (actor.currentEnemy().hp >= this.comparison) {
                    condition = true;
                }
            } else if (this.statType == 1) {
                if (actor.currentEnemy().strength >= this.comparison) {
                    condition = true;
                }
            } else if (this.statType == 2 && actor.currentEnemy().lives >= this.comparison) {
                condition = true;
            }
        } else if (this.conditionType == 3) {
            if (actor.currentEnemy().context.counter >= this.comparison) {
                condition = true;
            }
        } else if (this.conditionType == 4) {
            // True unless some Entity in the shared list has a state other than 3; an empty list
            // passes.
            condition = true;

            for (int i = 0; i < Actor2.entities.size(); i++) {
                if (Actor2.entities.elementAt(i) instanceof Entity && ((Entity) Actor2.entities.elementAt(i)).getState() != 3) {
                    condition = false;
                    break;
                }
            }
        }

        int i = 0;

        if (condition) {
            while (i < this.thenBranches[0].length) {
                this.thenBranches[0][i].execute(gs, trigger);
                ++i;
            }
        } else {
            while (i < this.thenBranches[1].length) {
                this.thenBranches[1][i].execute(gs, trigger);
                ++i;
            }
        }
    }
}

/*
 * Reads a stat-change script step and, when run, finds one target in the shared entity list. It
 * then sets or scales the target's hp or mp, and can show the resulting number as a popup.
 */
package unnamed;

import java.io.DataInputStream;

public final class ModifyStatAction extends Action {
    private byte targetType;
    private boolean displayHP;
    private int targetId;
    private int amount;
    private byte statType;
    private byte modifyType;

    public ModifyStatAction(DataInputStream ds) {
        try {
            this.targetType = ds.readByte();
            this.targetId = ds.readInt();
            this.statType = ds.readByte();
            this.modifyType = ds.readByte();
            this.amount = ds.readInt();
            this.displayHP = ds.readBoolean();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Target type 0 picks the first Enemy with a matching id; any other value picks the first
     * Entity whose data id matches and that still has lives left. No match means nothing changes.
     */
    public final void execute(GameState gs, EventTrigger2 trigger) {
        Actor2 target = null;
        int newHP = 0;

        for (int i = 0; i < Actor2.entities.size(); i++) {
            if (this.targetType == 0) {
                if (Actor2.entities.elementAt(i) instanceof Enemy) {
                    Enemy enemy;
                    if ((enemy = (Enemy) Actor2.entities.elementAt(i)).id == this.targetId) {
                        target = enemy;
                        break;
                    }
                }
            } else if (Actor2.entities.elementAt(i) instanceof Entity) {
                Entity entity;
                if ((entity = (Entity) Actor2.entities.elementAt(i)).data.id == this.targetId && entity.lives > 0) {
                    target = entity;
                    break;
                }
            }
        }

        if (target != null) {
            // Stat type 0 changes hp; every other stat type changes mp.
            if (this.statType == 0) {
                if (this.modifyType == 0) {
                    newHP = this.amount;
                    target.setHp(this.amount);
                } else {
                    // Modify types other than 0 scale by a percentage and truncate toward zero:
                    // amount -25 on 200 hp gives 200 × 0.75 = 150.
                    double pct = 1.0 + this.amount / 100.0;
                    newHP = (int) (target.getHp() * pct);
                    target.setHp(newHP);
                }
            } else if (this.modifyType == 0) {
                newHP = this.amount;
                target.setMp(this.amount);
            } else {
                double pct = 1.0 + this.amount / 100.0;
                newHP = (int) (target.getMp() * pct);
                target.setMp(newHP);
            }

            if (this.displayHP) {
                // The popup shows the new value, either the absolute amount or the scaled result,
                // narrowed to a short.
                DamagePopup.spawn(target, (short) newHP, (byte) 0);
            }
        }
    }
}

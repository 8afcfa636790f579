package unnamed;

import java.io.DataInputStream;

/**
 * Gives the player pieces of equipment of one kind (Inventory.consumeType). Stream layout: item id
 * int, quantity short.
 */
public final class GiveEquipmentAction extends Action {
    private int itemId;
    private short quantity;

    public GiveEquipmentAction(DataInputStream in) {
        try {
            itemId = in.readInt();
            quantity = in.readShort();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void execute(GameState state, EventTrigger2 trigger) {
        ((Actor) state).currentEnemy().context.consumeType(itemId, quantity);
    }
}

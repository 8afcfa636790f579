package unnamed;

/**
 * A quick slot of the HUD: an item id and, once looked up, what it shows.
 */
public final class QuickSlot {
    public final int itemId;
    private ItemData item;

    public QuickSlot(int itemId) {
        this.itemId = itemId;
    }

    public final ItemData getItem() {
        return item;
    }

    public final void setItem(ItemData item) {
        this.item = item;
    }
}

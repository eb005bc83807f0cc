package app.kiosk;

public final class ItemArray implements ItemSource {
    public final Item[] items;

    public ItemArray(Item[] itemArr) {
        // The array is stored without copying, so the caller's later writes show through here.
        this.items = itemArr;
    }
}

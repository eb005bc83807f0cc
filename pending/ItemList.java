package app.kiosk;

import java.util.RandomAccess;

/**
 * Fixed-size, random-access list whose size is items.length. get reads the array directly.
 */
public final class ItemList extends BaseList implements RandomAccess {
    public final Item[] items;
    public final int[] indices;

    @Override
    public final boolean contains(Object value) {
        // Non-Item values return false or -1 here, before the base search runs.
        if (!(value instanceof Item)) {
            return false;
        }
        return super.contains((Item) value);
    }

    @Override
    public final Object get(int index) {
        // An index outside 0..length-1 throws ArrayIndexOutOfBoundsException.
        return this.items[index];
    }

    @Override
    public final int getSize() {
        return this.items.length;
    }

    @Override
    public final int indexOf(Object value) {
        if (!(value instanceof Item)) {
            return -1;
        }
        return super.indexOf((Item) value);
    }

    @Override
    public final int lastIndexOf(Object value) {
        if (!(value instanceof Item)) {
            return -1;
        }
        return super.lastIndexOf((Item) value);
    }

    public ItemList(Item[] items, int[] indices) {
        this.items = items;
        this.indices = indices;
    }
}

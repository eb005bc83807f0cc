/*
 * Presents a ByteString array as a fixed-size, random-access list. getSize and get read the array
 * directly, so get with an index outside 0..length-1 throws ArrayIndexOutOfBoundsException. An int
 * array is stored alongside it.
 */
package app.kiosk;

import java.util.RandomAccess;
import kotlin.collections.AbstractList;
import okio.ByteString;

public final class ItemList extends AbstractList implements RandomAccess {
    public final ByteString[] items;
    public final int[] indices;

    @Override
    public final boolean contains(Object value) {
        // Non-ByteString values return false or -1 here, before the base search runs.
        if (!(value instanceof ByteString)) {
            return false;
        }
        return super.contains((ByteString) value);
    }

    @Override
    public final Object get(int index) {
        return this.items[index];
    }

    @Override
    public final int getSize() {
        return this.items.length;
    }

    @Override
    public final int indexOf(Object value) {
        if (!(value instanceof ByteString)) {
            return -1;
        }
        return super.indexOf((ByteString) value);
    }

    @Override
    public final int lastIndexOf(Object value) {
        if (!(value instanceof ByteString)) {
            return -1;
        }
        return super.lastIndexOf((ByteString) value);
    }

    public ItemList(ByteString[] items, int[] indices) {
        this.items = items;
        this.indices = indices;
    }
}

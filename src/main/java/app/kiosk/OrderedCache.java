/*
 * Insertion-ordered map that adds a hash index over the inherited linked entries, so key lookups
 * avoid walking the list.
 */
package app.kiosk;

import java.util.HashMap;

public final class OrderedCache extends IterableMap {
    public final HashMap keyToEntry = new HashMap();

    @Override
    public final MapEntry findEntry(Object obj) {
        // Returns null for an absent key, because lookups go only through the index.
        return (MapEntry) this.keyToEntry.get(obj);
    }

    @Override
    public final Object removeEntry(Object obj) {
        Object objRemoveEntry = super.removeEntry(obj);
        // The index entry is removed as well, keeping it in step with the list.
        this.keyToEntry.remove(obj);
        return objRemoveEntry;
    }

    /**
     * Returns the existing value without replacing it, or appends a new tail entry and returns
     * null.
     */
    public final Object putIfAbsent(Object obj, Object obj2) {
        Object obj3;
        MapEntry entry = findEntry(obj);
        if (entry != null) {
            obj3 = entry.value;
        } else {
            HashMap map = this.keyToEntry;
            MapEntry newEntry = new MapEntry(obj, obj2);
            this.size++;
            MapEntry last = this.tail;
            if (last == null) {
                this.head = newEntry;
                this.tail = newEntry;
            } else {
                last.next = newEntry;
                newEntry.previous = last;
                this.tail = newEntry;
            }
            map.put(obj, newEntry);
            obj3 = null;
        }
        return obj3;
    }
}

/*
 * Collects items into an ArrayList, one at a time or by spreading arrays, collections, iterables
 * or iterators, and snapshot copies the result out.
 */
package app.kiosk;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class ListBuilder {
    public final ArrayList items;

    public ListBuilder() {
        this.items = new ArrayList();
    }

    public ListBuilder(int i) {
        this.items = new ArrayList(i);
    }

    public void add(Object obj) {
        this.items.add(obj);
    }

    /**
     * Null is ignored and an empty array adds nothing. Collection is tested before Iterable, so
     * collections take the bulk addAll path. Any other type throws UnsupportedOperationException
     * naming its class.
     */
    public void spread(Object obj) {
        if (obj == null) {
            return;
        }
        ArrayList arrayList = this.items;
        if (obj instanceof Object[]) {
            Object[] objArr = (Object[]) obj;
            if (objArr.length > 0) {
                // Grows the list once before adding, so adding a large array does not resize it
                // several times.
                arrayList.ensureCapacity(arrayList.size() + objArr.length);
                Collections.addAll(arrayList, objArr);
                return;
            }
            return;
        }
        if (obj instanceof Collection) {
            arrayList.addAll((Collection) obj);
            return;
        }
        if (obj instanceof Iterable) {
            Iterator it2 = ((Iterable) obj).iterator();
            while (it2.hasNext()) {
                arrayList.add(it2.next());
            }
        } else {
            if (!(obj instanceof Iterator)) {
                throw new UnsupportedOperationException("Don't know how to spread " + String.valueOf(obj.getClass()));
            }
            Iterator it3 = (Iterator) obj;
            while (it3.hasNext()) {
                arrayList.add(it3.next());
            }
        }
    }

    public List snapshot() {
        // When empty, returns the shared immutable empty list, so callers must not add to the
        // result.
        if (this.items.isEmpty()) {
            return Collections.emptyList();
        }
        synchronized (this.items) {
            // Copied while holding the list's monitor, and later adds to the builder do not show
            // up in the returned list.
            return new ArrayList(this.items);
        }
    }
}

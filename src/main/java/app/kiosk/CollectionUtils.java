/*
 * A Java-callable wrapper around Kotlin's collection plus.
 */
package app.kiosk;

import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** A new list: the items, then element. */
    public static <T> List<T> plus(Collection<? extends T> items, T element) {
        // The input is left unchanged. For example, [a, b] plus c gives a new [a, b, c].
        return CollectionsKt.plus(items, element);
    }
}

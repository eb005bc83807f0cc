/*
 * Looks up a hidden platform set of code point sequences by reflection. It falls back to an empty
 * set whenever the class, the method or the result does not fit.
 */
package app.kiosk;

import java.util.Collections;
import java.util.Set;

public abstract class ExclusionSets {
    /** The platform's emoji consistency set (android.text.EmojiConsistency, hidden), else none; used before API 34. */
    @SuppressWarnings("unchecked")
    public static Set<int[]> legacyExclusions() {
        try {
            // invoke(null) calls the method as static. A missing class or method throws
            // ReflectiveOperationException, which is caught below.
            Object result = Class.forName("android.text.EmojiConsistency").getMethod("getEmojiConsistencySet").invoke(null);
            if (result instanceof Set) {
                // Every element is checked before the unchecked cast, so a set with any non-int[]
                // element becomes an empty set instead of failing later.
                for (Object item : (Set<?>) result) {
                    if (!(item instanceof int[])) {
                        return Collections.emptySet();
                    }
                }
                return (Set<int[]>) result;
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            // no such platform set
        }
        return Collections.emptySet();
    }
}

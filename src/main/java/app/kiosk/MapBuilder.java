/*
 * Creates a LinkedHashMap presized for an expected number of entries.
 */
package app.kiosk;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapBuilder {
    public final Map map;

    public MapBuilder(int expectedSize) {
        // Above the threshold, 12 expected entries give 12 / 0.75 + 1 = 17, so twelve inserts fit
        // at load factor 0.75 without a resize.
        int capacity = expectedSize < CollectionSizes.MIN ? expectedSize + 1 : (int) (expectedSize / 0.75f + 1f);
        this.map = new LinkedHashMap(capacity);
    }
}

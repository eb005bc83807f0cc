/*
 * Returns whatever set of int arrays IntArraySets.create builds.
 */
package app.kiosk;

import java.util.Set;

public abstract class SetUtils {
    public static Set<int[]> emptyIntArraySet() {
        return IntArraySets.create();
    }
}

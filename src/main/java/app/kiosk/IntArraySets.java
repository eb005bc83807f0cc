/*
 * Makes new, empty androidx ArraySets for sets of code point sequences.
 */
package app.kiosk;

import androidx.collection.ArraySet;

import java.util.Set;

public abstract class IntArraySets {
    /** A new, empty set of code point sequences. */
    public static Set<int[]> create() {
        return new ArraySet<>();
    }
}

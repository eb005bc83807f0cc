/*
 * Holds a capacity threshold used when sizing hash maps.
 */
package app.kiosk;

public final class CollectionSizes {
    /** Below this many entries a map is sized one larger than its entries, not by load factor. */
    public static final int MIN = 3;

    private CollectionSizes() {
    }
}

/*
 * A node of IterableMap's linked list: key and value are fixed, and the links change.
 */
package app.kiosk;

public final class MapEntry {
    public final Object key;
    public final Object value;
    public MapEntry next;
    public MapEntry previous;

    public MapEntry(Object key, Object value) {
        this.key = key;
        this.value = value;
    }
}

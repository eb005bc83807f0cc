/*
 * Keeps MapEntry nodes in a doubly linked list with a size count. removeEntry unlinks the entry
 * that the subclass finds and returns its value.
 */
package app.kiosk;

/**
 * Entries linked in insertion order from head to tail; subclasses find an entry by key.
 */
public abstract class IterableMap {
    public MapEntry head;
    public MapEntry tail;
    public int size;

    public abstract MapEntry findEntry(Object key);

    public Object removeEntry(Object key) {
        MapEntry entry = findEntry(key);
        // A missing key returns null, the same as a key whose stored value is null.
        if (entry == null) {
            return null;
        }
        size--;
        // A node with no previous is the head, and one with no next is the tail, so removing the
        // only entry leaves both null.
        if (entry.previous == null) {
            head = entry.next;
        } else {
            entry.previous.next = entry.next;
        }
        if (entry.next == null) {
            tail = entry.previous;
        } else {
            entry.next.previous = entry.previous;
        }
        // The removed node's links are cleared, so it no longer points into the list.
        entry.next = null;
        entry.previous = null;
        return entry.value;
    }
}

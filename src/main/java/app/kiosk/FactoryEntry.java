/*
 * Pairs a primitive class with an int kind; both are fixed at construction.
 */
package app.kiosk;

/** One primitive factory of a key type manager: the primitive class it makes. */
public final class FactoryEntry {
    public final Class primitiveClass;
    public final int kind;

    public FactoryEntry(Class primitiveClass, int kind) {
        this.primitiveClass = primitiveClass;
        this.kind = kind;
    }
}

/*
 * Value type pairing a type class with its serialization class. Equality, hashing and the text
 * form are all defined over both fields, so two pairs built from the same classes behave as one
 * map key or set member.
 */
package app.kiosk;

import java.util.Objects;

public final class ClassPair {
    public final Class typeClass;
    public final Class serialClass;

    public ClassPair(Class typeClass, Class serialClass) {
        this.typeClass = typeClass;
        this.serialClass = serialClass;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof ClassPair)) {
            return false;
        }
        ClassPair classPair = (ClassPair) obj;
        // This throws NullPointerException if the other pair's typeClass is null, or if its
        // serialClass is null once the type classes match.
        return classPair.typeClass.equals(this.typeClass) && classPair.serialClass.equals(this.serialClass);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.typeClass, this.serialClass);
    }

    @Override
    public final String toString() {
        // Uses simple names, so two pairs whose classes come from different packages can print the
        // same text while being unequal.
        return this.typeClass.getSimpleName() + " with serialization type: " + this.serialClass.getSimpleName();
    }
}

/*
 * Java entry points to Kotlin's null check and null-safe equality.
 */
package app.kiosk;

import kotlin.jvm.internal.Intrinsics;

public final class RuntimeChecks {
    public static void requireParameter(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    /**
     * True when both are null; otherwise the result of first.equals(second).
     */
    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}

/*
 * Exposes null-safe equality, coroutine context combination and clamping as static calls.
 */
package app.kiosk;

import java.util.Objects;

import kotlin.coroutines.CoroutineContext;
import kotlin.ranges.RangesKt;

public abstract class MathUtils {
    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static CoroutineContext combine(CoroutineContext a, CoroutineContext b) {
        return a.plus(b);
    }

    public static double clamp(double value, double min, double max) {
        // coerceIn throws IllegalArgumentException when min exceeds max. For example, clamp(5, 0,
        // 3) gives 3.
        return RangesKt.coerceIn(value, min, max);
    }
}

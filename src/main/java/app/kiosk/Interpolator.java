/*
 * advance adds step to fraction and caps it at 1, so once it reaches 1 it stays there. hashInt is
 * a separate hash helper.
 */
package app.kiosk;

/** A fraction that moves from 0 to 1 by a fixed step each time it is advanced. */
public final class Interpolator {
    public final float step;
    public float fraction;

    public Interpolator(float step) {
        this.step = step;
    }

    public static void advance(Interpolator interpolator) {
        // With step 0.3, fraction goes 0.3, 0.6, about 0.9, then 1.0 on the fourth call.
        interpolator.fraction = Math.min(1.0f, interpolator.fraction + interpolator.step);
    }

    /** One step of a data-class hash: (value's hash + hash) * multiplier. */
    public static int hashInt(int value, int hash, int multiplier) {
        // For example, value 2, hash 1 and multiplier 31 give (2 + 1) * 31 = 93.
        return (Integer.hashCode(value) + hash) * multiplier;
    }
}

package app.kiosk;

public final class Interpolator {
    /** One step of a data-class hash: (value's hash + hash) * multiplier. */
    public static int hashInt(int value, int hash, int multiplier) {
        return (Integer.hashCode(value) + hash) * multiplier;
    }
}

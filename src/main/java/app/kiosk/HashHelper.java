package app.kiosk;

public final class HashHelper {
    private HashHelper() {
    }

    /** One step of a data-class hash: (hash + value's hash) * multiplier, null counting as 0. */
    public static int hashString(int hash, int multiplier, String value) {
        return (hash + (value == null ? 0 : value.hashCode())) * multiplier;
    }
}

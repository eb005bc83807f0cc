/*
 * Gathers small static helpers. Two ask Tink whether an algorithm compatibility level is usable
 * under the current FIPS setting. The other two fold one field into a running hash.
 */
package app.kiosk;

import com.google.crypto.tink.config.internal.TinkFipsUtil;

public final class HashHelper {
    private HashHelper() {
    }

    /** Kind 1: an algorithm outside FIPS, usable only when Tink is not restricted to FIPS. */
    public static boolean isAllowed(int kind) {
        // kind is 1-based, so kind 1 picks values()[0]. Kind 0 or a kind above the number of
        // values throws ArrayIndexOutOfBoundsException.
        return TinkFipsUtil.AlgorithmFipsCompatibility.values()[kind - 1].isCompatible();
    }

    /** Kind 2: an algorithm that in FIPS mode needs the BoringCrypto module. */
    public static boolean isAvailable(int kind) {
        // Gives the same answer as isAllowed for the same kind.
        return isAllowed(kind);
    }

    /** One step of a data-class hash: (hash + value's hash) * multiplier, null counting as 0. */
    public static int hashString(int hash, int multiplier, String value) {
        // For example, hash 1, multiplier 31 and a null value give (1 + 0) * 31 = 31.
        return (hash + (value == null ? 0 : value.hashCode())) * multiplier;
    }

    /** One step of a hash over fields: (hash + flag's hash) * multiplier. */
    public static int mixBoolean(int hash, int multiplier, boolean flag) {
        // Boolean.hashCode is 1231 for true and 1237 for false, so hash 0, multiplier 31 and true
        // give 1231 * 31 = 38161.
        return (hash + Boolean.hashCode(flag)) * multiplier;
    }
}
